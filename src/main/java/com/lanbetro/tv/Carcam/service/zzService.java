/*
 * Caches the camera's system info and posts it to the cloud upload address on request. The two
 * EventBus handlers share state only through the private "zzService" preferences: a BusEvent with
 * text "got_sys_info" stores the model, mac and firmware values, and a later ZServiceMessage reads
 * them back and sends them with the user's telephone in a POST. Events arrive only between
 * onCreate and onDestroy, where the service registers and unregisters with EventBus. onBind
 * returns null, so the service can be started but not bound.
 */
package com.lanbetro.tv.Carcam.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.bean.ZServiceMessage;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.NetUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

/**
 * Keeps what the camera said about itself (preferences "zzService": "md" model, "mac", "hv"
 * firmware) and reports it to the cloud ({@link Constant.CarRecordContant#CAR_UPLOAD}) for the
 * user, when the phone is on the internet.
 */
public class zzService extends Service {
    private static final String TAG = "zzService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(BusEvent event) {
        // Any other event text is ignored.
        if (event.getText().equalsIgnoreCase("got_sys_info")) {
            // All three keys are replaced in one edit, and commit writes them before returning, so
            // a later read sees one consistent set.
            getSharedPreferences("zzService", Context.MODE_PRIVATE).edit()
                    .putString("md", event.getModel())
                    .putString("mac", event.getServermac())
                    .putString("hv", event.getRomversion())
                    .commit();
        }
    }

    public void onEventMainThread(ZServiceMessage message) {
        SharedPreferences sp = getSharedPreferences("zzService", Context.MODE_PRIVATE);
        String md = sp.getString("md", null);
        // The report is skipped if no model was ever stored, if the phone has no network, or while
        // bConnected is set; a null "md" means no got_sys_info event has been stored yet.
        if (md == null || !NetUtil.hasNet(this) || Constant.CarRecordContant.bConnected) {
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("md", md);
        // mac and hv fall back to empty strings, so they are always sent; only md must be present.
        params.addBodyParameter("mac", sp.getString("mac", ""));
        params.addBodyParameter("hv", sp.getString("hv", ""));
        // A null telephone is sent as an empty ut value rather than left out.
        params.addBodyParameter("ut", message.getTelephone() == null ? "" : message.getTelephone());
        // xUtils sends the request asynchronously; the outcome is only logged, with nothing stored
        // and no retry.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Constant.CarRecordContant.CAR_UPLOAD, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.d(TAG, "camera reported: " + responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.e(TAG, "camera report failed: " + msg);
                    }
                });
    }
}
