/*
 * Binds a list of report posts to card views in a RecyclerView hosted by one of three fragment
 * types, and handles each card's actions. Each bind fills the evidence image pager, the poster's
 * avatar and name, the texts, the status dot, up to two comment previews, the upvote state and the
 * share button. Taps on the card, its images or its comment area open a detail or comment screen
 * through the hosting fragment with request code 110. An upvote tap flips the card at once through
 * changeUpvote and sends the vote through setFavorite, whose callbacks flip it back when the
 * server rejects the vote or the call fails. Sharing writes the first evidence image to a cache
 * file and attaches its uri to a send intent.
 */
package id.drop.emma.dito.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import id.drop.emma.dito.R;
import id.drop.emma.dito.activity.CommentActivity_;
import id.drop.emma.dito.activity.ReportDetailActivity_;
import id.drop.emma.dito.fragment.MyDepartmentFragment;
import id.drop.emma.dito.fragment.MyProfileFragment;
import id.drop.emma.dito.fragment.ReportListFragment;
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
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Exactly one of the three fragment fields is set, by whichever constructor was used, and the
 * others stay null. Every navigation chain below tests them in the order fragment,
 * profileFragment, myDepartmentFragment.
 */
public class ReportListAdapter extends RecyclerView.Adapter<ReportListAdapter.MyViewHolder>{
    /**
     * Taken from the hosting fragment, then overwritten by each MyViewHolder constructor with its
     * view's context. setFavorite casts it to Activity, so it must be one when a vote callback
     * runs.
     */
    Context context;
    ReportListFragment fragment;
    MyProfileFragment profileFragment;
    MyDepartmentFragment myDepartmentFragment;
    List<PostModel> reportList;
    String imgBaseUrl, shareBaseUrl;
    /**
     * Assigned only in onCreateViewHolder, so it is null until the first holder is created. The
     * click handlers and setFavorite read the user id or the auth token from it.
     */
    SharedPreferences sharedPreferences;

    /**
     * The fragment's context is read here, so the fragment should already be attached; otherwise
     * context stays null until a holder replaces it.
     */
    public ReportListAdapter(ReportListFragment fragment, List<PostModel> reportList,
                             String imgBaseUrl, String shareBaseUrl) {
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.reportList = reportList;
        this.imgBaseUrl = imgBaseUrl;
        this.shareBaseUrl = shareBaseUrl;
    }

    public ReportListAdapter(MyProfileFragment profileFragment, List<PostModel> reportList,
                             String imgBaseUrl, String shareBaseUrl) {
        this.context = profileFragment.getContext();
        this.profileFragment = profileFragment;
        this.reportList = reportList;
        this.imgBaseUrl = imgBaseUrl;
        this.shareBaseUrl = shareBaseUrl;
    }

