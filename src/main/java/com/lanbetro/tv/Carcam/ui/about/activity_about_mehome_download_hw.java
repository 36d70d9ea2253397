/*
 * Shows the firmware version stored by the camera service, checks the cloud for the newest package
 * for the stored model, and lets the user download it. initData reads "md" and "hv" from the
 * "zzService" preferences, disables the button and starts thead_updateFirmware, which answers
 * through onSuccess or onFail. Both callbacks post FOUND so that showNewest runs on the main
 * thread. showNewest enables the button only when the model's .tar is missing or
 * UpdateUtils.compareVersion(local, newest) returns true. A click hands the FirmwareBean's fields
 * to NewDownloadHVpackageLisnter, which reports progress back through the same handler.
 */
package com.lanbetro.tv.Carcam.ui.about;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.bean.FirmwareBean;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.JsonUtils;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.common.utils.UpdateUtils;
import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;
import com.lanbetro.tv.Carcam.framework.net.task.thead_updateFirmware;
import com.lanbetro.tv.Carcam.ui.base.BaseActivity;
import com.lanbetro.tv.Carcam.ui.base.BindView;
import com.lanbetro.tv.Carcam.ui.tab.biz.NewDownloadHVpackageLisnter;
import com.lidroid.xutils.HttpUtils;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.File;

/**
 * The camera's firmware package: the firmware the camera runs ("hv"), the newest one the cloud
 * has for its model ("md"), and the download of that package to the phone
 * (&lt;ext&gt;/vendor/&lt;md&gt;.tar), from where it is pushed to the camera.
 */
public class activity_about_mehome_download_hw extends BaseActivity implements INetCallBack {
    /**
     * Kept apart from the listener's message codes 1, 3 and 4, so the handler can tell the check's
     * answer from download reports.
     */
    private static final int FOUND = 10;

    @BindView(id = R.id.titleTv)
    private TextView titleTv;
    @BindView(id = R.id.now_version)
    private TextView now_version;
    @BindView(id = R.id.latest_version)
    private TextView latest_version;
    @BindView(id = R.id.update_content)
    private TextView update_content;
    @BindView(id = R.id.update_system)
    private Button update_system;

    /**
     * Read once in initData and used both in the preferences key and in the .tar path; it is null
     * if the camera never reported a model.
     */
    private String md;
    /**
     * Written in a network callback and read on the main thread after FOUND; null means the check
     * failed or the reply could not be parsed.
     */
    private FirmwareBean newest;

    /** 1 percent, 3 downloaded, 4 failed (as NewDownloadHVpackageLisnter reports); FOUND the answer. */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    update_content.setText(msg.obj + "%");
                    break;
                case 3:
                    update_content.setText(R.string.hv_download_success);
                    break;
                case 4:
                    update_content.setText(R.string.hv_download_fail);
                    // A failed download enables the button again so the user can retry; a finished
                    // one leaves it disabled.
                    update_system.setEnabled(true);
                    break;
                case FOUND:
                    showNewest();
                    break;
            }
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_system_check);
    }

    @Override
    public void initData() {
        super.initData();
        titleTv.setText(R.string.check_hv);
        md = getSharedPreferences("zzService", MODE_PRIVATE).getString("md", null);
        String hv = getSharedPreferences("zzService", MODE_PRIVATE).getString("hv", null);
        now_version.setText(getString(R.string.now_hv_version) + (hv == null ? "" : StringUtil.changeHVcodeReadable(hv)));
        // The button stays disabled until showNewest has a non-null newest, so onClick never runs
        // without one.
        update_system.setEnabled(false);
        update_system.setOnClickListener(this);
        new thead_updateFirmware(md, this).start();
    }

    @Override
    public void onSuccess(HttpResponse response, int mode) {
        try {
            // Any exception while reading or parsing the body ends as newest == null, which
            // showNewest reports as no internet.
            newest = JsonUtils.newjsonProcessHardVersion(this, EntityUtils.toString(response.getEntity()));
        } catch (Exception e) {
            newest = null;
        }
        // onSuccess and onFail may run on the worker thread started in initData; posting FOUND
        // moves the UI work to the main thread.
        handler.sendEmptyMessage(FOUND);
    }

    @Override
    public void onFail(HttpResponse response, int mode) {
        handler.sendEmptyMessage(FOUND);
    }

    private void showNewest() {
        if (newest == null) {
            Toast.makeText(this, R.string.you_not_have_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        latest_version.setText(getString(R.string.lastest_hv_version) + newest.getHwver());
        update_content.setText(newest.getMessage());
        // The stored local version lives under key_hw_download_head + md +
        // key_local_hardVersion_tail; a missing value is read as null.
        String local = new PreferencesUtil(this).getString(
                Constant.z_constant.key_hw_download_head + md + Constant.z_constant.key_local_hardVersion_tail, null);
        boolean have = new File(Constant.z_constant.HardFirmWare_SD_PATH_HEAD + md + ".tar").exists();
        // Example: with the .tar present and compareVersion returning false, the user is told the
        // package is already the latest and the button stays off; with the file missing, the
        // button is enabled whatever version is stored.
        if (have && !UpdateUtils.compareVersion(local, newest.getHwver())) {
            Toast.makeText(this, R.string.UpdateTarAlreadyLastest, Toast.LENGTH_SHORT).show();
        } else {
            update_system.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Disabled at once so a second tap cannot start a second download into the same file.
        update_system.setEnabled(false);
        NewDownloadHVpackageLisnter listener = new NewDownloadHVpackageLisnter(this);
        listener.setModelType(md);
        listener.setHandler(handler);
        listener.setMd5(newest.getMd5());
        listener.setNewVer(newest.getHwver());
        listener.setUpdate_message(newest.getMessage());
        listener.setMode(newest.getMode());
        listener.setRomFileName(newest.getRomfilename());
        // The target is the same path showNewest checks, so a finished download makes the next
        // check find the file.
        new HttpUtils().download(newest.getDownloadUrl(), Constant.z_constant.HardFirmWare_SD_PATH_HEAD + md + ".tar", listener);
    }
}
