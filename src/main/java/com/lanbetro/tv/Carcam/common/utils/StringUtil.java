package com.lanbetro.tv.Carcam.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Text helpers: app language, version strings and the dates in the camera's file names.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Applies the language chosen in the app (preference "set_locale"). Returns 0 when none is
     * chosen, 1 for Chinese, 2 for English and 3 for any other language.
     */
    public static int SetLanguageLocale(Context context) {
        String code = PreferenceManager.getDefaultSharedPreferences(context).getString("set_locale", "");
        if (isEmpty(code)) {
            return 0;
        }
        Locale locale;
        if (code.equals("zh-TW")) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else if (code.startsWith("zh")) {
            locale = Locale.CHINA;
        } else {
            locale = new Locale(code.contains("-") ? code.substring(0, code.indexOf('-')) : code);
        }
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        if (locale.getLanguage().equals("zh")) {
            return 1;
        }
        return locale.getLanguage().equals("en") ? 2 : 3;
    }

    /** The SSID without the quotes the system puts around it. */
    public static String formatSSID(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** True when the server's dotted version is newer than the local one. */
    public static boolean compareAppVersion(String local, String server) {
        if (server == null) {
            return false;
        }
        if (local == null) {
            return true;
        }
        String[] l = local.trim().split("\\.");
        String[] s = server.trim().split("\\.");
        for (int i = 0; i < Math.max(l.length, s.length); i++) {
            long a = i < l.length ? parse(l[i]) : 0;
            long b = i < s.length ? parse(s[i]) : 0;
            if (a != b) {
                return b > a;
            }
        }
        return false;
    }

    private static long parse(String part) {
        String digits = part.replaceAll("[^0-9]", "");
        return digits.length() == 0 ? 0 : Long.parseLong(digits);
    }

    /** The camera's firmware code ("0018") as a dotted version ("0.0.1.8"). */
    public static String changeHVcodeReadable(String code) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(code.charAt(i));
        }
        return sb.toString();
    }

    /** A file name without its folder and extension. */
    public static String getNameWithoutMP4(String mp4FileName) {
        String name = mp4FileName.substring(mp4FileName.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** The name of a video's cover file: the video's name without folder and extension. */
    public static String getFileNameFromMp4FilePath(String path) {
        return getNameWithoutMP4(path);
    }

    /**
     * The yyyyMMddHHmmss stamp in a camera file name (a path or a bare name, such as
     * "G20261216103000_30.MP4" or "A20261216103000.JPG"), or null.
     */
    public static String getDateFromMp4Path(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < name.length() && digits.length() < 14; i++) {
            char c = name.charAt(i);
            if (Character.isDigit(c)) {
                digits.append(c);
            } else if (digits.length() > 0) {
                break;
            }
        }
        return digits.length() == 14 ? digits.toString() : null;
    }

    public static String getDateFromImagePath(String fileName) {
        return getDateFromMp4Path(fileName);
    }

    /** The month number ("07") without its leading zero, ahead of the month's short name. */
    public static String getQiMG(Context context, String month) {
        return Integer.parseInt(month) + " ";
    }

    /** The short name of a month ("07") in the app's language. */
    public static String getMonthSuoXieFromNumber(Context context, String month) {
        Locale locale = context.getResources().getConfiguration().locale;
        return new DateFormatSymbols(locale).getShortMonths()[Integer.parseInt(month) - 1];
    }
}
