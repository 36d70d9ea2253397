/*
 * Shows the trips stored in the notes database, and refreshes them from the camera when the tab is
 * first built or shown again while the connection flag is set. A download thread calls onSuccess
 * with a JSON body whose "list" holds files with name, md5 and data. Each data text becomes a
 * stored trip, and its file is then recorded as processed. Trips still lacking a start place get
 * start and end addresses from the geocoder, and the list is rebuilt on the UI thread.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.VALRAVIA.Carcam.R;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.framework.callback.INetCallBack;
import com.lanbetro.tv.Carcam.framework.net.task.thread_download_gps_json;
import com.lanbetro.tv.Carcam.framework.presenter.model.INotesDataBase;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewNotesNodatabase;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.NotesDataHelper;
import com.lanbetro.tv.Carcam.ui.activity_new_trace_nodatabase;
import com.lanbetro.tv.Carcam.ui.base.BindView;
import com.lanbetro.tv.Carcam.ui.base.KJFragment;
import com.lanbetro.tv.Carcam.ui.tab.adapter.LvAdapter;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The trips tab: the trips kept from the camera's GPS data, newest first; a trip opens its map.
 * On the camera's Wi-Fi the tab fetches the camera's GPS data (one text per trip: records
 * "stamp,latitude,N|S,longitude,E|W" joined by "!") and keeps each trip, then looks up the start
 * and end places of the trips that have none with the phone's geocoder.
 */
public class TabTravelNotes extends KJFragment implements INetCallBack {
    private static final String TAG = "TabTravelNotes";

    @BindView(id = R.id.tv_notes_title)
    private TextView tv_notes_title;
    @BindView(id = R.id.lv_notes)
    private ListView lv_notes;
    @BindView(id = R.id.tv_notes_empty)
    private TextView tv_notes_empty;

