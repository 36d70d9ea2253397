/*
 * Shows the recorder's current firmware version beside the newest version cached for its model,
 * and pushes a downloaded firmware package to the recorder over the bound TCP service. initData
 * reads the recorder's model and version from the "zzService" preferences and the update details
 * from PreferencesUtil. It enables the update button only when the cached version is newer, then
 * binds TCPCommService and registers with EventBus. A click checks the package file and its MD5,
 * and a worker thread then sends the package. The thread's failures return through MessageHandler,
 * while the recorder's reply codes arrive as BusEvents on the main thread. Results appear in
 * dialogs held in the shared dialog field, each new one replacing the last.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.JsonUtils;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.base.BaseActivity;
import com.lanbetro.tv.Carcam.ui.base.BindView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

public class activity_hv_check extends BaseActivity implements INetCallBack, OnClickListener {
	/**
	 * Uppercase hex alphabet indexed by a nibble value from 0 to 15; toHexString takes two entries
	 * per byte.
	 */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F' };
	private final String TAG = "activity_hv_check";
	@BindView(id = R.id.update_content)
	private TextView update_content;
	@BindView(id = R.id.update_system)
	private Button btn_update_system;
	/**
	 * Wraps the preferences that hold update details: the per-model "key_<md>_..." entries read
	 * here and the unprefixed keys onSuccess writes. Recorder info is kept apart, in the
	 * "zzService" preferences.
	 */
	private PreferencesUtil preferencesUtil;
	/**
	 * Must equal the literal 2 that MessageHandler tests, because onSuccess posts this value as
	 * msg.what.
	 */
	private final int show_update_dialog = 2;
	private String firware_error_not_complete;
	private String fireware_keep_connection;

	private String firware_error_md5;

	/**
	 * These mode codes serve both as msg.what values for zHandler and as case labels in getView.
	 * They work as case labels only while they stay final with literal initializers.
	 */
	private final int mode_rom_to_machine_success = 91;
	private final int mode_rom_to_machine_fail = 92;
	private final int mode_download_complete = 90;
	private final int mode_checkingUpdate_ineternet_fail = 789;
	private final int mode_dialog_checking_update = 95;
	@BindView(id = R.id.titleTv)
	private TextView title;
	@BindView(id = R.id.now_version)
	private TextView tv_now_version;
	@BindView(id = R.id.latest_version)
	private TextView tv_lastest;
	private String now_version;
	private String please_connect_machine;
	/**
	 * Holds whichever dialog is on screen; most paths dismiss it if it is showing, then assign and
	 * show a new one.
	 */
	private Dialog dialog;
	private disListener disListener;
	private hasNoUpdateListener hasNoUpdateListener;
	/**
	 * Message line of the progress dialog; only getDialogView assigns it, so it is null until that
	 * has run.
	 */
	private TextView tv_hv_check_getdialog;
	/**
	 * Created together with the activity, so the Handler binds to the main thread's Looper and
	 * handleMessage runs there. This lets worker threads post UI work through it.
	 */
	private MessageHandler zHandler = new MessageHandler(this);
	private String targetURL;
	private int machine_mode = -1;
	private final int mode_mc1 = 99;
	private final int mode_mc2 = 100;
	private final int mode_mc3 = 101;
	/**
	 * Moves results from laoxieThread and onSuccess onto the main thread and turns them into
	 * dialogs and label updates.
	 */
	private static class MessageHandler extends Handler {
		private final WeakReference<activity_hv_check> mActivity;
		private activity_hv_check activity;

		public MessageHandler(activity_hv_check activity) {
			this.mActivity = new WeakReference<activity_hv_check>(activity);
			this.activity = mActivity.get();
		}

		@Override
		public void handleMessage(Message msg) {
			// 2 is show_update_dialog from onSuccess; msg.obj is the parsed cloud map with keys
			// such as "hv" and "msg".
			if (msg.what == 2) {
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) msg.obj;
				if (activity.dialog.isShowing()) {
					activity.dialog.dismiss();
				}

				// The cloud's version is already dotted, as onSuccess reads it.
				activity.tv_lastest.setText("最新版本型号:" + map.get("hv"));
				activity.update_content.setText(map.get("msg"));
				// The result dialog either reports an available update or reports none; in the
				// second case its button finishes the activity.
				activity.showUpdateResult(activity.ifNeedUpdate());
			}else if(msg.what == activity.mode_rom_to_machine_success){
				if(activity.dialog.isShowing()){
					activity.dialog.dismiss();
				}
				if(activity.isFinishing()){
					activity.dialog = getDialog(activity, activity.getView(activity.mode_download_complete,"升级包推送成功",false));
					activity.dialog.show();
				}
			}else if(msg.what == activity.mode_rom_to_machine_fail){
				if(activity.dialog.isShowing()){
					activity.dialog.dismiss();
				}
				if(!activity.isFinishing()){
					// The failure text laoxieThread posts is shown as it is.
					String info = (String)msg.obj;
					activity.dialog = getDialog(activity, activity.getView(activity.mode_download_complete,info,false));
					activity.dialog.show();
				}
			}else if(msg.what == activity.mode_checkingUpdate_ineternet_fail){
				if(activity.dialog.isShowing()){
					activity.dialog.dismiss();
				}
				if(!activity.isFinishing()){
					// getView sets a fixed text for this mode, so the string passed here is never
					// shown.
					activity.dialog = getDialog(activity, activity.getView(activity.mode_checkingUpdate_ineternet_fail,"测试",false));
					activity.dialog.show();
				}
			}

			super.handleMessage(msg);
		}
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_system_check);
	}

	public void multi_select_mode_change(View v) {
	}

	@Override
	public void initData() {
		super.initData();
		Resources res = getResources();
		title.setText(getString(R.string.check_hv));
		now_version = res.getString(R.string.now_hv_version);
		String lastest_version = res.getString(R.string.lastest_hv_version);
		please_connect_machine = res.getString(R.string.please_connect_machine);
		firware_error_not_complete = res.getString(R.string.firware_error_not_complete);
		firware_error_md5 = res.getString(R.string.firware_error_md5);
		fireware_keep_connection = res.getString(R.string.fireware_keep_connection);
		btn_update_system.setOnClickListener(this);
		// The button starts active; it is disabled only by newcheckIfUserShouldUpdate, which runs
		// only when a model is stored.
		activeButton(this, this, btn_update_system);
		// Must exist before getView runs, because every dialog button starts with this listener.
		disListener = new disListener();
		// Paired with the unregister in onDestroy; without it onEventMainThread never fires.
		EventBus.getDefault().register(this);
		SharedPreferences sp = this.getSharedPreferences("zzService", Context.MODE_PRIVATE);
		preferencesUtil = new PreferencesUtil(this);
		SharedPreferences sp_about_update = preferencesUtil.getPreferences();
		// The model code keys every per-model entry: model "X1" reads "key_X1_hardVersion" and
		// "key_X1_message".
		String md = sp.getString("md", null);
		if (md == null) {
			tv_lastest.setText(lastest_version);
		} else {
			tv_lastest.setText(lastest_version + sp_about_update.getString("key_" + md + "_hardVersion", ""));
			update_content.setText(sp_about_update.getString("key_" + md + "_message", ""));
			// Passes the cached latest version in dotted form and the recorder's version without
			// dots; a missing recorder version arrives as "UnKnow".
			newcheckIfUserShouldUpdate(sp_about_update.getString("key_" + md + "_hardVersion", null),
					sp.getString("hv", "UnKnow"));
		}
		// The stored version has no dots; changeHVcodeReadable adds them for display.
		tv_now_version.setText(now_version + changeHVcodeReadable(sp.getString("hv", "UnKnow")));
		hasNoUpdateListener = new hasNoUpdateListener();
		// tcpService is the ServiceConnection passed to bindService, so it must exist before
		// GobindService and remain the same instance for unbindService in onDestroy.
		tcpService = new TCPService();
		GobindService();
	}

	private void newcheckIfUserShouldUpdate(String Lastest, String Now) {
		Log.e(TAG, "检查版本是否能够推送: "+Lastest+" : "+Now);
		if (Lastest == null || Now == null) {
			logoutButton(this, btn_update_system);
			
		}else {
			StringBuilder sb = new StringBuilder(Lastest);
			sb.deleteCharAt(1);
			sb.deleteCharAt(2);
			sb.deleteCharAt(3);
			Lastest = sb.toString();
			char lastest,now;
			// Records whether a differing position has already set the button state; if none was
			// found, the versions are equal and the button is disabled below.
			boolean ifCouldPush = false;
			for (int i = 0; i < Lastest.length(); i++) {
				lastest = Lastest.charAt(i);
				now = Now.charAt(i);
				if (lastest > now) {
					activeButton(this,this,btn_update_system);
					ifCouldPush = true;
					break;
				} else if( lastest < now) {
					logoutButton(this, btn_update_system);
					ifCouldPush = true;
					break;
				}
			}
			if(ifCouldPush==false){
				logoutButton(this, btn_update_system);
			}
		}
	}

	private void checkIfUserShouldUpdate(String Lastest, String Now) {

		if (Lastest == null || Now == null) {
			return;
		}
		if (Lastest.equals("UnKnow") || Now.equals("UnKnow")) {
			return;
		}
		char lastest;
		char now;
		for (int i = 0; i < Lastest.length(); i++) {
			lastest = Lastest.charAt(i);
			now = Now.charAt(i);
			if (lastest > now) {
				activeButton(this,this,btn_update_system);
				break;
			} else if( lastest < now) {
				logoutButton(this, btn_update_system);
			}
		}
		if (Lastest.equals(Now)) {
			logoutButton(this, btn_update_system);
		}
	}
	
	/**
	 * Gives the button the pressed background and drops its listener, so taps do nothing until
	 * activeButton restores both.
	 */
	private void logoutButton(Context context, Button btn) {
		btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_press_bg));
		btn.setOnClickListener(null);
	}
	
	private void activeButton(Context context, OnClickListener clickListener, Button btn) {
		btn.setOnClickListener(clickListener);
		btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_button));
	}

	private String changeHVcodeReadable(String string) {
		if (string == null) {
			return "";
		}
		if (string.equals("UnKnow")) {
			return "";
		}
		StringBuilder sb = new StringBuilder(string);
		sb.insert(1, '.');
		sb.insert(3, '.');
		sb.insert(5, '.');
		return sb.toString();
	}

	private TCPService tcpService;

	/**
	 * 绑定TCP长连接服务
	 */
	private void GobindService() {
		// Binding completes asynchronously; sendUpdateRomeToMachine refuses to send while
		// tcpService.getmTCPCommService() returns null.
		bindService(new Intent(this, TCPCommService.class), tcpService, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		// Undoes the binding and the EventBus registration made in initData.
		unbindService(tcpService);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus delivers these events on the main thread, so views and the dialog are touched
	 * directly. Three event texts are handled, each matched case-insensitively.
	 */
	public void onEventMainThread(BusEvent event) {
		Log.e(TAG, "收到event : " + event.getText());
		if (event.getText().equalsIgnoreCase("socket_connect_close")) {
			Log.e(TAG,"记录仪连接断开");
		}
		if (event.getText().equalsIgnoreCase("got_sys_info")) {
			Log.e(TAG, "----将信息保存");
			SharedPreferences sp = this.getSharedPreferences("zzService", Context.MODE_PRIVATE);
			Log.d(TAG, event.getModel());
			Log.d(TAG, event.getServermac());
			Log.d(TAG, event.getRomversion());
			// A model of "unknow" in any case leaves the stored model, MAC and version unchanged,
			// but the label is still refreshed from whatever is stored.
			if (!event.getModel().equalsIgnoreCase("unknow")) {
				Editor edit = sp.edit();
				edit.putString("md", event.getModel());
				edit.putString("mac", event.getServermac());
				edit.putString("hv", event.getRomversion());
				edit.commit();
			}
			tv_now_version.setText(now_version + changeHVcodeReadable(sp.getString("hv", "UnKnow")));
		}
		if (event.getText().equalsIgnoreCase("update_reply_code")) {
			// The reply code is read from a shared static field, not from the event. 0 shows a
			// dialog whose button closes the activity; 1–11 and 20–25 show the matching failure
			// text with a dismiss button. Any other code changes nothing on screen.
			switch (Constant.CarRecordContant.UpdateReplyCode) {
				case 0:
					Log.e(TAG, "记录仪::升级包传输完成");
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					dialog = getDialog(this,getSendUpdateSuccessView());
					dialog.show();
					break;
				case 1:
					Log.e(TAG, "记录仪::升级包名非法");
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					dialog = getDialog(this, getView(mode_rom_to_machine_fail, "升级包名非法",false));
					dialog.show();
					break;
				case 2:
					Log.e(TAG, "记录仪::升级包md5校验错误");
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					dialog = getDialog(this, getView(mode_rom_to_machine_fail, "升级包md5校验错误",false));
					dialog.show();
					break;
				case 3:
					Log.e(TAG, "记录仪::升级包版本不符合升级要求");
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					dialog = getDialog(this, getView(mode_rom_to_machine_fail, "记录仪上已是最新版本",false));
					dialog.show();
					break;
				case 4:
					Log.e(TAG, "记录仪::升级包内容不符合要求");
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					dialog = getDialog(this, getView(mode_rom_to_machine_fail, "升级包内容不符合要求",false));
					dialog.show();
					break;
				case 5:
					Log.e(TAG, "记录仪::升级包拷贝出错");
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					dialog = getDialog(this, getView(mode_rom_to_machine_fail, "升级包拷贝出错",false));
					dialog.show();
					break;
				case 6:
					Log.e(TAG, "记录仪::升级包消息头错误");
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					dialog = getDialog(this, getView(mode_rom_to_machine_fail, "升级包消息头错误",false));
					dialog.show();
					break;
				case 7:
					Log.e(TAG, "记录仪::其他错误");
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					dialog = getDialog(this, getView(mode_rom_to_machine_fail, "其他错误",false));
					dialog.show();
					break;
				case 8:
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					dialog = getDialog(this, getView(mode_rom_to_machine_fail, "接收文件超时",false));
					dialog.show();
					break;
				case 9:
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					dialog = getDialog(this, getView(mode_rom_to_machine_fail, "记录仪存储卡空间不足,请删除记录仪存储卡一部分内容，保正100M剩余空间",false));
					dialog.show();
					break;
				case 10:
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					dialog = getDialog(this, getView(mode_rom_to_machine_fail, "升级包内容没有配置型号",false));
					dialog.show();
					break;
				case 11:
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					dialog = getDialog(this, getView(mode_rom_to_machine_fail, "升级包型号与当前机器型号不一致",false));
					dialog.show();
					break;
				case 20:
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					dialog = getDialog(this, getView(mode_rom_to_machine_fail, "消息头较验出错,请重新升级",false));
					dialog.show();
					break;
				case 21:
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					dialog = getDialog(this, getView(mode_rom_to_machine_fail, "消息头错误",false));
					dialog.show();
					break;
				case 22:
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					dialog = getDialog(this, getView(mode_rom_to_machine_fail, "记录仪升级连接出错，请重新升级",false));
					dialog.show();
					break;
				case 23:
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					dialog = getDialog(this, getView(mode_rom_to_machine_fail, "请等待记录仪重启",false));
					dialog.show();
					break;
				case 24:
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					dialog = getDialog(this, getView(mode_rom_to_machine_fail, "未知错误，请重新升级",false));
					dialog.show();
					break;
				case 25:
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					dialog = getDialog(this, getView(mode_rom_to_machine_fail, "未知错误",false));
					dialog.show();
					break;
			}
		}
	}

	/**
	 * 发送升级包 给 记录仪
	 */
	private void sendUpdateRomeToMachine(String sd_path, String rom_md) {
		// The checks run in order: file present, expected MD5 stored, MD5 matching, socket
		// connected, service bound. Each failure shows one dialog and stops.
		if (!SomeUtils.ifFileExist(sd_path)) {
			dialog = getDialog(this, getView(mode_download_complete, firware_error_not_complete, false));
			dialog.show();
			return;
		}
		SharedPreferences sp = preferencesUtil.getPreferences();
		String md5 = sp.getString("key_" + rom_md + "_md5", null);
		// Without an expected MD5 the file can't be checked, so it is deleted and
		// "update_downloaded" is cleared, the same as on a mismatch.
		if (md5 == null) {
			Log.e(TAG, "file is null");
			SomeUtils.deleteFile(sd_path);
			preferencesUtil.setBoolean("update_downloaded", false);
			dialog = getDialog(this, getView(mode_download_complete, firware_error_md5, false));
			dialog.show();
			return;
		} else {
			String fmd5 = getFUCKMD5(new File(sd_path));
			// getFUCKMD5 returns uppercase hex, or null on any read error; null counts as a
			// mismatch, and equalsIgnoreCase accepts the stored value in either case.
			if (fmd5 == null || !fmd5.equalsIgnoreCase(md5)) {
				Log.e(TAG, "MD5 sdcard : " + sd_path);
				SomeUtils.deleteFile(sd_path);
				preferencesUtil.setBoolean("update_downloaded", false);
				dialog = getDialog(this, getView(mode_download_complete, firware_error_md5, false));
				dialog.show();
				return;
			}
		}
		// Sending is attempted only while this global flag reports the recorder's TCP socket as
		// connected.
		if (Constant.CarRecordContant.bTCPCommSocketConnected) {
			if (tcpService.getmTCPCommService() == null) {
				dialog = getDialog(this, getView(mode_download_complete, "绑定服务失败", false));
				dialog.show();
			} else {
				SharedPreferences tempSP = preferencesUtil.getPreferences();
				String romFileName = tempSP.getString("key_" + rom_md + "_romFileName", null);
				String rom_md5 = tempSP.getString("key_" + rom_md + "_md5", null);
				String rom_version = tempSP.getString("key_" + rom_md + "_hardVersion", null);
				String buff = tempSP.getString("key_" + rom_md + "_mode", null);
				int send_mode;
				// A missing mode is sent as 0; a stored value must parse as an int, or parseInt
				// throws NumberFormatException.
				if (buff == null) {
					send_mode = 0;
				} else {
					send_mode = Integer.parseInt(buff);
				}
				StringBuilder sb = new StringBuilder(rom_version);
				sb.deleteCharAt(1);
				sb.deleteCharAt(2);
				sb.deleteCharAt(3);
				rom_version = sb.toString();
				Log.e(TAG, "开启线程发送 :" + romFileName + " : " + rom_md5 + " : " + rom_version + " : " + send_mode);
				// The transfer runs off the main thread; its failures come back through zHandler,
				// while the recorder's reply codes arrive separately as update_reply_code events.
				new laoxieThread(tcpService.getmTCPCommService(), romFileName, sd_path, rom_md5, rom_version, send_mode)
						.start();
				// getDialogView must run before the setText below, because it is what assigns
				// tv_hv_check_getdialog.
				dialog = getDialog(this, getDialogView());
				tv_hv_check_getdialog.setText(fireware_keep_connection);
				dialog.show();
			}
		} else {
			dialog = getDialog(this, getView(mode_download_complete, please_connect_machine, false));
			dialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.update_system:
				SharedPreferences sp = this.getSharedPreferences("zzService", Context.MODE_PRIVATE);
				String md = sp.getString("md", null);
				// The package path is built from the stored model: model "X1" gives
				// HardFirmWare_SD_PATH_HEAD + "X1.tar". The same model selects the per-model
				// preference keys.
				sendUpdateRomeToMachine(Constant.z_constant.HardFirmWare_SD_PATH_HEAD + md + ".tar", md);
				break;
		}
	}

	/**
	 * Sends the firmware package through TCPCommService on its own thread and reports failure to
	 * the main thread through zHandler.
	 */
	class laoxieThread extends Thread {
		TCPCommService laoxieService;
		String romfilename;
		String filePath;
		String md5;
		String hv;
		int update_mode;

		public laoxieThread(TCPCommService laoxieService, String romfilename, String filePath, String md5, String hv,
				int update_mode) {
			this.laoxieService = laoxieService;
			this.romfilename = romfilename;
			this.filePath = filePath;
			this.md5 = md5;
			this.hv = hv;
			this.update_mode = update_mode;
		}

		@Override
		public void run() {
			try {
				// -1 is the only return value treated as failure; any other value is only logged
				// and posts nothing.
				if (laoxieService.SendUpdateRomToCarcam(romfilename, filePath, md5, hv, update_mode) == -1) {
					Log.e(TAG, "SendUpdateRomToCarcam 报错");
					Message msg = Message.obtain();
					msg.what = mode_rom_to_machine_fail;
					msg.obj = "推送失败,请保证记录仪供电并与手机的连接";
					zHandler.sendMessage(msg);

				} else {
					Log.e(TAG, "SendUpdateRomToCarcam OK");
				}
			} catch (NullPointerException e) {
				// A NullPointerException during the send is reported with the same failure text as
				// a -1 return.
				zHandler.sendMessage(Message.obtain(zHandler, mode_rom_to_machine_fail, "推送失败,请保证记录仪供电并与手机的连接"));
			}
			// The thread was built without a Runnable, so super.run() does nothing here.
			super.run();
		}
	}

	@Override
	public void finish() {
		Log.e(TAG, "finish!!!!!!!!!!!!!!!!!!!");
		super.finish();
	}

	/**
	 * Inflates the progress dialog content and keeps its text view in a field, so callers can set
	 * the message after inflating.
	 */
	private View getDialogView() {
		View view = View.inflate(this, R.layout.dialog_checking_hv, null);
		tv_hv_check_getdialog = (TextView) view.findViewById(R.id.tv_hv_check_getdialog);
		return view;
	}

	/**
	 * Handles the cloud's update-info reply. When "ok" is "1", it stores the package file name,
	 * MD5, version without dots, download URL and mode under unprefixed keys. It then hands the
	 * map to zHandler, so the labels and result dialog are updated on the main thread. A null map
	 * or any other "ok" value is only logged.
	 */
	@Override
	public void onSuccess(HttpResponse response, int mode) {
		Log.e(TAG, "网络交互成功");
		HttpEntity entiy = response.getEntity();
		String result;
		try {
			result = EntityUtils.toString(entiy);
			Log.e(TAG, result);
			Map<String, String> map = JsonUtils.parseHV(result);
			if (map == null) {
				Log.e(TAG, "json解析失败！");
				return;
			}
			if (map.get("ok").equals("1")) {
				Log.e(TAG, "获取信息成功");
				String hv_download_url = map.get("package");// 升级包下载地址
				// The file name is the last path segment of the package address: "a/b/pkg.tar"
				// gives "pkg.tar".
				String[] transi = hv_download_url.split("/");
				String romfilename = transi[transi.length - 1];
				StringBuilder sb = new StringBuilder(map.get("hv"));
				sb.deleteCharAt(1);
				sb.deleteCharAt(2);
				sb.deleteCharAt(3);
				String hv = sb.toString();
				// mode must be an integer string; otherwise parseInt throws NumberFormatException,
				// which the catches below don't handle.
				int update_mode = Integer.parseInt(map.get("mode"));
				String md5 = map.get("md5");
				preferencesUtil.setString("romfilename", romfilename);
				preferencesUtil.setString("md5", md5);
				preferencesUtil.setString("hv", hv);
				preferencesUtil.setString("download_uri", hv_download_url);
				preferencesUtil.setString("mode", "" + update_mode);
				Message msg = Message.obtain();
				msg.what = show_update_dialog;
				msg.obj = map;
				zHandler.sendMessage(msg);
			} else {
				Log.e(TAG, "获取信息失败");
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onFail(HttpResponse response, int mode) {
		dialog.dismiss();
		// The failure is shown through zHandler as the connect-and-retry dialog, whose button
		// finishes the activity.
		zHandler.sendEmptyMessage(mode_checkingUpdate_ineternet_fail);
	}

	private void showUpdateResult(boolean ifNeedUpdate) {

		// In this mode getView ignores the empty text and picks its message from ifNeedUpdate.
		dialog = getDialog(this, getView(mode_dialog_checking_update, "", ifNeedUpdate));
		dialog.show();
	}

	/**
	 * Returns true whenever the recorder has no stored version, because equals(null) is false;
	 * "1240" on both sides returns false.
	 */
	private boolean ifNeedUpdate() {
		// The labels differ, so the versions are compared: the cloud's, kept by onSuccess without
		// its dots, and the camera's.
		return !preferencesUtil.getString("hv", "").equals(
				getSharedPreferences("zzService", Context.MODE_PRIVATE).getString("hv", null));
	}

	/**
	 * Dismiss action that getView gives to every dialog button; it dismisses whichever dialog the
	 * field holds at the moment of the tap.
	 */
	class disListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Log.e(TAG, "dismiss onclicklistener");
			dialog.dismiss();
		}

	}

	/**
	 * Finishes the activity; used when there is no update or no internet, so closing the dialog
	 * also leaves the screen.
	 */
	class hasNoUpdateListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Log.e(TAG, "hasNoUpdateListener");
			activity_hv_check.this.finish();
		}

	}

	/**
	 * Success dialog content for reply code 0; its button finishes the activity instead of only
	 * dismissing.
	 */
	private View getSendUpdateSuccessView(){
		View view = View.inflate(this, R.layout.dialog_sendupdate_ok, null);
		Button btn = (Button) view.findViewById(R.id.btn_sendupdate_ok);
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity_hv_check.this.finish();
			}
		});
		return view;
	}

	/**
	 * Builds the single-message dialog content: the loading area is hidden and every button first
	 * gets disListener. For mode_dialog_checking_update the text comes from ifNeedUpdate and msg
	 * is ignored; the internet-fail mode uses a fixed text.
	 */
	private View getView(int mode, String msg, boolean ifNeedUpdate) {
		View view = View.inflate(this, R.layout.dialog_sendmessage, null);
		TextView tv_1 = (TextView) view.findViewById(R.id.dialog_login_tv_1);
		TextView tv_2 = (TextView) view.findViewById(R.id.dialog_login_tv_2);
		Button btn_1 = (Button) view.findViewById(R.id.dialog_btn_1);
		Button btn_2 = (Button) view.findViewById(R.id.dialog_btn_2);
		Button btn_3 = (Button) view.findViewById(R.id.dialog_btn_3);
		LinearLayout dialog_container = (LinearLayout) view.findViewById(R.id.ll_login_dialog_all_container);
		RelativeLayout rl_container = (RelativeLayout) view.findViewById(R.id.rl_logining_container);
		rl_container.setVisibility(View.INVISIBLE);
		dialog_container.setVisibility(View.VISIBLE);

		btn_1.setOnClickListener(disListener);
		btn_2.setOnClickListener(disListener);
		btn_3.setOnClickListener(disListener);

		tv_1.setVisibility(View.VISIBLE);
		tv_2.setVisibility(View.GONE);
		tv_1.setTextColor(this.getResources().getColor(R.color.black));
		switch (mode) {
		// The empty case falls through, so a push failure is shown exactly like a
		// mode_download_complete message.
		case mode_rom_to_machine_fail:

		case mode_download_complete:
			tv_1.setText(msg);
			btn_1.setVisibility(View.GONE);
			btn_2.setVisibility(View.GONE);
			btn_3.setVisibility(View.VISIBLE);
			break;
		case mode_dialog_checking_update:
			if (ifNeedUpdate) {
				tv_1.setText("有可用更新");
				btn_1.setVisibility(View.GONE);
				btn_2.setVisibility(View.GONE);
				btn_3.setVisibility(View.VISIBLE);
			} else {
				tv_1.setText("您使用的是最新固件版本");
				btn_1.setVisibility(View.GONE);
				btn_2.setVisibility(View.GONE);
				btn_3.setVisibility(View.VISIBLE);
				// With no update, the only visible button closes the activity instead of
				// dismissing.
				btn_3.setOnClickListener(hasNoUpdateListener);

			}
			break;
		case mode_checkingUpdate_ineternet_fail:
			tv_1.setText("请连接外网并重试");
			btn_1.setVisibility(View.GONE);
			btn_2.setVisibility(View.GONE);
			btn_3.setVisibility(View.VISIBLE);
			btn_3.setOnClickListener(hasNoUpdateListener);
			break;
		// An unknown mode leaves tv_1 without text and the buttons as the layout defines them,
		// each dismissing.
		default:
			break;
		}
		return view;
	}

	/**
	 * 获得md5 值
	 */
	private String getFUCKMD5(File file) {
		// Reads the file in 1024-byte chunks into the digest; the loop ends when read returns -1
		// at end of file. Any exception, including a missing file, returns null.
		try {
			InputStream fis;
			fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int numRead = 0;
			MessageDigest md5;
			md5 = MessageDigest.getInstance("MD5");
			while ((numRead = fis.read(buffer)) > 0) {
				md5.update(buffer, 0, numRead);
			}
			fis.close();
			// digest() yields 16 bytes, so the result is 32 uppercase hex characters.
			return toHexString(md5.digest());
		} catch (Exception e) {
			System.out.println("error");
			return null;
		}
	}

	/**
	 * Each byte becomes two hex characters, high nibble first. Masking before the shift keeps the
	 * index within 0–15 for negative bytes: (byte) 0xA5 is -91, & 0xf0 gives 0xA0, >>> 4 gives 10
	 * → 'A', and & 0x0f gives 5 → '5'.
	 */
	public String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Static factory for dialogs in the TranDialog style; touches outside don't close them, though
	 * the back key still cancels them because Dialog stays cancelable by default.
	 */
	public static Dialog getDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.TranDialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
