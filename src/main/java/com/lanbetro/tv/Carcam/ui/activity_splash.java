/*
 * Shows a splash image chosen by locale, resets a download preference and, after a two-second
 * delay, replaces itself with MainActivity. When a local ad image exists, it is first evicted from
 * the image loader's disk cache and loaded again, and the delay starts only once that load
 * finishes, fails or is cancelled; otherwise the delay starts at once. Destroying the screen
 * removes the pending message, so leaving early does not open MainActivity.
 */
package com.lanbetro.tv.Carcam.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.ImageOptionUtils;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.presenter.INewBaseFactory;
import com.lanbetro.tv.Carcam.framework.presenter.IUserDataPresenter;
import com.lanbetro.tv.Carcam.ui.base.BaseActivity;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.Locale;

/**
 * 启动界面
 */
public class activity_splash extends BaseActivity {
    private String TAG = activity_splash.class.getSimpleName();
    private IUserDataPresenter udp = null;
    private RelativeLayout rl_father;
    private PreferencesUtil preferencesUtil;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void initData() {
        super.initData();
        rl_father = (RelativeLayout) findViewById(R.id.rl_father);
        udp = INewBaseFactory.getUserDataPresenter(this);

        //判断使用哪一张图片
        if (SomeUtils.isZh(this)) {
            if (StringUtil.SetLanguageLocale(this) == 2) {
                rl_father.setBackgroundDrawable(getResources().getDrawable(R.drawable.splash_english));
            } else {
                rl_father.setBackgroundDrawable(getResources().getDrawable(R.drawable.spash));
            }
        } else {
            rl_father.setBackgroundDrawable(getResources().getDrawable(R.drawable.splash_english));
        }
        preferencesUtil = new PreferencesUtil(this);
        // Reset each time the splash runs, so this flag starts every launch as false.
        preferencesUtil.setBoolean("fobidenDownloadMachineImages", false);
        if (new File(Constant.SDPath.PATH_AD_IMAGE).exists()) {
            // Evicting the cached copy makes the loader read the current file instead of an older
            // cached image.
            ImageLoader.getInstance().getDiskCache().remove("file://" + Constant.SDPath.PATH_AD_IMAGE);
            ImageLoader.getInstance().loadImage("file://" + Constant.SDPath.PATH_AD_IMAGE, ImageOptionUtils.getf1OptionNoLoad(R.color.transparent), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    // The complete, failed and cancelled outcomes all schedule the same delayed
                    // jump, so a broken ad image still leads on to MainActivity.
                    handler.sendEmptyMessageDelayed(MESSAGE_SKIP_MAIN_TAB, 2000);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    handler.sendEmptyMessageDelayed(MESSAGE_SKIP_MAIN_TAB, 2000);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    handler.sendEmptyMessageDelayed(MESSAGE_SKIP_MAIN_TAB, 2000);
                }
            });
        } else {
            handler.sendEmptyMessageDelayed(MESSAGE_SKIP_MAIN_TAB, 2000);
        }
    }


    private static final int MESSAGE_SKIP_MAIN_TAB = 0;
    /**
     * Created on the UI thread, so the delayed jump to MainActivity runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SKIP_MAIN_TAB:
                    skipActivity(activity_splash.this, MainActivity.class);
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * 判断是不是中文
     */
    private boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the delayed jump so that a destroyed splash cannot still open MainActivity.
        handler.removeCallbacksAndMessages(null);
    }
}
