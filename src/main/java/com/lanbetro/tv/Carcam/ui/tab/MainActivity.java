/*
 * Runs the app's main tabbed screen and, on start, runs two background jobs: refreshing a cached
 * ad image and checking for recorder firmware updates. onCreate either opens the ad screen when
 * the image file exists or fetches ad metadata. It then calls init, which loads strings, builds
 * the download callback and starts a firmware check keyed by the "md" preference. Firmware info
 * arrives through the worker thread, INetCallBack mode 2 or MoreSuccess, is parsed into a
 * FirmwareBean, and is downloaded only on Wi-Fi with no camera connected. hvHandler shows every
 * download dialog, and EventBus events switch tabs or re-fetch the ad.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.VALRAVIA.Carcam.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.AdImage;
import com.lanbetro.tv.Carcam.common.bean.FirmwareBean;
import com.lanbetro.tv.Carcam.common.bean.ZServiceMessage;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.JsonUtils;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.common.utils.UpdateUtils;
import com.lanbetro.tv.Carcam.framework.callback.IMoreHwCallback;
import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.task.thead_updateFirmware;
import com.lanbetro.tv.Carcam.framework.presenter.INewBaseFactory;
import com.lanbetro.tv.Carcam.framework.presenter.IUserDataPresenter;
import com.lanbetro.tv.Carcam.service.MeHomeService;
import com.lanbetro.tv.Carcam.ui.activity_ad;
import com.lanbetro.tv.Carcam.ui.tab.base.BaseFragmentActivity;
import com.lanbetro.tv.Carcam.ui.tab.biz.NewDownloadHVpackageLisnter;
import com.lanbetro.tv.Carcam.ui.tab.biz.XutilsCallback;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, INetCallBack,IMoreHwCallback {
	public static final String TAG="MainActivity";
	/**
	 * Fixed path under the app's internal files directory; the older download flow deletes it
	 * before downloading and checks that it exists.
	 */
	private String localMachineHardWarePackageUri;
	private String hv_download_success2;
	private String hv_download_fail2;
	private XutilsCallback xCallBack;//下载机器固件的回调
	/**
	 * Holds whichever dialog is showing now: first the progress dialog, then the success or
	 * failure ErrorDialog that replaces it.
	 */
	private Dialog dialog_hv;
	/**
	 * Assigned only by getHVdialogView, so it exists only after message 2 has built the progress
	 * dialog.
	 */
	private ProgressBar pb_downloading_hv;
	private PreferencesUtil preferencesUtil;

	/**
	 * Message codes: 1 sets progress from an Integer in obj, 2 opens the progress dialog, 3 and 4
	 * swap it for a success or failure dialog. This class sends only 2; the handler is also passed
	 * to xCallBack and to NewDownloadHVpackageLisnter.
	 */
	private Handler hvHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Relies on a prior message 2, since pb_downloading_hv is created when that
				// dialog's view is inflated.
				int position = (int) msg.obj;
				pb_downloading_hv.setProgress(position);
				break;
			case 2: // 开始下载
				if (!isFinishing()) {
					// The isFinishing checks keep dialogs from being shown on an activity that is
					// closing.
					dialog_hv = getDialog(MainActivity.this,
							getHVdialogView());
					dialog_hv.setCanceledOnTouchOutside(false);
					dialog_hv.show();
				}
				break;
			case 3: // 下载成功
				if (!isFinishing()) {
					dialog_hv.dismiss();
					if (!isFinishing()) {
						dialog_hv = new ErrorDialog(
								MainActivity.this,
								hv_download_success2);
						dialog_hv.show();
					}
				}
				break;
			case 4: // 下载失败
				if (!isFinishing()) {
					dialog_hv.dismiss();
					dialog_hv = new ErrorDialog(MainActivity.this,
							hv_download_fail2);
					dialog_hv.show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);


		// A cached ad image opens the ad screen at once, with no metadata fetch on this start; a
		// fetch happens only when no image is present.
		if (new File(Constant.SDPath.PATH_AD_IMAGE).exists())
		{
			Intent intent=new Intent(this,activity_ad.class);
			startActivity(intent);
			overridePendingTransition(R.anim.dialong_in, R.anim.dialog_out);

		}
		else
		{
			downloadAd();
		}
		// init assigns preferencesUtil, which the ad fetch's success callback reads once the
		// response arrives.
		init();


		//注册观察者
		EventBus.getDefault().register(this);
		startService(new Intent(this, MeHomeService.class));
	}
	private void downloadAd() {
		Log.e(TAG,"downloadAd");
		ApiUtils.GetAdImgs(new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				if (responseInfo != null && responseInfo.result != null) {
					AdImage adimgs;

					// The response body is treated as a JSON string and mapped onto AdImage.
					adimgs = JSON.parseObject((String) responseInfo.result, AdImage.class);
					if (adimgs == null) {
						Log.e(TAG,"adimgs IS NULL");
					} else if (adimgs.data != null) {
						String lastTime = preferencesUtil.getString("adtime", "");
						// Downloads only when the server time differs from the stored "adtime". A
						// null server time never equals the stored string, so it also leads to a
						// download. Example: stored "" on first run against any non-null time
						// starts a download.
						if (!lastTime.equals(adimgs.data.time)) {
							Log.e("zwh", "广告变了，开始下载");
							if (adimgs.data.link != null)
								preferencesUtil.setString("adimg", adimgs.data.link);
							if (adimgs.data.time != null)
								preferencesUtil.setString("adtime", adimgs.data.time);
							if (adimgs != null) {
								HttpUtils http = new HttpUtils();
								Log.e(TAG,"开始下载广告");

								if (adimgs.data.images_hd!=null){
									// Writes to a ".tmp" sibling first, so a partial download
									// never overwrites the current image.
									http.download(adimgs.data.images_hd, new File(Constant.SDPath.PATH_AD_IMAGE + ".tmp").getAbsolutePath()
											, new RequestCallBack<File>() {
												@Override
												public void onSuccess(ResponseInfo<File> responseInfo) {
													Log.e(TAG,"广告图片下载成功");
													// The old image is removed before the rename, and
													// the rename result is only logged.
													if(FileUtils.isExist(new File(Constant.SDPath.PATH_AD_IMAGE)))
													{
														FileUtils.deleteFile(new File(Constant.SDPath.PATH_AD_IMAGE));
													}
													boolean isOk = FileUtils.renameToNewFile(Constant.SDPath.PATH_AD_IMAGE + ".tmp", Constant.SDPath.PATH_AD_IMAGE);
													if (isOk) Log.e("zwh", "下载广告后文件重命名成功");

												}

												@Override
												public void onFailure(HttpException e, String s) {
													Log.e(TAG,"广告图片下载失败");
												}
											});
								}
							}
						} else Log.d("zwh", "广告没变，不用下载");
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {

			}
		});
	}

	private void uploadMachineInfo() {
		IUserDataPresenter up = INewBaseFactory.getUserDataPresenter(MainActivity.this);
		String telephone = up.getUserTelephone();

		// Posted on every onResume with the user's telephone from the user-data presenter.
		ZServiceMessage msg = new ZServiceMessage();
		msg.setTelephone(telephone);

		EventBus.getDefault().post(msg);

	}

	private void init() {
		Resources rr = getResources();

		hv_download_success2 =rr.getString(R.string.hv_download_success);
		hv_download_fail2 = rr.getString(R.string.hv_download_fail);


		// The older download flow saves the firmware package here, under the app's files directory
		// in machine/update.tar.
		localMachineHardWarePackageUri = getFilesDir().getAbsolutePath() + "/machine/update.tar";// 本地保存的机器固件数据包地址
		xCallBack = new XutilsCallback(this);
		// The handler must be set here so the callback can route progress and results to the
		// dialogs.
		xCallBack.setHandler(hvHandler);

		preferencesUtil = new PreferencesUtil(this);

		// 首次检查是否需要升级硬件固件
		checkHardVersion();
	}
	/**
	 * @Description: 根据事件切换标签页或重新下载广告
	 * @param event
	 */

	public void onEventMainThread(BusEvent event) {
		// 根据event的状态切换fragment
		if (event.getText().equalsIgnoreCase("record_device"))
			selTabIndex(0);
		else if (event.getText().equalsIgnoreCase("workover"))
			selTabIndex(1);
		else if (event.getText().equalsIgnoreCase("tofind"))
			selTabIndex(2);
		else if (event.getText().equalsIgnoreCase("downloadAd"))
		{
			// Text other than the four handled values is ignored. "downloadAd" reruns the fetch,
			// which downloads only if the server time differs.
			downloadAd();
		}
	}

	@Override
	public void onStop() {

		super.onStop();
	}


	@Override
	public void onResume() {
		// The locale is applied before super.onResume, and again on configuration change, when
		// SomeUtils.isZh reports true.
		if (SomeUtils.isZh(this)) {
			StringUtil.SetLanguageLocale(this);
		}
		uploadMachineInfo();

		super.onResume();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (SomeUtils.isZh(this)) {
			StringUtil.SetLanguageLocale(this);
		}
	}

	/**
	 * @Description: 检测记录仪固件是否需要更新
	 *
	 */
	private void checkHardVersion() {

		// A missing "md" value in "zzService" skips the check entirely.
		SharedPreferences preference = getSharedPreferences("zzService", MODE_PRIVATE);
		String md = preference.getString("md", null);
		if (md != null) {
			Log.e(TAG, "检查固件 : " + md);
			new thead_updateFirmware(md,new INetCallBack() {

				@Override
				public void onSuccess(HttpResponse response, int mode) {
					HttpEntity entity = response.getEntity();
					String t;
					try {
						t = EntityUtils.toString(entity);
						Log.e(TAG,t);
						// Parses the body and may start a download from the worker thread; the UI
						// work then reaches hvHandler as message 2.
						newjsonProcessHardVersion(t);

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFail(HttpResponse response, int mode) {

					Log.e(TAG,"获取固件信息失败: ");
				}
				
			}).start();
		}
	}

	@Override
	public void onDestroy() {

		// Dropping pending messages stops queued dialog updates from running after the activity is
		// destroyed.
		hvHandler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	
	@Override
	public void onSuccess(HttpResponse response, int mode) {
		// Only mode 2 is handled; responses with any other mode are ignored.
		if (mode == 2) {// 获取最新初始固件版本号
			Log.d(TAG, "获取最新记录仪固件版本-----网络交互成功");
			HttpEntity entity = response.getEntity();
			String result;
			try {
				result = EntityUtils.toString(entity);
				jsonProcessHardVersion(result);// 初始版本号
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}


	
	/**
	 * @Description:1.获取服务端最新的初始固件版本，解析Json 2.检查本地固件版本
	 * @param response_info
	 */

	private void newjsonProcessHardVersion(String response_info) {

		FirmwareBean fw = JsonUtils.newjsonProcessHardVersion(MainActivity.this,response_info);
		if(fw != null)
		{
			String md=fw.getName();
			// Rejects a model name whose .tar path would fall outside the firmware directory
			// before it is used in preference keys and file paths.
			if (!isInFirmwareDir(md)) {
				Log.e(TAG, "固件名称无效: " + md);
				return;
			}
			// Null when this model's version was never stored.
			String local_ver=preferencesUtil.getString("key_"+md+"_hardVersion", null);
			// Downloads when the model's .tar is missing or UpdateUtils.compareVersion returns
			// true for the stored and server versions.
			if(!SomeUtils.ifFileExist(Constant.z_constant.HardFirmWare_SD_PATH_HEAD+md+".tar")||UpdateUtils.compareVersion(local_ver,fw.getHwver()))//如果本地文件不存在或者服务端版本更高
			{
					//开始下载新的固件包
					newDownloadHVpackage(md,fw.getDownloadUrl(),fw.getMd5(),fw.getMode(),fw.getMessage(),fw.getHwver(),fw.getRomfilename());
			}
		}
	}
	private static boolean isInFirmwareDir(String md) {
		try {
			// The directory is the parent of the prefix plus ".tar". Canonical paths resolve "..",
			// so md "../x" yields a different parent and returns false. Any IOException while
			// resolving also returns false.
			File dir = new File(Constant.z_constant.HardFirmWare_SD_PATH_HEAD + ".tar").getCanonicalFile().getParentFile();
			File target = new File(Constant.z_constant.HardFirmWare_SD_PATH_HEAD + md + ".tar").getCanonicalFile();
			return dir != null && dir.equals(target.getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * @Description:1.获取服务端最新的初始固件版本，解析Json 2.检查本地固件版本
	 * @param response_info
	 */

	private void jsonProcessHardVersion(String response_info) {
		FirmwareBean fw = JsonUtils.newjsonProcessHardVersion(MainActivity.this, response_info);
		if (fw != null) {
			String hardVersion; // 保存临时的最新机器固件版本号
			StringBuilder HV = new StringBuilder(fw.getHwver());
			HV.deleteCharAt(1);
			HV.deleteCharAt(2);
			HV.deleteCharAt(3);

			hardVersion = HV.toString();

			// Any of three conditions triggers a download: a version different from the stored
			// one, a missing or false "newPackageDownloaded" flag, or a missing package file.
			SharedPreferences sp = getSharedPreferences(
					"FrameHardVersion", Context.MODE_PRIVATE);
			// 检查本地固件版本是否与服务端一致
			if (!hardVersion.equals(sp.getString("hardVersion", ""))
					|| sp.getBoolean("newPackageDownloaded", false) == false
					|| !FileUtils.isExist(new File(
							localMachineHardWarePackageUri))) {
				// 本地固件有变，需要更新到服务端最新固件

				// 开始下载新的固件包

				SharedPreferences.Editor edit = sp.edit();
				// Metadata is committed before the download because downloadHVpackage reads
				// "download_url" back from this same preferences file.
				edit.putString("updateMessage", fw.getMessage());
				edit.putString("download_url", fw.getDownloadUrl());
				edit.putString("machine_update_mode", fw.getMode());
				edit.putString("md5", fw.getMd5());
				edit.putString("romFileName", fw.getRomfilename());
				edit.commit();
				downloadHVpackage(hardVersion);

			} else {
				// 本地固件无变化
				Log.e(TAG, "固件版本没变化");
			}
		}

	}

	/**
	 * @Description:下载最新固件包
	 *
	 */
	private void newDownloadHVpackage(String md,String targetUrl,String md5,String hvmode,String update_message,String newVer,String romFileName) {
		/*
		 * 仅仅当为外网状态才开始升级否则返回
		 */

			Log.e(TAG, "开始下载固件");

			// 只有满足如下两个条件：
			// 当手机的连接是wifi状态并且没有连接摄像头
			//
			if (NetUtil.isWifi(this) && Constant.CarRecordContant.bConnected == false) {
				HttpUtils http = new HttpUtils();
				// The previous package for this model is deleted first, so a failed download
				// leaves no stale file that the existence check would accept.
				SomeUtils.deleteFile(Constant.z_constant.HardFirmWare_SD_PATH_HEAD+md+".tar");
				NewDownloadHVpackageLisnter listener = new NewDownloadHVpackageLisnter(this);
				listener.setModelType(md);
				// The listener gets the model, checksum, version, mode and ROM name to use once
				// the download finishes.
				listener.setHandler(hvHandler);
				listener.setMd5(md5);
				listener.setNewVer(newVer);
				listener.setUpdate_message(update_message);
				listener.setMode(hvmode);
				listener.setDownloadMode(220);//自定义的一个code 标记为最新初始化
				listener.setRomFileName(romFileName);
				// Sent before the download starts so the progress bar exists before any progress
				// message arrives.
				hvHandler.sendEmptyMessage(2);//显示开始下载的框框
				http.download(targetUrl,Constant.z_constant.HardFirmWare_SD_PATH_HEAD+md+".tar",listener);
			} else {
				Log.e(TAG, "非外网wifi状态,取消下载");
			}
	}

	/**
	 * @Description:下载最新固件包
	 *
	 */
	private void downloadHVpackage(String hardVersion) {
		/*
		 * 仅仅当为外网状态才开始升级否则返回
		 */

		// 只有满足如下两个条件：
		// 当手机的连接是wifi状态并且没有连接摄像头
		//
		if (NetUtil.isWifi(this)&& Constant.CarRecordContant.bConnected == false) {
				Log.e(TAG, "开始下载");
				// The old package is removed before the new download, as in the model-specific
				// flow.
				FileUtils.deleteFile(new File(localMachineHardWarePackageUri));
				// The progress dialog opens before the stored URL is checked for null.
				hvHandler.sendEmptyMessage(2);
				String downloadUrl = getSharedPreferences("FrameHardVersion", Context.MODE_PRIVATE)
										.getString("download_url", null);
				// Without a stored URL, nothing is downloaded.
				if(downloadUrl!=null) {
					xCallBack.setHardVersion(hardVersion);
					HttpUtils http = new HttpUtils();
					http.download(downloadUrl, new File(localMachineHardWarePackageUri).getAbsolutePath(), xCallBack);
				}
		} else {
			Log.e(TAG, "非外网wifi状态,取消下载");
		}
	}

	private View getHVdialogView() {
		View view;
		// Inflating a fresh view each time rebinds pb_downloading_hv to the newly shown dialog.
		view = View.inflate(this, R.layout.dialog_downloading_hv, null);
		pb_downloading_hv = (ProgressBar) view
				.findViewById(R.id.pb_downloading_hv);
		return view;
	}

	@Override
	public void onFail(HttpResponse response, int mode) {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void MoreSuccess(String info) {

		// Info from the IMoreHwCallback route goes through the same model-name check and version
		// comparison as the worker-thread route.
		newjsonProcessHardVersion(info);
	}

	@Override
	public void MoreFail(String error) {

		Log.e(TAG,"获取最新固件信息失败:" + error);
	}

	/**
	 * @param context
	 * @param view
	 * @return
	 * @Description: 创建显示指定视图的对话框
	 */
	public Dialog getDialog(Context context, View view) {
		// Uses the TranDialog style, and touches outside the dialog do not dismiss it.
		Dialog dialog = new Dialog(context, R.style.TranDialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}


}
