/*
 * Turns dashcam media into album data. One method pulls a frame from an MP4, saves it as a PNG
 * thumbnail, records the video and thumbnail pair through AlbumMatchingDataHelper and posts a
 * NoteAlbum event on the default EventBus. The other methods read the date or time encoded in a
 * media file name, all through the same normalization: take the last path segment, cut it at the
 * first underscore, and drop a known leading type letter and a JPG extension, leaving digits.
 * Parse failures are caught and logged, then reported through the return value (null, -100 or 0)
 * rather than thrown.
 */
package com.lanbetro.tv.Carcam.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.lanbetro.tv.Carcam.common.bean.NoteAlbum;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.presenter.modelImpl.AlbumMatchingDataHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AlbumUtils {

    private static String TAG = "AlbumUtils";

    // 提取视频缩略图的方法
    public static void extractThumbnailFromMp4(Context cxt, String filepath, String fileName) {
        // setDataSource throws on an unreadable path; the retriever is released either way and the
        // exception reaches the caller.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Bitmap bitmap;
        try {
            mmr.setDataSource(filepath);
            // 获取第一帧预览缩略图
            bitmap = mmr.getFrameAtTime();
        } finally {
            try { mmr.release(); } catch (IOException e) { Log.e(TAG, e.toString()); }
        }

        // getFrameAtTime returns null when no frame can be decoded, which leads to the else branch
        // and no thumbnail.
        if (bitmap != null) {
            // 做本地保存
	        AlbumMatchingDataHelper amdh = new AlbumMatchingDataHelper(cxt);
            String farPath = Constant.SDPath.PATH_VIDEO_THUMBNAILS;
            File targetFilePath = new File(farPath);
            if (!targetFilePath.exists()) {
                // The result of mkdirs is ignored. If the folder cannot be created, the
                // FileOutputStream below throws FileNotFoundException, which is logged and ends the
                // method without recording a thumbnail.
                targetFilePath.mkdirs(); // 目录
            }
            targetFilePath = new File(farPath + fileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(targetFilePath);
                // PNG is lossless, so the quality argument 90 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            } catch (FileNotFoundException e) {
                Log.e(TAG, e.toString());
                e.printStackTrace();
                return;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after fos is closed and also on the early return above, so the bitmap is
                // not used once this block ends.
                bitmap.recycle();// 释放bitmap
            }
            Log.e(TAG, "缩略图保存本地成功,更新相关数据库的relativePath");

            // 更新调度库对应的缩略图路径
	        amdh.insertOneGesture(filepath, farPath + fileName, StringUtil.getDateFromMp4Path(filepath));
	        // Posted after the insert, so a subscriber that reads the helper's data on this event
	        // already finds the new entry.
	        NoteAlbum noteAlbum = new NoteAlbum("extractThumbnailFromMp4");
	        EventBus.getDefault().post(noteAlbum);
        } else {
            Log.e(TAG, "缩略图提取失败");
        }
        Log.e(TAG, "缩略图处理完毕");

    }

    // 从文件路径中提取日期，格式为yyyy.MM.dd
    public static String turnPathToMonthDayOnly(String alertfilepath1) {
        String alertDate1 = null;
        try {
            String[] count1s = alertfilepath1.split("/");
            String D1Time = count1s[count1s.length - 1]; // 告警的D1
            if (D1Time.contains("_")) {
                D1Time = D1Time.substring(0, D1Time.indexOf("_"));
            }

            // Each prefix check runs once, in this fixed order (A, the JPG extension, then G, M, P
            // and V). A name starting AG loses both letters, but one starting GA keeps the A,
            // giving a malformed date string.
            if (D1Time.startsWith("A")) {
                D1Time = D1Time.substring(D1Time.indexOf("A") + 1);
            }
            // The name still ends with JPG only when there was no underscore to cut; the first dot
            // then removes the extension.
            if (D1Time.endsWith("JPG")) { // 水印图片
                D1Time = D1Time.substring(0, D1Time.indexOf("."));
            }
            if (D1Time.startsWith("G")) { // 手势
                D1Time = D1Time.substring(D1Time.indexOf("G") + 1);
            }
            if (D1Time.startsWith("M")) { // 碰撞
                D1Time = D1Time.substring(D1Time.indexOf("M") + 1);
            }
            if (D1Time.startsWith("P")) { // pion
                D1Time = D1Time.substring(D1Time.indexOf("P") + 1);
            }
            if (D1Time.startsWith("V")) { // 手势
                D1Time = D1Time.substring(D1Time.indexOf("V") + 1);
            }
            D1Time = D1Time.substring(0, 8); // 去掉时分秒

            StringBuilder firstSB = new StringBuilder(D1Time); // 第一个
            firstSB.insert(4, "."); // 第一个
            firstSB.insert(7, "."); // 第一个
            D1Time = firstSB.toString();

	        alertDate1 = D1Time;
        } catch (Exception e) {
            Log.e(TAG, "日期转变成：：" + e.toString());
        }

        return alertDate1;
    }

    // 告警只比较天
    public static int compareAlermDateOnlyDay(String alertfilepath1, String alertfilepath2) {
        int flag = 0;
        try {
            String[] count1s = alertfilepath1.split("/");
            String[] count2s = alertfilepath2.split("/");
            String D1Time = count1s[count1s.length - 1]; // 告警的D1
            String D2Time = count2s[count2s.length - 1]; // 低分率的D2
            if (D1Time.contains("_")) {
                D1Time = D1Time.substring(0, D1Time.indexOf("_"));
            }
            if (D2Time.contains("_")) {
                D2Time = D2Time.substring(0, D2Time.indexOf("_"));
            }

            if (D1Time.startsWith("A")) {
                D1Time = D1Time.substring(D1Time.indexOf("A") + 1);
            }
            if (D2Time.startsWith("A")) {
                D2Time = D2Time.substring(D2Time.indexOf("A") + 1);
            }
            if (D1Time.endsWith("JPG")) { // 水印图片
                D1Time = D1Time.substring(0, D1Time.indexOf("."));
            }
            if (D2Time.endsWith("JPG")) { // 水印图片
                D2Time = D2Time.substring(0, D2Time.indexOf("."));
            }
            if (D1Time.startsWith("G")) { // 手势
                D1Time = D1Time.substring(D1Time.indexOf("G") + 1);
            }
            if (D2Time.startsWith("G")) { // 手势
                D2Time = D2Time.substring(D2Time.indexOf("G") + 1);
            }
            if (D1Time.startsWith("M")) { // 碰撞
                D1Time = D1Time.substring(D1Time.indexOf("M") + 1);
            }
            if (D2Time.startsWith("M")) { // 碰撞
                D2Time = D2Time.substring(D2Time.indexOf("M") + 1);
            }
            if (D1Time.startsWith("P")) { // 碰撞
                D1Time = D1Time.substring(D1Time.indexOf("P") + 1);
            }
            if (D2Time.startsWith("P")) { // 碰撞
	            D2Time = D2Time.substring(D2Time.indexOf("P") + 1);
            }
            if (D1Time.startsWith("V")) { // 手势
	            D1Time = D1Time.substring(D1Time.indexOf("V") + 1);
            }
            if (D2Time.startsWith("V")) { // 手势
	            D2Time = D2Time.substring(D2Time.indexOf("V") + 1);
            }

            D1Time = D1Time.substring(0, 8); // 去掉时分秒
            D2Time = D2Time.substring(0, 8); // 去掉时分秒
            // yyyyMMdd digits compare correctly as numbers because every field has a fixed width.
            long D1 = Long.parseLong(D1Time);
            long D2 = Long.parseLong(D2Time);
            if (D1 > D2) {
                flag = 1;
            } else if (D1 < D2) {
                flag = -1;
            }
        } catch (Exception e) {
            Log.e(TAG, "比较日期:" + e.toString());
            flag = -100;
        }

        return flag;

    }

    // 以时分秒为单位比较
    public static int compareAlermDate(String alertfilepath1, String alertfilepath2) {
        int flag = 0;
        try {
            String[] count1s = alertfilepath1.split("/");
            String[] count2s = alertfilepath2.split("/");
            String D1Time = count1s[count1s.length - 1]; // 告警的D1
            String D2Time = count2s[count2s.length - 1]; // 低分率的D2
            if (D1Time.contains("_")) {
                D1Time = D1Time.substring(0, D1Time.indexOf("_"));
            }
            if (D2Time.contains("_")) {
                D2Time = D2Time.substring(0, D2Time.indexOf("_"));
            }

            if (D1Time.startsWith("A")) {
                D1Time = D1Time.substring(D1Time.indexOf("A") + 1);
            }
            if (D2Time.startsWith("A")) {
                D2Time = D2Time.substring(D2Time.indexOf("A") + 1);
            }
            if (D1Time.endsWith("JPG")) { // 水印图片
                D1Time = D1Time.substring(0, D1Time.indexOf("."));
            }
            if (D2Time.endsWith("JPG")) { // 水印图片
                D2Time = D2Time.substring(0, D2Time.indexOf("."));
            }
            if (D1Time.startsWith("G")) { // 手势
                D1Time = D1Time.substring(D1Time.indexOf("G") + 1);
            }
            if (D2Time.startsWith("G")) { // 手势
                D2Time = D2Time.substring(D2Time.indexOf("G") + 1);
            }
            if (D1Time.startsWith("M")) { // 碰撞
                D1Time = D1Time.substring(D1Time.indexOf("M") + 1);
            }
            if (D2Time.startsWith("M")) { // 碰撞
                D2Time = D2Time.substring(D2Time.indexOf("M") + 1);
            }
            if (D1Time.startsWith("P")) { // 碰撞
                D1Time = D1Time.substring(D1Time.indexOf("P") + 1);
            }
            if (D2Time.startsWith("P")) { // 碰撞
                D2Time = D2Time.substring(D2Time.indexOf("P") + 1);
            }
            if (D1Time.startsWith("V")) { // 手势
                D1Time = D1Time.substring(D1Time.indexOf("V") + 1);
            }
            if (D2Time.startsWith("V")) { // 手势
                D2Time = D2Time.substring(D2Time.indexOf("V") + 1);
            }

            // Leftover non-digit text, such as a .mp4 extension on a name without an underscore,
            // makes parseLong throw. The catch then leaves 0, the same result as equal times.
            long D1 = Long.parseLong(D1Time);
            long D2 = Long.parseLong(D2Time);
            if (D1 < D2) {
                flag = 1;
            } else if (D1 > D2) {
                flag = -1;
            }
        } catch (Exception e) {
            Log.e(TAG, "compareAlermDate::" + e.toString());
            //flag == 0 是说没有比较
        }

        return flag;

    }
}
