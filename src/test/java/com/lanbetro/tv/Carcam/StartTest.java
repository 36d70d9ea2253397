package com.lanbetro.tv.Carcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import carcam.standin.Host;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.ui.activity_splash;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;
import com.lanbetro.tv.Carcam.ui.tab.TabRecordDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import carcam.standin.HostRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.tab_rb_a, R.id.tab_rb_b, R.id.tab_rb_c, R.id.tab_rb_d}) {
            assertTrue(main.findViewById(id) instanceof RadioButton);
        }
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                shown = f;
            }
        }
        assertTrue(shown instanceof TabRecordDevice);
    }
}
