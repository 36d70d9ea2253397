/*
 * Drives the app's camera link end to end against StandInCamera, using CameraTestBase to capture
 * EventBus events and await them by text. Joining the camera's Wi-Fi makes MeHomeService connect
 * TCPCommService, which posts got_sys_info and stores the model, MAC and ROM code in the zzService
 * preferences; leaving the network posts socket_connect_close and clears the connection flags.
 * Each command is checked by its boolean return, by the reply event that follows and by the files
 * or settings it changes on the camera. The last test feeds reply lines straight to parseReply.
 */
package com.lanbetro.tv.Carcam.framework.net.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;

import carcam.standin.Host;
import carcam.standin.HostRunner;
import carcam.standin.StandInCamera;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.CameraTestBase;
import com.lanbetro.tv.Carcam.broadcast.NetReceiver;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.service.MeHomeService;
import com.lanbetro.tv.Carcam.ui.tab.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import de.greenrobot.event.EventBus;

@RunWith(HostRunner.class)
public class CameraLinkTest extends CameraTestBase {

    @Test
    public void joiningTheCameraWifiConnectsLearnsTheCameraAndLeavingItCloses() throws Exception {
        Host.start(MeHomeService.class);
        Host.setWifi("M-Carcam");
        // The connected flag and network type are set as soon as the Wi-Fi changes, before the
        // camera answers.
        assertTrue(Constant.CarRecordContant.bConnected);
        assertEquals("WIFI", MeHomeService.strNet);

        BusEvent info = await("got_sys_info");
        assertEquals("MC6", info.getModel());
        assertEquals("00:11:22:33:44:55", info.getServermac());
        assertEquals("0018", info.getRomversion());
        assertTrue(Constant.CarRecordContant.bTCPCommSocketConnected);
        assertTrue(TCPCommService.isTcpCommRunning());
        assertEquals("MC6", TCPCommService.ProductModel);
        SharedPreferences zz = RuntimeEnvironment.getApplication().getSharedPreferences("zzService", 0);
        assertEquals("MC6", zz.getString("md", null));
        assertEquals("00:11:22:33:44:55", zz.getString("mac", null));
        assertEquals("0018", zz.getString("hv", null));

        // A null Wi-Fi means no network, which the service reports as "NULL".
        Host.setWifi(null);
        await("socket_connect_close");
        assertFalse(Constant.CarRecordContant.bConnected);
        assertFalse(Constant.CarRecordContant.bTCPCommSocketConnected);
        assertEquals("NULL", MeHomeService.strNet);

        // A service created and destroyed directly must unregister from the EventBus and remove
        // itself from NetReceiver.ehList.
        MeHomeService ended = Robolectric.buildService(MeHomeService.class).create().destroy().get();
        assertFalse(EventBus.getDefault().isRegistered(ended));
        assertFalse(NetReceiver.ehList.contains(ended));
    }

    @Test
    public void losingTheSocketIsReportedAndCommandsAreNoLongerSent() throws Exception {
        TCPCommService service = connect();
        camera.dropConnections();
        await("socket_connect_close");
        assertFalse(Constant.CarRecordContant.bTCPCommSocketConnected);
        // Once the link is gone, sends return false.
        assertFalse(service.SendSDOpToCarcam(32775));
        assertFalse(service.DeleteCarcamMediaFile(null, 0));
    }

    @Test
    public void deviceTabShowsTheCameraOnlineThenOffline() throws Exception {
        // The service is made bindable before the activity is built.
        Host.bindableCommService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.setWifi("M-Carcam");
        await("got_sys_info");
        assertEquals("Online", ((TextView) main.findViewById(R.id.isonline)).getText().toString());
        assertEquals("M-Carcam", ((TextView) main.findViewById(R.id.device_ssid)).getText().toString());

        Host.setWifi(null);
        await("socket_connect_close");
        assertEquals("Offline", ((TextView) main.findViewById(R.id.isonline)).getText().toString());
    }

