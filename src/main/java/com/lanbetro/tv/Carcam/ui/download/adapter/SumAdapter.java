/*
 * Holds the card's total and free space texts, set from outside, and hands them to the base row
 * adapter by position: row 0 gets the total and every other row gets the free space.
 */
package com.lanbetro.tv.Carcam.ui.download.adapter;

import android.content.Context;

import com.lanbetro.tv.Carcam.ui.base.TextRowAdapter;

/**
 * The memory card's total and free space rows.
 */
public class SumAdapter extends TextRowAdapter {
    private String sum;
    private String free;

    public SumAdapter(Context context) {
        super(context, false);
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public void setFree(String free) {
        this.free = free;
    }

    @Override
    protected String getValue(int position) {
        return position == 0 ? sum : free;
    }
}
