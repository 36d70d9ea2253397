/*
 * Shows the ad picture from Constant.SDPath.PATH_AD_IMAGE and closes itself after SHOW_MS or on
 * any tap. A tap on the picture first opens the "adimg" link from the app preferences, if one is
 * stored; a tap on skip only closes. onDestroy cancels the pending close and posts a "downloadAd"
 * BusEvent, so the request goes out however the screen ends.
 */
package com.lanbetro.tv.Carcam.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.ui.base.BaseActivity;
import com.lanbetro.tv.Carcam.ui.base.BindView;

import de.greenrobot.event.EventBus;

/**
 * The start-up ad: the downloaded picture for a few seconds, or until skipped; a tap opens the
 * page it links to ("adimg"). On closing it asks for a newer ad ("downloadAd").
 */
public class activity_ad extends BaseActivity {
    /**
     * 3000 ms: the screen finishes after three seconds unless a tap ends it first.
     */
    private static final long SHOW_MS = 3000;

    @BindView(id = R.id.iv_ad)
    private ImageView iv_ad;
    @BindView(id = R.id.tv_skip)
    private TextView tv_skip;

    private final Handler handler = new Handler();
    private final Runnable close = new Runnable() {
        public void run() {
            finish();
        }
    };

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_ad);
    }

    @Override
    public void initData() {
        super.initData();
        // decodeFile returns null when the file is missing or unreadable, which leaves the image
        // empty while the timer still runs.
        iv_ad.setImageBitmap(BitmapFactory.decodeFile(Constant.SDPath.PATH_AD_IMAGE));
        iv_ad.setOnClickListener(this);
        tv_skip.setOnClickListener(this);
        handler.postDelayed(close, SHOW_MS);
    }

    @Override
    public void onClick(View v) {
        String link = new PreferencesUtil(this).getString("adimg", null);
        if (v == iv_ad && !StringUtil.isEmpty(link)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending close stops it from calling finish on an activity that is already
        // being destroyed.
        handler.removeCallbacks(close);
        EventBus.getDefault().post(new BusEvent("downloadAd"));
        super.onDestroy();
    }
}
