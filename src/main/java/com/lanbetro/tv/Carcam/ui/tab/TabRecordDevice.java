/*
 * Shows a swipeable pager of device models with one indicator dot per page, plus a status badge
 * that reads online or offline, and opens the live video screen when the Wi-Fi link is up.
 * initData binds TCPCommService, registers this fragment on the EventBus and a broadcast receiver,
 * and builds the pager with one built-in entry; onDestroy undoes all three. Connection state and
 * download state live in static fields of Constant.CarRecordContant, which are shared with the
 * rest of the program. onLoadItem redraws the status views through initNetView on resume and on
 * most bus events. Before video opens, Downning checks for a running download, and if one exists
 * NoticeLive asks the user first.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PointF;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VALRAVIA.Carcam.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.DeviceInfo;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.service.MeHomeService;
import com.lanbetro.tv.Carcam.ui.base.BindView;
import com.lanbetro.tv.Carcam.ui.base.KJFragment;
import com.lanbetro.tv.Carcam.ui.guide.Connect_Guid_Activity;
import com.lanbetro.tv.Carcam.ui.tab.adapter.PagerAdapter;
import com.lanbetro.tv.Carcam.ui.video.IjkVideoActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.videolan.libvlc.VLCApplication;

public class TabRecordDevice extends KJFragment implements View.OnClickListener{
	static final String TAG = "TabRecordDevice";
	@BindView(id=R.id.viewpager_device)
	private ViewPager viewPager;
	private View v=null;
	@BindView(id=R.id.isonline)
	private TextView isonline;
	@BindView(id=R.id.device_name)
	private TextView tvdevice_name;
	@BindView(id=R.id.tipsBox)
	private LinearLayout tipsBox;
	@BindView(id=R.id.text_connect_guid)
	private TextView text_connect_guid;
	@BindView(id=R.id.help_parent)
	private RelativeLayout help_parent;
	@BindView(id=R.id.device_ssid)
	private TextView tvdevice_ssid;
	/**
	 * Holds one dot view per entry in images, at the same index; initPoint rebuilds it whenever
	 * images is replaced.
	 */
	private ImageView[] tips;
	private List<DeviceInfo> images;
	/**
	 * Static, so the selected page index is shared with every instance; the help click passes it
	 * to the guide screen as currentIndex.
	 */
	public static int nCurItem = 0;
	private AlertDialog dialog;
	private String online, offline;
	/**
	 * When true, the next wificonnected event opens the video screen; it is cleared on pause and
	 * after that use.
	 */
	private boolean bSelect=false;
	/**
	 * Holds the page whose dot is highlighted; onPageSelected reads it to reset the old dot before
	 * moving on.
	 */
	private int currentPage = 0;
	/**
	 * Holds the position at ACTION_DOWN, while curP holds the latest event; equal values at
	 * release mean the finger never moved, so the touch counts as a tap.
	 */
	private PointF downP = new PointF();
	private PointF curP = new PointF();
	/**
	 * Set by a got_sys_info match just before the page changes, so the setModelInfo call that
	 * follows skips its body once; setModelInfo then clears it.
	 */
	private boolean bconnect_set = false;
	private TCPService mTCPService;

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.tab_record_device, container, false);
		return v;
	}

	@Override
	protected void initData() {
		super.initData();
		initBroadcast();
		mTCPService = new TCPService();
		// Binds through the application context, and onDestroy unbinds through that same context,
		// since unbindService must use the context that bound.
		this.getActivity().getApplicationContext().bindService(new Intent(this.getActivity(),
				TCPCommService.class), mTCPService, Context.BIND_AUTO_CREATE);
		Resources res = getResources();
		online = res.getString(R.string.online);
		offline= res.getString(R.string.offline);
		// init
		bSelect=false;
		// From here on onEventMainThread receives BusEvents; onDestroy unregisters the fragment.
		EventBus.getDefault().register(this);
		isonline.setOnClickListener(this);
		help_parent.setOnClickListener(this);
		images = new ArrayList<DeviceInfo>();
		// Starts with one built-in entry, named by the first planets_arry item, so the pager has a
		// page before DownDevicePicFinish replaces the list.
		String[] device=res.getStringArray(R.array.planets_arry);
		DeviceInfo mc6=new DeviceInfo();
		mc6.setObjectName(res.getString(R.string.MC6));
		mc6.set_icon_local("drawable://2130837716");
		mc6.set_name(device[0]);
		images.add(mc6);

		// Must run after images is filled, because initPoint sizes tips from images.size().
		initPoint();
		int dw = getActivity().getWindow().getDecorView().getWidth();
		android.widget.LinearLayout.LayoutParams tipsBoxlp = (android.widget.LinearLayout.LayoutParams) tipsBox.getLayoutParams();
		// Centres the dot row; for example, a decor width of 1080 and a box width of 80 give a
		// leftMargin of 500. Before layout both widths read 0, which gives a margin of 0.
		tipsBoxlp.leftMargin = (dw - tipsBox.getWidth()) / 2;
		tipsBox.setLayoutParams(tipsBoxlp);
		PagerAdapter adapter = new PagerAdapter(getActivity(),images);
		viewPager.setAdapter(adapter);

		getDevice();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				try {
					// The old dot is reset through currentPage before currentPage is overwritten;
					// any exception, such as a position outside tips, is swallowed.
					tips[currentPage].setBackgroundResource(R.drawable.not_cur_sel);
					currentPage = position;
					tips[position].setBackgroundResource(R.drawable.cur_sel);
					nCurItem=position;
					setModelInfo();
				} catch (Exception e) {}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				curP.x =event.getX();
				curP.y =event.getY();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downP.x = event.getX();
					downP.y = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					// a release without movement counts as a tap on the item
					if(downP.x==curP.x && downP.y==curP.y){
						itemclick();
						return true;
					}
				}
				// While connected, every touch is consumed, which stops swiping; when offline,
				// false lets the pager scroll.
				return Constant.CarRecordContant.bConnected;
			}
		});
		onLoadItem();
	}
	private void getDevice() {
	}
	public void DownLoadDevicePic(){
		// If no shared device list exists, an empty one is created and the loop below does
		// nothing.
		if(Constant.CarRecordContant.mDeviceData==null){
			Constant.CarRecordContant.mDeviceData = new ArrayList<DeviceInfo>();
			Constant.CarRecordContant.mDeviceData.clear();
		}
		Configuration conf = getResources().getConfiguration();
		for(int i=0;i<Constant.CarRecordContant.mDeviceData.size();i++){
			String strUrl = Constant.CarRecordContant.mDeviceData.get(i).get_cnhelp();
			String strPath = Constant.CarRecordContant.mDeviceData.get(i).get_cnhelp_local();
			String iconUrl = Constant.CarRecordContant.mDeviceData.get(i).get_icon();
			String iconPath= Constant.CarRecordContant.mDeviceData.get(i).get_icon_local();
			// An English locale switches to the English help URL and path, and any other language
			// keeps the cn pair; icons do not depend on locale.
			if(conf.locale != null && Locale.ENGLISH.getLanguage().equals(conf.locale.getLanguage())){
				strUrl = Constant.CarRecordContant.mDeviceData.get(i).get_enhelp();
				strPath= Constant.CarRecordContant.mDeviceData.get(i).get_enhelp_local();
			}
			// A file is fetched only when both its URL and its local path are present.
			if(strUrl!=null&&strPath!=null) DownFile(strUrl,strPath);
			if(iconUrl!=null&&iconPath!=null) DownFile(iconUrl,iconPath);
		}
	}
	/**
	 * Downloads on a new thread with xUtils HttpUtils to strFileName; each success posts
	 * DownDevicePicFinish, so the pager is rebuilt once per finished file, while failures post
	 * nothing.
	 */
	public  void DownFile(final String strUrl,final String strFileName){
		if(strUrl!=null){
			try {
				// Creates CONFIG_ICONPATH before the thread starts; the target path itself is
				// whatever the caller passes.
				FileUtils.makeDir(Constant.CarRecordContant.CONFIG_ICONPATH);
				new Thread(){
					@Override
					public void run() {
						HttpUtils http=new HttpUtils();
						http.download(strUrl, strFileName, new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								EventBus.getDefault().post(new BusEvent("DownDevicePicFinish"));
							}
							@Override
							public void onFailure(HttpException error, String msg) {
							}
						});

					}
				}.start();

			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}


	/**
	 * Appends one dot per image to tipsBox with 5 px side margins and highlights currentPage. It
	 * never clears tipsBox, so a caller that rebuilds must call removeAllViews first.
	 */
	private void  initPoint(){
		tips = new ImageView[images.size()];
		for(int i=0;i<tips.length;i++){
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = lp.rightMargin = 5;
			imageView.setLayoutParams(lp);
			imageView.setBackgroundResource(i==currentPage ? R.drawable.cur_sel : R.drawable.not_cur_sel);
			tips[i] = imageView;
			tipsBox.addView(imageView);
		}
	}
	void setModelInfo(){
		// Skipped once right after a got_sys_info match; the flag is reset below either way, so
		// later calls run.
		if(!bconnect_set){
			images.get(nCurItem).getObjectName();
			getResources().getString(R.string.device_mc);
		}
		bconnect_set = false;
	}
	private String getSSID(){
		WifiInfo wifiInfo = NetUtil.checkWifiSsd(getActivity());
		// Returns null when NetUtil reports no Wi-Fi info; callers treat null as not connected.
		return wifiInfo==null?null:wifiInfo.getSSID();
	}
	/**
	 * Acts only when the shared flag says connected, an SSID is readable and Wi-Fi reports
	 * connected; otherwise a tap does nothing. It starts TCPCommService, then either sleeps 500 ms
	 * on the UI thread and opens video, or calls NoticeLive while a download runs.
	 */
	void itemclick(){
		if(Constant.CarRecordContant.bConnected  && getSSID()!=null && NetUtil.checkWifiIsConnect(getActivity())){
			Log.e(TAG, "TCPCommService isTcpCommRunning: "+TCPCommService.isTcpCommRunning());
			Log.e(TAG, "start TCPCommService");
			getActivity().getApplicationContext().startService(new Intent().setClass(getActivity().getApplicationContext(), TCPCommService.class));

			if(!Downning()){
				try {Thread.sleep(500);} catch (InterruptedException e1) {e1.printStackTrace();}
				MeHomeService.startDefault(getActivity(), IjkVideoActivity.class);
			}else{
				NoticeLive();
			}
		}
	}

	/**
	 * Sets the badge text, the text colour from a ColorStateList resource, and the background
	 * drawable.
	 */
	private void setOnlineText(String s,int ResId,int ResId1){
		 Resources resource =getActivity().getResources();
		 isonline.setText(s);
		 ColorStateList txt_red = resource.getColorStateList(ResId);
		 isonline.setTextColor(txt_red);
		 isonline.setBackgroundDrawable(resource.getDrawable(ResId1));
	}
	/**
	 * Connected with a readable SSID: online badge and SSID shown, dots and help hidden. Connected
	 * without an SSID: nothing changes. Not connected: offline badge, a select-device prompt, dots
	 * and help shown. Any exception is swallowed.
	 */
	void initNetView() {
		try{
			if(Constant.CarRecordContant.bConnected){
				String strSsidGetNew =getSSID();
				if(strSsidGetNew!=null){
					setOnlineText(online,R.color.white,R.drawable.bg_statec);
					if(NetUtil.checkWifiIsConnect(getActivity())){
						Log.e(TAG, "TCPCommService isTcpCommRunning: "+TCPCommService.isTcpCommRunning());

						Log.e(TAG, "start TCPCommService");
						getActivity().getApplicationContext().startService(new Intent().setClass(getActivity().getApplicationContext(), TCPCommService.class));

						tvdevice_ssid.setText(StringUtil.formatSSID(strSsidGetNew));
						getResources().getString(R.string.device_mc);
						Log.e(TAG, "----TCPCommService.ProductModel: " + TCPCommService.ProductModel);
					}else{
						tvdevice_ssid.setText(getResources().getString(R.string.sel_device));
						viewPager.setClickable(true);
						setModelInfo();
					}
					// Applies after both branches above, so the pager ends non-clickable whenever
					// an SSID is present.
					if(viewPager!=null) viewPager.setClickable(false);
					if(tipsBox!=null) tipsBox.setVisibility(View.INVISIBLE);
					if(help_parent!=null)help_parent.setVisibility(View.GONE);
				}
			}else{
				setOnlineText(offline,R.color.lightOrange,R.drawable.bg_state);
				tvdevice_ssid.setText(getResources().getString(R.string.sel_device));
				viewPager.setClickable(true);
				if(tipsBox!=null) tipsBox.setVisibility(View.VISIBLE);
				if(help_parent!=null) help_parent.setVisibility(View.VISIBLE);
				setModelInfo();
			}
		}catch (Exception e){
		}
	}

	/**
	 * EventBus calls this on the main thread for each posted BusEvent; it picks the branch by
	 * case-insensitive text, and most branches just redraw through onLoadItem.
	 */
	public void onEventMainThread(BusEvent event) {
		Log.e(TAG, "----"+event.getText());
		if(event.getText().equalsIgnoreCase("wificonnected")){
			if(dialog!=null && dialog.isShowing()) dialog.dismiss();
			onLoadItem();
			if(bSelect){
				bSelect =false;
				if(!Downning()){
					MeHomeService.startDefault(getActivity(), IjkVideoActivity.class);
				}else{
					 NoticeLive();
				}
			}
		}else if(event.getText().equalsIgnoreCase("wifidisconnected")){
			// Clears the shared video list on disconnect, before the status is redrawn.
			Constant.CarRecordContant.mVideoInfo.clear();
			onLoadItem();
		}else if(event.getText().equalsIgnoreCase("AllDownComplete")){
			MeHomeService.CancelNoti(getActivity());
		}else if(event.getText().equalsIgnoreCase("isRunning")){
			MeHomeService.setNotiType();
		}else if(event.getText().equalsIgnoreCase("isNotRunning")){
			MeHomeService.CancelNoti(getActivity());
		}else if(event.getText().equalsIgnoreCase("DeviceListChange")){
			onLoadItem();
		}else if(event.getText().equalsIgnoreCase("wifistatechange")){
			onLoadItem();
		}else if(event.getText().equalsIgnoreCase("Message_SharedPerence_Devices_Update")){
			onLoadItem();
		}else if(event.getText().equalsIgnoreCase("got_sys_info")||event.getText().equalsIgnoreCase("got_sys_info_2")){
			String strModel =event.getModel();
			Log.e(TAG, "----event.getModel():"+strModel);
			// Selects the first entry whose object name is a substring of the reported model; for
			// example, names [A, B] with model "xB1" select index 1. A blank model is ignored.
			if(strModel!=null && !strModel.trim().equalsIgnoreCase("")){
				if(tvdevice_name!=null){
					getResources().getString(R.string.device_mc);
					bconnect_set=true;
					int i=0;
					for(DeviceInfo di:images){
						String deviceName=di.getObjectName();
						if(strModel.contains(deviceName)){
							viewPager.setCurrentItem(i);
							nCurItem=i;
							return;
						}
						i++;
					}
				}
			}
		}else if(event.getText().equalsIgnoreCase("DownDevicePicFinish")){
			// Rebuilds the pager from the shared device list. An entry with an existing local icon
			// file is kept; without one, it is kept only if its name contains mc1, mc2, mc3 or
			// mc6, with a bundled drawable as its icon. Other entries are dropped.
			if(Constant.CarRecordContant.mDeviceData!=null) {
				currentPage = viewPager.getCurrentItem();
				images.clear();
				for (DeviceInfo deviceInfo : Constant.CarRecordContant.mDeviceData) {
					File f = new File(deviceInfo.get_icon_local());
					if (f.exists()) images.add(deviceInfo);
					else {
						String name = deviceInfo.get_name().toLowerCase();
						if (name.contains("mc1")) {
							deviceInfo.set_icon_local("drawable://2130837712");
							images.add(deviceInfo);
						}else if (name.contains("mc2")) {
							deviceInfo.set_icon_local("drawable://2130837712");
							images.add(deviceInfo);
						}else if (name.contains("mc3")) {
							deviceInfo.set_icon_local("drawable://2130837713");
							images.add(deviceInfo);
						}else if (name.contains("mc6")) {
							deviceInfo.set_icon_local("drawable://2130837716");
							images.add(deviceInfo);
						}

					}
				}
				// The old dots are removed first, because initPoint only appends.
				tipsBox.removeAllViews();
				initPoint();
				PagerAdapter adapter = new PagerAdapter(getActivity(), images);
				viewPager.setAdapter(adapter);
				// For example, page 2 is restored only when at least 3 entries remain; otherwise
				// the new adapter's default page shows.
				if(images.size()>currentPage) viewPager.setCurrentItem(currentPage);
			}
		}
	}
	/**
	 * Stops two services by action name, then kills this app's own process, so nothing after the
	 * call runs.
	 */
	void KillMySelful(){
		VLCApplication.getAppContext().stopService(new Intent("zzService"));
		VLCApplication.getAppContext().stopService(new Intent("MeHomeService"));
		int nPid=android.os.Process.myPid();
		android.os.Process.killProcess(nPid);
	}
	void Clean(){
		try{
			// Runs only when no download is active: it empties and nulls the shared lists, then
			// ends the process. Downning recreates mVideoInfo when it is null.
			if(!Downning()){
				if(Constant.CarRecordContant.mVideoInfo != null){
					Constant.CarRecordContant.mVideoInfo.clear();
					Constant.CarRecordContant.mVideoInfo = null;
				}

				if(Constant.CarRecordContant.VideoTotalTime != null){
					Constant.CarRecordContant.VideoTotalTime.clear();
					Constant.CarRecordContant.VideoTotalTime =null;
				}

				if(Constant.CarRecordContant.VideoTimeRange !=null){
					Constant.CarRecordContant.VideoTimeRange.clear();
					Constant.CarRecordContant.VideoTimeRange =null;
				}

				if(Constant.CarRecordContant.CuteList != null){
					Constant.CarRecordContant.CuteList .clear();
					Constant.CarRecordContant.CuteList = null;
				}

				if(Constant.CarRecordContant.CombineList != null){
					Constant.CarRecordContant.CombineList .clear();
					Constant.CarRecordContant.CombineList = null;
				}
				KillMySelful();
			}
		}catch (Exception e){}
	}

	@Override
	public void onResume(){
		super.onResume();
		try{
			System.gc();
			onLoadItem();
		}catch (Exception e){}
	}



	@Override
	public void onPause(){
		bSelect=false;
		// Cleared on pause, so a wificonnected event after the user returns does not open video
		// unasked.
		super.onPause();
	}

	@Override
    public void onDestroy(){
        // Clean and the notification cancel run only when VLCApplication reports the app is not on
        // top.
        super.onDestroy();
		// Pairs with the registration in initBroadcast; the bus and the binding pair with initData.
		getActivity().unregisterReceiver(receiver);
		EventBus.getDefault().unregister(this);
		getActivity().getApplicationContext().unbindService(mTCPService);
		bconnect_set = false;
		if(!VLCApplication.isAppCurrentTop()){
			MeHomeService.CancelNoti(getActivity());
			Clean();
		}
    }

	/**
	 * On all_down_complete, it checks for downloads off the main thread and posts AllDownComplete
	 * only if none are running; the bus then cancels the notification on the main thread.
	 */
	private  BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            if("all_down_complete".equals(action)){
				new Thread(){
					@Override
					public void run() {
						try{
							if(!Downning()){
								EventBus.getDefault().post(new BusEvent("AllDownComplete"));
							}
						}catch (Exception e){}
					}
				}.start();
            }
        }
    };
    private void initBroadcast(){
        IntentFilter filter = new IntentFilter();
		filter.addAction("all_down_complete");
        getActivity().registerReceiver(receiver, filter);
    }
	/**
	 * Returns true if any shared entry has isRunning set. If the list was null, it creates an
	 * empty one and returns false.
	 */
	public boolean Downning(){
		boolean bHaveDown=false;
		if(Constant.CarRecordContant.mVideoInfo==null)
		{
			Constant.CarRecordContant.mVideoInfo = new ArrayList<>();
			Constant.CarRecordContant.mVideoInfo.clear();
		}
		for(int i=0;i<Constant.CarRecordContant.mVideoInfo.size();i++){
			boolean bRunning = Constant.CarRecordContant.mVideoInfo.get(i).isRunning;
			if(bRunning){
				bHaveDown=true;
				break;
			}
		}
		return bHaveDown;
	}

	private void onLoadItem(){
		initNetView();
	}

	/**
	 * OK marks every download not running, cancels the notification and opens video; Cancel does
	 * nothing. The dialog is not kept in the dialog field, so the wificonnected dismiss never
	 * closes it.
	 */
	private void NoticeLive(){
		AlertDialog tmpDlg = new AlertDialog.Builder(getActivity())
				.setTitle(getResources().getString(R.string.notice))
				.setMessage(getResources().getString(R.string.notice_down_live))
				.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(Constant.CarRecordContant.mVideoInfo != null){
							for(int i=0;i<Constant.CarRecordContant.mVideoInfo.size();i++){
								Constant.CarRecordContant.mVideoInfo.get(i).isRunning=false;
							}
							MeHomeService.CancelNoti(getActivity());
							MeHomeService.startDefault(getActivity(), IjkVideoActivity.class);
						}
					}
				})
				.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				})
				.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.help_parent:
			// Waits 1 s on a background thread, then opens the guide with the selected index; any
			// exception, such as getActivity() returning null after detach, is swallowed.
			new Thread(){
				@Override
				public void run() {
						try {
							System.gc();
							Thread.sleep(1000);
							Intent intent = new Intent(getActivity(),Connect_Guid_Activity.class);
							intent.putExtra("currentIndex",nCurItem);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
							getActivity().startActivity(intent);
						} catch (Exception e) {}
				}
			}.start();

			
			break;
		case R.id.isonline:
			// Uses the same download check as itemclick but without the SSID or Wi-Fi checks; when
			// offline, it opens the system Wi-Fi settings instead.
			if(Constant.CarRecordContant.bConnected){
				if(!Downning()){
					try {Thread.sleep(500);} catch (InterruptedException e1) {e1.printStackTrace();}
					MeHomeService.startDefault(getActivity(), IjkVideoActivity.class);
				}else{
					NoticeLive();
				}
			}else{
				Intent intentwifi = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
				startActivity(intentwifi);
			}
			break;
		default:
			break;
	}
}}
