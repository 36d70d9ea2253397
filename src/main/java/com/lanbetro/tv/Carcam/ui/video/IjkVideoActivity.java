/*
 * Plays either a live stream from a connected camera or a URL passed in the intent, in an
 * IjkVideoView, and sends audio-recording settings to the camera through a bound TCP communication
 * service. initData binds that service, may redirect to an identification-code screen, registers
 * with EventBus and starts playback, and every later window-focus gain restarts it. UI work is
 * funnelled through the main-thread Handler handlerRecord, which acts only while isRunRecording is
 * set: onResume sets it, while onPause, back and finishing clear it. On resume, when the camera is
 * connected, a system ini file is downloaded and parsed for resolution and audio settings before
 * MESSAGE_PLAY restarts playback. Single taps toggle the full-screen controls and double taps
 * switch between portrait and full-screen landscape.
 */
package com.lanbetro.tv.Carcam.ui.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.BitmapUtil;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.ui.base.BaseActivity;
import com.lanbetro.tv.Carcam.ui.base.BindView;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.net.interf.LoadSystemIniListener;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.service.MeHomeService;
import com.lanbetro.tv.Carcam.ui.activity_connect_auth_identycode;
import com.lanbetro.tv.Carcam.ui.setting.activity_machine_setting;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

import org.ini4j.InvalidFileFormatException;
import org.ini4j.Wini;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;

public class IjkVideoActivity  extends BaseActivity {
    public static final String TAG = "VideoPlayerActivity";
    /**
     * Codes for messages sent to handlerRecord; OPENING is also stored in nPlayState as the state
     * value when playback is opened.
     */
    private static final int SHOW_TIME_VIEW = 4;
    private static final int HIDE_TIME_VIEW = 5;
    private static final int SURFACE_SIZE = 3;
    private static final int OPENING = 6;
    private static final int PLAYRECOEDED = 8;
    private static final int LIVING = 7;
    /**
     * Static, so this flag and nPlayState are shared by every instance and outlive this one; both
     * are set each time playback is started.
     */
    static boolean bLive = false;
    public static int nGalleryCur = 0;
    static int nPlayState = OPENING;
    /**
     * Static and public; the album button sets it to true just before finishing.
     */
    public static boolean bChangeToAlbum = false;
    @BindView(id = R.id.video_view)
    private IjkVideoView videoView;
    @BindView(id = R.id.rescan)
    private View rescan;
    @BindView(id = R.id.snapShot)
    private View snapShot;
    @BindView(id = R.id.snapShot2)
    private ImageView snapShot2;
    @BindView(id = R.id.progress)
    private ProgressBar progress;
    @BindView(id = R.id.videoRecord)
    private View videoRecord;
    @BindView(id = R.id.videoRecord2)
    private LinearLayout videoRecord2;

    /**
     * Gate for handlerRecord: while false, every message it receives is dropped without effect.
     */
    private boolean isRunRecording;

    @BindView(id = R.id.video_player_title)
    private TextView mTextTitle;
    @BindView(id = R.id.no_voice_small)
    ImageView no_voice_img;
    @BindView(id = R.id.no_voice_big)
    ImageView no_voice_big;
    @BindView(id = R.id.tv_resolution)
    private TextView tv_resolution;  //分辨率
    @BindView(id = R.id.tv_resolution2)
    private TextView tv_resolution2;  //分辨率 全屏状态下的取值

    @BindView(id = R.id.video_player_playpause)
    private ImageView btnPlayPause;
    @BindView(id = R.id.setting)
    LinearLayout setting;
    boolean bPlayEvent = false;

    @BindView(id = R.id.full_screenRl)
    RelativeLayout full_screenRl;
    @BindView(id = R.id.no_voiceRlBig)
    RelativeLayout no_voiceRlBig;
    @BindView(id = R.id.no_voiceRl)
    RelativeLayout no_voiceRl;
    @BindView(id = R.id.all_screen_setbtn)
    LinearLayout all_screen_setbtn;
    @BindView(id = R.id.fullscrImg)
    private ImageView fullscrImg;
    @BindView(id = R.id.video_player_overlay)
    private View mLayout;
    @BindView(id = R.id.mainlv)
    private View mainlv;
    @BindView(id = R.id.giv_demo)
    public GifImageView gifImageView;
    @BindView(id = R.id.giv_demo2)
    public GifImageView gifImageView2;

