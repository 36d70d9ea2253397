/*
 * Exercises the app's start-up downloads from the StandInCloud folder while on a home Wi-Fi: the
 * ad image, the device list with its pictures, the firmware package of the last known camera
 * model, and the report of camera details. Each test deletes its target file first, builds
 * MainActivity or runs services, then runs the Host until the effect appears, comparing files by
 * MD5 and preferences by value. The model, MAC and ROM code the app reads come from the zzService
 * preferences, written here directly as a connected camera would leave them.
 */
package com.lanbetro.tv.Carcam.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import carcam.standin.Host;
import carcam.standin.HostRunner;
import carcam.standin.SampleData;
import carcam.standin.StandInCamera;
import carcam.standin.StandInCloud;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.bean.DeviceInfo;
import com.lanbetro.tv.Carcam.common.bean.ZServiceMessage;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.PreferencesUtil;
import com.lanbetro.tv.Carcam.service.MeHomeService;
import com.lanbetro.tv.Carcam.ui.activity_ad;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import de.greenrobot.event.EventBus;

@RunWith(HostRunner.class)
public class CloudTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCloud cloud;
    private PreferencesUtil prefs;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        cloud = new StandInCloud(SampleData.cloud(tmp.newFolder("cloud")));
        prefs = new PreferencesUtil(RuntimeEnvironment.getApplication());
        Host.bindableCommService();
        // Not the camera's network; the last firmware test shows that on the camera's Wi-Fi no
        // firmware is fetched.
        Host.setWifi("HomeWifi");
    }

    @After
    public void tearDown() throws Exception {
        Host.reset();
        cloud.close();
    }

    private static String md5(File f) throws Exception {
        // Both sides are hashed the same way so the file contents, not just their lengths, are
        // compared.
        return StandInCamera.md5(Files.readAllBytes(f.toPath()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void adIsDownloadedThenShownAtTheNextStart() throws Exception {
        // The ad path is shared by every start of the app, so it is cleared before the first
        // start.
        final File ad = new File(Constant.SDPath.PATH_AD_IMAGE);
        ad.delete();
        File published = cloud.folder("ad.png");
        File unpublished = new File(tmp.getRoot(), "ad.png");
        // Moving the published image away means the first start finds no ad.
        assertTrue(published.renameTo(unpublished));
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.runFor(1500);
        // With no ad published, nothing is saved and no ad time is recorded.
        assertFalse(ad.exists());
        assertNull(prefs.getString("adtime", null));

        assertTrue(unpublished.renameTo(published));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Host.runUntil(ad::exists));
        // No partial file with the .tmp suffix may remain once the image is in place.
        assertFalse(new File(Constant.SDPath.PATH_AD_IMAGE + ".tmp").exists());
        // adtime holds the cloud file's last-modified time as a decimal string, and adimg the link
        // opened when the ad is tapped.
        assertEquals(String.valueOf(cloud.folder("ad.png").lastModified()), prefs.getString("adtime", null));
        assertEquals("http://www.vendor.example/", prefs.getString("adimg", null));

        // A third start, with the image now on disk, starts activity_ad.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent shown = shadowOf(next).getNextStartedActivity();
        assertEquals(activity_ad.class.getName(), shown.getComponent().getClassName());
        activity_ad screen = Robolectric.buildActivity(activity_ad.class, shown).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_ad)).getDrawable());
        // Tapping the image opens the stored link and closes the ad screen.
        screen.findViewById(R.id.iv_ad).performClick();
        assertEquals("http://www.vendor.example/", shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deviceListFillsTheDeviceTabWithDownloadedPictures() throws Exception {
        // The icon and the English help picture are stored under names built from the model.
        File icon = new File(Constant.CarRecordContant.CONFIG_ICONPATH + "MC6.png");
        File help = new File(Constant.CarRecordContant.CONFIG_ICONPATH + "MC6_en.png");
        icon.delete();
        help.delete();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.start(MeHomeService.class);
        // Waiting on equal lengths avoids reading a half-written file; the MD5 check then confirms
        // the content.
        assertTrue(Host.runUntil(() -> icon.length() == cloud.folder("devices/MC6.png").length()
                && help.length() == cloud.folder("devices/MC6_en.png").length()));
        assertEquals(md5(cloud.folder("devices/MC6.png")), md5(icon));
        // The first entry of the shared device list must be the one model the cloud lists.
        DeviceInfo mc6 = Constant.CarRecordContant.mDeviceData.get(0);
        assertEquals("MC6", mc6.getObjectName());
        assertEquals(help.getPath(), mc6.get_enhelp_local());
        assertNotNull(prefs.getString("GetHwList", null));

        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_device);
        // The pager fills after the downloads, so it is polled until it holds the single listed
        // device.
        assertTrue(Host.runUntil(() -> pager.getAdapter().getCount() == 1));
        assertNotNull(Constant.CarRecordContant.mAppVideoBean);
    }

    @Test
    public void firmwarePackageOfTheKnownModelIsDownloadedAtStart() throws Exception {
        // Sets the model the app reads to choose which firmware to fetch.
        RuntimeEnvironment.getApplication().getSharedPreferences("zzService", 0).edit().putString("md", "MC6").commit();
        File tar = new File(Constant.z_constant.HardFirmWare_SD_PATH_HEAD + "MC6.tar");
        tar.delete();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the md5 key, then requires it to match both the published tar and the saved
        // copy.
        assertTrue(Host.runUntil(() -> prefs.getString("key_MC6_md5", null) != null));
        assertEquals(md5(cloud.folder("firmware/MC6.tar")), prefs.getString("key_MC6_md5", null));
        assertEquals(md5(cloud.folder("firmware/MC6.tar")), md5(tar));
        // The stored version is dotted, unlike the four-digit code the camera itself reports.
        assertEquals("0.0.1.9", prefs.getString("key_MC6_hardVersion", null));
        assertEquals("MC6.tar", prefs.getString("key_MC6_romFileName", null));
        assertEquals("0", prefs.getString("key_MC6_mode", null));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
    }

    @Test
    public void unknownModelOrCameraWifiDownloadsNoFirmware() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("zzService", 0).edit().putString("md", "MC9").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.runFor(1500);
        assertNull(prefs.getString("key_MC9_md5", null));

        Host.setWifi("M-Carcam");
        RuntimeEnvironment.getApplication().getSharedPreferences("zzService", 0).edit().putString("md", "MC6").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        Host.runFor(1500);
        assertNull(prefs.getString("key_MC6_md5", null));
    }

    @Test
    public void cameraDetailsAreReportedForTheUser() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("zzService", 0).edit().putString("md", "MC6")
                .putString("mac", "00:11:22:33:44:55").putString("hv", "0018").commit();
        // Runs the started services so one is listening before the message is posted.
        Host.runStartedServices();
        ZServiceMessage message = new ZServiceMessage();
        message.setTelephone("13800000000");
        EventBus.getDefault().post(message);
        // The report file is named after the camera's MAC address.
        File report = cloud.folder("cameras/00:11:22:33:44:55.txt");
        assertTrue(Host.runUntil(report::exists));
        String text = new String(Files.readAllBytes(report.toPath()), "UTF-8");
        // The report carries md, hv and ut fields with the model, ROM code and phone number.
        assertTrue(text.contains("md=MC6") && text.contains("hv=0018") && text.contains("ut=13800000000"));
    }
}
