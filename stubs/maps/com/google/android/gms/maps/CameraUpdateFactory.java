// Stand-in for Google's map library (com.google.android.gms:play-services-maps), which the
// registry does not serve and whose renderer does not run here: it draws no map, it keeps what
// Rotas hands it so that a run can read it back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * Works without MapsInitializer, unlike the real factory.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(new CameraPosition.Builder().target(latLng).zoom(zoom).build());
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
