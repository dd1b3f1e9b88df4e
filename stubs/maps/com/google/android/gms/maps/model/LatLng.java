// Stand-in for Google's map library (com.google.android.gms:play-services-maps), which the
// registry does not serve and whose renderer does not run here: it draws no map, it keeps what
// Rotas hands it so that a run can read it back.
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Kept as given, unlike Google's LatLng, which clamps latitude to ±90 and wraps longitude
        // into ±180.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
