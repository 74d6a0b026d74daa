// Stand-in for Google Play services location (the real library needs the Play services app):
// what SettingsClient checks. Every request here is served by GPS, so the check needs only the
// GPS provider and the request holds nothing.
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
