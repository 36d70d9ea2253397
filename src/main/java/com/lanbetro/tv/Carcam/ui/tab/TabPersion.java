/*
 * Runs the user-profile tab: a list with a parallax header holding the avatar and user name, a
 * login or logout button, and a slide-up panel for picking a new avatar from the gallery or
 * camera. onCreateView inflates the layout and calls init, which binds every view the other
 * callbacks use, so no callback may run before it. Avatar pictures reach one profile-image path by
 * three routes: a gallery copy on a worker thread, a saved camera thumbnail, or a download when no
 * local file exists. Each route then posts setProfileImage to the handler, which decodes the file
 * into the header icon; gallery and camera picks are also uploaded.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.VALRAVIA.Carcam.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.BitmapUtil;
import com.lanbetro.tv.Carcam.common.utils.DensityUtil;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lanbetro.tv.Carcam.framework.callback.IDownload_image_Callback;
import com.lanbetro.tv.Carcam.framework.net.ApiUtils;
import com.lanbetro.tv.Carcam.framework.presenter.model.MehomeUser;
import com.lanbetro.tv.Carcam.ui.about.activity_about_mehome;
import com.lanbetro.tv.Carcam.ui.login.activity_rewrite_login;
import com.lanbetro.tv.Carcam.ui.tab.adapter.PersonAdapter;
import com.lanbetro.tv.Carcam.ui.tab.base.PhotoFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

import org.videolan.libvlc.VLCApplication;

/**
 * 用户设置界面
 */
public class TabPersion extends PhotoFragment implements OnScrollListener, OnClickListener, IDownload_image_Callback {
    private static final String TAG = "activity_new_person_indes";// TAG
    /**
     * Assigned in init from the application context; complete compares against its download-mode
     * fields, so it stays null until the view exists.
     */
    private VLCApplication app = null;
    private View rootView = null;// 根view
    private View footView = null;// 父控件脚view
    /**
     * Measured natural height of footView, -1 until prepareListData runs; the footer is hidden by
     * a top padding of minus this value and shown with zero padding.
     */
    private int footViewHeight = -1;// 脚变量
    private boolean isLoading = false;// 判断是否正在加载
    private boolean isBottom = false;// 判断是否在底部
    /**
     * Read only when a LOADING_COMPLETE message arrives, where true appends an entry to traceList;
     * the two tab buttons in the header set it.
     */
    private boolean isTraceAdapter = true;// 判断是否是traceAdapter,不然就是exceptionAdapter
    private ListView lv;
    private RelativeLayout title_when_scroll = null;
    private LinkedList<String> traceList = null;
    private View cursor;
    private Animation cursor_to_right, cursor_to_left;// 游标移动动画对象
    private FrameLayout mHeaderContainer;// 头布局
    private TextView user_name;
    /**
     * Filled on resume from the presenter; useData does nothing while it is null.
     */
    private MehomeUser mehomeuser;// 用户对象
    private Button hide_tools, profile_from_camera, profile_from_gallery,
            login_register;// 显示底部控件
    private LinearLayout container_tool;
    private String login;
    private String logout;


