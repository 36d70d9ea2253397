package com.lanbetro.tv.Carcam.common.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options for the image loader.
 */
public class ImageOptionUtils {

    /** Cached in memory and on disk; resId shows while loading and when the image fails. */
    public static DisplayImageOptions getf1Option(int resId) {
        return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
                .showImageOnFail(resId).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    /** As {@link #getf1Option} without a loading image: resId only for an empty or failed image. */
    public static DisplayImageOptions getf1OptionNoLoad(int resId) {
        return new DisplayImageOptions.Builder().showImageForEmptyUri(resId).showImageOnFail(resId)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }
}
