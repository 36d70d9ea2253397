/*
 * Carries a firmware package's details, set through the setters before the download starts. When
 * the download succeeds, onSuccess writes them to the preferences under keys made of a fixed head,
 * the model type and a fixed tail, then signals the handler. The fields are read as they stand
 * when onSuccess runs, so any setter not called by then passes null.
 */
package com.lanbetro.tv.Carcam.ui.tab.biz;

import android.content.Context;

import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

/**
 * Downloads a camera model's firmware package: reports to the screen's handler as
 * {@link XutilsCallback} does and, when done, keeps the package's version, md5, mode,
 * file name and message under the model's keys ("key_<model>_…").
 */
public class NewDownloadHVpackageLisnter extends XutilsCallback {
    private String modelType;
    private String md5;
    private String newVer;
    private String update_message;
    private String mode;
    private String romFileName;
    private int downloadMode;

    public NewDownloadHVpackageLisnter(Context context) {
        super(context);
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setNewVer(String newVer) {
        this.newVer = newVer;
    }

    public void setUpdate_message(String update_message) {
        this.update_message = update_message;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    public void setRomFileName(String romFileName) {
        this.romFileName = romFileName;
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        // Every key starts with this head, so each model type keeps its own record and a later
        // download of the same model overwrites it.
        String head = Constant.z_constant.key_hw_download_head + modelType;
        PreferencesUtil prefs = new PreferencesUtil(context);
        prefs.setString(head + Constant.z_constant.key_local_hardVersion_tail, newVer);
        prefs.setString(head + Constant.z_constant.key_md5_tail, md5);
        prefs.setString(head + Constant.z_constant.key_mode_tail, mode);
        prefs.setString(head + Constant.z_constant.key_romFileName_head_tail, romFileName);
        prefs.setString(head + Constant.z_constant.key_message_tail, update_message);
        // The downloaded file's absolute path is kept alongside the package details.
        prefs.setString(head + Constant.z_constant.key_sd_path_tail, responseInfo.result.getAbsolutePath());
        // Message 3 is sent only after every key is written, so the handler's response sees the
        // complete record.
        handler.sendEmptyMessage(3);
    }
}
