/*
 * Static helpers that each make a new xUtils HttpUtils and send one asynchronous request, handing
 * the result to the caller's callback; the calls share no state. Most are plain GETs to a fixed
 * URL or one the caller supplies. The upload posts a phone value and a local image file. The
 * settings download saves to a local path and turns the xUtils callback into listener calls.
 */
package com.lanbetro.tv.Carcam.framework.net;

import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.net.interf.LoadSystemIniListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

public class ApiUtils {
	   private static final String TAG = "Apiutils";
	public static void GetAppVideoList(RequestCallBack callBack){
		HttpUtils http=new HttpUtils();
		String urlString="http://api.dashcam.example/app/video";
		http.send(HttpRequest.HttpMethod.GET, urlString,callBack);
	}
	
	public static void GetHwList(RequestCallBack callBack){
		String urlString="http://api.dashcam.example/sys/hwlist";
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, urlString,callBack);
	}
	
	/**
	 * Sends a GET to the URL exactly as passed, with no query or base added.
	 */
	public static void GetVideoListFormUrl(String url,RequestCallBack callBack){
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url,callBack);
	}
	public static void GetVideoListTry(String url,RequestCallBack callBack){
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,url, callBack);
	}
	public static void UploadImage(String phone,RequestCallBack callBack){
		String localImage=Constant.SDPath.PATH_PROFILE_IMAGE;
		String upload_url="http://api.dashcam.example/user/images";
		Log.e(TAG, phone);
		// When the file is missing, callBack is never invoked, so a caller waiting on it gets no
		// signal at all.
		File destination=new File(localImage);
		// nothing to upload without a local profile image
		if(!destination.exists()){
			return;
		}
		RequestParams params=new RequestParams();
		// ut carries the phone value; because img is given a File, xUtils sends it as a multipart
		// file part.
		params.addBodyParameter("ut", phone);
		params.addBodyParameter("img", destination);
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, upload_url, params, callBack);
	}
	public static void GetAdImgs(RequestCallBack callBack){
		String urlString="http://api.dashcam.example/app/start?os=android&cp=partnerbrand";
		HttpUtils http=new HttpUtils();
		// Connect and read timeouts are both 10000 ms; the other requests here keep the HttpUtils
		// defaults.
		http.configTimeout(10000);
		http.configSoTimeout(10000);
		http.send(HttpRequest.HttpMethod.GET,urlString, callBack);
	}
	/** Fetches the camera's settings file to PATH_SYSTEM_INI. */
	public static void GoDownloadSystemIni(final LoadSystemIniListener listener){
		HttpUtils http=new HttpUtils();
		// The listener gets no data, only a success or failure signal, so on success it has to
		// read PATH_SYSTEM_INI itself.
		http.download(Constant.Url.URL_GET_INI_CONFIG, Constant.SDPath.PATH_SYSTEM_INI, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				listener.downloadSuccess();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				listener.downloadFail();
			}
		});
	}
}
