/*
 * Shows one news item passed in through the launching Intent, together with the two base URLs
 * needed to load its images and build its share link. init runs once the views are bound: it
 * checks the extras, fills the title, body, date line and image pager, and hooks up scroll and
 * page listeners. The page listener keeps currentPosition up to date, and shareClick reads it to
 * pick the image to attach. getLocalBitmapUri writes that image to the cache as a JPEG and returns
 * a content Uri for the share Intent.
 */
package id.drop.emma.dito.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.viewpagerindicator.CirclePageIndicator;

import id.drop.emma.dito.R;
import id.drop.emma.dito.adapter.NewsDetailImageAdapter;
import id.drop.emma.dito.model.NewsModel;
import id.drop.emma.dito.tools.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_news_detail)
public class NewsDetailActivity extends AppCompatActivity {

    @ViewById(R.id.appbar)
    AppBarLayout appBarLayout;

    @ViewById(R.id.collapsing_toolbar)
    CollapsingToolbarLayout toolbarLayout;

    @ViewById(R.id.toolbar_news)
    Toolbar toolbarNews;

    @ViewById(R.id.nested_scrollView)
    NestedScrollView nestedScrollView;

    @ViewById(R.id.vp_news_image)
    ViewPager newsImage;

    @ViewById(R.id.news_title)
    TextView newsTitle;

    @ViewById(R.id.news_date_author)
    TextView newsDateAuthor;

    @ViewById(R.id.news_content)
    TextView newsContent;

    @ViewById(R.id.cpi_news_pic)
    CirclePageIndicator cpiNews;


    /**
     * Read from the Intent in init; every later method assumes it is non-null.
     */
    NewsModel news;
    NewsDetailImageAdapter adapter;
    String imageLinkHeader;
    String shareLinkHeader;
    /**
     * Formatted date line built in init and reused by shareClick, so sharing depends on init
     * having completed.
     */
    String date;
    /**
     * Index of the pager page currently shown, or -1 when there are no images to share.
     */
    int currentPosition = -1;


    @AfterViews
    void init() {
        setSupportActionBar(toolbarNews);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // All three extras are required; if any is missing the screen closes before touching news,
        // which would otherwise be null.
        if (!getIntent().hasExtra("dito.extra.news")
                || !getIntent().hasExtra("dito.extra.base_url.image")
                || !getIntent().hasExtra("dito.extra.base_url.share")) {
            finish();
            return;
        } else {
            news = (NewsModel) getIntent().getSerializableExtra("dito.extra.news");
            imageLinkHeader = getIntent().getStringExtra("dito.extra.base_url.image");
            shareLinkHeader = getIntent().getStringExtra("dito.extra.base_url.share");
        }

        newsTitle.setText(news.getmTitle());
        newsContent.setText(Html.fromHtml(news.getmContent()));

        // This local shadows the field, which is why the result below is stored through this.date.
        String date = new SimpleDateFormat("EEEE/dd/MMMM/yyyy", Locale.US).format(new Date(Utils.convertTimeToMillis(news.getmCreatedAt(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ")));
        // With Locale.US the pattern always gives four slash-separated parts, for example
        // "Monday/05/March/2021" becomes day name, day number, month name and year.
        String[] dateParts = date.split("/");
        // Rebuilds the date as "<day>, 05 <month> 2021", with the day and month names passed
        // through Utils translations.
        this.date = Utils.translateDayOfWeek(dateParts[0]).concat(", ").concat(dateParts[1]).concat(" ").concat(Utils.translateMonth(dateParts[2])).concat(" ").concat(dateParts[3]);

        // The author suffix is added only when the author is non-null and not empty.
        newsDateAuthor.setText(this.date.concat(news.getAuthor() != null && !news.getAuthor().equalsIgnoreCase("") ? " - "+news.getAuthor() : ""));

        adapter = new NewsDetailImageAdapter(this, news.getImages(), imageLinkHeader);
        // onPageSelected does not fire for the first page, so the start position must be set here
        // for sharing to work before any swipe.
        if (news.getImages().size() > 0) {
            currentPosition = 0;
        }
        newsImage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        newsImage.setAdapter(adapter);
        // The dot indicator only appears when there is more than one image; with zero or one it is
        // hidden.
        if (news.getImages().size() > 1) {
            cpiNews.setViewPager(newsImage);
        } else cpiNews.setVisibility(View.GONE);

        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // The title changes only while scrolling up: it is cleared on reaching the top and
            // shows the news title anywhere else, while scrolling down leaves it unchanged.
            if (scrollY < oldScrollY) {
                if (scrollY == 0) {
                    getSupportActionBar().setTitle("");
                } else {
                    getSupportActionBar().setTitle(news.getmTitle());
                }
            }
        });
    }

    @Click(R.id.news_share)
    void shareClick() {
        try {
            // The share text uses the date field filled in by init, plus the share base URL
            // followed by the news id.
            String text = getString(R.string.app_name) + " " + getString(R.string.share_news_title) + " " + date + (news.getAuthor() != null && !news.getAuthor().equalsIgnoreCase("") ? " by "+news.getAuthor() : " ") + ". " + news.getmTitle() + " - Selengkapnya: " + shareLinkHeader + news.getmId();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);

            ImageView shareImage = null;
            Log.d("share news", currentPosition + "");
            if (currentPosition != -1) {
                // The adapter may return null here, for example for a page whose view does not
                // exist.
                shareImage = adapter.getImageView(currentPosition);
            }

            // When there is no image view, or its bitmap cannot be saved, the share falls back to
            // text only.
            Uri uri = shareImage != null ? getLocalBitmapUri(shareImage) : null;
            if (uri != null) {
                Log.d("share news", uri.getPath());
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");
            } else {
                shareIntent.setType("text/plain");
            }
            // Lets the receiving app read the FileProvider Uri attached as EXTRA_STREAM.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share News"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Uri getLocalBitmapUri(ImageView imageView) {
        // Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        // Only bitmap drawables can be saved; anything else, such as a placeholder that is not a
        // bitmap, returns null.
        if (drawable instanceof BitmapDrawable){
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
        // Store image in the app's external cache directory
        Uri bmpUri = null;
        try {
            // Use methods on Context to access package-specific directories on external storage.
            // This way, you don't need to request external read/write permission.
            File file = new File(ContextCompat.getExternalCacheDirs(this)[0]+File.separator+"IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpeg");
            FileOutputStream out = new FileOutputStream(file);
            // Saves at JPEG quality 60 to keep the shared file small.
            bmp.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.close();

            // Expose the file to other apps through the app's FileProvider
            bmpUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);

        } catch (IOException e) {
            // On an IOException bmpUri stays null, so the caller shares text only.
            e.printStackTrace();
        }

        return bmpUri;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow acts like Back, closing this screen instead of going to a parent activity.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
