/*
 * Firmware details from the cloud's "data" object, bound by key name in
 * JsonUtils.newjsonProcessHardVersion. Being Serializable, it can be put in an Intent or Bundle as
 * a whole.
 */
package com.lanbetro.tv.Carcam.common.bean;

import java.io.Serializable;

/**
 * The newest firmware package of a camera model, as the cloud lists it.
 */
public class FirmwareBean implements Serializable {
    /**
     * Required: the parser returns null instead of a bean when this field is null, so any bean
     * handed out has a name.
     */
    private String name;
    private String hwver;
    private String downloadUrl;
    /**
     * Copied as given from the "md5" key.
     */
    private String md5;
    private String mode;
    private String message;
    /**
     * Copied as given from the "romfilename" key; the parser does not check it.
     */
    private String romfilename;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHwver() {
        return hwver;
    }

    public void setHwver(String hwver) {
        this.hwver = hwver;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRomfilename() {
        return romfilename;
    }

    public void setRomfilename(String romfilename) {
        this.romfilename = romfilename;
    }
}
