/*
 * Fills a TextRowAdapter with the labels of R.array.about_offical; each row shows an arrow and no
 * value, since getValue is not overridden.
 */
package com.lanbetro.tv.Carcam.ui.about.adapter;

import android.content.Context;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.ui.base.TextRowAdapter;

/**
 * The maker's hotline, website and shop rows.
 */
public class OfficalDataAdapter extends TextRowAdapter {

    public OfficalDataAdapter(Context context) {
        super(context, true);
        setData(context.getResources().getStringArray(R.array.about_offical));
    }
}