    /**
     * 消息更新UI
     */
    private final int START_LOADING = 430;// 开始加载消息
    /**
     * LOADING_COMPLETE carries an Integer list position in msg.obj; the cast in the handler fails
     * on any other type.
     */
    private final int LOADING_COMPLETE = 431;// 加载完毕
    /**
     * setProfileImage carries the image file path as a String in msg.obj, or no obj at all.
     */
    private final int setProfileImage = 432;// 设置头像
    /**
     * Created without a Looper argument on the thread that builds the fragment, so handleMessage
     * runs there and may touch views; the worker thread and the download and picture routes post
     * here instead of updating views themselves.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == START_LOADING) {
                Log.d(TAG, "is_loading");
                // Zero padding reveals the footer, then the list scrolls to its last row so the
                // footer comes into view.
                footView.setPadding(0, 0, 0, 0);
                lv.smoothScrollToPosition(lv.getCount());
            } else if (msg.what == LOADING_COMPLETE) {
                Log.d(TAG, "load_complete");
                isLoading = false;
                footView.setPadding(0, -footViewHeight, 0, 0);// 隐藏footview
                if (isTraceAdapter) {
                    // Entries land in traceList only while the trace tab is selected.
                    traceList.add("test");
                }
                lv.smoothScrollToPosition((Integer) msg.obj);
            } else if (msg.what == setProfileImage) {
                Log.e(TAG, "设置头像");
                try {
                    String localImage = (String) msg.obj;
                    // A null path, as sent by sendEmptyMessage, only logs; a path whose file is
                    // missing leaves the current icon unchanged.
                    if (localImage == null) {
                        Log.d(TAG, "设置头像失败");
                    } else {
                        // The picture is decoded from the file rather than from a held Bitmap, so
                        // callers may recycle their own Bitmap once the file is written.
                        if (new File(localImage).exists()) {
                            ((ImageView) mHeaderContainer.findViewById(R.id.header_icon)).setImageBitmap(BitmapFactory.decodeFile(localImage));
                        }
                        Log.d(TAG, "设置头像成功");
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }

            }
            super.handleMessage(msg);
        };
    };

    protected void init() {
        // Every view used later is looked up here first; onResume, the click listeners and the
        // handler all rely on these fields being set.
        login_register = (Button) rootView.findViewById(R.id.login_register);
        container_tool = (LinearLayout) rootView.findViewById(R.id.container_tool);
        lv = (ListView) rootView.findViewById(R.id.lv);
        title_when_scroll = (RelativeLayout)rootView.findViewById(R.id.title_when_scrool);
        user_name = (TextView) rootView.findViewById(R.id.user_name);
        profile_from_gallery = (Button) rootView.findViewById(R.id.profile_from_gallery);
        profile_from_gallery.setOnClickListener(this);
        profile_from_camera = (Button) rootView.findViewById(R.id.profile_from_camera);
        profile_from_camera.setOnClickListener(this);
        hide_tools = (Button) rootView.findViewById(R.id.hide_tools);
        hide_tools.setOnClickListener(this);


        //　先获取application对象
        String profileImageDir = Constant.SDPath.PATH_PROFILE_IMAGE;// 用户头像存放的路径
        app = (VLCApplication) getActivity().getApplicationContext();// 获取全局引用

        // Runs after lv is found, because prepareListData attaches the footer to it.
        prepareListData();
        mHeaderContainer = (FrameLayout) View
                .inflate(getActivity(), R.layout.framelayout_person_index_header, null);// 开头布局

        // Tapping the header background only hides the picture panel when it is showing.
        mHeaderContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HideBottomDialog();
            }
        });
        // Tapping the avatar itself slides the picture panel up instead.
        mHeaderContainer.findViewById(R.id.header_icon).setOnClickListener(new ProfileOnclickListener());

        user_name.getPaint().setFakeBoldText(true);  //加粗
        // This view holds the trace and exception buttons and the cursor; both buttons share
        // onClick with the panel buttons.
        View traceAndException = View.inflate(getActivity(), R.layout.addheadview_two_person_index, null);
        Button mt = (Button) traceAndException.findViewById(R.id.btn_myTrace);
        Button me = (Button) traceAndException.findViewById(R.id.btn_myException);
        mt.setOnClickListener(this);  //点击两个按钮,对应于两个button点击事件
        me.setOnClickListener(this);
        cursor = traceAndException.findViewById(R.id.cursor); //获取游标的控件
        setCursorWidth(cursor); //设置游标宽度
        // Header and footer are added before setAdapter, which older ListView versions require;
        // they also shift adapter rows so the first one sits at position 1.
        lv.addHeaderView(mHeaderContainer);
        // 注册listview滑动监听事件
        lv.setOnScrollListener(this);
        lv.setAdapter(new PersonAdapter(getActivity()));// 添加adapter
        lv.setOnItemClickListener(new item_onclick_listener());// 注册listview

        cursor_to_right = AnimationUtils.loadAnimation(getActivity(), R.anim.cursor_to_right);
        cursor_to_left = AnimationUtils.loadAnimation(getActivity(), R.anim.cursor_to_left);

        // The two labels are cached so onResume and the check below can switch the button text
        // without reloading resources.
        Resources res = TabPersion.this.getResources();
        login = res.getString(R.string.login);
        logout = res.getString(R.string.logout);

        // uPresenter comes from the base class; the same login check repeats in onResume and in
        // the button's listener.
        if (uPresenter.ifUserIsLogined()) { //如果是登录了则设置为注销
            login_register.setText(logout);
        } else {   //如果没有登录,则显示登录
            login_register.setText(login);
        }

        login_register.setOnClickListener(new Login_Register_ClickListener());

    }

    /**
     * 点击背景(即隐藏)
     */
    public void HideBottomDialog() {
        // The visibility check keeps a tap with the panel already gone from replaying the
        // slide-down animation.
        if (container_tool.getVisibility() == View.VISIBLE) {
            Log.e(TAG, "背景点击::::");
            cancel_picture_tools();
        }
    }

