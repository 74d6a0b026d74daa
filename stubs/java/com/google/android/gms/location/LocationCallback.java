// Stand-in for Google Play services location (the real library needs the Play services app):
// receives the fixes FusedLocationProviderClient gets from LocationManager.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
