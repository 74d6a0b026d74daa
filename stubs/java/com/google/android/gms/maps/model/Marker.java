// Stand-in for Google Maps (play-services-maps), a map renderer that can't be had here: a marker
// that GoogleMap lists instead of drawing.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        // The marker list already shows every title.
    }
}
