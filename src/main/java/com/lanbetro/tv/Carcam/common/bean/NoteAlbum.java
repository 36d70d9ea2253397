package com.lanbetro.tv.Carcam.common.bean;

/**
 * Progress of the album's sync from the camera, posted for the album tab. The tag says which
 * step it is ("refresh_Downloading", "downloading_mp4", "complete", "fobiden",
 * "extractThumbnailFromMp4").
 */
public class NoteAlbum {
    private String tag;
    private String downloadFileName;
    private int index;
    private int sum;
    private int downloadFailCount;

    public NoteAlbum() {
    }

    public NoteAlbum(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDownloadFileName() {
        return downloadFileName;
    }

    public void setDownloadFileName(String downloadFileName) {
        this.downloadFileName = downloadFileName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getDownloadFailCount() {
        return downloadFailCount;
    }

    public void setDownloadFailCount(int downloadFailCount) {
        this.downloadFailCount = downloadFailCount;
    }

    /** True when downloading the camera's photos is not allowed now. */
    public boolean isFobiden() {
        return "fobiden".equalsIgnoreCase(tag);
    }
}
