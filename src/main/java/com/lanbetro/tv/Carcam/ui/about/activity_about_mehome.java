/*
 * Runs an about screen with three lists: language and offline map, official pages, and update
 * checks for the app and the recorder firmware. On each resume it asks the server about firmware
 * for the stored device model, and flags the version list when a newer build exists and that
 * model's file is absent. Network callbacks never touch views themselves; they post integer-coded
 * messages to handler, which shows toasts, confirmation dialogs and download progress. The app
 * path goes from a version check to a confirmation dialog, then a tracked APK download and the
 * installer. The firmware path goes from a confirmation dialog to a download into app storage,
 * whose details are saved to the FrameHardVersion preferences. Only one Dialog is tracked at a
 * time, through dialog and killDialog.
 */
package com.lanbetro.tv.Carcam.ui.about;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.VALRAVIA.Carcam.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.common.bean.AppBean;
import com.lanbetro.tv.Carcam.common.bean.FirmwareBean;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.JsonUtils;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.common.utils.UpdateUtils;
import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;
import com.lanbetro.tv.Carcam.framework.net.task.thead_updateFirmware;
import com.lanbetro.tv.Carcam.framework.net.task.thread_updateApp;
import com.lanbetro.tv.Carcam.ui.about.adapter.LanguageAdapter;
import com.lanbetro.tv.Carcam.ui.about.adapter.OfficalDataAdapter;
import com.lanbetro.tv.Carcam.ui.about.adapter.VersionAdapter;
import com.lanbetro.tv.Carcam.ui.base.BaseActivity;
import com.lanbetro.tv.Carcam.ui.base.BindView;
import com.lanbetro.tv.Carcam.ui.offmap.OffMapActivity;
import com.lanbetro.tv.Carcam.ui.tab.activity_HuCheGou_Tmall;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class activity_about_mehome extends BaseActivity {

    private final String TAG = "activity_about_mehome";
    @BindView(id = R.id.lv_language_change)
    private ListView lv_language_change;
    @BindView(id = R.id.lv_offical_data)
    private ListView lv_offical_data;
    @BindView(id = R.id.lv_version)
    private ListView lv_version;
    @BindView(id = R.id.titleTv)
    private TextView title;
    /**
     * Assigned only by getDownloadingHVDialog, so it always points at the bar inside the progress
     * dialog built most recently; the handler's progress, success and failure cases dereference it
     * and need that dialog to have been built first.
     */
    private ProgressBar pb_downloading_hv;
    private SharedPreferences firmwareSharePerence;
    private VersionAdapter versionAdapter;
    /**
     * Fixed APK target path, shared by the download in AppDownloadClickListener, the stale-file
     * delete in the AskDownloadApp case, and goInstallApp.
     */
    private final String downloadedAppPath = Constant.SDPath.DOWNLOAD_APP_PATH;
    private String localMachineHardWarePackageUri;
    private String AskIfDownladNewFirmware, UpdateTarAlreadyLastest, you_not_have_internet, AppAlreadyLastest;
    /**
     * The single dialog this screen tracks; every replacement goes through killDialog first so an
     * older dialog is dismissed before the field is overwritten.
     */
    private Dialog dialog;
    /**
     * Preferences file holding the "md" model key; VersionItemClick reads it to decide whether the
     * firmware page may open.
     */
    private SharedPreferences zServiceSP;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_about_mehome);
    }

    @Override
    public void initData() {
        super.initData();
        title.setText(getString(R.string.aboutMehome));
        // Opened here for click handling; updateNewRedPoint reopens the same "zzService" file
        // itself to read "md" and "hv" on each resume.
        zServiceSP = getSharedPreferences("zzService", MODE_PRIVATE);
        Log.e(TAG, Constant.z_constant.MC1_sd_path + "##" + Constant.z_constant.MC2_sd_path + "##" + Constant.z_constant.MC3_sd_path);
        versionAdapter = new VersionAdapter(this);
        firmwareSharePerence = getSharedPreferences("FrameHardVersion", MODE_PRIVATE);
        // Firmware packages always download to the same file under the app's private files
        // directory, so a new download or a failure first deletes whatever is already there.
        localMachineHardWarePackageUri = getFilesDir().getAbsolutePath() + "/machine/update.tar";
        Resources res = getResources();
        you_not_have_internet = res.getString(R.string.you_not_have_internet);
        AppAlreadyLastest = res.getString(R.string.AppAlreadyLastest);
        OfficalDataAdapter officalDataAdapter = new OfficalDataAdapter(this);
        lv_offical_data.setAdapter(officalDataAdapter);
        lv_offical_data.setOnItemClickListener(new OfficalDataListener());
        UpdateTarAlreadyLastest = res.getString(R.string.UpdateTarAlreadyLastest);
        AskIfDownladNewFirmware = res.getString(R.string.AskIfDownladNewFirmware);
        lv_language_change.setAdapter(new LanguageAdapter(this));
        lv_version.setAdapter(versionAdapter);
        lv_language_change.setOnItemClickListener(new LanguageOnItemListener());

        // One listener instance serves all three lists; it holds no state, so sharing it is
        // harmless.
        LvTouchListener lvTouchListener = new LvTouchListener();
        lv_offical_data.setOnTouchListener(lvTouchListener);
        lv_version.setOnTouchListener(lvTouchListener);
        lv_language_change.setOnTouchListener(lvTouchListener);
        lv_version.setOnItemClickListener(new VersionItemClick());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation, so returning from the firmware
        // download page repeats the server query and can set the flag again.
        updateNewRedPoint();  //更新记录仪固件小红点
    }

    /**
     * 更新记录仪固件小红点
     */
    private void updateNewRedPoint() {
        Log.e(TAG, "updateNewRedPoint");
        SharedPreferences sp = getSharedPreferences("zzService", MODE_PRIVATE);
        // A null "md" means no model has been stored yet; the whole check is then skipped and the
        // version list keeps its current flag.
        final String md = sp.getString("md", null);
        final String machineVersion = sp.getString("hv", null);
        if (md != null) {
            thead_updateFirmware firmware = new thead_updateFirmware(md, new INetCallBack() {
                @Override
                public void onSuccess(HttpResponse response, int mode) {
                    HttpEntity entity = response.getEntity();
                    try {
                        String t = EntityUtils.toString(entity);
                        Log.e(TAG, "固件信息获取成功哦 : " + t);
                        JSONObject father = new JSONObject(t);
                        // The flag is only raised when "ok" is "1"; any other value ends silently,
                        // and a missing key throws JSONException, which is logged below.
                        if (father.getString("ok").equalsIgnoreCase("1")) {
                            JSONObject data = father.getJSONObject("data");
                            String hwver = data.getString("hwver"); // 服务器放回的版本号
                            String name = data.getString("name");
                            Log.e(TAG, md + " : " + name);
                            Log.e(TAG, machineVersion + " : " + hwver);
                            // Both the model name returned by the server and the version
                            // comparison must pass, otherwise only the log below is written. For
                            // example, md "MC2" with name "mc2" matches, because the comparison
                            // ignores case.
                            if (md.equalsIgnoreCase(name) && UpdateUtils.newcheckIfUserShouldUpdate(hwver, machineVersion)) {
                                // Only the models MC1, MC2 and MC3 are handled, each checked
                                // against its own SD path; for any other model nothing is sent. A
                                // file already at that path suppresses the flag.
                                if (md.equalsIgnoreCase("MC1")){
                                    if (!SomeUtils.ifFileExist(Constant.z_constant.MC1_sd_path)){
                                        // The callback only posts the message; the adapter is
                                        // changed inside handler on the thread that created the
                                        // activity.
                                        handler.sendEmptyMessage(message_update_ui);
                                    }
                                }else if (md.equalsIgnoreCase("MC2")){
                                    if (!SomeUtils.ifFileExist(Constant.z_constant.MC2_sd_path)){
                                        handler.sendEmptyMessage(message_update_ui);
                                    }
                                }else if (md.equalsIgnoreCase("MC3")){
                                    if (!SomeUtils.ifFileExist(Constant.z_constant.MC3_sd_path)){
                                        handler.sendEmptyMessage(message_update_ui);
                                    }
                                }

                            } else {
                                Log.e(TAG, "记录仪固件版本和服务器请求的版本型号不对");
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, e.toString());
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(HttpResponse response, int mode) {
                    Log.e(TAG, "固件信息获取失败哦 : ");
                }
            });
            // The request runs through thead_updateFirmware, and the result arrives through the
            // callback above.
            firmware.start();
        }
    }

    /**
     * 版本列表中显示固件更新提示
     */
    private final int message_update_ui = 10;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token clears every message and callback still queued on handler when the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    class LvTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:

                    // Consuming ACTION_MOVE keeps the list from receiving drag events, so it does
                    // not scroll. Down and up events return false and still reach the list, so
                    // item clicks keep working.
                    return true;
            }
            return false;
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    class LanguageOnItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Position 0 opens language selection; every other row, not just row 1, opens the
            // offline map screen.
            if (position == 0) {
                showActivity(activity_about_mehome.this, activity_language_choose.class);
            } else {
                showActivity(activity_about_mehome.this, OffMapActivity.class);
            }
        }
    }

    class OfficalDataListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only rows 1 and 2 react; row 0 and any other position fall through without doing
            // anything.
            switch (position) {
                case 1:
                    // Both a network and a false bConnected are required. If either check fails,
                    // the current Wi-Fi connection is dropped and the no-internet toast is shown.
                    if (NetUtil.hasNet(activity_about_mehome.this) && !Constant.CarRecordContant.bConnected) {
                        showActivity(activity_about_mehome.this, activity_offical_website.class);
                    } else {
                        SomeUtils.DisconnectWifi(activity_about_mehome.this);
                        Toast.makeText(activity_about_mehome.this, you_not_have_internet, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    if (NetUtil.hasNet(activity_about_mehome.this) && !Constant.CarRecordContant.bConnected) {
                        showActivity(activity_about_mehome.this, activity_HuCheGou_Tmall.class);
                    } else {
                        SomeUtils.DisconnectWifi(activity_about_mehome.this);
                        Toast.makeText(activity_about_mehome.this, you_not_have_internet, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    class VersionItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The two guards show the same toast text, so a user blocked by bConnected sees the
            // same message as one with no network.
            if (!NetUtil.hasNet(activity_about_mehome.this)) {
                Toast.makeText(activity_about_mehome.this, you_not_have_internet, Toast.LENGTH_SHORT).show();
            } else if (Constant.CarRecordContant.bConnected) {
                Toast.makeText(activity_about_mehome.this, you_not_have_internet, Toast.LENGTH_SHORT).show();
            } else {

                switch (position) {
                    case 0:
                        // The result comes back through HttpAppUpdateJsonCallBack, which replies
                        // only through handler messages.
                        new thread_updateApp(activity_about_mehome.this, new HttpAppUpdateJsonCallBack()).start();             //应用升级
                        break;
                    case 1:
                        String md = zServiceSP.getString("md", null);
                        // Opening the firmware page requires a model stored under "md"; until then
                        // the user is told to connect a device at least once.
                        if (md == null) {
                            Toast.makeText(activity_about_mehome.this, getResources().getString(R.string.AtleastConnectMachineOnce), Toast.LENGTH_SHORT).show();
                        } else {
                            showActivity(activity_about_mehome.this, activity_about_mehome_download_hw.class);       //记录仪固件升级
                        }
                        break;
                }
            }
        }
    }


    /**
     * 维护对话框
     */
    private void killDialog() {
        // A dismiss call that throws is only logged; the finally block still clears the field, so
        // callers can always assign a fresh dialog afterwards.
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            dialog = null;
        }
    }

    /**
     * Codes 0 to 4 and, further down, 5 to 9 select the cases in handler. They are compile-time
     * constants, which Java requires for them to serve as switch labels.
     */
    private final int NoNeedFirmwareDownload = 0;
    private final int NeedFirmwareDownload = 1;
    private final int message_hv_downloading_update = 2;
    private final int message_hv_downloading_success = 3;
    private final int message_hv_downloading_fail = 4;

    class HttpAppUpdateJsonCallBack implements INetCallBack {
        @Override
        public void onSuccess(HttpResponse response, int mode) {
            HttpEntity entity = response.getEntity();
            try {
                String t = EntityUtils.toString(entity);
                Log.e(TAG, "更新app接口：" + t);
                // Any exception here, including a failed parse or a null bean, is caught below and
                // only logged, and no message is sent, so the screen shows no reply.
                AppBean json = JsonUtils.parseAppUpdateJson(t);

                String version = StringUtil.getVersionName(activity_about_mehome.this);
                Log.e(TAG, "version=" + version);
                Log.e(TAG, "ser_version=" + json.getAppver());
                Log.e(TAG, "return " + StringUtil.compareAppVersion(version, json.getAppver()));
                // A true result from compareAppVersion, local version first and server version
                // second, starts the download prompt with the server URL as the message object;
                // otherwise the already-latest toast is shown.
                if (StringUtil.compareAppVersion(version, json.getAppver())) {
                    Message message = Message.obtain();
                    message.what = AskDownloadApp;
                    message.obj = json.getDownload_url();
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(NoNeedDownloadApp);
                }

            } catch (Exception e) {
                Log.e(TAG, e.toString());
                e.printStackTrace();
            }

        }

        @Override
        public void onFail(HttpResponse response, int mode) {
        }

    }


    private final int NoNeedDownloadApp = 6;
    private final int message_app_downloading = 7;
    private final int message_app_download_success = 8;
    private final int message_app_download_fail = 9;

    /**
     * 下载应用
     */
    class AppDownloadClickListener implements View.OnClickListener {
        private String url;

        public AppDownloadClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {

            // Replaces the confirmation dialog with a progress dialog; building that view also
            // reassigns pb_downloading_hv, which the progress messages below update.
            killDialog();
            dialog = getDialog(activity_about_mehome.this, getDownloadingHVDialog());
            dialog.show();

            HttpUtils httpUtils = new HttpUtils();
            // The URL is trimmed before the download; the file is written to downloadedAppPath,
            // which the AskDownloadApp case emptied beforehand.
            httpUtils.download(url.trim(), downloadedAppPath, new RequestCallBack<File>() {

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    Log.e(TAG, "APP下载成功");
                    handler.sendEmptyMessage(message_app_download_success);
                }

                @Override
                public void onFailure(HttpException e, String strMsg) {
                    Log.e(TAG, "APP下载失败 : " + strMsg);
                    handler.sendEmptyMessage(message_app_download_fail);
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    // Percent of bytes received: 512 of 2048 gives 25.0 and then 25. A total of 0
                    // gives NaN or Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
                    double temp2 = (current * 1.0 / total) * 100;
                    Message msg = Message.obtain();
                    // Sent with the firmware progress code; that case and the app progress case
                    // both just set pb_downloading_hv, so the bar moves the same way.
                    msg.what = message_hv_downloading_update;
                    msg.obj = (int) temp2;

                    handler.sendMessage(msg);
                }
            });

        }
    }


    private final int AskDownloadApp = 5;
    /**
     * Created on the thread that constructs the activity, the main thread, so each UI change
     * posted from a callback runs there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NoNeedFirmwareDownload:
                    Toast.makeText(activity_about_mehome.this, UpdateTarAlreadyLastest, Toast.LENGTH_SHORT).show();
                    break;
                case NeedFirmwareDownload:
                    Log.e(TAG, "需要下载固件");
                    Bundle bundle = msg.getData();
                    // Expects a Serializable FirmwareBean stored under the key "bean" in the
                    // message's data bundle; the confirm button hands it to
                    // DownloadOnclickListener.
                    FirmwareBean FB = (FirmwareBean) bundle.getSerializable("bean");
                    killDialog();
                    // No dialog is shown once the activity is finishing, because a dialog cannot
                    // be attached to a window that is going away.
                    if (!isFinishing()) {
                        dialog = new ErrorDialog(activity_about_mehome.this,AskIfDownladNewFirmware, 1, new DownloadOnclickListener(FB));
                        dialog.show();
                    }
                    break;
                case message_hv_downloading_update:
                    // msg.obj carries a boxed Integer percent, which the cast unboxes.
                    int temp = (int) msg.obj;
                    pb_downloading_hv.setProgress(temp);
                    break;
                case message_hv_downloading_success:
                    killDialog();
                    pb_downloading_hv.setProgress(0);
                    Toast.makeText(activity_about_mehome.this, "固件下载成功", Toast.LENGTH_SHORT).show();

                    break;
                case message_hv_downloading_fail:
                    killDialog();
                    // The failed, possibly partial, package is removed so that no incomplete file
                    // is left at the firmware path.
                    SomeUtils.deleteFile(localMachineHardWarePackageUri);        //固件下载失败，删除文件
                    pb_downloading_hv.setProgress(0);
                    Toast.makeText(activity_about_mehome.this, "固件下载失败", Toast.LENGTH_SHORT).show();
                    break;
                case AskDownloadApp:
                    killDialog();
                    // Deletes any earlier APK before asking, so the later download starts from an
                    // empty path.
                    SomeUtils.deleteFile(downloadedAppPath);
                    String url = (String) msg.obj;
                    // A null URL from the server is treated the same as having the latest version.
                    if (url == null) {
                        Toast.makeText(activity_about_mehome.this, AppAlreadyLastest, Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "APP_URL IS NULL\t");
                        break;
                    }
                    Log.e(TAG, url);

                    if (!isFinishing()) {
                        dialog = new ErrorDialog(activity_about_mehome.this,getResources().getString(R.string.AskIfDownloadApp), 1, new AppDownloadClickListener(url));
                        dialog.show();
                    }
                    break;
                case NoNeedDownloadApp:
                    Toast.makeText(activity_about_mehome.this, AppAlreadyLastest, Toast.LENGTH_SHORT).show();
                    break;
                case message_app_downloading:

                    int appProgress = (int) msg.obj;
                    pb_downloading_hv.setProgress(appProgress);
                    break;
                case message_app_download_success:

                    killDialog();
                    // Runs only after a successful download, once the progress dialog has been
                    // dismissed.
                    goInstallApp();

                    break;
                case message_app_download_fail:

                    killDialog();
                    Toast.makeText(activity_about_mehome.this, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
                case message_update_ui:
                    // Sets the firmware flag in VersionAdapter; notifyDataSetChanged redraws the
                    // rows so the flag shows up.
                    versionAdapter.setHwNeedDownload(true);
                    versionAdapter.notifyDataSetChanged();
                    break;
            }
        }

    };

    /**
     * 下载记录仪固件
     */
    private void GoDownloadFirmware(final FirmwareBean bean) {
        // Deleted here as well as in DownloadOnclickListener, so the firmware file is removed
        // before any download starts.
        SomeUtils.deleteFile(localMachineHardWarePackageUri);//如果此文件事先存在，则删除文件
        StringBuilder sb = new StringBuilder(bean.getHwver());
        sb.deleteCharAt(1);
        sb.deleteCharAt(2);
        sb.deleteCharAt(3);
        final String hardVersion = sb.toString();
        final String updateMessage = bean.getMessage();
        final String download_url = bean.getDownloadUrl();
        final String machine_update_mode = bean.getMode();
        final String md5 = bean.getMd5();
        final String romfilename = bean.getName();
        HttpUtils httpUtils = new HttpUtils();
        // The download goes straight to the fixed firmware path; the callbacks keep the
        // preferences flag and the dialog in step with its outcome.
        httpUtils.download(bean.getDownloadUrl(), localMachineHardWarePackageUri, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
                Log.e(TAG, "开始下载固件");
                SharedPreferences.Editor edit = firmwareSharePerence.edit();

                // Clears the flag as soon as a download begins, so an older package is no longer
                // reported as ready while the file is being replaced.
                edit.putBoolean("newPackageDownloaded", false);
                edit.commit();
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                Log.e(TAG, "固件下载成功" + "byte");

                SharedPreferences.Editor edit = firmwareSharePerence.edit();
                // The flag and all the package details are written in one synchronous commit, so
                // readers of FrameHardVersion see a matching set together with the completed file.
                edit.putBoolean("newPackageDownloaded", true);
                edit.putString("hardVersion", hardVersion);
                edit.putString("updateMessage", updateMessage);
                edit.putString("download_url", download_url);
                edit.putString("machine_update_mode", machine_update_mode);
                edit.putString("md5", md5);
                edit.putString("romFileName", romfilename);
                edit.commit();

                handler.sendEmptyMessage(message_hv_downloading_success);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e(TAG, "固件下载失败");
                // The handler's failure case deletes the partial file and resets the bar.
                handler.sendEmptyMessage(message_hv_downloading_fail);

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Same percent calculation as the app download: 300 of 1200 bytes gives 25.
                double temp2 = (current * 1.0 / total) * 100;
                Message msg = Message.obtain();
                msg.what = message_hv_downloading_update;
                msg.obj = (int) temp2;
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * 下载进度对话框的视图
     */
    private View getDownloadingHVDialog() {
        // Inflated anew for every download, and the new ProgressBar replaces the one
        // pb_downloading_hv pointed at before.
        View view = View.inflate(this, R.layout.dialog_downloading_hv, null);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        tv_msg.setText("下载中,请保持网络连接");
        pb_downloading_hv = (ProgressBar) view.findViewById(R.id.pb_downloading_hv);
        return view;
    }

    private void goInstallApp() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);

        // FLAG_ACTIVITY_NEW_TASK starts the installer as a separate task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        File installFile = new File(downloadedAppPath);
        Uri uri = Uri.fromFile(installFile);
        // Whether the file exists is only logged; the install intent is started either way.
        if (installFile.exists()) {
            Log.e(TAG, "安装文件存在");
        } else {
            Log.e(TAG, "安装文件没有");
        }
        // The APK MIME type lets the system package installer handle the ACTION_VIEW intent.
        i.setDataAndType(uri,"application/vnd.android.package-archive");

        startActivity(i);
    }

    public Dialog getDialog(Context context, View view) {

        // The progress dialog cannot be closed by touching outside it; it closes through
        // killDialog when a success or failure message arrives.
        Dialog dialog = new Dialog(context, R.style.TranDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;

    }


    class DownloadOnclickListener implements View.OnClickListener {
        private FirmwareBean bean;

        public DownloadOnclickListener(FirmwareBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View arg0) {
            // A null bean only logs, and the confirmation dialog stays as it is.
            if (bean != null) {
                Log.e(TAG, "开始下载固件");
                killDialog();
                // The progress dialog is built before the download starts, so pb_downloading_hv is
                // set before the first progress message arrives.
                dialog = getDialog(activity_about_mehome.this, getDownloadingHVDialog());
                dialog.show();

                SomeUtils.deleteFile(localMachineHardWarePackageUri);//如果此文件事先存在，则删除文件
                GoDownloadFirmware(bean);
            } else {
                Log.e(TAG, "bean is null");
            }
        }
    }
}
