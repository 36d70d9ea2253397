/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a map renderer that no registry serves:
 * the map of a MapView, keeping its overlays and the area it shows.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    final List<Overlay> overlays = new ArrayList<Overlay>();
    private LatLngBounds shownBounds;
    OnMapLoadedCallback loadedCallback;

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay(this);
        overlays.add(overlay);
        return overlay;
    }

    /** The overlays on the map now. */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        shownBounds = update.bounds;
    }

    /** The area the map was last moved to show. */
    public LatLngBounds getShownBounds() {
        return shownBounds;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }
}
