/*
 * The cloud's answer to the update check, filled from the JSON keys "appver" and "download_url" by
 * JsonUtils.parseAppUpdateJson.
 */
package com.lanbetro.tv.Carcam.common.bean;

/**
 * The cloud's answer to the app update check.
 */
public class AppBean {
    /**
     * Stays null when the answer has no such key.
     */
    private String appver;
    private String download_url;

    public String getAppver() {
        return appver;
    }

    public void setAppver(String appver) {
        this.appver = appver;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }
}
