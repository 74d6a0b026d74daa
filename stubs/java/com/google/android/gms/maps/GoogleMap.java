// Stand-in for Google Maps (play-services-maps), a map renderer that can't be had here: keeps the
// markers and lists them as "title (lat, lng)" in the fragment's TextView instead of drawing them.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final TextView markerList;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget;

    GoogleMap(TextView markerList) {
        this.markerList = markerList;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        StringBuilder text = new StringBuilder();
        for (Marker m : markers) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(m.getTitle()).append(" (").append(m.getPosition().latitude)
                    .append(", ").append(m.getPosition().longitude).append(')');
        }
        markerList.setText(text);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }
}
