/*
 * Lists reports page by page in a RecyclerView, for the kind chosen by type: 0 latest, 1 nearby, 2
 * popular. init starts the first load. For nearby, it first needs a location: it asks for
 * permission, checks location settings and takes the first fix from fused location updates, and
 * onGetLocation turns that fix into getReport. getReport asks the server for page lastPage of
 * numReportPerLoad reports; its callback replaces the list on page 0 and appends later pages. The
 * scroll listener raises lastPage when the end is visible, pull-to-refresh resets it to 0, and
 * showLoadFailed undoes a failed raise. onActivityResult updates single rows after a reply screen
 * returns.
 */
package id.drop.emma.dito.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;

import id.drop.emma.dito.R;
import id.drop.emma.dito.activity.MainActivity;
import id.drop.emma.dito.adapter.ReportListAdapter;
import id.drop.emma.dito.model.CommentModel;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.model.PostModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EFragment(R.layout.fragment_report_list)
public class ReportListFragment extends Fragment {

    /**
     * Request code of the reply screen; only results with this code and RESULT_OK change the list.
     */
    private static final int REPLY = 110;
    /**
     * Request code for the fine-location permission request, matched in
     * onRequestPermissionsResult.
     */
    private static final int GET_LOCATION = 500;

    @ViewById(R.id.rv_main)
    RecyclerView rvMain;

    @ViewById(R.id.progressBar)
    ProgressBar progressBar;

    @ViewById(R.id.progressBarFooter)
    ProgressBar progressBarFooter;

    @ViewById(R.id.textViewNoLocation)
    TextView textViewNoLocation;

    @ViewById(R.id.swipeContainer)
    SwipeRefreshLayout swipeRefresh;

    private LinearLayoutManager linearLayoutManager;
    private SharedPreferences sharedPreferences;
    private LocationManager locationManager;
    private ReportListAdapter mAdapter;

    private LocationRequest mLocationRequest;
    /**
     * The fix used for nearby requests. It is kept when the view is rebuilt, so init can skip the
     * location step when a fix is already held.
     */
    private Location location;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;

    /**
     * Least number of rows before scrolling may load another page; for example, a list of 3 rows
     * never pages.
     */
    final int PAGE_SIZE = 4;
    private final String TAG = "DEBUG_" + getClass().getName();

    /**
     * Chooses the endpoint in getReport; set by the host, and defaults to 0 (latest).
     */
    public int type;
    /**
     * Replaced by a page-0 response and grown by later pages; onActivityResult indexes it by row
     * position.
     */
    private List<PostModel> reportList = new ArrayList<>();
    /**
     * Ends true when the last permission answer had no grant, and false after a grant.
     */
    boolean isPermissionRejected = false;
    /**
     * Blocks the scroll listener from starting a second request while one is in flight. Every
     * response path of the current request on an attached fragment clears it.
     */
    private boolean isLoading = false;
    /**
     * Set once a page returns fewer than numReportPerLoad reports; only a refresh clears it.
     */
    private boolean isLastPage = false;
    /**
     * Page number sent with the next request, starting at 0. The scroll listener raises it before
     * getReport, and showLoadFailed lowers it again.
     */
    private int lastPage = 0;
    /**
     * Reports per page sent to the server; a page with fewer reports than this is taken as the
     * last.
     */
    private final int numReportPerLoad = 5;

    @AfterViews
    void init() {



        sharedPreferences = getActivity().getSharedPreferences(getResources().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
        linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getContext());

        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null)     return;

