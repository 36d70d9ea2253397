/*
 * Background thread that GETs the camera's alarm image list with a 5000 ms connect timeout and
 * reports through INetCallBack using request code 0. Status 200 passes the response to onSuccess.
 * Other statuses, and protocol or I/O errors, call onFail with null.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import com.lanbetro.tv.Carcam.common.constants.Constant;

import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class thread_getImageList_fromMachine extends Thread {
	private String url = Constant.Url.SERVER_URL + "ini.htm?cmd=alarmimagelist";
	/**
	 * Held as a field, so after run() ends it still refers to the last response received.
	 */
	private HttpResponse response;
	private INetCallBack callback;

	public thread_getImageList_fromMachine(INetCallBack callback) {
		this.callback = callback;

	}

	@Override
	public void run() {
		HttpClient hc = new DefaultHttpClient();
		HttpGet hg = new HttpGet(url);
		// Only the connection timeout is set; reading the response has no timeout set here.
		hg.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT,
				5000);

		try {
			response = hc.execute(hg);
			if (response.getStatusLine().getStatusCode() == 200) {
				callback.onSuccess(response, 0);
			} else {
				callback.onFail(null, 0);
			}
		} catch (ClientProtocolException e) {
			callback.onFail(null, 0);
			e.printStackTrace();
		} catch (IOException e) {
			callback.onFail(null, 0);
			e.printStackTrace();
		}
		super.run();
	}
}
