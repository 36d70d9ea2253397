/*
 * The cloud's list of app videos, filled by JsonUtils.paseAppVideoList; each Video holds a title
 * and an address.
 */
package com.lanbetro.tv.Carcam.common.bean;

import java.util.List;

/**
 * The cloud's list of the app's introduction videos (app/video).
 */
public class AppVideoBean {
    /**
     * Null when the answer has no "data" key, so readers of getData must allow for it.
     */
    private List<Video> data;

    public List<Video> getData() {
        return data;
    }

    public void setData(List<Video> data) {
        this.data = data;
    }

    public static class Video {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
