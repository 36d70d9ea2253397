package com.lanbetro.tv.Carcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import carcam.standin.Host;
import carcam.standin.SampleData;
import carcam.standin.StandInCamera;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.service.MeHomeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** A test against the stand-in camera, with the events the app posts. */
public abstract class CameraTestBase {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected StandInCamera camera;
    protected final List<BusEvent> events = new ArrayList<BusEvent>();

    public void onEvent(BusEvent event) {
        synchronized (events) {
            events.add(event);
        }
    }

    @Before
    public void startCamera() throws Exception {
        Host.reset();
        camera = new StandInCamera(SampleData.camera(tmp.newFolder("camera")));
        EventBus.getDefault().register(this);
        Host.bindableCommService();
    }

    @After
    public void stopCamera() throws Exception {
        Host.reset();
        camera.close();
    }

    /** Runs the app until it has posted the event with this text, and gives it. */
    protected BusEvent await(String text) throws InterruptedException {
        BusEvent[] found = new BusEvent[1];
        Host.runUntil(() -> {
            synchronized (events) {
                for (BusEvent e : events) {
                    if (e.getText().equalsIgnoreCase(text)) {
                        events.remove(e);
                        found[0] = e;
                        return true;
                    }
                }
                return false;
            }
        });
        if (found[0] == null) {
            throw new AssertionError("no " + text);
        }
        return found[0];
    }

    /** Joins the camera's Wi-Fi through the app's own service and waits for the camera's answer. */
    protected TCPCommService connect() throws InterruptedException {
        TCPCommService service = Host.bindableCommService();
        Host.start(MeHomeService.class);
        Host.setWifi("M-Carcam");
        await("got_sys_info");
        return service;
    }

    /** The camera's settings file as text. */
    protected String cameraSettings() throws Exception {
        return new String(Files.readAllBytes(camera.folder("settings.ini").toPath()), "UTF-8");
    }

    /** Runs the app until the camera's settings file holds this line. */
    protected boolean cameraSettingBecomes(String line) throws InterruptedException {
        return Host.runUntil(() -> {
            try {
                return cameraSettings().contains(line);
            } catch (Exception e) {
                return false;
            }
        });
    }

    protected File cameraFile(String path) {
        return new File(camera.folder(""), path);
    }

    /**
     * A player as a phone runs it: its manifest orientation applied, its title bar tapped for full
     * screen and the phone turned to landscape. The same screen stays, shows the picture and each
     * given view, and a double tap on the picture asks for portrait again.
     */
    protected static void assertFullScreenTurnsBack(ActivityController<? extends Activity> controller, int picture,
            int... shown) throws Exception {
        Activity player = controller.get();
        player.setRequestedOrientation(player.getPackageManager()
                .getActivityInfo(player.getComponentName(), 0).screenOrientation);
        player.findViewById(R.id.rescan).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(player, controller.get());
        View view = player.findViewById(picture);
        assertTrue(view.isShown());
        for (int id : shown) {
            assertTrue(player.findViewById(id).isShown());
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_UP}) {
            player.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f,
                    at[1] + view.getHeight() / 2f, 0));
        }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }
}
