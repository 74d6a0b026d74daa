package id.drop.emma.dito.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import id.drop.emma.dito.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * Shows one report's location on a map: a marker titled with the report's address. The `_` binds
 * no view, so init() finds its views and reads the extras itself.
 */
@EActivity(R.layout.activity_map_report_location)
public class MapReportLocationActivity extends AppCompatActivity {

    @AfterViews
    void init() {
        // The title and the up arrow go to the action bar when the theme gives one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Lokasi Laporan");
        }

        // latitude and longitude arrive as java.lang.Double through the Serializable overload.
        Bundle extras = getIntent().getExtras();
        Double latitude = (Double) extras.getSerializable("latitude");
        Double longitude = (Double) extras.getSerializable("longitude");
        final String title = extras.getString("title");
        final LatLng position = new LatLng(latitude, longitude);

        TextView tvAddress = findViewById(R.id.tv_map_report_address);
        tvAddress.setText(title);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(googleMap -> {
            Marker marker = googleMap.addMarker(new MarkerOptions().position(position).title(title));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16f));
            marker.showInfoWindow();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow in the action bar goes back like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
