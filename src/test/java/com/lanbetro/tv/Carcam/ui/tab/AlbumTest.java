/*
 * Seeds a phone album with three photos and three placeholder videos spread over the album
 * folders, opens the album tab and waits for five cells. Those five are three photos plus two day
 * headers, newest day first. photoAt reads a cell by tapping it and taking the path that the tap
 * stores on the application's gallery bean. The tests then cover ordering, the gallery's share,
 * filter, delete and swipe, the local and alarm video lists, and deleting a whole day at once.
 * Host.reset runs before and after each test, and the storage root is wiped before seeding.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import carcam.standin.Host;
import carcam.standin.HostRunner;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.AlbumMatchingDataHelper;
import com.lanbetro.tv.Carcam.ui.album.activity_album_gallery;
import com.lanbetro.tv.Carcam.ui.album.activity_gpuimage_filter_len;
import com.lanbetro.tv.Carcam.ui.video.PlayLocalFileActivity;

import org.junit.After;
import org.videolan.libvlc.VLCApplication;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(HostRunner.class)
public class AlbumTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private GridView grid;

    /**
     * Writes a real 16×12 JPEG so that image decoding and thumbnails have readable data; parent
     * folders are created first.
     */
    private static File photo(String folder, String name) throws Exception {
        File f = new File(folder, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return f;
    }

    /**
     * Writes five bytes that are not a playable video; the content is only enough for the file to
     * be listed.
     */
    private static File video(String folder, String name) throws Exception {
        File f = new File(folder, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "video".getBytes("UTF-8"));
        return f;
    }

    /**
     * Deletes depth first, because File.delete fails on a folder that still has children; a
     * missing file has null children and is simply skipped.
     */
    private static void wipe(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            wipe(children[i]);
        }
        f.delete();
    }

    @Before
    public void openAlbum() throws Exception {
        // Clears Host state, then wipes the whole storage root so that only the six seeded files
        // exist.
        Host.reset();
        wipe(new File(Constant.SDPath.PATH_SYSTEM_ROOT));
        photo(Constant.SDPath.PATH_SYSTEM_IMG, "G20261215080000.JPG");
        photo(Constant.SDPath.PATH_SYSTEM_IMG, "G20261216090000.JPG");
        photo(Constant.z_constant.Image_New_sd_path, "A20261216100000.JPG");
        video(Constant.z_constant.Mp4_New_Gesture_path, "G20261216090000_30.MP4");
        video(Constant.z_constant.Mp4_New_Gesture_path, "20261214070000_60.MP4");
        video(Constant.z_constant.Mp4_New_Exception_path, "M20261216110000_10.MP4");
        Host.bindableCommService();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tab_rb_c).performClick();
        // The grid is assigned inside the wait, since the view appears only after the tab
        // inflates; the count of 5 is 3 photos plus 2 day headers.
        assertTrue(Host.runUntil(() -> (grid = (GridView) main.findViewById(R.id.gv_media_container)) != null
                && grid.getAdapter() != null && grid.getAdapter().getCount() == 5));
    }

    @After
    public void reset() throws Exception {
        Host.reset();
    }

    /** The photo at a position, as a tap hands it to the gallery, or null for a day header. */
    private String photoAt(int position) {
        android.view.View cell = grid.getAdapter().getView(position, null, grid);
        // A visible tv_data_sepate marks a day-header cell.
        if (cell.findViewById(R.id.tv_data_sepate).getVisibility() == android.view.View.VISIBLE) {
            return null;
        }
        // Tapping a photo starts the gallery. That intent is consumed so that later
        // getNextStartedActivity calls see only newer starts, and the tapped path is read from the
        // gallery bean.
        grid.performItemClick(null, position, position);
        shadowOf(main).getNextStartedActivity();
        return new File(VLCApplication.getInstrance().getGallery_default_bean().getFilePath()).getName();
    }

    /**
     * Opens the title popup, picks the given entry, then gives the grid 300 ms to reload.
     */
    private void choose(int popupEntry) throws InterruptedException {
        main.findViewById(R.id.LL_Title).performClick();
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(popupEntry).performClick();
        Host.runFor(300);
    }

    @Test
    public void photosAreFoundKeptAndShownNewestFirstByDay() throws Exception {
        // Newest first across both photo folders: a header, the day's two photos, then a header
        // and the older day's photo.
        String[] expected = {null, "A20261216100000.JPG", "G20261216090000.JPG", null, "G20261215080000.JPG"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], photoAt(i));
        }
        AlbumMatchingDataHelper db = new AlbumMatchingDataHelper(main);
        assertTrue(db.ImageExistOnDatabase(Constant.SDPath.PATH_SYSTEM_IMG + "G20261215080000.JPG"));
        // The header text is the two header views of the first cell joined together.
        assertEquals("12 Dec16th", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_data_sepate))
                .getText().toString() + ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_rizi))
                .getText().toString());
    }

    @Test
    public void aPhotoOpensTheGalleryWhereItCanBeFilteredAndDeleted() throws Exception {
        // Position 2 is the older photo of the newest day.
        grid.performItemClick(null, 2, 2);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(activity_album_gallery.class.getName(), open.getComponent().getClassName());
        activity_album_gallery gallery = Robolectric.buildActivity(activity_album_gallery.class, open).setup().get();
        Host.runFor(200);
        GridView shares = (GridView) gallery.findViewById(R.id.gd_share_list);
        assertTrue(shares.isShown());
        // The share grid has four targets, and the pager holds one page per photo.
        assertEquals(4, shares.getAdapter().getCount());
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewpager_gallery);
        assertEquals(3, pager.getAdapter().getCount());

        Host.setWifi("HomeWifi");
        // With wifi set, sharing starts a chooser whose EXTRA_INTENT wraps an ACTION_SEND of the
        // tapped photo.
        gallery.updateShare(null);
        Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("G20261216090000.JPG"));

        gallery.Filter(null);
        Intent filter = shadowOf(gallery).getNextStartedActivity();
        assertEquals(activity_gpuimage_filter_len.class.getName(), filter.getComponent().getClassName());
        activity_gpuimage_filter_len lens = Robolectric.buildActivity(activity_gpuimage_filter_len.class, filter).setup().get();
        ((GridView) lens.findViewById(R.id.gv_filters)).performItemClick(null, 2, 2);
        assertNotNull(((android.widget.ImageView) lens.findViewById(R.id.iv_filter_photo)).getColorFilter());

        File shown = new File(filter.getExtras().getString("path"));
        assertTrue(shown.exists());
        // Delete removes the shown file and its database row, and the pager drops to two pages.
        gallery.Delete(null);
        Host.runFor(300);
        assertFalse(shown.exists());
        assertFalse(new AlbumMatchingDataHelper(main).ImageExistOnDatabase(shown.getPath()));
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void theGallerySwipesToItsLastPhotoAndBack() throws Exception {
        photo(Constant.SDPath.PATH_SYSTEM_IMG, "G20261216120000.JPG");
        photo(Constant.SDPath.PATH_SYSTEM_IMG, "G20261216130000.JPG");
        // Pausing and resuming reloads the album; 7 cells are 5 photos plus 2 headers.
        controller.pause().resume();
        assertTrue(Host.runUntil(() -> grid.getAdapter().getCount() == 7));
        grid.performItemClick(null, 1, 1);
        activity_album_gallery gallery = Robolectric.buildActivity(activity_album_gallery.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewpager_gallery);
        assertEquals(5, pager.getAdapter().getCount());
        // Steps one page at a time to the last page and back to the first, draining the main
        // looper after each step so every page change is applied.
        for (int page = 1; page < 5; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int page = 3; page >= 0; page--) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, pager.getCurrentItem());
        // At page 0 with ViewPager's default offscreen limit of one, only the current page and its
        // neighbour stay attached.
        assertEquals(2, pager.getChildCount());
    }

    @Test
    public void localAndAlarmVideosAreListedAndPlayed() throws Exception {
        choose(R.id.pop_local_vedio);
        // Two local videos from different days give 2 headers plus 2 rows; position 1 is the newer
        // video.
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayLocalFileActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Constant.z_constant.Mp4_New_Gesture_path + "/G20261216090000_30.MP4", play.getExtras().getString("filePath"));
        assertFalse(Robolectric.buildActivity(PlayLocalFileActivity.class, play).setup().get().isFinishing());

        choose(R.id.pop_exception_vedio);
        // The alarm list holds one header and one video.
        assertEquals(2, grid.getAdapter().getCount());
        grid.getAdapter().getView(1, null, grid);
        grid.performItemClick(null, 1, 1);
        assertTrue(shadowOf(main).getNextStartedActivity().getExtras().getString("filePath").endsWith("M20261216110000_10.MP4"));
    }

    @Test
    public void aWholeDayIsSelectedAndDeleted() throws Exception {
        main.findViewById(R.id.share_container).performClick();
        // Tapping a day header selects every item of that day, here two photos from two folders.
        grid.performItemClick(null, 0, 0);
        assertEquals("Selected (2)", ((TextView) main.findViewById(R.id.tv_already_choose)).getText().toString());
        main.findViewById(R.id.btn_del).performClick();
        // What remains is the older day's header and photo.
        assertTrue(Host.runUntil(() -> grid.getAdapter().getCount() == 2));
        assertFalse(new File(Constant.z_constant.Image_New_sd_path, "A20261216100000.JPG").exists());
        assertFalse(new File(Constant.SDPath.PATH_SYSTEM_IMG, "G20261216090000.JPG").exists());
        assertTrue(new File(Constant.SDPath.PATH_SYSTEM_IMG, "G20261215080000.JPG").exists());
    }

    @Test
    public void aDayOfVideosIsDeletedWhileTheGridStaysDrawable() throws Exception {
        choose(R.id.pop_local_vedio);
        main.findViewById(R.id.share_container).performClick();
        grid.performItemClick(null, 0, 0);
        main.findViewById(R.id.btn_del).performClick();
        // Drains the looper and sleeps so the deletion can run, then draws every row while the
        // list may be changing; drawing must not fail.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        for (int i = 0; i < grid.getCount(); i++) {
            grid.getAdapter().getView(i, null, grid);
        }
        assertTrue(Host.runUntil(() -> grid.getAdapter().getCount() == 2));
        assertFalse(new File(Constant.z_constant.Mp4_New_Gesture_path, "G20261216090000_30.MP4").exists());
        assertTrue(new File(Constant.z_constant.Mp4_New_Gesture_path, "20261214070000_60.MP4").exists());
    }
}
