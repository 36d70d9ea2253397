/*
 * Background thread that asks the update server about firmware for the given md value and reports
 * through INetCallBack, always with request code 58. Run it with start(). On status 200 the whole
 * response goes to onSuccess; any other status, and any exception, calls onFail with a null
 * response.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class thead_updateFirmware extends Thread {
	private String url="http://api.dashcam.example/sys/hwupdate";
	private INetCallBack call;
	private String md_mode;
	public thead_updateFirmware(String md,INetCallBack call) {
		this.call=call;
		this.md_mode=md;
	}
	@Override
	public void run() {
		try {
			HttpClient client =new DefaultHttpClient();
			HttpGet get=new HttpGet(url+"&md="+md_mode+"&cp=partnerbrand");
			try {
				HttpResponse response=client.execute(get);
				// 58: firmware update callback code
				if(response.getStatusLine().getStatusCode()==200){	
					call.onSuccess(response, 58);
				}else{
					call.onFail(null, 58);
				}
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				call.onFail(null, 58);
			} catch (IOException e) {
				e.printStackTrace();
				call.onFail(null, 58);
			}
		} catch (Exception e) {
			e.printStackTrace();
			call.onFail(null,58);		
		}
		// No Runnable was passed to the Thread constructor, so Thread.run does nothing here.
		super.run();
	}

}
