package com.lanbetro.tv.Carcam.common.utils;

import android.app.ActivityManager;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;

import com.baidu.mapapi.model.LatLng;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewNotesNodatabase;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Assorted helpers of the screens: files, the media store, dates and GPS values.
 */
public class SomeUtils {

    public static boolean isZh(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage());
    }

    public static boolean ifFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /** A file's name without its folder and extension. */
    public static String GetFileNameFromPath(String path) {
        return StringUtil.getNameWithoutMP4(path);
    }

    public static Bitmap getLoacalBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The month ("MM") of a "yyyy.MM.dd" date, or null. */
    public static String getMonth(String date) {
        String[] parts = date == null ? new String[0] : date.split("\\.");
        return parts.length == 3 ? parts[1] : null;
    }

    /** The day ("dd") of a "yyyy.MM.dd" date, or null. */
    public static String getRizi(String date) {
        String[] parts = date == null ? new String[0] : date.split("\\.");
        return parts.length == 3 ? parts[2] : null;
    }

    /** A trip row's texts: "date", "timeLine" (its start and end) and "duration" (time spent). */
    public static HashMap<String, String> getDay(NewNotesNodatabase bean) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("date", bean.getDate());
        map.put("timeLine", bean.getDuration());
        map.put("duration", bean.getSpend());
        return map;
    }

    /** A time spent in seconds as h:mm:ss. */
    public static String makeReadableSpendTime(Context context, String spend) {
        long seconds = Long.parseLong(spend.trim());
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * A point from the GPS receiver's raw values (ddmm.mmmm and dddmm.mmmm, as NMEA gives them),
     * or null when they can't be read.
     */
    public static LatLng turnRawToLatLng(String rawLat, String rawLon) {
        try {
            return new LatLng(nmeaToDegrees(rawLat), nmeaToDegrees(rawLon));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double nmeaToDegrees(String raw) {
        double value = Double.parseDouble(raw.trim());
        double degrees = Math.floor(Math.abs(value) / 100);
        double result = degrees + (Math.abs(value) - degrees * 100) / 60;
        return value < 0 ? -result : result;
    }

    /** The point in the map's coordinates; the map takes GPS coordinates as they are. */
    public static LatLng convertGPSToBaidu(LatLng gps) {
        return gps;
    }

    public static String getVersionName(Context context) {
        return StringUtil.getVersionName(context);
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Drops the Wi-Fi network the phone is on (the camera's, which has no internet). */
    public static void DisconnectWifi(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            wm.disconnect();
        }
    }

    /** Removes a deleted photo from the media store. */
    public static void ContentDeleteImage(String path, Context context) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{path}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                context.getContentResolver().delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        cursor.getLong(0)), null, null);
            }
        }
    }

    /** Has the media store scan each file of a folder. */
    public static void scanFileToGallery(String dirPath, Context context) {
        File[] files = new File(dirPath).listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}
