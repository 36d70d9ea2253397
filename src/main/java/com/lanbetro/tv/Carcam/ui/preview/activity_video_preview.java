/*
 * Plays one media item, passed in the "item" Intent extra, through LibVLC onto a SurfaceView, with
 * a play/pause icon, seek bar, time labels and a fullscreen toggle. onResume calls resumeListen,
 * which gets the LibVLC instance, registers VideoPlayerEventHandler for player events and starts a
 * polling thread. That thread posts a message to handlerRecord every second, and each message
 * refreshes the time and seek bar while playback runs. Tapping the play icon runs playsel on a
 * worker thread to open the URL, and the later MediaPlayerVout event hides the spinner and sets
 * the play state. Several fields are static so the static event handler can reach them, and
 * isRunRecording gates both the polling loop and handlerRecord.
 */
package com.lanbetro.tv.Carcam.ui.preview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.Data;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.ui.view.RemoteImageView;
import com.lanbetro.tv.Carcam.ui.view.dialog.ErrorDialog;
import com.lanberia.mediaproc;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.MediaList;
import org.videolan.libvlc.Util;
import org.videolan.libvlc.WeakHandler;

public class activity_video_preview extends Activity implements OnClickListener, IVideoPlayer {
	public final static String TAG = "activity_video_preview";
	/**
	 * Message codes handled by handlerRecord. They share one number space with the play-state
	 * constants, so OPENING (6) is also a message, while the polling thread's codes 0 and 1 match
	 * no case.
	 */
	private static final int SURFACE_SIZE = 3;

	private static final int SHOW_TIME_VIEW = 4;
	private static final int HIDE_TIME_VIEW = 5;

	public TextView play_state;
	private View mainlv;

	/**
	 * Static list that onDestroy clears when a player instance exists.
	 */
	public static MediaList mMediaList;
	LibVLC mLibVLC = null;

	/**
	 * Static so VideoPlayerEventHandler can reach them; they point at the views of the most
	 * recently created instance.
	 */
	private static TextView mTextTime = null;
	private static TextView mTotalTime = null;

	/**
	 * Counter used by showVideoTime when the player reports no current time; it grows by 500 for
	 * each refresh message.
	 */
	static int nTimeCurrent = 0;
	/**
	 * Chooses between the live branches and the replay branches in handlerRecord, showVideoTime
	 * and the event handler.
	 */
	static boolean bLive = false;
	private String living2;
	private String catch_up;
	private final static int OPENING = 6;
	private final static int LIVING = 7;
	private final static int PLAYRECOEDED = 8;
	private final static int PAUSED = 9;

	/**
	 * Static play state. The play icon resumes with play() only when this is PAUSED and otherwise
	 * reopens the media; onDestroy sets it to 0, which matches none of the state constants.
	 */
	static int nPlayState = OPENING;

	private ImageView fullscrImg;
	private View snapShot;
	private View del_localfile;
	private View rescan;

	public TextView liveplay;

	public static SeekBar sBar = null;
	private ImageView btnPlayPause;

	private View mLayout;

	private View textframe;

	private TextView curtimetv;

	private TextView title;

	SurfaceView surfaceView = null;
	SurfaceHolder surfaceHolder = null;

	/**
	 * Last video geometry reported through setSurfaceSize; changeSurfaceSize uses only the width
	 * and height.
	 */
	private int mVideoWidth;
	private int mVideoHeight;
	private int mSarNum;
	private int mSarDen;
	/**
	 * Set true by ListenRecording and false on pause, back, the back button and destroy; while
	 * false, handlerRecord ignores every message.
	 */
	private boolean isRunRecording;
	/** The one polling thread of ListenRecording; an older one ends when a newer one starts. */
	private volatile Thread recordingListener;
	ImageView prethumbnail;
	RemoteImageView preview;
	Data item;
	View mback;
	ProgressBar progress;
    mediaproc mediaproc_instance;
    ImageView downorstop;

