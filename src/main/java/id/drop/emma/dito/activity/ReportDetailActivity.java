/*
 * Shows one report fetched from the server by the id passed in the launch extras, then lets the
 * user page through its evidence media, preview an image full screen, upvote, share and open the
 * comments. init reads the extras and calls loadReport, whose callback fills every view and stores
 * the PostModel in detailReport; the click handlers do nothing until that field is set. Upvotes
 * are applied to the screen at once by changeUpvote and reverted by setFavorite's callback if the
 * server rejects them. Results from the comment screen and from upvotes are passed back to the
 * caller through setResult, keyed by the report's position in the caller's list.
 */
package id.drop.emma.dito.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import id.drop.emma.dito.R;
import id.drop.emma.dito.adapter.ReportDetailEvidenceAdapter;
import id.drop.emma.dito.fragment.ReportDetailEvidenceFragment;
import id.drop.emma.dito.model.CommentModel;
import id.drop.emma.dito.model.MainModel;
import id.drop.emma.dito.model.PostModel;
import id.drop.emma.dito.network.APIDataController;
import id.drop.emma.dito.network.ApiClient;
import id.drop.emma.dito.network.ApiInterface;
import id.drop.emma.dito.tools.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_report_detail)
public class ReportDetailActivity extends AppCompatActivity {
    @ViewById(R.id.iv_like)
    ImageView like;
    @ViewById(R.id.text_date)
    TextView textDate;
    @ViewById(R.id.upvoteNumber)
    TextView numbUpvote;
    @ViewById(R.id.iv_share)
    ImageView share;
    @ViewById(R.id.ll_container_detail)
    LinearLayout llContainer;
    @ViewById(R.id.progress_report_view)
    ProgressBar loading;
    @ViewById(R.id.tv_report_status)
    TextView textStatus;
    @ViewById(R.id.report_account)
    LinearLayout reportAccount;
    @ViewById(R.id.profName)
    TextView profName;
    @ViewById(R.id.iv_profpic)
    ImageView imageUser;

    @ViewById(R.id.rl_preview)
    RelativeLayout previewWindow;
    @ViewById(R.id.previewPhotoArea)
    PhotoView pictPreviewArea;
    @ViewById(R.id.previewVideoArea)
    VideoView vidPreviewArea;

    @ViewById(R.id.reportTitle)
    TextView reportTitle;
    @ViewById(R.id.reportLocation)
    TextView reportLocation;
    @ViewById(R.id.reportDetailLocation)
    TextView reportDetailLocation;
    @ViewById(R.id.btn_view_direction)
    Button btnViewDirection;
    @ViewById(R.id.view_report_circle)
    View circleStatus;

    @ViewById(R.id.reportDescription)
    TextView reportDescription;
    @ViewById(R.id.cpi_report_pic)
    CirclePageIndicator indicator;
    @ViewById(R.id.vp_report_pic)
    ViewPager vpEvidence;
    /**
     * Created in init before the request is sent, so processShare can query it even if loading
     * failed, when it has no pages.
     */
    ReportDetailEvidenceAdapter reportDetailEvidenceAdapter;
    /**
     * Index of the evidence page last selected in the pager; playerState compares against it so
     * only the visible page's video can hide the reporter bar.
     */
    int currentPosition;

    Context context;

    /**
     * Identifies the report in the detail request; also sent to the comment screen when opened
     * from a notification.
     */
    long id_report;
    int id_user;
    /**
     * Non-null when the screen was opened from outside the normal list (for example a
     * notification); it changes back navigation and triggers opening the comments automatically.
     */
    String viewFrom;
    /**
     * Position of the report in the caller's list, echoed back in results so the caller can update
     * that row; only read when view_from is absent.
     */
    String positionReport;

    SharedPreferences prefs_user;

    /**
     * Null until the detail request succeeds; every click handler checks it first.
     */
    PostModel detailReport;
    Intent intent;
    /**
     * shareUrl ends in "reports/" and has the report id appended when sharing; mediaReportUrl
     * holds the first evidence URL that is not an .mp4.
     */
    String shareUrl, mediaReportUrl;