    /**
     * Cached by setSurfaceSize so that onConfigurationChanged can replay the last size; all four
     * stay 0 until a non-zero size has been set.
     */
    private int mSarNum;
    private int mSarDen;
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Set by the album button just before finish(); the next playlive or playDevicelive call only
     * clears it and plays nothing.
     */
    boolean bExit = false;

    //音量控制
    private boolean isVolum = true;

    private String videoUrl = null;

    /**
     * The ServiceConnection passed to bindService; getmTCPCommService() on it returns null until
     * the binding has connected.
     */
    private TCPService TCPService;

    private final int MESSAGE_REFRESH_RESOLUTION = 9;
    private final int MESSAGE_REFRESH_RESOLUTIONEX = 10;
    private final int MESSAGE_PLAY = 12;

    /**
     * BIND_AUTO_CREATE creates TCPCommService if it is not running; onDestroy unbinds through the
     * same connection object.
     */
    private void BindService(){

        TCPService = new TCPService();
        this.bindService(new Intent(IjkVideoActivity.this, TCPCommService.class), TCPService,
                Context.BIND_AUTO_CREATE);

    }


    /**
     * Registers this activity as the click listener for each control, so every tap is routed
     * through onClick's switch on the view id.
     */
    private void setupView(){
        no_voiceRl.setOnClickListener(this);
        no_voiceRlBig.setOnClickListener(this);
        btnPlayPause.setOnClickListener(this);

        snapShot.setOnClickListener(this);
        snapShot2.setOnClickListener(this);
        videoRecord.setOnClickListener(this);
        videoRecord2.setOnClickListener(this);
        all_screen_setbtn.setOnClickListener(this);
        //视频名称
        mTextTitle.setText(getIntent().getStringExtra("name"));

        rescan.setOnClickListener(this);
        pathIsExist();
        setting.setOnClickListener(this);

        // Taps on the video surface go to onDoubleClick, which tells single taps from double taps.
        videoView.setOnTouchListener(new onDoubleClick());
    }


    @Override
    public void setRootView() {

        super.setContentView(R.layout.activity_ijkplayer);
    }

