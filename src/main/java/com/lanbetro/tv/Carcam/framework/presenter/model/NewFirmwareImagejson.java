package com.lanbetro.tv.Carcam.framework.presenter.model;

/**
 * A photo in the new firmware's photo list: its name and the camera folder that holds it.
 */
public class NewFirmwareImagejson implements Comparable<NewFirmwareImagejson> {
    private String fileName;
    private String jpgfolder;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getJpgfolder() {
        return jpgfolder;
    }

    public void setJpgfolder(String jpgfolder) {
        this.jpgfolder = jpgfolder;
    }

    /** Oldest first, by the name, which starts with the photo's stamp. */
    @Override
    public int compareTo(NewFirmwareImagejson another) {
        return fileName.compareTo(another.fileName);
    }
}
