// Stand-in for Google's map library (com.google.android.gms:play-services-maps), which the
// registry does not serve and whose renderer does not run here: it draws no map, it keeps what
// Rotas hands it so that a run can read it back.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    String title, snippet;
    LatLng position;

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        // A null position is kept here, unlike Google's MarkerOptions, which throws
        // IllegalArgumentException on it.
        this.position = position;
        return this;
    }
}
