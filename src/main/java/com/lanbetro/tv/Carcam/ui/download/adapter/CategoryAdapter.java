package com.lanbetro.tv.Carcam.ui.download.adapter;

import android.content.Context;

import com.lanbetro.tv.Carcam.ui.base.TextRowAdapter;

/**
 * The space taken on the memory card by videos, alarm videos and photos; a row deletes them.
 */
public class CategoryAdapter extends TextRowAdapter {
    private String common;
    private String alarm;
    private String image;

    public CategoryAdapter(Context context) {
        super(context, false);
    }

    public void setCommon(String common) {
        this.common = common;
    }

    public void setAlarm(String alarm) {
        this.alarm = alarm;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    protected String getValue(int position) {
        return position == 0 ? common : position == 1 ? alarm : image;
    }
}
