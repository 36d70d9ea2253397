package com.lanbetro.tv.Carcam.ui.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import carcam.standin.Host;
import carcam.standin.HostRunner;
import carcam.standin.SampleData;

import com.VALRAVIA.Carcam.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.lanbetro.tv.Carcam.CameraTestBase;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.AlbumMatchingDataHelper;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewNotesNodatabase;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.NotesDataHelper;
import com.lanbetro.tv.Carcam.ui.activity_new_trace_nodatabase;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(HostRunner.class)
public class TripsTest extends CameraTestBase {

    /**
     * Opens the app on its second tab. lv_notes is looked up only after Host.runUntil sees it,
     * because it may not be there right after the click.
     */
    private MainActivity openTrips() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_rb_b).performClick();
        Host.runUntil(() -> main.findViewById(R.id.lv_notes) != null);
        return main;
    }

    /** Joins the camera's Wi-Fi, comes back to the trips tab and gives its list once it holds the camera's trip. */
    private ListView cameraTrips(MainActivity main) throws Exception {
        connect();
        main.findViewById(R.id.tab_rb_a).performClick();
        main.findViewById(R.id.tab_rb_b).performClick();
        ListView list = (ListView) main.findViewById(R.id.lv_notes);
        // Fails unless the adapter reaches exactly one row while runUntil keeps polling.
        assertTrue(Host.runUntil(() -> list.getAdapter().getCount() == 1));
        return list;
    }

    /**
     * Counts the map's overlays that are instances of kind. getOverlays hands back a copy of the
     * list, so overlays added while the loop runs do not disturb it. With one polyline and two
     * markers, count(map, Marker.class) gives 2.
     */
    private static int count(BaiduMap map, Class<?> kind) {
        int n = 0;
        for (Overlay o : map.getOverlays()) {
            n += kind.isInstance(o) ? 1 : 0;
        }
        return n;
    }

    /** A JPEG with the GPS text in an APP15 segment, as the camera writes its photos. */
    private static File photoWithGps(String name, String gps) throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A small real JPEG, 40 by 30, gives valid image data into which the extra segment is
        // spliced.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        byte[] image = jpeg.toByteArray();
        StringBuilder text = new StringBuilder(gps);
        // Pads the GPS text with spaces to 256 bytes, the size the segment length below announces.
        // gps must be at most 256 characters, since longer text is written whole and would no
        // longer match that length.
        while (text.length() < 256) {
            text.append(' ');
        }
        // Creates the parent folders first so that the stream can open the file under the app's
        // new-images path.
        File f = new File(Constant.z_constant.Image_New_sd_path, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes the two-byte start-of-image marker, then the APP15 marker FF EF with length
            // 0x0102 = 258. That length counts its own two bytes plus the 256 text bytes. The text
            // follows, then the rest of the JPEG after its own start marker.
            out.write(image, 0, 2);
            out.write(new byte[]{(byte) 0xFF, (byte) 0xEF, 0x01, 0x02});
            out.write(text.toString().getBytes("US-ASCII"));
            out.write(image, 2, image.length - 2);
        }
        return f;
    }

    @Test
    public void theCameraTripsAreListedAndATripOpensItsMap() throws Exception {
        MainActivity main = openTrips();
        // Before any camera is joined, the list has nothing and its empty-state view shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_notes_empty).getVisibility());

        ListView list = cameraTrips(main);
        // Builds row 0 through the adapter with no view to reuse, to read the texts it sets.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2026-12-16", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("10:15 - 10:30", ((TextView) row.findViewById(R.id.tv_time_line)).getText().toString());
        assertEquals("0:15:00", ((TextView) row.findViewById(R.id.tv_duration)).getText().toString());
        // Only the shape of the distance is fixed: 1, a point, two digits and km.
        assertTrue(((TextView) row.findViewById(R.id.kiloMeter)).getText().toString().matches("1\\.\\d\\d km"));
        // With no geocoder shadow the start place is not resolved, and the row shows this offline
        // text instead.
        assertEquals("Start:please connect to the internet", ((TextView) row.findViewById(R.id.startTV)).getText().toString());

        // The click must start the trip map screen with the trip's raw key and its time range as
        // extras. getNextStartedActivity reads the intent Robolectric recorded, without running
        // that screen.
        list.performItemClick(row, 0, 0);
        Intent trace = shadowOf(main).getNextStartedActivity();
        assertEquals(activity_new_trace_nodatabase.class.getName(), trace.getComponent().getClassName());
        assertEquals("20261216101500", trace.getExtras().getString("dateRaw"));
        assertEquals("10:15 - 10:30", trace.getExtras().getString("timeLine"));
    }

    @Test
    public void aTripKeptAgainKeepsItsDistanceAndPlacesAndATripWithoutOneShowsNone() throws Exception {
        NotesDataHelper notes = new NotesDataHelper(RuntimeEnvironment.getApplication());
        // Saves a trip, gives it a distance and place names, then saves the same raw key again
        // with a later end. The second save must update the one row, changing its time range while
        // keeping the distance and places.
        notes.saveDateDurationSpendPathStartRawCompleteRaw("20261216101500", "2026-12-16", "10:15 - 10:30", "900",
                SampleData.GPS_TRIP, "3114.40000", "12128.20000", "3115.00000", "12129.10000");
        notes.saveDistance("20261216101500", "1.90 km");
        notes.updateStartPositionCompletePosition("20261216101500", "A", "B");
        notes.saveDateDurationSpendPathStartRawCompleteRaw("20261216101500", "2026-12-16", "10:15 - 10:35", "1200",
                SampleData.GPS_TRIP, "3114.40000", "12128.20000", "3115.00000", "12129.10000");
        List<NewNotesNodatabase> kept = notes.getData();
        assertEquals(1, kept.size());
        assertEquals("10:15 - 10:35", kept.get(0).getDuration());
        assertEquals("1.90 km", kept.get(0).getDistance());
        assertEquals("A", kept.get(0).getStartPosition());
        assertEquals("B", kept.get(0).getCompletePosition());

        // A second trip with its own key and no saved distance.
        notes.saveDateDurationSpendPathStartRawCompleteRaw("20261215080000", "2026-12-15", "08:00 - 08:10", "600",
                SampleData.GPS_TRIP, "3114.40000", "12128.20000", "3115.00000", "12129.10000");
        ListView list = (ListView) openTrips().findViewById(R.id.lv_notes);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1.90 km", ((TextView) row.findViewById(R.id.kiloMeter)).getText().toString());
        // Passes row 0 back as the view to reuse. An empty text here shows that the adapter clears
        // the distance left from the first row instead of keeping 1.90 km.
        row = list.getAdapter().getView(1, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.kiloMeter)).getText().toString());
    }

    /** A phone's geocoder that knows every point, and names it by its coordinates. */
    @Implements(Geocoder.class)
    public static class KnownPlaces {
        /**
         * Under Robolectric this replaces Geocoder.getFromLocation for tests that list this
         * shadow. It ignores max and always returns one address whose first line is the point at
         * three decimals, so 31.24, 121.47 becomes "31.240 121.470".
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address place = new Address(Locale.US);
            place.setAddressLine(0, String.format(Locale.US, "%.3f %.3f", latitude, longitude));
            return Collections.singletonList(place);
        }
    }

    @Test
    @Config(shadows = KnownPlaces.class)
    public void theStartAndEndPlacesOfNewTripsAreLookedUp() throws Exception {
        MainActivity main = openTrips();
        ListView list = cameraTrips(main);
        View row = list.getAdapter().getView(0, null, list);
        // The expected texts are coordinates in the shadow's format. 121.485, for example, is what
        // the raw value 12129.10000 used in the other tests gives as 121 + 29.1/60.
        assertEquals("Start: 31.240 121.470", ((TextView) row.findViewById(R.id.startTV)).getText().toString());
        assertEquals("End: 31.250 121.485", ((TextView) row.findViewById(R.id.completeTV)).getText().toString());
        list.performItemClick(row, 0, 0);
        // The end place also travels to the trip screen, as the com extra.
        assertEquals("31.250 121.485", shadowOf(main).getNextStartedActivity().getExtras().getString("com"));
    }

    @Test
    public void theTripMapShowsItsTrackEndsAndPhotos() throws Exception {
        // Seeds the trip directly, then a photo whose GPS text lies inside it. insertOneImage
        // links the photo file to its timestamp.
        new NotesDataHelper(RuntimeEnvironment.getApplication()).saveDateDurationSpendPathStartRawCompleteRaw(
                "20261216101500", "2026-12-16", "10:15 - 10:30", "900", SampleData.GPS_TRIP,
                "3114.40000", "12128.20000", "3115.00000", "12129.10000");
        File photo = photoWithGps("G20261216102000.JPG", "20261216102000,3114.60000,N,12128.60000,E");
        new AlbumMatchingDataHelper(RuntimeEnvironment.getApplication()).insertOneImage(photo.getPath(), "20261216102000");
        // Opens the map screen with extras like those a row click sends, keyed by the seeded
        // trip's raw timestamp.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity_new_trace_nodatabase.class)
                .putExtra("start", "A").putExtra("com", "B").putExtra("duration", "0:15:00").putExtra("date", "2026-12-16")
                .putExtra("timeLine", "10:15 - 10:30").putExtra("kiloMeters", "1.90 km").putExtra("dateRaw", "20261216101500");
        activity_new_trace_nodatabase screen = Robolectric.buildActivity(activity_new_trace_nodatabase.class, intent).setup().get();
        BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
        assertTrue(Host.runUntil(() -> count(map, PolylineOptions.Polyline.class) == 1));
        // Three markers: the trip's two ends and the photo. The hide step below takes away one of
        // them.
        assertEquals(3, count(map, Marker.class));
        // getShownBounds is the last bounds given to animateMapStatus. Its south edge is the
        // trip's lowest latitude: 3114.40000 read as 31 + 14.4/60 = 31.24.
        assertEquals(31.24, map.getShownBounds().southwest.latitude, 1e-9);
        boolean photoPlaced = false;
        for (Overlay o : map.getOverlays()) {
            // The photo marker is found by its latitude, 3114.60000 giving 31 + 14.6/60 ≈
            // 31.24333, within 1e-4.
            photoPlaced |= o instanceof Marker && Math.abs(((Marker) o).getPosition().latitude - 31.24333) < 1e-4;
        }
        assertTrue(photoPlaced);

        // Called with a null view, as a click handler would be. The first call removes the photo
        // marker and relabels the button; the second call puts the marker back.
        screen.HideShowMarkers(null);
        assertEquals(2, count(map, Marker.class));
        assertEquals("Show photos", ((TextView) screen.findViewById(R.id.tv_Hide_Show_Marker)).getText().toString());
        screen.HideShowMarkers(null);
        assertEquals(3, count(map, Marker.class));
    }
}
