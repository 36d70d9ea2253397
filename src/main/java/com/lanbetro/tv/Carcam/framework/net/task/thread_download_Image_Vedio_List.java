/*
 * Background thread that fetches the camera's alarm image list and then its alarm video list from
 * SERVER_URL, reading each body into a string. The video list JSON decides which success callback
 * gets both strings. The second request runs only if the first one succeeded. A URL or I/O error
 * on either request calls DownLoadImageVedioOnFail.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import com.lanbetro.tv.Carcam.common.constants.Constant;

import com.lanbetro.tv.Carcam.framework.callback.IDownloadImageAndVedio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class thread_download_Image_Vedio_List extends Thread {
	private final String TAG = "thread_download_Image_Vedio_List";
	private IDownloadImageAndVedio callback;
	private final String imageListUrl = Constant.Url.SERVER_URL + "ini.htm?cmd=alarmimagelist";
	private final String vedioListUrl = Constant.Url.SERVER_URL + "ini.htm?cmd=alarmvideolist";

	public thread_download_Image_Vedio_List(IDownloadImageAndVedio callback) {
		this.callback = callback;
	}

	/**
	 * Joins lines with no separator, so line breaks are dropped: "{\"a\":1,\n\"b\":2}" becomes
	 * "{\"a\":1,\"b\":2}". On a read error it prints the error and returns the text read so far.
	 * It closes the stream itself.
	 */
	public String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;

		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return sb.toString();
	}

	@Override
	public void run() {
		InputStream inImage = null;
		InputStream inVedio = null;
		String imageList = null;
		String VedioList = null;
		// Stays false unless the video list proves to be a JSON object containing titlefolder.
		boolean ifNewFirmware = false;
		try {
			URL url = new URL(imageListUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			inImage = urlConnection.getInputStream();
			imageList = convertStreamToString(inImage);
			url = new URL(vedioListUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			inVedio = urlConnection.getInputStream();
			VedioList = convertStreamToString(inVedio);
			// newer firmware puts a "titlefolder" entry in the video list
			try {
				// A body that is not a JSON object, or one without titlefolder, throws
				// JSONException and falls through to the older-firmware callback.
				JSONObject json = new JSONObject(VedioList);
				String str_title=json.getString("titlefolder");
				if(str_title!=null){
					ifNewFirmware=true;
				}
			} catch (JSONException e) {
				ifNewFirmware=false;
				e.printStackTrace();
			}
			
			if(ifNewFirmware){
				callback.NewFirmwareJsonDownloadSuccess(imageList, VedioList);
			}else{
				callback.DownLoadImageVedioOnSuccess(imageList, VedioList);
			}

		} catch (MalformedURLException e) {
			callback.DownLoadImageVedioOnFail();
			e.printStackTrace();
		} catch (IOException e) {
			callback.DownLoadImageVedioOnFail();
			e.printStackTrace();
		} finally {
			// Covers an exception thrown before convertStreamToString had closed a stream; closing
			// a stream that is already closed is harmless.
			try {
				if (inImage != null) {
					inImage.close();
				}
				if (inVedio != null) {
					inVedio.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		super.run();
	}
}
