package com.lanbetro.tv.Carcam.common.bean.filter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Photos taken by a hand gesture: "G<stamp>….JPG".
 */
public class GestureImageFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        return filename.startsWith("G") && filename.endsWith(".JPG");
    }
}
