/*
 * Plays a video clip and traces its GPS track on a Baidu map. initVideo takes the clip length and
 * a 14-byte date key from the file name and pulls raw record bytes from NotesDataHelper. It finds
 * the '!' record whose next 14 bytes equal that key, reads up to one 41-byte record per clip
 * second from there, and converts each into baiduLatLngList. While playing, a poller thread posts
 * the position to handler, which moves the seek bar and adds a marker at that second's point.
 * VideoPlaying and poller are shared between the UI thread and the pollers: playPause or a touch
 * starts playback, and pause, completion or onPause clear VideoPlaying.
 */
package com.lanbetro.tv.Carcam.ui.video;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.VALRAVIA.Carcam.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.NotesDataHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoWithMap extends Activity implements BaiduMap.OnMapLoadedCallback {

	private final String TAG = "VideoWithMap";

	private VideoView vv;
	private ImageView icon;

	private BaiduMap mBaiduMap;
	private MapView mMapView;

	private Marker marker;
	private BitmapDescriptor BitmapMarker;
	private ImageView play_icon;
	private Drawable playback;
	private Drawable pause;

	/**
	 * Each poller loops only while this is true; it is set on start and cleared on pause,
	 * completion and onPause.
	 */
	private boolean VideoPlaying = false;
	/** The one position poller; an older one ends when a newer one starts. */
	private volatile Thread poller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_with_map);
		// Order matters: initBaiDuMap needs mMapView and initVideo needs the views and mBaiduMap,
		// all bound by FindViews.
		FindViews();
		initBaiDuMap();

		initVideo();
	}

	private SeekBar play_seekBar;

	/**
	 * 初始化视频相关以及gps数据
	 */
	private void initVideo() {
		BitmapMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.geostartpoint);
		playback = getResources().getDrawable(R.drawable.playback);
		pause = getResources().getDrawable(R.drawable.pause);

		// Both extras default to null; a null imagePath just leaves icon empty.
		String filePath = getIntent().getExtras().getString("filePath", null);
		String imagePath = getIntent().getExtras().getString("image", null);
		if (imagePath != null) {
			Log.e(TAG, "imagePath : " + imagePath);
			Picasso.with(VideoWithMap.this).load(new File(imagePath))
					.into(icon);
		}
		if (filePath != null) {
			Log.e(TAG, "filePath : " + filePath);
			vv.setVideoPath(filePath);

			// file name str
			String name = SomeUtils.GetFileNameFromPath(filePath);
			// Piece 0 is the key matched against records, and piece 1 must parse as an integer of
			// seconds: a name "K_60_x" gives a 60000 ms seek bar maximum.
			String[] array = name.split("_");

			String duration = array[1];

			int miliseconds = Integer.parseInt(duration) * 1000;

			Log.e(TAG, "duration : " + miliseconds);

			play_seekBar.setMax(miliseconds);

			final NotesDataHelper notesDB = new NotesDataHelper(this);

			byte[] path = notesDB.getDateLowerTargetDateRaw(array[0]);

			Log.e(TAG, "确认叹号的坐标 ");

			List<Integer> flagIndex = new ArrayList<Integer>();

			// Records the offset of each '!' byte; the bytes "!ab!cd" give offsets [0, 3].
			for (int i = 0; i < path.length; i++) {
				char flag = (char) path[i];
				if (flag == '!') {
					flagIndex.add(i);
				}
			}

			Log.e(TAG, "共找到 " + flagIndex.size() + "个叹号");

			Log.e(TAG, "开始寻找当前视频对应的数据");

			int FirstTanHaoIndex = -1;

			// The first mark whose following 14 bytes equal the key wins. A mark too near the end
			// makes subBytes throw, and that mark is logged and skipped.
			for (int i = 0; i < flagIndex.size(); i++) {
				try {
					int init = flagIndex.get(i) + 1;
					String temp = new String(subBytes(path, init, 14));

					if (temp.equalsIgnoreCase(array[0])) {
						FirstTanHaoIndex = i;
						Log.e(TAG, "匹配到目的日期 : " + temp);
						break;
					}

				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}

			Log.e(TAG, "开始提取对应的gps数据");

			List<String> gpsRawList = new ArrayList<String>();

			int number = 0;

			// At most one record per second is taken. A 60-second clip reads at most 60 records,
			// starting at the matched one.
			// With no matching record (index -1) nothing is read for this clip.
			for (int i = FirstTanHaoIndex; i >= 0 && i < flagIndex.size(); i++) {
				number++;
				if (number > miliseconds / 1000) {
					break;
				}
				try {
					int init = flagIndex.get(i) + 1;
					// Each raw record is the 41 bytes after its mark, comma separated, with
					// latitude in field 1 and longitude in field 3.
					String temp = new String(subBytes(path, init, 41));
					gpsRawList.add(temp);
					Log.e(TAG, temp);
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}

			// 将提取的原始GPS数据转换成百度坐标

			baiduLatLngList = new ArrayList<LatLng>();

			String Lantitude;
			String Lontitude;

			// A record that fails to parse or converts to null is dropped, so list positions match
			// clip seconds only when every record converts.
			for (String e : gpsRawList) {
				try {
					Lantitude = parseLatiGPSFromReadLine(e);
					Lontitude = parseLontiGPSFromReadLine(e);
					LatLng GoogleLanti = SomeUtils.turnRawToLatLng(Lantitude,
							Lontitude);

					// 把GPS坐标转换为百度坐标
					LatLng BaiduLanti = SomeUtils
							.convertGPSToBaidu(GoogleLanti);
					if (BaiduLanti != null) {
						baiduLatLngList.add(BaiduLanti);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			
			Log.e(TAG, "gps数据提取完毕");
			
			
			// A clip with no points shows no markers, and one with a single point one marker.
			if (!baiduLatLngList.isEmpty()) {
				// Fits the camera to every point before the first marker is placed.
				goBounds(baiduLatLngList);
				// 添加覆盖标记
				OverlayOptions option = new MarkerOptions()
						.position(baiduLatLngList.get(0)).icon(BitmapMarker);
				marker = (Marker) mBaiduMap.addOverlay(option);
			}
			if (baiduLatLngList.size() > 1) {
				OverlayOptions option1 = new MarkerOptions()
						.position(baiduLatLngList.get(1)).icon(BitmapMarker);
				mBaiduMap.addOverlay(option1);
			}

			// Clearing VideoPlaying makes the running poller leave its loop at its next check.
			vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.e(TAG, "播放结束");
					play_icon.setImageDrawable(playback);
					play_icon.setVisibility(View.VISIBLE);
					mMapView.setVisibility(View.GONE);
					VideoPlaying = false;
				}
			});

			// Returning false does not consume the touch. Each resume starts a new 100 ms poller,
			// which runs until VideoPlaying becomes false or a newer poller starts.
			vv.setOnTouchListener(new android.view.View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (vv.isPlaying()) {
						play_icon.setVisibility(View.VISIBLE);
						vv.pause();
						VideoPlaying = false;
					} else {
						play_icon.setVisibility(View.GONE);
						vv.start();
						VideoPlaying = true;
						poller = new Thread() {
							public void run() {
								super.run();
								while (VideoPlaying && poller == this) {
									try {
										sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									Log.e(TAG, "update thread");
									Message msg = Message.obtain();
									msg.what = MESSAGE_UPDATE_SEEKBAR;
									msg.obj = vv.getCurrentPosition();
									handler.sendMessage(msg);
								}

							};
						};
						poller.start();
					}
					return false;
				}
			});
		} else {
			Toast.makeText(this, getString(R.string.video_noexist),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies count bytes starting at begin. A source of 20 bytes with begin 10 and count 14 reads
	 * past the end and throws ArrayIndexOutOfBoundsException.
	 */
	public static byte[] subBytes(byte[] src, int begin, int count) {
		byte[] bs = new byte[count];
		for (int i = begin; i < begin + count; i++)
			bs[i - begin] = src[i];
		return bs;
	}

	private void FindViews() {
		vv = (VideoView) findViewById(R.id.vv);
		icon = (ImageView) findViewById(R.id.icon);
		play_icon = (ImageView) findViewById(R.id.play_icon);
		play_seekBar = (SeekBar) findViewById(R.id.play_seekBar);

		mMapView = (MapView) findViewById(R.id.bmapView);
	}

	/**
	 * The first press swaps the still image for the video; later presses toggle between pause and
	 * play.
	 */
	public void playPause(View v) {
		if (icon.isShown()) {
			icon.setVisibility(View.GONE);
		}
		if (!vv.isShown()) {
			vv.setVisibility(View.VISIBLE);
		}

		if (vv.isPlaying()) {
			Log.e(TAG, "暂停播放");
			vv.pause();
			VideoPlaying = false;
			mMapView.setVisibility(View.GONE);
			play_icon.setImageDrawable(playback);
		} else {
			Log.e(TAG, "开始播放");
			play_icon.setImageDrawable(pause);
			play_icon.setVisibility(View.GONE);
			mMapView.setVisibility(View.VISIBLE);
			vv.start();
			VideoPlaying = true;

			// The poller posts the playback position every 200 ms. It stops once VideoPlaying is
			// cleared by pause, completion or onPause, or a newer poller starts.
			poller = new Thread() {
				public void run() {
					super.run();
					while (VideoPlaying && poller == this) {
						try {
							sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Log.e(TAG, "update thread");
						Message msg = Message.obtain();
						msg.what = MESSAGE_UPDATE_SEEKBAR;
						msg.obj = vv.getCurrentPosition();
						handler.sendMessage(msg);
					}

				};
			};
			poller.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the poller at its next loop check.
		VideoPlaying = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops seek-bar messages still queued, so none is handled after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	public void back(View v) {
		finish();
	}

	private final int MESSAGE_UPDATE_SEEKBAR = 1;
	/**
	 * Created with no explicit looper, so it runs on the thread that builds the activity; the
	 * poller threads post to it rather than touching views themselves.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_UPDATE_SEEKBAR:
				Log.e(TAG, play_seekBar.getMax() + "");

				int Now = (Integer) msg.obj;
				Log.e(TAG, Now + "");

				play_seekBar.setProgress(Now);

				// Milliseconds become a point index: 2350 ms gives index 2, the third point. Each
				// message adds a new overlay, so a 200 ms poller adds about five markers per
				// second at the same point.
				int index = Now / 1000;
				Log.e(TAG, index + "");

				// Positions past the last converted point add no marker.
				if (index < baiduLatLngList.size()) {
					// 添加覆盖标记
					try {
						OverlayOptions option = null;

						option = new MarkerOptions()
								.position(baiduLatLngList.get(index))
								.icon(BitmapMarker);
						mBaiduMap.addOverlay(option);
					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}

				}

				break;
			}
		};
	};

	private void initBaiDuMap() {
		// Registers this activity for the map-loaded callback, whose handler does nothing.
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapLoadedCallback(this);
	}

	@Override
	public void onMapLoaded() {

	}

	/**
	 * Assigned only in initVideo's filePath branch; before that it is null.
	 */
	private List<LatLng> baiduLatLngList = null;

	/**
	 * 解析日期，返回逗号分隔的第一个字段
	 */
	private String parseDateFromReadLine(String line) {
		// Splits on commas and returns field 0 unchanged.
		String[] array = line.split(",");
		String target = array[0];
		return target;
	}

	/**
	 * 解析纬度，返回原始纬度字符串
	 */
	private String parseLatiGPSFromReadLine(String line) throws Exception {
		String[] array = line.split(",");
		String target = array[1];
		return target;
	}

	/**
	 * 解析经度，返回原始经度字符串
	 */
	private String parseLontiGPSFromReadLine(String line) {
		String[] array = line.split(",");
		String target = array[3];
		return target;
	}

	private void goBounds(List<LatLng> latlngs) {
		// Grows one bounds rectangle over every point, then animates the map to it over 1000 ms.
		LatLngBounds.Builder boundsbuilder = new LatLngBounds.Builder();// 先创建一个百度地图API中的矩形区域对象，名为：boundsbuilder
		for (int i = 0; i < latlngs.size(); i++) {// 对对象：boundsbuilder
													// 进行赋值的for循环。

			boundsbuilder.include(latlngs.get(i));
		}
		LatLngBounds bounds = boundsbuilder.build();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
		mBaiduMap.animateMapStatus(u, 1000);
	}
}
