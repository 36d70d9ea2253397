/*
 * Checks two camera sub-screens. The resolution screen refuses a choice while disconnected. Once
 * connected, it sends the choice to the camera, keeps it in preferences and ticks the row. The MAC
 * screen shows the camera's Wi-Fi name and address.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import carcam.standin.Host;
import carcam.standin.HostRunner;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.CameraTestBase;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class CameraSubScreensTest extends CameraTestBase {

    @Test
    public void aChoiceIsSentToTheCameraAndKept() throws Exception {
        activity_resolution screen = Robolectric.buildActivity(activity_resolution.class).setup().get();
        // Lets the screen finish starting before the first click.
        Host.runFor(200);
        ListView list = (ListView) screen.findViewById(R.id.lv_choices);
        list.performItemClick(null, 0, 0);
        assertEquals("Please connect to the camera", ShadowToast.getTextOfLatestToast());

        connect();
        // The same list is clicked again after connect(), without rebuilding the screen.
        list.performItemClick(null, 0, 0);
        await("setfunc_resolution_reply");
        assertTrue(cameraSettings().contains("res_mode = 0"));
        assertEquals("0", new PreferencesUtil(screen).getString("res_mode", null));
        // The chosen row now shows a tick in its value view.
        assertEquals("✓", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.tv_version_about_mehome)).getText().toString());
    }

    @Test
    public void macScreenShowsTheCameraAndItsNetwork() throws Exception {
        connect();
        activity_mac screen = Robolectric.buildActivity(activity_mac.class).setup().get();
        assertEquals("Wi-Fi name: M-Carcam", ((TextView) screen.findViewById(R.id.tv_mac_ssid)).getText().toString());
        assertEquals("Camera address: 00:11:22:33:44:55",
                ((TextView) screen.findViewById(R.id.tv_mac_address)).getText().toString());
    }
}
