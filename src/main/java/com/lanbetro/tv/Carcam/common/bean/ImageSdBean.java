package com.lanbetro.tv.Carcam.common.bean;

/**
 * A photo on the phone and the stamp it was taken at.
 */
public class ImageSdBean {
    private String path;
    private String date;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
