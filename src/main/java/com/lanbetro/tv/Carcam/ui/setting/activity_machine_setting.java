/*
 * Shows the camera-recorder settings screen: it binds to TCPCommService through the TCPService
 * connection and sends configuration commands through getmTCPCommService() when rows, switches,
 * the spinner or the volume bar are used. Replies come back as BusEvent objects on
 * onEventMainThread, which turns reply codes into toasts. On each resume while connected, an ini
 * file is downloaded from the device and parsed, and its funcset values are saved in preferences.
 * The saved values then decide which setting rows are visible and what state each toggle shows.
 * The click listeners read those same saved values, and write them back only after a send
 * succeeds. initData registers on EventBus and binds the service, and onDestroy reverses both.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.VALRAVIA.Carcam.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.activity_connect_auth_identycode;
import com.lanbetro.tv.Carcam.ui.base.BaseActivity;
import com.lanbetro.tv.Carcam.ui.base.BindView;
import com.lanbetro.tv.Carcam.ui.download.activity_TF_manager;
import com.lanbetro.tv.Carcam.ui.setting.adapter.Lvdapter;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.ini4j.InvalidFileFormatException;
import org.ini4j.Wini;

public class activity_machine_setting extends BaseActivity
{
	private final String	TAG						= "activity_machine_setting";
	@BindView(id = R.id.nameTv)
	private TextView tv_machine_name;
	@BindView(id = R.id.switch_park_monitor)
	private CheckBox switch_park_monitor;
	@BindView(id = R.id.ssidRl)
	private RelativeLayout rl_ssid;
	@BindView(id = R.id.container_sd_container)
	private RelativeLayout sdRl;
	@BindView(id = R.id.timeRl)
	private RelativeLayout rl_time;
	@BindView(id = R.id.switch_xunfei)
	private CheckBox XunfeiSwitch;
	@BindView(id = R.id.resetGusRl)
	private RelativeLayout gestrueRl;
	@BindView(id = R.id.volume_seekBar)
	private SeekBar vol_seekbar;
	@BindView(id = R.id.spinner_interval)
	private Spinner spinner;
	@BindView(id = R.id.lv)
	private ListView lv;
	@BindView(id = R.id.titleTv)
	private TextView title;
	@BindView(id = R.id.new_hw_indicator)
	private ImageView new_hw_indicator;
	@BindView(id = R.id.container_resolution_container)
	private RelativeLayout container_resolution_container;
	@BindView(id = R.id.container_language)
	private RelativeLayout container_language;
	@BindView(id = R.id.container_voice_container)
	private RelativeLayout container_voice_container;
	@BindView(id = R.id.container_Xunfei_container_container)
	private RelativeLayout container_Xunfei_container_container;
	@BindView(id = R.id.container_parkMonitor_container_container)
	private RelativeLayout container_parkMonitor_container_container;
	@BindView(id = R.id.container_parkTimeInterval_container_container)
	private RelativeLayout container_parkTimeInterval_container_container;
	@BindView(id = R.id.container_volum_container)
	private RelativeLayout container_volum_container;
	@BindView(id = R.id.container_sensible_container)
	private RelativeLayout container_sensible_container;
	private PreferencesUtil preferencesUtil;
	/**
	 * Used both as the connection object for bindService/unbindService and as the source of the
	 * command sender; getmTCPCommService() is null-checked everywhere, so a click made before
	 * binding completes sends nothing.
	 */
	private TCPService TCPService;
	/**
	 * These listeners are created in initData and handed to the Lvdapter, so clicks on list rows
	 * run this activity's code and see its fields.
	 */
	private snapshot_associate_video_Listener snapshot_associate_video_listener;
	private audiorecord_Listener audiorecord_listener;
	private connectauth_listener connectauthlistener;
	private vol_seekbar_changeListener vol_change_Listener;
	/**
	 * Localized setting names resolved in initData and passed to processCommandReply together with
	 * the matching reply in onEventMainThread.
	 */
	private String volume;
	private String related_vedio;
	private String record_volume;
	private String verify_connect;
	private Dialog dialog;
	private Lvdapter adapter;
	/**
	 * Set once in initData from the stored "hv" value; while true, the list rows and row toggles
	 * open the low-version dialog instead of sending anything.
	 */
	private boolean ifVersionTooSHITlow=false;
	private String targetSSID;
	/**
	 * Holds the stored "xunfeivoicewakeup" value; getIniInfo reloads it before setting
	 * XunfeiSwitch.
	 */
	private String res_mode;
	/**
	 * Message code that processCommandReply posts with a 2000 ms delay after a successful command.
	 */
	private final int killDialog=9876;
	/**
	 * Created on the UI thread, so handleMessage runs there too; the finally block clears dialog
	 * even if dismiss throws, so later code never sees a stale dialog.
	 */
	private Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case killDialog:
					try
					{
						if(dialog!=null&&dialog.isShowing())
						{
							dialog.dismiss();
						}
					}
					catch(Exception e)
					{
						Log.e(TAG,e.toString());
					}
					finally
					{
						dialog=null;
					}

					break;
			}
		}
	};
	/**
	 * Skips the first spinner selection callback, which setAdapter triggers without user action;
	 * otherwise opening the screen would send interval 1 to the device.
	 */
	private boolean ifFirst=true;
	/**
	 * Records the last flag that setXunfeiLevel or setMonitor sent successfully.
	 */
	private int temp_level=0;

	@Override
	public void setRootView()
	{
		setContentView(R.layout.activity_machine_setting);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		finish();
	}

	@Override
	public void initData()
	{
		super.initData();

		// Must be created before anything below, because the volume restore, zInit and
		// checkIfCanUpdateHw all read preferences through it.
		preferencesUtil=new PreferencesUtil(this);
		/*
		 * 初始化数据,获取已经连接的wifi
		 */
		String ssid=NetUtil.getSSID(this);
		if(!StringUtil.isEmpty(ssid))
		{
			// The connected SSID may come wrapped in double quotes, as "\"CAM\""; they are
			// stripped so the name shows as CAM.
			if(ssid.contains("\""))
			{
				ssid=ssid.replaceAll("\"","");
			}
			tv_machine_name.setText(ssid);
		}
		rl_ssid.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showActivity(activity_machine_setting.this,activity_mac.class);
			}
		});
		sdRl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showActivity(activity_machine_setting.this,activity_TF_manager.class);
			}
		});
		rl_time.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With no bound service the click does nothing; otherwise the boolean from the
				// send picks the success (1) or failure (0) toast.
				if(TCPService.getmTCPCommService()!=null)
				{
					if(TCPService.getmTCPCommService().updateSystimetoCarcam())
					{
						processCommandReply(1,"时间");
					}
					else
					{
						processCommandReply(0,"时间");
					}
				}
			}
		});
		gestrueRl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(TCPService.getmTCPCommService()!=null)
				{
					// Unlike the other config sends, this passes only the command id and no value.
					if(TCPService.getmTCPCommService().SendConfigToCarcam(28683))
					{
						processCommandReply(1,"手势感应");
					}
					else
					{
						processCommandReply(0,"手势感应");
					}
				}
			}
		});
		container_sensible_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActivity(activity_machine_setting.this,activity_impact_sensible.class);
			}
		});
		/*
		 * 初始化音量seekbar
		 */
		vol_seekbar.setOnSeekBarChangeListener(new vol_seekbar_changeListener());
		String vol=preferencesUtil.getString("volume",null);
		if(!StringUtil.isEmpty(vol))
		{
			// Stored volume is in device units and the bar works in units of 5: a stored "3" gives
			// progress 15. onStopTrackingTouch divides by 5 to go back.
			vol_seekbar.setProgress(Integer.parseInt(vol)*5);
		}
		checkIfCanUpdateHw();
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent,View view,int position,long id)
			{
				Log.e(TAG,"spinner onItemSelected : "+position);
				if (!ifFirst)
				{
					// Spinner positions start at 0 but the device interval starts at 1, so
					// position 2 sends 3; getIniInfo applies the reverse offset.
					setInterval(position+1);
				}
				ifFirst=false;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
		/*
		 * 初始化下拉列表,发送命令保存
		 */
		ArrayAdapter<CharSequence> spinneradapter=ArrayAdapter
				.createFromResource(this,R.array.park_monitor_interval,android.R.layout.simple_dropdown_item_1line);
		spinner.setAdapter(spinneradapter);

		/*
		 * 设置标题
		 */
		title.setText(getString(R.string.machine_setting));

		/*
		 * 初始化省略的字符串
		 */
		Resources res=getResources();
		volume=res.getString(R.string.volume);
		related_vedio=res.getString(R.string.related_vedio);
		record_volume=res.getString(R.string.record_volume);
		verify_connect=res.getString(R.string.verify_connect);
		/*
		 *获取待连接摄像头wifi名称
		 */
		targetSSID=getIntent().getExtras().getString("ssid");
		Log.e(TAG,"获得的ssid ::: "+targetSSID);
		/*
		 *获取语音唤醒状态
		 */
		res_mode=preferencesUtil.getString("xunfeivoicewakeup",null);

		XunfeiSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// CheckBox toggles itself before the click listener runs, so isChecked already
				// holds the new state that should be sent.
				if(XunfeiSwitch.isChecked()==true) {
					setXunfeiLevel(1);
				}else {
					setXunfeiLevel(0);
				}
			}
		});
		switch_park_monitor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(switch_park_monitor.isChecked()) {
					setMonitor(1);
				}else {
					setMonitor(0);
				}
			}
		});


		// zInit may start the identity-code screen and call finish, but finish does not return
		// here, so the rest of initData still runs.
		zInit();
		Log.e(TAG,"记录仪连接状态 ："+Constant.CarRecordContant.bConnected);
		// bConnected is a shared static flag; if it is false on entry, the connect prompt is shown
		// at once.
		if(!Constant.CarRecordContant.bConnected)
		{
			showDialog();
		}
		String hv=getSharedPreferences("zzService",Activity.MODE_PRIVATE).getString("hv", null);
		ifVersionTooSHITlow=ifVersionTooLow(hv);
		// EventBus registration and service binding here are undone in onDestroy; the connection
		// object must exist before goBind passes it to bindService.
		EventBus.getDefault().register(this);
		TCPService=new TCPService();
		goBind();
		snapshot_associate_video_listener=new snapshot_associate_video_Listener();
		audiorecord_listener=new audiorecord_Listener();
		connectauthlistener=new connectauth_listener();
		vol_change_Listener=new vol_seekbar_changeListener();
		// The adapter is built after the four listeners so each row can be given its callback
		// before the list is attached.
		adapter=new Lvdapter(this);
		adapter.setAudiorecord_listener(audiorecord_listener);
		adapter.setSnapshot_associate_video_listener(snapshot_associate_video_listener);
		adapter.setConnectauthlistener(connectauthlistener);
		adapter.setVol_change_Listener(vol_change_Listener);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new lv_item_click_listener());
	}

	/*
	 * 检查是否能够更新
	 */
	private void checkIfCanUpdateHw()
	{
		// The latest known version is kept in the app preferences under a key built from the
		// model: an md of "X1" gives "key_X1_hardVersion". The current version is "hv" in the
		// zzService preferences. Without md the indicator is left as it is.
		SharedPreferences sp_about_update=preferencesUtil.getPreferences();
		SharedPreferences sp=getSharedPreferences("zzService",Activity.MODE_PRIVATE);
		String md=sp.getString("md",null);
		if(md!=null)
		{
			showOrHideNewHWIndicator(sp_about_update.getString("key_"+md+"_hardVersion",null),sp.getString("hv","UnKnow"));
		}
	}

	/*
	 *设置摄像头语音唤醒
	 */
	private void setXunfeiLevel(int flag) {
		// A failed send is treated as a lost connection and shows the connect prompt; with no
		// bound service nothing happens.
		if (TCPService.getmTCPCommService()!=null) {
			if (TCPService.getmTCPCommService().SendConfigToCarcam(28943,flag)) {
				temp_level=flag;
			} else {
				showDialog();
			}
		}
	}
