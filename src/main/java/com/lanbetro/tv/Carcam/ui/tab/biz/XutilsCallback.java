/*
 * Turns a firmware download's progress, success and failure into messages for a screen's Handler,
 * and on success records the version and a downloaded flag in the "FrameHardVersion" preferences
 * before signalling. setHandler must be called before the download starts, since every callback
 * uses handler without a null check, and setHardVersion before it succeeds, since the stored
 * version is whatever was last set.
 */
package com.lanbetro.tv.Carcam.ui.tab.biz;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Reports a firmware download to the screen's handler: 1 with the percent, 3 when done (the
 * version is then kept in "FrameHardVersion"), 4 on failure.
 */
public class XutilsCallback extends RequestCallBack<File> {
    protected final Context context;
    protected Handler handler;
    private String hardVersion;

    public XutilsCallback(Context context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setHardVersion(String hardVersion) {
        this.hardVersion = hardVersion;
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        // A zero or unknown total is skipped, which also avoids dividing by zero; for example 512
        // of 2048 bytes sends 25.
        if (total > 0) {
            handler.obtainMessage(1, (int) (current * 100 / total)).sendToTarget();
        }
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        // commit() writes synchronously, so the version and the flag are saved before message 3
        // reaches the handler.
        context.getSharedPreferences("FrameHardVersion", Context.MODE_PRIVATE).edit()
                .putString("hardVersion", hardVersion).putBoolean("newPackageDownloaded", true).commit();
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        handler.sendEmptyMessage(4);
    }
}
