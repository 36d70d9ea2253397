/*
 * Turns the phone's active network into a NetState and passes it to listeners. For each broadcast
 * the receiver gets, onReceive computes the state once with getNetState and hands that same value
 * to every handler in the static ehList. Other code can also call getNetState directly. The list
 * belongs to the class rather than to a receiver instance, so code elsewhere registers handlers by
 * adding them to it.
 */
package com.lanbetro.tv.Carcam.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered handlers ({@link #ehList}) the phone's network state whenever it changes.
 */
public class NetReceiver extends BroadcastReceiver {

    public enum NetState {
        NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN
    }

    public interface NetEventHandle {
        void netState(NetState netCode);
    }

    /**
     * Static, so a handler stays registered for the life of the process until it is removed from
     * this list.
     */
    public static final List<NetEventHandle> ehList = new ArrayList<NetEventHandle>();

    @Override
    public void onReceive(Context context, Intent intent) {
        NetState state = getNetState(context);
        // Loops over a copy so that a handler adding or removing itself from ehList inside its
        // callback does not break this iteration with a ConcurrentModificationException.
        for (NetEventHandle handle : new ArrayList<NetEventHandle>(ehList)) {
            handle.netState(state);
        }
    }

    public static NetState getNetState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Checked first, so a Wi-Fi network that is present but not yet connected reports NET_NO.
        if (info == null || !info.isConnected()) {
            return NetState.NET_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetState.NET_WIFI;
        }
        // Any connected type other than Wi-Fi or mobile, such as Ethernet, gives NET_UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetState.NET_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NetState.NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return NetState.NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetState.NET_4G;
            // Mobile subtypes not listed above fall here; for example HSPA+ or EVDO_B give
            // NET_UNKNOWN, not NET_3G.
            default:
                return NetState.NET_UNKNOWN;
        }
    }
}
