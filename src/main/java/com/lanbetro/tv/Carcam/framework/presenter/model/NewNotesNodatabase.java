/*
 * Holds one trip's values for display as a plain mutable bean: every field is set and read only
 * through its own setter and getter, with no checks, parsing or derived values. Most values are
 * kept as strings, so any number or time in them is formatted by whoever fills the object. Only
 * the two Baidu points are typed, as the Baidu map SDK's LatLng, and they are set apart from the
 * string GPS fields, so nothing here keeps the two forms in step.
 */
package com.lanbetro.tv.Carcam.framework.presenter.model;

import com.baidu.mapapi.model.LatLng;

/**
 * One trip of the trips list, from the stored GPS data.
 */
public class NewNotesNodatabase {
    /**
     * dateRaw and date are set independently and nothing derives one from the other, so each
     * caller picks which of the two it reads.
     */
    private String dateRaw;
    private String date;
    private String duration;
    private String distance;
    private String spend;
    private String startTime;
    private String completeTime;
    private String path;
    /**
     * The four GPS values are plain strings; nothing here converts them into the LatLng fields
     * below or checks that a start or complete pair is fully set.
     */
    private String startLantiGPS;
    private String startLontiGPS;
    private String completeLantiGPS;
    private String completeLontiGPS;
    private String startPosition;
    private String completePosition;
    /**
     * These points stay null until a caller sets them, so any reader must allow for null.
     */
    private LatLng baiduStartLaLng;
    private LatLng baiduCompleteLaLng;

    public String getDateRaw() {
        return dateRaw;
    }

    public void setDateRaw(String dateRaw) {
        this.dateRaw = dateRaw;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getSpend() {
        return spend;
    }

    public void setSpend(String spend) {
        this.spend = spend;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getStartLantiGPS() {
        return startLantiGPS;
    }

    public void setStartLantiGPS(String startLantiGPS) {
        this.startLantiGPS = startLantiGPS;
    }

    public String getStartLontiGPS() {
        return startLontiGPS;
    }

    public void setStartLontiGPS(String startLontiGPS) {
        this.startLontiGPS = startLontiGPS;
    }

    public String getCompleteLantiGPS() {
        return completeLantiGPS;
    }

    public void setCompleteLantiGPS(String completeLantiGPS) {
        this.completeLantiGPS = completeLantiGPS;
    }

    public String getCompleteLontiGPS() {
        return completeLontiGPS;
    }

    public void setCompleteLontiGPS(String completeLontiGPS) {
        this.completeLontiGPS = completeLontiGPS;
    }

    public String getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(String startPosition) {
        this.startPosition = startPosition;
    }

    public String getCompletePosition() {
        return completePosition;
    }

    public void setCompletePosition(String completePosition) {
        this.completePosition = completePosition;
    }

    public LatLng getBaiduStartLaLng() {
        return baiduStartLaLng;
    }

    public void setBaiduStartLaLng(LatLng baiduStartLaLng) {
        this.baiduStartLaLng = baiduStartLaLng;
    }

    public LatLng getBaiduCompleteLaLng() {
        return baiduCompleteLaLng;
    }

    public void setBaiduCompleteLaLng(LatLng baiduCompleteLaLng) {
        this.baiduCompleteLaLng = baiduCompleteLaLng;
    }
}
