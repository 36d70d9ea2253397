/*
 * Checks when VideoInfo.DownloadFile starts, using one entry placed in the shared mVideoInfo list.
 * A local file already as long as the listed size finishes at once, a partial .tmp file resumes
 * and can then be paused, and a download that fails ends paused with an isNotRunning event. Only
 * the failure test registers this class on the EventBus, and onEvent latches stopped for the Host
 * to poll.
 */
package com.lanbetro.tv.Carcam.common.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import carcam.standin.Host;
import carcam.standin.HostRunner;

import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

@RunWith(HostRunner.class)
public class VideoInfoTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * volatile so a value set by the posting thread is seen by the polling lambda.
     */
    private volatile boolean stopped;

    @After
    public void reset() throws Exception {
        Host.reset();
    }

    public void onEvent(BusEvent event) {
        // The |= keeps stopped true once the event has been seen, whatever arrives later.
        stopped |= event.getText().equals("isNotRunning");
    }

    private VideoInfo video(File local, long size) {
        VideoInfo v = new VideoInfo();
        // The remote name points at a loopback host, so only local state decides the first test
        // and the third sees the download fail.
        v.setfilename("http://127.0.0.9/none.MP4");
        v.setstrLocalPath(local.getPath());
        v.setSize(size);
        // Replacing the shared list with just this entry makes index 0 in DownloadFile and
        // PauseDown refer to it.
        Constant.CarRecordContant.mVideoInfo = new ArrayList<VideoInfo>();
        Constant.CarRecordContant.mVideoInfo.add(v);
        return v;
    }

    @Test
    public void aDownloadStartsOnlyWhenTheFileIsNotComplete() throws Exception {
        File local = tmp.newFile("a.MP4");
        // 10 bytes on disk against a listed size of 10 make the file complete, so no download
        // runs.
        Files.write(local.toPath(), new byte[10]);
        VideoInfo complete = video(local, 10);
        complete.DownloadFile(RuntimeEnvironment.getApplication(), 0);
        assertEquals(VideoInfo.STATE_FINISH, complete.getstate());
        assertFalse(complete.isRunning);

        File partial = new File(tmp.getRoot(), "b.MP4");
        // Only a 4-byte .tmp file sits beside the target path; the entry still counts as present
        // locally and the download resumes.
        Files.write(new File(partial.getPath() + ".tmp").toPath(), new byte[4]);
        VideoInfo paused = video(partial, 10);
        paused.DownloadFile(RuntimeEnvironment.getApplication(), 0);
        assertTrue(paused.isRunning);
        assertEquals(VideoInfo.STATE_PROGRES, paused.getstate());
        assertTrue(paused.getbExistLocal());
        paused.PauseDown(0);
        assertFalse(paused.isRunning);
        assertEquals(VideoInfo.STATE_PAUSE, paused.getstate());
    }

    @Test
    public void aFailedDownloadIsPausedAndSaysSo() throws Exception {
        EventBus.getDefault().register(this);
        VideoInfo gone = video(new File(tmp.getRoot(), "c.MP4"), 10);
        gone.DownloadFile(RuntimeEnvironment.getApplication(), 0);
        assertTrue(gone.isRunning);
        // Runs until the failure event arrives instead of waiting a fixed time.
        assertTrue(Host.runUntil(() -> stopped));
        assertFalse(gone.isRunning);
        assertEquals(VideoInfo.STATE_PAUSE, gone.getstate());
    }
}
