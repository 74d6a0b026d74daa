/*
 * Lists reports for the signed-in user in two tabs: type 0 requests the department's reports and
 * type 1 the assigned ones. getReport asks for page lastPage of numReportPerLoad items using the
 * auth token and user id from shared preferences. Page 0 replaces the list and adapter, while
 * later pages append to it. The scroll listener advances lastPage near the end of the list, and
 * swipe refresh and tab taps reset to page 0. Responses whose type or page no longer match are
 * dropped, and onActivityResult patches one row with a returned comment or upvote or else reloads.
 */
package id.drop.emma.dito.fragment;

import static android.app.Activity.RESULT_OK;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EFragment(R.layout.fragment_my_department)
public class MyDepartmentFragment extends Fragment {

    @ViewById(R.id.rv_main)
    RecyclerView rvMain;
    @ViewById(R.id.swipeContainer)
    SwipeRefreshLayout swipeRefresh;
    @ViewById(R.id.progressBar)
    ProgressBar progressBar;
    @ViewById(R.id.progressBarFooter)
    ProgressBar progressBarFooter;
    @ViewById(R.id.textViewNoLocation)
    TextView textViewNoLocation;
    @ViewById(R.id.tv_department_report)
    TextView tvReport;
    @ViewById(R.id.tv_department_assignment)
    TextView tvAssignment;

    private SharedPreferences sharedPreferences;

    private ReportListAdapter mAdapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * 0 selects the department endpoint and 1 the assigned endpoint.
     */
    public int type;

    /**
     * Minimum item count before the scroll listener will request another page; it is separate from
     * the number of items asked per load.
     */
    final int PAGE_SIZE = 4;
    private List<PostModel> reportList = new ArrayList<>();
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Zero-based page index sent to the server; 0 means a full reload that replaces the list.
     */
    private int lastPage = 0;
    /**
     * A response with fewer items than this marks the last page.
     */
    private final int numReportPerLoad = 5;

    @AfterViews
    void init(){
        sharedPreferences = getActivity().getSharedPreferences(getResources().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);

        linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        type = 0;

        // Refresh restarts from page 0; the swipe spinner is stopped at once because getReport
        // shows its own progress bar.
        swipeRefresh.setOnRefreshListener(() -> {
            // reset to 0 (first page)
            lastPage = 0;
            getReport();
            swipeRefresh.setRefreshing(false);
        });

        getReport();
    }

    @Click(R.id.tv_department_report)
    void onTextReportClick(){
        // Highlights the report tab, clears the other tab's style and reloads from the first page.
        type = 0;
        lastPage = 0;
        tvReport.setTypeface(Typeface.DEFAULT_BOLD);
        tvReport.setBackgroundResource(R.drawable.bg_primary_selection_rounded);

        tvAssignment.setTypeface(Typeface.DEFAULT);
        tvAssignment.setBackgroundResource(0);

        getReport();
    }

    @Click(R.id.tv_department_assignment)
    void onTextAssignmentClick(){
        type = 1;
        lastPage = 0;
        tvReport.setTypeface(Typeface.DEFAULT);
        tvReport.setBackgroundResource(0);

        tvAssignment.setTypeface(Typeface.DEFAULT_BOLD);
        tvAssignment.setBackgroundResource(R.drawable.bg_primary_selection_rounded);

        getReport();
    }

