/*
 * Background service that turns EventBus text events into network work for the car camera app: the
 * device list and its pictures, the app video list, and the camera's common and alarm video lists,
 * whose file names are then parsed into clip durations. onCreate registers with EventBus and
 * NetReceiver, restores the cached device list from preferences and downloads its pictures, then
 * posts GetDeviceList, which in turn posts GetAppVideoList. onEventAsync dispatches on the event
 * text, and results land in static lists in Constant.CarRecordContant, announced to listeners by
 * posting further events. The static context, notiManager and CarRecordNotice are set in onCreate,
 * so the static notification helpers rely on the service having been created.
 */
package com.lanbetro.tv.Carcam.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.VALRAVIA.Carcam.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.broadcast.NetReceiver;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.AppVideoBean;
import com.lanbetro.tv.Carcam.common.bean.VideoInfo;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.JsonUtils;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class MeHomeService extends Service implements NetReceiver.NetEventHandle {
	private static final String TAG = "MeHomeService";

	/**
	 * Label of the last network state delivered to netState; it starts as "NULL", the same label
	 * NET_NO sets.
	 */
	public static String strNet = "NULL";
	/**
	 * Application context saved in onCreate so the static methods can reach system services and
	 * resources.
	 */
	static Context context = null;
	public static NotificationManager notiManager = null;
	public static android.app.Notification CarRecordNotice = null;
	/**
	 * Fixed id shared by setNotiType and CancelNoti, so cancelling removes the same notification
	 * that was shown.
	 */
	public static int notiId = 10010;

	public MeHomeService() {
		Log.e(TAG, "----MeHomeService ");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		Log.e(TAG, "----MeHomeService onCreate");
		super.onCreate();
		context = this.getApplicationContext();
		notiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		CarRecordNotice = new Notification();
		// Registering before the post below lets this service receive its own GetDeviceList event.
		EventBus.getDefault().register(this);
		NetReceiver.ehList.add(this);
		// The cached device list is restored synchronously first, so devices and pictures are
		// available before the network fetch answers.
		GetDeviceListHis();
		EventBus.getDefault().post(new BusEvent("GetDeviceList"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY: if the process is killed, the system does not recreate the service on
		// its own.
		return START_NOT_STICKY;
	}

	/**
	 * 
	 * 
	 * 这些事件在后台线程处理。
	 * 
	 * @param event
	 */

	public void onEventAsync(BusEvent event) {

		// Event names are matched without regard to case, and unknown names are ignored.
		if (event.getText().equalsIgnoreCase("GetVideoList")) {

			// Off the camera's Wi-Fi, a video-list request also starts an app-video-list fetch. That
			// event comes back into this same method.
			if (!Constant.CarRecordContant.bConnected)
				EventBus.getDefault().post(new BusEvent("GetAppVideoList"));
			
			// EventBus runs this method on a background thread, so the toast is handed to the
			// main-thread handler instead of shown here.
			if (!Constant.CarRecordContant.bConnected) {
				String text = getResources().getString(R.string.please_connect_machine);
				Message message = new Message();
				message.what = 1;
				Bundle b = new Bundle();// 存放数据
				b.putString("text", text);
				message.setData(b);
				handler.sendMessage(message);
			} else {
				GetVideoList();
			}
		} else if (event.getText().equalsIgnoreCase("ParseVideoList")) {
			ParseListBind();
		} else if (event.getText().equalsIgnoreCase("AllDownComplete")) {
			// 通知视频下载全部完成
			CancelNoti(context);
			// After the downloading notification is cancelled, listeners are told that downloading
			// has stopped.
			EventBus.getDefault().post(new BusEvent("VideoDownloadStop"));
		} else if (event.getText().equalsIgnoreCase("wificonnected")) {
			// The TCP service is started only while on the camera's Wi-Fi; starting an already
			// running service delivers another start command rather than a second instance.
			if (Constant.CarRecordContant.bConnected) {
				Log.e(TAG, "TCPCommService isTcpCommRunning: " + TCPCommService.isTcpCommRunning());
				Log.e(TAG, "start TCPCommService");
				getApplicationContext().startService(new Intent().setClass(getApplicationContext(), TCPCommService.class));
			}
		} else if (event.getText().equalsIgnoreCase("GetDeviceList")) {

			// The app video list is requested whatever the network state; its own branch checks
			// the network and shows its own toast.
			EventBus.getDefault().post(new BusEvent("GetAppVideoList"));

			// The device list needs internet and must not be on the camera's Wi-Fi; otherwise a
			// no-internet toast is shown.
			if (NetUtil.hasNet(MeHomeService.this.getApplicationContext()) && !Constant.CarRecordContant.bConnected) {
				//要求：必须有网络，其次要求不能连接车机WIFI。
				
				GetHwList();
			} else {
				String text = getResources().getString(R.string.you_not_have_internet);
				Message message = new Message();
				message.what = 1;
				Bundle b = new Bundle();// 存放数据
				b.putString("text", text);
				message.setData(b);
				handler.sendMessage(message);
			}
		} else if (event.getText().equalsIgnoreCase("GetDeviceHis")) {
			GetDeviceListHis();
		} else if (event.getText().equalsIgnoreCase("GetAppVideoList")) {
			if (NetUtil.hasNet(MeHomeService.this.getApplicationContext()) && !Constant.CarRecordContant.bConnected) {
				//要求：必须有网络，其次要求不能连接车机WIFI。
				
				GetAppVideoList();
			} else {
				String text = getResources().getString(R.string.you_not_have_internet);
				Message message = new Message();
				message.what = 1;
				Bundle b = new Bundle();// 存放数据
				b.putString("text", text);
				message.setData(b);
				handler.sendMessage(message);
				// Lets listeners waiting for the app video list stop when there is no usable
				// network.
				EventBus.getDefault().post(new BusEvent("GetAppVideoList-noNet"));
			}
		}else if (event.getText().equalsIgnoreCase("GetVideoListTryAgain")){
			// Only the common list is retried, and GetVideoListTry neither chains to the alarm
			// list nor retries again.
			GetVideoListTry(Constant.Url.SERVER_URL + "ini.htm?cmd=commonvideolist");
		}
	}




	// 在主线程里面处理消息并更新UI界面
	private Handler handler = new Handler() {
		// Every message is shown as a short toast of its "text" entry; the handler is created with
		// the service on the main thread, so the toast runs there.
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			Bundle b = msg.getData();// 获得传递进来的参数
			if (b != null) {
				String text = b.getString("text");
				Toast.makeText(MeHomeService.this.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onDestroy() {
		// Leaving both listener lists stops a destroyed service from getting events or network
		// callbacks.
		EventBus.getDefault().unregister(this);
		NetReceiver.ehList.remove(this);
		super.onDestroy();
	}

	/**
	 * Static and synchronized on the class; the shared list is emptied before the fetch thread
	 * starts so the new lists replace the old ones.
	 */
	public synchronized static void GetVideoList() {
		if (Constant.CarRecordContant.mVideoInfo == null) {
			Constant.CarRecordContant.mVideoInfo = new ArrayList<VideoInfo>();
		}
		Constant.CarRecordContant.mVideoInfo.clear();
		

		new Thread(new Runnable() {

			@Override
			public void run() {
				GetVideoListFormUrl(Constant.Url.SERVER_URL + "ini.htm?cmd=commonvideolist", true);
			}
		}).start();
	}

	/**
	 * The raw JSON is cached only when it parses, so GetDeviceListHis later restores parsable
	 * data; a failed request leaves the previous list in place.
	 */
	public synchronized void GetHwList() {
		ApiUtils.GetHwList(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String strGet = responseInfo.result;
				boolean isOk = JsonUtils.parseHwList(strGet);
				if (isOk == true) {
					new PreferencesUtil(MeHomeService.this).setString("GetHwList", strGet);
					DownLoadDevicePic();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}

		});
	}

	/**
	 * Two-step chain: the common list is fetched with true, and a successful parse then fetches
	 * the alarm list with false, which ends the chain.
	 */
	public static void GetVideoListFormUrl(final String urlString, final boolean bGetNormalVideo) {

		ApiUtils.GetVideoListFormUrl(urlString, new RequestCallBack() {

			public void onSuccess(ResponseInfo responseInfo) {
				String result = (String) responseInfo.result;
				boolean isOk = JsonUtils.ParseVideoList(result);
				if (isOk) {
					if (bGetNormalVideo) {// 接着解析报警视频列表
						GetVideoListFormUrl(Constant.Url.SERVER_URL + "ini.htm?cmd=alarmvideolist", false);
					}
				}
			}

			public void onFailure(HttpException e, String s) {
				// The URL tells which step failed: only a failed common-list request asks for a
				// retry, while a failed alarm-list request is ignored.
				if((Constant.Url.SERVER_URL + "ini.htm?cmd=commonvideolist").equals(urlString)){
					EventBus.getDefault().post(new BusEvent("GetVideoListTryAgain"));
				}
			}
		});
	}

	/**
	 * One-shot retry of a list request; parse errors are printed and failures are ignored.
	 */
	public static void GetVideoListTry(final String urlString) {
		Log.d("devtag","GetVideoListTry"+urlString);
		ApiUtils.GetVideoListTry(urlString, new RequestCallBack() {

			public void onSuccess(ResponseInfo responseInfo) {
				try {
					String strGet = (String) responseInfo.result;
					JsonUtils.ParseVideoList(strGet);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onFailure(HttpException e, String s) {
			}
		});

	}

	/**
	 * Restores the device list saved by GetHwList; nothing happens when no list was saved, and any
	 * exception is swallowed so a bad cache cannot break onCreate.
	 */
	public void GetDeviceListHis() {
		try {
			PreferencesUtil preferencesUtil = new PreferencesUtil(context);
			String strHwList = preferencesUtil.getString("GetHwList", null);
			if (strHwList != null) {
				boolean isOk = JsonUtils.parseHwList(strHwList);
				if (isOk == true) {
					DownLoadDevicePic();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * For each device, downloads the help file in the display language and the icon. Example:
	 * locale en_US picks the en fields, while zh_CN or fr_FR both fall back to the cn fields.
	 */
	public void DownLoadDevicePic() {
		if (Constant.CarRecordContant.mDeviceData == null) {
			Constant.CarRecordContant.mDeviceData = new ArrayList<>();
			Constant.CarRecordContant.mDeviceData.clear();
		}
		Configuration conf = getResources().getConfiguration();
		for (int i = 0; i < Constant.CarRecordContant.mDeviceData.size(); i++) {
			String strUrl = Constant.CarRecordContant.mDeviceData.get(i).get_cnhelp();
			String strPath = Constant.CarRecordContant.mDeviceData.get(i).get_cnhelp_local();
			if (conf.locale != null && Locale.ENGLISH.getLanguage().equals(conf.locale.getLanguage())) {
				strUrl = Constant.CarRecordContant.mDeviceData.get(i).get_enhelp();
				strPath = Constant.CarRecordContant.mDeviceData.get(i).get_enhelp_local();
			}
			// The help file needs both URL and path, while the icon is passed on directly and
			// DownFile skips it only when its URL is null.
			if ((strUrl != null) && (strPath != null)) {
				DownFile(strUrl, strPath);
			}
			DownFile(Constant.CarRecordContant.mDeviceData.get(i).get_icon(), Constant.CarRecordContant.mDeviceData.get(i).get_icon_local());
		}

	}

	/**
	 * Each file gets its own thread and download; the icon directory is created first, and every
	 * successful file posts DownDevicePicFinish, so listeners get one event per file.
	 */
	public void DownFile(final String strUrl, final String strFileName) {
		if (strUrl == null) {
			return;
		}

		try {
			FileUtils.makeDir(Constant.CarRecordContant.CONFIG_ICONPATH);

			new Thread() {
				public void run() {
					HttpUtils http = new HttpUtils();
					http.download(strUrl, strFileName,
							new RequestCallBack<File>() {

								@Override
								public void onSuccess(
										ResponseInfo<File> responseInfo) {
									Log.e(TAG, "----onSuccess arg2.getPath() : ");
									EventBus.getDefault().post(new BusEvent("DownDevicePicFinish"));
								}

								@Override
								public void onFailure(HttpException e,
										String s) {

								}
							});
				};
			}.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context such as
	 * a service.
	 */
	public static void startDefault(Context mContext, Class<?> cls) {
		Intent intent = new Intent(mContext, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		mContext.startActivity(intent);
	}

	@Override
	public void netState(NetReceiver.NetState netCode) {
		switch (netCode) {
		case NET_NO:
			Log.e(TAG, "----没有网络连接");
			strNet = "NULL";
			break;
		case NET_2G:
			Log.e(TAG, "----2g网络");
			strNet = "2G";
			break;
		case NET_3G:
			Log.e(TAG, "----3g网络");
			strNet = "3G";
			break;
		case NET_4G:
			Log.e(TAG, "----4g网络");
			strNet = "4G";
			break;
		case NET_WIFI:
			Log.e(TAG, "----WIFI网络");
			strNet = "WIFI";
			break;
		case NET_UNKNOWN:
			Log.e(TAG, "----未知网络");
			strNet = "UNKNOWN";
			break;
		default:
			Log.e(TAG, "----不知道什么情况~>_<~");
			strNet = "UNKNOWN";
		}
		EventBus.getDefault().post(new BusEvent("netState"));
	}

	/**
	 * True when any video entry is marked running; a null list is replaced by an empty one, which
	 * gives false.
	 */
	public static boolean Downning() {
		boolean bHaveDown = false;
		if (Constant.CarRecordContant.mVideoInfo == null) {
			Constant.CarRecordContant.mVideoInfo = new ArrayList<VideoInfo>();
			Constant.CarRecordContant.mVideoInfo.clear();
		}
		for (int i = 0; i < Constant.CarRecordContant.mVideoInfo.size(); i++) {
			if (Constant.CarRecordContant.mVideoInfo.get(i).isRunning) {
				bHaveDown = true;
				break;
			}
		}
		return bHaveDown;
	}

	/**
	 * Fetches the manager again from the given context, so it works without the service's static
	 * context; errors are swallowed.
	 */
	public static void CancelNoti(Context mContext) {
		try {
			notiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notiManager != null) {
				notiManager.cancel(notiId);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Shows the "downloading" notification under notiId, whose tap restarts this service; if the
	 * service was never created, context is null and the exception is swallowed.
	 */
	public static void setNotiType() {

		try {
			notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notiManager != null) {
				Intent notifyIntent = new Intent(context, MeHomeService.class);
				final PendingIntent appIntent = PendingIntent.getService(context, 0, notifyIntent, 0);
				// 设置任务栏中下载进程图标
				CarRecordNotice.icon = R.drawable.ic_launcher;
				CarRecordNotice.setLatestEventInfo(context, context.getString(R.string.app_name),
						context.getString(R.string.downing), appIntent);
				notiManager.notify(notiId, CarRecordNotice);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Builds per-clip durations and cumulative ranges from file names. Example: "a_30.mp4" and
	 * "b_45.mp4" give VideoTotalTime [30, 45] and VideoTimeRange ["0:30", "30:75"].
	 */
	synchronized void ParseListBind() {

		if (Constant.CarRecordContant.mVideoInfo.size() >= 0) {
			try {

				if (Constant.CarRecordContant.VideoTotalTime == null)
					Constant.CarRecordContant.VideoTotalTime = new ArrayList<Integer>();

				if (Constant.CarRecordContant.VideoTimeRange == null)
					Constant.CarRecordContant.VideoTimeRange = new ArrayList<String>();
				// Each parse covers the whole video list, so the lists are built anew.
				Constant.CarRecordContant.VideoTotalTime.clear();
				Constant.CarRecordContant.VideoTimeRange.clear();

				// Running total of the durations parsed so far, the right end of the current
				// range.
				int nRight = 0;
				String strSplit = ":";

				String strTotalRange;
				for (int i = 0; i < Constant.CarRecordContant.mVideoInfo.size(); i++) {
					VideoInfo mVideoInfo = Constant.CarRecordContant.mVideoInfo.get(i);

					// 时长取自文件名中第一个 "_" 与第一个 "." 之间的部分
					String strFileShortName = mVideoInfo.getFileShortName();
					int nIndex = strFileShortName.indexOf("_");
					int nIndexDot = strFileShortName.indexOf(".");
					if ((nIndex > 0) && (nIndex < (strFileShortName.length() - 1)) && (nIndexDot > 0)
							&& nIndexDot < (strFileShortName.length() - 1)) {
						// A name whose "." comes before its "_" makes substring throw, which the
						// catch below turns into empty lists.
						String strTotalTime = strFileShortName.substring(nIndex + 1, nIndexDot);
						if (strTotalTime != null && strFileShortName.length() >= 0) {
							Log.e(TAG, "----VideoTotalTime: " + strTotalTime);
							Constant.CarRecordContant.VideoTotalTime.add(Integer.valueOf(strTotalTime));

							nRight += Integer.valueOf(strTotalTime);
							// Left end is the total before this clip, so consecutive ranges touch
							// end to start.
							int nLeft = nRight - Integer.valueOf(strTotalTime);
							strTotalRange = String.valueOf(nLeft) + strSplit + String.valueOf(nRight);
							Log.e(TAG, "----VideoTimeRange:   " + strTotalRange);
							Constant.CarRecordContant.VideoTimeRange.add(strTotalRange);
						} else {
							Constant.CarRecordContant.VideoTotalTime.clear();
							Constant.CarRecordContant.VideoTimeRange.clear();
							return;
						}

					} else {
						// Any name without a usable "_" or "." empties both lists and stops. A
						// non-numeric duration throws in valueOf, and the catch empties them too.
						Constant.CarRecordContant.VideoTotalTime.clear();
						Constant.CarRecordContant.VideoTimeRange.clear();
						return;
					}
				}
			} catch (Exception e) {
				Constant.CarRecordContant.VideoTotalTime.clear();
				Constant.CarRecordContant.VideoTimeRange.clear();
			}
		}
	}

	/**
	 * The raw response is cached before parsing, even when parsing fails; a null parse and an HTTP
	 * failure both post GetAppVideoList-onFailure.
	 */
	public synchronized void GetAppVideoList() {

		ApiUtils.GetAppVideoList(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				PreferencesUtil preferencesUtil = new PreferencesUtil(MeHomeService.this);
				preferencesUtil.setString("GetAppVideoList", responseInfo.result);

				AppVideoBean appVideoBean = JsonUtils.paseAppVideoList(responseInfo);
				if (appVideoBean != null) {
					Constant.CarRecordContant.mAppVideoBean = appVideoBean;
					EventBus.getDefault().post(new BusEvent("ParseAppVideoList"));
				} else {
					EventBus.getDefault().post(new BusEvent("GetAppVideoList-onFailure"));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				EventBus.getDefault().post(new BusEvent("GetAppVideoList-onFailure"));
			}
		});
	}

}
