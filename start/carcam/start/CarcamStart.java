package carcam.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import carcam.standin.Host;
import carcam.standin.HostRunner;
import carcam.standin.SampleData;
import carcam.standin.StandInCamera;
import carcam.standin.StandInCloud;

import com.lanbetro.tv.Carcam.ui.activity_splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs Carcam in its host, Robolectric, as a phone would: starts the stand-in camera and cloud,
 * opens the launcher screen, joins the camera's Wi-Fi, and prints the screen that is up (its
 * activity, tab and visible texts) and writes a picture of it to target/carcam-start.png.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CarcamStart {

    @Test
    public void start() throws Exception {
        File work = new File("target/start");
        try (StandInCamera camera = new StandInCamera(SampleData.camera(new File(work, "camera")));
             StandInCloud cloud = new StandInCloud(SampleData.cloud(new File(work, "cloud")))) {
            Host.bindableCommService();
            Activity splash = Robolectric.buildActivity(activity_splash.class).setup().get();
            // 2.5 seconds of thread and looper time for the splash to start its next screen. The
            // class built next is taken from the recorded intent instead of being fixed here.
            run(2500);
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Robolectric only records startService calls, so the host runs them here and again
            // after each step below.
            Host.runStartedServices();
            Host.setWifi("M-Carcam");
            // Twenty steps of 100 ms, about two seconds, for the Wi-Fi join to reach the camera
            // and the screen to update.
            for (int i = 0; i < 20; i++) {
                run(100);
                Host.runStartedServices();
            }
            report(screen);
        }
    }

    /** Lets the app's threads and its main looper run for about ms milliseconds. */
    private static void run(long ms) throws InterruptedException {
        // Advances in 50 ms steps. A real sleep lets background threads work, then the main looper
        // runs what fell due in that span. ms is rounded up to whole steps, so 120 runs three
        // steps, 150 ms.
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void report(Activity screen) throws Exception {
        System.out.println("== Carcam is showing " + screen.getClass().getName());
        if (screen instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                // Only fragments that are visible now are printed, which names the open tab.
                if (f.isVisible()) {
                    System.out.println("tab: " + f.getClass().getSimpleName());
                }
            }
        }
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        visibleTexts(root, texts);
        System.out.println("texts: " + texts);
        // The decor view must already be laid out, since a zero width or height makes createBitmap
        // throw. With the w360dp-h640dp-xhdpi qualifiers the screen is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/carcam-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static void visibleTexts(View v, List<String> texts) {
        // isShown also checks the parents, so a hidden view cuts off its whole subtree. Texts are
        // collected depth first in child order, and empty texts are skipped.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                visibleTexts(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
