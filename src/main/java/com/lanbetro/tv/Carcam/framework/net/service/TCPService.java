package com.lanbetro.tv.Carcam.framework.net.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;

/**
 * The connection to the camera command service: it keeps the bound service, then tells its
 * callback, if any.
 */
public class TCPService implements ServiceConnection {
    private final ITCPBindCallBack callBack;
    private TCPCommService mTCPCommService;

    public TCPService() {
        this(null);
    }

    public TCPService(ITCPBindCallBack callBack) {
        this.callBack = callBack;
    }

    /** The bound service, or null until it is bound. */
    public TCPCommService getmTCPCommService() {
        return mTCPCommService;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mTCPCommService = ((TCPCommService.LocalBinder) service).getService();
        if (callBack != null) {
            callBack.onServiceConnected(name, service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mTCPCommService = null;
        if (callBack != null) {
            callBack.onServiceDisconnected(name);
        }
    }
}
