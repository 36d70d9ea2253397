/*
 * Shows a grid album that switches between four views: local pictures, local gesture videos, local
 * exception videos, and the camera's online video list. Local media is found by scanning storage
 * folders on background threads and recording new files through AlbumMatchingDataHelper. The lists
 * are then read back from it, sorted, and interleaved with date separator entries. A main-thread
 * Handler binds the right adapter and empty-state placeholder for IMAGE_VEDIO_MODE.
 * Pull-to-refresh asks the camera for its media listing and starts sync or download threads, whose
 * progress comes back as EventBus events. The online list is the shared static
 * Constant.CarRecordContant.mVideoInfo, and per-view selection sets hold grid positions.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.AllDownBean;
import com.lanbetro.tv.Carcam.common.bean.NoteAlbum;
import com.lanbetro.tv.Carcam.common.bean.VideoInfo;
import com.lanbetro.tv.Carcam.common.bean.filter.ExceptionImageFilter;
import com.lanbetro.tv.Carcam.common.bean.filter.GestureImageFilter;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.AlbumUtils;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.JsonUtils;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.callback.IDownloadImageAndVedio;
import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.task.thread_download_Image_Vedio_List;
import com.lanbetro.tv.Carcam.framework.net.task.thread_new_firmware_image_mp4_download;
import com.lanbetro.tv.Carcam.framework.net.task.thread_sync_machine_picture_enchancer;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewFirmwareImagejson;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewFirmwareMp4json;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.AlbumMatchingDataHelper;
import com.lanbetro.tv.Carcam.service.MeHomeService;
import com.lanbetro.tv.Carcam.ui.album.activity_album_gallery;
import com.lanbetro.tv.Carcam.ui.base.BindView;
import com.lanbetro.tv.Carcam.ui.base.KJFragment;
import com.lanbetro.tv.Carcam.ui.tab.adapter.GridViewAlermVedioAdapter;
import com.lanbetro.tv.Carcam.ui.tab.adapter.GridViewGestureVedioAdapter;
import com.lanbetro.tv.Carcam.ui.tab.adapter.GridViewLocalImageAdapter;
import com.lanbetro.tv.Carcam.ui.tab.adapter.GridViewOnlineVedioAdapter;
import com.lanbetro.tv.Carcam.ui.video.PlayLocalFileActivity;
import com.lanbetro.tv.Carcam.ui.video.IjkVideoActivity;
import com.lanbetro.tv.Carcam.ui.view.xrefresh.XRefreshView;
import com.lanbetro.tv.Carcam.ui.view.xrefresh.XRefreshViewListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.videolan.libvlc.VLCApplication;

/**
 * Refresh starts through OnRefreshListener, results of the camera listing request come back
 * through IDownloadImageAndVedio, and title, mode and delete clicks come through
 * View.OnClickListener.
 */