    /**
     * Handed to the adapter by reference, so it is refilled in place and never replaced.
     */
    private final ArrayList<NewNotesNodatabase> trips = new ArrayList<NewNotesNodatabase>();
    private LvAdapter adapter;
    private INotesDataBase notes;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.tab_travel_notes, container, false);
    }

    @Override
    protected void initData() {
        super.initData();
        // The database helper must exist before showTrips and fetchTrips, which both read it.
        notes = new NotesDataHelper(getActivity());
        tv_notes_title.setText(R.string.trips);
        tv_notes_empty.setText(R.string.no_trips);
        adapter = new LvAdapter(getActivity(), trips);
        lv_notes.setAdapter(adapter);
        lv_notes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes this list directly because the adapter is backed by the
                // same list.
                NewNotesNodatabase trip = trips.get(position);
                Bundle extras = new Bundle();
                // The keys are what the trace screen reads; note that spend goes under "duration"
                // while the time line goes under "timeLine".
                extras.putString("start", trip.getStartPosition());
                extras.putString("com", trip.getCompletePosition());
                extras.putString("duration", trip.getSpend());
                extras.putString("date", trip.getDate());
                extras.putString("timeLine", trip.getDuration());
                extras.putString("kiloMeters", trip.getDistance());
                extras.putString("dateRaw", trip.getDateRaw());
                showActivity(getActivity(), activity_new_trace_nodatabase.class, extras);
            }
        });
        // Stored trips are shown before any download, so the tab has content while the fetch runs.
        showTrips();
        fetchTrips();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tabs are hidden rather than removed, so this is where a return to the tab triggers a
        // refresh; initData covers the first showing.
        if (!hidden) {
            fetchTrips();
        }
    }

    private void fetchTrips() {
        // Without the shared connection flag nothing is fetched and the stored trips stay as
        // shown.
        if (Constant.CarRecordContant.bConnected) {
            new thread_download_gps_json(getActivity(), this).start();
        }
    }

    @Override
    public void onSuccess(HttpResponse response, int mode) {
        try {
            // The body must be a JSON object with a "list" array; a parse error or a missing field
            // ends the loop, keeping every trip stored before it.
            JSONArray files = JSON.parseObject(EntityUtils.toString(response.getEntity())).getJSONArray("list");
            for (int i = 0; i < files.size(); i++) {
                JSONObject file = files.getJSONObject(i);
                // A file is recorded as processed only after its trip was kept, so data that fails
                // to parse leaves its file unrecorded.
                keepTrip(file.getString("data"));
                notes.recordGpsFileProcessed(file.getString("name"), file.getString("md5"));
            }
        } catch (Exception e) {
            Log.e(TAG, "GPS data: " + e);
        }
        // This runs even when the download part threw, so trips from earlier fetches still get
        // places. Geocoding happens on the callback's thread, one lookup per trip end.
        for (NewNotesNodatabase trip : notes.getData()) {
            // A null start place marks a trip whose places were not looked up yet.
            if (trip.getStartPosition() == null) {
                notes.updateStartPositionCompletePosition(trip.getDateRaw(),
                        place(trip.getStartLantiGPS(), trip.getStartLontiGPS()),
                        place(trip.getCompleteLantiGPS(), trip.getCompleteLontiGPS()));
            }
        }
        // The fragment may be detached by the time the callback runs; then no refresh happens here
        // and the next initData shows the stored data.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    showTrips();
                }
            });
        }
    }

    @Override
    public void onFail(HttpResponse response, int mode) {
        // A failed download changes nothing; the stored trips remain on screen.
        Log.e(TAG, "GPS data not fetched");
    }

    /** Keeps one trip: its day, time line, time spent, track, ends and distance. */
    void keepTrip(String path) throws ParseException {
        // The first and last records give the trip's start and end; a single-record trip has equal
        // ends, zero seconds spent and zero distance.
        String[] records = path.trim().split("!");
        String[] first = records[0].split(",");
        String[] last = records[records.length - 1].split(",");
        // Stamps are parsed as 14-digit year-to-second values in the phone's default time zone; a
        // malformed stamp throws ParseException, which ends the caller's loop.
        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        Date start = stamp.parse(first[0]);
        Date end = stamp.parse(last[0]);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.US);
        // The raw start stamp is the trip's key; saveDistance and the place update find the trip
        // by it.
        String dateRaw = first[0];
        // Time spent is stored as whole seconds; ends 25 minutes apart give "1500".
        notes.saveDateDurationSpendPathStartRawCompleteRaw(dateRaw,
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(start),
                time.format(start) + " - " + time.format(end),
                String.valueOf((end.getTime() - start.getTime()) / 1000), path, first[1], first[3], last[1], last[3]);
        double km = 0;
        // Distance is the sum of straight great-circle legs between consecutive records; if
        // turnRawToLatLng gives null for a point, both legs touching it count as 0.
        for (int i = 1; i < records.length; i++) {
            String[] a = records[i - 1].split(","), b = records[i].split(",");
            km += kilometres(SomeUtils.turnRawToLatLng(a[1], a[3]), SomeUtils.turnRawToLatLng(b[1], b[3]));
        }
        // Two decimals with a US locale, so the decimal mark is always a dot: 3.456 gives "3.46
        // km".
        notes.saveDistance(dateRaw, String.format(Locale.US, "%.2f km", km));
    }

    /** The place of a raw GPS point from the phone's geocoder, or null when it gives none. */
    private String place(String latitudeRaw, String longitudeRaw) {
        try {
            LatLng point = SomeUtils.turnRawToLatLng(latitudeRaw, longitudeRaw);
            // Only one result is requested; a geocoder that throws, for example without a network,
            // makes the method return null below.
            List<Address> found = new Geocoder(getActivity()).getFromLocation(point.latitude, point.longitude, 1);
            // Only the first address line of the first result is used.
            return found == null || found.isEmpty() ? null : found.get(0).getAddressLine(0);
        } catch (Exception e) {
            Log.e(TAG, "no place: " + e);
            return null;
        }
    }

    /** The great-circle distance of two points, or 0 when either is unknown. */
    private static double kilometres(LatLng a, LatLng b) {
        if (a == null || b == null) {
            return 0;
        }
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLon = Math.toRadians(b.longitude - a.longitude);
        // This is the haversine formula with an Earth radius of 6371 km; points one degree of
        // latitude apart give about 111.2 km.
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** Lists the kept trips, or the empty note when there are none. */
    void showTrips() {
        // The list is cleared and refilled in place because the adapter holds this same list.
        trips.clear();
        trips.addAll(notes.getData());
        // The adapter keeps distance texts in a separate list in the same order as the trips, so
        // both are set before notifyDataSetChanged.
        List<String> distances = new ArrayList<String>();
        for (NewNotesNodatabase trip : trips) {
            distances.add(trip.getDistance());
        }
        adapter.setAccurateDistanceList(distances);
        adapter.notifyDataSetChanged();
        // Exactly one of the list and the empty note is visible.
        lv_notes.setVisibility(trips.isEmpty() ? View.GONE : View.VISIBLE);
        tv_notes_empty.setVisibility(trips.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
