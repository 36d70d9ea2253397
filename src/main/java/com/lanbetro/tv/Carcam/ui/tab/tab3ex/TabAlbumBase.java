/*
 * Base fragment for an album screen that shows one GridView fed by one of four adapters: local
 * images, local videos, exception videos, and the online video list shared through
 * CarRecordContant.mVideoInfo. initData runs init, which binds the TCP service, loads strings,
 * registers on EventBus, finds the views and builds the adapters, and then builds the filter
 * popup. Each popup entry resets the selection state and passes a refresh code to
 * sendEmptyMessage, which does nothing in this class. The title bar toggles between SINGLE_MODE
 * and MULTI_MODE. The selection sets are shared by reference with the adapters. The hosting
 * activity must implement BackHandlerInterface.
 */
package com.lanbetro.tv.Carcam.ui.tab.tab3ex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.VideoInfo;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.constants.Constant.CarRecordContant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.base.KJFragment;
import com.lanbetro.tv.Carcam.framework.callback.IDownloadImageAndVedio;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.AlbumMatchingDataHelper;
import com.lanbetro.tv.Carcam.ui.tab.adapter.GridViewAlermVedioAdapter;
import com.lanbetro.tv.Carcam.ui.tab.adapter.GridViewGestureVedioAdapter;
import com.lanbetro.tv.Carcam.ui.tab.adapter.GridViewLocalImageAdapter;
import com.lanbetro.tv.Carcam.ui.tab.adapter.GridViewOnlineVedioAdapter;
import com.lanbetro.tv.Carcam.ui.tab.tab3.PopSelectInterface;
import com.lanbetro.tv.Carcam.ui.video.IjkVideoLocalActivity;
import com.lanbetro.tv.Carcam.ui.view.xrefresh.XRefreshView;
import com.lanbetro.tv.Carcam.ui.view.xrefresh.XRefreshViewListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class TabAlbumBase extends KJFragment implements OnClickListener ,PopSelectInterface, IDownloadImageAndVedio{

	protected LinearLayout LL_Title;
	protected TextView tv_indicator;
	protected TextView tv_change_mode;
	protected TextView tv_already_choose;
	
	protected XRefreshView xRefreshView;
	protected XRefreshViewListener xRefreshViewListener;
	protected RelativeLayout share_container;
	protected LinearLayout share_delete;
 
	protected GridView gv_media_container;
	protected Button btn_del;
	protected TextView tv_no_media_tip;
	protected LinearLayout no_media_container;
	protected ImageView iv_no_media;
	protected ProgressBar pb_loading_iamge;

	protected RelativeLayout filter_actionbar;
	
//	PopupWindow related 
	protected PopupWindow popupWindow;
	protected TextView pop_local_images,pop_local_vedio,pop_exception_vedio,pop_online_vedio;

	protected Dialog dialog;
	
	protected AlbumMatchingDataHelper amdh;
	protected GridViewLocalImageAdapter gridViewLocalImageAdapter;
	protected GridViewGestureVedioAdapter gridViewGestureVedioAdapter;
	protected GridViewAlermVedioAdapter gridViewAlermVedioAdapter;
	/**
	 * Static, so the value is shared by every instance of this fragment; nothing in this class
	 * reads or writes it.
	 */
	public static boolean bCurrentOnlineVideo = false;
	/**
	 * Static flag that is true while the online list is the one requested. The online popup
	 * listener sets it after it asks for a refresh, and resetGridView clears it.
	 */
	public static boolean MODE_ONLINE_VIDEO = false;
	protected GridViewOnlineVedioAdapter gridViewOnlineVedioAdapter;
	protected final String TAG = "TabAlbumBase";
	/**
	 * Preference key. init writes false under it on every initialisation.
	 */
	protected final String fobidenDownloadMachineImages = "fobidenDownloadMachineImages";
	/**
	 * Preference key for the pull-to-refresh timestamp. stopsRefresh saves it and init restores
	 * it; a stored 0 is treated as "never refreshed".
	 */
	protected final String spKeyRefreshTime = "spKeyRefreshTime";
	/**
	 * Set to true on the first back press. Nothing in this class sets it back, so later presses
	 * skip the clearing in onBackPressed.
	 */
	protected boolean mHandledPress = false;

	/**
	 * Used as the ServiceConnection when binding TCPCommService in init, and passed to
	 * unbindService in onDestroy.
	 */
	protected TCPService sss;
	protected PreferencesUtil preferencesUtil;
	
	protected String deleteString, please_try_later, stringAlreadyChooes, stringLocalImage, stringLocalVedio, stringExceptionVedio, stringOnlineVedio, stringChoose, stringCancel, downloading_image, downloading_video;
	protected int temporayImageSumOnSD = -1;
	/**
	 * The three lists and the three selection sets below are handed to the adapters in init as the
	 * same instances. Clearing a set here therefore changes what the matching adapter sees once it
	 * is notified.
	 */
	protected List<MachineBitmap> imageList = new ArrayList<MachineBitmap>();
	protected List<MachineBitmap> LocalVedioList = new ArrayList<MachineBitmap>();
	protected List<MachineBitmap> AlermVedioList = new ArrayList<MachineBitmap>();
	/**
	 * Each selection set holds grid positions (Integer), so a position can be selected only once.
	 */
	protected HashSet<Integer> ImageSelectedItemSet = new HashSet<Integer>();
	protected HashSet<Integer> VedioSelectedItemSet = new HashSet<Integer>();
	protected HashSet<Integer> AlermVedioSelectItemSet = new HashSet<Integer>();

	/**
	 * Which list the grid shows; one of the GRIDVIEW_* values. This class never assigns it, so
	 * while it stays -1 no popup entry matches it and every popup listener takes its switching
	 * path.
	 */
	protected int IMAGE_VEDIO_MODE = -1;
	protected final int GRIDVIEW_IMAGE = 10;
	protected final int GRIDVIEW_VEDIO = 11;
	protected final int GRIDVIEW_ALERM_VEDIO= 12;
	protected final int GRIDVIEW_ONLINE_VEDIO= 13;	


	/**
	 * Starts at -1 and becomes SINGLE_MODE in init. Before init runs, multi_select_change_mode
	 * matches neither case and does nothing.
	 */
	protected int SELECT_MODE = -1;
	protected final int MULTI_MODE = 20;
	protected final int SINGLE_MODE= 21;

	/**
	 * Declared here but not created in this class.
	 */
	protected ExecutorService singlePool, singlePoolProcessMehomeRootMp4; 
	/**
	 * Message codes for sendEmptyMessage; all values below are distinct, so each one names a
	 * single action.
	 */
	protected final int MESSAGE_REFRESH_LOCAL_IMAGE = 1;
	protected final int MESSAGE_REFRESH_GESTURE_VEDIO = 2; 
	protected final int MESSAGE_REFRESH_ALERM_VEDIO = 7;
	protected final int MESSAGE_REFRESH_ONLINE_VEDIO = 8;
	protected final int MESSAGE_DOWNLOAD_JSON_FAIL = 3;
	protected final int SHOW_PROGRESS_BAR=88;
	protected final int SEARCH_ALL_LOCAL_MEDIA = 999;
	protected final int MESSAGE_DOWNLOAD_REFRESH = 89;
	protected final int MESSAGE_REFRESH_LOCAL_IMAGEEX = 90;
	protected final int MESSAGE_REFRESH_GESTURE_VEDIOEX = 91; 
	protected final int MESSAGE_REFRESH_ALERM_VEDIOEX = 92; 
	protected final int MESSAGE_STOP_DOWNLOAD = 93; 

	protected final int DELETE_START = 1000;
	protected final int DELETE_COMPLETE = 1003;
	protected final int NOTIFY_GESTURE_VIDEO_DATACHANGED = 1005;
	protected final int UPDATE_UI = 1006;
	/**
	 * Root view set in inflaterView. init looks up every child view through it, so init must run
	 * after inflation.
	 */
	protected View v = null;
	/**
	 * While true, choosing the online entry only sets bWaitSearch instead of refreshing; nothing
	 * in this class clears either flag.
	 */
	protected boolean ifSearching = false;
	protected boolean bWaitSearch = false;
	protected boolean isHidden = false;
	protected BackHandlerInterface backHandlerInterface;
	
	/**
	 * Lets the host activity learn which album fragment is current; onStart passes this fragment
	 * in every time it becomes visible.
	 */
	public interface BackHandlerInterface {
		public void setSelectedFragment(TabAlbumBase selectedFragment);
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,Bundle bundle) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		v = inflater.inflate(R.layout.tab_album, container, false);
		isHidden = false;
		return v;
	}

	@Override
	public void OnPopSelected(int selectId) {
	}

	/**
	 * super.initData runs first, and init must come before the popup is used. Show_Popwindow needs
	 * both the popup and filter_actionbar, which init finds.
	 */
	@Override
	protected void initData() {
		super.initData();		
		init();
		initPopupWindow();
	}	
	
	/**
	 * The download callbacks and OnPopSelected have empty bodies here; they only satisfy the
	 * implemented interfaces.
	 */
	@Override
	public void DownLoadImageVedioOnSuccess(String ImagesJson, String VedioJson) {
        
    }
	
	@Override
	public void DownLoadImageVedioOnFail() {
       
	}	

	@Override
	public void NewFirmwareJsonDownloadSuccess(String ImagesJson,
			String VedioJson) {
	}

	@Override
	public void NewFirmwareJsonDownloadFail(String message) {
	}
	

	
	/**
	 * Only the image and video selections are cleared and redrawn when the fragment pauses;
	 * alarm-video selections and the online check boxes stay as they are. The posted
	 * "VideoDownloadStop" event goes to every EventBus subscriber of BusEvent.
	 */
	@Override
	public void onPause() {
		super.onPause();
		ImageSelectedItemSet.clear();
		VedioSelectedItemSet.clear();
		gridViewGestureVedioAdapter.setVedioSelectedItemSet(VedioSelectedItemSet);
		gridViewLocalImageAdapter.setImageSelectedItemSet(ImageSelectedItemSet);
		gridViewLocalImageAdapter.notifyDataSetChanged(); 
		gridViewGestureVedioAdapter.notifyDataSetChanged(); 
		EventBus.getDefault().post(new BusEvent("VideoDownloadStop"));
	}
	
	/**
	 * Reverses init: unbinding has to go through the application context because binding used it,
	 * and unregistering balances the register call in init.
	 */
	@Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().getApplicationContext().unbindService(sss);  
        EventBus.getDefault().unregister(this);
    }

	@Override
	public void onClick(View view) {
		// Dispatches the three views that init gives this fragment as click listener; any other id
		// is ignored.
		switch (view.getId()) {
		case R.id.share_container:
			multi_select_change_mode(null);
			break;
		case R.id.LL_Title:
			Show_Popwindow(null);
			break;
		case R.id.btn_del:
			doit_delete(null);
			break;
		
		default:
			break;
		}
	}



	/**
	 * Drops the filter popup below filter_actionbar and marks the current list's entry in
	 * lightOrange, the rest in white. With IMAGE_VEDIO_MODE at -1 no case matches and the colours
	 * stay as they were.
	 */
	public void Show_Popwindow(View v) {
		Log.e(TAG,"show_popupwindow  " + IMAGE_VEDIO_MODE);
		 popupWindow.showAsDropDown(filter_actionbar, 0, 0);		
			switch (IMAGE_VEDIO_MODE) {
			case GRIDVIEW_IMAGE:
				pop_local_images.setTextColor(getResources().getColor(R.color.lightOrange));
				pop_local_vedio.setTextColor(getResources().getColor(R.color.white));
				pop_exception_vedio.setTextColor(getResources().getColor(R.color.white));
				pop_online_vedio.setTextColor(getResources().getColor(R.color.white));
				break;
			case GRIDVIEW_VEDIO:
				pop_local_images.setTextColor(getResources().getColor(R.color.white));
				pop_local_vedio.setTextColor(getResources().getColor(R.color.lightOrange));
				pop_exception_vedio.setTextColor(getResources().getColor(R.color.white));
				pop_online_vedio.setTextColor(getResources().getColor(R.color.white));
				break;
			case GRIDVIEW_ALERM_VEDIO:
				pop_local_images.setTextColor(getResources().getColor(R.color.white));
				pop_local_vedio.setTextColor(getResources().getColor(R.color.white));
				pop_exception_vedio.setTextColor(getResources().getColor(R.color.lightOrange));
				pop_online_vedio.setTextColor(getResources().getColor(R.color.white));
				break;
			case GRIDVIEW_ONLINE_VEDIO:
				pop_local_images.setTextColor(getResources().getColor(R.color.white));
				pop_local_vedio.setTextColor(getResources().getColor(R.color.white));
				pop_exception_vedio.setTextColor(getResources().getColor(R.color.white));
				pop_online_vedio.setTextColor(getResources().getColor(R.color.lightOrange));
				break;
			}	 
	}

	/**
	 * Toggles selection mode. From MULTI_MODE it empties all three selection sets, unchecks every
	 * online video, hides the share/delete bar and redraws all four adapters. From SINGLE_MODE it
	 * only shows the bar, sets the label to cancel, and resets the "already chosen" text unless
	 * the online list is showing.
	 */
	public void multi_select_change_mode(View v) {
		switch (SELECT_MODE) {
		case MULTI_MODE:
			ImageSelectedItemSet.clear();
			gridViewLocalImageAdapter.setImageSelectedItemSet(ImageSelectedItemSet);
			VedioSelectedItemSet.clear();
			AlermVedioSelectItemSet.clear();
			gridViewGestureVedioAdapter
					.setVedioSelectedItemSet(VedioSelectedItemSet);
			gridViewAlermVedioAdapter
			        .setAlermVedioSelectItemSet(AlermVedioSelectItemSet);
			share_delete.setVisibility(View.GONE); // multi_mode -> single
			SELECT_MODE = SINGLE_MODE;
			CancelSelOnline();
			tv_change_mode.setText(stringChoose);
			gridViewLocalImageAdapter.notifyDataSetChanged();
			gridViewGestureVedioAdapter.notifyDataSetChanged(); 
			gridViewAlermVedioAdapter.notifyDataSetChanged(); 
			gridViewOnlineVedioAdapter.notifyDataSetChanged(); 
			break;
		case SINGLE_MODE:
			share_delete.setVisibility(View.VISIBLE); // single_mode ->multi
			SELECT_MODE = MULTI_MODE;
			tv_change_mode.setText(stringCancel);
			if (IMAGE_VEDIO_MODE != GRIDVIEW_ONLINE_VEDIO) {
				tv_already_choose.setText(stringAlreadyChooes);
			}
			break;
		}
	}

	/**
	 * Called by the delete button; the body is empty in this class.
	 */
	protected void doit_delete(View v) {
		 
	}

	protected void init() {
		sss = new TCPService();
		// Bound through the application context with BIND_AUTO_CREATE, so the service is created
		// if it is not already running; onDestroy unbinds through the same context.
		getActivity().getApplicationContext().bindService(new Intent(getActivity(),TCPCommService.class), sss, Context.BIND_AUTO_CREATE);
		amdh = new AlbumMatchingDataHelper(getActivity());
		
		Resources res = getResources();
		deleteString = res.getString(R.string.delete);
		please_try_later = res.getString(R.string.please_try_later);
		downloading_image = res.getString(R.string.downloading_image);
		downloading_video = res.getString(R.string.downloading_video);
		stringAlreadyChooes = res.getString(R.string.alreadyChooes);
		stringLocalImage = res.getString(R.string.localImage);
		stringLocalVedio = res.getString(R.string.localVedio);
		stringExceptionVedio = res.getString(R.string.exceptionVedio);
		stringOnlineVedio = res.getString(R.string.onlineVedio);
		stringChoose = res.getString(R.string.choose);
		stringCancel = res.getString(R.string.cancel);

		EventBus.getDefault().register(this);
		preferencesUtil = new PreferencesUtil(getActivity());
		// Clears the stored flag on every initialisation, so a value saved earlier does not carry
		// into this session.
		preferencesUtil.setBoolean(fobidenDownloadMachineImages, false);

		// v must already be set by inflaterView, otherwise every lookup below fails.
		xRefreshView = (XRefreshView) v.findViewById(R.id.swip);
			xRefreshView.zShowHidePlayIcon(true);
		xRefreshViewListener = new XRefreshViewListener(getActivity(),this,xRefreshView);
		share_container = (RelativeLayout) v.findViewById(R.id.share_container);
		pb_loading_iamge = (ProgressBar) v.findViewById(R.id.pb_loading_iamge);

		tv_indicator = (TextView) v.findViewById(R.id.tv_indicator);
		tv_change_mode = (TextView) v.findViewById(R.id.tv_change_mode);
		tv_already_choose = (TextView) v.findViewById(R.id.tv_already_choose);
		share_delete = (LinearLayout) v.findViewById(R.id.share_delete);
		gv_media_container = (GridView) v.findViewById(R.id.gv_media_container);

		btn_del = (Button) v.findViewById(R.id.btn_del);
		tv_no_media_tip = (TextView) v.findViewById(R.id.tv_no_media_tip);
		no_media_container = (LinearLayout) v
				.findViewById(R.id.no_media_container);
		iv_no_media = (ImageView) v.findViewById(R.id.iv_no_media);
		LL_Title = (LinearLayout) v.findViewById(R.id.LL_Title);
		filter_actionbar = (RelativeLayout) v
				.findViewById(R.id.filter_actionbar);

		xRefreshView.setXRefreshViewListener(xRefreshViewListener);

		// Default 0 means no refresh time was ever saved, so nothing is restored.
		long lastTime = preferencesUtil.getLong(spKeyRefreshTime, 0);
		if (lastTime != 0) {
			xRefreshView.restoreLastRefreshTime(lastTime);
		}
		
		// Creates the shared online list only if none exists yet, so the adapter below always
		// receives a non-null list; clearing a new list changes nothing.
		if (CarRecordContant.mVideoInfo == null) {
			CarRecordContant.mVideoInfo = new ArrayList<VideoInfo>();
			CarRecordContant.mVideoInfo.clear();
		}

		// Each adapter receives the same list and set objects this class keeps, which is why later
		// clear() and notifyDataSetChanged calls are enough to update the grid.
		gridViewLocalImageAdapter = new GridViewLocalImageAdapter(getActivity(), imageList, ImageSelectedItemSet);
		gridViewGestureVedioAdapter = new GridViewGestureVedioAdapter(
				getActivity(), LocalVedioList, VedioSelectedItemSet);
		gridViewAlermVedioAdapter = new GridViewAlermVedioAdapter(
				getActivity(), AlermVedioList, AlermVedioSelectItemSet);
		gridViewOnlineVedioAdapter = new GridViewOnlineVedioAdapter(getActivity(),CarRecordContant.mVideoInfo);

		// The local image adapter is shown first, matching the entry initPopupWindow colours
		// lightOrange.
		gv_media_container.setAdapter(gridViewLocalImageAdapter);
		LL_Title.setOnClickListener(this);
		share_container.setOnClickListener(this);
		SELECT_MODE = SINGLE_MODE;
		btn_del.setOnClickListener(this);

	}

	/**
	 * Builds the filter popup; each entry gets its own listener class below.
	 */
	protected void initPopupWindow() {
		View view = View.inflate(getActivity(), R.layout.popupwindow_album,null);
		 pop_local_images =(TextView)view.findViewById(R.id.pop_local_images);
		 pop_local_vedio =(TextView)view.findViewById(R.id.pop_local_vedio);
		 pop_exception_vedio =(TextView)view.findViewById(R.id.pop_exception_vedio);
		 pop_online_vedio =(TextView)view.findViewById(R.id.pop_online_vedio);
		 
		 pop_online_vedio.setOnClickListener(new PopOnlineVedioListener());

		 pop_local_images.setTextColor(getResources().getColor(R.color.lightOrange));
		 pop_local_images.setOnClickListener(new PopLocalImageListener());
		 pop_local_vedio.setOnClickListener(new PopLocalGestureVediosListener());
		 pop_exception_vedio.setOnClickListener(new PopExceptionVedioListener());
		 

	 	     // Full width, content height; the last argument makes the popup focusable, so it
	 	     // takes key and touch focus while shown.
	 	     popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, true);
		     popupWindow.setTouchable(true);
		     // A background drawable (here colour 0, fully transparent) is set so that the popup
		     // can be dismissed by touches outside it.
		     popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		     popupWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
						// Returning false leaves every touch to the popup's normal handling.
						return false;
				}
			});
	}
	
	/**
	 * Ends the pull-to-refresh animation, shows the auto-sync hint, and saves the view's last
	 * refresh time under spKeyRefreshTime so that init can restore it next time.
	 */
	protected void stopsRefresh() {
		Log.e(TAG, "STOP_REFRESH");
		xRefreshView.zUpdateHint(getString(R.string.auto_sync));
		xRefreshView.ZSetHideHintBar(false);
		xRefreshView.ZSetHintTextViewVisibility(true);
		xRefreshView.stopRefresh();
		long lastTime = xRefreshView.getLastRefreshTime();
		preferencesUtil.setLong(spKeyRefreshTime, lastTime);
	}
	
	/**
	 * Unlike the other checks, this one looks only at the connection flag, not at list size: while
	 * connected the grid shows even if the online list is empty.
	 */
	protected void check_if_online_vedio_null() {
		if (Constant.CarRecordContant.bConnected)
		{
			no_media_container.setVisibility(View.GONE);
			gv_media_container.setVisibility(View.VISIBLE);
		}	
		else 
		{
			no_media_container.setVisibility(View.VISIBLE);
			iv_no_media.setImageDrawable(getResources().getDrawable(R.drawable.no_vedio));
			tv_no_media_tip.setText(getResources().getString(R.string.no_online_vedio));
			gv_media_container.setVisibility(View.GONE);
		}	
		
	}
	
	
	/**
	 * The empty branch shows the placeholder but leaves the grid's own visibility unchanged; the
	 * same holds in the two checks below.
	 */
	protected void check_if_alerm_vedio_null() {
		if (AlermVedioList.size() == 0) {
			no_media_container.setVisibility(View.VISIBLE);
			iv_no_media.setImageDrawable(getResources().getDrawable(R.drawable.no_exception));
			tv_no_media_tip.setText(getResources().getString(R.string.no_exception_vedio));
		}
		else 
		{
			no_media_container.setVisibility(View.GONE);
			gv_media_container.setVisibility(View.VISIBLE);
		}
	}
	
	protected void check_if_gesture_vedio_null() {
		if (LocalVedioList.size() == 0) {
			no_media_container.setVisibility(View.VISIBLE);
			iv_no_media.setImageDrawable(getResources().getDrawable(R.drawable.no_vedio));
			tv_no_media_tip.setText(getResources().getString(R.string.no_vedio_downloaded));
		}
		else 
		{
			no_media_container.setVisibility(View.GONE);
			gv_media_container.setVisibility(View.VISIBLE);
		}
	}
	
	protected void check_if_images_null() {
		if (imageList.size() == 0) {
			no_media_container.setVisibility(View.VISIBLE);
			iv_no_media.setImageDrawable(getResources().getDrawable(R.drawable.no_images));
			tv_no_media_tip.setText(getResources().getString(R.string.no_images_downloaded));
		}
		else 
		{
			no_media_container.setVisibility(View.GONE);
			gv_media_container.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Puts the screen back into single-select mode with the share/delete bar hidden. The callers
	 * clear their own selection set afterwards.
	 */
	private void resetGridView() {
		MODE_ONLINE_VIDEO = false;
		SELECT_MODE = SINGLE_MODE;
		share_delete.setVisibility(View.GONE);
		tv_already_choose.setText(stringAlreadyChooes);
	}

	/**
	 * Unchecks every online video. A null shared list is replaced by a new empty one, and any
	 * exception raised during the loop is caught and ignored.
	 */
	protected void CancelSelOnline() {
		if (CarRecordContant.mVideoInfo == null) {
			CarRecordContant.mVideoInfo = new ArrayList<VideoInfo>();
			CarRecordContant.mVideoInfo.clear();
		} else {
			try {
				for (int i = 0; i < CarRecordContant.mVideoInfo.size(); i++) {
					if (CarRecordContant.mVideoInfo.get(i).isCheckBox()) {
						CarRecordContant.mVideoInfo.get(i).setCheckBox(false);
					}
				}

			} catch (Exception e) {

			}
		}
	}
	
	
	/**
	 * Called with the MESSAGE_* codes; the body is empty in this class.
	 */
	protected void sendEmptyMessage(int MessageWhat) {
		
	}

	
	/**
	 * Each popup listener dismisses first and acts only when a different list is chosen; picking
	 * the current list just closes the popup. Only this one puts its adapter back on the grid
	 * directly.
	 */
	class PopLocalImageListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Log.e(TAG, "pop 本地图片");
			popupWindow.dismiss();
			if(IMAGE_VEDIO_MODE != GRIDVIEW_IMAGE)
			{
				resetGridView();
				ImageSelectedItemSet.clear();
				gridViewLocalImageAdapter.setImageSelectedItemSet(ImageSelectedItemSet);
				gv_media_container.setAdapter(gridViewLocalImageAdapter);
				sendEmptyMessage(MESSAGE_REFRESH_LOCAL_IMAGE);
			}
		}
	}

	class PopLocalGestureVediosListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Log.e(TAG, "pop 本地视频");
			popupWindow.dismiss();
			if(IMAGE_VEDIO_MODE != GRIDVIEW_VEDIO)
			{
				resetGridView();
				VedioSelectedItemSet.clear();
				gridViewGestureVedioAdapter.setVedioSelectedItemSet(VedioSelectedItemSet);
				sendEmptyMessage(MESSAGE_REFRESH_GESTURE_VEDIO);
			}
		}
	}

   class PopExceptionVedioListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Log.e(TAG, "pop 异常视频点击");
			popupWindow.dismiss();
			if(IMAGE_VEDIO_MODE != GRIDVIEW_ALERM_VEDIO)
			{
				resetGridView();
				AlermVedioSelectItemSet.clear();
				gridViewAlermVedioAdapter.setAlermVedioSelectItemSet(AlermVedioSelectItemSet);
				sendEmptyMessage(MESSAGE_REFRESH_ALERM_VEDIO);
			}
		}
	}

	/**
	 * While a search is running (ifSearching), choosing this entry only sets bWaitSearch and
	 * changes no state. Otherwise it resets selection, unchecks the online items, requests the
	 * refresh, and then sets MODE_ONLINE_VIDEO.
	 */
	class PopOnlineVedioListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
			if (IMAGE_VEDIO_MODE != GRIDVIEW_ONLINE_VEDIO) {
				if(ifSearching) {
					bWaitSearch = true;
				} else {
					Log.e(TAG, "pop 记录仪视频点击");
					SELECT_MODE = SINGLE_MODE;
					share_delete.setVisibility(View.GONE);
					tv_already_choose.setText(stringAlreadyChooes);
					CancelSelOnline();
					sendEmptyMessage(MESSAGE_REFRESH_ONLINE_VEDIO);
					MODE_ONLINE_VIDEO = true;
				} 
			}
		}
   }
	
	/**
	 * Click handler for online video cells. In multi mode it toggles the item's check box, so two
	 * clicks on the same cell leave it unchecked. In single mode it plays the item. Any exception,
	 * such as a position outside the shared list, is caught and ignored.
	 */
	public class OnlineVideoOnitemListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int nPos, long arg3) {
			try {
				if (SELECT_MODE == MULTI_MODE) {
					if (CarRecordContant.mVideoInfo.get(nPos).isCheckBox()) {
						CarRecordContant.mVideoInfo.get(nPos).setCheckBox(false);
					} else {
						CarRecordContant.mVideoInfo.get(nPos).setCheckBox(true);
					}
					gridViewOnlineVedioAdapter.notifyDataSetChanged();
				} else {
					VideoInfo mVideoInfo = CarRecordContant.mVideoInfo.get(nPos);
					
					// strUrlPlay first takes the file name and is overwritten only for finished
					// items. For example, a state of "FINISH" matches equalsIgnoreCase and
					// switches playback to the local path.
					CarRecordContant.strUrlPlay = mVideoInfo.getfilename();
					String strPlayUrl = mVideoInfo.getfilename();
					if(mVideoInfo.getstate().equalsIgnoreCase("finish"))
					{	
						strPlayUrl = mVideoInfo.getstrLocalPath();
						CarRecordContant.strUrlPlay = strPlayUrl;
					} 
					GotoPlayNew(strPlayUrl);					
				}

			} catch (Exception e) {
			}
		}
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.e(TAG,"onAttach");
		try {
			backHandlerInterface = (BackHandlerInterface) getActivity();
		} catch (Exception e) {
			throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
		}
	}

	/**
	 * Registers this fragment with the host on every start, so the host's selected fragment
	 * follows whichever album fragment started last.
	 */
	@Override
	public void onStart() {
		super.onStart();
        backHandlerInterface.setSelectedFragment(this);
	}

	/**
	 * Always reports the press as handled. Only the first call clears the image and video
	 * selections; after that mHandledPress stays true.
	 */
	public boolean onBackPressed() {
		 if (!mHandledPress) {
		    ImageSelectedItemSet.clear();
			VedioSelectedItemSet.clear();
		    gridViewGestureVedioAdapter.setVedioSelectedItemSet(VedioSelectedItemSet);
			gridViewLocalImageAdapter.setImageSelectedItemSet(ImageSelectedItemSet);
			gridViewLocalImageAdapter.notifyDataSetChanged();
			gridViewGestureVedioAdapter.notifyDataSetChanged();
			mHandledPress = true;
		}
		return true;
	}

	/**
	 * Starts playback only when the shared online list exists; otherwise the click has no effect.
	 */
	void GotoPlayNew(String strPlayUrl) {
		if (CarRecordContant.mVideoInfo != null) 
			startDefault(getActivity(), IjkVideoLocalActivity.class,strPlayUrl);
	}

	/**
	 * Passes the URL under "videourl" and the fixed value 1 under "type". NEW_TASK is what allows
	 * starting from a non-activity context, and SINGLE_TOP reuses the player if it is already on
	 * top.
	 */
	void startDefault(Context context, Class<?> cls, String strVideoUrl) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("videourl", strVideoUrl);
		intent.putExtra("type",1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		context.startActivity(intent);
	}
	
	/**
	 * Builds a new dialog on every call; the local variable hides the dialog field, which stays
	 * untouched. Touches outside do not cancel it.
	 */
	public Dialog getDeletingDialog() {
		Dialog dialog = new Dialog(getActivity(), R.style.TranDialog);
		dialog.setContentView(View.inflate(getActivity(),R.layout.dialog_deleting_tabalbum, null));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

}
