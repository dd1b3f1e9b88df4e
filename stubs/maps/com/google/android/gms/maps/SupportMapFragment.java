// Stand-in for Google's map library (com.google.android.gms:play-services-maps), which the
// registry does not serve and whose renderer does not run here: it draws no map, it keeps what
// Rotas hands it so that a run can read it back.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Shows a plain solid area where the map would be. */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View area = new View(inflater.getContext());
        area.setBackgroundColor(Color.rgb(170, 211, 223));
        return area;
    }

    /** Hands the callback this fragment's map on the main thread, once the current work is done. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
