/*
 * Tests the help button on the main screen. It opens Connect_Guid_Activity carrying the index of
 * the device shown, and the guide shows that device's help image. Devices come either from the
 * static Constant.CarRecordContant.mDeviceData list or from the cloud, which MeHomeService
 * downloads from. Host is reset and the ad image is deleted both before and after each test, so no
 * test sees another's state.
 */
package com.lanbetro.tv.Carcam.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import carcam.standin.Host;
import carcam.standin.HostRunner;
import carcam.standin.SampleData;
import carcam.standin.StandInCloud;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.bean.DeviceInfo;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.service.MeHomeService;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(HostRunner.class)
public class ConnectGuideTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    @After
    public void reset() throws Exception {
        Host.reset();
        new File(Constant.SDPath.PATH_AD_IMAGE).delete();
    }

    @Test
    public void helpOpensTheGuideOfTheDeviceShown() throws Exception {
        // Writes a real 8x8 PNG, so that the guide can decode it into a drawable.
        File help = tmp.newFile("MC6_en.png");
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new FileOutputStream(help));
        // A single device whose English and Chinese help paths both point at that PNG, placed in
        // the static device list the guide reads.
        DeviceInfo mc6 = new DeviceInfo();
        mc6.set_enhelp_local(help.getPath());
        mc6.set_cnhelp_local(help.getPath());
        Constant.CarRecordContant.mDeviceData = new ArrayList<DeviceInfo>();
        Constant.CarRecordContant.mDeviceData.add(mc6);
        Host.bindableCommService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.help_parent).performClick();
        Intent[] guide = new Intent[1];
        Host.runUntil(() -> (guide[0] = shadowOf(main.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Connect_Guid_Activity.class.getName(), guide[0].getComponent().getClassName());
        // The only device sits at index 0.
        assertEquals(0, guide[0].getIntExtra("currentIndex", -1));

        Connect_Guid_Activity screen = Robolectric.buildActivity(Connect_Guid_Activity.class, guide[0]).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_guide)).getDrawable());
        // The Wi-Fi button must open the system Wi-Fi settings.
        screen.findViewById(R.id.btn_wifi_settings).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // With no device list, the guide built from the same intent shows no image.
        Constant.CarRecordContant.mDeviceData = null;
        screen = Robolectric.buildActivity(Connect_Guid_Activity.class, guide[0]).setup().get();
        assertNull(((ImageView) screen.findViewById(R.id.iv_guide)).getDrawable());
    }

    @Test
    public void aSwipeToAnotherDeviceMovesTheDotAndTheHelpOpensItsGuide() throws Exception {
        // try-with-resources closes the cloud even when an assertion fails.
        try (StandInCloud cloud = new StandInCloud(SampleData.cloud(tmp.newFolder("cloud")))) {
            for (String suffix : new String[]{".png", "_cn.png", "_en.png"}) {
                // Copies the MC6 files under the name MC3, so the cloud lists a second device.
                Files.copy(cloud.folder("devices/MC6" + suffix).toPath(), cloud.folder("devices/MC3" + suffix).toPath());
                // Deletes any local MC3 copies, so that the wait below proves they were
                // downloaded.
                new File(Constant.CarRecordContant.CONFIG_ICONPATH + "MC3" + suffix).delete();
            }
            Host.bindableCommService();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Starts the service whose work must add MC3, its icon, a second page and a second
            // dot.
            Host.start(MeHomeService.class);
            ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_device);
            LinearLayout dots = (LinearLayout) main.findViewById(R.id.tipsBox);
            assertTrue(Host.runUntil(() -> new File(Constant.CarRecordContant.CONFIG_ICONPATH + "MC3.png").exists()
                    && pager.getAdapter().getCount() == 2 && dots.getChildCount() == 2));
            // Lets any remaining work from the service settle before the swipe.
            Host.runFor(300);

            // Moving to page 1 must move the selected dot from the first child to the second.
            pager.setCurrentItem(1);
            assertEquals(R.drawable.not_cur_sel, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
            assertEquals(R.drawable.cur_sel, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
            main.findViewById(R.id.help_parent).performClick();
            Intent[] guide = new Intent[1];
            // Each poll takes the next started intent and accepts it only if it opens the guide.
            assertTrue(Host.runUntil(() -> (guide[0] = shadowOf(main.getApplication()).getNextStartedActivity()) != null
                    && guide[0].getComponent().getClassName().equals(Connect_Guid_Activity.class.getName())));
            // The guide receives the index of the page that is showing.
            assertEquals(1, guide[0].getIntExtra("currentIndex", -1));
        }
    }
}
