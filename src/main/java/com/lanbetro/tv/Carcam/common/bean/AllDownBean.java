package com.lanbetro.tv.Carcam.common.bean;

import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;

import java.util.List;

/**
 * Posted when a sync from the camera has finished: the album's new photos, gesture videos and
 * alarm videos.
 */
public class AllDownBean {
    private final List<MachineBitmap> imageList;
    private final List<MachineBitmap> gestureVedioList;
    private final List<MachineBitmap> alermVedioList;

    public AllDownBean(List<MachineBitmap> imageList, List<MachineBitmap> gestureVedioList,
            List<MachineBitmap> alermVedioList) {
        this.imageList = imageList;
        this.gestureVedioList = gestureVedioList;
        this.alermVedioList = alermVedioList;
    }

    public List<MachineBitmap> getImageList() {
        return imageList;
    }

    public List<MachineBitmap> getGestureVedioList() {
        return gestureVedioList;
    }

    public List<MachineBitmap> getAlermVedioList() {
        return alermVedioList;
    }
}