/*
 * 设置摄像头停车监控
 */

	private void setMonitor(int x) {
		if (TCPService.getmTCPCommService()!=null) {
			if (TCPService.getmTCPCommService().SendConfigToCarcam(28689,x)) {
				temp_level=x;
			} else {
				showDialog();
			}
		}
	}
/*
设置停车监控的间隔时间
 */


	private void setInterval(int minite)
	{
		if(TCPService.getmTCPCommService()!=null)
		{
			// Only failure is handled here; success is reported when the device reply arrives in
			// onEventMainThread.
			if(!TCPService.getmTCPCommService().SendConfigToCarcam(28691,minite))
			{
				/*
				 * 如果发送命令失败提示摄像头断了
				 */
				showDialog();
			}
		}
	}

	/**
	 * Opens the resolution screen only while connected, and otherwise shows the connect prompt, as
	 * setting_language does.
	 */
	public void resolution_command(View v) {
		if(!Constant.CarRecordContant.bConnected)
		{
			/*
			 * 显示连接提示框
			 */
			showDialog();
		}else {
			showActivity(activity_machine_setting.this,activity_resolution.class);
		}
	}
	public void XunfeiCommand(View v) {

	}
	public void voice_command(View v) {

	}
	public void ParkMonitorCommand(View v) {

	}

	private void zInit()
	{
		/*
		 * 判断是否需要验证码
		 */
		boolean need=preferencesUtil.getBoolean("Identi_Code_Need",false);
		// When the stored flag says an identity code is required, this screen is replaced by the
		// code-entry screen.
		if(need)
		{
			showActivity(activity_machine_setting.this,activity_connect_auth_identycode.class);
			finish();
		}
	}

	/*
	 * 判断版本是否过低
	 */
	private boolean ifVersionTooLow(String hv)
	{
		// Decides from the characters at index 2 and 3. A null hv gives false. For "ab20", index 2
		// '2' is above '1', so false. For "ab15", index 2 is '1' and index 3 '5' reaches '5', so
		// false. For "ab14" the result is true, and for "ab09", with index 2 below '1', it is
		// true.
		boolean result=true;
		if(hv==null)
		{
			return false;
		}
		else
		{
			char[] hvs=hv.toCharArray();
			if(hvs[2]>='1')
			{
				if(hvs[2]=='1')
				{
					return hvs[3]>='5'?false : true;
				}
				return false;
			}

		}
		return result;
	}

	/*
	 * 接收消息
	 */
	public void onEventMainThread(BusEvent event)
	{
		Log.e(TAG,event.getText()+" : "+event.getCommandreply());
		if(event.getText().equalsIgnoreCase("setfunc_playvolume_reply"))
		{
			processCommandReply(event.getCommandreply(),volume);
		}
		else if(event.getText().equalsIgnoreCase("setfunc_snapshot_associate_video_reply"))
		{
			processCommandReply(event.getCommandreply(),related_vedio);
		}
		else if(event.getText().equalsIgnoreCase("setfunc_audiorecord_reply"))
		{
			processCommandReply(event.getCommandreply(),record_volume);
		}
		else if(event.getText().equalsIgnoreCase("setfunc_connect_auth_reply"))
		{
			processCommandReply(event.getCommandreply(),verify_connect);
		}else {
			if (event.getText().equals("setfunc_xunfei_reply")) {
				Log.e(TAG,event.getCommandreply()+"");
				if (event.getCommandreply()==0) {
					Log.e(TAG,"set fail");
					Toast.makeText(this,R.string.set_fail,Toast.LENGTH_SHORT).show();
				}else if (event.getCommandreply()==1) {
					Log.e(TAG,"set sucess");
					Toast.makeText(this,R.string.set_success,Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
		if(event.getText().equalsIgnoreCase("setfunc_parking_monitor_cfg_reply"))
		{
			Log.e(TAG,event.getCommandreply()+"");
			if(event.getCommandreply()==0)
			{
				Log.e(TAG,"set fail");
				Toast.makeText(this,R.string.set_fail,Toast.LENGTH_SHORT).show();
			}
			else if(event.getCommandreply()==1)
			{
				Log.e(TAG,"set sucess");
				Toast.makeText(this,R.string.set_success,Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if(event.getText().equalsIgnoreCase("setfunc_parking_monitor_time_threshold_cfg_reply"))
		{
			Log.e(TAG,event.getCommandreply()+"");
			if(event.getCommandreply()==0)
			{
				Log.e(TAG,"set fail");
				Toast.makeText(this,R.string.set_fail,Toast.LENGTH_SHORT).show();
			}
			else if(event.getCommandreply()==1)
			{
				Log.e(TAG,"set sucess");
				Toast.makeText(this,R.string.set_success,Toast.LENGTH_SHORT).show();
			}
		}
	}



	/*
	 * 根据不同的模式显示不同的提示信息
	 */
	private void processCommandReply(int mode,String msg)
	{
		// Any prompt still on screen is closed first so the toast for this reply replaces it.
		if(dialog!=null&&dialog.isShowing())
		{
			dialog.dismiss();
		}
		switch (mode)
		{
			case 0:
				/*
				 * 命令设置失败
				 */
				Toast.makeText(this,R.string.set_fail,Toast.LENGTH_SHORT).show();
				break;

			case 1:
				/*
				 * 命令设置成功
				 */
				Toast.makeText(this,R.string.set_success,Toast.LENGTH_SHORT).show();
				// Success also posts killDialog, so a dialog opened within the next 2 s is
				// dismissed and the field is cleared.
				handler.sendEmptyMessageDelayed(killDialog,2000);
				break;

			case 2:
				/*
				 * 设置的命令不支持
				 */
				Toast.makeText(this,R.string.set_nothisfunc,Toast.LENGTH_SHORT).show();
				break;
			default:
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregistering stops EventBus from delivering to a destroyed activity. Removing messages
		// drops a pending killDialog, and unbinding releases the service bound in goBind.
		EventBus.getDefault().unregister(this);
		handler.removeCallbacksAndMessages(null);
		unbindService(TCPService);
	}

	private void goBind()
	{
		// BIND_AUTO_CREATE starts the service if it is not yet running; TCPService receives the
		// binder when the connection completes.
		bindService(new Intent(this,TCPCommService.class),TCPService,Context.BIND_AUTO_CREATE);
	}

	public void setting_language(View v) {
		if(!Constant.CarRecordContant.bConnected)
		{
			/*
			 * 显示连接提示框
			 */
			showDialog();
		}else {
			showActivity(activity_machine_setting.this,activity_machine_language_setting.class);
		}
	}

	@Override
	protected void onResume()
	{
		// Runs on every return to this screen, so settings changed on sub-screens are reloaded
		// from the device; while disconnected, the rows keep their previous state.
		if(Constant.CarRecordContant.bConnected)
		{
			GoDownloadSystemIni();
		}
		else
		{
			Log.e(TAG,"onresume :: false");
		}
		super.onResume();
	}

	/**
	 * 下载system.ini文件
	 */
	private void GoDownloadSystemIni()
	{
		String filePath=Constant.SDPath.PATH_SYSTEM_INI;
		HttpUtils http=new HttpUtils();
		// The device's ini config is saved to PATH_SYSTEM_INI and parsed only after a successful
		// download; a failure is just logged.
		String url=Constant.Url.SERVER_URL + "ini.htm?cmd=getiniconfig";
		http.download(url,filePath,new RequestCallBack<File>()
		{

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo)
			{
				Log.d(TAG,"下载system.ini成功");
				parseSystemINI();
			}

			@Override
			public void onFailure(HttpException e,String s)
			{
				Log.d(TAG,"下载system.ini失败");
			}

		});
	}

	/**
	 * 解析system.ini文件
	 */
	private void parseSystemINI()
	{
		String filePath=Constant.SDPath.PATH_SYSTEM_INI;
		File file=new File(filePath);
		try
		{
			// The keys to read come from the machine_ini_fields resource array. A malformed or
			// unreadable file is logged and leaves the preferences and views unchanged.
			Wini ini=new Wini(file);
			String[] machine_infos=getResources().getStringArray(R.array.machine_ini_fields);
			getIniInfo(ini,machine_infos);

		}
		catch(InvalidFileFormatException e)
		{
			Log.e(TAG,e.toString());
			e.printStackTrace();
		}
		catch(IOException e)
		{
			Log.e(TAG,e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 获得相关配置信息
	 */
	private void getIniInfo(Wini ini,String[] targets)
	{
		// Each target key is read from the funcset section and stored under the same preference
		// key, even when it is missing and the value is null. The six has-flags record whether
		// their key was present, and a row whose key is not in targets stays hidden.
		Log.e(TAG,"开始更新最新的ini数据");
		boolean hasLanguage=false;
		boolean hasVoicewakeup=false;
		boolean hasXunfei=false;
		boolean hasResolution=false;
		boolean hasenableparkingmonitor=false;
		boolean hasparkingtimethreshold=false;
		for(int i=0;i<targets.length;i++)
		{
			/*
			 * ini文件,第一个节点是funcset
			 */
			String value=ini.get("funcset",targets[i]);
			Log.e(TAG,targets[i]+" : "+value);
			preferencesUtil.setString(targets[i],value);
			if(targets[i].equalsIgnoreCase("language"))
			{
				if(value==null)
				{
					hasLanguage=false;
				}
				else
				{
					hasLanguage=true;
				}
			}
			if(targets[i].equalsIgnoreCase("hwvoicewakeup"))
			{
				if(value!=null)
				{
					hasVoicewakeup=true;
				}
				else
				{
					hasVoicewakeup=false;
				}
			}
			if(targets[i].equalsIgnoreCase("xunfeivoicewakeup"))
			{
				if(value!=null)
				{
					hasXunfei=true;
				}
				else
				{
					hasXunfei=false;
				}
			}
			if(targets[i].equalsIgnoreCase("res_mode"))
			{
				if(value!=null)
				{
					hasResolution=true;
				}
				else
				{
					hasResolution=false;
				}
			}
			if(targets[i].equalsIgnoreCase("enableparkingmonitor"))
			{
				if(value!=null)
				{
					hasenableparkingmonitor=true;
				}
				else
				{
					hasenableparkingmonitor=false;
				}
			}
			if(targets[i].equalsIgnoreCase("parkingtimethreshold"))
			{
				if(value!=null)
				{
					hasparkingtimethreshold=true;
				}
				else
				{
					hasparkingtimethreshold=false;
				}
			}
		}
		Log.e(TAG,"ini数据保存完毕,刷新界面");
		/*
		 * 通知更新
		 */
		adapter.notifyDataSetChanged();
		/*
		 * 对需要更新的UI更新
		 */
		updateViewInfo();
		/*
		 * 是否需要停车监控
		 */
		if(hasenableparkingmonitor)
		{
			container_parkMonitor_container_container.setVisibility(View.VISIBLE);
			String monitor=preferencesUtil.getString("enableparkingmonitor",null);
			Log.e(TAG,monitor);
			// Presence of the key was checked above, so a value exists. "0" unchecks the switch,
			// and any other value checks it.
			if(monitor.equalsIgnoreCase("0"))
			{
				switch_park_monitor.setChecked(false);
			}else {
				switch_park_monitor.setChecked(true);
			}
		}
		else
		{
			container_parkMonitor_container_container.setVisibility(View.GONE) ;
		}
		/*
		 * 是否需要设置阀值
		 */
		if(hasparkingtimethreshold)
		{
			container_parkTimeInterval_container_container.setVisibility(View.VISIBLE);
			// Falls back to 3 when the key has no stored value; a stored "5" selects position 4.
			String interval=preferencesUtil.getString("parkingtimethreshold","3");
			int selection=Integer.parseInt(interval)-1;
			// Re-arms the flag so that the next selection callback, caused by this setSelection,
			// is skipped instead of re-sending the threshold. The same position gives no callback,
			// so the flag is then left as it is.
			if(spinner.getSelectedItemPosition()!=selection)
				ifFirst=true;
			spinner.setSelection(selection);
		}
		else
		{
			container_parkTimeInterval_container_container.setVisibility(View.GONE);
		}



		if(hasLanguage)
		{
			container_language.setVisibility(View.VISIBLE);
		}
		else
		{
			container_language.setVisibility(View.GONE);
		}
		if(hasVoicewakeup)
		{
			container_voice_container.setVisibility(View.VISIBLE);
		}
		else
		{
			container_voice_container.setVisibility(View.GONE);
		}
		if(hasXunfei)
		{
			container_Xunfei_container_container.setVisibility(View.VISIBLE);
			res_mode=preferencesUtil.getString("xunfeivoicewakeup",null);
			Log.e(TAG,res_mode);
			// "0" turns the switch off; any other stored value turns it on.
			if(res_mode.equalsIgnoreCase("0"))
			{
				XunfeiSwitch.setChecked(false);
			}else {
				XunfeiSwitch.setChecked(true);
			}
		}
		else
		{
			container_Xunfei_container_container.setVisibility(View.GONE);
		}
		/*
		 *是否需要设置分辨率
		 */
		if(hasResolution)
		{
			container_resolution_container.setVisibility(View.VISIBLE);
		}
		else
		{
			container_resolution_container.setVisibility(View.GONE);
		}
	}


	/*
	 * 更新界面
	 */
	private void updateViewInfo()
	{
		String vol=preferencesUtil.getString("volume",null);
		if(!StringUtil.isEmpty(vol))
		{
			// Same scaling as in initData: the stored value times 5 gives the bar progress.
			vol_seekbar.setProgress(Integer.parseInt(vol)*5);
		}
	}

	/*
	 * 版本过低的提示
	 */
	private void showForbiden()
	{
		// Outside touches do not close this dialog; fobidenListener dismisses it through the
		// dialog field.
		dialog=new ErrorDialog(this,"固件版本过低",3,new fobidenListener());
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/*
	 * 检查是否能更新
	 * */
	public void check_version(View view)
	{
		/*
		如果没连接直接显示提示信息
		 */
		if(!Constant.CarRecordContant.bConnected)
		{
			/*
			 * 显示连接提示框
			 */
			showDialog();
		}else{
			SharedPreferences sp_about_update=preferencesUtil.getPreferences();
			SharedPreferences sp=getSharedPreferences("zzService",Activity.MODE_PRIVATE);
			String md=sp.getString("md",null);
			if(md!=null)
			{
				// Same version sources as checkIfCanUpdateHw; here the result decides whether to
				// open the update screen.
				newcheckIfUserShouldUpdate(sp_about_update.getString("key_"+md+"_hardVersion",null),sp.getString("hv","UnKnow"));
			}
		}


	}


/*
检查是否有新的固件,显示红点
 */

	private void showOrHideNewHWIndicator(String Lastest,String Now)
	{
		Log.e(TAG,"检查版本是否能够推送: "+Lastest+" : "+Now);
		// A missing version on either side hides the new-firmware indicator.
		if(Lastest==null||Now==null)
		{
			new_hw_indicator.setVisibility(View.INVISIBLE);
			return;
		}
		StringBuilder sb=new StringBuilder(Lastest);
		sb.deleteCharAt(1);
		sb.deleteCharAt(2);
		sb.deleteCharAt(3);
		String last=sb.toString();
		// The first differing character decides the result. For "1234" against "1225", index 2 has
		// '3' above '2', so the indicator is shown. Equal strings hide it.
		for(int i=0;i<last.length();i++)
		{
			char lastest=last.charAt(i);
			char now=Now.charAt(i);
			if(lastest>now)
			{
				new_hw_indicator.setVisibility(View.VISIBLE);
				return;
			}
			else if(lastest<now)
			{
				new_hw_indicator.setVisibility(View.INVISIBLE);
				return;
			}
		}
		new_hw_indicator.setVisibility(View.INVISIBLE);
	}



	/*
	检查是否需要更新
	 */
	private void newcheckIfUserShouldUpdate(String Lastest,String Now)
	{
		Log.e(TAG,"检查版本是否能够推送: "+Lastest+" : "+Now);
		// A missing version on either side is reported as already up to date.
		if(Lastest==null||Now==null)
		{
			Toast.makeText(this,getString(R.string.UpdateTarAlreadyLastest),Toast.LENGTH_SHORT).show();
			return;
		}
		// Same trimming and comparison as showOrHideNewHWIndicator; a newer latest version opens
		// activity_hv_check, and any other result shows the already-latest toast.
		StringBuilder sb=new StringBuilder(Lastest);
		sb.deleteCharAt(1);
		sb.deleteCharAt(2);
		sb.deleteCharAt(3);
		String last=sb.toString();
		for(int i=0;i<last.length();i++)
		{
			char lastest=last.charAt(i);
			char now=Now.charAt(i);
			if(lastest>now)
			{
				showActivity(activity_machine_setting.this,activity_hv_check.class);
				return;
			}
			else if(lastest<now)
			{
				Toast.makeText(this,getString(R.string.UpdateTarAlreadyLastest),Toast.LENGTH_SHORT).show();
				return;
			}
		}
		Toast.makeText(this,getString(R.string.UpdateTarAlreadyLastest),Toast.LENGTH_SHORT).show();
	}

	/*
	 * 提示摄像头断开连接
	 */
	public void showDialog()
	{
		// Each call creates a new ErrorDialog and stores it in dialog, where processCommandReply
		// and the killDialog message can later dismiss it.
		dialog=new ErrorDialog(this,getString(R.string.please_connect_machine));
		dialog.show();
	}



	class fobidenListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(dialog!=null&&dialog.isShowing())
			{
				dialog.dismiss();
			}
		}
	}


	/*
	 * onclick 处理辅助视频
	 */

	public class snapshot_associate_video_Listener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// Checks run in a fixed order: version, connection, bound service, then the stored
			// value. A stored "1" sends 0, and any other non-null value sends 1. The icon and
			// preference change only after a successful send, so the next click toggles from the
			// real state. With no stored value nothing is sent.
			Log.e(TAG,"guan lian onclick");
			if(ifVersionTooSHITlow)
			{
				showForbiden();
				return;
			}
			/*
			 * 点击的时候,调用一次底层接口,然后修改指示图标
			 */
			String guanLian=preferencesUtil.getString("snapshot_associate_video",null);
			if(!Constant.CarRecordContant.bConnected)
			{
				/*
				 * 显示连接提示框
				 */
				showDialog();
				return;
			}
			if(TCPService.getmTCPCommService()==null)
			{
				return;
			}
			if(guanLian==null)
			{
				Log.e(TAG,"guanLian is null");
				return;
			}
			else
			{
				Log.e(TAG,guanLian);
			}
			if(guanLian.equals("1"))
			{
				if(TCPService.getmTCPCommService().SendConfigToCarcam(28677,0))
				{
					ImageView view=(ImageView)v;
					view.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
					preferencesUtil.setString("snapshot_associate_video","0");
				}
			}
			else
			{
				if(TCPService.getmTCPCommService().SendConfigToCarcam(28677,1))
				{
					ImageView view=(ImageView)v;
					view.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
					preferencesUtil.setString("snapshot_associate_video","1");
				}
			}
		}
	}


	/*
	 * onclick 处理录音开关
	 */

	public class audiorecord_Listener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			if(ifVersionTooSHITlow)
			{
				showForbiden();
				return;
			}
			/*
			 * 点击的时候,调用一次底层接口,然后修改指示图标
			 */
			if(!Constant.CarRecordContant.bConnected)
			{
				/*
				 * 显示连接提示框
				 */
				showDialog();
				return;
			}
			if(TCPService.getmTCPCommService()==null)
			{
				return;
			}
			// With no stored "audiorecord" value nothing is sent. Otherwise this toggles the value
			// the same way as the snapshot listener.
			String luzhi=preferencesUtil.getString("audiorecord",null);
			if(luzhi!=null)
			{
				if(luzhi.equals("1"))
				{
					if(TCPService.getmTCPCommService().SendConfigToCarcam(28679,0))
					{
						ImageView view=(ImageView)v;
						view.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
						preferencesUtil.setString("audiorecord","0");
					}
				}
				else
				{
					if(TCPService.getmTCPCommService().SendConfigToCarcam(28679,1))
					{
						ImageView view=(ImageView)v;
						view.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
						preferencesUtil.setString("audiorecord","1");
					}
				}
			}
		}
	}
	/*
	 * 连接验证码开关监听,根据实际情况设置开关的状态和底层对应关系
	 */

	public class connectauth_listener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			if(ifVersionTooSHITlow)
			{
				showForbiden();
				return;
			}
			/*
			 * 点击的时候,调用一次底层接口,然后修改指示图标
			 */
			if(!Constant.CarRecordContant.bConnected)
			{
				/*
				 * 显示连接提示框
				 */
				showDialog();
				return;
			}
			if(TCPService.getmTCPCommService()==null)
			{
				return;
			}
			// Unlike the other two toggles, a missing stored value is handled: 0 is sent and the
			// switch is shown as off.
			String lianjie=preferencesUtil.getString("connectauth",null);
			if(lianjie!=null)
			{
				if(lianjie.equalsIgnoreCase("1"))
				{
					if(TCPService.getmTCPCommService().SendConfigToCarcam(28673,0))
					{
						ImageView view=(ImageView)v;
						view.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
						preferencesUtil.setString("connectauth","0");
					}
				}
				else
				{
					if(TCPService.getmTCPCommService().SendConfigToCarcam(28673,1))
					{
						ImageView view=(ImageView)v;
						view.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
						preferencesUtil.setString("connectauth","1");
					}
				}
			}
			else
			{
				if(TCPService.getmTCPCommService().SendConfigToCarcam(28673,0))
				{
					ImageView view=(ImageView)v;
					view.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
					preferencesUtil.setString("connectauth","0");
				}
			}
		}
	}
	/*
	 * 处理音量
	 */

	public class vol_seekbar_changeListener implements SeekBar.OnSeekBarChangeListener
	{
		@Override
		public void onProgressChanged(SeekBar seekBar,int progress,boolean fromUser)
		{

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			Log.e(TAG,"onStopTrackingTouch : "+seekBar.getProgress());
			// Integer division turns progress back into device volume: progress 17 gives 3.
			int vol=seekBar.getProgress()/5;
			if(TCPService.getmTCPCommService()!=null)
			{
				/**
				 * 调用底层接口发送请求
				 */
				if(TCPService.getmTCPCommService().SendVolumeSetToCarcam(vol))
				{
					Log.e(TAG,"发送更改声音成功");
				}
				else
				{
					Log.e(TAG,"发送更改声音失败");
				}
			}
		}
	}

	class lv_item_click_listener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent,View view,int position,long id)
		{
			/*
			 * 判断是否能够访问
			 */
			if(ifVersionTooSHITlow)
			{
				showForbiden();
				return;
			}
			/*
			 * 连接断开的情况下显示提示框
			 */
			if(!Constant.CarRecordContant.bConnected)
			{
				/*
				 * 显示连接提示框
				 */
				showDialog();
				return;
			}
			else
			{
				/*
				 * 根据点击的位置跳转到对应的界面
				 */
				switch (position)
				{
					case 0:
						/**
						 * 跳转到语音设置界面
						 */
						showActivity(activity_machine_setting.this,activity_machine_voice_setting.class);
						break;

					default:
				}
			}
		}

	}

}
