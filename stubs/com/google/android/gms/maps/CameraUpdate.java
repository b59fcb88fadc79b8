/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps Android API): a camera move,
 * here only to a new centre.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
