package com.lanbetro.tv.Carcam.framework.net.interf;

/**
 * Result of fetching the camera's settings file.
 */
public interface LoadSystemIniListener {
    void downloadSuccess();

    void downloadFail();
}