                // Only the first non-null location of a batch is used, so one batch starts at most
                // one load.
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        onGetLocation(location);
                        break;
                    }
                }
            }
        };

        // Without a connection, only a toast appears and nothing loads; the refresh listener below
        // is still set up.
        if (isNetworkAvailable()) {

            if (type == 1) {
                if (isLocationEnabled()) {
                    // A fix held from earlier lets nearby load at once. Otherwise the load waits
                    // for a new fix, and the full spinner is hidden meanwhile.
                    if (location != null) {
                        getReport();
                    } else {
                        getLocation();
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    // With no provider on, the user is only offered the settings screen; no load
                    // starts here.
                    showAlert();
                }
            } else {
                getReport();
            }

        } else {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

        swipeRefresh.setOnRefreshListener(() -> {
            // Resetting to page 0 makes getReport replace the list; any page still in flight is
            // then dropped by its callback's page check.
            lastPage = 0;
            isLastPage = false;

            // A nearby refresh fetches a fresh fix first, and that fix starts the load. Both
            // branches stop the swipe spinner at once, leaving getReport's own spinners to show
            // progress.
            if (type == 1) {
                if (isLocationEnabled()) {
                    getLocation();
                    progressBar.setVisibility(View.GONE);
                } else {
                    showAlert();
                }
                swipeRefresh.setRefreshing(false);
            } else {
                getReport();
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    private boolean isLocationEnabled() {
        // Location counts as enabled when either the GPS or the network provider is on.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void showAlert() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("Pengaturan GPS")
                .setMessage("GPS tidak aktif. Aktifkan pada menu pengaturan?")
                .setPositiveButton("Ya", (dialogInterface, which) -> {
                    // Opens the system location settings; no result is awaited.
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    getActivity().startActivity(myIntent);
                })
                .setNegativeButton("Tidak", (dialogInterface, which) -> dialogInterface.cancel());
        dialog.show();
    }

    private void getReport() {
        // Set before the request so the scroll listener cannot start another page in the meantime.
        isLoading = true;
        // Page 0 hides the list behind the full-screen spinner; later pages keep the list visible
        // and show the footer spinner.
        if (lastPage == 0) {
            progressBar.setVisibility(View.VISIBLE);
            progressBarFooter.setVisibility(View.GONE);
            rvMain.setVisibility(View.GONE);
        } else {
            progressBarFooter.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            rvMain.setVisibility(View.VISIBLE);
        }

        textViewNoLocation.setVisibility(View.GONE);

        ApiInterface apiInterface = ApiClient.getClient(getContext()).create(ApiInterface.class);

        Call<MainModel<PostModel>> callReport = null;

        if (type == 0) {

            // Each endpoint gets the stored auth token (empty if none), the page size, the page
            // and the stored user id (0 if none).
            callReport = apiInterface.reportLatest(
                    sharedPreferences.getString(getResources().getString(R.string.user_auth_token), ""),
                    APIDataController.getLatestReportData(String.valueOf(numReportPerLoad), String.valueOf(lastPage), sharedPreferences.getInt(getString(R.string.user_id), 0)));

        } else if (type == 1) {
            // location must be non-null on this path, or these calls throw; init and onGetLocation
            // call getReport only when a fix is held.
            Log.d(TAG, "Lat : " + location.getLatitude() + ", Long : " + location.getLongitude());

            callReport = apiInterface.reportNearby(
                    sharedPreferences.getString(getResources().getString(R.string.user_auth_token), ""),
                    APIDataController.getNearbyReportData(String.valueOf(numReportPerLoad), String.valueOf(lastPage), sharedPreferences.getInt(getString(R.string.user_id), 0), String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude())));

        } else if (type == 2) {


            callReport = apiInterface.reportPopular(
                    sharedPreferences.getString(getResources().getString(R.string.user_auth_token), ""),
                    APIDataController.getPopularReportData(String.valueOf(numReportPerLoad), String.valueOf(lastPage), sharedPreferences.getInt(getString(R.string.user_id), 0)));
        }

        if (callReport != null) {
            // A refresh while this page is on its way asks page 0 again; this answer is then stale.
            final int page = lastPage;
            callReport.enqueue(new Callback<MainModel<PostModel>>() {
                @Override
                public void onResponse(Call<MainModel<PostModel>> call, Response<MainModel<PostModel>> response) {

                    // If current fragment is not attached to any activity, simply return to prevent app from crashing
                    if (!isAdded() || isDetached() || page != lastPage) {
                        return;
                    }


                    if (response.isSuccessful()) {
                        MainModel<PostModel> mainModel = response.body();
                        // Status 0 is handled as success; any other status shows the message from
                        // the body.
                        if (mainModel.getStatus() == 0) {
                            if (lastPage == 0) {
                                // The response list becomes reportList, and a new adapter is built
                                // with the image base URL and the base URL plus "reports/".
                                reportList = mainModel.getData();
                                if (reportList.size() == 0) {
                                    // An empty first page removes the adapter and shows the
                                    // not-found text in the no-location view.
                                    rvMain.setAdapter(null);
                                    textViewNoLocation.setVisibility(View.VISIBLE);
                                    textViewNoLocation.setText(R.string.report_not_found);
                                } else {
                                    mAdapter = new ReportListAdapter(ReportListFragment.this,
                                            reportList, mainModel.getLinks().getImageBaseUrl(), mainModel.getLinks().getBaseUrl() + "reports/");

                                    rvMain.setLayoutManager(linearLayoutManager);
                                    rvMain.setItemAnimator(new DefaultItemAnimator());
                                    rvMain.setAdapter(mAdapter);
                                    rvMain.addOnScrollListener(recyclerViewOnScrollListener);
                                }
                            } else {
                                // Later pages are appended, and all rows are redrawn.
                                rvMain.invalidate();
                                reportList.addAll(mainModel.getData());
                                mAdapter.notifyDataSetChanged();
                            }

                            // With 5 per page, a page of 3 marks the end. A full page of 5 does
                            // not, so the end is found only when a later page comes back short or
                            // empty.
                            if (mainModel.getData().size() < numReportPerLoad) {
                                isLastPage = true;
                            }

                            progressBar.setVisibility(View.GONE);
                            rvMain.setVisibility(View.VISIBLE);
                            progressBarFooter.setVisibility(View.GONE);
                            // Clearing isLoading here lets the scroll listener request the next
                            // page.
                            isLoading = false;
                        } else {
                            showLoadFailed(response.body().getMsg());
                        }
                    } else {
                        // Produces, for example, "error 500: " followed by the HTTP reason.
                        showLoadFailed("error " + response.code() + ": " + response.message());
                    }

                }

                @Override
                public void onFailure(Call<MainModel<PostModel>> call, Throwable t) {

                    // If current fragment is not attached to any activity, simply return to prevent app from crashing
                    if (!isAdded() || isDetached() || page != lastPage) {
                        return;
                    }

                    showLoadFailed("Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi");
                }
            });
        }
    }

    /**
     * A failed load: the spinners go, the list comes back with the message, and the failed page is
     * asked again on the next scroll.
     */
    private void showLoadFailed(String message) {
        isLoading = false;
        // Returns the page number to the one before the failure. A failure on page 3 leaves
        // lastPage at 2, so the next scroll asks for page 3 again; page 0 stays 0.
        if (lastPage > 0) lastPage--;
        progressBar.setVisibility(View.GONE);
        progressBarFooter.setVisibility(View.GONE);
        rvMain.setVisibility(View.VISIBLE);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only for an active network that is connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @SuppressLint("MissingPermission")
    private void getLocation() {
        Log.d("DEBUG", "GET LOCATION");
        // The text is set before the attach check, even when the method then returns.
        textViewNoLocation.setText(R.string.report_get_location);

        // If current fragment is not attached to any activity, simply return to prevent app from crashing
        if (!isAdded() || isDetached()) {
            return;
        }

        // Without permission, the answer arrives in onRequestPermissionsResult, which calls this
        // method again on a grant.
        if (checkPermission()) {
            requestLocation();
        } else {
            requestPermission();
        }



    }

    @SuppressLint("MissingPermission")
    private void requestLocationUpdate() {

        /*
          Only request new location update if ALL objects required are available
         */
        if (mFusedLocationClient!=null &&
                mLocationCallback!=null && mLocationRequest!=null)
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);



    }

    private void stopLocationUpdate() {
        // Stops the fused updates that feed mLocationCallback; called on the first fix and when
        // the view is destroyed.
        if (mFusedLocationClient != null)
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    @Override
    public void onDestroyView() {
        // A fix still awaited would reach a fragment without its views.
        stopLocationUpdate();
        super.onDestroyView();
    }

    private void onGetLocation(@NonNull Location location) {
        // Updates stop at the first fix so later fixes cannot start more loads; the fix is kept
        // for later pages.
        stopLocationUpdate();

        this.location = location;
        getReport();
    }

    @SuppressLint("MissingPermission")
    private void requestLocation() {
        if (checkPermission()) {
            // Runs once the last-location task succeeds; the steps below then ask for fresh fixes.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), location -> {
                mLocationRequest = new LocationRequest();
                // Zero intervals with high accuracy ask for fixes as often as possible;
                // onGetLocation stops them after the first.
                mLocationRequest.setInterval(0);
                mLocationRequest.setFastestInterval(0);
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

                // The device's location settings are checked against this request. Updates start
                // only when the settings satisfy it; otherwise a toast is shown.
                Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(getContext())
                        .checkLocationSettings(builder.build());
                task.addOnSuccessListener(getActivity(), locationSettingsResponse -> {
                    requestLocationUpdate();
                });

                task.addOnFailureListener(getActivity(), e -> {
                    Toast.makeText(getActivity(), "Gagal mengambil lokasi, cek kembali GPS Anda", Toast.LENGTH_SHORT).show();
                });
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // "reportPosition" must be a numeric String, or parseInt throws.
        if (resultCode == Activity.RESULT_OK && requestCode == REPLY) {

            // A RESULT_OK reply with this code is expected to carry an Intent, since data is
            // dereferenced here.
            Bundle extras = data.getExtras();

            if (extras != null && extras.containsKey("reportPosition")) {
                int position = Integer.parseInt((String) extras.get("reportPosition"));

                if (extras.containsKey("commentData")) {

                    CommentModel comment = (CommentModel) data.getSerializableExtra("commentData");

                    // A position past the end of the list, for example after a reload shrank it,
                    // is ignored.
                    if (reportList.size() > position) {
                        List<CommentModel> externalComment = reportList.get(position).getExternalComments();

                        // A report without comments gets a new list holding just the reply.
                        if (externalComment == null) {
                            externalComment = new ArrayList<>();
                            externalComment.add(comment);
                        } else {
                            externalComment.add(comment);
                        }

                        reportList.get(position).setExternalComments(externalComment);
                        mAdapter.notifyItemChanged(position);
                    }
                } else if (extras.containsKey("upvoteData")) {
                    // Like a comment, an upvote only changes a row still in the list.
                    if (reportList.size() > position) {
                        // A missing extra reads as false, meaning not upvoted.
                        boolean isUpvoted = data.getBooleanExtra("upvoteData", false);
                        reportList.get(position).setIsUpvoted(isUpvoted);
                        mAdapter.notifyItemChanged(position);
                    }
                } else {
                    // Without "commentData" or "upvoteData", reports are requested again using
                    // the current lastPage.
                    getReport();
                }
            }
        }
    }

    private void requestPermission() {
        requestPermissions(
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                GET_LOCATION);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case GET_LOCATION:

                // Counts as rejected unless the first result is a grant; an empty result, as when
                // the request is interrupted, also counts as rejected.
                isPermissionRejected = true;
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isPermissionRejected = false;
                    getLocation();
                }

                break;

            default:
                break;
        }

    }

    public boolean checkPermission() {
        // Checks only fine location, the same permission requestPermission asks for.
        return ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Added to rvMain after each successful first page. It also shows or hides the host's main FAB
     * depending on scroll direction.
     */
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        // Requires the host to be MainActivity because of the casts. The next page is
        // requested when the last item is on screen. For example, 3 visible items starting at
        // index 7 with 10 in total gives 3 + 7 >= 10.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            // Hide the main FAB while scrolling down the list
            if (dy>0){
                ((MainActivity) getActivity()).hideFabMain();
            }else {
                ((MainActivity) getActivity()).showFabMain();
            }

            super.onScrolled(recyclerView, dx, dy);
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
            if (!isLoading && !isLastPage) {
                // pastVisibleItems is -1 when no item is laid out, and this check excludes that
                // case.
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount
                        && pastVisibleItems >= 0 && totalItemCount >= PAGE_SIZE) {

                    // lastPage is raised before getReport because the request sends it;
                    // showLoadFailed lowers it again on failure.
                    lastPage++;
                    getReport();
                }

            }

        }
    };

}
