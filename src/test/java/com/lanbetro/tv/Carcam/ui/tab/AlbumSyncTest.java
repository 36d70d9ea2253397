/*
 * Drives the album tab of MainActivity against the camera simulated by the base class, covering
 * both sync paths and the camera's own video list. A pull on the grid starts a sync that copies
 * photos and videos into phone folders and empties the camera folders. Each finished sync posts a
 * NoteAlbum tagged "complete", and onEvent appends its failure count to failCounts. The first test
 * waits for that note and for the sync thread to leave the bus before it pulls again, so the
 * second count belongs to the second sync.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import carcam.standin.Host;
import carcam.standin.HostRunner;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.CameraTestBase;
import com.lanbetro.tv.Carcam.common.bean.NoteAlbum;
import com.lanbetro.tv.Carcam.common.bean.VideoInfo;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.net.task.thread_new_firmware_image_mp4_download;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.AlbumMatchingDataHelper;
import com.lanbetro.tv.Carcam.ui.video.IjkVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

@RunWith(HostRunner.class)
public class AlbumSyncTest extends CameraTestBase {
    /**
     * Failure counts in arrival order, one per completed sync. Appends lock the list because the
     * note comes from the sync side, while the tests poll it.
     */
    private final List<Integer> failCounts = new ArrayList<Integer>();

    public void onEvent(NoteAlbum note) {
        // Notes with any other tag are ignored, so the list grows only once per finished sync.
        if (note.getTag().equals("complete")) {
            synchronized (failCounts) {
                failCounts.add(note.getDownloadFailCount());
            }
        }
    }

    /** Whether a sync thread is still on the event bus. */
    private static boolean syncThreadListening() {
        try {
            // The private typesBySubscriber map of the bus is keyed by registered subscribers, so
            // a sync thread still in its keys has not unregistered yet.
            Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            // Walks the keys under the bus instance's own lock so that a register or unregister
            // locking the same instance does not change the map mid-walk.
            synchronized (EventBus.getDefault()) {
                for (Object s : ((Map<?, ?>) subscribers.get(EventBus.getDefault())).keySet()) {
                    if (s instanceof thread_new_firmware_image_mp4_download) {
                        return true;
                    }
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            // If the field cannot be reached, the test fails outright instead of reading that as
            // "no sync thread".
            throw new AssertionError(e);
        }
    }

    private MainActivity openAlbum() throws Exception {
        // Empties the four phone folders a sync can write into, so every existence check below
        // sees only files produced by this test's sync.
        for (String folder : new String[]{Constant.z_constant.Image_New_sd_path, Constant.SDPath.PATH_SYSTEM_IMG,
                Constant.z_constant.Mp4_New_Exception_path, Constant.z_constant.Mp4_New_Gesture_path}) {
            File[] files = new File(folder).listFiles();
            // listFiles gives null for a folder that does not exist yet, and the loop condition
            // then skips it.
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
        // Connects to the simulated camera before the activity is built, so the album tab opens
        // already connected.
        connect();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // tab_rb_c switches to the album tab; the swip view exists only once that tab has been
        // inflated, and the extra 300 ms lets its first load finish before a pull.
        main.findViewById(R.id.tab_rb_c).performClick();
        Host.runUntil(() -> main.findViewById(R.id.swip) != null);
        Host.runFor(300);
        return main;
    }

    /** Pulls the album's grid down and lets go. */
    private static void pull(View refresh) {
        // All four events share the down time t, so the view reads them as one gesture: a
        // 590-pixel drag downwards in two moves, then a release.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void newFirmwareSyncBringsThePhotosAndVideosAndClearsThemOnTheCamera() throws Exception {
        MainActivity main = openAlbum();
        pull(main.findViewById(R.id.swip));
        // On this firmware the photo lands in Image_New_sd_path and the video in the exception
        // folder.
        File photo = new File(Constant.z_constant.Image_New_sd_path, "G20261216102000.JPG");
        File video = new File(Constant.z_constant.Mp4_New_Exception_path, "M20261216104500_10.MP4");
        // Sync is done only when both copies exist and the camera's img and warning folders are
        // empty, because the camera copies are removed after download.
        assertTrue(Host.runUntil(() -> photo.exists() && video.exists()
                && camera.folder("img").list().length == 0 && camera.folder("warning").list().length == 0));
        // The thumbnail is named after the video without its extension.
        assertTrue(new File(Constant.SDPath.PATH_VIDEO_THUMBNAILS, "M20261216104500_10").exists());
        GridView grid = (GridView) main.findViewById(R.id.gv_media_container);
        // The grid shows the two synced items.
        assertTrue(Host.runUntil(() -> grid.getAdapter().getCount() == 2));
        assertTrue(new AlbumMatchingDataHelper(main).ImageExistOnDatabase(photo.getPath()));
        // Waiting for the sync thread to unregister keeps the next pull from overlapping this
        // sync, so the next note is entry 1.
        assertTrue(Host.runUntil(() -> failCounts.size() == 1 && !syncThreadListening()));

        // a photo the phone already keeps is skipped, and no failure
        Files.copy(photo.toPath(), camera.folder("img/G20261216102000.JPG").toPath());
        pull(main.findViewById(R.id.swip));
        assertTrue(Host.runUntil(() -> failCounts.size() == 2));
        assertEquals(0, (int) failCounts.get(1));
        assertTrue(camera.folder("img/G20261216102000.JPG").exists());
    }

    @Test
    public void oldFirmwareSyncBringsTheListedFiles() throws Exception {
        // Adds a firmware line under the [sysinfo] header of the camera's settings.ini to select
        // the old-firmware path.
        String settings = cameraSettings().replace("[sysinfo]", "[sysinfo]\nfirmware = old");
        Files.write(cameraFile("settings.ini").toPath(), settings.getBytes("UTF-8"));
        MainActivity main = openAlbum();
        pull(main.findViewById(R.id.swip));
        // On the old path the photo goes to PATH_SYSTEM_IMG and the video to the gesture folder.
        File photo = new File(Constant.SDPath.PATH_SYSTEM_IMG, "G20261216102000.JPG");
        File video = new File(Constant.z_constant.Mp4_New_Gesture_path, "M20261216104500_10.MP4");
        assertTrue(Host.runUntil(() -> photo.exists() && video.exists() && camera.folder("img").list().length == 0));
        assertEquals(Files.size(photo.toPath()), photo.length());
    }

    @Test
    public void cameraVideosAreListedDownloadedAndPlayed() throws Exception {
        MainActivity main = openAlbum();
        // The title opens a popup; pop_online_vedio switches the grid to the camera's video list.
        main.findViewById(R.id.LL_Title).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_online_vedio)
                .performClick();
        GridView grid = (GridView) main.findViewById(R.id.gv_media_container);
        assertTrue(Host.runUntil(() -> grid.getAdapter().getCount() == 3));
        // The extra wait lets the lists in Constant.CarRecordContant settle; VideoTotalTime holds
        // one entry per listed video.
        Host.runFor(300);
        assertEquals(3, Constant.CarRecordContant.VideoTotalTime.size());
        VideoInfo first = Constant.CarRecordContant.mVideoInfo.get(0);
        assertEquals("20261216101500_60.MP4", first.getFileShortName());
        // The row's time is built from the stamp in the file name and formatted as month-day
        // hour:minute:second.
        assertEquals("12-16 10:15:00", ((TextView) grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.filetime)).getText().toString());
        // a time that is no stamp is shown as it came, and the rest of the row is still drawn
        VideoInfo second = Constant.CarRecordContant.mVideoInfo.get(1);
        second.settime("unknown");
        // A checked row shows its selection mark; the check is cleared again so the later
        // selection starts from nothing checked.
        second.setCheckBox(true);
        View row = grid.getAdapter().getView(1, null, grid);
        assertEquals("unknown", ((TextView) row.findViewById(R.id.filetime)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.onlinevedio_sel).getVisibility());
        second.setCheckBox(false);

        // In this list, selection mode plus btn_del downloads the selected video to its local
        // path; the wait ends when the local file matches the camera file in length.
        main.findViewById(R.id.share_container).performClick();
        grid.performItemClick(null, 0, 0);
        main.findViewById(R.id.btn_del).performClick();
        File local = new File(first.getstrLocalPath());
        assertTrue(Host.runUntil(() -> local.length() == cameraFile("video/20261216101500_60.MP4").length()));
        // Waits for the AllDownComplete event; a second select-and-press on a finished video
        // leaves it in STATE_FINISH.
        await("AllDownComplete");
        assertEquals(VideoInfo.STATE_FINISH, first.getstate());
        main.findViewById(R.id.share_container).performClick();
        grid.performItemClick(null, 0, 0);
        main.findViewById(R.id.btn_del).performClick();
        assertEquals(VideoInfo.STATE_FINISH, first.getstate());

        // A downloaded video plays from its local path, and one not downloaded plays from the
        // camera's server URL.
        grid.performItemClick(null, 0, 0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(IjkVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(local.getPath(), play.getStringExtra("videourl"));
        grid.performItemClick(null, 1, 1);
        Intent other = shadowOf(main).getNextStartedActivity();
        assertEquals(Constant.Url.SERVER_URL + "video/20261216103000_45.MP4", other.getStringExtra("videourl"));
        // Running the player through destroy must leave the shared video list and the first
        // video's state unchanged.
        Robolectric.buildActivity(IjkVideoActivity.class, other).setup().pause().stop().destroy();
        assertEquals(3, Constant.CarRecordContant.mVideoInfo.size());
        assertEquals(VideoInfo.STATE_FINISH, first.getstate());
    }
}
