package com.lanbetro.tv.Carcam.framework.net.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import carcam.standin.Host;
import carcam.standin.SampleData;
import carcam.standin.StandInCamera;

import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.service.MeHomeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class CameraLinkTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private final List<BusEvent> events = new ArrayList<BusEvent>();

    public void onEvent(BusEvent event) {
        synchronized (events) {
            events.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        Host.reset();
        camera = new StandInCamera(SampleData.camera(tmp.newFolder("camera")));
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        camera.close();
    }

    private BusEvent await(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Host.runStartedServices();
            synchronized (events) {
                for (BusEvent e : events) {
                    if (e.getText().equalsIgnoreCase(text)) {
                        shadowOf(Looper.getMainLooper()).idle();
                        return e;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + text + " in " + events.size() + " events");
    }

    @Test
    public void joiningTheCameraWifiConnectsLearnsTheCameraAndLosingItCloses() throws Exception {
        Robolectric.buildService(MeHomeService.class).create();
        Host.setWifi("M-Carcam");
        assertTrue(Constant.CarRecordContant.bConnected);

        BusEvent info = await("got_sys_info");
        assertEquals("MC6", info.getModel());
        assertEquals("00:11:22:33:44:55", info.getServermac());
        assertEquals("0018", info.getRomversion());
        assertTrue(Constant.CarRecordContant.bTCPCommSocketConnected);
        assertTrue(TCPCommService.isTcpCommRunning());
        SharedPreferences zz = RuntimeEnvironment.getApplication().getSharedPreferences("zzService", 0);
        assertEquals("MC6", zz.getString("md", null));
        assertEquals("0018", zz.getString("hv", null));

        camera.dropConnections();
        await("socket_connect_close");
        assertFalse(Constant.CarRecordContant.bTCPCommSocketConnected);
    }
}