    private void cancel_picture_tools() {
        // fillAfter false means the animation's end state is not kept; the GONE visibility set
        // right after decides what remains.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.up_to_bottom);
        animation.setFillAfter(false);
        container_tool.startAnimation(animation);
        container_tool.setVisibility(View.GONE);
    }

    /**
     * activity的返回值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult : " + requestCode);
        // Only requestCode picks the branch; resultCode is not read, so the null checks on data
        // are what skip an empty result.
        switch (requestCode) {
            case GET_PICTURE_FROM_ALBUM://相册选择
                // Both branches close the panel first, whether or not a picture came back.
                cancel_picture_tools();
                if (data != null) {
                    Uri uri = data.getData();
                    // The file copy runs on its own thread; the uri must be set before start,
                    // since run reads it.
                    process_thread process_thread = new process_thread();
                    process_thread.setUri(uri);
                    process_thread.start();
                }
                break;

            case GET_PICTURE_FROM_CAMERA://二级返回(相机拍照)
                cancel_picture_tools();
                if (data != null) {
                    try {
                        // Any failure while reading or saving the camera picture is only logged.
                        processImageData(data);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }

                } else {
                    Toast.makeText(getActivity(), "data is null", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before init, which finds every child view through it.
        rootView = inflater.inflate(R.layout.tab_persion, container, false);
        this.init();
        return rootView;
    }

    /**
     * 上传用户头像
     */
    private void uploadProfile() {
        // Only the user's telephone and a callback are passed; both outcomes are just logged, so a
        // failed upload leaves the local picture in place with no retry.
        String telephone = uPresenter.getUserTelephone();
        ApiUtils.UploadImage(telephone, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e(TAG, "上传头像成功");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e(TAG, "上传头像失败");
            }
        });
    }

    /**
     * 处理照相机返回数据
     *
     * @param data
     */
    private void processImageData(Intent data) {
        // The camera result's "data" extra is read as a Bitmap; a missing extras Bundle throws
        // here, and onActivityResult's catch logs it.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        // Saving and showing happen before the upload starts.
        processBitmap(thumbnail);
        uploadProfile();
    }

    /**
     * 将Bitmap写入到sd卡
     *
     * @param thumbnail
     */
    private void processBitmap(Bitmap thumbnail) {
        Log.e(TAG, "开始写入sd卡图片");
        String localImage = Constant.SDPath.PATH_PROFILE_IMAGE;// 保存图片的路径

        // The thumbnail overwrites the single profile image path shared with the gallery and
        // download routes.
        BitmapUtil.saveBitmapToSDCard(thumbnail, localImage);

        Message msg = Message.obtain();// 获取消息管理器
        msg.what = setProfileImage;// 设置消息类型
        msg.obj = localImage;// 设置消息内容
        handler.sendMessage(msg);// 向handler发送消息
        // Recycling right after sending is allowed because the handler decodes the saved file, not
        // this Bitmap.
        thumbnail.recycle();// 回收图片
    }

    /**
     * resume时刷新登录状态和用户信息
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onresume");
        // Any picture panel still open is closed each time the tab resumes.
        if (container_tool.getVisibility() == View.VISIBLE) {
            cancel_picture_tools();
        }
        // Login state can change in other screens, so name, picture and button text are refreshed
        // on every resume rather than only in init.
        if (uPresenter.ifUserIsLogined()) {
            Log.e(TAG, "onresume 用户登录");
            //get 用户基本信息
            processUserProfileData();
            //change login to logout
            login_register.setText(logout);
        } else {
            Log.e(TAG, "onresume 用户没有登录");
            login_register.setText(login);
        }
    }

    /**
     * 处理用户头像
     * 根据是否是第三方登录等
     *
     */
    private void processUserProfileData() {
        // The "third_login" preference picks the profile source; false reads the app's own
        // account.
        if (!preferencesUtil.getBoolean("third_login", false)) {
            mehomeuser = uPresenter.getMehomeUserProfileForSetting();
            useData();
        } else {
            // The stored type picks the getter: 55 reads the QQ profile and 54 the Weibo one; any
            // other value, including the default 0, keeps the previous mehomeuser, which useData
            // then shows again.
            int type = preferencesUtil.getInt("third_key_type", 0);
            if (type == 55) {
                mehomeuser = uPresenter.getQQUserProfileForSetting();
            } else if (type == 54) {
                mehomeuser = uPresenter.getWeiboUserProfileForSetting();
            }
            useData();
        }
    }

    /**
     * 将获得的数据进行设置
     */
    private void useData() {
        if (mehomeuser != null) {
            // A null user name falls back to the literal "mehome".
            user_name.setText(mehomeuser.getUserName() == null ? "mehome" : mehomeuser.getUserName());
            String localImage = Constant.SDPath.PATH_PROFILE_IMAGE;// 保存图片的路径
            Log.d(TAG, "检查图片是否存在的路径 : " + localImage);
            // A local file at the profile path wins over the server copy, so a downloaded or
            // picked picture is reused on later resumes without a network call.
            if (FileUtils.isExist(new File(localImage))) {
                Message msg = Message.obtain();// 获取消息管理器
                msg.what = setProfileImage;// 设置消息类型
                msg.obj = localImage;// 设置消息内容
                handler.sendMessage(msg);// 向handler发送消息
                Log.d(TAG, "本地图片存在,直接从本地获取");
            } else {
                Log.d(TAG, "本地图片不存在,开启线程去获取");
                Log.d(TAG, "下载路径是:" + mehomeuser.getImage_url());
                HttpUtils http = new HttpUtils();
                // HttpUtils downloads straight to localImage; the handler shows the picture only
                // after onSuccess, and a failure leaves the header icon unchanged.
                http.download(mehomeuser.getImage_url(), localImage, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        Log.e(TAG, "从服务器下载头像成功: " + "byte");
                        Message msg = Message.obtain();// 获取消息管理器
                        msg.what = setProfileImage;// 设置消息类型
                        msg.obj = localImage;// 设置消息内容
                        handler.sendMessage(msg);// 向handler发送消息
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e(TAG, "从服务器下载头像失败");
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        Log.e(TAG, "正在从服务器下载头像");
                    }
                });
            }
        }
    }

    /**
     * 数据源准备
     */
    private void prepareListData() {
        traceList = new LinkedList<String>();
        // Must run after lv is found and before setAdapter, since it adds the footer to the list.
        footView = View.inflate(getActivity(), R.layout.footview_person_setting, null);// 初始化脚view
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so the footer reports its natural
        // height before it is laid out.
        footView.measure(0, 0);// footview测量工作
        footViewHeight = footView.getMeasuredHeight();// 获取footview的高度
        // A top padding of minus the height pulls the footer out of sight while it stays in the
        // list; for a 60 px footer the padding is -60, and START_LOADING sets it back to 0.
        footView.setPadding(0, -footViewHeight, 0, 0);// 将footview隐藏
        lv.addFooterView(footView);
    }

    /**
     * 得到屏幕的宽度并赋给游标的显示宽度
     *
     * @param cursor
     */
    private void setCursorWidth(View cursor) {
        int windows_width_dp = VLCApplication.getInstrance().WIDTH;
        Log.d(TAG, "屏幕宽度::" + windows_width_dp);

        // The cursor spans half of VLCApplication's WIDTH and 5 dp in height; with a WIDTH of 1080
        // it is 540 wide.
        LinearLayout.LayoutParams cursor_lp = new LinearLayout.LayoutParams(windows_width_dp / 2, DensityUtil.dip2px(getActivity(), 5));
        cursor_lp.setMargins(0, 0, 0, 0);
        cursor.setLayoutParams(cursor_lp);

    }

    /**
     * 滑动过程中回调方法
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // getBottom shrinks as the header scrolls off the top, so need_to_scroll is how far it has
        // left the screen.
        int over_distance = mHeaderContainer.getBottom();
        int max_distance = mHeaderContainer.getHeight();
        int need_to_scroll = max_distance - over_distance;

        // title_height is the header's visible bottom edge in dp, used below to fade the top title
        // bar.
        int title_height = DensityUtil.px2dip(getActivity(), over_distance);
        // 头布局部分滑出时,按滑出距离的0.65倍反向偏移内容
        if (need_to_scroll > 0 && need_to_scroll < max_distance) {
            // Example: a 600 px header with its bottom at 400 gives need_to_scroll 200 and need
            // 130, so scrollTo(0, -130) moves its content down by 130 while the header itself
            // moves up by 200.
            double x = 0.65;
            int need = (int) (need_to_scroll * x);
            mHeaderContainer.scrollTo(0, -need);

        } else if (mHeaderContainer.getScrollY() != 0) {
            // Once the header is fully shown or fully gone, any leftover offset is reset so the
            // content does not stay shifted.
            mHeaderContainer.scrollTo(0, 0);
        }
        // setAlpha exists from API 11, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            // At 199 dp or more the title bar is hidden; below that its alpha is 1 -
            // title_height/200, so 0 dp gives 1, 100 dp gives 0.5 and 198 dp gives 0.01.
            if(title_height>=199){
                title_when_scroll.setVisibility(View.GONE);
            }else {
                title_when_scroll.setVisibility(View.VISIBLE);
                title_when_scroll.setAlpha((float) 1-(float)title_height/(float)100/(float)2);
            }

        }
        // 判断滚动到底部,用来加载更多的数据
        if (lv.getLastVisiblePosition() == (lv.getCount() - 1)) {
            isBottom = true;
        } else {
            isBottom = false;
        }
    }

    /**
     * 滑动状态改变时回调方法
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state is handled; reaching the bottom while no load is running is logged,
        // and no loading message is sent from here.
        switch (scrollState) {
            case SCROLL_STATE_IDLE:// 空闲状态
                if (isBottom && !isLoading) {
                    Log.d(TAG, "onScroll_发出一个Thread");
                }
                break;
        }
    }

    /**
     * 点击回调方法
     */
    @Override
    public void onClick(View v) {
        // One handler serves the two tab buttons and the three panel buttons, told apart by view
        // id.
        switch (v.getId()) {
            case R.id.btn_myTrace: // 切换到trace
                // The tab flag changes at once; the cursor animation only moves the indicator
                // under the buttons.
                isTraceAdapter = true;
                cursor.startAnimation(cursor_to_left);
                break;
            case R.id.btn_myException: // 切换到exception
                isTraceAdapter = false;
                cursor.startAnimation(cursor_to_right);
                break;

            case R.id.profile_from_gallery: // 打开系统相册
                profile_from_gallery(null);
                break;
            case R.id.profile_from_camera: // 打开相机
                profile_from_camera(null);
                break;
            case R.id.hide_tools: // 隐藏底部控件
                cancel_picture_tools();
                break;
        }
    }


    /**
     * Copies the picked gallery file into the profile image path off the UI thread, then has the
     * handler refresh the icon and starts the upload.
     */
    class process_thread extends Thread {
        private Uri uri;

        public Uri getUri() {
            return uri;
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void run() {
            Log.e(TAG, "相册取图开始处理图片");
            super.run();
            // The uri set before start is turned into a file path; a path that cannot be opened
            // makes FileInputStream throw, which the catch turns into an early return.
            String path = getPathByUri(getActivity(), uri);
            
            Log.e(TAG, "相册图片的真实地址 : " + path);
            Log.e(TAG, "将图片复制到mehome文件");
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(path);
                out = new FileOutputStream(Constant.SDPath.PATH_PROFILE_IMAGE);
                // Copies in 2048-byte chunks until read returns -1; a 5000-byte picture takes
                // reads of 2048, 2048 and 904 bytes.
                byte[] buff = new byte[2048];
                int count = 0;
                while ((count = in.read(buff)) != -1) {
                    out.write(buff, 0, count);
                    out.flush();
                }
            } catch (Exception e) {
                // Nothing was copied: the kept picture is neither shown anew nor uploaded.
                e.printStackTrace();
                return;
            } finally {
                // The finally block runs even after the catch returns, so both streams are closed
                // on every path.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            Log.e(TAG, "图片复制完毕 : 设置头像");
            // An empty message has no obj, so the handler logs it as the failure case. The upload
            // follows a finished copy only.
            handler.sendEmptyMessage(setProfileImage);
            uploadProfile();
        }
    }

    /**
     * 图片下载完成回调
     */
    @Override
    public void complete(int mode) {
        // The QQ, Weibo and own-account modes append a subfolder. Any other mode decodes the base
        // directory path.
        String local_image_path = getActivity().getFilesDir().getAbsolutePath() + "/image";
        // app is assigned in init, so this callback relies on the view having been created.
        if (mode == app.qqdownImage) {
            local_image_path += "/qq";
        } else if (mode == app.SINAdownImage) {
            local_image_path += "/weibo";
        } else if (mode == app.MehomeownImage) {
            local_image_path += "/mehome";
        }

        Message msg = Message.obtain();// 获取消息管理器
        msg.what = setProfileImage;// 设置消息类型
        // The handler reads msg.obj as the picture's path and decodes it.
        msg.obj = local_image_path;// 设置消息内容
        handler.sendMessage(msg);// 向handler发送消息
    }

    class item_onclick_listener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 判断position在那个地方是有意义的
            switch (position) {
                // Position 0 is the header added in init, so adapter rows start at 1; positions
                // outside 1 to 3, including the header and footer, do nothing.
                case 1: // hucheguo
                    showActivity(getActivity(), activity_HuCheGou_Tmall.class);
                    break;
                case 2: // common problem
                    // The FAQ screen opens only with a network and while
                    // Constant.CarRecordContant.bConnected is false; otherwise a toast with the
                    // no-internet text is shown.
                    if (!NetUtil.hasNet(getActivity()) || Constant.CarRecordContant.bConnected) {
                        String hello = getResources().getString(R.string.you_not_have_internet);
                        Toast.makeText(getActivity().getApplicationContext(), hello, Toast.LENGTH_SHORT).show();
                    }else{
                        showActivity(getActivity(), activity_FAQ.class);
                    }

                    break;
                case 3: // about_us
                    showActivity(getActivity(), activity_about_mehome.class);
                    break;
            }
        }
    }

    /**
     * 头像点击处理事件
     *
     */
	    class ProfileOnclickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // fillAfter true keeps the panel at the animation's end position; cancel_picture_tools
            // reverses this with the up_to_bottom animation and GONE.
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_to_up);
            animation.setFillAfter(true);
            container_tool.setVisibility(View.VISIBLE);
            container_tool.startAnimation(animation);
        }
    }

    /**
     * 登录注册button点击事件
     *
     */
    class Login_Register_ClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (uPresenter.ifUserIsLogined()) { //如果已经登录了,则注销
                // After logout the app's own launch intent is started with CLEAR_TASK and
                // NEW_TASK, which clears the current task so the app starts again from its
                // launcher screen.
                uPresenter.logout();
                //重启app
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                // The button text is not changed here; onResume updates it after returning from
                // the login screen.
                showActivity(getActivity(), activity_rewrite_login.class);
            }
        }
    }
}
