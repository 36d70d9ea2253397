/*
 * Sets up the app process for a dashcam-style client. At startup it records the screen size,
 * creates a single-thread executor, registers with the WeChat SDK, initialises the map SDK, starts
 * zzService, applies any saved locale, publishes itself as a static singleton, listens for Wi-Fi
 * changes and configures the image loader. Wi-Fi connection state lives in the static fields
 * Constant.CarRecordContant.bConnected and mVideoInfo. Changes are announced as BusEvent
 * "wificonnected" or "wifistatechange" on the default EventBus. instance must be set before the
 * receiver and the first state check run, because both pass it to MeHomeService.CancelNoti.
 */
package org.videolan.libvlc;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.service.MeHomeService;
import com.lanbetro.tv.Carcam.service.zzService;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VLCApplication extends Application {

    
	public final int db_qq = 39;
	public final int db_sina=38;
	
	
	/**
	 * Some of these request codes share values with each other and with the codes below:
	 * mode_Wechat_auth_success and third_weibo are both 54, and mode_check_mehomeApp_version and
	 * qqdownImage are both 56. A bare number alone therefore does not tell which group it came
	 * from.
	 */
	public final int mode_pwd = 45;
	public final int mode_vc = 46;
	public final int mode_login = 41;
	public final int mode_register = 42;
	public final int mode_sendMsg = 43;
	public final int mode_download_gps_json = 50;
	public final int mode_download_gps_data = 51;
	public final int mode_qq_auth_success = 53;
	public final int mode_Wechat_auth_success = 54;
	public final int mode_check_mehomeApp_version = 56;
	public final int mode_get_gps_success = 57;
	public final int mode_update_firmware_success = 58;
    public final String if_third_login = "third_login";//第三方登录由qq或者微信跳转过来的标识
    public final String third_type_key = "third_key_type";
    public final int third_weibo = 54;
    public final int third_qq = 55;
	
	public final int qqdownImage = 56;
	public final int SINAdownImage = 57;
	public final int MehomeownImage = 58;
    /**
     * These stay zero until onCreate copies them from the display metrics, and initImageLoader
     * reads WIDTH and HEIGHT.
     */
    public int WIDTH;
    public int HEIGHT;
    public float PIXEL_DENSITY;

	public static final String TAG = "VLC/VLCApplication";

	/**
	 * This is null until onCreate reaches the assignment, so the static getters return null before
	 * then.
	 */
	private static VLCApplication instance;
    
    /**
     * Shared across screens through the application object; the setter stores the given reference
     * as is.
     */
    private MachineBitmap gallery_default_bean;

	public MachineBitmap getGallery_default_bean() {
		return gallery_default_bean;
	}

	public void setGallery_default_bean(MachineBitmap gallery_default_bean) {
		this.gallery_default_bean = gallery_default_bean;
	}

	private List<MachineBitmap> imageList;
	public List<MachineBitmap> getImageList() {
		return imageList;
	}

	public void setImageList(List<MachineBitmap> imageList) {
		this.imageList = imageList;
	}
    
	/**
	 * Tasks submitted here run one at a time, in submission order; the getter returns null before
	 * onCreate.
	 */
	private ExecutorService zSingleThreadPool;
	public ExecutorService getzSingleThreadPool() {
		return zSingleThreadPool;
	}
	
	public final String qqAppID = "YOUR_QQ_APP_ID";
	public final String qqScope = "all";
	public final String WeChatAppID = "YOUR_WECHAT_APP_ID";
    
	public void onCreate() {
		super.onCreate();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		WIDTH = dm.widthPixels;
		HEIGHT = dm.heightPixels;
        PIXEL_DENSITY=dm.density;
		listShow=new ArrayList<ScanResult>();
		
		Log.d(TAG, "vlcApplication程序主入口");
		zSingleThreadPool = Executors.newSingleThreadExecutor();
		// The API object is used only to register the app ID and is not kept.
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, WeChatAppID, true);  	
		iwxapi.registerApp(WeChatAppID);			
		
		/***
		 * 初始化定位sdk，建议在Application中创建
		 */
		SDKInitializer.initialize(getApplicationContext());
		
		
		// This runs on every process start; if the service is already running, startService
		// delivers another start request to it.
		Intent ii = new Intent(this,zzService.class);
		startService(ii);
		
		// An empty stored value means no override, so the system locale stays in effect.
		String localeCode = PreferenceManager.getDefaultSharedPreferences(this).getString("set_locale", "");
		if (!localeCode.equals("")) {
			Locale locale;
			if (localeCode.equals("zh-TW"))
				locale = Locale.TRADITIONAL_CHINESE;
			else if (localeCode.startsWith("zh"))
				locale = Locale.CHINA;
			else if (localeCode.equals("pt-BR"))
				locale = new Locale("pt", "BR");
			else if (localeCode.equals("bn-IN") || localeCode.startsWith("bn"))
				locale = new Locale("bn", "IN");
			else
			{
				// For example, "en-US" matches none of the special cases, is cut at the dash to
				// "en", and becomes new Locale("en"). "bn" alone still maps to bn-IN through
				// startsWith.
				if (localeCode.contains("-"))
					localeCode = localeCode.substring(0, localeCode.indexOf('-'));
				locale = new Locale(localeCode);
			}
			// Both the JVM default and the base context's resources are updated, so strings
			// resolved afterwards use the chosen locale.
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		}
		instance = this;
		
		// The receiver is registered before the first state check, so a change that arrives
		// afterwards is not missed.
		registerReceiver();
		reInitConnectState();
		
		// 图片缓存加载
		initImageLoader();
		
	}
	
	/**
	 * This must run after WIDTH and HEIGHT are set, because they cap the size of decoded images
	 * kept in memory. The disk cache is limited to 50 MB and 100 files.
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCacheExtraOptions(WIDTH, HEIGHT)
				.threadPoolSize(8)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
				.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
				.imageDecoder(new BaseImageDecoder(true)).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(getApplicationContext(), 5 * 1000,
								30 * 1000)) // connectTimeout (5 s), readTimeout
											// (30 s)超时时间
				.writeDebugLogs().build();
		// ImageLoader is a process-wide singleton, so other code can display images only after
		// this init.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Derives the connection flag from the current SSID. A non-null SSID containing
	 * strSsidStartVLT or "M-" marks the device as connected. A non-null SSID that does not match
	 * leaves the state untouched. A null SSID resets it. Any exception is swallowed, so a failed
	 * lookup changes nothing.
	 */
	void reInitConnectState() {
		try {

			WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String strSsidGet = wifiInfo.getSSID();
			if (strSsidGet != null) 
			{
				// For example, an SSID of "\"M-1234\"" contains "M-", so the surrounding quotes
				// that Android adds do not affect the match.
				if ((strSsidGet.contains(strSsidStartVLT))
						|| strSsidGet.contains("M-")) 
				{
					Constant.CarRecordContant.bConnected = true;
					
					EventBus.getDefault().post(new BusEvent("wificonnected"));
					
				}

			} else 
			{
				Constant.CarRecordContant.bConnected = false;
				Constant.CarRecordContant.mVideoInfo.clear();
				MeHomeService.CancelNoti(instance);
				EventBus.getDefault().post(new BusEvent("wifistatechange"));
			}

		} catch (Exception e) {
		}
	}

	public ConnectionChangeReceiver myReceiver;
	/**
	 * The field is public and mutable; a new value takes effect at the next reInitConnectState
	 * call.
	 */
	public String strSsidStartVLT="护车狗i8-";
	/**
	 * Scan-result and Wi-Fi state broadcasts also wake the receiver, not only connectivity
	 * changes.
	 */
	private void registerReceiver() {

		IntentFilter ifilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		ifilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		ifilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		ifilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		myReceiver = new ConnectionChangeReceiver();
		registerReceiver(myReceiver, ifilter);
	}

	private void unregisterReceiver() {
		unregisterReceiver(myReceiver);
	}

	@Override
	public void onTerminate() {
		unregisterReceiver();
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.w(TAG, "System is running low on memory");

		// Drops the cached bitmaps held by the BitmapCache singleton to give memory back.
		BitmapCache.getInstance().clear();
	}

	public static Context getAppContext() {
		return instance;
	}
	
	public static VLCApplication getInstrance() {
		return instance;
	}

	/**
	 * Unlike getAppContext, this checks for null, so callers get null instead of an exception
	 * before onCreate.
	 */
	public static Resources getAppResources() {
		if(instance == null)
			return null;
		return instance.getResources();
	}
	
	/**
	 * This is an inner class, so it uses the outer application's getSystemService and its instance
	 * field.
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
	    	ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo info= manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			WifiManager mWifiManager=(WifiManager)getSystemService(Context.WIFI_SERVICE);
	        // Any wifi network that is not connected clears the connected flag and the video list,
	        // then says so once. The list is created first if null, so clear cannot throw here.
	        if(!info.isConnected()) {
	        	Log.e(TAG, "----网络不可以用");
	
	        	Constant.CarRecordContant.bConnected=false;
	        	
				if(Constant.CarRecordContant.mVideoInfo==null)
					Constant.CarRecordContant.mVideoInfo=new ArrayList<>();
					
				Constant.CarRecordContant.mVideoInfo.clear();
				MeHomeService.CancelNoti(instance);
				
				EventBus.getDefault().post(new BusEvent("wifistatechange"));
	        }else{
	        	Log.e(TAG, "----wifi 网络可以用");		
				// "wifistatechange" is posted before the re-check, so subscribers may then also
				// receive "wificonnected" for the same broadcast. Nothing is posted while Wi-Fi is
				// enabling or disabling.
				if(mWifiManager.getWifiState()==WifiManager.WIFI_STATE_ENABLED){
					EventBus.getDefault().post(new BusEvent("wifistatechange"));
					reInitConnectState();
				}
	        }
		}
	
	}

	/**
	 * onCreate replaces this with a fresh empty list; the initializer only covers the time before
	 * onCreate runs.
	 */
	public List<ScanResult> listShow=new ArrayList<ScanResult>();

	public static boolean isAppCurrentTop(){
    	ActivityManager am = (ActivityManager)VLCApplication.getAppContext().getSystemService (ACTIVITY_SERVICE);  
		// Only the single foreground task is fetched, and the app counts as on top when that
		// task's activity class is under com.lanbetro.tv.Carcam. This fails if called before
		// instance is set.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1); 
		return list.get(0).topActivity.getClassName().contains("com.lanbetro.tv.Carcam");
	}

}
