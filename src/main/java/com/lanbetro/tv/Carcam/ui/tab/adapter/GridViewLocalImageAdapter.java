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

public class GridViewLocalImageAdapter extends BaseAdapter {
    private final String TAG = "GridViewLocalImageAdapter";
    private Context context;
    /**
     * Rows in grid order. getCount calls size on it, so it must be non-null while attached.
     */
    private List<MachineBitmap> imageList = new ArrayList<MachineBitmap>();
    /**
     * Positions of selected cells, only read here. Indexes are stored, not entries, and the setter
     * swaps the reference without notifying the grid.
     */
    private HashSet<Integer> ImageSelectedItemSet = new HashSet<Integer>();

    public GridViewLocalImageAdapter(Context context, List<MachineBitmap> list, HashSet<Integer> ImageSelectedItemSet) {
        this.context = context;
        this.imageList = list;
        this.ImageSelectedItemSet = ImageSelectedItemSet;
    }

    public void setImageList(List<MachineBitmap> imageList) {
        this.imageList = imageList;
    }


    public void setImageSelectedItemSet(HashSet<Integer> imageSelectedItemSet) {
        ImageSelectedItemSet = imageSelectedItemSet;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    /**
     * Returns the position boxed as an Integer, not the entry. getItemId likewise returns the
     * position itself.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderImage viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolderImage();
            convertView = View.inflate(context, R.layout.fragment_local_image_gv_item, null);
            viewHolder.tv_data_sepate = (TextView) convertView.findViewById(R.id.tv_data_sepate);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_local);
            viewHolder.iv_gouzi = (ImageView) convertView.findViewById(R.id.iv_gouzi);
            viewHolder.tv_rizi = (TextView) convertView.findViewById(R.id.tv_rizi);
            viewHolder.parkmonitor = (ImageView) convertView.findViewById(R.id.parkmonitor);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderImage) convertView.getTag();
        }
        MachineBitmap bean = null;
        try {
            // A failed lookup is logged and leaves bean null. The cell's image is then not
            // reloaded, but its texts are hidden and its selection mark still follows the set.
            bean = imageList.get(position);
        } catch (Exception e) {
            Log.e(TAG, "imageList adapter is null" + e.toString());
        }
        try {
            if (bean != null) {
                if (bean.isIfDataSepater()) {
                    Log.e(TAG, "sepater :" + position);
                    viewHolder.iv_gouzi.setVisibility(View.GONE);
                    viewHolder.parkmonitor.setVisibility(View.INVISIBLE);
                    Picasso.with(context).load(R.drawable.date_seperate).into(viewHolder.iv);
                } else {
                    Log.e(TAG, "image :" + position);
                    // The picture comes from the entry's own file path. The placeholder shows
                    // until Picasso finishes.
                    Picasso.with(context).load(new File(bean.getFilePath())).resize(200, 200).placeholder(R.drawable.ic_play_sel).into(viewHolder.iv);
                    try {
                        // Only the file name is tested, case-sensitively. "P0001.JPG" shows the
                        // marker, while "p0001.jpg" and "IMG_P.JPG" do not.
                        if (new File(bean.getFilePath()).getName().startsWith("P")) {
                            viewHolder.parkmonitor.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.parkmonitor.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                        // Any failure here hides the marker, so a recycled cell does not keep it.
                        Log.e(TAG, e.toString());
                        viewHolder.parkmonitor.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // Checks bean for null again. A null bean falls to the else branch and gets only the
            // selection state.
            if (bean != null && bean.isIfDataSepater()) {// 日期标识
                viewHolder.tv_data_sepate.setVisibility(View.VISIBLE);
                viewHolder.tv_rizi.setVisibility(View.VISIBLE);
                String s = bean.getDataSepaterDate();
                String momnth = SomeUtils.getMonth(s);
                String rizi = SomeUtils.getRizi(s);
                viewHolder.tv_data_sepate.setText(momnth == null ? "Error" : StringUtil.getQiMG(context, momnth) + StringUtil.getMonthSuoXieFromNumber(context, momnth));
                viewHolder.tv_rizi.setText(rizi == null ? "Error" : rizi + context.getResources().getString(R.string.day));
                // Separators never show the gouzi, even if their position is in the set.
                viewHolder.iv_gouzi.setVisibility(View.GONE);
            } else {
                viewHolder.tv_data_sepate.setVisibility(View.GONE);
                viewHolder.tv_rizi.setVisibility(View.GONE);
                // For example, with the set {2, 5}, picture cells 2 and 5 show iv_gouzi. All
                // others hide it, which also clears a mark left by a recycled cell.
                if (ImageSelectedItemSet.contains(Integer.valueOf(position))) {
                    viewHolder.iv_gouzi.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_gouzi.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return convertView;
    }

    /**
     * Child views of one cell, looked up once at inflate time and kept as the view's tag.
     */
    public class ViewHolderImage {
        ImageView iv;
        ImageView iv_gouzi;
        TextView tv_data_sepate;
        TextView tv_rizi;
        ImageView parkmonitor;
    }
}