    public ReportListAdapter(MyDepartmentFragment myDepartmentFragment, List<PostModel> reportList,
                             String imgBaseUrl, String shareBaseUrl) {
        this.context = myDepartmentFragment.getContext();
        this.myDepartmentFragment = myDepartmentFragment;
        this.reportList = reportList;
        this.imgBaseUrl = imgBaseUrl;
        this.shareBaseUrl = shareBaseUrl;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false inflates without attaching, because the RecyclerView adds the view itself.
        // Fetching the preferences on each create keeps the field set before any bind or click
        // reads it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_report, parent, false);
        sharedPreferences = context.getSharedPreferences(context.getResources().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The lambdas below capture this model, so later clicks act on this report, while
        // getAdapterPosition is read only at click time.
        PostModel model = reportList.get(position);

        // Give the view pager an ID derived from the report ID
        holder.vpEvidence.setId((int) ((model.getId()*10)/10));

        // Assign all image url to a list
        ArrayList<String> imageUrls = new ArrayList<>();
        // Only non-null, non-empty names are added, so the list holds zero, one or two urls, with
        // the evidence image first and the after image second.
        if(model.getEvidence() != null && model.getEvidence().length() > 0) {
            imageUrls.add(imgBaseUrl + model.getEvidence());
        }
        if(model.getmImgAfter() != null && model.getmImgAfter().length() > 0) {
            imageUrls.add(imgBaseUrl + model.getmImgAfter());
        }
        Log.d("Report", "ID:" + model.getId() + ", Image Count:" + imageUrls.size() + ", Image Urls:" + imageUrls.toString());

        ReportListEvidenceAdapter evidenceAdapter = null;
        // With images, the pager and its holder view are set to 300dp, converted to pixels for the
        // screen density by Utils.dpToPx.
        if(imageUrls.size() > 0) {
            // set card holder height to 300dp
            holder.vpEvidence.getLayoutParams().height = Utils.dpToPx(300, context);
            holder.holder.getLayoutParams().height = Utils.dpToPx(300, context);

            // List of images is not empty, load the view pager
            evidenceAdapter = new ReportListEvidenceAdapter(context, imageUrls,
                    () -> {
                        // Move to detail
                        Intent intent = new Intent(context, ReportDetailActivity_.class);
                        // 0 is the user id used when the preferences hold none.
                        intent.putExtra("id_user", sharedPreferences.getInt(context.getString(R.string.user_id), 0));
                        intent.putExtra("id_report", model.getId());
                        intent.putExtra("report_position", holder.getAdapterPosition());
                        if(fragment != null) {
                            fragment.startActivityForResult(intent, 110);
                        } else if(profileFragment != null) {
                            profileFragment.startActivityForResult(intent, 110);
                        } else if(myDepartmentFragment != null) {
                            myDepartmentFragment.startActivityForResult(intent, 110);
                        }
                    });
            holder.vpEvidence.setAdapter(evidenceAdapter);
            // With two urls the circle indicator is bound to the pager; with one it is hidden,
            // since a single page needs no paging dots.
            if(imageUrls.size() > 1) {
                // Load as well the indicator
                holder.indicator.setVisibility(View.VISIBLE);
                holder.indicator.setViewPager(holder.vpEvidence);
            } else {
                // Hide indicator
                holder.indicator.setVisibility(View.GONE);
            }
        } else {
            // set card holder height to 80dp
            holder.vpEvidence.getLayoutParams().height = Utils.dpToPx(80, context);
            holder.holder.getLayoutParams().height = Utils.dpToPx(80, context);
            // A recycled holder drops the pages of the report it showed before.
            holder.vpEvidence.setAdapter(null);

            // Hide indicator
            holder.indicator.setVisibility(View.GONE);
        }

        // The card tap builds the same intent as an image tap. The position is read when tapped,
        // so it reflects moves since binding, and it is NO_POSITION (-1) if the row was removed.
        holder.cvRoot.setOnClickListener(view -> {
            // Move to detail
            Intent intent = new Intent(context, ReportDetailActivity_.class);
            intent.putExtra("id_user", sharedPreferences.getInt(context.getString(R.string.user_id), 0));
            intent.putExtra("id_report", model.getId());
            intent.putExtra("report_position", holder.getAdapterPosition());
            if(fragment != null) {
                fragment.startActivityForResult(intent, 110);
            } else if(profileFragment != null) {
                profileFragment.startActivityForResult(intent, 110);
            } else if(myDepartmentFragment != null) {
                myDepartmentFragment.startActivityForResult(intent, 110);
            }
        });

        // Load user image
        int placeholderId = model.getUser().getId() != 0 && model.getUser().getmId_opd().equals("0") ?
                R.drawable.default_img : R.drawable.default_img_admin; // user image for regular users, otherwise admin image
        // The placeholder also serves as the error image. For a user id of 5 with opd id "0" it is
        // default_img, while user id 0 or any other opd id picks default_img_admin.
        try {
            String url = imgBaseUrl + model.getUser().getmImage();
            // Dropping Picasso's memory-cached copy before loading makes a changed avatar at the
            // same url show up on rebind.
            Picasso.get().invalidate(url);
            // fit() makes Picasso wait until the view has been measured. An
            // IllegalArgumentException from building the request is caught so the rest of the card
            // still binds.
            Picasso.get()
                    .load(url)
                    .fit()
                    .centerCrop()
                    .placeholder(placeholderId)
                    .error(placeholderId)
                    .into(holder.ivProfile);
        } catch (IllegalArgumentException e) { }

        // Set the user name based on the reported user
        holder.tvProfName.setText(model.getAdmin().getmId() != 0 ? model.getAdmin().getmNama() :
                model.getUser().getId() != 0 ? model.getUser().getmNama() : model.getReporterName());

        // The name above goes by precedence: the admin's name when the admin id is non-zero, then
        // the user's name when the user id is non-zero, else the reporter name. Title, address and
        // notes are set as plain text.
        holder.tvTitle.setText(model.getTitle());
        holder.loc.setText(model.getAlamat());
        holder.detLoc.setText(model.getNotes());

        // From Android N fromHtml takes a mode flag. Legacy mode separates block elements with
        // blank lines, as the older one-argument call used below N does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            holder.tvDesc.setText(Html.fromHtml(model.getDescription(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.tvDesc.setText(Html.fromHtml(model.getDescription()));
        }

        // Unlike the detail intent, this one sends no user id, and its report id key is report_id
        // rather than id_report.
        holder.showMore.setOnClickListener(view -> {
            //pass the data to comment activity to show the report and its comments
            Intent intent = new Intent(context, CommentActivity_.class);
            intent.putExtra("report_id", model.getId()); //get Id of report
            intent.putExtra("report_position", holder.getAdapterPosition()); //get Position of report
            intent.putExtra("report_finished", model.getStatus() >= 3); //if status >= 3 it means the report is finished
            if(fragment != null) {
                fragment.startActivityForResult(intent, 110);
            } else if(profileFragment != null) {
                profileFragment.startActivityForResult(intent, 110);
            } else if(myDepartmentFragment != null) {
                myDepartmentFragment.startActivityForResult(intent, 110);
            }
        });

        // The comment icon and both preview lines reuse the show-more handler through
        // performClick, so they open the comment screen even while showMore itself is GONE.
        holder.comment.setOnClickListener(view -> {
            holder.showMore.performClick();
        });

        holder.tvComment1.setOnClickListener(view -> holder.showMore.performClick());

        holder.tvComment2.setOnClickListener(view -> holder.showMore.performClick());

        /* Add badge drawable */
        StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
        // A one-character string whose space is replaced by the badge image. ALIGN_BOTTOM lines
        // the icon up with the bottom of the text. TextUtils.concat inserts this same spannable
        // into both comment lines.
        SpannableString badgeIcon = new SpannableString(" ");
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_badge);
        // Bounds are set to the drawable's own size, because a drawable with empty bounds draws
        // nothing.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        badgeIcon.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        /* Get comments from model */
        List<CommentModel> commentModelList = model.getExternalComments();
        // The count decides which preview lines and the show-more link are visible. With 5
        // comments both lines and show-more appear, with 2 both lines without show-more, with 1
        // only the first line, and with 0 none.
        int commentLen = commentModelList.size();

