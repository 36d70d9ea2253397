/*
 * Background thread that GETs the camera's GPS data list from SERVER_URL and reports through
 * INetCallBack, tagging every call with the application's mode_download_gps_json code. Status 200
 * goes to onSuccess with the response. Any other status goes to onFail with the response still
 * attached, so the caller can inspect it. A protocol or I/O error calls onFail with null.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import com.lanbetro.tv.Carcam.common.constants.Constant;

import android.content.Context;
import android.util.Log;

import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.videolan.libvlc.VLCApplication;

public class thread_download_gps_json extends Thread{
	private INetCallBack callBack;
	private VLCApplication app;
	public thread_download_gps_json(Context ctx,INetCallBack callBack) {
		this.callBack = callBack;
		// The cast throws ClassCastException unless the application object is a VLCApplication, so
		// the context must come from that app.
		app=(VLCApplication) ctx.getApplicationContext();
	}
	@Override
	public void run() {
		HttpClient client =new DefaultHttpClient();
		HttpGet get_request=new HttpGet(Constant.Url.SERVER_URL + "ini.htm?cmd=gpsdatalist");
		try {
			HttpResponse response=client.execute(get_request);
			// Logs the status code at error level for every response, whether or not it succeeded.
			Log.e("activity_travel_notes", response.getStatusLine().getStatusCode()+"");
			if (response.getStatusLine().getStatusCode() == 200) {
				callBack.onSuccess(response, app.mode_download_gps_json);
			}else {
				callBack.onFail(response, app.mode_download_gps_json);
			}
		} catch (ClientProtocolException e) {
			Log.e("activity_travel_notes", e.toString());
			callBack.onFail(null, app.mode_download_gps_json);
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("activity_travel_notes", e.toString());
			callBack.onFail(null, app.mode_download_gps_json);
			e.printStackTrace();
		}
		super.run();
	}
	
}
