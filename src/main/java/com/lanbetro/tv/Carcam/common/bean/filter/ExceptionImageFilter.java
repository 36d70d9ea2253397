package com.lanbetro.tv.Carcam.common.bean.filter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Photos taken on an alarm (a collision or parking event): "M<stamp>….JPG" or "P<stamp>….JPG".
 */
public class ExceptionImageFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        return (filename.startsWith("M") || filename.startsWith("P")) && filename.endsWith(".JPG");
    }
}
