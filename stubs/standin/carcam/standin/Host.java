/*
 * Stand-in for the phone the app runs on (Robolectric is the host program): what Android does
 * and Robolectric leaves to its user. It hands a bound service its binder, and joins or leaves
 * a Wi-Fi network.
 */
package carcam.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

public class Host {

    /** Creates the camera command service as Android would on its first bind. */
    public static TCPCommService bindableCommService() {
        Application app = RuntimeEnvironment.getApplication();
        TCPCommService service = Robolectric.buildService(TCPCommService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TCPCommService.class),
                service.onBind(new Intent(app, TCPCommService.class)));
        return service;
    }

    /** Starts a service the app asked for, as Android would. */
    public static <T extends Service> T startRequested(Class<T> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
            }
        }
        return null;
    }

    /** The phone joins (ssid non-null) or leaves Wi-Fi, and says so. */
    public static void setWifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean on = ssid != null;
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(on ? "\"" + ssid + "\"" : null);
        shadowOf(wifi).setConnectionInfo(info);
        wifi.setWifiEnabled(true);
        NetworkInfo network = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
