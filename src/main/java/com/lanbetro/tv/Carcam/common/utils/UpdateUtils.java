package com.lanbetro.tv.Carcam.common.utils;

/**
 * Compares firmware versions.
 */
public class UpdateUtils {

    /** True when the server version is newer than the local one, or nothing is stored locally. */
    public static boolean compareVersion(String local, String server) {
        if (server == null) {
            return false;
        }
        if (local == null) {
            return true;
        }
        return StringUtil.compareAppVersion(local, server);
    }

    /**
     * True when the firmware on the server (dotted, e.g. "0.0.1.9") is newer than the one the
     * camera reports (digits only, e.g. "0018").
     */
    public static boolean newcheckIfUserShouldUpdate(String serverVersion, String machineVersion) {
        if (serverVersion == null || machineVersion == null) {
            return false;
        }
        return compareVersion(digits(machineVersion), digits(serverVersion));
    }

    private static String digits(String version) {
        return version.replaceAll("[^0-9]", "");
    }
}
