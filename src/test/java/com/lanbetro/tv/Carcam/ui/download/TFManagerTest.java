/*
 * Exercises the memory card manager screen against the camera of CameraTestBase. The tests check
 * the space the card reports, emptying the card of one kind of file or formatting it, and the
 * notice shown when the camera disconnects. They also check reading the space under a German
 * locale, leaving EventBus when the screen is destroyed, and refusing card changes when the
 * firmware is below 0018. Each test calls connect() before it builds the screen.
 */
package com.lanbetro.tv.Carcam.ui.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import carcam.standin.Host;
import carcam.standin.HostRunner;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.CameraTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import de.greenrobot.event.EventBus;

@RunWith(HostRunner.class)
public class TFManagerTest extends CameraTestBase {

    /**
     * Builds a row through the list's adapter and returns the text of its value view, which is how
     * both lists show their sizes.
     */
    private static String value(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_version_about_mehome))
                .getText().toString();
    }

    /**
     * Accepts the latest dialog by clicking its first button.
     */
    private static Dialog confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_btn_1).performClick();
        return dialog;
    }

    @Test
    public void cardSpaceIsShownAndTheCardIsEmptiedByKindOrFormatted() throws Exception {
        connect();
        activity_TF_manager screen = Robolectric.buildActivity(activity_TF_manager.class).setup().get();
        ListView sum = (ListView) screen.findViewById(R.id.sum);
        ListView category = (ListView) screen.findViewById(R.id.category);
        // The sizes arrive from the camera asynchronously, so the test polls until the total reads
        // 15.0G and row 2 of the category list has a value.
        assertTrue(Host.runUntil(() -> value(sum, 0).equals("15.0G") && !value(category, 2).isEmpty()));
        assertEquals("15.0G", value(sum, 1));
        assertEquals("0.0G", value(category, 0));

        // Row 2 of the category list empties only the alarm images: img must end up empty while
        // video keeps its files.
        category.performItemClick(null, 2, 2);
        confirm();
        await("delete_all_alarm_img");
        assertEquals(0, camera.folder("img").list().length);
        assertTrue(camera.folder("video").list().length > 0);

        ((ListView) screen.findViewById(R.id.formate)).performItemClick(null, 0, 0);
        // Accepts the format dialog opened by row 0 of the format list.
        confirm();
        await("format_sd_card_reply");
        // Gives the deletion time to finish after the reply, before the folders are counted.
        Host.runFor(200);
        // After formatting, both the video folder and the warning folder must be empty.
        assertEquals(0, camera.folder("video").list().length + camera.folder("warning").list().length);
        assertEquals("Format memory card done",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_tv_1)).getText().toString());

        // Dropping the camera's connections must replace the dialog text with the disconnect
        // notice.
        camera.dropConnections();
        await("socket_connect_close");
        assertEquals("The camera is disconnected",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_tv_1)).getText().toString());
    }

    @Test
    public void cardSpaceIsReadUnderADecimalCommaAndAClosedScreenStopsListening() throws Exception {
        // Keeps the phone's locale so that the finally block can restore it, and later tests do
        // not run under German.
        Locale phone = Locale.getDefault();
        // German formats decimals with a comma. The 15.0G still expected checks that the space is
        // read and shown with a point.
        Locale.setDefault(Locale.GERMANY);
        try {
            connect();
            ActivityController<activity_TF_manager> controller = Robolectric.buildActivity(activity_TF_manager.class).setup();
            ListView sum = (ListView) controller.get().findViewById(R.id.sum);
            assertTrue(Host.runUntil(() -> value(sum, 0).equals("15.0G")));
            // Runs the screen through the end of its lifecycle. After destroy it must no longer be
            // registered with EventBus.
            controller.pause().stop().destroy();
            assertFalse(EventBus.getDefault().isRegistered(controller.get()));
        } finally {
            Locale.setDefault(phone);
        }
    }

    @Test
    public void firmwareBelow0018MayNotChangeTheCard() throws Exception {
        connect();
        // Overrides the firmware version saved in zzService with 0017, below the 0018 that card
        // changes need.
        RuntimeEnvironment.getApplication().getSharedPreferences("zzService", 0).edit().putString("hv", "0017").commit();
        activity_TF_manager screen = Robolectric.buildActivity(activity_TF_manager.class).setup().get();
        ((ListView) screen.findViewById(R.id.formate)).performItemClick(null, 0, 0);
        assertEquals("您固件版本过低", ShadowToast.getTextOfLatestToast());
        // Waits a while, then checks that the video files are still there, which proves no format
        // reached the camera.
        Host.runFor(300);
        assertTrue(camera.folder("video").list().length > 0);
    }
}
