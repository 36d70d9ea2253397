/*
 * Builds the memory card's format row on the shared text-row adapter, passing true where the
 * card's space-row adapters pass false.
 */
package com.lanbetro.tv.Carcam.ui.download.adapter;

import android.content.Context;

import com.lanbetro.tv.Carcam.ui.base.TextRowAdapter;

/**
 * The memory card's format row.
 */
public class FomateAdapter extends TextRowAdapter {

    public FomateAdapter(Context context) {
        super(context, true);
    }
}
