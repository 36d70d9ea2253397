package com.lanbetro.tv.Carcam.common.bean;

/**
 * The cloud's start-up ad: {"data":{"time":…,"link":…,"images_hd":…}}.
 */
public class AdImage {
    public AdData data;

    public static class AdData {
        /** Changes whenever a new ad is published. */
        public String time;
        /** The page the ad leads to. */
        public String link;
        /** The ad picture's address. */
        public String images_hd;
    }
}
