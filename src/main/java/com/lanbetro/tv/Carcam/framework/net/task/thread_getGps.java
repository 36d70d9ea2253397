/*
 * Background thread that GETs the same GPS data list URL and reports through INetCallBack with the
 * application's mode_get_gps_success code. Status 200 passes the response to onSuccess. Other
 * statuses pass it to onFail, and protocol or I/O errors call onFail with null.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import com.lanbetro.tv.Carcam.common.constants.Constant;

import android.content.Context;

import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.videolan.libvlc.VLCApplication;

public class thread_getGps extends Thread {
	private INetCallBack callback;
	private final String url = Constant.Url.SERVER_URL + "ini.htm?cmd=gpsdatalist";
	private VLCApplication app;

	public thread_getGps(Context ctx, INetCallBack callback) {
		this.callback = callback;
		// Requires a context whose application is a VLCApplication; otherwise the cast throws.
		app = (VLCApplication) ctx.getApplicationContext();
	}

	@Override
	public void run() {
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				callback.onSuccess(response, app.mode_get_gps_success);
			} else {
				// The failure call also carries mode_get_gps_success, so callers tell the outcomes
				// apart by which method fires, not by the code.
				callback.onFail(response, app.mode_get_gps_success);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			callback.onFail(null, app.mode_get_gps_success);
		} catch (IOException e) {
			e.printStackTrace();
			callback.onFail(null, app.mode_get_gps_success);
		}
		super.run();
	}
}
