// Stand-in for Google Maps (play-services-maps), a map renderer that can't be had here: told when
// the map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
