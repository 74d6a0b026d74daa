/*
 * Shows a report's comments in a list loaded from the server. reportId and type must be set before
 * the view is created, because init immediately calls getComment. type 0 requests through
 * viewComment and any other value through viewCommentin, both sending the stored auth token.
 * Pull-to-refresh repeats the same request. Tapping a comment image shows it in a full preview
 * overlay, and tapping a link opens it with an ACTION_VIEW intent.
 */
package id.drop.emma.dito.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.chrisbanes.photoview.PhotoView;

import id.drop.emma.dito.R;
import id.drop.emma.dito.adapter.CommentListAdapter;
import id.drop.emma.dito.model.CommentModel;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EFragment(R.layout.fragment_comment)
public class CommentFragment extends Fragment 
        implements CommentListAdapter.ItemClick {

    /**
     * Passed to the APIDataController request builders to select whose comments are fetched.
     */
    public long reportId;
    /**
     * Zero chooses viewComment; every other value chooses viewCommentin.
     */
    public int type;
    public CommentListAdapter commentAdapter;
    /**
     * Set from the size of the list in each successful response.
     */
    public int numComment;

    @ViewById(R.id.progressBar)
    ProgressBar progressBar;

    @ViewById(R.id.rv_comment)
    RecyclerView rvComment;

    @ViewById(R.id.textNoComment)
    TextView textNoComment;

    @ViewById(R.id.swipeContainer)
    SwipeRefreshLayout swipeRefresh;

    @ViewById(R.id.rl_comment_preview)
    RelativeLayout previewWindow;

    @ViewById(R.id.previewCommentPhotoArea)
    PhotoView pictPreviewArea;

    @ViewById(R.id.previewCommentVideoArea)
    VideoView vidPreviewArea;

    LinearLayoutManager mLayoutManager;
    SharedPreferences prefs_user;

    @AfterViews
    void init() {
        // Must be read before getComment, since the auth token comes from these preferences.
        prefs_user = getContext().getSharedPreferences(
                getResources().getString(R.string.USER_PREFERENCES),
                Context.MODE_PRIVATE);

        // The request is asynchronous, so its callback runs after mLayoutManager is assigned
        // below.
        getComment();

        mLayoutManager = new LinearLayoutManager(getActivity());
        rvComment.setLayoutManager(mLayoutManager);

        swipeRefresh.setColorSchemeResources(R.color.colorPrimary,R.color.colorGold);
        // The spinner is cleared straight away rather than when the new data arrives.
        swipeRefresh.setOnRefreshListener(() -> {
            getComment();
            swipeRefresh.setRefreshing(false);
        });
    }

    private void getComment() {

        Log.d("DEBUG_", "Get comment");
        // A missing token is sent as the default empty string.
        ApiInterface apiInterface = ApiClient.getClient(getContext()).create(ApiInterface.class);

        Call<MainModel<CommentModel>> call;

        if (type == 0) {
            call = apiInterface.viewComment(
                    prefs_user.getString(getResources().getString(R.string.user_auth_token), ""),
                    APIDataController.viewCommentData(reportId));
        } else {
            call = apiInterface.viewCommentin(
                    prefs_user.getString(getResources().getString(R.string.user_auth_token), ""),
                    APIDataController.viewCommentinData(reportId));
        }

        call.enqueue(new Callback<MainModel<CommentModel>>() {
            @Override
            public void onResponse(Call<MainModel<CommentModel>> call, Response<MainModel<CommentModel>> response) {
                // The response may arrive after the fragment has left its activity, or after its
                // view was destroyed while it stays added, when its views are no longer usable.
                if(!isAdded() || isDetached() || getView() == null) return;
                if (response.isSuccessful()) {
                    MainModel<CommentModel> mainModel = response.body();
                    // Status 0 is treated as success; any other status shows the server's message
                    // and leaves the list as it was.
                    if(mainModel.getStatus() == 0) {
                        List<CommentModel> comments = mainModel.getData();
                        numComment = comments.size();
                        Log.d("DEBUG_","Jumlah Comment : " + numComment);
                        rvComment.setLayoutManager(mLayoutManager);
                        // Example: 5 comments scroll to position 4. The request is made before the
                        // adapter is set, and LinearLayoutManager keeps it pending until the next
                        // layout.
                        rvComment.scrollToPosition(numComment - 1);

                        if (numComment > 0) {
                            textNoComment.setVisibility(View.GONE);
                            // A new adapter is built on every load, using the image base URL taken
                            // from the response links.
                            commentAdapter = new CommentListAdapter(getActivity(), comments, mainModel.getLinks().getImageBaseUrl(),
                                    CommentFragment.this);
                            rvComment.setAdapter(commentAdapter);
                            rvComment.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            textNoComment.setVisibility(View.VISIBLE);
                            rvComment.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    } else {
                        Toast.makeText(getActivity(), mainModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // On an HTTP error only the toast is shown; the progress bar visibility is not
                    // changed.
                    Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MainModel<CommentModel>> call, Throwable t) {
                // Same guard as onResponse for the fragment itself, since the failure can also
                // arrive after it has gone; the toast needs no view.
                if(!isAdded() || isDetached()) return;
                Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void imageClick(ImageView image) {
        // Reuses the drawable already shown in the tapped item, so the preview needs no new load.
        pictPreviewArea.setImageDrawable(image.getDrawable());
        pictPreviewArea.setVisibility(View.VISIBLE);
        previewWindow.setVisibility(View.VISIBLE);
    }

    @Override
    public void urlClick(String url) {
        Uri webpage = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, webpage));
    }

    @Click(R.id.closeCommentPreview)
    public void closePreview() {
        // Hides the photo view and the overlay; the video view is not touched here.
        pictPreviewArea.setVisibility(View.GONE);
        previewWindow.setVisibility(View.GONE);
    }
}
