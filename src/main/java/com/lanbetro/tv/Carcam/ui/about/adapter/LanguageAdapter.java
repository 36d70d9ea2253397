package com.lanbetro.tv.Carcam.ui.about.adapter;

import android.content.Context;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.ui.base.TextRowAdapter;

/**
 * The app's language and the offline maps rows.
 */
public class LanguageAdapter extends TextRowAdapter {

    public LanguageAdapter(Context context) {
        super(context, true);
        setData(context.getResources().getStringArray(R.array.about_language));
    }
}
