package com.lanbetro.tv.Carcam.framework.callback;

/**
 * Told when a profile picture download has finished; mode says which account it belongs to.
 */
public interface IDownload_image_Callback {
    void complete(int mode);
}