    private void getReport() {
        // While true, the scroll listener requests no further page. Each response path of the
        // current request handled while attached resets it.
        isLoading = true;
        // The first page resets isLastPage and swaps the list for the full spinner, while later
        // pages keep the list and show the footer spinner.
        if (lastPage == 0){
            isLastPage = false;
            progressBar.setVisibility(View.VISIBLE);
            progressBarFooter.setVisibility(View.GONE);
            rvMain.setVisibility(View.GONE);
        } else {
            progressBarFooter.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            rvMain.setVisibility(View.VISIBLE);
        }

        textViewNoLocation.setVisibility(View.GONE);
        ApiInterface apiService = ApiClient.getClient(getContext()).create(ApiInterface.class);
        Call<MainModel<PostModel>> call = null;
        if (type == 0) {
            Log.d("DEBUG", "GET MY OPD");
            call = apiService.reportMyDepartment(sharedPreferences.getString(getResources().getString(R.string.user_auth_token), ""),
                    APIDataController.getMyDepartmentReportData(String.valueOf(numReportPerLoad), String.valueOf(lastPage),
                            sharedPreferences.getInt(getString(R.string.user_id), 0)));

        } else if (type == 1){
            Log.d("DEBUG", "GET ASSIGNED");
            call = apiService.reportAssigned(sharedPreferences.getString(getResources().getString(R.string.user_auth_token), ""),
                    APIDataController.getAssignedReportData(String.valueOf(numReportPerLoad), String.valueOf(lastPage),
                            sharedPreferences.getInt(getString(R.string.user_id), 0)));
        }

        // A tab tap or a refresh while this load is on its way makes its answer stale.
        final int requestType = type, requestPage = lastPage;
        call.enqueue(new Callback<MainModel<PostModel>>() {
            @Override
            public void onResponse(@Nullable Call<MainModel<PostModel>> call, @Nullable Response<MainModel<PostModel>> response) {
                // Responses arriving after the fragment left its activity are ignored so no view
                // is touched, and so are stale ones.
                if (isAdded() && !isDetached() && requestType == type && requestPage == lastPage) {
                    if (response.isSuccessful()){
                        MainModel<PostModel> model = response.body();
                        if (model.getStatus() == 0){
                            if (lastPage == 0) {
                                // On page 0 the server's list becomes the adapter's backing list.
                                // An empty list removes the adapter and shows the not-found text;
                                // otherwise a new adapter gets the image base URL and the base URL
                                // plus "reports/".
                                reportList = model.getData();
                                if (reportList.size() == 0){
                                    rvMain.setAdapter(null);
                                    textViewNoLocation.setVisibility(View.VISIBLE);
                                    textViewNoLocation.setText(R.string.report_not_found);
                                } else {
                                    mAdapter = new ReportListAdapter(MyDepartmentFragment.this, reportList, model.getLinks().getImageBaseUrl(), model.getLinks().getBaseUrl() + "reports/");
                                    rvMain.setLayoutManager(linearLayoutManager);
                                    rvMain.setItemAnimator(new DefaultItemAnimator());
                                    rvMain.setAdapter(mAdapter);
                                    rvMain.addOnScrollListener(recyclerViewOnScrollListener);
                                }

                            } else {
                                rvMain.invalidate();
                                // Later pages append to the same list the adapter holds, so
                                // notifyDataSetChanged is enough to show them.
                                reportList.addAll(model.getData());
                                mAdapter.notifyDataSetChanged();
                            }
                            // Example: with 5 per load, a page of 3 items sets isLastPage, and the
                            // scroll listener stops asking.
                            if (model.getData().size() < numReportPerLoad) isLastPage = true;
                            progressBar.setVisibility(View.GONE);
                            rvMain.setVisibility(View.VISIBLE);
                            progressBarFooter.setVisibility(View.GONE);
                            isLoading = false;
                        } else {
                            // A non-zero status counts as a failure and shows the server's
                            // message.
                            showLoadFailed(response.body().getMsg());
                        }

                    } else {
                        showLoadFailed("error " + response.code() + ": " + response.message());
                    }
                }
            }

            @Override
            public void onFailure(@Nullable Call<MainModel<PostModel>> call, Throwable t) {
                if (isAdded() && !isDetached() && requestType == type && requestPage == lastPage) {
                    showLoadFailed("Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi");
                }
            }
        });
    }


    /**
     * A failed load: the spinners go, the list comes back with the message, and the failed page is
     * asked again on the next scroll.
     */
    private void showLoadFailed(String message) {
        isLoading = false;
        // Stepping back one page makes the next scroll ask for the same page: a failed page 2
        // leaves lastPage at 1, and the scroll's increment requests 2 again. Page 0 stays 0.
        if (lastPage > 0) lastPage--;
        progressBar.setVisibility(View.GONE);
        progressBarFooter.setVisibility(View.GONE);
        rvMain.setVisibility(View.VISIBLE);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Scrolling down hides the main FAB, and any other scroll shows it. The host activity
            // must be MainActivity.
            if (dy > 0)   //check for scroll down
            {
                ((MainActivity)getActivity()).hideFabMain();
            } else {
                ((MainActivity)getActivity()).showFabMain();
            }
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            // load the next page once the end of the list is reached
            if (!isLoading && !isLastPage) {
                // Example: 4 children visible, first visible at 6 and 10 items in total give 10 >=
                // 10 with at least 4 items, so the next page loads. A list under 4 items never
                // pages.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= PAGE_SIZE) {
                    lastPage++;
                    getReport();
                }
            }

        }
    };

    /**
     * Only results carrying this request code and RESULT_OK are handled.
     */
    final int REQUEST_GET_COMMENT = 110;
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if ((resultCode == RESULT_OK) && (requestCode == REQUEST_GET_COMMENT)) {
            Bundle extras = data.getExtras();
            if ( extras != null && extras.containsKey("reportPosition") ) {
                // The position arrives as a String extra and is parsed; each branch checks it
                // against the list size before using it.
                int position = Integer.parseInt((String) extras.get("reportPosition"));
                if ( extras.containsKey("commentData") ) {
                    CommentModel returnedComment = (CommentModel) data.getSerializableExtra("commentData");
                    if (reportList.size() > position) {
                        List<CommentModel> comments = reportList.get(position).getExternalComments();
                        // A report with no comment list gets a new one; the returned comment is
                        // appended and the list is set back before the row is redrawn.
                        if (comments == null) {
                            comments = new ArrayList<>();
                            comments.add(returnedComment);
                        } else {
                            comments.add(returnedComment);
                        }
                        reportList.get(position).setExternalComments(comments);
                        mAdapter.notifyItemChanged(position);
                    }
                } else if ( extras.containsKey("upvoteData") ) {
                    // Like a comment, an upvote only changes a row within the loaded list.
                    if (reportList.size() > position) {
                        boolean upvoteData = data.getBooleanExtra("upvoteData", false);
                        reportList.get(position).setIsUpvoted(upvoteData);
                        mAdapter.notifyItemChanged(position);
                    }
                } else {
                    // A result with a position but neither comment nor upvote data reloads with
                    // the current type and lastPage.
                    getReport();
                }
            }
        }
    }
}
