/*
 * Holds one album entry for display: its file path and name, an MP4 flag, an optional related
 * path, and the flags for selection, ifDataSepater and its DataSepaterDate.
 * AlbumMatchingDataHelper builds these with only the path, plus the related path for videos, set.
 * Lists of them are ordered through compareTo.
 */
package com.lanbetro.tv.Carcam.framework.presenter.model;

import android.support.annotation.NonNull;

import com.lanbetro.tv.Carcam.common.utils.AlbumUtils;

public class MachineBitmap implements Comparable<MachineBitmap>{
    private String filePath;
    private String fileName;
    private boolean ifMp4;
    /**
     * Filled only for gesture and exception videos by the shown list methods, and left null for
     * images.
     */
    private String relatedPath;
    private String DataSepaterDate;
    /**
     * Both selection flags start false, and ifDataSepater and ifMp4 also default to false as plain
     * Java fields.
     */
    private boolean select = false;
    private boolean DataSepaterAndSelectedAll = false;
    private boolean ifDataSepater;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isDataSepaterAndSelectedAll() {
        return DataSepaterAndSelectedAll;
    }

    public void setDataSepaterAndSelectedAll(boolean dataSepaterAndSelectedAll) {
        DataSepaterAndSelectedAll = dataSepaterAndSelectedAll;
    }

    public String getDataSepaterDate() {
        return DataSepaterDate;
    }

    public void setDataSepaterDate(String dataSepaterDate) {
        DataSepaterDate = dataSepaterDate;
    }

    public String getRelatedPath() {
        return relatedPath;
    }

    public boolean isIfDataSepater() {
        return ifDataSepater;
    }

    public void setIfDataSepater(boolean ifDataSepater) {
        this.ifDataSepater = ifDataSepater;
    }

    public void setRelatedPath(String relatedPath) {
        this.relatedPath = relatedPath;
    }

    public boolean isIfMp4() {
        return ifMp4;
    }

    public void setIfMp4(boolean ifMp4) {
        this.ifMp4 = ifMp4;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    /**
     * Ordering is decided solely by AlbumUtils.compareAlermDate on the two file paths. fileName,
     * DataSepaterDate and the flags play no part, and a null path is passed straight through to
     * that method.
     */
    @Override
    public int compareTo(@NonNull MachineBitmap another) {
        String d1 = this.getFilePath();
        String d2 = another.getFilePath();
        return AlbumUtils.compareAlermDate(d1, d2);
    }
}
