// Stand-in for Google Play services location (the real library needs the Play services app):
// the success answer of SettingsClient.checkLocationSettings.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
