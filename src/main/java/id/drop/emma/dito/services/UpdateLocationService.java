/*
 * Foreground service that asks the fused location provider for high-accuracy fixes and posts each
 * fix, with the stored user id and auth token, through updateUserLoc. onCreate raises the
 * foreground notification first, then checks the fine-location permission. Without that permission
 * it stops itself; with it, it subscribes locationCallback on the main looper. Each fix goes
 * through locationCallback to sendLocation, which reads prefs_user. prefs_user is set in onCreate
 * before the subscription, so the callback never runs before it exists. onDestroy removes the
 * subscription.
 */
package id.drop.emma.dito.services;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import id.drop.emma.dito.R;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends an officer's position to users/updateLocation while the officer is logged in. Started by
 * the splash (startForegroundService from API 26, so it runs in the foreground with a
 * notification) and stopped at logout.
 */
public class UpdateLocationService extends Service {

    static final String CHANNEL_ID = "update_location";
    static final int NOTIFICATION_ID = 1;
    /**
     * In milliseconds: 60000 asks for a fix about every 60 s, and the fastest rate is half of
     * that, 30 s.
     */
    static final long UPDATE_INTERVAL = 60000;

    /**
     * Stays null when onCreate stops early for lack of permission; onDestroy relies on that.
     */
    FusedLocationProviderClient fusedLocationClient;
    SharedPreferences prefs_user;

    LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // A result can hold several fixes; only the newest one is sent, and a null one is
            // skipped.
            Location location = locationResult.getLastLocation();
            if (location != null) {
                sendLocation(location);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // From API 26 a notification needs an existing channel. IMPORTANCE_LOW shows the
        // notification without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Lokasi petugas", NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // Called before anything else can stop the service: a service started with
        // startForegroundService must reach startForeground.
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Lokasi Anda sedang diperbarui")
                .build());

        prefs_user = getSharedPreferences(getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);

        // The location permission is asked by the report screens; without it there is nothing to send.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // This comes after startForeground, so the service still meets the foreground
            // requirement before stopping. onDestroy then finds no client to unsubscribe.
            stopSelf();
            return;
        }
        // The fastest interval of 30000 ms lets the service take fixes that other apps requested,
        // but no more often than every 30 s.
        LocationRequest locationRequest = new LocationRequest()
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(UPDATE_INTERVAL / 2)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Callbacks arrive on the main thread. sendLocation only enqueues the request, so it does
        // not block that thread.
        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the service, it recreates it; onCreate runs again and checks the
        // permission again. The intent is ignored, so the null intent of a restart does no harm.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (fusedLocationClient != null) {
            // Without this, fixes would keep arriving for a destroyed service.
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it only runs as a started service.
        return null;
    }

    void sendLocation(Location location) {
        // The token and id are read on every fix, so a changed login is picked up. Missing values
        // go out as "" and 0. Coordinates go as decimal strings, e.g. -6.2 becomes "-6.2".
        ApiClient.getClient(this).create(ApiInterface.class).updateUserLoc(
                prefs_user.getString(getString(R.string.user_auth_token), ""),
                APIDataController.updateLocationData(prefs_user.getInt(getString(R.string.user_id), 0),
                        String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude())))
                .enqueue(new Callback<MainModel>() {
                    @Override
                    public void onResponse(Call<MainModel> call, Response<MainModel> response) {
                        // Only logged; there is no retry, and the next fix is sent after the next
                        // interval.
                        Log.d("UpdateLocation", "response: " + response.code());
                    }

                    @Override
                    public void onFailure(Call<MainModel> call, Throwable t) {
                        Log.d("UpdateLocation", "failed: " + t.getMessage());
                    }
                });
    }
}
