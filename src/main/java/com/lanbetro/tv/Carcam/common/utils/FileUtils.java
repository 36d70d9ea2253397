package com.lanbetro.tv.Carcam.common.utils;

import com.lanbetro.tv.Carcam.common.constants.Constant;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Files and folders on the phone's storage.
 */
public class FileUtils {

    public static boolean isExist(File file) {
        return file != null && file.exists();
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    public static boolean renameToNewFile(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    public static boolean makeDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Size of a file in bytes, or 0 when it is missing. */
    public static long getFileSize(String path) {
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /**
     * Size of a file or of all the files under a folder: sizeType 1 gives bytes, 2 KiB, 3 MiB and
     * 4 GiB.
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        long bytes = sizeOf(new File(path));
        switch (sizeType) {
            case 2:
                return bytes / 1024.0;
            case 3:
                return bytes / (1024.0 * 1024);
            case 4:
                return bytes / (1024.0 * 1024 * 1024);
            default:
                return bytes;
        }
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long sum = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                sum += sizeOf(child);
            }
        }
        return sum;
    }

    /** True when the number of photos (.JPG) in the two photo folders is no longer count. */
    public static boolean checkChangeImg(int count) {
        return countJpg(Constant.SDPath.PATH_SYSTEM_IMG) + countJpg(Constant.z_constant.Image_New_sd_path) != count;
    }

    private static int countJpg(String folder) {
        String[] names = new File(folder).list(new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".JPG");
            }
        });
        return names == null ? 0 : names.length;
    }

    /**
     * The name of the video recorded with a photo: the .MP4 in the video folder whose name starts
     * with the photo's stamp, or null.
     */
    public static String getRelatedMp4(String imageFileName) {
        final String stem = StringUtil.getNameWithoutMP4(imageFileName);
        String[] names = new File(Constant.z_constant.Mp4_New_Gesture_path).list(new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                return filename.startsWith(stem) && filename.endsWith(".MP4");
            }
        });
        return names == null || names.length == 0 ? null : names[0];
    }
}
