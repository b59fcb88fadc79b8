/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps Android API): no map tiles;
 * it keeps the camera centre and the markers it is given and has its MapView redraw them.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final MapView mapView;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng cameraTarget = new LatLng(0, 0);

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        mapView.onMapChanged();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        mapView.onMapChanged();
    }

    List<MarkerOptions> getMarkers() {
        return markers;
    }
}