    @Test
    public void eachCommandReachesTheCameraAndItsReplyIsPosted() throws Exception {
        TCPCommService service = connect();

        // The numeric codes are sent as given and matched only by the reply event that follows;
        // the third reply's value is 2, unlike the others' 1.
        assertTrue(service.SendConfigToCarcam(28679, 0));
        assertEquals(1, await("setfunc_audiorecord_reply").getCommandreply());
        assertTrue(service.SendConfigToCarcam(28943, 1));
        assertEquals(1, await("setfunc_xunfei_reply").getCommandreply());
        assertTrue(service.SendConfigToCarcam(28695, 1));
        assertEquals(2, await("setfunc_reply").getCommandreply());
        assertTrue(service.SendVolumeSetToCarcam(7));
        assertEquals(1, await("setfunc_playvolume_reply").getCommandreply());
        // The camera's settings now hold the audio-record value 0 and volume 7 sent above.
        String ini = cameraSettings();
        assertTrue(ini.contains("audiorecord = 0") && ini.contains("volume = 7"));

        assertTrue(service.SendSDOpToCarcam(32777));
        BusEvent files = await("get_file_info_reply");
        // The common video size reported is the sum of both sample clips' lengths.
        assertEquals(new File(camera.folder("video"), "20261216101500_60.MP4").length()
                + new File(camera.folder("video"), "20261216103000_45.MP4").length(), files.getCommonvideosize());
        assertTrue(service.SendSDOpToCarcam(32775));
        BusEvent sd = await("get_sd_info_reply");
        // Total space is fixed by the sample camera, and free space must be below it.
        assertEquals(16106127360L, sd.getTotalspace());
        assertTrue(sd.getFreespace() < sd.getTotalspace());

        assertTrue(service.DeleteCarcamMediaFile("G20261216102000.JPG", 0));
        assertEquals(1, await("delete_carcam_alarm_img_reply").getCommandreply());
        assertFalse(new File(camera.folder("img"), "G20261216102000.JPG").exists());
        assertTrue(service.SendConfigToCarcam(32789));
        await("delete_all_common_video");
        assertEquals(0, camera.folder("video").list().length);

        // Time sync and a snapshot event go before the format command, and the camera must then
        // have received a SNAPSHOT and a 14-character clock.
        assertTrue(service.updateSystimetoCarcam());
        EventBus.getDefault().post(new BusEvent("NotifyCarcamSnapshot"));
        assertTrue(service.SendSDOpToCarcam(32783));
        assertEquals(1, await("format_sd_card_reply").getCommandreply());
        assertTrue(camera.received.contains("SNAPSHOT"));
        assertEquals(14, camera.clock.length());
    }

    @Test
    public void firmwarePushIsJudgedByTheCamera() throws Exception {
        TCPCommService service = connect();
        File tar = tmp.newFile("MC6.tar");
        Files.write(tar.toPath(), "new firmware".getBytes("UTF-8"));

        // For an existing file the call returns 12 whatever its MD5 or name; the camera's verdict
        // arrives later in UpdateReplyCode: 0 for the right MD5, 2 for a wrong one, 11 for another
        // model's file.
        assertEquals(12, service.SendUpdateRomToCarcam("MC6.tar", tar.getPath(), md5Of(tar), "0019", 0));
        await("update_reply_code");
        assertEquals(0, Constant.CarRecordContant.UpdateReplyCode);
        assertEquals(12, service.SendUpdateRomToCarcam("MC6.tar", tar.getPath(), "00ff", "0019", 0));
        await("update_reply_code");
        assertEquals(2, Constant.CarRecordContant.UpdateReplyCode);
        assertEquals(12, service.SendUpdateRomToCarcam("MC1.tar", tar.getPath(), md5Of(tar), "0019", 0));
        await("update_reply_code");
        assertEquals(11, Constant.CarRecordContant.UpdateReplyCode);
        // A path with no file returns -1 at once and awaits no reply.
        assertEquals(-1, service.SendUpdateRomToCarcam("MC6.tar", new File(tmp.getRoot(), "none").getPath(), "00ff", "0019", 0));
    }

    private static String md5Of(File f) throws Exception {
        return StandInCamera.md5(Files.readAllBytes(f.toPath()));
    }

    @Test
    public void replyLinesBecomeEventsWithTheirFields() {
        // The first word becomes the event text; key=value words fill fields split at the first
        // '=', so the model keeps M=C, a non-numeric number stays 0, and a word with no '=' is
        // ignored.
        BusEvent e = TCPCommService.parseReply("get_sd_info_reply totalspace=100 freespace=x junk model=M=C");
        assertEquals("get_sd_info_reply", e.getText());
        assertEquals(100, e.getTotalspace());
        assertEquals(0, e.getFreespace());
        assertEquals("M=C", e.getModel());
        // A blank line gives null rather than an event.
        assertNull(TCPCommService.parseReply("   "));
    }
}