public class TabAlbum extends KJFragment implements
		SwipeRefreshLayout.OnRefreshListener, IDownloadImageAndVedio,
		INetCallBack, View.OnClickListener {
	/**
	 * Static, so it is shared by every instance. Set true by the online-view messages and onResume
	 * in online mode, and false by each local-view refresh message. The camera delete notification
	 * is acted on only while it is true.
	 */
	public static boolean bCurrentOnlineVideo = false;

	/**
	 * Pull-to-refresh header. Its last refresh time is saved under spKeyRefreshTime by
	 * stopsRefresh and restored in init.
	 */
	@BindView(id = R.id.swip)
	private XRefreshView xRefreshView;

	@BindView(id = R.id.iv_no_media)
	private ImageView iv_no_media;

	@BindView(id = R.id.tv_no_media_tip)
	private TextView tv_no_media_tip;

	@BindView(id = R.id.gv_media_container)
	private GridView gv_media_container;

	/**
	 * Progress indicator. Shown by SHOW_PROGRESS_BAR, DELETE_START and the start of a local scan;
	 * hidden by DELETE_COMPLETE and by the view refresh messages.
	 */
	@BindView(id = R.id.pb_loading_iamge)
	private ProgressBar pb_loading_iamge;

	/**
	 * Toggle label: shows stringChoose in single mode and stringCancel in multi mode.
	 */
	@BindView(id = R.id.tv_change_mode)
	private TextView tv_change_mode;

	/**
	 * Names the current view: local pictures, local videos, exception videos or online videos.
	 */
	@BindView(id = R.id.tv_indicator)
	private TextView tv_indicator;

	@BindView(id = R.id.no_media_container)
	private LinearLayout no_media_container;

	@BindView(id = R.id.LL_Title)
	private LinearLayout LL_Title;

	/**
	 * A tap here goes through onClick to multi_select_change_mode, which flips between single and
	 * multi selection.
	 */
	@BindView(id = R.id.share_container)
	private RelativeLayout share_container;

	/**
	 * Bar holding the chosen-count text and the action button. Made visible only when entering
	 * multi mode, and hidden again on every return to single mode.
	 */
	@BindView(id = R.id.share_delete)
	private LinearLayout share_delete;

	/**
	 * In local views it reads "chosen (n)" with the size of the current selection set. In the
	 * online view it carries the pause label, and a tap pauses checked downloads while in multi
	 * mode.
	 */
	@BindView(id = R.id.tv_already_choose)
	private TextView tv_already_choose;

	/**
	 * Runs doit_delete: deletes selected local files, or in the online view starts downloading
	 * checked items.
	 */
	@BindView(id = R.id.btn_del)
	Button btn_del;

	@BindView(id = R.id.filter_actionbar)
	private RelativeLayout filter_actionbar;

	private View v = null;
	/**
	 * The host activity, cast in onAttach. onStart hands this fragment to it so back presses can
	 * reach onBackPressed.
	 */
	protected BackHandlerInterface backHandlerInterface;
	private TextView pop_local_images;
	private TextView pop_local_vedio;
	private TextView pop_exception_vedio;
	private TextView pop_online_vedio;
	private String stringChoose;
	private String stringCancel;

	private String stringLocalImage;
	private String stringLocalVedio;
	private String stringExceptionVedio;
	private String stringOnlineVedio;

	private XRefreshViewListener xRefreshViewListener;
	private String please_try_later;
	private String downloading_image;
	private String downloading_video;
	private String stringAlreadyChooes;
	private GridViewLocalImageAdapter gridViewLocalImageAdapter;
	private GridViewGestureVedioAdapter gridViewGestureVedioAdapter;
	private GridViewAlermVedioAdapter gridViewAlermVedioAdapter;
	private GridViewOnlineVedioAdapter gridViewOnlineVedioAdapter;
	/**
	 * Drop-down holding the four view choices, built once in initPopupWindow and shown under
	 * filter_actionbar.
	 */
	private PopupWindow popupWindow;
	private String deleteString;
	/**
	 * Service connection bound in initData and unbound in onDestroy. Its getmTCPCommService() is
	 * used to delete each file on the camera as the download of that file is reported.
	 */
	private TCPService sss;
	/**
	 * Database helper that records which local files are known. All three local lists are re-read
	 * from it after each scan.
	 */
	private AlbumMatchingDataHelper amdh;
    /**
     * Executor taken from the application object and used for thumbnail extraction. This fragment
     * only submits to it, after checking isShutdown.
     */
    private ExecutorService singlePool;
    /**
     * Own single-thread executor, created in initData and shut down in onDestroy. It queues the
     * gesture-folder rescans that follow each finished online download one after another.
     */
    private ExecutorService singlePoolProcessMehomeRootMp4;
    
	private final String TAG = "TabAlbum";
	/**
	 * Preference key whose boolean is true while a camera download is reported in progress.
	 * onRefresh will not start another while it is set, and init resets it to false at startup.
	 */
	private final String fobidenDownloadMachineImages = "fobidenDownloadMachineImages";
	private final String spKeyRefreshTime = "spKeyRefreshTime";
	/**
	 * Set by the first onBackPressed call and never cleared here, so only that first call clears
	 * the selections.
	 */
	private boolean mHandledPress = false;
	/**
	 * Number of .JPG files counted by checkImgOnSD across the old and new picture folders; -1
	 * until the first count. onResume hands it to FileUtils.checkChangeImg to decide whether a
	 * rescan is needed.
	 */
	private int temporayImageSumOnSD = -1;

	/**
	 * These lists hold media beans and date separator beans in display order. The selection sets
	 * store positions in them, so replacing or re-sorting a list makes stored positions point at
	 * different entries.
	 */
	private List<MachineBitmap> imageList = new ArrayList<MachineBitmap>();
	private List<MachineBitmap> GestureVedioList = new ArrayList<MachineBitmap>();
	private List<MachineBitmap> AlermVedioList = new ArrayList<MachineBitmap>();

	/**
	 * Selected grid positions, one set per local view. Each set is passed to its adapter to draw
	 * selection state and is read by the matching delete method.
	 */
	private HashSet<Integer> ImageSelectedItemSet = new HashSet<Integer>();
	private HashSet<Integer> VedioSelectedItemSet = new HashSet<Integer>();
	private HashSet<Integer> AlermVedioSelectItemSet = new HashSet<Integer>();

	private PreferencesUtil preferencesUtil;

	/**
	 * Current view; -1 until the first refresh message sets it. A scan or download refresh that
	 * finds -1 refreshes the picture view.
	 */
	private int IMAGE_VEDIO_MODE = -1;// 图片还是视频模式
	private final int GRIDVIEW_IMAGE = 10;
	private final int GRIDVIEW_VEDIO = 11;
	private final int GRIDVIEW_ALERM_VEDIO = 12;
	private final int GRIDVIEW_ONLINE_VEDIO = 13;

	/**
	 * SINGLE_MODE opens or plays a tapped item; MULTI_MODE toggles it in the selection set. init
	 * starts in SINGLE_MODE.
	 */
	private int SELECT_MODE = -1;// 多选模式还是单选模式
	private final int MULTI_MODE = 20;
	private final int SINGLE_MODE = 21;
	/**
	 * Handler message codes. They must stay distinct because handleMessage dispatches on msg.what
	 * alone.
	 */
	private final int MESSAGE_REFRESH_LOCAL_IMAGE = 1;
	private final int MESSAGE_REFRESH_GESTURE_VEDIO = 2;
	private final int MESSAGE_REFRESH_ALERM_VEDIO = 7;
	private final int MESSAGE_REFRESH_ONLINE_VEDIO = 8;
	private final int MESSAGE_DOWNLOAD_JSON_FAIL = 3;
	private final int SHOW_PROGRESS_BAR = 88;
	private final int SEARCH_ALL_LOCAL_MEDIA = 999;
	private final int MESSAGE_DOWNLOAD_REFRESH = 89;
	private final int MESSAGE_REFRESH_LOCAL_IMAGEEX = 90;
	private final int MESSAGE_REFRESH_GESTURE_VEDIOEX = 91;
	private final int MESSAGE_REFRESH_ALERM_VEDIOEX = 92;
	private final int DELETE_START = 1000;
	private final int DELETE_COMPLETE = 1003;
	private final int NOTIFY_GESTURE_VIDEO_DATACHANGED = 1005;
	private final int UPDATE_UI = 1006;
	/**
	 * True while TestSearchAllLocalImage is running on its worker thread. A second scan request
	 * returns without scanning, and an online-view request is deferred through bWaitSearch.
	 */
	private boolean ifSearching = false;
	/**
	 * Set when the online view is requested during a scan. The SearchLocalComplete event posted at
	 * the end of the scan clears it and finishes the switch.
	 */
	private boolean bWaitSearch = false;

	/**
	 * Background tasks replace GestureVedioList with a new list object, so the adapter is given
	 * the current reference before it is told to redraw; notifying alone would redraw the old
	 * list.
	 */
	private void gestureVideoNotidatachanged() {
		this.gridViewGestureVedioAdapter.setGestureVedioList(GestureVedioList);
		this.gridViewGestureVedioAdapter.notifyDataSetChanged();
	}

	/**
	 * 利用线程池提取本地视频缩略图的方法
	 */
	private void getThreadFromPoolExtractThumb() {
		// Reads the GestureVedioList field when the task runs, not when it is queued. A video
		// counts as needing a cover when it has no related path, or when the file at that path
		// does not exist. Separators are never picked. Covers are named by
		// StringUtil.getFileNameFromMp4FilePath, the same name the folder scans store as the
		// related path, so an extracted cover fills the path already recorded.
		Runnable task = new Runnable() {
			@Override
			public void run() {
				Log.e(TAG, "线程池执行缩略图提取开始！");
				// 找出没有封面的本地视频
				List<MachineBitmap> list = new ArrayList<MachineBitmap>();
				for (MachineBitmap bean : GestureVedioList) {
					if (bean.getRelatedPath() == null
							&& !bean.isIfDataSepater()) {
						list.add(bean);
					}
					if (bean.getRelatedPath() != null && !bean.isIfDataSepater()) {
						if (!SomeUtils.ifFileExist(bean.getRelatedPath())) {
							list.add(bean);
						}
					}
				}
				if (list.size() == 0) {
					Log.e(TAG, "所有本地视频都有封面");
				} else {
					Log.e(TAG, "开始提取封面 ：" + list.size());
					for (MachineBitmap bean : list) {
						try {
							// File.length() is 0 for an empty or missing file, so both are
							// skipped. Each extraction failure is logged on its own and the loop
							// moves on to the next video.
							if(new File(bean.getFilePath()).length()>0){
								AlbumUtils.extractThumbnailFromMp4(getActivity(),
										bean.getFilePath(),
										StringUtil.getFileNameFromMp4FilePath(bean.getFilePath()));	
							}
						} catch (Exception e) {
							Log.e(TAG, e.toString());
						}
					}
					Log.e(TAG, "封面提取结束");
				}
			}
		};
		// If the shared pool has been shut down, the task is dropped and covers are simply not
		// extracted this time.
		if (!singlePool.isShutdown()) {
			Log.e(TAG, "扔到线程池去提取缩略图");
			singlePool.execute(task);
		}
	}

	/**
	 * 停止刷新的方法
	 */
	private void stopsRefresh() {
		// Besides collapsing the header, the refresh time is saved here so the next init can
		// restore it. Every refresh that is refused or fails ends by calling this.
		Log.e(TAG, "STOP_REFRESH");
		xRefreshView.stopRefresh();
		long lastTime = xRefreshView.getLastRefreshTime();
		preferencesUtil.setLong(spKeyRefreshTime, lastTime);
	}

	/**
	 * Depends only on the camera connection flag, not on how many online items exist: connected
	 * shows the grid even when the list is empty.
	 */
	private void check_if_online_vedio_null() {
		if (Constant.CarRecordContant.bConnected) {
			no_media_container.setVisibility(View.GONE);
			gv_media_container.setVisibility(View.VISIBLE);
		} else {
			no_media_container.setVisibility(View.VISIBLE);
			iv_no_media.setImageDrawable(getResources().getDrawable(
					R.drawable.no_vedio));
			tv_no_media_tip
					.setText(getResources().getString(R.string.no_online_vedio));
			gv_media_container.setVisibility(View.GONE);
		}
	}

	private void check_if_alerm_vedio_null() {
		if (AlermVedioList.size() == 0) {
			no_media_container.setVisibility(View.VISIBLE);
			iv_no_media.setImageDrawable(getResources().getDrawable(
					R.drawable.no_exception));
			tv_no_media_tip
					.setText(getResources().getString(R.string.no_exception_vedio));
		} else {
			no_media_container.setVisibility(View.GONE);
			gv_media_container.setVisibility(View.VISIBLE);
		}
	}

	private void check_if_gesture_vedio_null() {
		if (GestureVedioList.size() == 0) {
			no_media_container.setVisibility(View.VISIBLE);
			iv_no_media.setImageDrawable(getResources().getDrawable(
					R.drawable.no_vedio));
			tv_no_media_tip.setText(getResources().getString(
					R.string.no_vedio_downloaded));
		} else {
			no_media_container.setVisibility(View.GONE);
			gv_media_container.setVisibility(View.VISIBLE);
		}
	}

	private void check_if_images_null() {
		if (imageList.size() == 0) {
			no_media_container.setVisibility(View.VISIBLE);
			iv_no_media.setImageDrawable(getResources().getDrawable(
					R.drawable.no_images));
			tv_no_media_tip.setText(getResources().getString(
					R.string.no_images_downloaded));
		} else {
			no_media_container.setVisibility(View.GONE);
			gv_media_container.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Created during construction with the no-argument constructor, so it runs on the constructing
	 * thread's looper. Worker threads post here so views are touched only on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A listing that failed or came back empty only ends the refresh; the lists and the
			// view stay as they were.
			case MESSAGE_DOWNLOAD_JSON_FAIL:
				stopsRefresh();
				break;
			// The adapter is not set here; this relies on gridViewLocalImageAdapter already being
			// on the grid, which init and PopLocalImageListener arrange.
			case MESSAGE_REFRESH_LOCAL_IMAGE:
				Log.e(TAG, "刷新本地图片" + imageList.size());
				tv_indicator.setText(stringLocalImage);
				IMAGE_VEDIO_MODE = GRIDVIEW_IMAGE;
				bCurrentOnlineVideo = false;
				pb_loading_iamge.setVisibility(View.GONE);
				tv_change_mode.setText(stringChoose);
				check_if_images_null();

				// The adapter is given the current list reference because scans replace imageList
				// with a new object.
				gridViewLocalImageAdapter.setImageList(imageList);
				gridViewLocalImageAdapter.notifyDataSetChanged();
				try {
					gv_media_container.setOnItemClickListener(new GirdViewOnitemListener());
				} catch (Exception e) {
					Log.e(TAG,e.toString());
				}
				// Tells subscribers the online view is no longer current; the online branch posts
				// VideoDownloadStart instead.
				EventBus.getDefault().post(new BusEvent("VideoDownloadStop"));
				if (tv_change_mode.getVisibility() != View.VISIBLE) {
					tv_change_mode.setVisibility(View.VISIBLE);
				}

				tv_already_choose.setText(stringAlreadyChooes);
				btn_del.setText(deleteString);
				break;
			// The video adapter is set on the grid here because the grid may be showing another
			// view's adapter.
			case MESSAGE_REFRESH_GESTURE_VEDIO:
				IMAGE_VEDIO_MODE = GRIDVIEW_VEDIO;
				bCurrentOnlineVideo = false;
				tv_indicator.setText(stringLocalVedio);
				check_if_gesture_vedio_null();

				gridViewGestureVedioAdapter.setGestureVedioList(GestureVedioList);
				gv_media_container.setOnItemClickListener(new GirdViewOnitemListener());
				// Cover extraction is queued only after the list is bound, so covers appear on
				// later redraws.
				gv_media_container.setAdapter(gridViewGestureVedioAdapter);

				pb_loading_iamge.setVisibility(View.GONE);
				tv_change_mode.setText(stringChoose);
				EventBus.getDefault().post(new BusEvent("VideoDownloadStop"));
				if (tv_change_mode.getVisibility() != View.VISIBLE) {
					tv_change_mode.setVisibility(View.VISIBLE);
				}
				tv_already_choose.setText(stringAlreadyChooes);
				btn_del.setText(getResources().getString(R.string.delete));

				/* 利用线程池来提取缩略图到本地 */
				getThreadFromPoolExtractThumb();
				break;

			case MESSAGE_REFRESH_ALERM_VEDIO:
				IMAGE_VEDIO_MODE = GRIDVIEW_ALERM_VEDIO;
				bCurrentOnlineVideo = false;
				tv_indicator.setText(stringExceptionVedio);
				check_if_alerm_vedio_null();

				gridViewAlermVedioAdapter.setAlermVedioList(AlermVedioList);
				gv_media_container.setAdapter(gridViewAlermVedioAdapter);
				gv_media_container.setOnItemClickListener(new GirdViewOnitemListener());

				pb_loading_iamge.setVisibility(View.GONE);
				tv_change_mode.setText(stringChoose);
				EventBus.getDefault().post(new BusEvent("VideoDownloadStop"));
				if (tv_change_mode.getVisibility() != View.VISIBLE) {
					tv_change_mode.setVisibility(View.VISIBLE);
				}
				tv_already_choose.setText(stringAlreadyChooes);
				btn_del.setText(getResources().getString(R.string.delete));
				break;
			// The pause and download labels reuse the count text and the delete button; the click
			// handlers tell the two uses apart by IMAGE_VEDIO_MODE.
			case MESSAGE_REFRESH_ONLINE_VEDIO:
				IMAGE_VEDIO_MODE = GRIDVIEW_ONLINE_VEDIO;
				// Remembers whether the online view was already current. The camera list is
				// requested only when arriving from another view and the shared list is empty, so
				// repeat messages do not re-request it.
				boolean bflag = bCurrentOnlineVideo;
				bCurrentOnlineVideo = true;
				tv_indicator.setText(stringOnlineVedio);

				EventBus.getDefault().post(new BusEvent("VideoDownloadStart"));
				if (!bflag) {
					if (Constant.CarRecordContant.mVideoInfo == null) {
						Constant.CarRecordContant.mVideoInfo = new ArrayList<VideoInfo>();
						Constant.CarRecordContant.mVideoInfo.clear();
					}
					if (Constant.CarRecordContant.mVideoInfo.size() <= 0) {
						MeHomeService.GetVideoList();
					}
				}
				check_if_online_vedio_null();
				gv_media_container.setAdapter(gridViewOnlineVedioAdapter);
				// Online items get their own click listener, because positions index the shared
				// VideoInfo list rather than a local list.
				gv_media_container.setOnItemClickListener(new OnlineVideoOnitemListener());

				pb_loading_iamge.setVisibility(View.GONE);
				tv_already_choose.setText(getResources().getString(
						R.string.strPause));
				btn_del.setText(getResources().getString(R.string.strDown));
				break;
			case UPDATE_UI:
				// A camera list that arrives while a local view is shown leaves that view as it is.
				if (gridViewOnlineVedioAdapter != null && IMAGE_VEDIO_MODE == GRIDVIEW_ONLINE_VEDIO) {
					// The adapter is given the current static list reference before redrawing, so
					// a list object newly assigned to the static field is the one shown.
					gridViewOnlineVedioAdapter
							.setmVideoInfo(Constant.CarRecordContant.mVideoInfo);
					gv_media_container.setAdapter(gridViewOnlineVedioAdapter);
					gridViewOnlineVedioAdapter.notifyDataSetChanged();

					IMAGE_VEDIO_MODE = GRIDVIEW_ONLINE_VEDIO;
					bCurrentOnlineVideo = true;
					tv_indicator.setText(stringOnlineVedio);
				}
				break;
			case SHOW_PROGRESS_BAR:
				pb_loading_iamge.setVisibility(View.VISIBLE);
				break;
			// No scan is started while the online view is current. Otherwise a new raw thread runs
			// the scan, and requests that overlap a running one are turned away inside
			// TestSearchAllLocalImage.
			case SEARCH_ALL_LOCAL_MEDIA:
				if (IMAGE_VEDIO_MODE != GRIDVIEW_ONLINE_VEDIO) {
					pb_loading_iamge.setVisibility(View.VISIBLE);

					new Thread() {
						public void run() {
							TestSearchAllLocalImage();
						};
					}.start();
				}
				break;
			// Lists delivered by an AllDownBean event are sorted and given separators on a worker
			// thread. Completion comes back through one of the EX messages below.
			case MESSAGE_DOWNLOAD_REFRESH:
				new Thread() {
					public void run() {
						TestSearchAllLocalImageEx();
					};
				}.start();

				break;
			// The EX messages rebind the current view's list and empty state without changing the
			// mode, labels or click listener.
			case MESSAGE_REFRESH_LOCAL_IMAGEEX:
				check_if_images_null();
				gridViewLocalImageAdapter.setImageList(imageList);
				gridViewLocalImageAdapter.notifyDataSetChanged();
				break;
			case MESSAGE_REFRESH_GESTURE_VEDIOEX:
				check_if_gesture_vedio_null();
				gridViewGestureVedioAdapter.setGestureVedioList(GestureVedioList);
				gridViewGestureVedioAdapter.notifyDataSetChanged();
				break;
			case MESSAGE_REFRESH_ALERM_VEDIOEX:
				check_if_alerm_vedio_null();
				gridViewAlermVedioAdapter.setAlermVedioList(AlermVedioList);
				gridViewAlermVedioAdapter.notifyDataSetChanged();
				break;
			case DELETE_START:
				pb_loading_iamge.setVisibility(View.VISIBLE);
				break;
			case DELETE_COMPLETE:
				pb_loading_iamge.setVisibility(View.GONE);
				break;
			// Posted by background tasks after they assign a new GestureVedioList, so the rebind
			// happens on the handler's thread.
			case NOTIFY_GESTURE_VIDEO_DATACHANGED:
				gestureVideoNotidatachanged();
				break;
			default:
				break;
			}
		}

	};

	// 本地多媒体条目点击监听器
	class GirdViewOnitemListener implements AdapterView.OnItemClickListener {

		/**
		 * Behaviour depends on the current view. A separator tap in multi mode selects or clears
		 * every item up to the next separator. For example, in [sepA, a1, a2, sepB, b1], tapping
		 * position 0 adds 1 and 2 and marks sepA, and a second tap removes them again. In single
		 * mode a separator tap does nothing, and an item tap opens the item.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {

			switch (IMAGE_VEDIO_MODE) {
			case GRIDVIEW_IMAGE:
				if (imageList.get(position).isIfDataSepater()) {
					if (SELECT_MODE == MULTI_MODE) {
						// The selected-all flag is stored on the separator bean itself, so it
						// survives until the list is replaced by a rescan.
						if (imageList.get(position).isDataSepaterAndSelectedAll()) {
							int i = position + 1;
							while (i < imageList.size()
                                    && !imageList.get(i).isIfDataSepater()) {
								if (ImageSelectedItemSet.contains(i)) {
									ImageSelectedItemSet.remove(i);
								}
								i++;
							}
							imageList.get(position).setDataSepaterAndSelectedAll(
									false);

						} else {
							int i = position + 1;
							while (i < imageList.size()
                                    && !imageList.get(i).isIfDataSepater()) {
								if (!ImageSelectedItemSet.contains(i)) {
									ImageSelectedItemSet.add(i);
								}
								i++;
							}
							imageList.get(position).setDataSepaterAndSelectedAll(
									true);

						}
						tv_already_choose.setText(stringAlreadyChooes + " ("
								+ ImageSelectedItemSet.size() + ")");
						gridViewLocalImageAdapter
								.setImageSelectedItemSet(ImageSelectedItemSet);
						gridViewLocalImageAdapter.notifyDataSetChanged();
					}
				} else {
					// In multi mode an item tap toggles its position; the label then shows the set
					// size, for example "(3)".
					if (SELECT_MODE == MULTI_MODE) {
						if (ImageSelectedItemSet.contains(position)) {
							ImageSelectedItemSet.remove(position);
						} else {
							ImageSelectedItemSet.add(position);
						}
						tv_already_choose.setText(stringAlreadyChooes + " ("
								+ ImageSelectedItemSet.size() + ")");
						gridViewLocalImageAdapter
								.setImageSelectedItemSet(ImageSelectedItemSet);
						gridViewLocalImageAdapter.notifyDataSetChanged();

					} else {
						// The gallery receives the whole list, separators included, and the tapped
						// bean through the VLCApplication singleton rather than through the
						// intent.
						VLCApplication app = VLCApplication.getInstrance();
						app.setImageList(imageList);
						MachineBitmap bean = imageList.get(position);
						app.setGallery_default_bean(bean);
						showActivity(getActivity(),
								activity_album_gallery.class);

					}
				}
                break;
			case GRIDVIEW_VEDIO:
				// Same group and toggle rules as pictures, applied to VedioSelectedItemSet.
				if (GestureVedioList.get(position).isIfDataSepater()) {
					if (SELECT_MODE == MULTI_MODE) {
						if (GestureVedioList.get(position).isDataSepaterAndSelectedAll()) {
							int i = position + 1;
							while (i < GestureVedioList.size()
                                    && !GestureVedioList.get(i).isIfDataSepater()) {
								if (VedioSelectedItemSet.contains(i)) {
									VedioSelectedItemSet.remove(i);
								}
								i++;
							}
							GestureVedioList.get(position)
									.setDataSepaterAndSelectedAll(false);

						} else {
							int i = position + 1;
							while (i < GestureVedioList.size()
                                    && !GestureVedioList.get(i).isIfDataSepater()) {
								if (!VedioSelectedItemSet.contains(i)) {
									VedioSelectedItemSet.add(i);
								}
								i++;
							}
							GestureVedioList.get(position)
									.setDataSepaterAndSelectedAll(true);

						}
						tv_already_choose.setText(stringAlreadyChooes + " ("
								+ VedioSelectedItemSet.size() + ")");
						gridViewGestureVedioAdapter
								.setVedioSelectedItemSet(VedioSelectedItemSet);
						gridViewGestureVedioAdapter.notifyDataSetChanged();
					}
					// Both branches end in break, so the gesture case never falls through into the
					// exception case.
					break;
				} else {
					if (SELECT_MODE == MULTI_MODE) {
						if (VedioSelectedItemSet.contains(position)) {
							VedioSelectedItemSet.remove(position);
						} else {
							VedioSelectedItemSet.add(position);
						}
						tv_already_choose.setText(stringAlreadyChooes + " ("
								+ VedioSelectedItemSet.size() + ")");
						gridViewGestureVedioAdapter
								.setVedioSelectedItemSet(VedioSelectedItemSet);
						gridViewGestureVedioAdapter.notifyDataSetChanged();
					} else {
						// The player gets the video path and its cover path under the keys
						// "filePath" and "image".
						Bundle bundle = new Bundle();
						bundle.putString("filePath",GestureVedioList
										.get(position).getFilePath());
						bundle.putString("image", GestureVedioList.get(position).getRelatedPath());
						showActivity(getActivity(),
								PlayLocalFileActivity.class, bundle);
					}
					break;
				}
				
			// Exception views have no group select: separator taps are ignored in both modes, and
			// only items toggle or play.
			case GRIDVIEW_ALERM_VEDIO:
				if (AlermVedioList.get(position).isIfDataSepater()) {
					break;
				}
				if (SELECT_MODE == MULTI_MODE) {
					if (AlermVedioSelectItemSet.contains(position)) {
						AlermVedioSelectItemSet.remove(position);
					} else {
						AlermVedioSelectItemSet.add(position);
					}
					tv_already_choose.setText(stringAlreadyChooes + " ("
							+ AlermVedioSelectItemSet.size() + ")");
					gridViewAlermVedioAdapter
							.setAlermVedioSelectItemSet(AlermVedioSelectItemSet);
					gridViewAlermVedioAdapter.notifyDataSetChanged();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("filePath",
							AlermVedioList.get(position).getFilePath());
					showActivity(getActivity(), PlayLocalFileActivity.class,
							bundle);
				}
                break;
			default:
					break;
			}
		}
	}

	/**
	 * greenrobot EventBus calls onEventMainThread on the main thread. This overload dispatches on
	 * the event text, compared without regard to case, except for the "persent:" prefix, which is
	 * matched exactly.
	 */
	public void onEventMainThread(BusEvent event) {
        if (event.getText().equalsIgnoreCase("msgok")) {
            Log.d("zwh", "同步到一张图片，发送刷新");
            handler.sendEmptyMessage(SEARCH_ALL_LOCAL_MEDIA);
        } else if (event.getText().equalsIgnoreCase("delete_carcam_alarm_img_reply")) {
            Log.e(TAG, "删除图片：" + event.getCommandreply());
        } else if (event.getText().equalsIgnoreCase("delete_carcam_alarm_video_reply")) {
            Log.e(TAG, "删除视频：" + event.getCommandreply());
        } else if (event.getText().equalsIgnoreCase("ParseVideoList")) {
            handler.sendEmptyMessage(UPDATE_UI);
        } else if (event.getText().startsWith("persent:")) {
            String[] temp = event.getText().split(":");
            int nPencent = Integer.valueOf(temp[1]);
            int nItemIndex = Integer.valueOf(temp[2]);
            if (nItemIndex < Constant.CarRecordContant.mVideoInfo.size()) {
                Constant.CarRecordContant.mVideoInfo.get(nItemIndex).nPercent = nPencent;
                if (nPencent == 100) {
                    Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setstate("finish");
                    Constant.CarRecordContant.mVideoInfo.get(nItemIndex).setCheckBox(false);
                    Constant.CarRecordContant.mVideoInfo.get(nItemIndex).isRunning = false;
                    // Called after isRunning is cleared, so the finished item no longer counts
                    // when Downning looks for active downloads.
                    CaculateDownComplete();

                    /** 本地下载视频完成，开线程进行入库 **/
                    singlePoolProcessMehomeRootMp4.execute(new Runnable() {
                        @Override
                        public void run() {
                            // On the single-thread executor, rescans run one at a time in arrival
                            // order. Each reads the database afresh and replaces GestureVedioList
                            // before asking the handler to rebind.
                            Log.e(TAG, "接受到 磅哥本地下载视频完成的信息");
                            scanMehomeRootMp4();
                            List<MachineBitmap> list = amdh.extractGestureDataFromDatabase();
                            Log.e(TAG, "本地视频排序 ： " + list.size());
                            sequenceMediaList(list);
                            GestureVedioList = list;
                            handler.sendEmptyMessage(NOTIFY_GESTURE_VIDEO_DATACHANGED);
                        }
                    });
                }
            }
            if (gridViewOnlineVedioAdapter != null) {
                gridViewOnlineVedioAdapter.notifyDataSetChanged();
            }
        } else if (event.getText().equalsIgnoreCase("wifistatechange")) {
            if (gridViewOnlineVedioAdapter != null) {
                gridViewOnlineVedioAdapter.notifyDataSetChanged();
            }
        } else if (event.getText().equalsIgnoreCase("SearchLocalComplete")) {
            if (bWaitSearch) {
                bWaitSearch = false;
                Log.e(TAG, "pop 在线视频点击2");
                SELECT_MODE = SINGLE_MODE;
                share_delete.setVisibility(View.GONE);
                tv_already_choose.setText(stringAlreadyChooes);

                handler.sendEmptyMessage(MESSAGE_REFRESH_ONLINE_VEDIO);
                popupWindow.dismiss();
            }
        } else if (event.getText().equalsIgnoreCase("isNotRunning")) {
            MeHomeService.CancelNoti(getActivity());
            if (gridViewOnlineVedioAdapter != null) {
                gridViewOnlineVedioAdapter.notifyDataSetChanged();
            }
        } else if (event.getText().equalsIgnoreCase("PauseDownAll")) {
            MeHomeService.CancelNoti(getActivity());
            if (gridViewOnlineVedioAdapter != null) {
                gridViewOnlineVedioAdapter.notifyDataSetChanged();
            }
        } else if (event.getText().equalsIgnoreCase("carcam_delete_file_notify") && bCurrentOnlineVideo) {
            if (Constant.CarRecordContant.mVideoInfo == null) {
                Constant.CarRecordContant.mVideoInfo = new ArrayList<VideoInfo>();
            }
            Constant.CarRecordContant.mVideoInfo.clear();
            if (gridViewOnlineVedioAdapter != null) {
                gridViewOnlineVedioAdapter.notifyDataSetChanged();
            }
            if (Constant.CarRecordContant.mVideoInfo.size() <= 0) {
                MeHomeService.GetVideoList();
            }
            check_if_online_vedio_null();
       } 
	}

	/**
	 * True when any item in the shared online list has isRunning set; an empty list gives false. A
	 * null list is replaced by an empty one first.
	 */
	public boolean Downning() {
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
	 * Runs the Downning check on a new thread and posts AllDownComplete only when nothing is
	 * running. Any exception is swallowed.
	 */
	private void CaculateDownComplete() {
		new Thread() {
			public void run() {
				try {
					if (!Downning()) {
						EventBus.getDefault().post(new BusEvent("AllDownComplete"));
					}

				} catch (Exception ex) {
				}
			};
		}.start();

	}

	/**
	 * Replaces all three lists with the ones carried by the event. Sorting and separators are
	 * added afterwards, off the main thread, through MESSAGE_DOWNLOAD_REFRESH.
	 */
	public void onEventMainThread(AllDownBean event) {
        imageList = event.getImageList();
        GestureVedioList = event.getGestureVedioList();
        AlermVedioList = event.getAlermVedioList();
        handler.sendEmptyMessage(MESSAGE_DOWNLOAD_REFRESH);
	}

	/**
	 * Handles download progress and completion reported by the sync threads, matched by tag
	 * without regard to case.
	 */
	public void onEventMainThread(NoteAlbum event) {
        if (event.getTag().equalsIgnoreCase("refresh_Downloading")) {
            Log.e(TAG, "下载图片 :" + event.getDownloadFileName());
            // Held true for the whole download so onRefresh refuses to start a second one; the
            // "complete" tag sets it back to false.
            preferencesUtil.setBoolean(fobidenDownloadMachineImages, true);
            float index = event.getIndex();
            float sum = event.getSum();
            // Floats keep the division from truncating to 0: index 3 of sum 12 gives 0.25 × 100,
            // shown as "25%". A sum of 0 makes the result Infinity, or NaN when index is also 0,
            // which the int cast turns into Integer.MAX_VALUE or 0.
            int result = (int) (index / sum * 100);
            xRefreshView.zUpdateHint(downloading_image + " : " + result + "%");
            // The downloaded file is deleted on the camera right away. Pictures pass 0 as the
            // second argument and mp4 files pass 1.
            boolean shit = sss
					.getmTCPCommService()
					.DeleteCarcamMediaFile(event.getDownloadFileName(), 0);
            Log.e(TAG, shit + "");
        } else if (event.getTag().equalsIgnoreCase("downloading_mp4")) {
            Log.e(TAG, "下载mp4 :" + event.getDownloadFileName());
            preferencesUtil.setBoolean(fobidenDownloadMachineImages, true);
            sss.getmTCPCommService().DeleteCarcamMediaFile(
					event.getDownloadFileName(), 1);
            float index = event.getIndex();
            float sum = event.getSum();
            int result = (int) (index / sum * 100);
            xRefreshView.zUpdateHint(downloading_video + " : " + result + "%");
        } else if (event.getTag().equalsIgnoreCase("complete")) {
            // 完成下载时
            Log.e(TAG, "下载多媒体结束");

            // 添加媒体文件录入媒体库
            SomeUtils.scanFileToGallery(
					Constant.z_constant.Image_New_sd_path, getActivity());
            SomeUtils.scanFileToGallery(
					Constant.z_constant.Mp4_New_Gesture_path, getActivity());
            SomeUtils.scanFileToGallery(
					Constant.z_constant.Mp4_New_Exception_path, getActivity());

            // After the three folders are handed to the media scanner, the header is closed, the
            // refresh flag is cleared and a full local scan is requested so the new files show up.
            stopsRefresh();
            preferencesUtil.setBoolean(fobidenDownloadMachineImages, false);
            handler.sendEmptyMessage(SEARCH_ALL_LOCAL_MEDIA);
        } else if (event.getTag().equalsIgnoreCase("fobiden")) {
            // Lets another component set or clear the refresh-blocking flag directly.
            Log.e(TAG, "fobiden : " + event.isFobiden());
            preferencesUtil.setBoolean(fobidenDownloadMachineImages, event.isFobiden());
        } else if (event.getTag().equalsIgnoreCase("extractThumbnailFromMp4")) {
            // 提取完缩略图后扫描数据库本地视频数据
            new Thread() {
                // Runs on a new thread because the database read and sort must stay off the main
                // thread; the rebind is posted back through the handler.
                public void run() {
                    super.run();
                    List<MachineBitmap> list = amdh.extractGestureDataFromDatabase();
                    Log.e(TAG, "提取缩略图后，本地视频排序：" + list.size());
                    sequenceMediaList(list);
                    GestureVedioList = list;
                    handler.sendEmptyMessage(NOTIFY_GESTURE_VIDEO_DATACHANGED);
                }
            }.start();
        }
	}

	/**
	 * The three clicks registered in init are dispatched here by view id; each passes null because
	 * the target methods do not read their View argument.
	 */
	@Override
	public void onClick(View view) {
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
	 * The host activity must implement this; onAttach throws ClassCastException otherwise.
	 */
	public interface BackHandlerInterface {
		public void setSelectedFragment(TabAlbum backHandledFragment);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			backHandlerInterface = (BackHandlerInterface) getActivity();
		} catch (Exception e) {
			// Any cast failure is rethrown as a ClassCastException whose message names the
			// required interface.
			throw new ClassCastException(
					"Hosting activity must implement BackHandlerInterface");
		}
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle) {
		v = inflater.inflate(R.layout.tab_album, container, false);
		return v;
	}

	@Override
	protected void initData() {
		super.initData();
		deleteString = getString(R.string.delete);
		sss = new TCPService();
		// Bound through the application context, and onDestroy unbinds through the same context,
		// which a service binding requires.
		getActivity().getApplicationContext().bindService(
				new Intent(getActivity(), TCPCommService.class), sss,
				Context.BIND_AUTO_CREATE);

		amdh = new AlbumMatchingDataHelper(getActivity());
		// init needs the bound views and creates the adapters that every later message uses, so it
		// must run before the first handler message is processed.
		init();
		initPopupWindow();

		VLCApplication app = (VLCApplication) getActivity()
				.getApplicationContext();
		singlePool = app.getzSingleThreadPool();
        singlePoolProcessMehomeRootMp4 = Executors.newSingleThreadExecutor();
		// Posted last, after amdh and both executors exist, because the scan and the following
		// thumbnail extraction use them.
		handler.sendEmptyMessage(SEARCH_ALL_LOCAL_MEDIA);

	}

	/**
	 * Registers with the host on every start, so back presses are routed to this fragment while it
	 * is shown.
	 */
	@Override
	public void onStart() {
		super.onStart();
		backHandlerInterface.setSelectedFragment(this);

	}

	/**
	 * In the online view this re-posts VideoDownloadStart only when the fragment is visible, and
	 * requests the camera list again when the shared list is empty.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (IMAGE_VEDIO_MODE == GRIDVIEW_ONLINE_VEDIO)// 判断在线视频还是就地模式
		{
			bCurrentOnlineVideo = true; // 设置为在线视频模式
			if (isVisible()) { // 启动下载功能
				EventBus.getDefault().post(new BusEvent("VideoDownloadStart"));
			}
			if (Constant.CarRecordContant.mVideoInfo == null) {
				Constant.CarRecordContant.mVideoInfo = new ArrayList<VideoInfo>();
				Constant.CarRecordContant.mVideoInfo.clear();
			}

			if (Constant.CarRecordContant.mVideoInfo.size() <= 0) {//终端数据集合为0
				MeHomeService.GetVideoList();//获取终端在线视频
			}
			check_if_online_vedio_null();
		}

		// A static flag set outside this fragment asks to land on the online view. It is consumed
		// once and, like PopOnlineVedioListener, deferred while a scan runs.
		if (IjkVideoActivity.bChangeToAlbum) {
			IjkVideoActivity.bChangeToAlbum = false;
			if (ifSearching) {
				bWaitSearch = true;
				popupWindow.dismiss();
			} else {
				SELECT_MODE = SINGLE_MODE;
				share_delete.setVisibility(View.GONE);
				tv_already_choose.setText(stringAlreadyChooes);

				handler.sendEmptyMessage(MESSAGE_REFRESH_ONLINE_VEDIO);
				popupWindow.dismiss();
				bWaitSearch = false;
			}
		} else {
			// On a normal resume, FileUtils.checkChangeImg is given the last .JPG count; when it
			// reports a change, the progress bar is shown and a full rescan starts.
			if (FileUtils.checkChangeImg(temporayImageSumOnSD)) {
				Log.e(TAG, "onresume, User delete photo");
				handler.sendEmptyMessage(DELETE_START);
				handler.sendEmptyMessage(SEARCH_ALL_LOCAL_MEDIA);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending messages are removed first so none of them touch views after destruction. Scans
		// still running keep their own threads.
		handler.removeCallbacksAndMessages(null);
		getActivity().getApplicationContext().unbindService(sss);
		EventBus.getDefault().unregister(this);
		singlePoolProcessMehomeRootMp4.shutdown();
	}

	/**
	 * Always returns true, so the back press is consumed. Only the first call clears the picture
	 * and video selections. The exception selection and SELECT_MODE are not touched.
	 */
	public boolean onBackPressed() {
		if (!mHandledPress) {
			ImageSelectedItemSet.clear();
			VedioSelectedItemSet.clear();
			gridViewGestureVedioAdapter
					.setVedioSelectedItemSet(VedioSelectedItemSet);
			gridViewLocalImageAdapter
					.setImageSelectedItemSet(ImageSelectedItemSet);
			gridViewLocalImageAdapter.notifyDataSetChanged();
			gridViewGestureVedioAdapter.notifyDataSetChanged();
			mHandledPress = true;
		}
		return true;
	}

	/**
	 * Picture and video selections are cleared and redrawn. SELECT_MODE and the share_delete bar
	 * are left as they were.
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
		
		// Tells subscribers the online view is no longer in front.
		EventBus.getDefault().post(new BusEvent("VideoDownloadStop"));
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onRefresh() {
		Log.e(TAG, "触发刷新");
		// A refresh is refused while a local search runs. It is also skipped while a previous
		// download still holds the preference flag.
		// A refresh that does not start ends at once, so the header does not stay.
		if (ifSearching) {
			Toast.makeText(getActivity(), please_try_later, Toast.LENGTH_SHORT)
					.show();
			stopsRefresh();
		} else {
			if (preferencesUtil.getBoolean(fobidenDownloadMachineImages,false)) {
				Log.e(TAG, "上一个线程还没有跑完");
				stopsRefresh();
			} else {
				// When connected, the listing thread receives this fragment as its callback, and
				// its outcome returns through the DownLoadImageVedio and NewFirmwareJsonDownload
				// methods below.
				if (Constant.CarRecordContant.bConnected) {
					Log.e(TAG, "开始刷新");
					new thread_download_Image_Vedio_List(this).start();
				} else if (!Constant.CarRecordContant.bConnected) {
					stopsRefresh();
				}
			}
		}
	}

	/**
	 * 多选模式下更换
	 */
	public void multi_select_change_mode(View v) {
		// Multi to single clears all three local sets and unchecks every online item, then redraws
		// all four adapters. Single to multi only shows the bar and changes the label.
		switch (SELECT_MODE) {
		case MULTI_MODE:// 多选模式 切换到 单选模式
			ImageSelectedItemSet.clear();
			gridViewLocalImageAdapter
					.setImageSelectedItemSet(ImageSelectedItemSet);
			VedioSelectedItemSet.clear();
			AlermVedioSelectItemSet.clear();
			gridViewGestureVedioAdapter
					.setVedioSelectedItemSet(VedioSelectedItemSet);
			gridViewAlermVedioAdapter
					.setAlermVedioSelectItemSet(AlermVedioSelectItemSet);

			share_delete.setVisibility(View.GONE);
			SELECT_MODE = SINGLE_MODE;
			tv_change_mode.setText(stringChoose);
			gridViewLocalImageAdapter.notifyDataSetChanged();
			gridViewGestureVedioAdapter.notifyDataSetChanged();
			gridViewAlermVedioAdapter.notifyDataSetChanged();
			gridViewOnlineVedioAdapter.notifyDataSetChanged();
			CancelSelOnline();
			break;
		case SINGLE_MODE:// 单选模式    切换到 多选模式
			share_delete.setVisibility(View.VISIBLE);
			SELECT_MODE = MULTI_MODE;
			tv_change_mode.setText(stringCancel);
			break;
		default:
			break;
		}

	}

	/**
	 * 调用删除函数
	 */
	public void doit_delete(View v) {
		// Dispatches on the current view. In the online view the same button downloads the checked
		// items instead of deleting anything.
		switch (IMAGE_VEDIO_MODE) {
		case GRIDVIEW_ALERM_VEDIO:
			 deleteAlermMediaSet(AlermVedioSelectItemSet);
		     break;
		case GRIDVIEW_IMAGE: // 本地图片删除
			deleteImageMediaSet(ImageSelectedItemSet);
			break;
		case GRIDVIEW_VEDIO:// 普通视频删除
			 deleteVedioMediaSet(VedioSelectedItemSet);
		     break;
		case GRIDVIEW_ONLINE_VEDIO: // 在线下载
			ChangeOperate(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Each selected position is removed from the database and then from storage; a failing item is
	 * logged and skipped. An empty set does nothing, so multi mode stays on. Afterwards a full
	 * rescan rebuilds the list, because positions and separators change.
	 */
	private void deleteAlermMediaSet(HashSet<Integer> set) {
		if (set.size() >= 1) {
            Iterator<Integer> iter = set.iterator();
            while (iter.hasNext()) {
                try {
                    // Positions are read against AlermVedioList as it is now, so the set must
                    // still match the list shown when the items were chosen.
                    int index = iter.next();
                    String path = AlermVedioList.get(index).getFilePath();
                    amdh.deleteAlermVideo(path);
                    SomeUtils.deleteFile(path);
                } catch (Exception e) {
                    Log.e(TAG,"删除异常视频:"+e.toString());
                }
            }
            Log.e(TAG, "文件删除完毕");
            AlermVedioSelectItemSet.clear();
            gridViewAlermVedioAdapter.setAlermVedioSelectItemSet(AlermVedioSelectItemSet);
            SELECT_MODE = SINGLE_MODE;
            share_delete.setVisibility(View.GONE);
            tv_already_choose.setText(stringAlreadyChooes);
            tv_change_mode.setText(stringChoose);
            // DELETE_START shows the progress bar, and the scan hides it again through
            // DELETE_COMPLETE.
            handler.sendEmptyMessage(DELETE_START);
            handler.sendEmptyMessage(SEARCH_ALL_LOCAL_MEDIA);
        }
    }

	/**
	 * Same flow as exception videos; pictures are also removed from the system media store through
	 * SomeUtils.ContentDeleteImage.
	 */
	private void deleteImageMediaSet(HashSet<Integer> set) {
		if (set.size() >= 1) {
            Log.e(TAG, "deleteImageMediaSet");
            for (Integer index : set) {
                try {
                    String path = imageList.get(index).getFilePath();
                    amdh.deleteImageBean(path);
                    SomeUtils.deleteFile(path);
                    SomeUtils.ContentDeleteImage(path, getActivity());
                } catch (Exception e1) {
                    Log.e(TAG, "删除图片，" + e1.toString());
                }
            }
            Log.e(TAG, "文件删除结束");

            ImageSelectedItemSet.clear();
            gridViewLocalImageAdapter.setImageSelectedItemSet(ImageSelectedItemSet);

            SELECT_MODE = SINGLE_MODE;
            share_delete.setVisibility(View.GONE);

            tv_already_choose.setText(stringAlreadyChooes);
            tv_change_mode.setText(stringChoose);

            handler.sendEmptyMessage(DELETE_START);
            handler.sendEmptyMessage(SEARCH_ALL_LOCAL_MEDIA);
        }
	}

	/**
	 * Same flow as exception videos, using the gesture table and VedioSelectedItemSet.
	 */
	private void deleteVedioMediaSet(HashSet<Integer> set) {
		if (set.size() >= 1) {
            Iterator<Integer> iter = set.iterator();
            while (iter.hasNext()) {
                try {
                    int index = iter.next();
                    String path = GestureVedioList.get(index).getFilePath();
                    amdh.deleteGestureVideo(path);
                    SomeUtils.deleteFile(path);
                } catch (Exception e) {
                    Log.e(TAG, "删除普通食品" + e.toString());
                }
            }

            Log.e(TAG, "文件删除结束");
            VedioSelectedItemSet.clear();
            gridViewGestureVedioAdapter.setVedioSelectedItemSet(VedioSelectedItemSet);
            SELECT_MODE = SINGLE_MODE;
            share_delete.setVisibility(View.GONE);
            tv_already_choose.setText(stringAlreadyChooes);
            tv_change_mode.setText(stringChoose);
            handler.sendEmptyMessage(DELETE_START);
            handler.sendEmptyMessage(SEARCH_ALL_LOCAL_MEDIA);

        }
	}

	// ***************************PUPWINDOW*******************
	private void initPopupWindow() {
		// Built once. The four entries switch views through their own listeners, and
		// Show_Popwindow recolours them to mark the current view.
		View view = View.inflate(getActivity(), R.layout.popupwindow_album,
				null);
		pop_local_images = (TextView) view.findViewById(R.id.pop_local_images);
		pop_local_vedio = (TextView) view.findViewById(R.id.pop_local_vedio);
		pop_exception_vedio = (TextView) view
				.findViewById(R.id.pop_exception_vedio);
		pop_online_vedio = (TextView) view.findViewById(R.id.pop_online_vedio);

		pop_online_vedio.setOnClickListener(new PopOnlineVedioListener());
		pop_local_images.setTextColor(getResources().getColor(R.color.lightOrange));
		pop_local_images.setOnClickListener(new PopLocalImageListener());
		pop_local_vedio
				.setOnClickListener(new PopLocalGestureVediosListener());
		pop_exception_vedio
				.setOnClickListener(new PopExceptionVedioListener());

		// The last argument makes the popup focusable. Together with the transparent background,
		// this lets a tap outside dismiss it.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));

		// Returning false leaves every touch to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	class PopOnlineVedioListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// During a scan the switch is deferred: SearchLocalComplete finishes it. The online
			// checkboxes are not cleared here.
			if (ifSearching) {
				bWaitSearch = true;
				popupWindow.dismiss();
			} else {
				Log.e(TAG, "pop 记录仪视频点击");
				SELECT_MODE = SINGLE_MODE;
				share_delete.setVisibility(View.GONE);
				tv_already_choose.setText(stringAlreadyChooes);

				handler.sendEmptyMessage(MESSAGE_REFRESH_ONLINE_VEDIO);
				popupWindow.dismiss();
			}
		}

	}

	/**
	 * Clears the video selection, returns to single mode and lets the refresh message set the
	 * adapter, mode and labels.
	 */
	class PopLocalGestureVediosListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.e(TAG, "pop 手势视频");
			VedioSelectedItemSet.clear();
			gridViewGestureVedioAdapter
					.setVedioSelectedItemSet(VedioSelectedItemSet);
			SELECT_MODE = SINGLE_MODE;
			share_delete.setVisibility(View.GONE);
			tv_already_choose.setText(stringAlreadyChooes);

			handler.sendEmptyMessage(MESSAGE_REFRESH_GESTURE_VEDIO);
			popupWindow.dismiss();
		}

	}

	/**
	 * Returns to single mode and shows the exception view; its selection set is left as it was.
	 */
	class PopExceptionVedioListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.e(TAG, "pop 异常视频点击");
			SELECT_MODE = SINGLE_MODE;
			share_delete.setVisibility(View.GONE);
			tv_already_choose.setText(stringAlreadyChooes);

			handler.sendEmptyMessage(MESSAGE_REFRESH_ALERM_VEDIO);
			popupWindow.dismiss();
		}

	}

	class PopLocalImageListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Log.e(TAG, "pop 本地图片");
			ImageSelectedItemSet.clear();
			gridViewLocalImageAdapter
					.setImageSelectedItemSet(ImageSelectedItemSet);
			// The adapter is set here because MESSAGE_REFRESH_LOCAL_IMAGE does not set one.
			gv_media_container.setAdapter(gridViewLocalImageAdapter);
			share_delete.setVisibility(View.GONE);
			SELECT_MODE = SINGLE_MODE;
			tv_already_choose.setText(stringAlreadyChooes);
			handler.sendEmptyMessage(MESSAGE_REFRESH_LOCAL_IMAGE);
			popupWindow.dismiss();
		}

	}

	public void Show_Popwindow(View v) {
		Log.e(TAG, "show_popupwindow  " + IMAGE_VEDIO_MODE);
		popupWindow.showAsDropDown(filter_actionbar, 0, 0);
		// The current view's entry is drawn in lightOrange and the rest in white. While the mode
		// is still -1, colours stay as initPopupWindow left them.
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
		default:
			break;
		}
	}

	/**
	 * 初始化一些控件的监听
	 */
	private void init() {
		// Caches the strings used by the handlers and sets up refresh, adapters, listeners and the
		// initial view.
		Resources res = getResources();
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
		// Registered here and unregistered in onDestroy; events can arrive from this point on.
		EventBus.getDefault().register(this);
		preferencesUtil = new PreferencesUtil(getActivity());
		// Cleared at startup so a flag left over from an interrupted download does not block
		// refreshing.
		preferencesUtil.setBoolean(fobidenDownloadMachineImages, false);

		xRefreshViewListener = new XRefreshViewListener(this.getActivity(),
				this, xRefreshView);
		xRefreshView.setXRefreshViewListener(xRefreshViewListener);

		// 0 is the default meaning no refresh was ever recorded, so nothing is restored.
		long lastTime = preferencesUtil.getLong(spKeyRefreshTime, 0L);
		if (lastTime != 0) {
			xRefreshView.restoreLastRefreshTime(lastTime);
		}

		// The shared list must exist before the online adapter is built, because the adapter is
		// given this list object.
		if (Constant.CarRecordContant.mVideoInfo == null) {
			Constant.CarRecordContant.mVideoInfo = new ArrayList<VideoInfo>();
			Constant.CarRecordContant.mVideoInfo.clear();
		}

		// Adapters start with the current list and set objects. Later list replacements are pushed
		// to them through the setter calls in the handler.
		gridViewLocalImageAdapter = new GridViewLocalImageAdapter(getActivity(),
				imageList, ImageSelectedItemSet);
		gridViewGestureVedioAdapter = new GridViewGestureVedioAdapter(
				getActivity(), GestureVedioList, VedioSelectedItemSet);
		gridViewAlermVedioAdapter = new GridViewAlermVedioAdapter(getActivity(),
				AlermVedioList, AlermVedioSelectItemSet);
		gridViewOnlineVedioAdapter = new GridViewOnlineVedioAdapter(getActivity(),
				Constant.CarRecordContant.mVideoInfo);
		gv_media_container.setAdapter(gridViewLocalImageAdapter);
		gv_media_container.setOnItemClickListener(new GirdViewOnitemListener());

		LL_Title.setOnClickListener(this);
		share_container.setOnClickListener(this);

		SELECT_MODE = SINGLE_MODE;

		btn_del.setOnClickListener(this);
		// Acts only in multi mode in the online view, where this label reads as pause: checked
		// downloads are paused and unchecked.
		tv_already_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (SELECT_MODE == MULTI_MODE)
					if (IMAGE_VEDIO_MODE == GRIDVIEW_ONLINE_VEDIO) {
						ChangeOperate(false);
					}
			}
		});
	}

	/**
	 * Runs on a worker thread, sorting in place the lists delivered by AllDownBean. It does not
	 * take the ifSearching guard. The online view and -1 both post the picture EX refresh.
	 */
	private void TestSearchAllLocalImageEx() {
		try {
			sequenceMediaList(imageList);
			sequenceMediaList(GestureVedioList);
			sequenceMediaList(AlermVedioList);

			switch (IMAGE_VEDIO_MODE) {
			case GRIDVIEW_IMAGE:
					handler.sendEmptyMessage(MESSAGE_REFRESH_LOCAL_IMAGEEX);
					break;
			case GRIDVIEW_VEDIO:
					handler.sendEmptyMessage(MESSAGE_REFRESH_GESTURE_VEDIOEX);
					break;
			case GRIDVIEW_ALERM_VEDIO:
					handler.sendEmptyMessage(MESSAGE_REFRESH_ALERM_VEDIOEX);
					break;
			default:
					handler.sendEmptyMessage(MESSAGE_REFRESH_LOCAL_IMAGEEX);
					break;
			}
		} catch (Exception e) {
			Log.e(TAG, "检索sd卡多媒体出现错误：" + e.toString());
		}
	}

	/**
	 * Runs on a worker thread. The picture count is taken first, even when the scan is then
	 * skipped. The guard keeps overlapping requests from scanning twice.
	 */
	private void TestSearchAllLocalImage() {
		Log.e(TAG, "TEST检索所有的图片");
		checkImgOnSD();
		if (!ifSearching) {
			ifSearching = true;
			// Video lists start empty. If a step throws, they stay empty while imageList keeps its
			// earlier contents; the catch only hides the progress bar.
			GestureVedioList = new ArrayList<MachineBitmap>();
			AlermVedioList = new ArrayList<MachineBitmap>();
			try {
				///根目录file img
		        String filePath = Constant.SDPath.PATH_SYSTEM_IMG;
		        ///根目录mp4 file(手势拍照生成的视频)
				String mp4FilePath = Constant.z_constant.Mp4_New_Gesture_path;
				File file = new File(filePath);
				// The folder is created so the listFiles calls below find a directory; a null
				// result would throw at .length and end in the catch.
				if (!file.exists()) {
					file.mkdirs();
					Log.e(TAG,"file is not exist");
				}
                ///手势
				File GestureImages[] = file.listFiles(new GestureImageFilter());
                ///异常
				File ExceptionImages[] = file.listFiles(new ExceptionImageFilter());
                
				Log.e(TAG, "手势拍照图片个数" + GestureImages.length);
				Log.e(TAG, "异常拍照图片个数 " + ExceptionImages.length);

                // 遍历手势拍照的图片
                for (File f : GestureImages) {
					// Only files the database does not know yet are inserted, so repeated scans
					// add no duplicates.
					if (!amdh.ImageExistOnDatabase(f.getAbsolutePath())) {
						MachineBitmap bean = new MachineBitmap();
						bean.setFilePath(f.getAbsolutePath());
						bean.setIfMp4(false);
						bean.setIfDataSepater(false);
						amdh.insertOneImage(f.getAbsolutePath(),
								StringUtil.getDateFromImagePath(f.getName()));
						// 这里找到和图片关联的mp4
						String alarmImage = FileUtils.getRelatedMp4(f.getName());
						// A null name means no video belongs to this picture.
						if (alarmImage != null) {
							MachineBitmap mp4Bean = new MachineBitmap();
							mp4Bean.setIfDataSepater(false);
							mp4Bean.setIfMp4(true);
							// The video is expected in the gesture folder and recorded with this
							// picture's path as its cover.
							mp4Bean.setFilePath(mp4FilePath + "/" + alarmImage);
							mp4Bean.setRelatedPath(f.getAbsolutePath());

							amdh.insertOneGesture(mp4FilePath + "/"
									+ alarmImage, f.getAbsolutePath(),
									StringUtil.getDateFromMp4Path(alarmImage));
						}
					}
				}
				Log.e(TAG, "手势拍照处理结束");
				// 遍历异常拍照的图片
                for (File f : ExceptionImages) {
					if (!amdh.ImageExistOnDatabase(f.getAbsolutePath())) {
						MachineBitmap bean = new MachineBitmap();
						bean.setFilePath(f.getAbsolutePath());
						bean.setIfDataSepater(false);
						bean.setIfMp4(false);
						amdh.insertOneImage(f.getAbsolutePath(),
								StringUtil.getDateFromImagePath(f.getName()));
						String alarmImage = FileUtils.getRelatedMp4(f.getName());
						// Exception pictures pair with videos in the same gesture folder, but are
						// recorded in the exception table.
						if (alarmImage != null) {
							MachineBitmap mp4Bean = new MachineBitmap();
							mp4Bean.setIfDataSepater(false);
							mp4Bean.setIfMp4(true);
							mp4Bean.setFilePath(mp4FilePath + "/" + alarmImage);
							mp4Bean.setRelatedPath(f.getAbsolutePath());
							amdh.insertOneException(mp4FilePath + "/" + alarmImage,
									f.getAbsolutePath(),
									StringUtil.getDateFromMp4Path(alarmImage));
						}
					}
				}
				Log.e(TAG,"图片检索完毕,开始排序 ");
				// These folder scans only add rows for files that are new to the database, so they
				// must run before the lists are read back.
				scanMehomeRootMp4();
				scanNewFirmwarePicture();
				scanNewFirmwareGestureVedio();
				scanNewFirmwareWarningVedio();

				// New list objects are created here; the handler message below gives them to the
				// adapters.
				imageList = amdh.extractImageDataFromDatabase();
				GestureVedioList = amdh.extractGestureDataFromDatabase();
				AlermVedioList = amdh.extractExceptionDataFromDatabase();

				sequenceMediaList(imageList);
				sequenceMediaList(GestureVedioList);
				sequenceMediaList(AlermVedioList);
				Log.e(TAG,"排序完毕");
				// Hides the progress bar before the view message, so it is gone whichever view is
				// refreshed.
				handler.sendEmptyMessage(DELETE_COMPLETE);
				// The online view gets no refresh, because its grid shows the camera list rather
				// than these lists.
				switch (IMAGE_VEDIO_MODE) {
				case GRIDVIEW_IMAGE:
						Message msg = Message.obtain();
						msg.what  =MESSAGE_REFRESH_LOCAL_IMAGE;
						handler.sendMessage(msg);
						break;
				case GRIDVIEW_VEDIO:
						Message msg2 = Message.obtain();
						msg2.what  =MESSAGE_REFRESH_GESTURE_VEDIO;
						handler.sendMessage(msg2);
						break;
				case GRIDVIEW_ALERM_VEDIO:
						Message msg3 = Message.obtain();
						msg3.what = MESSAGE_REFRESH_ALERM_VEDIO;
						handler.sendMessage(msg3);
						break;
				case GRIDVIEW_ONLINE_VEDIO:
						break;
				default:
						Message msg4 = Message.obtain();
						msg4.what  =MESSAGE_REFRESH_LOCAL_IMAGE;
						handler.sendMessage(msg4);
						break;
				}
			} catch (Exception e1) {			
				Log.e(TAG, "检索sd卡多媒体出现错误：" + e1.toString());
				handler.sendEmptyMessage(DELETE_COMPLETE);
			}
			// Cleared and announced even after a failure, so a deferred online switch always
			// completes.
			ifSearching = false;
			EventBus.getDefault().post(new BusEvent("SearchLocalComplete"));
		}
	}

	/**
	 * 扫描新固件拍照图片的方法
	 */
	private void scanNewFirmwarePicture() {
		// Records pictures from the new picture folder; the filter is case-sensitive, so only
		// names ending in ".JPG" are picked up.
		File newImageFile = new File(Constant.z_constant.Image_New_sd_path);
		if (newImageFile.exists()) {
			File files[] = newImageFile.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return filename.endsWith(".JPG");
				}
			});
			for (File f : files) {
				if (!amdh.ImageExistOnDatabase(f.getAbsolutePath())) {
					amdh.insertOneImage(f.getAbsolutePath(),
							StringUtil.getDateFromImagePath(f.getName()));
				}
			}
		}
	}

	/**
	 * 扫描新固件拍照的手势视频的方法
	 */
	private void scanNewFirmwareGestureVedio() {
		// Each video gets a cover path of the thumbnail folder plus the name from
		// getFileNameFromMp4FilePath. The cover file exists only once extraction has written it.
		String thumbNailPath = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
		File newGestureFile = new File(Constant.z_constant.Mp4_New_Gesture_path);
		if (newGestureFile.exists()) {
			File[] files = newGestureFile.listFiles(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String filename) {
					return filename.endsWith(".MP4");
				}
			});
			if (files != null) {
				for (File f : files) {
					if (!amdh.GestureVideosExistOnDatabase(f.getAbsolutePath())) {
						amdh.insertOneGesture(f.getAbsolutePath(), thumbNailPath
								+ StringUtil.getFileNameFromMp4FilePath(f.getAbsolutePath()),
										StringUtil.getDateFromMp4Path(f.getName()));
					}
				}
			}
		}
	}

	/**
	 * 扫描新固件拍照的异常视频的方法
	 */
	private void scanNewFirmwareWarningVedio() {
		// Same rules as the gesture scan, applied to the exception folder and exception table.
		String thumbNailPath = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
		File newWarrningFile = new File(Constant.z_constant.Mp4_New_Exception_path);
		if (newWarrningFile.exists()) {
			File[] files = newWarrningFile.listFiles(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String filename) {
					return filename.endsWith(".MP4");
				}
			});
			for (File f : files) {
				if (!amdh.ExceptionVideosExistOnDatabase(f.getAbsolutePath())) {
					amdh.insertOneException(f.getAbsolutePath(), thumbNailPath
							+ StringUtil.getFileNameFromMp4FilePath(f.getAbsolutePath()),
									StringUtil.getDateFromMp4Path(f.getName()));
				}
			}
		}
	}

	/**
	 * Reads the same folder, with the same filter and the same database rules, as
	 * scanNewFirmwareGestureVedio. It is the scan run alone after each online download finishes.
	 */
	private void scanMehomeRootMp4() {
		Log.e(TAG, "扫描mehome文件根目录的mp4文件");
		String mehomeRootMp4 = Constant.z_constant.Mp4_New_Gesture_path;
		String thumbNailPath = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
		File mehomeRootFile = new File(mehomeRootMp4);
		if (mehomeRootFile.exists()) {
			File[] bangGeMp4s = mehomeRootFile.listFiles(new FilenameFilter() {
				
				@Override
				public boolean accept(File dir, String filename) {
					return filename.endsWith(".MP4");
				}
			});
			if (bangGeMp4s != null) {
				for (File f : bangGeMp4s) {
					if (!amdh.GestureVideosExistOnDatabase(f.getAbsolutePath())) {
						amdh.insertOneGesture(f.getAbsolutePath(), thumbNailPath
								+ StringUtil.getFileNameFromMp4FilePath(f.getAbsolutePath()),
								StringUtil.getDateFromMp4Path(f.getName()));
					}
				}
			}
		}
		Log.e(TAG, "mehome文件根目录的mp4文件扫描结束");

	}

	// 对图片、视频、异常集合进行排序
	private void sequenceMediaList(List<MachineBitmap> list) {
		// An empty list is left as it is. Otherwise it is sorted by MachineBitmap.compareTo and
		// then walked once to insert date separators.
		if (list.size() != 0) {
			try {
				// A sort failure is only logged, and the walk then runs on whatever order the list
				// has.
				Collections.sort(list, new Comparator<MachineBitmap>() {

					@Override
					public int compare(MachineBitmap lhs, MachineBitmap rhs) {
						return lhs.compareTo(rhs);
					}
				});
			} catch (Exception e1) {
				Log.e(TAG, "多媒体集合的排序");
			}
			// Holds the entry before position i. After an insert it is the new separator, so the
			// next comparison is made against that separator.
			MachineBitmap TempBean = null;
			for (int i = 0; i < list.size(); i++) {
				if (TempBean != null) {
					MachineBitmap bean = list.get(i);
					String path1 = TempBean.getFilePath();
					String path2 = bean.getFilePath();
					int result = AlbumUtils.compareAlermDateOnlyDay(path1, path2);
					// When AlbumUtils.compareAlermDateOnlyDay returns 1, a separator carrying the
					// month-day of the current path is inserted at i. The current bean moves to
					// i+1, which the loop visits next because size() is read on every pass.
					if (result == 1) {
						// 插入了一个新日期
						MachineBitmap flag_bean = new MachineBitmap();
						flag_bean.setIfDataSepater(true);
						flag_bean.setDataSepaterDate(AlbumUtils
								.turnPathToMonthDayOnly(path2));
						list.add(i, flag_bean);
					}
				} else {
					// At i = 0 a separator for the first entry's month-day is put in front,
					// provided turnPathToMonthDayOnly returns a value; the entry at 0 then becomes
					// that separator.
					MachineBitmap bean = list.get(i);
					String pp = bean.getFilePath();
					MachineBitmap first_bean = new MachineBitmap();
					first_bean.setIfDataSepater(true);
					String dataSeparte = AlbumUtils.turnPathToMonthDayOnly(pp);
					first_bean.setDataSepaterDate(dataSeparte);
					if (dataSeparte != null) {
						list.add(0, first_bean);
					}
				}
				TempBean = list.get(i);
			}
		}
	}

	/**
	 * Positions index the shared online list directly; any exception, such as a position past its
	 * end, is caught and the tap ignored.
	 */
	public class OnlineVideoOnitemListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int nPos, long arg3) {
			try {
				// In multi mode a tap only flips the item's checkbox; ChangeOperate or
				// CancelSelOnline act on the checked items later.
				if (SELECT_MODE == MULTI_MODE) {
					if (Constant.CarRecordContant.mVideoInfo.get(nPos).isCheckBox()) {
						Constant.CarRecordContant.mVideoInfo.get(nPos).setCheckBox(false);
					} else {
						Constant.CarRecordContant.mVideoInfo.get(nPos).setCheckBox(true);
					}
					gridViewOnlineVedioAdapter.notifyDataSetChanged();
				} else {
					VideoInfo mVideoInfo = Constant.CarRecordContant.mVideoInfo.get(nPos);
					
					Constant.CarRecordContant.strUrlPlay = mVideoInfo.getfilename();
					String strPlayUrl = mVideoInfo.getfilename();
					// A finished item plays from its local path, and any other state streams its
					// remote file name. Constant.CarRecordContant.strUrlPlay holds whichever one
					// is chosen.
					if(mVideoInfo.getstate().equalsIgnoreCase("finish"))
					{	
						strPlayUrl = mVideoInfo.getstrLocalPath();
						Constant.CarRecordContant.strUrlPlay = strPlayUrl;
					} 
					GotoPlayNew(strPlayUrl);					
				}

			} catch (Exception e) {
			}
		}
	}

	/**
	 * 在线视频播放方法
	 * 
	 * @param strPlayUrl
	 */
	void GotoPlayNew(String strPlayUrl) {
		// Playback starts only when the shared online list exists.
		if (Constant.CarRecordContant.mVideoInfo != null) {
			startDefault(getActivity(), IjkVideoActivity.class, strPlayUrl);// 进入播放界面
		}
	}

	/**
	 * 供在线视频调用的播放方法
	 * 
	 * @param context
	 * @param cls
	 *            播放界面
	 * @param strVideoUrl
	 *            视频路径
	 */
	void startDefault(Context context, Class<?> cls, String strVideoUrl) {
		// The URL travels under the "videourl" extra, and the flags let the player start from the
		// application context and reuse an instance already on top.
		Intent intent = new Intent(context, cls);
		intent.putExtra("videourl", strVideoUrl);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		context.startActivity(intent);
	}

	@Override
	public void DownLoadImageVedioOnFail() {
		// Goes through the handler so stopsRefresh runs on the handler's thread whatever thread
		// reports the failure.
		Log.e(TAG, "下载到图片和视频的json---失败");
		handler.sendEmptyMessage(MESSAGE_DOWNLOAD_JSON_FAIL);
	}

	@Override
	public void onSuccess(HttpResponse response, int mode) {
	}

	@Override
	public void onFail(HttpResponse response, int mode) {
	}

	@Override
	public void DownLoadImageVedioOnSuccess(String imageRaw,
			String VedioRaw) {
		Log.e(TAG, "下载到图片和视频的json----成功 : "+"############"+(imageRaw==null?"null":imageRaw)+"############"+(VedioRaw==null?"null":VedioRaw));
		HashMap<String, Object> map = JsonUtils.parseJsonBothImagesVedios(imageRaw,
				VedioRaw);
		@SuppressWarnings("unchecked")
        HashSet<String> list = (HashSet<String>) map.get("fileNameList");
		@SuppressWarnings("unchecked")
        HashSet<String> mp4List = (HashSet<String>) map.get("mp4FileNameList");
		int setList, setMp4List;
		// A missing set counts as 0 items. When both counts are 0, the result is handled like a
		// failure and only the refresh ends.
		if (list == null) {
			setList = 0;
		} else {
			setList = list.size();
		}
		if (mp4List == null) {
			setMp4List = 0;
		} else {
			setMp4List = mp4List.size();
		}

		if (setList == 0 && setMp4List == 0) {// 下载到图片和视频的json,但是两个集合都为空
			handler.sendEmptyMessage(MESSAGE_DOWNLOAD_JSON_FAIL);
		} else {
			// The sync thread receives the whole parsed map and the database helper. Its progress
			// comes back as NoteAlbum events.
			new thread_sync_machine_picture_enchancer(map, amdh).start();// 同步图片、视频
		}
	}

	@Override
	public void NewFirmwareJsonDownloadSuccess(String imageRaw,
			String videoRaw) {
		Log.e(TAG, "新固件返回的json :" + imageRaw + "####" + videoRaw);
		// This local imageList is the parsed camera listing, not the imageList field it hides.
		List<NewFirmwareImagejson> imageList = JsonUtils.parseNewFirmwareImageJson(imageRaw);
		List<NewFirmwareMp4json> mp4List = JsonUtils.parseNewFirmwareVideoJson(videoRaw);
		new thread_new_firmware_image_mp4_download(imageList, mp4List, amdh).start();
	}

	/**
	 * A failed listing in this format does nothing here.
	 */
	@Override
	public void NewFirmwareJsonDownloadFail(String error) {
		
	}

	/**
	 * 多选取消，在线视频下载方法
	 * @param bWillDownLoad :是否需要下载 true 是  false 否
	 */
	void ChangeOperate(boolean bWillDownLoad) {
		// The list is created first so the loop below never runs over null.
		if (Constant.CarRecordContant.mVideoInfo == null) {// 终端数据集合为空集合
			Constant.CarRecordContant.mVideoInfo = new ArrayList<VideoInfo>();
			Constant.CarRecordContant.mVideoInfo.clear();// 清空集合
		}

		try {
			// Each checked item is started or paused and then unchecked. An exception abandons the
			// remaining items, but the return to single mode below still runs.
			for (int i = 0; i < Constant.CarRecordContant.mVideoInfo.size(); i++) {
				if (Constant.CarRecordContant.mVideoInfo.get(i).isCheckBox()) {
					if (bWillDownLoad) {
						DownLoadVideo2(i);// 启动下载
						// An item that already finished keeps its state. Others are marked
						// "progres" right after the download call.
						if (!Constant.CarRecordContant.mVideoInfo.get(i).getstate().equalsIgnoreCase(VideoInfo.STATE_FINISH))
							Constant.CarRecordContant.mVideoInfo.get(i).setstate("progres");
					} else {
						PauseDown(i);// 暂停下载
					}
					Constant.CarRecordContant.mVideoInfo.get(i).setCheckBox(false);
				}
			}
			if (gridViewOnlineVedioAdapter != null) {
				gridViewOnlineVedioAdapter.notifyDataSetChanged();
			}

			// Posted after pausing as well as after starting.
			EventBus.getDefault().post(new BusEvent("VideoDownloadStart"));
		} catch (Exception e) {
		}
		share_delete.setVisibility(View.GONE);
		tv_change_mode.setText(stringChoose);
		SELECT_MODE = SINGLE_MODE;
	}

	/**
	 * 在线视频下载方法
	 * @param i ：position
	 */
	void DownLoadVideo2(int i) {
		// Starts a download only when the item is not already running, passing the item's index to
		// DownloadFile. Any exception is swallowed.
		try {
			int nItemIndex = i;
			EventBus.getDefault().post(new BusEvent("VideoDownloadStart"));

			if (!Constant.CarRecordContant.mVideoInfo.get(nItemIndex).isRunning) {
				Constant.CarRecordContant.mVideoInfo.get(nItemIndex).DownloadFile(
                        getActivity(), nItemIndex);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 暂停下载
	 * @param i :position
	 */
	public void PauseDown(int i) {
		// Asks the item at this index to pause, passing the index along. A bad index or other
		// exception is swallowed.
		int nItemIndex = i;
		try {
			Constant.CarRecordContant.mVideoInfo.get(nItemIndex).PauseDown(nItemIndex);
		} catch (Exception ex) {
		}

	}

	/**
	 * 统计SD卡上的图片数量
	 */
	private void checkImgOnSD() {
		// Counts ".JPG" names, uppercase only, in the old and new picture folders. A missing
		// folder or a null listing counts as 0, so 5 in one and 3 in the other gives 8.
		String strPath = Constant.SDPath.PATH_SYSTEM_IMG;
		File file = new File(strPath);
		String strPathNew = Constant.z_constant.Image_New_sd_path;
		File fileNew = new File(strPathNew);
		String[] list = null;
		if (file.exists()) {
			list = file.list(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					boolean isReturn = false;
					if (filename.endsWith(".JPG")) {
						isReturn = true;
					}
					return isReturn;
				}
			});
		}
		String[] list2 = null;
		if (fileNew.exists()) {
			list2 = fileNew.list(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					boolean isReturn = false;
					if (filename.endsWith(".JPG")) {
						isReturn = true;
					}
					return isReturn;
				}
			});
		}
		int len = list == null ? 0 : list.length;
		int len2 = list2 == null ? 0 : list2.length;
		temporayImageSumOnSD = len + len2;
	}

	void CancelSelOnline() {
		// A null list is replaced by an empty one. Otherwise every checkbox is cleared and the
		// online adapter is redrawn.
		if (Constant.CarRecordContant.mVideoInfo == null) {
			Constant.CarRecordContant.mVideoInfo = new ArrayList<VideoInfo>();
			Constant.CarRecordContant.mVideoInfo.clear();
		} else {
			try {
				for (int i = 0; i < Constant.CarRecordContant.mVideoInfo.size(); i++) {
					if (Constant.CarRecordContant.mVideoInfo.get(i).isCheckBox()) {
						Constant.CarRecordContant.mVideoInfo.get(i).setCheckBox(false);
					}
				}
				if (gridViewOnlineVedioAdapter != null) {
					gridViewOnlineVedioAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {

			}
		}
	}

}
