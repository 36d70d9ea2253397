/*
 * Backs a ListView with an array of labels, one row per label, using the
 * item_about_mehome_officaldata layout. Subclasses override getValue to fill the right-hand text,
 * and the arrows flag given to the constructor shows or hides the arrow on every row alike.
 */
package com.lanbetro.tv.Carcam.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.VALRAVIA.Carcam.R;

/**
 * A list of rows each with a label and, on the right, a value or an arrow.
 */
public class TextRowAdapter extends BaseAdapter {
    protected final Context context;
    /**
     * Starts empty, so getCount returns 0 before setData runs; setData keeps the caller's array
     * without copying it and does not call notifyDataSetChanged.
     */
    private String[] labels = new String[0];
    private final boolean arrows;

    public TextRowAdapter(Context context, boolean arrows) {
        this.context = context;
        this.arrows = arrows;
    }

    public void setData(String[] labels) {
        this.labels = labels;
    }

    /** The text shown on the right of a row, or null. */
    protected String getValue(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused, so every row sets all three views, clearing the value
        // to "" when getValue returns null.
        View view = convertView != null ? convertView
                : View.inflate(context, R.layout.item_about_mehome_officaldata, null);
        ((TextView) view.findViewById(R.id.title)).setText(labels[position]);
        String value = getValue(position);
        ((TextView) view.findViewById(R.id.tv_version_about_mehome)).setText(value == null ? "" : value);
        ((ImageView) view.findViewById(R.id.right_arrow)).setVisibility(arrows ? View.VISIBLE : View.GONE);
        return view;
    }
}
