package com.lanbetro.tv.Carcam.framework.net.service;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * Told when the camera command service is bound or lost.
 */
public interface ITCPBindCallBack {
    void onServiceConnected(ComponentName name, IBinder service);

    void onServiceDisconnected(ComponentName name);
}
