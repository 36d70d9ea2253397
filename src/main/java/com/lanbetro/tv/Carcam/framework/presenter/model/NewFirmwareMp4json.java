package com.lanbetro.tv.Carcam.framework.presenter.model;

/**
 * A video in the new firmware's video list: its name and folder, whether it is an alarm video,
 * and the photo taken with it (in the list's title folder), if any.
 */
public class NewFirmwareMp4json {
    private String filename;
    private String mp4folder;
    private String titlefolder;
    private String relatedImageName;
    private boolean exception;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getMp4folder() {
        return mp4folder;
    }

    public void setMp4folder(String mp4folder) {
        this.mp4folder = mp4folder;
    }

    public String getTitlefolder() {
        return titlefolder;
    }

    public void setTitlefolder(String titlefolder) {
        this.titlefolder = titlefolder;
    }

    public String getRelatedImageName() {
        return relatedImageName;
    }

    public void setRelatedImageName(String relatedImageName) {
        this.relatedImageName = relatedImageName;
    }

    public boolean isException() {
        return exception;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }
}