    @Override
    public void initData() {
        // Order matters: the service is bound before anything can call setVolume, and zInit runs
        // before the views are wired. finish() inside zInit does not return early, so the rest of
        // this method still runs.
        super.initData();
        BindService();
        zInit();
        setupView();

        // When the first video frame renders, message 11 hides the spinner and starts the flash
        // animation.
        videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        //加载展示
                        handlerRecord.sendEmptyMessage(11);
                        break;
                }
                return false;
            }
        });
        // Returning false from onError leaves error handling to the view's default behaviour.
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        // A non-null "videourl" extra plays that URL (a camera recording, whose list is kept).
        // Otherwise the fixed live sub-stream is played.
        videoUrl = getIntent().getStringExtra("videourl");
        if (videoUrl == null && Constant.CarRecordContant.mVideoInfo != null) {
            Constant.CarRecordContant.mVideoInfo.clear();
        }
        //注册
        EventBus.getDefault().register(this);
        // Sets isRunRecording so that the OPENING message posted by the play call below is
        // handled.
        resumeListen();
        if (videoUrl != null) {

            playDevicelive();
        } else {
            playlive();
        }
    }

    @Override
    public void back(View v) {
        // Cleared before finish() so that messages still queued for handlerRecord do nothing.
        isRunRecording = false;
        this.finish();
    }


    /**
     * Starts MeHomeService when it is not already running. If the stored "Identi_Code_Need" flag
     * is true (default false), it opens the identification-code activity and finishes this one.
     */
    private void zInit() {
        boolean res = SomeUtils.isServiceRunning(this, MeHomeService.class.getName());
        if (!res) {

            startService(new Intent(IjkVideoActivity.this, MeHomeService.class));
        }

        boolean need = new PreferencesUtil(this).getBoolean("Identi_Code_Need", false);
        if (need) {
            showActivity(IjkVideoActivity.this, activity_connect_auth_identycode.class);
            isRunRecording = false;
            this.finish();
        }
    }

    /**
     * EventBus calls this method on the main thread. A "wifistatechange" event closes the player
     * when the camera is no longer marked as connected.
     */
    public void onEventMainThread(BusEvent event) {
        if (event.getText().equalsIgnoreCase("play")) {
            bPlayEvent = true;
        } else if (event.getText().equalsIgnoreCase("wifistatechange")) {
            if (!Constant.CarRecordContant.bConnected) {
                isRunRecording = false;
                finish();
            }
        }
    }

    /**
     * Each time the window regains focus, for example on returning from the settings screen, the
     * same source chosen in initData is opened again from the start.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (videoUrl != null) {

                playDevicelive();

            } else {

                playlive();
            }
        }
    }

    // handler messages are only processed while this flag is set
    protected void ListenRecording() {
        isRunRecording = true;
    }

    /**
     * Both helpers change visibility only when it differs, so repeated calls do nothing extra.
     */
    private void HideProgressView() {
        if (progress.getVisibility() == View.VISIBLE) {
            progress.setVisibility(View.GONE);
        }
    }

    private void ShowProgressView() {
        if (progress.getVisibility() != View.VISIBLE) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rescan:
                // Any exception from the orientation switch is swallowed, so a failing tap leaves
                // the screen as it was.
                try {
                    ChangeOrientation();
                } catch (Exception e) {

                }

                break;
            case R.id.snapShot:
            case R.id.snapShot2:
                snapShot();
                break;
            case R.id.setting:
            case R.id.all_screen_setbtn:
                // Passes the current Wi-Fi SSID to the machine settings screen as the "ssid"
                // extra.
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ssed = wifiInfo.getSSID();
                Intent intent = new Intent();
                intent.setClass(this, activity_machine_setting.class);
                Bundle bundle = new Bundle();
                bundle.putString("ssid", ssed);
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            case R.id.no_voiceRl:
            case R.id.no_voiceRlBig:
                // Asks for the opposite of the last accepted state; isVolum only flips once the
                // camera accepts the send.
                if (isVolum) {
                    setVolume(false);
                } else {

                    setVolume(true);
                }
                break;
            case R.id.videoRecord2:
            case R.id.videoRecord:
                try {
                    // Sets the static album flag, posts "tofind", then marks bExit so that a play
                    // attempt made while finishing is skipped.
                    bChangeToAlbum = true;
                    EventBus.getDefault().post(new BusEvent("tofind"));

                    bExit = true;

                    finish();
                } catch (Exception e) {

                }

                break;
        }
    }

    /**
     * Shows the normal icons when true and the selected ("_sel") icons when false, in both the
     * small and the full-screen controls.
     */
    public void updateVolumeUI(boolean volumeFlag){
        if(volumeFlag){
            no_voice_img.setImageResource(R.drawable.no_voice_small);
            no_voice_big.setImageResource(R.drawable.no_voice_big);
        }else{
            no_voice_img.setImageResource(R.drawable.no_voice_small_sel);
            no_voice_big.setImageResource(R.drawable.no_voice_big_sel);

        }
    }
    /**
     * isVolum and the icons change only when a send returns true. Turning audio off also sends a
     * second setting, 28943 with value 0, whether or not the first send succeeded.
     */
    public void setVolume(boolean openValue) {
        if (openValue) {
            // Until the binding has connected there is no service, and the toggle stays as it is.
            if(TCPService.getmTCPCommService()!=null && TCPService.getmTCPCommService().SendConfigToCarcam(28679, 1)) {
                Log.d("VideoLog", "开启声音录制功能发送成功");
                isVolum =true;
                updateVolumeUI(isVolum);
                isVolum = true;
            }

        } else {
            if(TCPService.getmTCPCommService()!=null && TCPService.getmTCPCommService().SendConfigToCarcam(28679, 0)) {
                Log.d("VideoLog", "关闭声音录制功能发送成功");
                isVolum =false;
                updateVolumeUI(isVolum);
                isVolum = false;
            }
                if (TCPService.getmTCPCommService()!=null && TCPService.getmTCPCommService().SendConfigToCarcam(28943, 0)) {
                    Log.e("VideoLog", "关闭语音命令功能发送成功");
                }
            }
        }

    /**
     * Opens the live sub-stream at SERVER_URL plus "livesubstream.h264". It posts "PlayLiveStart"
     * before starting and "VideoDownloadStop" after, and shows the spinner until rendering starts.
     * When bExit is set, the call only clears the flag.
     */
    public void playlive() {
        try {
            if (!(Constant.Url.SERVER_URL + "livesubstream.h264").equalsIgnoreCase("") ) {
                if (bExit) {
                    bExit = false;
                } else {
                    videoView.setVideoPath(Constant.Url.SERVER_URL + "livesubstream.h264");
                    EventBus.getDefault().post(new BusEvent("PlayLiveStart"));
                    ShowProgressView();
                    videoView.start();
                    bLive = true;
                    nPlayState = OPENING;
                    EventBus.getDefault().post(new BusEvent("VideoDownloadStop"));

                    handlerRecord.sendEmptyMessage(HIDE_TIME_VIEW);
                    handlerRecord.sendEmptyMessage(OPENING);


                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same sequence as playlive, but for the intent's videoUrl, with no EventBus posts. If
     * videoUrl is null, the resulting NullPointerException is caught and nothing plays.
     */
    public void playDevicelive() {
        try {
            if (!videoUrl.equalsIgnoreCase("") ) {
                if (bExit) {
                    bExit = false;
                } else {
                    videoView.setVideoPath(videoUrl);
                    ShowProgressView();
                    videoView.start();
                    bLive = true;
                    nPlayState = OPENING;

                    handlerRecord.sendEmptyMessage(HIDE_TIME_VIEW);
                    handlerRecord.sendEmptyMessage(OPENING);


                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Makes sure the capture and video folders exist under the storage root from BitmapUtil; the
     * mkdirs results are not checked.
     */
    private void pathIsExist() {
        File file = new File(BitmapUtil.getSDPath() + "/mehome/capture/");
        if (!file.exists()) {
            file.mkdirs();
        }

        File file1 = new File(BitmapUtil.getSDPath() + "/mehome/video/");
        if (!file1.exists()) {
            file1.mkdirs();
        }

    }

    /**
     * The snapshot is requested from whichever subscriber handles "NotifyCarcamSnapshot"; nothing
     * is captured in this activity.
     */
    private void snapShot() {
        try {
            //通知服务抓拍
            EventBus.getDefault().post(new BusEvent("NotifyCarcamSnapshot"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reapplies the cached size on rotation. Before any size is known, width and height are 0
        // and setSurfaceSize returns at once.
        setSurfaceSize(mVideoWidth, mVideoHeight, mSarNum, mSarDen);
        super.onConfigurationChanged(newConfig);
    }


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

        if (dw * dh != 0) {
            double dar = (double) mSarNum / (double) mSarDen;
        }
    }


    @Override
    protected void onDestroy() {
        // The service was bound in initData through BindService, so this unbind pairs with that
        // call, as the unregister pairs with the register there.
        unbindService(TCPService);
        EventBus.getDefault().unregister(this);
        if (videoView != null) {
            videoView.pause();

            videoView.stopPlayback();
            videoView.release(true);
        }
        isRunRecording = false;

        StringUtil.SetLanguageLocale(this);
        super.onDestroy();
    }
    @Override
    protected void onPause() {

        // Playback is stopped only when the view reports it can pause, and errors are ignored.
        // Clearing isRunRecording then mutes handlerRecord until onResume.
        if (videoView.canPause()) {
            try {
                Log.d("VideoLog","播放停止");
                videoView.pause();
                videoView.stopPlayback();
            } catch (Exception e) {

            }
        }
        isRunRecording = false;
        super.onPause();
    }

    /**
     * A zero width or height is ignored. For example, (1280, 720, 1, 1) is stored and then handled
     * through a SURFACE_SIZE message on the main thread.
     */
    public void setSurfaceSize(int width, int height, int sar_num, int sar_den) {
        if (width * height == 0) {
            return;
        }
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e(TAG, "----KEYCODE_BACK ");
            isRunRecording = false;
            this.finish();
        }
        return true;
    }

    /**
     * Built with the no-argument Handler constructor on the activity's thread, so messages sent
     * from other threads are handled on the main thread.
     */
    Handler handlerRecord = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            if (isRunRecording) {
                switch (msg.what) {
                    case SURFACE_SIZE:
                        changeSurfaceSize();
                        break;
                    case MESSAGE_REFRESH_RESOLUTION: {
                        Log.e(TAG, "设置分辨率");
                        String value = (String) msg.obj;
                        if (value != null) {
                            // A res_mode value of "1" shows "1080P"; any other non-null value
                            // shows "720P", in both the small and the full-screen labels.
                            tv_resolution.setText(value.equalsIgnoreCase("1") ? "1080P" : "720P");
                            tv_resolution.setVisibility(View.VISIBLE);

                            tv_resolution2.setText(value.equalsIgnoreCase("1") ? "1080P" : "720P");
                            tv_resolution2.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    case OPENING: {
                        ShowProgressView();
                        break;
                    }
                    case 11:
                        HideProgressView();
                        try {
                            // Two separate GifDrawable instances are made from the same resource,
                            // so the small and full-screen views each get their own drawable.
                            GifDrawable gifDrawable = new GifDrawable(getResources(), R.drawable.flash);
                            GifDrawable gifDrawable2 = new GifDrawable(getResources(), R.drawable.flash);
                            gifImageView.setImageDrawable(gifDrawable);
                            gifImageView2.setImageDrawable(gifDrawable2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Sent after the ini download either succeeds or fails, so playback resumes in
                    // both cases.
                    case MESSAGE_PLAY:
                        if (videoView != null) {
                            ShowProgressView();
                            videoView.start();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Sets isRunRecording right after queuing a delayed message with code 0.
     */
    void resumeListen() {
        handlerRecord.sendEmptyMessageDelayed(0, 1000);
        ListenRecording();
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumeListen();

        Log.d("VideoLog", "视频播放onResume");
        // The ini download and the MESSAGE_PLAY that follows happen only when the camera is marked
        // as connected.
        if(Constant.CarRecordContant.bConnected) {
            GoDownloadSystemIni();
        }

    }


    private void GoDownloadSystemIni() {
        Log.d("VideoLog","请求配置文件");
        // Both callbacks post MESSAGE_PLAY; only success first parses the downloaded file.
        ApiUtils.GoDownloadSystemIni(new LoadSystemIniListener() {
            @Override
            public void downloadSuccess() {
                parseSystemINI();

                handlerRecord.sendEmptyMessage(MESSAGE_PLAY);
            }

            @Override
            public void downloadFail() {
                handlerRecord.sendEmptyMessage(MESSAGE_PLAY);
            }
        });
    }


    /**
     * Reads the "funcset" section of the ini file at PATH_SYSTEM_INI. res_mode goes to the
     * resolution labels through the handler, and audiorecord "1" turns audio on while any other
     * non-null value turns it off. Format, I/O and null errors are logged and end the parse early.
     */
    private void parseSystemINI() {
        Log.d("VideoLog", "解析parseSystemINI");
        String filePath = Constant.SDPath.PATH_SYSTEM_INI;
        File file = new File(filePath);
        Wini ini = null;
        try {
            ini = new Wini(file);
            String resolution = ini.get("funcset", "res_mode");
            if (resolution != null) {
                Log.e(TAG, "resolution : " + resolution);
                Message msg = Message.obtain();
                msg.what = MESSAGE_REFRESH_RESOLUTION;
                msg.obj = resolution;
                handlerRecord.sendMessage(msg);
            } else {
                Log.e(TAG, "ini文件的分辨率是null");
            }
            String audiorecord = ini.get("funcset", "audiorecord");
            ini.get("funcset", "xunfeivoicewakeup");
            if(audiorecord != null){
            // This sends the audio setting to the camera again, so the device state and the icons
            // follow the ini file.
            setVolume(audiorecord.equalsIgnoreCase("1") ? true : false);}
        } catch (InvalidFileFormatException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }


    }


    /**
     * Toggles on the requested orientation. Landscape switches back to portrait with the normal
     * controls; portrait switches to full-screen landscape with the large controls. Any other
     * requested orientation, such as unspecified, leaves everything unchanged.
     */
    public void ChangeOrientation() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

            //竖屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mLayout.setVisibility(View.VISIBLE);
            mainlv.setVisibility(View.VISIBLE);
            fullscrImg.setImageResource(R.drawable.all_screen);
            tv_resolution.setVisibility(View.VISIBLE);
            tv_resolution2.setVisibility(View.GONE);
            gifImageView.setVisibility(View.VISIBLE);
            gifImageView2.setVisibility(View.GONE);
            full_screenRl.setVisibility(View.GONE);

            no_voiceRl.setVisibility(View.VISIBLE);
            no_voiceRlBig.setVisibility(View.GONE);
            fullscrImg.setVisibility(View.VISIBLE);





        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

            //横屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mLayout.setVisibility(View.GONE);
            mainlv.setVisibility(View.GONE);
            fullscrImg.setImageResource(R.drawable.smallscreen);
            tv_resolution.setVisibility(View.GONE);
            tv_resolution2.setVisibility(View.VISIBLE);
            gifImageView.setVisibility(View.GONE);
            gifImageView2.setVisibility(View.VISIBLE);
            full_screenRl.setVisibility(View.VISIBLE);
            no_voiceRl.setVisibility(View.GONE);
            no_voiceRlBig.setVisibility(View.VISIBLE);
            fullscrImg.setVisibility(View.GONE);

        }


    }

    /**
     * Only in landscape does a tap show or hide the full-screen control bar and the large mute
     * button together. isShown() also needs every parent to be visible.
     */
    public void oneClick() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (full_screenRl.isShown()) {
                full_screenRl.setVisibility(View.GONE);
                no_voiceRlBig.setVisibility(View.GONE);
            } else {

                full_screenRl.setVisibility(View.VISIBLE);
                no_voiceRlBig.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Counts ACTION_DOWN events in pairs. The first tap acts at once as a single tap; the second
     * becomes a double tap if it comes within 500 ms, and the counters then reset.
     */
    class onDoubleClick implements View.OnTouchListener {
        int count = 0;
        int firClick = 0;
        int secClick = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            count++;
                            if (count == 1) {
                                // Casting to int truncates the time, but the int subtraction below
                                // wraps, so the difference is still correct for short gaps.
                                firClick = (int) System.currentTimeMillis();
                                oneClick();
                            } else if (count == 2) {
                                secClick = (int) System.currentTimeMillis();
                                // For example, downs at 1000 ms and 1300 ms give 300 < 500 and
                                // switch orientation, while 1000 and 1800 give 800 and count as
                                // another single tap.
                                if (secClick - firClick < 500) {
                                    //双击
                                    ChangeOrientation();
                                } else {
                                    oneClick();
                                }
                                count = 0;
                                firClick = 0;
                                secClick = 0;
                            }
                        }
            }catch (Exception e){

            }
            // Returning true consumes every touch on the video view, so no other touch handling
            // sees these events.
            return true;
        }
    }
}
