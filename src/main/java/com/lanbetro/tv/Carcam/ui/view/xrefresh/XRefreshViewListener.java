/*
 * Handles pull-to-refresh events for an XRefreshView. A refresh starts a download thread for the
 * image and video list when Constant.CarRecordContant.bConnected is set, and otherwise ends the
 * refresh at once. When a refresh ends offline or the user releases the pull, the view's last
 * refresh time is saved in preferences under spKeyRefreshTime.
 */
package com.lanbetro.tv.Carcam.ui.view.xrefresh;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.callback.IDownloadImageAndVedio;
import com.lanbetro.tv.Carcam.framework.net.task.thread_download_Image_Vedio_List;

public  class XRefreshViewListener implements XRefreshView.XRefreshViewListener {

    private final String TAG = "XRefreshViewListener";
    private IDownloadImageAndVedio iDownloadImageAndVedio;
    private XRefreshView xRefreshView;
    private SharedPreferences sp;
    private PreferencesUtil preferencesUtil;
    private Context context;
    private final String spKeyRefreshTime = "spKeyRefreshTime";


    public XRefreshViewListener(Context context, IDownloadImageAndVedio iDownloadImageAndVedio, XRefreshView xRefreshView) {
        this.iDownloadImageAndVedio = iDownloadImageAndVedio;
        this.xRefreshView = xRefreshView;
        this.preferencesUtil = new PreferencesUtil(context);
        this.context = context;
        sp = preferencesUtil.getPreferences();
    }

    @Override
    public void onRefresh() {
        Log.e(TAG, "xrefresh : refresh");
        // When connected, the refresh indicator is not stopped here; the download thread is handed
        // iDownloadImageAndVedio instead.
        if(Constant.CarRecordContant.bConnected){
            new thread_download_Image_Vedio_List(iDownloadImageAndVedio).start();
        }else{
            Log.e(TAG,"STOP_REFRESH");
            // Offline, the refresh ends immediately and the time is stored so it persists for
            // later sessions.
            xRefreshView.stopRefresh();
            long lastTime = xRefreshView.getLastRefreshTime();
            preferencesUtil.setLong(spKeyRefreshTime,lastTime);
        }
    }

    @Override
    public void onLoadMore(boolean isSlience) {
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }
    @Override
    public void onRelease(float direction) {
        Log.e(TAG, "xrefresh : onRelease");
        // Saved on every release, even when no refresh follows it.
        long lastTime = xRefreshView.getLastRefreshTime();
        preferencesUtil.setLong(spKeyRefreshTime,lastTime);
    }

}
