/*
 * Runs on its own thread once started. The constructor takes both name lists from the map; run
 * then downloads photos first and videos second, telling the album helper about each saved file
 * before posting its progress. A failed name is counted, not retried, and the final note carries
 * that count.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import android.util.Log;

import com.lanbetro.tv.Carcam.common.bean.NoteAlbum;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.presenter.model.IAlbumDataHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import de.greenrobot.event.EventBus;

/*
 * Sync from a camera with the old firmware: downloads the photos ("fileNameList") and videos
 * ("mp4FileNameList") that the phone does not have yet from the camera's root, records them in
 * the album database, and posts the progress ("refresh_Downloading", "downloading_mp4") and the
 * end ("complete") as NoteAlbum.
 */
public class thread_sync_machine_picture_enchancer extends Thread {
	private final String TAG = "thread_sync_machine_picture_enchancer";
	private final List<String> images;
	private final List<String> videos;
	private final IAlbumDataHelper adh;

	@SuppressWarnings("unchecked")
	public thread_sync_machine_picture_enchancer(HashMap<String, Object> map, IAlbumDataHelper amdh) {
		// A missing list becomes empty. Both lists are copied and sorted, so the download order is
		// alphabetical whatever order the map held.
		images = sorted((Collection<String>) map.get("fileNameList"));
		videos = sorted((Collection<String>) map.get("mp4FileNameList"));
		adh = amdh;
	}

	private static List<String> sorted(Collection<String> names) {
		List<String> list = names == null ? new ArrayList<String>() : new ArrayList<String>(names);
		Collections.sort(list);
		return list;
	}

	@Override
	public void run() {
		// The total counts every name, including names skipped below as already present: 3 photos
		// and 2 videos give 5 even when 4 are on the phone.
		int sum = images.size() + videos.size();
		int failed = 0;
		for (int i = 0; i < images.size(); i++) {
			String name = images.get(i);
			// Photos are skipped only by the album record, so a file already in the folder but not
			// recorded is downloaded again and overwritten.
			if (adh.ImageExistOnRecord(name)) {
				continue;
			}
			File target = new File(Constant.SDPath.PATH_SYSTEM_IMG, name);
			if (download(Constant.Url.SERVER_URL + name, target)) {
				// Recorded only after a complete copy, so a failed name is tried again on the next
				// sync.
				adh.recordImageDownloaded(name);
				adh.insertOneImage(target.getAbsolutePath(), StringUtil.getDateFromImagePath(name));
				post("refresh_Downloading", name, i + 1, sum);
			} else {
				failed++;
			}
		}
		for (int i = 0; i < videos.size(); i++) {
			String name = videos.get(i);
			File target = new File(Constant.z_constant.Mp4_New_Gesture_path, name);
			if (adh.ifMp4ExistInDataBaseByName(name) || target.exists()) {
				continue;
			}
			if (download(Constant.Url.SERVER_URL + name, target)) {
				adh.insertOneGesture(target.getAbsolutePath(), null, StringUtil.getDateFromMp4Path(name));
				// The index is the position in this list, and the video loop restarts it at 1:
				// with 3 photos and 2 videos, the second video posts 2 of 5.
				post("downloading_mp4", name, i + 1, sum);
			} else {
				failed++;
			}
		}
		// Posted even when nothing was new or every download failed; its index stays 0 and it has
		// no file name.
		NoteAlbum done = new NoteAlbum("complete");
		done.setSum(sum);
		done.setDownloadFailCount(failed);
		EventBus.getDefault().post(done);
	}

	private void post(String tag, String name, int index, int sum) {
		NoteAlbum note = new NoteAlbum(tag);
		note.setDownloadFileName(name);
		note.setIndex(index);
		note.setSum(sum);
		EventBus.getDefault().post(note);
	}

	/** Copies the address to the file; a failed copy leaves no file. */
	private boolean download(String address, File target) {
		// FileOutputStream fails when the folder is missing, so the folder is created first.
		target.getParentFile().mkdirs();
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(address).openConnection();
			con.setConnectTimeout(2000);
			con.setReadTimeout(5000);
			// A status of 400 or above makes getInputStream throw, so it ends as a failed
			// download, as a timeout does.
			InputStream in = con.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, address + ": " + e);
			// Deleting the partly written file keeps it from passing the video loop's exists check
			// on a later sync.
			target.delete();
			return false;
		}
	}
}