        /* Add comments to card */
        if(commentLen >= 2){
            holder.tvComment1.setVisibility(View.VISIBLE);
            holder.tvComment2.setVisibility(View.VISIBLE);
            if(commentLen > 2) {
                holder.showMore.setVisibility(View.VISIBLE);
            } else {
                holder.showMore.setVisibility(View.GONE);
            }

            // First, use the admin name when the comment has no user
            String nameFirstComment = commentModelList.get(1).getUser().getId() == 0 ?
                    commentModelList.get(1).getAdmin().getmNama() :
                    commentModelList.get(1).getUser().getmNama();
            SpannableString boldName = new SpannableString(nameFirstComment);
            boldName.setSpan(boldStyle, 0, boldName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // Second, set badge based on its UserType
            // Everyone except regular users gets a badge
            boolean hasBadge1 = false;
            // A badge goes to a comment with no user (id 0) or whose user has an opd id other than
            // "0", compared ignoring case.
            if (commentModelList.get(1).getUser().getId() == 0 || !commentModelList.get(1).getUser().getmId_opd().equalsIgnoreCase("0"))
                hasBadge1 = true;

            // The same name rule applies to the entry at index 0, which is shown on the second
            // line.
            String nameSecondComment = commentModelList.get(0).getUser().getId() == 0 ?
                    commentModelList.get(0).getAdmin().getmNama() :
                    commentModelList.get(0).getUser().getmNama();
            SpannableString boldName2 = new SpannableString(nameSecondComment);
            boldName2.setSpan(boldStyle, 0, boldName2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // Repeat the process
            boolean hasBadge2 = false;
            if (commentModelList.get(0).getUser().getId() == 0 || !commentModelList.get(0).getUser().getmId_opd().equalsIgnoreCase("0"))
                hasBadge2 = true;

            // tvComment1 shows the entry at index 1 and tvComment2 the entry at index 0, so index
            // 1 appears above index 0.
            String comment1 = commentModelList.get(1).getDescription(); // first comment
            // The line reads: bold name, a space, the badge or nothing, " : ", then the text. A
            // null or empty description is replaced by a fixed phrase.
            holder.tvComment1.setText(TextUtils.concat(
                    boldName,
                    " ",
                    hasBadge1 ? badgeIcon : "",
                    " : ",
                    comment1 == null || comment1.length() == 0 ?
                            "Menambahkan gambar" : comment1
            ));

            String comment2 = commentModelList.get(0).getDescription();
            holder.tvComment2.setText(TextUtils.concat(
                    boldName2,
                    " ",
                    hasBadge2 ? badgeIcon : "",
                    " : ",
                    comment2 == null || comment2.length() == 0 ?
                            "Menambahkan gambar" : comment2
            ));
        } else if(commentLen == 1){
            // Hide the show more button
            holder.showMore.setVisibility(View.GONE);

            // Use the admin name when the comment has no user
            holder.tvComment1.setVisibility(View.VISIBLE);
            // With one comment, index 0 goes on the first line and the second line is hidden.
            String nameFirstComment = commentModelList.get(0).getUser().getId() == 0 ?
                    commentModelList.get(0).getAdmin().getmNama() :
                    commentModelList.get(0).getUser().getmNama();
            SpannableString boldName = new SpannableString(nameFirstComment);
            boldName.setSpan(boldStyle, 0, boldName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // Everyone except regular users gets a badge
            boolean hasBadge1 = false;
            if (commentModelList.get(0).getUser().getId() == 0 || !commentModelList.get(0).getUser().getmId_opd().equalsIgnoreCase("0"))
                hasBadge1 = true;

            String comment1 = commentModelList.get(0).getDescription();
            holder.tvComment1.setText(TextUtils.concat(
                    boldName,
                    " ",
                    hasBadge1 ? badgeIcon : "",
                    " : ",
                    comment1 == null || comment1.length() == 0 ?
                            "Menambahkan gambar" : comment1
            ));
            holder.tvComment2.setVisibility(View.GONE);
        } else {
            // Every comment view is reset here, since a recycled holder may still show a previous
            // report's comments.
            holder.showMore.setVisibility(View.GONE);
            holder.tvComment1.setVisibility(View.GONE);
            holder.tvComment2.setVisibility(View.GONE);
        }

        // status[0] is the label and status[1] a color string for Color.parseColor, which throws
        // IllegalArgumentException on a format it cannot read.
        String[] status = Utils.getStatusDetailByID(model.getStatus(), context);
        holder.tvStatus.setText(status[0]);
        // The circle's background may be a shape, gradient or color drawable, and each exposes its
        // color differently. Any other kind keeps its current color.
        Drawable bg = holder.circle.getBackground();
        if (bg instanceof ShapeDrawable) {
            ((ShapeDrawable) bg).getPaint().setColor(Color.parseColor(status[1]));
        } else if (bg instanceof GradientDrawable) {
            ((GradientDrawable) bg).setColor(Color.parseColor(status[1]));
        } else if (bg instanceof ColorDrawable) {
            ((ColorDrawable) bg).setColor(Color.parseColor(status[1]));
        }

        // Both branches set isLike and the icon explicitly, because a recycled holder may still
        // carry another report's state.
        if (model.getIsUpvoted()){
            holder.isLike = true;
            holder.like.invalidate();
            // The themed getDrawable overload exists from Lollipop on; older versions use the
            // unthemed call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up_fill, context.getTheme()));
            } else {
                holder.like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up_fill));
            }
        }else {
            holder.isLike = false;
            holder.like.invalidate();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up, context.getTheme()));
            } else {
                holder.like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up));
            }
        }

        // The vote count is printed as it is stored in the model.
        holder.NumbUpvote.setText(String.valueOf(model.getUpvote()));
        // setFavorite reads getIsUpvoted before changeUpvote flips it, so the call order matters.
        // The request asks for the opposite of the current state, and changeUpvote applies that
        // state at once without waiting for the reply. Trace: a report that is not upvoted and has
        // 5 votes sends an upvote and shows 6; if the call is rejected, the card shows 5 again.
        holder.like.setOnClickListener(v -> {
            if (model.getIsUpvoted()){
                setFavorite(model.getId(), sharedPreferences.getInt(context
                                .getString(R.string.user_id), 0),
                        false, holder, model);
            } else {
                setFavorite(model.getId(), sharedPreferences.getInt(context
                                .getString(R.string.user_id), 0),
                        true, holder, model);
            }
            changeUpvote(!model.getIsUpvoted(), holder, model);
        });
        // Status 0 hides sharing; any other status shows it.
        if (model.getStatus() == 0){
            holder.share.setVisibility(View.GONE);
        } else {
            holder.share.setVisibility(View.VISIBLE);
            // The effectively final copy lets the lambda capture the adapter, which is null when
            // the report has no images.
            ReportListEvidenceAdapter finalEvidenceAdapter = evidenceAdapter;
            holder.share.setOnClickListener(v -> {
                ImageView shareImg = null;
                // When there is no evidence adapter, or it yields no view, only the title and link
                // are shared. For id 42 the link is shareBaseUrl followed by 42.
                if(finalEvidenceAdapter != null)
                    shareImg = finalEvidenceAdapter.getImageView(0);

                if(shareImg != null) {
                    share(model.getTitle(), shareBaseUrl + model.getId(), getLocalBitmapUri(shareImg));
                } else {
                    share(model.getTitle(), shareBaseUrl + model.getId(), null);
                }

            });
        }
    }

    private void share(String title, String url, Uri bmpUri) {
        String body = title+" - Selengkapnya: "+url;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);
        if(bmpUri != null)
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        shareIntent.setType(bmpUri != null ? "image/*" : "text/plain");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, "Share Report"));
    }

    /**
     * Only a BitmapDrawable can be saved; any other drawable type returns null. The file is a JPEG
     * at quality 60, named IMG_ plus the current time to the second, in the first external cache
     * dir. An IOException is logged and null is returned.
     */
    public Uri getLocalBitmapUri(ImageView imageView) {
        Uri bmpUri = null;
        if(imageView .getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
            Bitmap bmp = drawable.getBitmap();
            // Store image in the external cache directory
            try {
                @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                File file = new File(ContextCompat.getExternalCacheDirs(context)[0] + File.separator +
                        "IMG_" + timeStamp + ".jpeg");
                FileOutputStream out = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 60, out);
                // Closing the stream flushes it, so the file is complete before its uri is handed
                // to another app.
                out.close();
                // Before N a plain file uri is returned. From N on, a content uri comes from the
                // FileProvider whose authority is the package name plus ".provider", since
                // exposing file uris there throws FileUriExposedException.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    bmpUri = Uri.fromFile(file);
                } else {
                    bmpUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmpUri;
    }

    /**
     * Writes the bitmap as a PNG into the app's external Pictures files dir, under a name with a
     * millisecond timestamp. Returns a file uri, or null after an IOException.
     */
    public Uri getLocalBitmapUri(Bitmap bitmap) {
        Uri uri = null;
        try {
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            uri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }


    @Override
    public int getItemCount() {
        // The count follows the list passed in, so the caller must notify the adapter after
        // changing that list.
        return reportList.size();
    }

    /**
     * Looks up the card's views once per holder, so each bind only sets content.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        ProgressBar pbLike;
        CardView cvRoot;
        ViewPager vpEvidence;
        CirclePageIndicator indicator;
        VideoView vvReport;
        ImageView ivProfile;
        TextView tvProfName, tvTitle;
        ImageView like, comment, share;
        TextView tvStatus, tvDesc, tvComment1, tvComment2, showMore;
        LinearLayout llStatus, llComment;
        int likes;
        int unlikes;
        TextView loc;
        TextView detLoc;
        boolean isLike;
        ImageView unlike;
        View circle;
        TextView NumbUpvote;
        View holder;

        MyViewHolder(View view){
            super(view);
            // This assignment replaces the adapter's shared context with the inflated view's
            // context; all later adapter calls use it.
            context = view.getContext();
            pbLike = view.findViewById(R.id.pb_like);
            cvRoot = view.findViewById(R.id.card_report_root);
            vpEvidence = view.findViewById(R.id.vp_report_pic);
            indicator = view.findViewById(R.id.cpi_report_pic);
            ivProfile = view.findViewById(R.id.iv_profpic);
            tvProfName = view.findViewById(R.id.tv_profname);
            tvTitle = view.findViewById(R.id.tv_report_title);
            like = view.findViewById(R.id.iv_like);
            comment = view.findViewById(R.id.iv_comment);
            share = view.findViewById(R.id.iv_share);
            tvStatus= view.findViewById(R.id.tv_report_status);
            tvDesc = view.findViewById(R.id.tv_report_desc);
            tvComment1 = view.findViewById(R.id.tv_comment1);
            tvComment2 = view.findViewById(R.id.tv_comment2);
            circle = view.findViewById(R.id.view_report_circle);
            llStatus = view.findViewById(R.id.ll_report_status);
            llComment = view.findViewById(R.id.ll_report_comment);
            showMore = view.findViewById(R.id.showMoreComment);
            NumbUpvote  = view.findViewById(R.id.upvoteNumber);
            holder = view.findViewById(R.id.view_report_holder);
            loc = view.findViewById(R.id.tv_report_loc);
            detLoc = view.findViewById(R.id.tv_report_det_loc);
        }
    }

    /**
     * Sends an upvote or its cancellation for report id by user iduser, authorised with the stored
     * token (empty if none). A body status of 0 only records vote in isLike. A non-zero status, an
     * HTTP error or a network failure shows a toast and calls changeUpvote with the opposite
     * state, undoing the change the click handler already made.
     */
    public void setFavorite(long id, int iduser, final boolean vote, final MyViewHolder holder, final PostModel model){
        Log.d("upvote", "3 " + id + " " + iduser);
        ApiInterface apiInterface = ApiClient.getClient(context).create(ApiInterface.class);
        String token = sharedPreferences.getString(context.getResources().getString(R.string.user_auth_token), "");
        Call<MainModel> voteCall;
        if (vote) {
            voteCall = apiInterface.upvote(token, APIDataController.upvoteData(id, iduser));
        } else {
            voteCall = apiInterface.cancelUpvote(token, APIDataController.cancelUpvoteData(id, iduser));
        }
        voteCall.enqueue(new Callback<MainModel>() {
            @Override
            public void onResponse(@NonNull Call<MainModel> call, @NonNull Response<MainModel> response) {
                // Retrofit delivers this on the main thread after the request completes. The
                // isDestroyed check skips toasts and view changes once the activity is gone, and
                // the cast throws ClassCastException if context is not an Activity.
                if(!((Activity)context).isDestroyed()) {
                    Log.d("upvote", "4");
                    if (response.isSuccessful()) {
                        Log.d("upvote", "5a");
                        // Status 0 in the body means the server accepted the vote, and the card
                        // already shows it.
                        if (response.body().getStatus() == 0) {
                            holder.isLike = vote;
                        } else {
                            Log.d("upvote", "6");
                            Toast.makeText(context, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                            changeUpvote(!vote, holder, model);
                        }
                    } else {
                        Log.d("upvote", "5b");
                        Toast.makeText(context, "error " + response.code() + ": " + response.message(), Toast.LENGTH_SHORT).show();
                        changeUpvote(!vote, holder, model);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<MainModel> call, @NonNull Throwable t) {
                if(!((Activity)context).isDestroyed()) {
                    Toast.makeText(context, "Terjadi kesalahan koneksi. Silahkan login kembali", Toast.LENGTH_SHORT).show();
                    changeUpvote(!vote, holder, model);
                }
            }
        });
    }

    /**
     * Applies a vote state to the model and, when the holder still shows that model, to the card.
     * For like true with 5 votes, the counter text becomes 6, the model count becomes 6 and the
     * icon is filled; for false they become 4 with the outline icon.
     */
    private void changeUpvote(boolean like, final MyViewHolder holder, PostModel model) {
        // A holder rebound to another report by now keeps its card; only the model changes.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION || reportList.get(holder.getAdapterPosition()) != model) {
            // The check compares references, so a list entry replaced by an equal copy also takes
            // this path. The stored count still moves by one, for example from 5 to 6 for a like.
            model.setIsUpvoted(like);
            model.setUpvote(model.getUpvote() + (like ? 1 : -1));
            return;
        }
        if (like) {
            Log.d("upvote", "7a");
            // The displayed number and the stored count are each raised by one from the same
            // starting value, so they stay equal.
            int upvoteCounter = model.getUpvote().intValue();
            upvoteCounter++;
            holder.NumbUpvote.setText(String.valueOf(upvoteCounter));
            model.setIsUpvoted(true);
            model.setUpvote(model.getUpvote()+1);
            holder.like.invalidate();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.d("upvote", "8a");
                holder.like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up_fill, context.getTheme()));
            } else {
                Log.d("upvote", "8b");
                holder.like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up_fill));
            }
        } else {
            Log.d("upvote", "7b");
            // The unlike branch mirrors the like branch, lowering both the text and the stored
            // count by one.
            int upvoteCounter = model.getUpvote().intValue();
            upvoteCounter--;
            holder.NumbUpvote.setText(String.valueOf(upvoteCounter));
            model.setIsUpvoted(false);
            model.setUpvote(model.getUpvote()-1);
            holder.like.invalidate();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Log.d("upvote", "8c");
                holder.like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up, context.getTheme()));
            } else {
                Log.d("upvote", "8d");
                holder.like.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up));
            }
        }
    }
}
