/*
 * Binds comments into RecyclerView rows, each showing the author's avatar and name, a short
 * relative time, the text and an optional attachment. onBindViewHolder appends the attachment path
 * to imgBaseUrl. If the file name ends in png, jpeg or jpg, the attachment is shown as an image.
 * Any other attachment is shown as a file icon plus a link-styled name. Taps on the attachment go
 * to the ItemClick callback given at construction. The author is taken from the admin when the
 * user id is 0, and from the user otherwise. A user's id_opd value then chooses the badge and the
 * fallback avatar.
 */
package id.drop.emma.dito.adapter;

import android.content.Context;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import id.drop.emma.dito.R;
import id.drop.emma.dito.model.CommentModel;
import id.drop.emma.dito.tools.Utils;

import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.MeViewHolder> {

    Context context;
    List<CommentModel> comments;
    String imgBaseUrl;
    ItemClick clickListener;

    /**
     * imageClick receives the ImageView holding a picture attachment. urlClick receives the full
     * URL of any other attachment, from either the name or the icon.
     */
    public interface ItemClick{
        void imageClick(ImageView imageView);
        void urlClick(String url);
    }

    public class MeViewHolder extends RecyclerView.ViewHolder {
        public TextView tvProfName, tvTime, tvComment, tvUrl;
        public ImageView ivProfPic, ivBadge, ivComment;
        public CardView cvRoot;
        public MeViewHolder(View view){
            super(view);
            tvTime = view.findViewById(R.id.tvTime);
            cvRoot = view.findViewById(R.id.card_comment_root);
            ivComment = view.findViewById(R.id.iv_comment_pic);
            tvProfName = view.findViewById(R.id.tv_profname);
            tvComment = view.findViewById(R.id.tv_comment);
            ivProfPic = view.findViewById(R.id.iv_profpic);
            ivBadge = view.findViewById(R.id.iv_comment_badge);
            tvUrl = view.findViewById(R.id.tv_comment_url);
        }
    }

    public CommentListAdapter(Context context, List<CommentModel> comments, String imgBaseUrl, ItemClick clickListener){
        this.context = context;
        this.comments = comments;
        this.imgBaseUrl = imgBaseUrl;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public MeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MeViewHolder holder, final int position) {
        CommentModel item = comments.get(position);

        final String imageUrl;
        // A null or empty photo hides both attachment views. This also clears anything a recycled
        // holder showed for an earlier comment.
        if(item.getPhoto()!=null&&!item.getPhoto().isEmpty()){
            imageUrl=imgBaseUrl+item.getPhoto();
            holder.ivComment.setVisibility(View.VISIBLE);
            // The file name is the text after the last '/' and before the first '?' that follows
            // it. For example, "uploads/doc.pdf?v=2" gives "doc.pdf", and "a/pic.png" gives
            // "pic.png".
            int lastSlash = imageUrl.lastIndexOf('/');
            int nextQuery = imageUrl.indexOf('?',lastSlash);
            String fileName;
            if(nextQuery==-1){
                fileName = imageUrl.substring(lastSlash+1);
            }else{
                fileName = imageUrl.substring(lastSlash+1,nextQuery);
            }
            // The check is case-sensitive and has no dot. So "PIC.PNG" is treated as a file, and
            // any name ending in these letters counts as an image.
            if(fileName.endsWith("png")||fileName.endsWith("jpeg")||fileName.endsWith("jpg")){
                holder.tvUrl.setVisibility(View.GONE);
                holder.ivComment.setVisibility(View.VISIBLE);
                Picasso.get().load(imageUrl).placeholder(R.drawable.placeholder_picure_report).error(R.drawable.placeholder_picure_report).into(holder.ivComment);
                holder.ivComment.setOnClickListener((View v) -> {
                    clickListener.imageClick(holder.ivComment);
                });
            }else{
                holder.tvUrl.setVisibility(View.VISIBLE);
                SpannableString linkText = new SpannableString(fileName);
                // The empty URLSpan only gives the name link styling. The actual tap is handled by
                // the listeners set below, which pass the full URL.
                linkText.setSpan(new URLSpan(""),0, linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tvUrl.setText(linkText, TextView.BufferType.SPANNABLE);
                Picasso.get().load(R.drawable.ic_file).into(holder.ivComment);
                holder.tvUrl.setOnClickListener(v->{
                    clickListener.urlClick(imageUrl);
                });
                holder.ivComment.setOnClickListener(v->{
                    clickListener.urlClick(imageUrl);
                });
            }
        }else{
            holder.ivComment.setVisibility(View.GONE);
            holder.tvUrl.setVisibility(View.GONE);
        }

        // The relative string is built from the comment's ISO-8601 time against now, with a
        // minimum resolution of 0 milliseconds, e.g. "5 minutes ago" or "in 2 hours".
        String date = DateUtils.getRelativeTimeSpanString(Utils.convertTimeToMillis(item.getCreatedAt(),"yyyy-MM-dd'T'HH:mm:ssZZZZZ"),System.currentTimeMillis(),0).toString();
        // Plural words are replaced before singular ones, because replacing "second" first would
        // turn "seconds" into "ss". Worked examples: "5 minutes ago" becomes "5 m ago", and "in 2
        // hours" becomes "2 h".
        date = date.replace("in ","").replace("seconds","s").replace("second","s").replace("minutes","m").replace("minute","m").replace("hours","h").replace("hour","h");
        holder.tvTime.setText(date);

        // A recycled holder starts from the avatar and badge a new one has, so the previous
        // author's picture or hidden badge is not carried over.
        Picasso.get().cancelRequest(holder.ivProfPic);
        holder.ivProfPic.setImageResource(R.drawable.default_img);
        holder.ivBadge.setVisibility(View.VISIBLE);
        // A user id of 0 marks an admin comment. In that case the name and avatar come from
        // getAdmin, and the badge stays visible.
        if(item.getUser().getId()==0){
            if(item.getAdmin().getmImage()!=null&&!item.getAdmin().getmImage().isEmpty()) {
                // An IllegalArgumentException from building the request is ignored, and the view
                // keeps the default image set above.
                try{
                    Picasso.get().load(imgBaseUrl + item.getAdmin().getmImage()).placeholder(R.drawable.default_img_admin).error(R.drawable.default_img_admin).into(holder.ivProfPic);
                }catch (IllegalArgumentException ignored){
                }
            }
            holder.tvProfName.setText(item.getAdmin().getmNama());
        }else{
            // An id_opd of "0" hides the badge. The same value selects default_img as the fallback
            // avatar, while any other value selects default_img_admin.
            if(item.getUser().getmId_opd().equalsIgnoreCase("0")){
                holder.ivBadge.setVisibility(View.GONE);
            }
            if(item.getUser().getmImage()!=null&&!item.getUser().getmImage().isEmpty()) {
                try{
                    Picasso.get().load(imgBaseUrl + item.getUser().getmImage()).placeholder(item.getUser().getmId_opd().equalsIgnoreCase("0") ? R.drawable.default_img : R.drawable.default_img_admin).error(item.getUser().getmId_opd().equalsIgnoreCase("0") ? R.drawable.default_img : R.drawable.default_img_admin).into(holder.ivProfPic);
                }catch (IllegalArgumentException ignored){
                }
            }
            holder.tvProfName.setText(item.getUser().getmNama());
        }
        holder.tvComment.setText(item.getDescription());
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }
}
