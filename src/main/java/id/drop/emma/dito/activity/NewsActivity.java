/*
 * Shows a paged news feed: the first item of the first page fills a header card and the rest go
 * into a RecyclerView, with more pages appended as the user scrolls to the end. init() sets up the
 * action bar, preferences and pull-to-refresh, then calls doGetNews(), which sends an
 * authenticated request for page lastPage with a page size of numReportPerLoad and handles the
 * answer asynchronously. The lastPage, isLoading and isLastPage fields are shared between the
 * request callbacks, the scroll listener and the refresh handler. The scroll listener asks for a
 * page only when no request is loading and the end has not been reached. Tapping the header card
 * opens the detail screen for headerData.
 */
package id.drop.emma.dito.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import id.drop.emma.dito.R;
import id.drop.emma.dito.adapter.NewsListAdapter;
import id.drop.emma.dito.model.LinkModel;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.model.NewsModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;
import id.drop.emma.dito.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_news)
public class NewsActivity extends AppCompatActivity {
    @ViewById(R.id.swipeContainer)
    SwipeRefreshLayout srlNews;
    @ViewById(R.id.pb_news_main)
    ProgressBar pbMain;
    @ViewById(R.id.pb_news_footer)
    ProgressBar pbFooter;
    @ViewById(R.id.top_news)
    CardView topNews;
    @ViewById(R.id.top_news_title)
    TextView topNewsTitle;
    @ViewById(R.id.top_news_photo)
    ImageView topNewsPhoto;
    @ViewById(R.id.top_news_date)
    TextView topNewsDate;
    @ViewById(R.id.top_news_more)
    TextView topNewsMore;
    @ViewById(R.id.news_list)
    RecyclerView newsRecyclerView;

    /**
     * Rows of the list, without the header item; it is replaced on each first-page load and
     * extended by later pages.
     */
    List<NewsModel> newsList;
    NewsListAdapter newsListAdapter;

    /**
     * First item of the latest non-empty first page, shown in the header card and passed on when
     * the card is tapped.
     */
    NewsModel headerData;
    private SharedPreferences sharedPreferences;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Base URLs from the latest successful response, used for image paths, share links and the
     * header click.
     */
    private LinkModel links;
    /**
     * Index of the page last asked for, starting at 0; 0 means a fresh load that rebuilds the
     * header and list.
     */
    private int lastPage = 0;
    private final int numReportPerLoad = 5;
    /**
     * Set while a request is in flight so the scroll listener does not start a second one.
     */
    private boolean isLoading = false;
    /**
     * Set once a short or empty page arrives; cleared only by pull-to-refresh.
     */
    private boolean isLastPage = false;

