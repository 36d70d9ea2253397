/*
 * Checks the camera settings screen against the connected camera. The screen must show the
 * camera's values on open, send each switch, spinner, seek bar and row to the camera, and open the
 * right sub-screens. It also marks newer firmware with a red dot, refuses list rows when the
 * firmware is below 0015, and shows a dialog when the camera is absent. Each test builds the
 * screen from an intent carrying an ssid extra.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import carcam.standin.Host;
import carcam.standin.HostRunner;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.CameraTestBase;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class MachineSettingTest extends CameraTestBase {

    /**
     * Opens the screen for the camera's quoted network name. The language container becomes
     * visible once the settings are shown, so open() waits for it.
     */
    private activity_machine_setting open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity_machine_setting.class)
                .putExtra("ssid", "\"M-Carcam\"");
        activity_machine_setting screen = Robolectric.buildActivity(activity_machine_setting.class, intent).setup().get();
        Host.runUntil(() -> screen.findViewById(R.id.container_language).getVisibility() == View.VISIBLE);
        return screen;
    }

    /**
     * Returns the last command in camera.received, read while holding a lock on that list.
     */
    private String lastCommand() {
        synchronized (camera.received) {
            return camera.received.get(camera.received.size() - 1);
        }
    }

    @Test
    public void settingsFollowTheCameraAndEachRowReachesIt() throws Exception {
        connect();
        activity_machine_setting screen = open();
        // The name row shows the network name without its quotes.
        assertEquals("M-Carcam", ((TextView) screen.findViewById(R.id.nameTv)).getText().toString());
        PreferencesUtil prefs = new PreferencesUtil(screen);
        // The camera's current values are reflected both in preferences and in the controls.
        assertEquals("1", prefs.getString("audiorecord", null));
        assertTrue(((CheckBox) screen.findViewById(R.id.switch_park_monitor)).isChecked());
        assertEquals(2, ((Spinner) screen.findViewById(R.id.spinner_interval)).getSelectedItemPosition());

        screen.findViewById(R.id.timeRl).performClick();
        // Tapping the time row must set the camera's clock and confirm with a toast.
        assertTrue(Host.runUntil(() -> camera.clock != null));
        assertEquals("Setting saved", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.resetGusRl).performClick();
        // The reset row must end with this command as the last one the camera received.
        assertTrue(Host.runUntil(() -> lastCommand().equals("CONFIG 28683")));

        screen.findViewById(R.id.switch_park_monitor).performClick();
        assertTrue(cameraSettingBecomes("enableparkingmonitor = 0"));
        ((Spinner) screen.findViewById(R.id.spinner_interval)).setSelection(4);
        // Selecting spinner position 4 must send the value 5 to the camera.
        assertTrue(Host.runUntil(() -> camera.received.contains("CONFIG 28691 5")));
        screen.findViewById(R.id.switch_xunfei).performClick();
        assertTrue(cameraSettingBecomes("xunfeivoicewakeup = 1"));

        ListView list = (ListView) screen.findViewById(R.id.lv);
        // Row 2 of the list holds the snapshot switch, whose new value goes to the camera and into
        // preferences.
        View snapshotRow = list.getAdapter().getView(2, null, list);
        snapshotRow.findViewById(R.id.setting_switch).performClick();
        assertTrue(cameraSettingBecomes("snapshot_associate_video = 0"));
        assertEquals("0", prefs.getString("snapshot_associate_video", null));
        SeekBar volume = (SeekBar) list.getAdapter().getView(1, null, list).findViewById(R.id.setting_seekbar);
        volume.setProgress(40);
        // setProgress alone does not send anything, so the test calls the listener's stop-tracking
        // callback by hand. A progress of 40 must then reach the camera as volume 8.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertTrue(cameraSettingBecomes("volume = 8"));

        // Row 0 opens the voice settings, and the name row opens the MAC screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(activity_machine_voice_setting.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.ssidRl).performClick();
        assertEquals(activity_mac.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerFirmwareShowsTheRedDotAndOpensTheFirmwareScreen() throws Exception {
        connect();
        new PreferencesUtil(RuntimeEnvironment.getApplication()).setString("key_MC6_hardVersion", "0.0.1.9");
        activity_machine_setting screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.new_hw_indicator).getVisibility());
        screen.check_version(null);
        assertEquals(activity_hv_check.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // With the same version saved as the camera's, there is no dot, and checking shows the
        // up-to-date toast.
        new PreferencesUtil(RuntimeEnvironment.getApplication()).setString("key_MC6_hardVersion", "0.0.1.8");
        screen = open();
        assertFalse(screen.findViewById(R.id.new_hw_indicator).getVisibility() == View.VISIBLE);
        screen.check_version(null);
        assertEquals("The firmware is up to date", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firmwareBelow0015MayNotUseTheListRows() throws Exception {
        connect();
        // Overrides the saved firmware version with 0014, below the 0015 the list rows need.
        RuntimeEnvironment.getApplication().getSharedPreferences("zzService", 0).edit().putString("hv", "0014").commit();
        activity_machine_setting screen = open();
        ListView list = (ListView) screen.findViewById(R.id.lv);
        // Row 3's switch must show the low-firmware dialog instead of sending anything.
        list.getAdapter().getView(3, null, list).findViewById(R.id.setting_switch).performClick();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_tv_1);
        assertEquals("固件版本过低", message.getText().toString());
        // Waits, then checks that the camera's audiorecord value is unchanged.
        Host.runFor(300);
        assertTrue(cameraSettings().contains("audiorecord = 1"));
    }

    @Test
    public void withoutTheCameraTheScreenSaysSo() throws Exception {
        // Without connect() and with the home network name, the screen shows its please-connect
        // dialog at once.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity_machine_setting.class)
                .putExtra("ssid", "HomeWifi");
        Robolectric.buildActivity(activity_machine_setting.class, intent).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_login_tv_1);
        assertEquals("Please connect to the camera", message.getText().toString());
    }
}
