package com.lanbetro.tv.Carcam.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import carcam.standin.Host;
import carcam.standin.HostRunner;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.CameraTestBase;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.activity_connect_auth_identycode;
import com.lanbetro.tv.Carcam.ui.setting.activity_machine_setting;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import de.greenrobot.event.EventBus;

@RunWith(HostRunner.class)
public class LiveViewTest extends CameraTestBase {

    /**
     * Kept so that the first test can check which tab MainActivity shows after the player closes.
     */
    private MainActivity main;

    /**
     * Connects before clicking the online button. The recorded intent is then replayed into a new
     * IjkVideoActivity, because Robolectric records starts without running them.
     */
    private ActivityController<IjkVideoActivity> openFromDeviceTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        connect();
        main.findViewById(R.id.isonline).performClick();
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(IjkVideoActivity.class.getName(), live.getComponent().getClassName());
        return Robolectric.buildActivity(IjkVideoActivity.class, live).setup();
    }

    @Test
    public void devicePageOpensTheLiveViewAndItsButtonsReachTheCamera() throws Exception {
        IjkVideoActivity player = openFromDeviceTab().get();
        assertTrue(Host.runUntil(() -> camera.received.contains("GET /livesubstream.h264")));
        // Waits until the camera's settings file is stored locally and the resolution label reads
        // 1080P.
        assertTrue(Host.runUntil(() -> new File(Constant.SDPath.PATH_SYSTEM_INI).exists()
                && "1080P".equals(((TextView) player.findViewById(R.id.tv_resolution)).getText().toString())));

        // The sound button must turn audio recording off on the camera, which shows up as
        // audiorecord = 0 in its settings.
        player.findViewById(R.id.no_voiceRl).performClick();
        assertTrue(cameraSettingBecomes("audiorecord = 0"));
        player.findViewById(R.id.snapShot).performClick();
        assertTrue(Host.runUntil(() -> camera.received.contains("SNAPSHOT")));

        player.findViewById(R.id.setting).performClick();
        Intent settings = shadowOf(player).getNextStartedActivity();
        assertEquals(activity_machine_setting.class.getName(), settings.getComponent().getClassName());
        // The ssid extra may hold quotes around the name, so they are removed before comparing.
        assertEquals("M-Carcam", settings.getExtras().getString("ssid").replace("\"", ""));

        // After the tofind event, the record button must have closed the player and switched
        // MainActivity to its tab_rb_c tab.
        player.findViewById(R.id.videoRecord).performClick();
        await("tofind");
        assertTrue(player.isFinishing());
        assertTrue(((RadioButton) main.findViewById(R.id.tab_rb_c)).isChecked());
    }

    @Test
    public void theSpinnerGoesOnceTheStreamArrivesAfterTheWindowGetsFocus() throws Exception {
        ActivityController<IjkVideoActivity> controller = openFromDeviceTab();
        IjkVideoActivity player = controller.get();
        assertTrue(Host.runUntil(() -> camera.received.contains("GET /livesubstream.h264")
                && "1080P".equals(((TextView) player.findViewById(R.id.tv_resolution)).getText().toString())));
        // Focus is given only after the stream was requested and the resolution shown; the spinner
        // must then disappear.
        controller.windowFocusChanged(true);
        assertTrue(Host.runUntil(() -> !player.findViewById(R.id.progress).isShown()));
    }

    @Test
    public void fullScreenShowsThePictureAndItsControlsAndADoubleTapTurnsBack() throws Exception {
        // Uses the inherited helper, passing the ids of the video view and the full-screen
        // control.
        assertFullScreenTurnsBack(openFromDeviceTab(), R.id.video_view, R.id.full_screenRl);
    }

    @Test
    public void aGivenVideoIsPlayedInsteadOfTheLiveStream() throws Exception {
        connect();
        // The videourl extra names a recording on the camera's server. The player must request
        // that file and never the live substream.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IjkVideoActivity.class)
                .putExtra("videourl", Constant.Url.SERVER_URL + "video/20261216101500_60.MP4");
        Robolectric.buildActivity(IjkVideoActivity.class, intent).setup();
        assertTrue(Host.runUntil(() -> camera.received.contains("GET /video/20261216101500_60.MP4")));
        assertFalse(camera.received.contains("GET /livesubstream.h264"));
    }

    @Test
    public void theSoundButtonWaitsForTheCameraLinkAndAClosedPlayerStopsListening() throws Exception {
        connect();
        Application app = RuntimeEnvironment.getApplication();
        // Makes binding to TCPCommService fail, so the player has no camera link when the sound
        // button is pressed.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, TCPCommService.class));
        ActivityController<IjkVideoActivity> controller = Robolectric.buildActivity(IjkVideoActivity.class).setup();
        controller.get().findViewById(R.id.no_voiceRl).performClick();
        // After 200 ms the setting must still be audiorecord = 1, meaning nothing was sent without
        // the link.
        Host.runFor(200);
        assertTrue(cameraSettings().contains("audiorecord = 1"));
        // The full teardown must unregister the player from the default EventBus.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(controller.get()));
    }

    @Test
    public void connectionVerificationAsksForTheCameraCode() throws Exception {
        String settings = cameraSettings().replace("connectauth = 0", "connectauth = 1");
        java.nio.file.Files.write(cameraFile("settings.ini").toPath(), settings.getBytes("UTF-8"));
        connect();
        PreferencesUtil prefs = new PreferencesUtil(RuntimeEnvironment.getApplication());
        assertTrue(prefs.getBoolean("Identi_Code_Need", false));

        ActivityController<IjkVideoActivity> player = Robolectric.buildActivity(IjkVideoActivity.class).setup();
        // The player must ask for the code screen, and its intent is replayed into that screen.
        Intent ask = shadowOf(player.get()).getNextStartedActivity();
        assertEquals(activity_connect_auth_identycode.class.getName(), ask.getComponent().getClassName());
        activity_connect_auth_identycode screen = Robolectric.buildActivity(activity_connect_auth_identycode.class, ask).setup().get();
        Host.runFor(200);
        ((TextView) screen.findViewById(R.id.et_identify_code)).setText("9999");
        screen.findViewById(R.id.btn_identify_code).performClick();
        await("identify_code_reply");
        assertFalse(screen.isFinishing());
        ((TextView) screen.findViewById(R.id.et_identify_code)).setText("1234");
        screen.findViewById(R.id.btn_identify_code).performClick();
        await("identify_code_reply");
        assertTrue(screen.isFinishing());
        assertFalse(prefs.getBoolean("Identi_Code_Need", true));
    }
}
