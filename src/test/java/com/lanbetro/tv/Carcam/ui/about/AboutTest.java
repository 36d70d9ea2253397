/*
 * Drives the about screen against the cloud folder that StandInCloud serves, checking the app
 * update, the camera firmware download and the screens the about lists lead to. Each test starts
 * from Host.reset() with Wi-Fi set to HomeWifi and a new cloud that SampleData.cloud builds in a
 * temporary folder. tearDown resets Host again and closes the cloud. The helpers work as a pair:
 * tap clicks a list row, and next then takes the activity that click started and builds it. So a
 * test must tap before it calls next.
 */
package com.lanbetro.tv.Carcam.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import carcam.standin.Host;
import carcam.standin.HostRunner;
import carcam.standin.SampleData;
import carcam.standin.StandInCloud;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.ui.activity_splash;
import com.lanbetro.tv.Carcam.ui.offmap.OffMapActivity;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(HostRunner.class)
public class AboutTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shared by every test in the class. The firmware test closes it early so that the app reports
     * no internet connection.
     */
    private StandInCloud cloud;

    @Before
    public void setUp() throws Exception {
        // Resets Host before the cloud is created, so that state left by an earlier test cannot
        // reach this one.
        Host.reset();
        cloud = new StandInCloud(SampleData.cloud(tmp.newFolder("cloud")));
        Host.setWifi("HomeWifi");
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
        cloud.close();
    }

    /**
     * Clicks a row without a row view, passing the position as both the position and the id.
     */
    private static void tap(Activity screen, int list, int position) {
        ((ListView) screen.findViewById(list)).performItemClick(null, position, position);
    }

    /**
     * Takes the next intent the screen started and fails unless it targets the expected class. It
     * then builds that class from the same intent, so the intent's extras reach onCreate.
     * getNextStartedActivity removes the intent it returns, so each started screen can be taken
     * only once.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aNewerAppIsOfferedDownloadedAndInstalled() throws Exception {
        activity_about_mehome about = Robolectric.buildActivity(activity_about_mehome.class).setup().get();
        ListView versions = (ListView) about.findViewById(R.id.lv_version);
        // Row 0 shows the version of the app that is installed.
        assertEquals("1.0.0", ((TextView) versions.getAdapter().getView(0, null, versions)
                .findViewById(R.id.tv_version_about_mehome)).getText().toString());
        File apk = new File(Constant.SDPath.DOWNLOAD_APP_PATH);
        // Deletes any earlier APK, so that the length check further down can only pass after a
        // fresh download.
        apk.delete();
        tap(about, R.id.lv_version, 0);
        // The update offer comes up asynchronously, so the test polls until a dialog is showing
        // before it clicks that dialog's first button.
        assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_1).performClick();
        // A one-element array lets the lambda given to runUntil keep the intent it found.
        Intent[] install = new Intent[1];
        assertTrue(Host.runUntil(() -> (install[0] = shadowOf(about).getNextStartedActivity()) != null));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded file must be exactly as long as the APK in the cloud.
        assertEquals(cloud.folder("app/carcam.apk").length(), apk.length());

        // Setting the cloud version to the installed 1.0.0 leaves nothing newer to offer.
        Files.write(cloud.folder("app/version").toPath(), "1.0.0".getBytes("UTF-8"));
        // Clears earlier toasts, so that only a toast from the second tap can match.
        ShadowToast.reset();
        tap(about, R.id.lv_version, 0);
        assertTrue(Host.runUntil(() -> "The app is up to date".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void cameraFirmwareIsMarkedAndItsPackageDownloaded() throws Exception {
        activity_about_mehome about = Robolectric.buildActivity(activity_about_mehome.class).setup().get();
        // No camera model has been saved yet, so the firmware row refuses at once with a toast.
        tap(about, R.id.lv_version, 1);
        assertEquals("Connect to the camera at least once first", ShadowToast.getTextOfLatestToast());

        Files.write(cloud.folder("firmware/MC2.tar").toPath(), "MC2 package".getBytes("UTF-8"));
        Files.write(cloud.folder("firmware/MC2.version").toPath(), "0.0.1.9".getBytes("UTF-8"));
        // Saves model MC2 and hardware version 0018 in zzService, as if the camera had connected
        // once.
        RuntimeEnvironment.getApplication().getSharedPreferences("zzService", 0).edit().putString("md", "MC2")
                .putString("hv", "0018").commit();
        // Deletes the local MC2 package, so that the later size check proves a fresh download.
        new File(Constant.z_constant.MC2_sd_path).delete();
        // Builds a new about screen, because only a new screen reads the preferences saved above.
        about = Robolectric.buildActivity(activity_about_mehome.class).setup().get();
        ListView versions = (ListView) about.findViewById(R.id.lv_version);
        // Keeps the arrow's first drawable, so the test can wait until the arrow changes to mark
        // the newer firmware.
        Drawable plain = ((ImageView) versions.getAdapter().getView(1, null, versions).findViewById(R.id.right_arrow)).getDrawable();
        assertTrue(Host.runUntil(() -> ((ImageView) versions.getAdapter().getView(1, null, versions)
                .findViewById(R.id.right_arrow)).getDrawable() != plain));
        // The saved hardware version 0018 is shown as 0.0.1.8.
        assertEquals("0.0.1.8", ((TextView) versions.getAdapter().getView(1, null, versions)
                .findViewById(R.id.tv_version_about_mehome)).getText().toString());

        tap(about, R.id.lv_version, 1);
        activity_about_mehome_download_hw download = next(about, activity_about_mehome_download_hw.class);
        // The update button is enabled only after the download screen is ready, so the test waits
        // for it before clicking.
        assertTrue(Host.runUntil(() -> download.findViewById(R.id.update_system).isEnabled()));
        download.findViewById(R.id.update_system).performClick();
        PreferencesUtil prefs = new PreferencesUtil(download);
        // The package's MD5 is saved once the download has finished, so the test waits for it
        // before checking the saved version and the file size.
        assertTrue(Host.runUntil(() -> prefs.getString("key_MC2_md5", null) != null));
        assertEquals("0.0.1.9", prefs.getString("key_MC2_hardVersion", null));
        assertEquals(cloud.folder("firmware/MC2.tar").length(), new File(Constant.z_constant.MC2_sd_path).length());

        // Closing the cloud cuts the download screen off from the network.
        cloud.close();
        ShadowToast.reset();
        tap(about, R.id.lv_version, 1);
        next(about, activity_about_mehome_download_hw.class);
        assertTrue(Host.runUntil(() -> "No internet connection".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void languageMapsAndWebsiteScreensOpen() throws Exception {
        activity_about_mehome about = Robolectric.buildActivity(activity_about_mehome.class).setup().get();
        // Row 0 of the language list opens the language chooser, and row 1 in the chooser selects
        // zh-CN.
        tap(about, R.id.lv_language_change, 0);
        activity_language_choose language = next(about, activity_language_choose.class);
        tap(language, R.id.lv_choices, 1);
        assertEquals("zh-CN", PreferenceManager.getDefaultSharedPreferences(language).getString("set_locale", null));
        Intent restart = shadowOf(language).getNextStartedActivity();
        // The restart intent must clear the task, so that every screen is created again in the new
        // locale.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        activity_splash splash = Robolectric.buildActivity(activity_splash.class, restart).setup().get();
        assertEquals(Locale.CHINA, splash.getResources().getConfiguration().locale);
        // Made bindable before MainActivity is built, as other tests here also do.
        Host.bindableCommService();
        assertEquals(Locale.CHINA, Robolectric.buildActivity(MainActivity.class).setup().get().getResources().getConfiguration().locale);

        // Row 1 of the same list opens the offline map screen.
        tap(about, R.id.lv_language_change, 1);
        assertNotNull(next(about, OffMapActivity.class).findViewById(R.id.offmap_view));
        // Row 1 of the official data list opens the website screen, whose web view must have
        // loaded the vendor page.
        tap(about, R.id.lv_offical_data, 1);
        activity_offical_website site = next(about, activity_offical_website.class);
        assertEquals("http://www.vendor.example/", shadowOf((WebView) site.findViewById(R.id.wv)).getLastLoadedUrl());
    }
}
