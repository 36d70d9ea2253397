package com.lanbetro.tv.Carcam.ui.tab.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.bean.VideoInfo;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.ui.view.ProgressWheel;
import com.lanbetro.tv.Carcam.ui.view.RemoteImageView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

public class GridViewOnlineVedioAdapter extends BaseAdapter {
    private Context context;
    private final String TAG = "GridViewOnlineVedioAdapter";
    /**
     * Held by reference, not copied. getView both reads and writes its entries, and getCount
     * requires it to be non-null.
     */
    private List<VideoInfo> mVideoInfo = null;

    public GridViewOnlineVedioAdapter(Context context, List<VideoInfo> list) {
        this.context = context;
        mVideoInfo = list;
    }

    /**
     * Swaps the list only; the grid shows it once the adapter is notified.
     */
    public void setmVideoInfo(List<VideoInfo> mVideoInfo) {
        this.mVideoInfo = mVideoInfo;
    }

    @Override
    public int getCount() {
        return mVideoInfo.size();
    }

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
        // Recycled cells keep the last row's visibilities, so each state branch below sets the
        // wheel, percent and overlay it needs.
        UpdateViewCacheHolder updateViewCache;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.video_item_new, null);
            updateViewCache = new UpdateViewCacheHolder();
            updateViewCache.tv = (TextView) convertView.findViewById(R.id.filetime);
            updateViewCache.thumbnail = (RemoteImageView) convertView.findViewById(R.id.thumbnail);
            updateViewCache.progressBar = (ProgressWheel) convertView.findViewById(R.id.pw_spinner);
            updateViewCache.mView = convertView.findViewById(R.id.frame_thumbnail);
            updateViewCache.tvpercent = (TextView) convertView.findViewById(R.id.tvpercent);
            updateViewCache.update_check = (ImageView) convertView.findViewById(R.id.onlinevedio_sel);
            // Set only when a cell is inflated, so on a recycled cell it keeps the position the
            // cell was first built for.
            updateViewCache.nPos = position;
            updateViewCache.mViewTran = convertView.findViewById(R.id.viewtran);
            updateViewCache.playicon = (ImageView) convertView.findViewById(R.id.play_icon);
            convertView.setTag(updateViewCache);
        } else {
            updateViewCache = (UpdateViewCacheHolder) convertView.getTag();
        }
        try {


            String strDatetime = mVideoInfo.get(position).gettime();

            // The time arrives as "yyyyMMddHHmmss". It is reformatted, and everything up to the
            // first "-" is cut, leaving "MM-dd HH:mm:ss" without the year. A time that does not
            // parse is shown as it came, and the rest of the row is still drawn.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            SimpleDateFormat formatternew = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String strFormatOut = strDatetime;
            try {
                strFormatOut = formatternew.format(formatter.parse(strDatetime));
                strFormatOut = strFormatOut.substring(strFormatOut.indexOf("-") + 1, strFormatOut.length());
            } catch (Exception e) {
                Log.e(TAG, "time " + strDatetime + ": " + e);
            }
            updateViewCache.tv.setText(strFormatOut);
            if (mVideoInfo.get(position).isRunning)// running
            {
                // Shows the wheel and percent only if the wheel is hidden, so a row redrawn on
                // each progress update does not set them again.
                if (null != updateViewCache.progressBar && updateViewCache.progressBar.getVisibility() != View.VISIBLE) {
                    updateViewCache.progressBar.setVisibility(View.VISIBLE);
                    updateViewCache.tvpercent.setVisibility(View.VISIBLE);
                }

                if (null != updateViewCache.progressBar) {
                    // The wheel takes 0 to 360, and multiplying before dividing keeps integer
                    // precision. For example, 45% gives 360 * 45 / 100 = 162, where taking 45 /
                    // 100 first would give 0.
                    int nProgess = 360 * mVideoInfo.get(position).nPercent / 100;
                    // At 100, the entry itself is changed to exist locally with state "finish".
                    // Once it stops running, the next draw takes the finished branch.
                    if (mVideoInfo.get(position).nPercent == 100) {
                        nProgess = 360;
                        updateViewCache.progressBar.setVisibility(View.GONE);
                        updateViewCache.tvpercent.setVisibility(View.GONE);
                        mVideoInfo.get(position).setbExistLocal(true);
                        mVideoInfo.get(position).setstate("finish");
                    }

                    updateViewCache.progressBar.setProgress(nProgess);

                    updateViewCache.tvpercent.setText(String.valueOf(mVideoInfo.get(position).nPercent) + "%");
                    // Orange marks an active download; the paused branch uses white.
                    updateViewCache.tvpercent.setTextColor(context.getResources().getColor(R.color.lightOrange));

                    Log.e(TAG, "----------:" + String.valueOf(mVideoInfo.get(position).nPercent));
                }

                if (null != updateViewCache.mViewTran) {
                    updateViewCache.mViewTran.setVisibility(View.GONE);
                }

            } else { //  not running

                String strState = mVideoInfo.get(position).getstate();
                // A null state throws here and is caught below, leaving the cell as it was last
                // drawn.
                if (strState.equalsIgnoreCase("finish")) {
                    updateViewCache.progressBar.setVisibility(View.GONE);
                    updateViewCache.tvpercent.setVisibility(View.GONE);
                    updateViewCache.mViewTran.setVisibility(View.GONE);

                } else if (strState.equalsIgnoreCase("pause")) {
                    // Bytes already written to the partial file, named after the short name plus
                    // ".tmp", in the folder Constant.z_constant.Mp4_New_Gesture_path.
                    long nLocalsize = FileUtils.getFileSize(Constant.z_constant.Mp4_New_Gesture_path +
                            "/" + mVideoInfo.get(position).getFileShortName() + ".tmp");
                    long nFileSize = mVideoInfo.get(position).getSize();
                    // For example, 30000000 of 120000000 bytes gives 25%. A size of 0 or less
                    // gives 0% rather than dividing by zero.
                    long nDownedPercent = nFileSize > 0 ? (nLocalsize * 100) / nFileSize : 0;

                    updateViewCache.tvpercent.setVisibility(View.VISIBLE);
                    updateViewCache.tvpercent.setText(String.valueOf(nDownedPercent) + "%");
                    updateViewCache.tvpercent.setTextColor(context.getResources().getColor(R.color.white));

                    updateViewCache.progressBar.setVisibility(View.VISIBLE);
                    // The wheel is reset to 0 while paused, so only the percent text shows how
                    // much is on disk.
                    updateViewCache.progressBar.setProgress(0);
                    updateViewCache.mViewTran.setVisibility(View.VISIBLE);

                } else {
                    updateViewCache.progressBar.setVisibility(View.GONE);
                    updateViewCache.tvpercent.setVisibility(View.GONE);
                    updateViewCache.mViewTran.setVisibility(View.GONE);
                }

            }

            // Visibility is changed only when it differs. Unchecked rows use INVISIBLE, keeping
            // the mark's layout space.
            if (mVideoInfo.get(position).isCheckBox()) {
                if (updateViewCache.update_check.getVisibility() != View.VISIBLE)
                    updateViewCache.update_check.setVisibility(View.VISIBLE);
            } else {
                if (updateViewCache.update_check.getVisibility() == View.VISIBLE)
                    updateViewCache.update_check.setVisibility(View.INVISIBLE);
            }

            // A short name ending in "P.MP4", tested case-sensitively, picks the parkmonitor icon.
            // Every other name gets the video icon.
            if (mVideoInfo.get(position).getFileShortName().endsWith("P.MP4")) {
                Picasso.with(context.getApplicationContext()).load(R.drawable.parkmonitor).into(updateViewCache.playicon);
            } else {
                Picasso.with(context.getApplicationContext()).load(R.drawable.video).into(updateViewCache.playicon);
            }
            // The placeholder is shown at once, covering a recycled cell's old picture until the
            // thumbnail loads.
            Picasso.with(context.getApplicationContext()).load(mVideoInfo.get(position).getthumbnail()).resize(200, 200)
                    .placeholder(R.drawable.ic_play_sel).into(updateViewCache.thumbnail);


        } catch (Exception e) {
            // Any failure is logged with the row, and the partly updated cell is still returned.
            Log.e(TAG, "row " + position + ": " + e);
        }
        return convertView;
    }

    /**
     * Child views of one cell, plus the position it was built for, kept as the view's tag.
     */
    class UpdateViewCacheHolder {
        RemoteImageView thumbnail;
        TextView tv;
        ProgressWheel progressBar;
        TextView tvpercent;
        View mView;
        ImageView update_check;
        int nPos;
        View mViewTran;
        ImageView playicon;

        public RemoteImageView getIcon() {
            return thumbnail;
        }

        public void setIcon(RemoteImageView thumbnail) {
            this.thumbnail = thumbnail;
        }

    }
}
