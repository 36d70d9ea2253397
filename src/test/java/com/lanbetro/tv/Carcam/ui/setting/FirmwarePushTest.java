/*
 * Pushes a downloaded MC6 firmware package from the phone to the camera through activity_hv_check.
 * downloaded() first writes the package file and the preference keys the screen reads.
 * openAndPush() then opens the screen and presses update. The tests cover a successful update, the
 * camera refusing a package of another model, and a package whose MD5 does not match or which is
 * missing.
 */
package com.lanbetro.tv.Carcam.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import carcam.standin.Host;
import carcam.standin.HostRunner;
import carcam.standin.StandInCamera;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.CameraTestBase;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(HostRunner.class)
public class FirmwarePushTest extends CameraTestBase {
    /**
     * Where the screen looks for the MC6 package.
     */
    private final File tar = new File(Constant.z_constant.HardFirmWare_SD_PATH_HEAD + "MC6.tar");

    /** The package the phone downloaded, as NewDownloadHVpackageLisnter keeps it. */
    private void downloaded(String md5) throws Exception {
        tar.getParentFile().mkdirs();
        Files.write(tar.toPath(), "MC6 firmware 0.0.1.9".getBytes("UTF-8"));
        PreferencesUtil prefs = new PreferencesUtil(RuntimeEnvironment.getApplication());
        prefs.setString("key_MC6_hardVersion", "0.0.1.9");
        // A null argument saves the file's real MD5. Any other value is saved as given, so a wrong
        // hash marks the package as damaged.
        prefs.setString("key_MC6_md5", md5 == null ? StandInCamera.md5(Files.readAllBytes(tar.toPath())) : md5);
        prefs.setString("key_MC6_romFileName", "MC6.tar");
        prefs.setString("key_MC6_mode", "0");
    }

    private activity_hv_check openAndPush() throws Exception {
        activity_hv_check screen = Robolectric.buildActivity(activity_hv_check.class).setup().get();
        // Lets the screen load the versions before update is pressed.
        Host.runFor(200);
        screen.findViewById(R.id.update_system).performClick();
        return screen;
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is still showing, then returns its message.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.dialog_login_tv_1)).getText().toString();
    }

    @Test
    public void theDownloadedPackageIsPushedAndTheCameraUpdates() throws Exception {
        connect();
        downloaded(null);
        activity_hv_check screen = openAndPush();
        assertEquals("Camera firmware: 0.0.1.8", ((TextView) screen.findViewById(R.id.now_version)).getText().toString());
        assertEquals("Latest firmware: 0.0.1.9", ((TextView) screen.findViewById(R.id.latest_version)).getText().toString());
        await("update_reply_code");
        // A reply code of 0 means the camera accepted the package. The camera's romversion then
        // becomes 0019, and the package is stored on the camera as firmware.tar.
        assertEquals(0, Constant.CarRecordContant.UpdateReplyCode);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sendupdate_ok));
        assertTrue(cameraSettings().contains("romversion = 0019"));
        assertTrue(cameraFile("firmware.tar").exists());
    }

    @Test
    public void theCameraRefusesAPackageOfAnotherModel() throws Exception {
        connect();
        downloaded(null);
        // Names a package of another model, which the camera must refuse with the model mismatch
        // message.
        new PreferencesUtil(RuntimeEnvironment.getApplication()).setString("key_MC6_romFileName", "MC1.tar");
        openAndPush();
        await("update_reply_code");
        assertEquals("升级包型号与当前机器型号不一致", dialogText());
        // After the refusal, the camera keeps romversion 0018.
        assertTrue(cameraSettings().contains("romversion = 0018"));
    }

    @Test
    public void aDamagedOrMissingPackageIsNotPushed() throws Exception {
        connect();
        // This hash does not match the file, so the screen reports damage and deletes the package.
        downloaded("0123456789abcdef0123456789abcdef");
        openAndPush();
        assertEquals("The firmware package is damaged; download it again", dialogText());
        assertFalse(tar.exists());

        // With the package deleted, a second push reports it missing, and nothing reaches the
        // camera.
        openAndPush();
        assertEquals("The firmware package is missing; download it first", dialogText());
        assertFalse(cameraFile("firmware.tar").exists());
    }
}
