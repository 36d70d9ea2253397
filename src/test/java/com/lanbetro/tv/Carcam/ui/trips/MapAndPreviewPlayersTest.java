/*
 * Opens the trip-map player and the preview player against the simulated camera from the base
 * class. Before opening, the map test stores a trip record with its GPS points through
 * NotesDataHelper. markers then counts the Marker overlays drawn for the clip whose path is passed
 * in. openPreview connects first and opens the preview with a video Data item pointing at the
 * camera's server URL.
 */
package com.lanbetro.tv.Carcam.ui.trips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import carcam.standin.Host;
import carcam.standin.HostRunner;
import carcam.standin.SampleData;

import com.VALRAVIA.Carcam.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.lanbetro.tv.Carcam.CameraTestBase;
import com.lanbetro.tv.Carcam.common.bean.Data;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.NotesDataHelper;
import com.lanbetro.tv.Carcam.ui.preview.activity_video_preview;
import com.lanbetro.tv.Carcam.ui.video.VideoWithMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(HostRunner.class)
public class MapAndPreviewPlayersTest extends CameraTestBase {

    @Test
    public void aVideoIsShownWithTheGpsPointsOfItsTrip() throws Exception {
        // Saves one trip record: a start stamp, day, time span, duration, the sample GPS points,
        // and start and end coordinate strings.
        new NotesDataHelper(RuntimeEnvironment.getApplication()).saveDateDurationSpendPathStartRawCompleteRaw(
                "20261216101500", "2026-12-16", "10:15 - 10:30", "900", SampleData.GPS_TRIP,
                "3114.40000", "12128.20000", "3115.00000", "12129.10000");
        VideoWithMap screen = videoWithMap("20261216102000_60.MP4");
        // This clip falls within the trip and gets two markers; the map's shown bounds and the
        // seek bar's maximum are checked as well.
        assertEquals(2, markers(screen));
        BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
        assertEquals(31.24333, map.getShownBounds().southwest.latitude, 1e-4);
        assertEquals(60000, ((android.widget.SeekBar) screen.findViewById(R.id.play_seekBar)).getMax());

        // Starting playback hides both the play icon and the other overlay icon.
        screen.playPause(null);
        assertEquals(View.GONE, screen.findViewById(R.id.play_icon).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.icon).getVisibility());

        // a clip after the trip's last record has no points of its own
        assertEquals(0, markers(videoWithMap("20261216110000_30.MP4")));
    }

    private VideoWithMap videoWithMap(String clip) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoWithMap.class)
                .putExtra("filePath", cameraFile("video/" + clip).getPath());
        return Robolectric.buildActivity(VideoWithMap.class, intent).setup().get();
    }

    private static int markers(VideoWithMap screen) {
        int markers = 0;
        // Only Marker overlays are counted; any other overlay on the map is skipped.
        for (Overlay o : ((MapView) screen.findViewById(R.id.bmapView)).getMap().getOverlays()) {
            markers += o instanceof Marker ? 1 : 0;
        }
        return markers;
    }

    private ActivityController<activity_video_preview> openPreview() throws Exception {
        connect();
        Data item = new Data();
        item.setType("video");
        item.setUrl(Constant.Url.SERVER_URL + "video/20261216101500_60.MP4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity_video_preview.class).putExtra("item", item);
        return Robolectric.buildActivity(activity_video_preview.class, intent).setup();
    }

    @Test
    public void aPreviewItemPlaysAndPauses() throws Exception {
        activity_video_preview screen = openPreview().get();
        screen.findViewById(R.id.play_icon).performClick();
        // Playback is under way once the progress view hides; by then the camera has received a
        // GET for the clip, and the seek bar is visible.
        assertTrue(Host.runUntil(() -> screen.findViewById(R.id.progress).getVisibility() != View.VISIBLE));
        assertTrue(camera.received.contains("GET /video/20261216101500_60.MP4"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.seekbar).getVisibility());
    }

    @Test
    public void thePreviewStaysOnTheTurnAndShowsItsPictureFullScreenUntilADoubleTap() throws Exception {
        assertFullScreenTurnsBack(openPreview(), R.id.main_surface);
    }
}
