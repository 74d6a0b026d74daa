/*
 * Runs UpdateLocationService under Robolectric and follows one fix from the GPS provider to the
 * server. setUp stores user 2 and its token in USER_PREFERENCES. The first test grants fine
 * location, feeds a fix, waits for the server record to show it, then destroys the service. The
 * second grants nothing and expects the service to stop itself.
 */
package id.drop.emma.dito.services;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import id.drop.emma.dito.Host;
import id.drop.emma.dito.R;
import id.drop.emma.dito.model.UserModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An officer's location fixes reach users/updateLocation. */
@RunWith(RobolectricTestRunner.class)
public class UpdateLocationServiceTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        app = RuntimeEnvironment.getApplication();
        // Siti, an officer, as the splash leaves her signed in.
        app.getSharedPreferences(app.getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE).edit()
                .putInt(app.getString(R.string.user_id), 2)
                .putString(app.getString(R.string.user_auth_token), "token-siti").commit();
    }

    /**
     * Reads user 2 back from the server with the same token, so the assertions check what was
     * uploaded rather than local state; it takes the first entry of the response data and lets any
     * failure throw.
     */
    private UserModel siti() throws Exception {
        return ApiClient.getClient(app).create(ApiInterface.class)
                .viewUser("token-siti", APIDataController.viewUserData(2)).execute().body().getData().get(0);
    }

    private ShadowLocationManager locationManager() {
        return shadowOf(app.getSystemService(LocationManager.class));
    }

    @Test
    public void fixReachesTheServerUntilTheServiceStops() throws Exception {
        // Granted before the service is built; the second test leaves this out, and the service
        // stops instead of listening.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceController<UpdateLocationService> service = Robolectric.buildService(UpdateLocationService.class).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.601);
        fix.setLongitude(106.805);
        fix.setTime(System.currentTimeMillis());
        // Delivers the fix to the GPS listeners the service registered when it started.
        locationManager().simulateLocation(fix);
        // The upload may land later, so the test waits until the server reports the latitude as
        // the string "-6.601"; a failed request becomes an AssertionError carrying its cause.
        assertTrue(Host.waitFor(() -> {
            try {
                return "-6.601".equals(siti().getmLatitude());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        assertEquals("106.805", siti().getmLongitude());

        service.destroy();
        // An empty GPS request list shows that destroying the service removed its location
        // listener.
        assertTrue(locationManager().getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void withoutLocationPermissionTheServiceStopsAndAsksForNoFix() {
        // Only onCreate runs here; with no permission granted, the service must stop itself there.
        UpdateLocationService service = Robolectric.buildService(UpdateLocationService.class).create().get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(locationManager().getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }
}
