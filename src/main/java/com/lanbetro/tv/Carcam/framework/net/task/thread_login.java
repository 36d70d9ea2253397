/*
 * Background thread that posts login fields as a UTF-8 form to the HTTPS login endpoint and passes
 * the server's reply to INetCallBack, tagged with the application's mode_login code. The ifDynamic
 * flag picks the login type sent in pt. Any HTTP status counts as a reply and reaches onSuccess
 * with the response, so the caller must check the status or body. Only protocol, encoding or I/O
 * errors call onFail with null.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import android.content.Context;

import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.videolan.libvlc.VLCApplication;

public class thread_login extends Thread {
	private String phone, pwd;
	private INetCallBack callBack;
	private boolean ifDynamic;
	/**
	 * Sent as pt when ifDynamic is true; otherwise pt is "password".
	 */
	private String dynamicType = "dynamicpsw";
	private VLCApplication app;

	public thread_login(Context context, String phone, String pwd,
			boolean ifDynamic, INetCallBack callBack) {
		this.phone = phone;
		this.pwd = pwd;
		this.callBack = callBack;
		this.ifDynamic = ifDynamic;
		// The cast needs the application to be a VLCApplication, because mode_login is read from
		// it on every callback.
		app = (VLCApplication) context.getApplicationContext();
	}

	@Override
	public void run() {
		try {
			String url = "https://api.dashcam.example/user/login";
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			// ut carries the phone value and pw carries the pwd value.
			BasicNameValuePair bnvp = new BasicNameValuePair("ut", phone);
			BasicNameValuePair bnvp2 = new BasicNameValuePair("pw", pwd);
			BasicNameValuePair bnvp3 = new BasicNameValuePair("pt",
					ifDynamic ? dynamicType : "password");
			parameters.add(bnvp);
			parameters.add(bnvp2);
			parameters.add(bnvp3);
			// Encoding as UTF-8 percent-escapes reserved and non-ASCII characters, so a phone
			// "+86123" is sent as "%2B86123".
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters,
					"utf-8");
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			// the response is passed on either way
			if (response.getStatusLine().getStatusCode() == 200) {
				callBack.onSuccess(response, app.mode_login);
			} else {
				callBack.onSuccess(response, app.mode_login);
			}
		} catch (ClientProtocolException cpe) {
			cpe.printStackTrace();
			callBack.onFail(null, app.mode_login);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			callBack.onFail(null, app.mode_login);
		} catch (IOException e) {
			e.printStackTrace();
			callBack.onFail(null, app.mode_login);
		}
		super.run();
	}
}
