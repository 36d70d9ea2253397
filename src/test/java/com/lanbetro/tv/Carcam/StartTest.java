/*
 * Checks the start-up path: after its delay the splash screen starts MainActivity and finishes,
 * and MainActivity built from that intent shows the four tab radio buttons with the device tab's
 * fragment visible. It then checks that once the activity is paused, stopped and destroyed,
 * neither it nor any of its fragments stays registered on the default EventBus. Host.reset after
 * each test clears the shared Host state.
 */
package com.lanbetro.tv.Carcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import carcam.standin.Host;
import carcam.standin.HostRunner;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.ui.activity_splash;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;
import com.lanbetro.tv.Carcam.ui.tab.TabRecordDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(HostRunner.class)
public class StartTest {

    @After
    public void reset() throws Exception {
        Host.reset();
    }

    @Test
    public void splashHandsOverToMainActivityOnTheDeviceTab() {
        Host.bindableCommService();
        ActivityController<activity_splash> splash = Robolectric.buildActivity(activity_splash.class).setup();
        // Runs everything the splash posted within 2.5 seconds, which must include its hand-over
        // to the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.tab_rb_a, R.id.tab_rb_b, R.id.tab_rb_c, R.id.tab_rb_d}) {
            assertTrue(main.findViewById(id) instanceof RadioButton);
        }
        // If several fragments were visible the last one would be kept, and the assertion requires
        // that one to be the device tab.
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                shown = f;
            }
        }
        assertTrue(shown instanceof TabRecordDevice);

        // closed, the screen and its tabs no longer listen to the app's events
        main.findViewById(R.id.tab_rb_c).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is copied before teardown because the fragments leave the manager when the
        // activity is destroyed.
        List<Object> listening = new ArrayList<Object>(main.getSupportFragmentManager().getFragments());
        listening.add(main);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = main.getComponentName();
        // The activity manager is made to report this activity as the top task while it is torn
        // down.
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        controller.pause().stop().destroy();
        for (Object o : listening) {
            assertFalse(EventBus.getDefault().isRegistered(o));
        }
    }
}
