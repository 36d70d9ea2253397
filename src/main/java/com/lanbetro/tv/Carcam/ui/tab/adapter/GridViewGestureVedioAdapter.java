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

public class GridViewGestureVedioAdapter extends BaseAdapter {
    private final String TAG = "GridViewGestureVedioAdapter";
    private Context context;
    /**
     * Rows in grid order. It must be non-null while attached, since getCount calls size on it.
     */
    private List<MachineBitmap> GestureVedioList = new ArrayList<MachineBitmap>();
    /**
     * Selected positions, only read here. A position added for one list marks whatever entry holds
     * that index after the list changes.
     */
    private HashSet<Integer> VedioSelectedItemSet = new HashSet<Integer>();

    public GridViewGestureVedioAdapter(Context context, List<MachineBitmap> gestureVedioList, HashSet<Integer> hashSet) {
        this.context = context;
        GestureVedioList = gestureVedioList;
        VedioSelectedItemSet = hashSet;
    }
    public void setGestureVedioList(List<MachineBitmap> gestureVedioList) {
        GestureVedioList = gestureVedioList;
    }
    public void setVedioSelectedItemSet(HashSet<Integer> vedioSelectedItemSet) {
        VedioSelectedItemSet = vedioSelectedItemSet;
    }
    @Override
    public int getCount() {
        return GestureVedioList.size();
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
     * Views are recycled, so each branch resets the visibility of every child it does not use.
     * Skipping one would carry state over from the cell's previous entry.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderVedio holder = null;
        if (convertView == null) {
            holder = new ViewHolderVedio();
            convertView = View.inflate(context, R.layout.fragment_gesture_vedio_gv_item, null);
            ImageView iv = (ImageView) convertView.findViewById(R.id.nails_album);
            ImageView play_icon = (ImageView) convertView.findViewById(R.id.play_icon);
            ImageView gouzi = (ImageView) convertView.findViewById(R.id.vedio_gouzi);
            TextView tv_data_sepate = (TextView) convertView.findViewById(R.id.tv_data_sepate);
            TextView tv_rizi = (TextView) convertView.findViewById(R.id.tv_rizi);
            ImageView parkmonitor = (ImageView) convertView.findViewById(R.id.parkmonitor);
            holder.play_icon = play_icon;
            holder.tv_data_sepate = tv_data_sepate;

            holder.iv = iv;
            holder.gouzi = gouzi;
            holder.tv_rizi = tv_rizi;
            holder.parkmonitor = parkmonitor;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderVedio) convertView.getTag();
        }
        MachineBitmap bean = null;
        try {
            bean = (MachineBitmap) GestureVedioList.get(position);
            // Separators return before the selection and cover steps, so they never show the
            // gouzi.
            if (bean.isIfDataSepater()) {
                Picasso.with(context).load(R.drawable.date_seperate).into(holder.iv);
                holder.gouzi.setVisibility(View.GONE);
                holder.tv_data_sepate.setVisibility(View.VISIBLE);
                holder.tv_rizi.setVisibility(View.VISIBLE);
                holder.tv_data_sepate.setText(bean.getDataSepaterDate() == null ? "Error" : bean.getDataSepaterDate());
                holder.play_icon.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the marker's layout space in the cell.
                holder.parkmonitor.setVisibility(View.INVISIBLE);
                String s = bean.getDataSepaterDate();
                String momnth = SomeUtils.getMonth(s);
                String rizi = SomeUtils.getRizi(s);
                // Overwrites the raw date set above. A null month or day from SomeUtils shows
                // "Error".
                holder.tv_data_sepate.setText(momnth == null ? "Error" : StringUtil.getQiMG(context, momnth) + StringUtil.getMonthSuoXieFromNumber(context, momnth));
                holder.tv_rizi.setText(rizi == null ? "Error" : rizi +context.getResources().getString(R.string.day));
                return convertView;
            } else {
                holder.tv_data_sepate.setVisibility(View.GONE);
                holder.tv_rizi.setVisibility(View.GONE);
                holder.play_icon.setVisibility(View.VISIBLE);
                // The test is case-sensitive and applies to the whole path. A path ending
                // "clipP.MP4" shows the marker; one ending "clipp.mp4" or "clipP.mp4" does not.
                if (bean.getFilePath().endsWith("P.MP4")) {
                    holder.parkmonitor.setVisibility(View.VISIBLE);
                } else {
                    holder.parkmonitor.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            // The error is logged and the cell is still finished below, with bean possibly null.
            Log.e(TAG, e.toString());
        }
        if (VedioSelectedItemSet.contains(position)) {
            holder.gouzi.setVisibility(View.VISIBLE);
        } else {
            holder.gouzi.setVisibility(View.GONE);
        }
        // Reached for a separator only if its branch threw before returning. It then hides the
        // gouzi regardless of selection.
        if (bean != null && bean.isIfDataSepater()) {
            holder.gouzi.setVisibility(View.GONE);
        }

        // With no related path, nothing is loaded, and the image keeps whatever it last displayed,
        // such as a recycled cell's picture.
        if (GestureVedioList.get(position).getRelatedPath() == null) {
            Log.e(TAG, "setAdapter no fengmian : " + GestureVedioList.get(position).getFilePath());
        } else {
            Picasso.with(context).load(new File(GestureVedioList.get(position).getRelatedPath())).resize(200, 200)
                    .into(holder.iv);
        }

        return convertView;
    }

    /**
     * Child views of one cell, looked up once when inflated and kept as the view's tag.
     */
    public class ViewHolderVedio {
        ImageView iv;
        ImageView gouzi;
        TextView tv_data_sepate;
        ImageView play_icon;
        TextView tv_rizi;
        ImageView parkmonitor;
    }
}
