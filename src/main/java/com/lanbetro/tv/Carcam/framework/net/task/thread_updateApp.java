/*
 * Runs one GET to the update address on its own thread. It hands the response to the callback with
 * code 59, or null when the request threw.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import android.content.Context;

import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Asks the cloud for the newest app version ({@link Constant.Url#APP_UPDATE_URL}).
 */
public class thread_updateApp extends Thread {
	// 59: app update callback code
	private static final int MODE = 59;
	private INetCallBack call;

	public thread_updateApp(Context context, INetCallBack call) {
		this.call = call;
	}

	@Override
	public void run() {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(new HttpGet(Constant.Url.APP_UPDATE_URL));
			// Only status 200 counts as success; any other status still passes the response, so
			// the callback can read it.
			if (response.getStatusLine().getStatusCode() == 200) {
				call.onSuccess(response, MODE);
			} else {
				call.onFail(response, MODE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			call.onFail(null, MODE);
		}
	}
}
