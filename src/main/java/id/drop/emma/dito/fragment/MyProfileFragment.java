/*
 * Shows one user's profile header and a paged list of that user's reports, loading both over
 * Retrofit with the auth token and user id kept in the user preferences. init builds the client
 * and calls initData, which resets paging and starts the profile request and the first page
 * request side by side; a swipe repeats initData. prepareData fetches pages of five reports, and
 * the scroll listener asks for the next page near the bottom. The shared fields lastPage,
 * isLoading and isLastPage keep scrolling from asking again while a page is loading and stop it
 * after a short page. onActivityResult patches a single loaded row with a comment or upvote state
 * returned from another screen.
 */
package id.drop.emma.dito.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import id.drop.emma.dito.R;
import id.drop.emma.dito.adapter.ReportListAdapter;
import id.drop.emma.dito.model.CommentModel;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.model.PostModel;
import id.drop.emma.dito.model.UserModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;
import id.drop.emma.dito.tools.CircleTransform;
import id.drop.emma.dito.tools.SharedPrefsUtil;
import id.drop.emma.dito.tools.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

@EFragment(R.layout.fragment_my_profile)
public class MyProfileFragment extends Fragment {

    @ViewById(R.id.namaUser)
    TextView namaUser;
    @ViewById(R.id.infoUser)
    TextView infoUser;
    @ViewById(R.id.profile_image)
    ImageView profPic;

    @ViewById(R.id.rv_user)
    public RecyclerView rvUser;

    @ViewById(R.id.text_no_post)
    public TextView textNoPost;

    @ViewById(R.id.pb_pic)
    ProgressBar pbPic;

    @ViewById(R.id.progressBar)
    ProgressBar progressBar;
    @ViewById(R.id.progressBarFooter)
    ProgressBar progressBarFooter;
    @ViewById(R.id.refresh_profile)
    SwipeRefreshLayout refreshProfile;

    private ReportListAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set only by getUserProfile: the relative age text and the user's coordinates from the latest
     * profile response.
     */
    String times, userLat, userLong;
    Retrofit retrofit;
    ApiInterface apiInterface;
    Context context;
    /**
     * Falls back to 0 when the preference holds no user id.
     */
    int id_user;
    SharedPreferences prefs_user;
    /**
     * Coarse units for getTimeAgo: a month is taken as 30 days and a year as 12 such months, so
     * 360 days.
     */
    public static final long SECOND_MILLIS = 1000L;
    public static final long MINUTE_MILLIS = 60L*SECOND_MILLIS;
    public static final long HOUR_MILLIS = 60L*MINUTE_MILLIS;
    public static final long DAY_MILLIS = 24*HOUR_MILLIS;
    public static final long WEEK_MILLIS = 7*DAY_MILLIS;
    public static final long MONTH_MILLIS = 30*DAY_MILLIS;
    public static final long YEAR_MILLIS = 12*MONTH_MILLIS;

    ProgressDialog pDialog;
    /**
     * On page 0 this is replaced by the response list, which is then given to the adapter; later
     * pages append to that same object, so notifyDataSetChanged shows them.
     */
    private List<PostModel> reportList = new ArrayList<>();
    String user_id;
    /**
     * Zero-based page index sent to the server with a page size of numReportPerLoad.
     */
    private int lastPage = 0;
    /**
     * Page size, and also the threshold that marks the last page.
     */
    private final int numReportPerLoad = 5;
    boolean isLoading = false, isLastPage;