    @AfterViews
    void init(){
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_bar_news);
        sharedPreferences = getSharedPreferences(getResources().getString(R.string.USER_PREFERENCES),Context.MODE_PRIVATE);
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());

        // A pull restarts from page 0 and clears the end marker; the refresh indicator is hidden
        // at once because, for page 0, doGetNews shows the main spinner and hides the swipe
        // container instead.
        srlNews.setOnRefreshListener(() -> {
            lastPage = 0;
            isLastPage = false;
            doGetNews();
            srlNews.setRefreshing(false);
        });
        doGetNews();
    }

    private void doGetNews() {
        isLoading = true;

        // Page 0 replaces the whole screen with the central spinner; later pages keep the list
        // visible and only show the footer spinner under it.
        if (lastPage == 0) {
            pbMain.setVisibility(View.VISIBLE);
            pbFooter.setVisibility(View.GONE);
            srlNews.setVisibility(View.GONE);
        } else {
            pbFooter.setVisibility(View.VISIBLE);
        }

        ApiInterface apiService = ApiClient.getClient(NewsActivity.this).create(ApiInterface.class);

        // The token is sent as stored; an empty string is passed when none is saved.
        String token = sharedPreferences.getString(getResources().getString(R.string.user_auth_token),"");
        // Both the page size and the page index from lastPage are sent as strings.
        Call<MainModel<NewsModel>> call = apiService.getNewsAll(token,
                APIDataController.getNewsData(String.valueOf(numReportPerLoad), String.valueOf(lastPage)));
        // A pull while this page is on its way asks page 0 again; this answer is then stale.
        final int page = lastPage;
        call.enqueue(new Callback<MainModel<NewsModel>>() {
            @Override
            public void onResponse(Call<MainModel<NewsModel>> call, Response<MainModel<NewsModel>> response) {
                // The response can arrive after the activity is destroyed, or be stale. In that
                // case nothing is touched, and the loading flag and spinners are left as they were.
                if (!isDestroyed() && page == lastPage){
                    if (response.isSuccessful()){
                        // A status of 0 is the only one treated as data; any other status shows
                        // the server's message instead.
                        if (response.body().getStatus() == 0){
                            // Stored for later pages and for the header click, which both read
                            // these base URLs.
                            links = response.body().getLinks();
                            List<NewsModel> newsData = response.body().getData();
                            if (lastPage == 0){
                                // An empty first page ends paging and replaces nothing, so
                                // whatever header and list were already on screen stay there.
                                if (newsData.size() == 0){
                                    isLastPage = true;
                                    Toast.makeText(NewsActivity.this, getString(R.string.news_not_found), Toast.LENGTH_SHORT).show();
                                } else {
                                    newsList = newsData;
                                    // The first item becomes the header and is removed from the
                                    // list, so a full page of 5 gives one card and 4 rows.
                                    headerData = newsList.remove(0);
                                    topNewsTitle.setText(headerData.getmTitle());
                                    // The US locale keeps day and month names in English whatever
                                    // the device locale, before they go to the Utils translators;
                                    // the pattern yields four parts: day name, two-digit day,
                                    // month name and four-digit year, shown as "day, dd month
                                    // yyyy".
                                    String[] dateParts = new SimpleDateFormat("EEEE/dd/MMMM/yyyy", Locale.US)
                                            .format(new Date(Utils.convertTimeToMillis(headerData.getmCreatedAt(),"yyyy-MM-dd'T'HH:mm:ssZZZZZ")))
                                            .split("/");
                                    topNewsDate.setText(Utils.translateDayOfWeek(dateParts[0])
                                            .concat(", ").concat(dateParts[1]).concat(" ").concat(Utils.translateMonth(dateParts[2]))
                                            .concat(" ").concat(dateParts[3]));
                                    if (headerData.getImages().size() > 0){
                                        // The image URL joins the image base URL with the first
                                        // image's path; its cache entry is dropped first so a
                                        // changed image is fetched again.
                                        String imgLink = links.getImageBaseUrl() + headerData.getImages().get(0).getImage();
                                        Picasso.get().invalidate(imgLink);
                                        Picasso.get().load(imgLink).fit().centerCrop()
                                                .placeholder(R.drawable.placeholder_picure_report)
                                                .error(R.drawable.placeholder_picure_report)
                                                .into(topNewsPhoto);
                                    } else {
                                        // With no images the placeholder itself is loaded, so a
                                        // photo left over from an earlier header is replaced.
                                        Picasso.get().load(R.drawable.placeholder_picure_report).fit().centerCrop()
                                                .placeholder(R.drawable.placeholder_picure_report)
                                                .error(R.drawable.placeholder_picure_report)
                                                .into(topNewsPhoto);
                                    }

                                    // A new adapter is built on each first-page load from newsList
                                    // and the two base URLs; share links use the base URL with
                                    // "news/" appended.
                                    newsListAdapter = new NewsListAdapter(NewsActivity.this,
                                            newsList,
                                            links.getImageBaseUrl(),
                                            links.getBaseUrl() + "news/");
                                    newsRecyclerView.setLayoutManager(linearLayoutManager);
                                    newsRecyclerView.setAdapter(newsListAdapter);
                                    newsRecyclerView.setNestedScrollingEnabled(false);
                                    newsRecyclerView.addOnScrollListener(recyclerViewOnScrollListener);

                                    topNews.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A page shorter than the page size marks the end: with size 5, a
                                // page of 3 items stops further loading, while a full page of 5
                                // lets scrolling ask for another.
                                if ((newsData.size() < numReportPerLoad) || (newsData.size() == 0)) isLastPage = true;
                                newsRecyclerView.invalidate();
                                // Rows are appended to newsList, the list handed to the adapter,
                                // and then the adapter is told its data changed.
                                newsList.addAll(newsData);
                                newsListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Undoes the advance made by the scroll listener; page 0 has no
                            // advance to undo.
                            if (lastPage > 0) lastPage--;
                            Toast.makeText(NewsActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An HTTP error is handled like a bad status, but the toast shows the
                        // response's status message.
                        if (lastPage > 0) lastPage--;
                        Toast.makeText(NewsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }

                    // For every response while the activity is alive, including error toasts, the
                    // spinners are hidden, the list can be pulled again and loading is cleared so
                    // scrolling can trigger another request. A failed page is asked for again.
                    srlNews.setVisibility(View.VISIBLE);
                    pbMain.setVisibility(View.GONE);
                    pbFooter.setVisibility(View.GONE);
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<MainModel<NewsModel>> call, Throwable t) {
                // Same lifetime and staleness check as onResponse; a network failure undoes the
                // page advance, restores the views and shows a fixed connection-error message.
                if (!isDestroyed() && page == lastPage){
                    if (lastPage > 0) lastPage--;
                    srlNews.setVisibility(View.VISIBLE);
                    pbMain.setVisibility(View.GONE);
                    pbFooter.setVisibility(View.GONE);
                    isLoading = false;
                    Toast.makeText(NewsActivity.this,
                            "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Loads the next page once the end of the list is reached.
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int visibleItemCount = linearLayoutManager.getChildCount();
            int totalItemCount = linearLayoutManager.getItemCount();
            // Worked example: with 4 rows visible, the first at position 6, and 10 items in total,
            // 4 + 6 >= 10, so the last row is on screen and the next page is requested.
            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            if (!isLoading && !isLastPage){
                // A first position of -1 means nothing is laid out, so that case is excluded; the
                // floor of numReportPerLoad - 1, that is 4, matches a full first page after its
                // header was taken out.
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                        && totalItemCount >= numReportPerLoad-1){
                    // The page index advances before the request is made, so that request asks for
                    // the next page; a failed request steps it back.
                    lastPage++;
                    doGetNews();
                }
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }
    };

    /**
     * onResponse makes the card visible only after setting headerData and links; the detail screen
     * receives the header item and both base URLs under "dito.extra" keys.
     */
    @Click(R.id.top_news)
    void topNewsClick(){
        Intent pageIntent = new Intent(getApplicationContext(), NewsDetailActivity_.class);
        pageIntent.putExtra("dito.extra.news", headerData);
        pageIntent.putExtra("dito.extra.base_url.image", links.getImageBaseUrl());
        pageIntent.putExtra("dito.extra.base_url.share", links.getBaseUrl() + "news/");
        startActivity(pageIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow is handled like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen; there is no state to save or result to return.
        finish();
    }
}
