/*
 * Binds a caller's list of MachineBitmap entries to grid cells, each either a date separator or a
 * video. getView reuses or inflates a cell through its holder. A separator gets the date image and
 * its month and day text, then returns early. A video gets the play icon, the gouzi image when its
 * position is in the shared selection set, and its cover loaded with Picasso. The list and the set
 * are held by reference and only read, and their setters swap references without notifying the
 * grid.
 */
package com.lanbetro.tv.Carcam.ui.tab.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GridViewAlermVedioAdapter extends BaseAdapter {
    private final String TAG = "GridViewAlermVedioAdapter";
    private Context context;
    /**
     * Rows in grid order. getCount returns its size, so it must be non-null once the adapter is
     * attached.
     */
    private List<MachineBitmap> AlermVedioList = new ArrayList<MachineBitmap>();
    /**
     * Holds positions, not items, so after the list changes each stored index marks whatever entry
     * now sits there.
     */
    private HashSet<Integer> AlermVedioSelectItemSet = new HashSet<Integer>();

    public GridViewAlermVedioAdapter(Context context, List<MachineBitmap> alermVedioList, HashSet<Integer> alermVedioSelectItemSet) {
        AlermVedioList = alermVedioList;
        this.context = context;
        AlermVedioSelectItemSet = alermVedioSelectItemSet;
    }

    public void setAlermVedioList(List<MachineBitmap> alermVedioList) {
        AlermVedioList = alermVedioList;
    }


    public void setAlermVedioSelectItemSet(HashSet<Integer> alermVedioSelectItemSet) {
        AlermVedioSelectItemSet = alermVedioSelectItemSet;
    }

    @Override
    public int getCount() {
        return AlermVedioList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A recycled cell may last have shown the other kind of entry, so every path below resets each
     * visibility it relies on.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlermViewHolderVedio holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_gesture_vedio_gv_item, null);
            holder = new AlermViewHolderVedio();
            ImageView iv = (ImageView) convertView.findViewById(R.id.nails_album);
            ImageView gouzi = (ImageView) convertView.findViewById(R.id.vedio_gouzi);
            ImageView play_icon = (ImageView) convertView.findViewById(R.id.play_icon);
            TextView tv_data_sepate = (TextView) convertView.findViewById(R.id.tv_data_sepate);
            TextView tv_rizi = (TextView) convertView.findViewById(R.id.tv_rizi);
            holder.tv_rizi = tv_rizi;
            holder.iv = iv;
            holder.gouzi = gouzi;
            holder.play_icon = play_icon;
            holder.tv_data_sepate = tv_data_sepate;
            convertView.setTag(holder);
        } else {
            holder = (AlermViewHolderVedio) convertView.getTag();
        }
        MachineBitmap bean = null;
        try {
            bean = (MachineBitmap) AlermVedioList.get(position);

            // Separators return before the selection check, so they never show the gouzi, even if
            // their position is in the set.
            if (bean.isIfDataSepater()) {
                Picasso.with(context).load(R.drawable.date_seperate).into(holder.iv);
                holder.gouzi.setVisibility(View.GONE);
                holder.tv_data_sepate.setVisibility(View.VISIBLE);
                holder.tv_rizi.setVisibility(View.VISIBLE);
                holder.tv_data_sepate.setText(bean.getDataSepaterDate() == null ? "Error" : bean.getDataSepaterDate());
                holder.play_icon.setVisibility(View.GONE);
                String s = bean.getDataSepaterDate();
                String momnth = SomeUtils.getMonth(s);
                String rizi = SomeUtils.getRizi(s);
                // Replaces the raw date set above with text built from the month. A null month or
                // day shows "Error" instead.
                holder.tv_data_sepate.setText(momnth == null ? "Error" : StringUtil.getQiMG(context, momnth) + StringUtil.getMonthSuoXieFromNumber(context, momnth));
                holder.tv_rizi.setText(rizi == null ? "Error" : rizi + context.getResources().getString(R.string.day));
                return convertView;
            } else {
                // Hides what a recycled separator cell may have left visible.
                holder.tv_data_sepate.setVisibility(View.GONE);
                holder.tv_rizi.setVisibility(View.GONE);
                holder.play_icon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // The failure is logged and the cell is still drawn, so bean may be null below.
            Log.e(TAG, e.toString());
        }
        // For example, with the set {0, 3}, cells 0 and 3 show the gouzi and every other video
        // cell hides it.
        if (AlermVedioSelectItemSet.contains(Integer.valueOf(position))) {
            holder.gouzi.setVisibility(View.VISIBLE);
        } else {
            holder.gouzi.setVisibility(View.GONE);
        }
        // Reached for a separator only if its branch threw before returning. The gouzi is then
        // hidden regardless of selection.
        if (bean != null && bean.isIfDataSepater()) {
            holder.gouzi.setVisibility(View.GONE);
        }

        // Loads the cover from the file at the related path, scaled to 200x200. A video without a
        // cover shows none.
        if (AlermVedioList.get(position).getRelatedPath() != null)
        Picasso.with(context).load(new File(AlermVedioList.get(position).getRelatedPath())).resize(200, 200)
                .into(holder.iv);

        return convertView;
    }

    /**
     * Child views of one cell, looked up once at inflate time and kept as the view's tag.
     */
    public class AlermViewHolderVedio {
        ImageView iv;
        TextView tv_rizi;
        ImageView gouzi;
        TextView tv_data_sepate;
        ImageView play_icon;
    }
}
