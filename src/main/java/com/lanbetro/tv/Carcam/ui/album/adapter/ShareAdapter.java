package com.lanbetro.tv.Carcam.ui.album.adapter;

import android.content.Context;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.ui.base.TextRowAdapter;

/**
 * The share targets: QQ, Sina Weibo, WeChat Moments and WeChat.
 */
public class ShareAdapter extends TextRowAdapter {

    public ShareAdapter(Context context) {
        super(context, true);
        setData(context.getResources().getStringArray(R.array.share_targets));
    }
}