	/**
	 * Built during activity construction, so it handles messages on the main thread. Whatever the
	 * message code, the time refresh after the switch runs when the player is playing, so the
	 * polling thread's 0/1 messages act as a once-per-second tick.
	 */
	Handler handlerRecord = new Handler() {
		public void handleMessage(Message msg) {
			if (isRunRecording) {
				switch (msg.what) {
				case SURFACE_SIZE:
					changeSurfaceSize();
					break;
				case SHOW_TIME_VIEW:
					ShowTimeView();
					break;
				case HIDE_TIME_VIEW:
					HideTimeView();
					break;
				case OPENING:
                    ShowProgressView();
					break;

				}
				// For replay, feeds the player's time and length in milliseconds to showVideoTime;
				// for live, hides the seek bar instead.
				if (mLibVLC != null && mLibVLC.isPlaying()) {
					if ((!bLive)) {// replay video,not live video
						int nCurrent = (int) mLibVLC.getTime();
						int nAll = (int) mLibVLC.getLength();

						showVideoTime(nCurrent, nAll);
					} else {
						if (sBar.getVisibility() == View.VISIBLE)
							sBar.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	/**
	 * Attaches the surface to LibVLC when it is created. surfaceChanged attaches it again only for
	 * formats other than the three it logs.
	 */
	public final SurfaceHolder.Callback mSurfaceCallback = new Callback() {
		@Override
		public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
			if (format == PixelFormat.RGBX_8888)
				Log.d(TAG, "Pixel format is RGBX_8888");
			else if (format == PixelFormat.RGB_565)
				Log.d(TAG, "Pixel format is RGB_565");
			else if (format == ImageFormat.YV12)
				Log.d(TAG, "Pixel format is YV12");
			else {
				Log.d(TAG, "Pixel format is other/unknown");
				if (mLibVLC != null) {
					mLibVLC.attachSurface(surfaceholder.getSurface(), activity_video_preview.this);
				}
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder surfaceholder) {
			// If LibVLC has not been obtained yet, nothing is attached here and the stored holder
			// stays as set in setupView.
			if (mLibVLC != null) {
				surfaceHolder = surfaceholder;
				mLibVLC.attachSurface(surfaceholder.getSurface(), activity_video_preview.this);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceholder) {
			if (mLibVLC != null) {
				mLibVLC.detachSurface();
			}
		}
	};
	/**
	 * Registered with LibVLC's EventHandler in resumeListen and removed and nulled in onDestroy;
	 * it holds the activity only weakly.
	 */
	private Handler eventHandler = new VideoPlayerEventHandler(this);

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_preview);
		// The Serializable Data extra; onClick reads its type and playsel reads its URL.
		item = (Data) getIntent().getSerializableExtra("item");
		setupView();

        // Creates the shared lists only when they are absent, so entries already held are kept.
        if (Constant.CarRecordContant.CuteList == null) {
            Constant.CarRecordContant.CuteList = new ArrayList<>();
        }
        if (Constant.CarRecordContant.CombineList == null) {
            Constant.CarRecordContant.CombineList = new ArrayList<>();
        }
        mback = findViewById(R.id.back);
        mback.setOnClickListener(new OnClickListener() {

	        @Override
	        public void onClick(View v) {
		        // Clears the flag before finishing so the polling thread and handlerRecord stop at
		        // once.
		        isRunRecording = false;
		        finish();

	        }
        });

		// Pairs with unregister in onDestroy; onEventMainThread is the receiver for BusEvent.
		EventBus.getDefault().register(this);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	// listen recordder status。
	protected void ListenRecording() {
		// The flag must be true before the thread starts, or the loop ends at once. resumeListen
		// calls this on every onResume; replacing recordingListener makes the previous thread fail
		// its identity check and end. Exceptions inside the loop are logged and the loop
		// continues.
		isRunRecording = true;
		recordingListener = new Thread(new Runnable() {
			public void run() {
				while (isRunRecording && recordingListener == Thread.currentThread()) {
					try {
						if (mLibVLC.videoIsRecording()) {
							handlerRecord.sendEmptyMessage(0);
						} else {
							handlerRecord.sendEmptyMessage(1);

						}
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		recordingListener.start();
	}

	/**
	 * The thumbnail is hidden only when the spinner was visible, so both disappear together once
	 * video output starts.
	 */
	private void HideProgressView() {
		if (progress.getVisibility() == View.VISIBLE) {
			progress.setVisibility(View.GONE);
			if (prethumbnail != null && prethumbnail.getVisibility() == View.VISIBLE) {
				prethumbnail.setVisibility(View.GONE);
			}
		}
	}

	private void ShowProgressView() {
		if (progress.getVisibility() != View.VISIBLE) {
			progress.setVisibility(View.VISIBLE);
		}
	}


	private void HideTimeView() {
		if (curtimetv.getVisibility() == View.VISIBLE) {
			curtimetv.setVisibility(View.GONE);
			textframe.postInvalidate();
		}
	}

	private void ShowTimeView() {
		if (curtimetv.getVisibility() != View.VISIBLE) {
			curtimetv.setVisibility(View.VISIBLE);
			textframe.postInvalidate();
		}
	}

	private void setupView() {
		fullscrImg = (ImageView) findViewById(R.id.fullscrImg);
		surfaceView = (SurfaceView) findViewById(R.id.main_surface);
		surfaceView.setOnClickListener(this);
		surfaceView.setKeepScreenOn(true);
		viewrange = findViewById(R.id.viewrange);

		surfaceHolder = surfaceView.getHolder();
		// RGBX_8888 is one of the formats that surfaceChanged only logs, so with this format the
		// attach happens in surfaceCreated.
		surfaceHolder.setFormat(PixelFormat.RGBX_8888);
		surfaceHolder.addCallback(mSurfaceCallback);
		mLayout = findViewById(R.id.video_player_overlay);
		mainlv = findViewById(R.id.mainlv);

		btnPlayPause = (ImageView) findViewById(R.id.play_icon);
		mTextTime = (TextView) findViewById(R.id.video_player_time);
		btnPlayPause.setOnClickListener(this);
		snapShot = findViewById(R.id.snapShot);
		snapShot.setOnClickListener(this);
		del_localfile = findViewById(R.id.del_localfile);
		del_localfile.setOnClickListener(this);
		liveplay = (TextView) findViewById(R.id.liveplay);
		liveplay.setOnClickListener(this);
		play_state = (TextView) findViewById(R.id.play_state);
		living2 = getString(R.string.living);
		catch_up = getString(R.string.catch_up);

		mTextTime = (TextView) findViewById(R.id.video_player_time);
		mTotalTime = (TextView) findViewById(R.id.video_total_time);
		progress = (ProgressBar) findViewById(R.id.progress);

		sBar = (SeekBar) findViewById(R.id.seekbar);
		sBar.setProgress(0);
		sBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			// Maps the seek position onto the media length in long arithmetic. For example, a
			// length of 120000 ms, progress 25 and max 100 give setTime(30000). A zero max throws
			// ArithmeticException, which is caught and ignored.
			public void onStopTrackingTouch(SeekBar seekBar) {
				try {
					if (null != mLibVLC) {
						long dest = seekBar.getProgress();
						long mMax = mLibVLC.getLength();
						long sMax = (long) sBar.getMax();
						mLibVLC.setTime(mMax * dest / sMax);
					} else {
						sBar.setProgress(0);
					}
				} catch (Exception e) {
					
				}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		textframe = findViewById(R.id.textframe);
		curtimetv = (TextView) findViewById(R.id.curtimetv);

		rescan = findViewById(R.id.rescan);
		rescan.setOnClickListener(this);

		title = (TextView) findViewById(R.id.title);
		findViewById(R.id.setting);

		preview = (RemoteImageView) findViewById(R.id.preview);
		prethumbnail= (ImageView) findViewById(R.id.prethumbnail);

		downorstop = (ImageView) findViewById(R.id.downorstop);
		// onDoubleClick returns true for every touch event, so taps on the surface are handled
		// there.
		surfaceView.setOnTouchListener(new onDoubleClick());

	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The rescan view toggles between portrait and landscape fullscreen.
		case R.id.rescan:
			try {
				this.ChangeOrientation();
			} catch (Exception e) {
			}
			break;
		// If the player is playing, it pauses; if it is PAUSED, it resumes. Otherwise only "video"
		// or "gif" items are opened: at once on Wi-Fi, or after a dialog whose first button closes
		// the activity and whose second starts playback.
		case R.id.play_icon:
			try {
				if (mLibVLC != null) {
					if (mLibVLC.isPlaying()) {
						mLibVLC.pause();
						btnPlayPause.setImageResource(R.drawable.playback);
					} else {
						if (nPlayState == PAUSED) {
							mLibVLC.play();
						} else {
							if (item.getType().equalsIgnoreCase("video") || item.getType().equalsIgnoreCase("gif")) {
								if (NetUtil.isWifi(this)) {
									playsel();
								} else {
									final ErrorDialog errorDialog = new ErrorDialog(this, getString(R.string.network_tips), 1);
									errorDialog.show();
									errorDialog.getBtn_1().setText(getString(R.string.cancel));
									errorDialog.getBtn_2().setText(getString(R.string.continuedown));
									errorDialog.getBtn_2().setTextColor(getResources().getColor(R.color.frameActivityBlack));

									errorDialog.setBtn1Listener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											errorDialog.dismiss();
											finish();
										}
									});
									errorDialog.setBtn2Listener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											playsel();
										}
									});
								}
							}
						}
					}
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on a new thread and returns early when item is null or its URL is empty. It pauses
	 * current playback, fetches the instance again and opens the URL. It then posts HIDE_TIME_VIEW
	 * and OPENING so the spinner shows until the Vout event hides it.
	 */
	public void playsel() {
		new Thread() {
			@Override
			public void run() {

				try {
					if (null == item || item.getUrl().equalsIgnoreCase(""))
						return;
					String strVideoUrl = item.getUrl();
					if (mLibVLC.isPlaying()) {
						mLibVLC.pause();
					}
					mLibVLC = Util.getLibVlcInstance();
					if (mLibVLC != null) {
						mLibVLC.playMyMRL(strVideoUrl);
					}
					handlerRecord.sendEmptyMessage(HIDE_TIME_VIEW);
					handlerRecord.sendEmptyMessage(OPENING);
				} catch (Exception e) {
					Log.e(TAG, "----" + e.toString());
				}

			}
		}.start();
	}

	View viewrange;

	/**
	 * Reapplies the stored video size after rotation; before any size is known, the zero-area
	 * check in setSurfaceSize makes this a no-op.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		setSurfaceSize(mVideoWidth, mVideoHeight, mSarNum, mSarDen);
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * With isPortrait fixed at false, the swap puts the larger side in dw; for example, a
	 * 1080x1920 decor gives dw=1920 and dh=1080. The screen sizes only stop the resize when the
	 * decor has no area yet. The surface buffer is then fixed to the video size.
	 */
	private void changeSurfaceSize() {
		// get screen size
		int dw = getWindow().getDecorView().getWidth();
		int dh = getWindow().getDecorView().getHeight();
		boolean isPortrait = false;
		if ((dw > dh && isPortrait) || (dw < dh && !isPortrait)) {
			int d = dw;
			dw = dh;
			dh = d;
		}
		if (dw * dh == 0) {
			return;
		}

		// force surface buffer size
		surfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);
		surfaceView.invalidate();

	}

	@Override
	protected void onDestroy() {
		isRunRecording = false;

		nTimeCurrent = 0;
		isRunRecording = false;
		// Removes the player-event handler so LibVLC events no longer reach this activity.
		EventHandler em = EventHandler.getInstance();
		if (em != null) {
			if (null != eventHandler) {
				em.removeHandler(eventHandler);
				eventHandler = null;
			}
		}
		eventHandler = null;
		nPlayState = 0;
		if (mLibVLC != null) {
			if (null != mMediaList)
				mMediaList.clear();
			// stop() runs on its own thread and any exception there is ignored.
			new Thread() {
				@Override
				public void run() {
					try {
						mLibVLC.stop();
					} catch (Exception e) {

					}
				}
			}.start();
		}
		EventBus.getDefault().unregister(this);
		// Reapplies the app's language locale before the activity goes away.
		StringUtil.SetLanguageLocale(this);
		super.onDestroy();
	}

	/**
	 * Pauses playback and stops the polling loop; onResume starts both again through resumeListen.
	 */
	@Override
	protected void onPause() {
		try {
			if (mLibVLC != null) {
				mLibVLC.pause();
			}
			isRunRecording = false;
		} catch (Exception e) {

		}
		super.onPause();
	}

	/**
	 * Formats milliseconds as h:mm:ss, or m:ss under an hour. For example, 3725000 gives
	 * "1:02:05", 65000 gives "1:05" and -65000 gives "-1:05". Locale.US keeps ASCII digits.
	 */
	public static String millisToString(long millis) {
		boolean negative = millis < 0;
		millis = java.lang.Math.abs(millis);

		millis /= 1000;
		int sec = (int) (millis % 60);
		millis /= 60;
		int min = (int) (millis % 60);
		millis /= 60;
		int hours = (int) millis;

		String time;
		DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		format.applyPattern("00");
		// millis now holds whole hours, so this chooses whether the hour field is shown.
		if (millis > 0) {
			time = (negative ? "-" : "") + hours + ":" + format.format(min) + ":" + format.format(sec);
		} else {
			time = (negative ? "-" : "") + min + ":" + format.format(sec);
		}
		return time;
	}

	/**
	 * Ignores a zero-area size; otherwise it stores the size and posts SURFACE_SIZE so the resize
	 * runs on the main thread.
	 */
	public void setSurfaceSize(int width, int height, int sar_num, int sar_den) {
		if (width * height == 0) {
			return;
		}
		// store video size
		mVideoHeight = height;
		mVideoWidth = width;
		mSarNum = sar_num;
		mSarDen = sar_den;
		Message msg = handlerRecord.obtainMessage(SURFACE_SIZE);
		handlerRecord.sendMessage(msg);
	}

	/**
	 * LibVLC's IVideoPlayer callback. The visible sizes are not used, and unlike the four-argument
	 * form it stores zero sizes too.
	 */
	@Override
	public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
		// store video size
		mVideoHeight = height;
		mVideoWidth = width;
		mSarNum = sar_num;
		mSarDen = sar_den;
		Message msg = handlerRecord.obtainMessage(SURFACE_SIZE);
		handlerRecord.sendMessage(msg);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes Back: it stops the loops and finishes without passing the key to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e(TAG, "----KEYCODE_BACK ");
			isRunRecording = false;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// update time and progress bar
	private void showVideoTime(int nCurrent, int nAll) {
		Log.e(TAG, "--------t = " + String.valueOf(nCurrent) + ", l = " + String.valueOf(nAll));
		if (bLive == false && nCurrent > 0 && nAll > 0) {
			nTimeCurrent = 0;
			mTextTime.setText(millisToString(nCurrent));
			mTextTime.setVisibility(View.VISIBLE);
			mTotalTime.setText(millisToString(nAll));
			mTotalTime.setVisibility(View.VISIBLE);
			SetProgressBar(nCurrent, nAll);
			sBar.setVisibility(View.VISIBLE);
		} else if (bLive == false && nCurrent <= 0 && nAll > 0) {
			nTimeCurrent += 500;
			if (nTimeCurrent >= 5000)// 5s
			{
				int nTemp = nTimeCurrent - 5000;
				mTextTime.setText(millisToString(nTemp));
				mTextTime.setVisibility(View.VISIBLE);
				mTotalTime.setText(millisToString(nAll));
				mTotalTime.setVisibility(View.VISIBLE);
				SetProgressBar(nTemp, nAll);
				sBar.setVisibility(View.VISIBLE);
			}
		} else {
			nTimeCurrent = 0;
			mTextTime.setVisibility(View.GONE);
			mTotalTime.setVisibility(View.GONE);
			sBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Scales the position into the seek bar range; for example, 30000 of 120000 ms with max 100
	 * gives progress 25. With no player or zero length, the progress is set to 0.
	 */
	void SetProgressBar(int nCurrent, int nAll) {
		if (null == mLibVLC)
			sBar.setProgress(0);
		else {
			int position = nCurrent;
			int mMax = nAll;
			try {
				if (mMax == 0) {
					sBar.setProgress(0);
				} else {
					int sMax = sBar.getMax();
					sBar.setProgress(position * sMax / mMax);
				}
			} catch (IllegalStateException e) {
				sBar.setProgress(0);
			}
		}
	}

	/**
	 * Static with a weak owner reference so queued player events do not keep a finished activity
	 * alive; it reads the static fields directly.
	 */
	private static class VideoPlayerEventHandler extends WeakHandler<activity_video_preview> {
		public VideoPlayerEventHandler(activity_video_preview owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			activity_video_preview activity = getOwner();
			if (activity == null) // WeakReference could be GC'ed early
				return;

			// LibVLC puts the event code in the message bundle under "event".
			switch (msg.getData().getInt("event")) {
			// The first video output ends the opening phase. It sets the state and labels for live
			// or replay, matches the icon to whether the player is playing, hides the spinner and
			// shows the time views.
			case EventHandler.MediaPlayerVout:
				if (bLive == true) {
					activity_video_preview.nPlayState = LIVING;
					activity.play_state.setText(activity.living2);
					activity.liveplay.setTextColor(0xff888888);
				} else {
					activity_video_preview.nPlayState = PLAYRECOEDED;
					if (activity.mLibVLC.isPlaying())
						activity.btnPlayPause.setImageResource(R.drawable.pause);
					else
						activity.btnPlayPause.setImageResource(R.drawable.playback);
					activity.play_state.setText(activity.catch_up);
					activity.liveplay.setTextColor(0xffffffff);
				}
				activity.HideProgressView();
				if (null != mTextTime) {
					if (mTextTime.getVisibility() != View.VISIBLE)
						mTextTime.setVisibility(View.VISIBLE);
				}
				if (null != mTotalTime) {
					if (mTotalTime.getVisibility() != View.VISIBLE)
						mTotalTime.setVisibility(View.VISIBLE);
				}
				if (null != sBar) {
					if (sBar.getVisibility() != View.VISIBLE) {
						sBar.setVisibility(View.VISIBLE);
					}
				}
				break;
			case EventHandler.MediaPlayerPaused:
				nPlayState = PAUSED;
				break;
			// At the end of media, it resets the time to 0:00 and the bar to 0 and stops the
			// player. It sets PAUSED so the next tap on the play icon calls play() instead of
			// reopening.
			case EventHandler.MediaPlayerEndReached:
				Log.i(TAG, "------MediaPlayerEndReached1");
				mTextTime.setText(millisToString(0));
				mTextTime.setVisibility(View.VISIBLE);
				sBar.setProgress(0);
				activity.btnPlayPause.setImageResource(R.drawable.playback);
				if (activity.mLibVLC != null)
					activity.mLibVLC.stop();
				nPlayState = PAUSED;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The instance kept is the one from LibVLC.getInstance(). With a player present, it registers
	 * the event handler, posts a delayed refresh one second later and starts polling. The play
	 * icon is reset in either case; only LibVlcException is caught.
	 */
	void resumeListen() {
		try {
			mLibVLC = Util.getLibVlcInstance();
			mLibVLC = LibVLC.getInstance();
			if (mLibVLC != null) {
				EventHandler em = EventHandler.getInstance();
				em.addHandler(eventHandler);
				handlerRecord.sendEmptyMessageDelayed(0, 1 * 1000);
				ListenRecording();
			}
			if (null != btnPlayPause) {
				btnPlayPause.setImageResource(R.drawable.playback);
			}
		} catch (LibVlcException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		resumeListen();
		super.onResume();
	}

	public void ChangeOrientation() {

		// -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED. Only the explicit landscape and
		// portrait values are toggled; any other requested value is left unchanged.
		if (getRequestedOrientation() == -1)// orientation not requested: nothing to do
			return;
		if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mLayout.setVisibility(View.VISIBLE);
			mainlv.setVisibility(View.VISIBLE);
			fullscrImg.setImageResource(R.drawable.fullsrceen);
		} else if (this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mLayout.setVisibility(View.GONE);
			mainlv.setVisibility(View.GONE);
			fullscrImg.setImageResource(R.drawable.smallscreen);
		}

	}

	/**
	 * Counts ACTION_DOWN events in pairs. For example, downs at t and t+400 ms toggle the
	 * orientation, while t and t+1500 ms do not. Either way the pair resets, so a third down
	 * starts a new pair. The int casts truncate the timestamps, but the difference stays correct
	 * for short gaps.
	 */
	class onDoubleClick implements OnTouchListener{

		int count = 0;// 次数
		int firClick = 0;// 第一次点击的时间
		int secClick = 0;// 第二次点击的时间

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					count++;
					if (count == 1) {
						firClick = (int) System.currentTimeMillis();// 记录第一次点击的时间戳
					} else if (count == 2) {
						secClick = (int) System.currentTimeMillis();// 记录第二次点击的时间戳
						// 判断两次连续点击的时间差
						if (secClick - firClick < 1000) {
							ChangeOrientation();
						}
						count = 0;
						firClick = 0;
						secClick = 0;
					}
				}
			} catch (Exception e) {
			}
			return true;
		}
	}

	/**
	 * Gives the EventBus registration in onCreate a receiver for BusEvent on the main thread; it
	 * does nothing with the event.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(BusEvent event) {
	}


}
