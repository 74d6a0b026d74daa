// Stand-in for Google Play services location (the real library needs the Play services app):
// the request that FusedLocationProviderClient hands on to LocationManager.
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    // The real default interval: one hour.
    long interval = 60 * 60 * 1000;

    public LocationRequest() {
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    // LocationManager takes a single interval and the GPS provider serves every request, so the
    // fastest interval and the priority change nothing here.
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
