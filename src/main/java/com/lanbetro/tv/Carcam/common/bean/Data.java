package com.lanbetro.tv.Carcam.common.bean;

import java.io.Serializable;

/**
 * A media item to preview: its type ("video", "gif" or a photo) and its address.
 */
public class Data implements Serializable {
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
