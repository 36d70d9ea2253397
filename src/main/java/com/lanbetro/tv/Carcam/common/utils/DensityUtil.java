/*
 * Converts between dp and pixels with the screen's density factor.
 */
package com.lanbetro.tv.Carcam.common.utils;

import android.content.Context;

/**
 * Converts between dp and pixels on this screen.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adds 0.5 before truncating, so positive values round half up. For example, at density
        // 1.5, 5 dp gives 7.5 + 0.5 = 8 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
