/*
 * Shows one recorded trip on a Baidu map. Trip details come from the launching intent, and a
 * worker thread looks up the trip's stored point string by its raw date, turns it into Baidu
 * coordinates and fetches the album images taken between the first and last point times. The image
 * work is posted to the UI thread first, and the worker then sends MESSAGE_GO_BOUNDS, whose
 * handler fits the map to the route, draws the line and end markers and refreshes the image grid.
 * Image markers are kept as options so HideShowMarkers can remove and rebuild them, and the
 * sliding drawer swaps its arrow icon as it opens and closes.
 */
package com.lanbetro.tv.Carcam.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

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
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.lanbetro.tv.Carcam.common.bean.ImageSdBean;
import com.lanbetro.tv.Carcam.common.utils.ImageOptionUtils;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.AlbumMatchingDataHelper;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.NotesDataHelper;
import com.lanbetro.tv.Carcam.ui.album.activity_gpuimage_filter_len;
import com.lanbetro.tv.Carcam.ui.base.BaseActivity;
import com.lanbetro.tv.Carcam.ui.base.BindView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹回看页面
 */
public class activity_new_trace_nodatabase extends BaseActivity implements BaiduMap.OnMapLoadedCallback {

    private final String TAG = activity_new_trace_nodatabase.class.getSimpleName();
    private boolean ContainerImagesShows = false;
    /**
     * True while the sliding drawer is open; only the drawer open and close listeners below set
     * it.
     */
    private Boolean flag = false;

    @BindView(id = R.id.tv_title)
    private TextView tv_title;
    @BindView(id = R.id.tv_date)
    private TextView tv_date;
    @BindView(id = R.id.tv_time_line)
    private TextView tv_time_line;
    @BindView(id = R.id.tv_duration)
    private TextView tv_duration;
    @BindView(id = R.id.kiloMeter)
    private TextView tv_kiloMeter;
    @BindView(id = R.id.trails_indicator)
    private ImageView trails_indicator;
    @BindView(id = R.id.slidingdrawer)
    private SlidingDrawer mDrawer;
    @BindView(id = R.id.startTV)
    private TextView startTV;
    @BindView(id = R.id.completeTV)
    private TextView completeTV;
    @BindView(id = R.id.info)
    private GridView side_info;
    @BindView(id = R.id.bmapView)
    private MapView mMapView;//百度地图
    @BindView(id = R.id.container_traces_images)
    private RelativeLayout container_traces_images;
    @BindView(id = R.id.tv_Hide_Show_Marker)
    private TextView tv_Hide_Show_Marker;

    private InfoAdapter infoAdapter;
    private BaiduMap mBaiduMap;
    private TracesImagesAdapter mTracesImagesAdapter;

    private NotesDataHelper notesDB;

    //显示轨迹中的图片所需
    private AlbumMatchingDataHelper amdh;
    /**
     * Paths of images whose GPS data parsed, in the same order as the grid cells;
     * ProcessImagesList clears and refills it on the UI thread.
     */
    private List<String> imagesPathList;
    /**
     * One marker option per image, kept so the markers can be added again after being removed;
     * MarkerList holds the markers currently on the map.
     */
    private List<OverlayOptions> OptionList;
    private List<Marker> MarkerList;
    /**
     * Placeholder texts shown until initData replaces them with the intent's start, com and
     * duration extras; InfoAdapter reads these outer fields.
     */
    private String z_Start = "正在计算";
    private String z_COM = "正在计算";
    private String bundle_duration = "正在计算";