    @AfterViews
    public void init(){
        context = getContext();
        linearLayoutManager = new LinearLayoutManager(context);
        retrofit = ApiClient.getClient(getContext());
        apiInterface = retrofit.create(ApiInterface.class);
        // Token and user id are read from this preferences file on every request.
        prefs_user = context.getSharedPreferences(getResources().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
        id_user = prefs_user.getInt(getResources().getString(R.string.user_id), 0);
        pDialog = new ProgressDialog(getContext());
        // Not cancelable, so the dialog closes only through showProgress with show set to false.
        pDialog.setCancelable(false);
        initData();

        refreshProfile.setOnRefreshListener(() -> {
            initData();
            // The swipe indicator is hidden at once; the dialog and the progress bars show the
            // reload instead.
            refreshProfile.setRefreshing(false);
        });
    }

    public void initData() {
        // Resetting here makes prepareData ask for page 0, which rebuilds the adapter rather than
        // appending to the old list.
        lastPage = 0;
        isLastPage = false;
        getUserProfile();
        prepareData();
    }

    public void getUserProfile(){
        // The blocking dialog is dismissed on each response and failure path that passes the
        // attached check.
        showProgress("Memuat data pengguna", true);
        // An absent token is sent as an empty string.
        apiInterface.viewUser(prefs_user.getString(getResources().getString(R.string.user_auth_token), ""), APIDataController.viewUserData(id_user)).enqueue(new Callback<MainModel<UserModel>>() {
            @Override
            public void onResponse(Call<MainModel<UserModel>> call, Response<MainModel<UserModel>> response) {
                // Callbacks can arrive after the fragment has left its activity; the views are not
                // touched then.
                if (isAdded() && !isDetached()) {
                    if (response.isSuccessful()) {
                        MainModel<UserModel> responseBody = response.body();
                        // Status 0 is treated as success, and the user is the first element of the
                        // data list.
                        if (responseBody.getStatus() == 0) {
                            UserModel userModel = responseBody.getData().get(0);
                            namaUser.setText(userModel.getmNama());
                            // The picture URL is the image base URL from the response links
                            // followed by the stored file name.
                            String image = responseBody.getLinks().getImageBaseUrl() + userModel.getmImage();
                            Log.d("image profile user", image);
                            pbPic.setVisibility(View.VISIBLE);
                            int defaultImg;
                            // The default picture is default_img when the user id is non-zero and
                            // getmId_opd is "0"; otherwise it is default_img_admin.
                            if (userModel.getId() != 0 && userModel.getmId_opd().equalsIgnoreCase("0"))
                                defaultImg = R.drawable.default_img;
                            else
                                defaultImg = R.drawable.default_img_admin;
                            try {
                                // Drops Picasso's cached copy, so a picture replaced under the
                                // same URL is fetched again.
                                Picasso.get().invalidate(image);
                                Picasso.get().load(image)
                                        .transform(new CircleTransform())
                                        .fit()
                                        .centerCrop()
                                        .placeholder(defaultImg)
                                        .error(defaultImg).into(profPic);
                                pbPic.setVisibility(View.GONE);
                            } catch (IllegalArgumentException e) {

                            }

                            // The creation time is parsed with a pattern that includes a zone
                            // offset; getTimeAgo returns null for a future or non-positive time,
                            // and the age prefix is then left out of the info line.
                            times = getTimeAgo
                                    (Utils.convertTimeToMillis(userModel.getmCreatedAt(),
                                            "yyyy-MM-dd'T'HH:mm:ssZZZZZ"), context);
                            infoUser.setText((times != null ? times + ", " : "") + userModel.getmNumReports().toString() +
                                    " Laporan");
                            // The no-post message depends on the report count's text being exactly
                            // "0".
                            if (userModel.getmNumReports().toString().equals("0")) {
                                textNoPost.setVisibility(View.VISIBLE);
                            } else {
                                textNoPost.setVisibility(View.GONE);
                            }

                            userLat = userModel.getmLatitude();
                            userLong = userModel.getmLongitude();
                            Log.d("Lokasi User", userLat+", "+userLong);
                            // The user is saved with the full image URL instead of the bare file
                            // name.
                            userModel.setmImage(responseBody.getLinks().getImageBaseUrl()
                                    + userModel.getmImage());
                            SharedPrefsUtil.setUser(context, userModel);
                        } else {
                            Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        // Both the picture spinner and the dialog go away after a success or a
                        // non-zero status alike.
                        pbPic.setVisibility(View.GONE);
                        showProgress("", false);
                    } else {
                        pbPic.setVisibility(View.GONE);
                        showProgress("", false);
                        Toast.makeText(getContext(), "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel<UserModel>> call, Throwable t) {
                if (isAdded() && !isDetached()) {
                    showProgress("", false);
                    pbPic.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Turns a timestamp into relative text by bucket: exact counts for minutes, hours, days,
     * weeks, months and years, with fixed phrases at each boundary.
     */
    public static String getTimeAgo(long time, Context ctx) {
        // A seconds count is about a thousand times smaller than the same instant in milliseconds,
        // so any value under 10^12 is taken as seconds.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000;
        }

        long now = System.currentTimeMillis();
        if (time > now || time <= 0) {
            return null;
        }

        final long diff = now - time;

        // Counts use integer division: a diff of 200 minutes passes the 90-minute check, is under
        // 24 hours, and gives 200 / 60 = 3 hours; 45 minutes gives 45 minutes; anything from 50 to
        // 89 minutes is reported as one hour.
        if (diff < MINUTE_MILLIS) {
            return "baru saja";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "1 menit lalu";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " menit lalu";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "1 jam lalu";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " jam lalu";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "kemarin";
        } else if (diff < 7 * DAY_MILLIS) {
            return diff / DAY_MILLIS + " hari lalu";
        } else if (diff < 14 * DAY_MILLIS) {
            return "1 minggu lalu";
        } else if (diff < 4 * WEEK_MILLIS) {
            return diff / WEEK_MILLIS + " minggu lalu";
        } else if (diff < 35 * DAY_MILLIS) {
            return "1 bulan lalu";
        } else if (diff < 12 * MONTH_MILLIS) {
            return diff / MONTH_MILLIS + " bulan lalu";
        } else if (diff < 13 * MONTH_MILLIS) {
            return "1 tahun lalu";
        } else {
            return diff / YEAR_MILLIS + " tahun lalu";
        }
    }

    public void prepareData() {
        // Set before the request. Every response path below for the current page clears it again.
        isLoading = true;
        // The first page shows the full-screen spinner with the list hidden; later pages keep the
        // list visible and show the footer spinner below it.
        if (lastPage == 0) {
            progressBar.setVisibility(View.VISIBLE);
            progressBarFooter.setVisibility(View.GONE);
            rvUser.setVisibility(View.GONE);
        } else {
            progressBarFooter.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            rvUser.setVisibility(View.VISIBLE);
        }
        textNoPost.setVisibility(View.GONE);
        Retrofit retrofit = ApiClient.getClient(getContext());
        ApiInterface apiInterface = retrofit.create(ApiInterface.class);
        // A pull while this page is on its way asks page 0 again; this answer is then stale.
        final int page = lastPage;
        apiInterface.reportView(
                prefs_user.getString(getResources().getString(R.string.user_auth_token), ""),
                APIDataController.getUserReportData(String.valueOf(numReportPerLoad), String.valueOf(lastPage), id_user)
        ).enqueue(new Callback<MainModel<PostModel>>() {
            @Override
            public void onResponse(Call<MainModel<PostModel>> call, Response<MainModel<PostModel>> response) {
                // An answer for a page that is no longer current leaves the list and all flags
                // untouched.
                if (isAdded() && !isDetached() && page == lastPage) {
                    progressBar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        MainModel<PostModel> mResponse = response.body();
                        if (mResponse.getStatus() == 0) {
                            if (lastPage == 0) {

                                // Page 0 replaces the list and builds a fresh adapter with the
                                // image base URL and the base URL plus "reports/", then attaches
                                // the layout manager and the scroll listener.
                                reportList = mResponse.getData();
                                mAdapter = new ReportListAdapter(MyProfileFragment.this, reportList, mResponse.getLinks().getImageBaseUrl(), mResponse.getLinks().getBaseUrl() + "reports/");
                                rvUser.setLayoutManager(linearLayoutManager);
                                rvUser.setItemAnimator(new DefaultItemAnimator());
                                rvUser.setAdapter(mAdapter);
                                rvUser.addOnScrollListener(recyclerViewOnScrollListener);
                            } else {
                                rvUser.invalidate();
                                // Later pages are appended to the list the adapter already holds.
                                reportList.addAll(mResponse.getData());
                                mAdapter.notifyDataSetChanged();
                            }

                            // A page shorter than five ends paging: with pages of 5, 5 and 3, no
                            // request follows the third. If the final page holds exactly five, one
                            // more request returns fewer and ends it.
                            if (mResponse.getData().size() < numReportPerLoad) {
                                isLastPage = true;
                            }
                            rvUser.setVisibility(View.VISIBLE);
                            progressBarFooter.setVisibility(View.GONE);
                            // Reached only on success; the error paths clear the flag inside
                            // pageLoadFailed.
                            isLoading = false;
                        } else {
                            Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                            pageLoadFailed();
                        }
                    } else {
                        pageLoadFailed();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel<PostModel>> call, Throwable t) {
                if (isAdded() && !isDetached() && page == lastPage) {
                    progressBar.setVisibility(View.GONE);
                    pageLoadFailed();
                    Toast.makeText(getContext(), "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // These counts come from the same layout manager that the page-0 load attaches to the
            // list.
            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            if (!isLoading && !isLastPage) {
                // Fires when the last visible row is the last loaded one: 5 items with row 2 first
                // and 3 rows visible gives 2 + 3 >= 5. A first position of -1 means no row is laid
                // out, and fewer than four loaded items never trigger a load.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= 4) {
                    // The page index is advanced before the request is made, and taken back if
                    // the request fails.
                    lastPage += 1;
                    prepareData();
                }
            }
        }
    };

    /** A failed page: the footer spinner goes and the page is asked again on the next scroll. */
    private void pageLoadFailed() {
        isLoading = false;
        // Page 0 stays 0, so a failed first load is asked again by the next pull or initData
        // rather than by scrolling.
        if (lastPage > 0) lastPage--;
        progressBarFooter.setVisibility(View.GONE);
    }

    public void showProgress(String message, boolean show) {
        // The message is set even when hiding; show and dismiss run only on an actual state
        // change, so repeated calls do nothing more.
        pDialog.setMessage(message);
        if (show && !pDialog.isShowing())
            pDialog.show();
        else if (!show && pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isAdded() && !isDetached()) {
            // A successful result for request code 11 reloads only the profile header, not the
            // report list.
            if (resultCode == Activity.RESULT_OK && requestCode == 11) {
                Log.d("Result", "OK");
                getUserProfile();
            } else if (resultCode == Activity.RESULT_OK && requestCode == 110) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("reportPosition")) {
                        // The position arrives as a string extra and is parsed to an int; a
                        // non-numeric value throws NumberFormatException.
                        int position = Integer.parseInt((String) bundle.get("reportPosition"));
                        // A row no longer in the loaded list has nothing to update.
                        if (position >= reportList.size()) return;
                        if (bundle.containsKey("commentData")) {
                            CommentModel model = (CommentModel) data.getSerializableExtra("commentData");
                            Log.d("position", String.valueOf(position));
                            List<CommentModel> commentModelList = reportList.get(position).getExternalComments();
                            if (commentModelList == null) {
                                commentModelList = new ArrayList<>();
                                commentModelList.add(model);
                            } else {
                                // At most two preview comments are kept, and the newest goes last:
                                // [a, b] plus c becomes [b, c], [a] plus c becomes [a, c], and no
                                // list becomes [c].
                                if (commentModelList.size() >= 2) {
                                    commentModelList.set(0, commentModelList.get(1));
                                    commentModelList.set(1, model);
                                } else {
                                    commentModelList.add(model);
                                }
                            }
                            reportList.get(position).setExternalComments(commentModelList);
                        }
                        else if (bundle.containsKey("upvoteData")) {
                            // A missing upvote extra is read as false.
                            boolean upvoteReport = data.getBooleanExtra("upvoteData", false);
                            reportList.get(position).setIsUpvoted(upvoteReport);
                        }
                        // Only the changed row is redrawn.
                        mAdapter.notifyItemChanged(position);
                    }
                }
            }
        }
    }
}
