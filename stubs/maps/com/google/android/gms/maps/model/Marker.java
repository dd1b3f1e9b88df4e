// Stand-in for Google's map library (com.google.android.gms:play-services-maps), which the
// registry does not serve and whose renderer does not run here: it draws no map, it keeps what
// Rotas hands it so that a run can read it back.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String getTitle() {
        return options.title;
    }

    public LatLng getPosition() {
        return options.position;
    }

    /** There is no window to show. */
    public void showInfoWindow() {
    }
}