    /**
     * Sent once by the loading thread, after it has assigned the route list.
     */
    private static final int MESSAGE_GO_BOUNDS = 678;
    /**
     * Written by the loading thread and read by the handler, which only runs after that thread's
     * send, so the assignment is already made.
     */
    private List<LatLng> baiduLatLngList = null;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_new_trace_nodabase);
    }

    @Override
    public void initData() {
        super.initData();
        imagesPathList = new ArrayList<>();
        OptionList = new ArrayList<>();
        MarkerList = new ArrayList<>();
        amdh = new AlbumMatchingDataHelper(this);
        notesDB = new NotesDataHelper(this);
        mTracesImagesAdapter = new TracesImagesAdapter();
        side_info.setAdapter(mTracesImagesAdapter);
        // A grid click opens the filter screen with the clicked image's path; positions match
        // imagesPathList because the grid adapter counts that list.
        side_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = imagesPathList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("path",path);
                showActivity(activity_new_trace_nodatabase.this,activity_gpuimage_filter_len.class,bundle);
            }
        });

        // The launching screen must supply these extras: a missing bundle throws here, and a
        // missing key yields null text.
        Bundle bundle = getIntent().getExtras();
        z_Start = bundle.getString("start");
        z_COM = bundle.getString("com");
        bundle_duration = bundle.getString("duration");
        String date = bundle.getString("date");
        String timeLine = bundle.getString("timeLine");
        String kiloMeters = bundle.getString("kiloMeters");
        final String dateRaw = bundle.getString("dateRaw");
        Log.e(TAG, "dateRaw : "+dateRaw + "  duration"+bundle_duration);
        tv_date.setText(date);
        tv_time_line.setText(timeLine);
        tv_duration.setText(bundle_duration);
        tv_kiloMeter.setText(kiloMeters);
        startTV.setText(z_Start);
        completeTV.setText(z_COM);

        // The map is set up before the thread starts because the handler later draws on mBaiduMap.
        initBaiDuMap();

        // The database lookup, parsing and image matching run off the UI thread; everything that
        // touches views or the map is handed back through handler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String path = notesDB.getPathByDateRaw(dateRaw);
                Log.e(TAG, path);
                Log.e(TAG, "计算路程");
                baiduLatLngList = useGetBauDuLatLngList(path);
                handler.sendEmptyMessage(MESSAGE_GO_BOUNDS);
            }
        }.start();

        // Opening and closing the drawer flips the arrow between its down and up images and keeps
        // flag in step.
        mDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

            @Override
            public void onDrawerOpened() {
                flag = true;
                Picasso.with(activity_new_trace_nodatabase.this).load(R.drawable.trail_down).into(trails_indicator);

            }
        });

        mDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {

            @Override
            public void onDrawerClosed() {
                flag = false;
                Picasso.with(activity_new_trace_nodatabase.this).load(R.drawable.trail_up).into(trails_indicator);
            }
        });

        mDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
            @Override
            public void onScrollStarted() {
                Log.d("zwh", "开始加载");
            }

            @Override
            public void onScrollEnded() {
            }
        });
    }

    public void ShowHideContainerImages(View v) {
    }

    private boolean MarkerShowing = false;

    /**
     * Hiding removes every live marker, and showing rebuilds them from OptionList, so the options
     * survive any number of toggles while the Marker objects are replaced each time.
     */
    public void HideShowMarkers(View v) {
        if (MarkerShowing) {
            tv_Hide_Show_Marker.setText(getString(R.string.ShowMarker));
            for (Marker mMarker : MarkerList) {
                mMarker.remove();
            }
            MarkerShowing = false;
        } else {
            tv_Hide_Show_Marker.setText(getString(R.string.HideMarker));
            // Clearing first drops references to markers that were already removed from the map.
            MarkerList.clear();
            for (OverlayOptions options : OptionList) {
                Marker mMarkerD = (Marker) (mBaiduMap.addOverlay(options));
                MarkerList.add(mMarkerD);
            }
            MarkerShowing = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending MESSAGE_GO_BOUNDS or ProcessImagesList post so that neither touches the
        // map after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Created on the UI thread, so its messages and posted runnables run there in the order they
     * were queued.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_GO_BOUNDS:
                    if (baiduLatLngList != null) {
                        Log.e(TAG, "路程计算完毕,划线");
                        // Bounds are fitted outside the try, so the camera move still happens if
                        // drawing the line or markers fails.
                        goBounds(baiduLatLngList);
                        try {
                            drawLine(baiduLatLngList);
                            // These are the first and last converted points, not the first and
                            // last stored ones, because points that failed to parse were dropped.
                            LatLng point = baiduLatLngList.get(0);
                            LatLng CompletePoint = baiduLatLngList.get(baiduLatLngList.size() - 1);
                            BitmapDescriptor bitmap = BitmapDescriptorFactory
                                    .fromResource(R.drawable.geostartpoint);
                            BitmapDescriptor CompleteBitmap = BitmapDescriptorFactory
                                    .fromResource(R.drawable.geocompletepoint);
                            OverlayOptions option = new MarkerOptions()
                                    .position(point)
                                    .icon(bitmap);
                            OverlayOptions CompleteOption = new MarkerOptions()
                                    .position(CompletePoint)
                                    .icon(CompleteBitmap);
                            mBaiduMap.addOverlay(option);
                            mBaiduMap.addOverlay(CompleteOption);
                            // imagesPathList was filled by ProcessImagesList, posted just before
                            // this message, so the grid is refreshed only now.
                            mTracesImagesAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Log.e(TAG,e.toString());
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    /***
     * 两个时间之间的具体点的轨迹
     */
    private List<LatLng> useGetBauDuLatLngList(String path) {
        // Points are separated by '!' and each point's fields by commas: field 0 is the time,
        // field 1 the latitude and field 3 the longitude, as the parse helpers below read them.
        String[] temp = path.split("!");
        List<LatLng> baiduLatLngList = new ArrayList<>();
        for (int i = 0; i < temp.length; i++) {
            String line = temp[i];
            // A point that fails to parse is logged and skipped, and one whose conversion returns
            // null is left out, so the list can be shorter than the number of stored points.
            try {
                String latiRaw = parseLatiGPSFromReadLine(line);
                String lontiRaw = parseLontiGPSFromReadLine(line);
                LatLng latLng = SomeUtils.turnRawToLatLng(latiRaw, lontiRaw);
                LatLng BaiduLanti = SomeUtils.convertGPSToBaidu(latLng);
                if (BaiduLanti != null) {
                    baiduLatLngList.add(BaiduLanti);
                }
            } catch (Exception e) {
                Log.e(TAG, "useGetBauDuLatLngList ::"+e.toString());
                e.printStackTrace();
            }
        }
        // The time range uses the first and last raw segments, even when their coordinates were
        // skipped above.
        String startTime = parseDateFromReadLine(temp[0]);
        String completeTime = parseDateFromReadLine((temp[temp.length - 1]));
        Log.e(TAG, "起点终点时间是 ： "+startTime+" : "+completeTime);
        // Runs on the worker thread, so the image query does not hold up the UI.
        final List<ImageSdBean> list = amdh.getImagesInByDate(startTime, completeTime);
        Log.e(TAG, "获取到图片列表 : "+list.size());
        // The grid's lists and the map's markers change on the UI thread only. This is posted before
        // the worker's MESSAGE_GO_BOUNDS, so the image list is ready when that message is handled.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProcessImagesList(list);
            }
        });
        return baiduLatLngList;
    }

    /**
     * Must run on the UI thread because it adds overlays to the map. It clears all three lists
     * before filling them, so a second call replaces their earlier contents rather than appending.
     */
    private void ProcessImagesList(List<ImageSdBean> list) {
        OptionList.clear();
        MarkerList.clear();
        imagesPathList.clear();
        for (ImageSdBean bean : list) {
            try {
                // extractGpsFromFile returns null when the file or its GPS block is missing;
                // parsing null then throws, and the catch skips that image.
                String gpsRaw = extractGpsFromFile(bean.getPath());
                String latiRaw = parseLatiGPSFromReadLine(gpsRaw);
                String lontiRaw = parseLontiGPSFromReadLine(gpsRaw);
                LatLng latLng = SomeUtils.turnRawToLatLng(latiRaw, lontiRaw);
                LatLng BaiduLanti = SomeUtils.convertGPSToBaidu(latLng);
                // A large sample size decodes only a small thumbnail for the marker icon, which
                // keeps memory low when there are many photos.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 20;
                options.inTempStorage = new byte[5 * 1024];
                Bitmap bitMap = BitmapFactory.decodeFile(bean.getPath(), options);
                // The path is recorded before the icon and marker are built, so a failure after
                // this point leaves the image in the grid without a marker.
                imagesPathList.add(bean.getPath());
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromBitmap(bitMap);
                OverlayOptions option = new MarkerOptions()
                        .position(BaiduLanti)
                        .icon(bitmap).animateType(MarkerOptions.MarkerAnimateType.grow);
                OptionList.add(option);
                Marker mMarkerD = (Marker) (mBaiduMap.addOverlay(option));
                MarkerList.add(mMarkerD);
                // The markers are now on the map, so the next HideShowMarkers call hides them.
                MarkerShowing = true;
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }

    }

    /**
     * Returns the block after the first 0xFF 0xEF pair as text in the platform default charset, or
     * null if the file is absent, has no such pair, or an I/O error occurs.
     */
    private String extractGpsFromFile(String path) {
        String  gpsString = null;
        File file = new File(path);
        if (!file.exists()) {
            return gpsString;
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            boolean isReadGPS = true;
            int bt = inputStream.read();
            // GPS 数据段以 0xFF 0xEF 标记开头，后跟两个长度字节
            while (isReadGPS) {
                int bt1 = inputStream.read();
                if (bt == 0xFF&&bt1 == 0xEF) {
                    int bt2 = inputStream.read();
                    int bt3 = inputStream.read();
                    // The two length bytes are a big-endian count that includes themselves. For
                    // example, 0x01 0x02 gives 258 - 2 = 256 bytes of GPS text.
                    int gpsLength = ((bt2 << 8) | bt3) - 2;
                    byte[] gps = new byte[gpsLength];
                    // Only the first matching block is read; clearing isReadGPS then ends the
                    // loop.
                    inputStream.read(gps);
                    gpsString = new String(gps);
                    isReadGPS = false;
                }
                // The current byte becomes the previous one, so a 0xFF read in one step can pair
                // with a 0xEF in the next; a read of -1 ends the scan without a match.
                bt = bt1;
                if (bt1 == -1) {
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Log.e(TAG, "字节流读取完毕");
            // The stream is closed whether the scan matched, ran out or failed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return gpsString;
    }

    /**
     * 取出点中的时间
     */
    private String parseDateFromReadLine(String readLine) {
        // Returns the text before the first comma of a whole point segment.
        return readLine.split(",")[0];
    }

    /**
     * 取出点中的纬度
     */
    private String parseLatiGPSFromReadLine(String readLine) throws Exception {
        return readLine.split(",")[1];
    }

    /**
     * 取出点中的经度
     */
    private String parseLontiGPSFromReadLine(String readLine) {
        // A segment with fewer than four comma-separated fields throws
        // ArrayIndexOutOfBoundsException here, which the callers' catches absorb.
        return readLine.split(",")[3];


    }

    /**
     * Hides the zoom buttons and registers this activity for onMapLoaded, whose body is empty.
     */
    private void initBaiDuMap() {
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapLoadedCallback(this);

    }


    @Override
    public void onMapLoaded() {


    }

    //根据已有的点 计算矩阵范围 更新到地图上
    private void goBounds(List<LatLng> baiduPoints) {
        LatLngBounds.Builder boundsbuilder = new LatLngBounds.Builder();
        for (int i = 0; i < baiduPoints.size(); i++) {
            boundsbuilder.include(baiduPoints.get(i));
        }
        LatLngBounds bounds = boundsbuilder.build();
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLngBounds(bounds);
        mBaiduMap.animateMapStatus(u, 1000);
    }

    private void drawLine(List<LatLng> points) throws Exception {
        // Draws all the points as one 10-pixel line in red with alpha 0xaa, so the map stays
        // partly visible underneath.
        OverlayOptions ooPolyline = new PolylineOptions().width(10).color(0xaaFF0000).points(points);
        mBaiduMap.addOverlay(ooPolyline);
    }


    /**
     * @param seconds 输入秒数
     * @return形如：456:23:45
     */
    private String splitToComponentTimes(long seconds) {
        // There is no zero padding: for 3725 seconds, 3725 / 3600 gives 1 hour, and the remainder
        // of 125 gives 2 minutes and 5 seconds, so the result is 1:2:5.
        int hours = (int) seconds / 3600;
        int remainder = (int) seconds - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;
        return hours + ":" + mins + ":" + secs;
    }

    /**
     * A six-cell table: cells 0 to 2 show titles from the trace_three array, and cells 3 to 5 show
     * the activity's z_Start, z_COM and bundle_duration. getView inflates a new cell each time and
     * does not read this adapter's own start, complete and duration fields.
     */
    public class InfoAdapter extends BaseAdapter {
        private String[] titles = getResources().getStringArray(R.array.trace_three);
        private String start = "正在计算";
        private String complete = "正在计算";
        private String duration = "正在计算";

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getComplete() {
            return complete;
        }

        public void setComplete(String complete) {
            this.complete = complete;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(activity_new_trace_nodatabase.this, R.layout.item_travel_trace_table_title, null);
            TextView title = (TextView) view.findViewById(R.id.table_title_content);
            if (position < 3) {
                title.setText(titles[position]);
            }
            switch (position) {
                case 3:
                    title.setText(z_Start);
                    break;
                case 4:
                    title.setText(z_COM);
                    break;
                case 5:
                    title.setText(bundle_duration);
                    break;
            }
            return view;
        }
    }

    /**
     * Grid of the matched images. Its count follows imagesPathList, so the handler's
     * notifyDataSetChanged is what makes newly found images appear.
     */
    private class TracesImagesAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            TraceImageViewHolder holder;
            // Reuses a recycled cell and its holder when one is offered, so only new cells are
            // inflated and looked up.
            if (view == null) {
                view = View.inflate(activity_new_trace_nodatabase.this, R.layout.item_trace_image, null);
                ImageView iv_trace = (ImageView) view.findViewById(R.id.iv_trace_image);
                holder = new TraceImageViewHolder();
                holder.iv_trace = iv_trace;
                view.setTag(holder);
            } else {
                holder = (TraceImageViewHolder) view.getTag();
            }

            ImageLoader.getInstance().displayImage("file://" + imagesPathList.get(position), holder.iv_trace, ImageOptionUtils.getf1Option(R.color.white));


            return view;
        }

        @Override
        public int getCount() {
            return imagesPathList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Caches the cell's ImageView so that recycled cells skip findViewById.
     */
    static class TraceImageViewHolder {
        ImageView iv_trace;
    }

}