    @AfterViews
    void init(){
        reportDetailEvidenceAdapter = new ReportDetailEvidenceAdapter(getSupportFragmentManager());

        // Extras come from the intent field when one has been set, otherwise from the launch
        // intent.
        Bundle extras;
        if (intent == null){
            extras = getIntent().getExtras();
        }
        else {
            extras = intent.getExtras();
        }
        if (extras != null) {
            // view_from wins: when both extras are present, report_position is not read and no
            // position is returned to the caller.
            if(getIntent().hasExtra("view_from")){
                viewFrom = extras.getString("view_from");
            } else if (getIntent().hasExtra("report_position")) {
                positionReport = extras.get("report_position").toString();
            }
            context = this;
            id_report = extras.getLong("id_report");
            id_user = extras.getInt("id_user");
        } else {
            // Without extras there is no report id to load, so the screen is closed.
            finish();
        }
        prefs_user = getSharedPreferences(getResources().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
        // The auth token read from prefs_user is needed by loadReport, so the preferences must be
        // opened first.
        loadReport(id_report, id_user);
        Log.d("comment","extras:"+viewFrom+" "+id_report+" "+id_user+" "+positionReport);
    }

    @Click(R.id.btn_view_direction)
    void viewDirection(){
        // Opens the generated map activity with the report's coordinates; the button is only made
        // visible when both are non-zero, so detailReport is set by then.
        MapReportLocationActivity_.intent(this)
                .extra("latitude", detailReport.getLatitude())
                .extra("longitude", detailReport.getLongitude())
                .extra("title", detailReport.getAlamat())
                .start();
    }

    @Click(R.id.iv_comment)
    void commentClick(){
        if (detailReport != null){
            Intent intent = new Intent(this, CommentActivity_.class);
            intent.putExtra("user_id", id_user);
            // Statuses of 3 and above are treated as finished by the comment screen.
            intent.putExtra("report_finished", detailReport.getStatus() >= 3);
            intent.putExtra("report_id", detailReport.getId());
            if (positionReport != null)
                intent.putExtra("report_position", positionReport);
            // Request code 110 is the one onActivityResult handles to relay comment changes back
            // to this screen's caller.
            startActivityForResult(intent, 110);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open image preview; then, for screens opened from outside the list,
        // it returns to the main activity instead of an earlier screen.
        if (previewWindow.getVisibility() == View.VISIBLE){
            closePreview();
        } else if (viewFrom != null && viewFrom.length() > 0){
            startActivity(new Intent(this, MainActivity_.class));
            finish();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Fetches the report detail asynchronously and, on a status of "0", binds every field; any
     * other status or HTTP error only shows a toast, leaving the progress bar visible and the
     * content hidden.
     */
    public void loadReport(final long id_report, final int id_user){
        ApiInterface reportInterface = ApiClient.getClient(this).create(ApiInterface.class);
        Call<MainModel<PostModel>> callListReport = reportInterface.viewReport(prefs_user.getString(getResources().getString(R.string.user_auth_token),""),
                APIDataController.getDetailReportData(id_report, id_user));
        callListReport.enqueue(new Callback<MainModel<PostModel>>() {
            @Override
            public void onResponse(Call<MainModel<PostModel>> call, Response<MainModel<PostModel>> response) {
                // The callback can arrive after the activity is gone; touching views or starting
                // activities then is skipped.
                if (!isDestroyed()) {
                    if (response.isSuccessful()) {
                        MainModel<PostModel> mainModel = response.body();
                        if (mainModel.getStatus().toString().equals("0")) {
                            // Only the first element of the returned list is used.
                            detailReport = mainModel.getData().get(0);
                            shareUrl = mainModel.getLinks().getBaseUrl() + "reports/";

                            // When opened from a notification the comment screen is launched
                            // straight away, on top of this one, while binding continues
                            // underneath.
                            if (viewFrom != null && (viewFrom.equals("notification_ext") || viewFrom.equals("notification_int"))){
                                Intent comment = new Intent(ReportDetailActivity.this, CommentActivity_.class);
                                comment.putExtra("report_id", ReportDetailActivity.this.id_report);
                                comment.putExtra("view_from", viewFrom);
                                comment.putExtra("report_finished", detailReport.getStatus() >= 3);
                                startActivityForResult(comment, 110);
                            }

                            // Each optional text field is hidden rather than shown empty when the
                            // server sends null or an empty string.
                            if (detailReport.getTitle() != null && detailReport.getTitle().length() != 0)
                                reportTitle.setText(detailReport.getTitle());
                            else
                                reportTitle.setVisibility(View.GONE);

                            if (detailReport.getAlamat() != null && detailReport.getAlamat().length() != 0)
                                reportLocation.setText(detailReport.getAlamat());
                            else
                                reportLocation.setVisibility(View.GONE);

                            if (detailReport.getNotes() != null && detailReport.getNotes().length() != 0)
                                reportDetailLocation.setText(detailReport.getNotes());
                            else
                                reportDetailLocation.setVisibility(View.GONE);

                            // The two-argument Html.fromHtml exists only from API 24. The legacy mode is
                            // what the one-argument form uses.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                reportDescription.setText(Html.fromHtml(detailReport.getDescription(), Html.FROM_HTML_MODE_LEGACY));
                            else
                                reportDescription.setText(Html.fromHtml(detailReport.getDescription()));

                            // Status 0 reports cannot be shared, so the share icon is removed.
                            if (detailReport.getStatus() == 0){
                                share.setVisibility(View.GONE);
                            }

                            // Index 0 of the returned pair is the status label and index 1 a
                            // colour string that Color.parseColor must accept.
                            String[] status_detail = Utils.getStatusDetailByID(detailReport.getStatus(), ReportDetailActivity.this);
                            textStatus.setText(status_detail[0]);

                            // The status dot's background may be inflated as any of three drawable
                            // types, each of which sets its colour through a different API; other
                            // types keep their layout colour.
                            Drawable viewReportCircle = circleStatus.getBackground();
                            if (viewReportCircle instanceof ShapeDrawable){
                                ((ShapeDrawable) viewReportCircle).getPaint().setColor(Color.parseColor(status_detail[1]));
                            } else if (viewReportCircle instanceof GradientDrawable){
                                ((GradientDrawable) viewReportCircle).setColor(Color.parseColor(status_detail[1]));
                            } else if (viewReportCircle instanceof ColorDrawable){
                                ((ColorDrawable) viewReportCircle).setColor(Color.parseColor(status_detail[1]));
                            }

                            // The direction button starts hidden in the layout and is shown only
                            // when both coordinates are non-null and non-zero.
                            if (detailReport.getLatitude() != null && detailReport.getLatitude() != 0 && detailReport.getLongitude() != null && detailReport.getLongitude() != 0)
                                btnViewDirection.setVisibility(View.VISIBLE);

                            SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy");
                            Log.d("DATE", detailReport.getCreatedAt()+"");
                            // The server timestamp is parsed with an ISO-8601 pattern and
                            // reformatted as day/month/year in the device's default time zone.
                            Date date = new Date(Utils.convertTimeToMillis(detailReport.getCreatedAt(), "yyyy-MM-dd'T'HH:mm:ssZZZZZ"));
                            String formattedDate = simpledateformat.format(date);

                            textDate.setText(formattedDate);

                            // Up to two pages: the evidence first, then the after image. For
                            // evidence "a.mp4" and after image "b.jpg", both URLs are added,
                            // mediaReportUrl becomes the base URL plus "b.jpg", and the indicator
                            // is shown.
                            ArrayList<String> evidences = new ArrayList<>();
                            if (detailReport.getEvidence() != null && detailReport.getEvidence().length() > 0){
                                if(!detailReport.getEvidence().endsWith(".mp4"))
                                    mediaReportUrl = mainModel.getLinks().getImageBaseUrl() + detailReport.getEvidence();
                                evidences.add(mainModel.getLinks().getImageBaseUrl() + detailReport.getEvidence());
                            }
                            if (detailReport.getmImgAfter() != null && detailReport.getmImgAfter().length() > 0){
                                if(!detailReport.getmImgAfter().endsWith(".mp4") && mediaReportUrl == null)
                                    mediaReportUrl = mainModel.getLinks().getImageBaseUrl() + detailReport.getmImgAfter();
                                evidences.add(mainModel.getLinks().getImageBaseUrl() + detailReport.getmImgAfter());
                            }

                            if (evidences.size() > 0) {
                                // Keeps currentPosition in step with the selected page so
                                // playerState can ignore events from off-screen pages.
                                vpEvidence.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

                                // The adapter reports video playback per page; while the current
                                // page plays, the reporter bar is hidden so it does not cover the
                                // video.
                                reportDetailEvidenceAdapter.setData(ReportDetailActivity.this, evidences, new ReportDetailEvidenceAdapter.DetailEvidenceAdapterInteraction() {
                                    @Override
                                    public void playerState(int position, boolean isPlay) {
                                        if (position == currentPosition){
                                            if (isPlay){
                                                reportAccount.setVisibility(View.GONE);
                                            } else {
                                                reportAccount.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }

                                    @Override
                                    public void evidenceClick(int position, ImageView imageView) {
                                        // Tapping an evidence image opens it in the full-screen
                                        // PhotoView overlay.
                                        preview(imageView);
                                    }

                                });
                                vpEvidence.setAdapter(reportDetailEvidenceAdapter);
                                // The dot indicator is only useful with more than one page.
                                if (evidences.size() > 1) {
                                    indicator.setVisibility(View.VISIBLE);
                                    indicator.setViewPager(vpEvidence);
                                } else {
                                    indicator.setVisibility(View.GONE);
                                }
                            } else  {
                                // With no evidence, a single placeholder drawable page is shown
                                // instead.
                                reportDetailEvidenceAdapter.setData(ReportDetailActivity.this, R.drawable.placeholder_picure_report);
                                vpEvidence.setAdapter(reportDetailEvidenceAdapter);
                                indicator.setVisibility(View.GONE);
                            }

                            // The upvote icon is filled when the current user has already upvoted;
                            // the themed getDrawable overload exists only from API 21.
                            if (detailReport.getIsUpvoted()) {
                                like.invalidate();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up_fill, context.getTheme()));
                                else like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up_fill));
                            } else {
                                like.invalidate();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                    like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up, context.getTheme()));
                                else like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up));
                            }
                            numbUpvote.setText(String.valueOf(detailReport.getUpvote()));

                            // Name shown: the admin's if the admin id is non-zero, else the user's
                            // if the user id is non-zero, else the free-text reporter name.
                            profName.setText(detailReport.getAdmin().getmId()!=0?detailReport.getAdmin().getmNama():
                                            detailReport.getUser().getId()!=0?detailReport.getUser().getmNama():detailReport.getReporterName());
                            // The avatar always comes from the user record, even when the admin
                            // name is shown.
                            String profpic = mainModel.getLinks().getImageBaseUrl()+detailReport.getUser().getmImage();

                            llContainer.setVisibility(View.VISIBLE);
                            loading.setVisibility(View.GONE);
                            // Fallback avatar is the admin image, switched to the plain user image
                            // only for a user whose id_opd is "0".
                            int profpic_def = R.drawable.default_img_admin;
                            if (!(detailReport.getUser().getId()==0)){
                                if( detailReport.getUser().getmId_opd().equals("0") ){
                                    profpic_def = R.drawable.default_img;
                                }
                            }
                            try {
                                // Removing the URL from Picasso's cache forces the avatar to be
                                // fetched again, so a changed profile picture shows.
                                Picasso.get().invalidate(profpic);
                                Picasso.get().load(profpic).placeholder(profpic_def).error(profpic_def).into(imageUser);
                            } catch (IllegalArgumentException ie){
                                ie.printStackTrace();
                            }
                        } else {
                            Toast.makeText(ReportDetailActivity.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ReportDetailActivity.this, "error "+response.code()+": "+response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel<PostModel>> call, Throwable t) {
                if (!isDestroyed()){
                    Toast.makeText(ReportDetailActivity.this, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Click(R.id.iv_share)
    public void processShare(){
        if (detailReport != null){

            // Only the first evidence page is used, regardless of which page is visible; a page
            // without an ImageView or without a bitmap shares text only.
            Fragment viewFragment = reportDetailEvidenceAdapter.getInitiatedItem(0);
            ImageView imageView = null;
            if (viewFragment instanceof ReportDetailEvidenceFragment){
                imageView = ((ReportDetailEvidenceFragment) viewFragment).getImageView();
            }

            if (imageView != null){
                share(detailReport.getTitle(), shareUrl+detailReport.getId(), getLocalBitmapUri(imageView));
            } else {
                share(detailReport.getTitle(), shareUrl+detailReport.getId(), null);
            }
        }
    }

    private void share(String textTitle, String url, Uri imageUri){
        // The share text is the title followed by the report's web URL, shareUrl plus the report
        // id.
        String shareBody = textTitle+" - Selengkapnya: "+ url;
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        if (imageUri != null)
            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // The MIME type follows whether an image is attached, so receivers that only take text
        // still appear when there is none.
        sharingIntent.setType(imageUri != null ? "image/*" : "text/plain");
        // Lets the receiving app read the FileProvider content URI attached as the stream.
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(sharingIntent, "Share Report"));
    }
    @Click(R.id.iv_like)
    public void upvote(){
        if (detailReport != null) {
            if (detailReport.getIsUpvoted())
                setFavorite(detailReport.getId(), prefs_user.getInt(context.getString(R.string.user_id), 0), false, detailReport);
            else
                setFavorite(detailReport.getId(), prefs_user.getInt(context.getString(R.string.user_id), 0), true, detailReport);

            changeUpvote(!detailReport.getIsUpvoted(), detailReport);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sends an upvote when isChecked is true and a cancellation otherwise; on success it records
     * the new state as the activity result, on any error it reverses the optimistic change made by
     * upvote.
     */
    public void setFavorite(long id_report, int id_user, final boolean isChecked, final PostModel report){
        ApiInterface reportInterface = ApiClient.getClient(this).create(ApiInterface.class);
        Call<MainModel> callUpvote;
        String token = prefs_user.getString(context.getResources().getString(R.string.user_auth_token), "");
        if (isChecked)
            callUpvote = reportInterface.upvote(token,APIDataController.upvoteData(id_report, id_user));
        else
            callUpvote = reportInterface.cancelUpvote(token,APIDataController.cancelUpvoteData(id_report, id_user));

        callUpvote.enqueue(new Callback<MainModel>() {
            @Override
            public void onResponse(Call<MainModel> call, Response<MainModel> response) {
                if (!isDestroyed()) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 0) {
                            // The caller only gets a result when it passed a list position to
                            // update.
                            if (positionReport != null) {
                                Intent dataChg = new Intent();
                                dataChg.putExtra("reportPosition", positionReport);
                                dataChg.putExtra("upvoteData", isChecked);
                                setResult(RESULT_OK, dataChg);
                            }
                        } else {
                            Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                            // changeUpvote with the opposite flag undoes the earlier +1 or -1 on
                            // both the label and the model.
                            changeUpvote(!isChecked, report);
                        }
                    } else {
                        Toast.makeText(context, "error "+response.code()+": "+response.message(), Toast.LENGTH_SHORT).show();
                        changeUpvote(!isChecked, report);
                    }
                }
            }

            @Override
            public void onFailure(Call<MainModel> call, Throwable t) {
                if (!isDestroyed()){
                    Toast.makeText(context, "Terjadi kesalahan saat koneksi ke server. Silahkan coba lagi", Toast.LENGTH_SHORT).show();
                    changeUpvote(!isChecked, report);
                }
            }
        });
    }

    /**
     * Adjusts the count shown and stored in the model by one and swaps the icon: with 5 upvotes,
     * action true shows 6 and a filled icon; false from 6 shows 5 and an outline icon.
     */
    private void changeUpvote(boolean action, PostModel report){
        if (action){
            int upvotes = report.getUpvote().intValue()+1;
            numbUpvote.setText(String.valueOf(upvotes));
            report.setIsUpvoted(true);
            report.setUpvote(report.getUpvote()+1);
            like.invalidate();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up_fill, context.getTheme()));
            else like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up_fill));
        } else {
            int upvotes = report.getUpvote().intValue()-1;
            numbUpvote.setText(String.valueOf(upvotes));
            report.setIsUpvoted(false);
            report.setUpvote(report.getUpvote()-1);
            like.invalidate();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up, context.getTheme()));
            else like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the comment screen (request 110) that carry reportPosition are
        // relayed.
        if (resultCode != RESULT_OK || requestCode != 110){
            return;
        }
        Bundle extras = data.getExtras();
        if (extras == null || !extras.containsKey("reportPosition")){
            return;
        }
        String reportPosition = (String) extras.get("reportPosition");
        CommentModel commentModel = (CommentModel) data.getSerializableExtra("commentData");
        Log.d("position", String.valueOf(reportPosition));
        Intent dataChg = new Intent();
        dataChg.putExtra("reportPosition", reportPosition);
        dataChg.putExtra("commentData", commentModel);
        // Overwrites any upvote result set earlier, so the caller receives only the comment data
        // and position.
        setResult(RESULT_OK, dataChg);
    }

    // Returns the URI path to the Bitmap displayed in specified ImageView
    public Uri getLocalBitmapUri(ImageView imageView) {
        // Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        // Only bitmap drawables can be written out; vector or colour drawables, such as the
        // placeholder, yield null and the share goes out as text only.
        Bitmap bmp = null;
        if (drawable instanceof BitmapDrawable){
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
        // Store image in the external cache directory
        Uri bmpUri = null;
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            // The file name carries a second-resolution timestamp, so repeated shares within the
            // same second overwrite one file in the first external cache directory.
            File file =  new File(ContextCompat.getExternalCacheDirs(this)[0]+ File.separator + "IMG_" + timeStamp + ".jpeg");
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 60 keeps the attachment small.
            bmp.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.close();

            bmpUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N?
                    FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName()+".provider", file) :
                    Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when writing the file failed, in which case share sends text only.
        return bmpUri;
    }

    // Saves the bitmap as a PNG and returns its file URI
    public Uri getLocalBitmapUri(Bitmap bmp){
        Uri bmpUri = null;
        try {
            // Written to the app's external Pictures directory with a millisecond timestamp in the
            // name; PNG is lossless, so the quality argument has no effect.
            File file =  new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();

            bmpUri = Uri.fromFile(file);
        } catch (IOException e){
            e.printStackTrace();
        }
        return bmpUri;
    }

    public void preview(ImageView imageView){
        // The overlay shows the same drawable the page already holds, so no reload is needed;
        // PhotoView adds pinch zoom.
        pictPreviewArea.setImageDrawable(imageView.getDrawable());
        pictPreviewArea.setVisibility(View.VISIBLE);
        previewWindow.setVisibility(View.VISIBLE);
    }

    @Click(R.id.closePreview)
    public void closePreview(){
        // Hiding the overlay is also what onBackPressed checks to decide whether back should close
        // the preview.
        pictPreviewArea.setVisibility(View.GONE);
        previewWindow.setVisibility(View.GONE);
    }
}
