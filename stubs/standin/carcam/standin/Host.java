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
import android.os.Looper;

import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class Host {

    private static final Map<String, Service> running = new HashMap<String, Service>();

    /** Creates the camera command service, which the app binds, as Android would on its first bind. */
    public static TCPCommService bindableCommService() {
        Application app = RuntimeEnvironment.getApplication();
        TCPCommService service = (TCPCommService) service(TCPCommService.class.getName(), null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TCPCommService.class),
                service.onBind(new Intent(app, TCPCommService.class)));
        return service;
    }

    /** Runs the services the app has started since the last call, one instance per class. */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null) {
                service(intent.getComponent().getClassName(), intent).onStartCommand(intent, 0, 1);
            }
        }
    }

    /** Starts a service as the app would, and runs it. */
    public static void start(Class<? extends Service> cls) {
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, cls));
        runStartedServices();
    }

    @SuppressWarnings("unchecked")
    private static Service service(String className, Intent intent) {
        Service service = running.get(className);
        if (service == null) {
            try {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(className), intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(className, e);
            }
            running.put(className, service);
        }
        return service;
    }

    /**
     * Ends the app's process: its services are destroyed and its process-wide state (the event
     * bus, the camera link and the shared lists) starts anew, as for a new process.
     */
    public static void reset() throws Exception {
        for (Service service : running.values()) {
            service.onDestroy();
        }
        running.clear();
        for (int i = 0; i < 40 && TCPCommService.isTcpCommRunning(); i++) {
            Thread.sleep(50);
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Constant.CarRecordContant.bConnected = false;
        Constant.CarRecordContant.bTCPCommSocketConnected = false;
        Constant.CarRecordContant.UpdateReplyCode = 7;
        Constant.CarRecordContant.mVideoInfo = null;
        Constant.CarRecordContant.mDeviceData = null;
        TCPCommService.ProductModel = null;
    }

    /**
     * Lets the app's threads and main looper run, with the services it starts, until the
     * condition holds; false when it does not within about five seconds.
     */
    public static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
        return runUntil(condition, 100);
    }

    /** Lets the app run for about ms milliseconds. */
    public static void runFor(long ms) throws InterruptedException {
        runUntil(() -> false, (int) (ms / 50));
    }

    private static boolean runUntil(BooleanSupplier condition, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            runStartedServices();
            if (condition.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The phone joins (ssid non-null) or leaves Wi-Fi, and says so. */
    public static void setWifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean on = ssid != null;
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(on ? ssid : "<unknown ssid>");
        shadowOf(wifi).setConnectionInfo(info);
        wifi.setWifiEnabled(true);
        NetworkInfo network = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        shadowOf(cm).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
