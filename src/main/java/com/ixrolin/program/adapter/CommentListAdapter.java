/*
 * Binds house comments to rows that show the commenter's avatar, nickname, text, creation time and
 * a star rating. Avatar paths are loaded through the shared ImageLoader instance, and a missing or
 * empty path clears the image. The time is read as epoch milliseconds and formatted, and the score
 * is parsed as a number and halved for the rating bar.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.model.NewHouseDetailObject;
import com.ixrolin.program.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The wildcard lets callers pass a list of any Comment subtype; the adapter only reads from
     * it.
     */
    private List<? extends NewHouseDetailObject.Comment> comments;

    public CommentListAdapter(Context context, List<? extends NewHouseDetailObject.Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments!=null&&comments.size()>0? comments.size():0;
    }

    @Override
    public Object getItem(int position) {
        return this.comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentItemHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_newhouse_detail_comment_item, null);
            holder = new CommentItemHolder();

            holder.avatarView = (CircleImageView)convertView.findViewById(R.id.head_comment);
            holder.nickNameView = (TextView)convertView.findViewById(R.id.nick_name);
            holder.contentView = (TextView)convertView.findViewById(R.id.comment_content);
            holder.timeView = (TextView)convertView.findViewById(R.id.comment_time);
            holder.ratingBar = (RatingBar)convertView.findViewById(R.id.mratingbar);

            convertView.setTag(holder);
        }
        else {
            holder = (CommentItemHolder)convertView.getTag();
        }

        NewHouseDetailObject.Comment comment = this.comments.get(position);

        // The avatar path is stored as the tag just before it is compared back, so the check below
        // matches whenever the path is non-empty.
        holder.avatarView.setTag(comment.getAvatar());
        if (comment.getAvatar() != null && !comment.getAvatar().equals("")) {
            try {
                if (((String)holder.avatarView.getTag()).equals(comment.getAvatar())) {
                    // The stored path is placed between a fixed host prefix and a size suffix to
                    // form the image address.
                    ImageLoader.getInstance().displayImage("http://center.example/" + comment.getAvatar() + "@!img_100_100", holder.avatarView);
                }
                else {
                    // Passing null clears any bitmap the recycled row still shows from an earlier
                    // comment.
                    ImageLoader.getInstance().displayImage(null, holder.avatarView);
                }
            }
            catch (Exception e) {

            }
        }
        else {
            ImageLoader.getInstance().displayImage(null, holder.avatarView);
        }
        holder.nickNameView.setText(comment.getNickname());
        holder.contentView.setText(comment.getContent());

        SimpleDateFormat t_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // createTime must be a decimal count of milliseconds since the epoch. Otherwise
        // Long.valueOf throws NumberFormatException, which nothing here catches. The result is
        // shown as yyyy-MM-dd HH:mm:ss in the device's time zone.
        String t_str = t_format.format(Long.valueOf(comment.getCreateTime()));
        holder.timeView.setText(t_str);

        double rating = 0.0;
        try {
            // A null or non-numeric score leaves rating at 0.0, so the bar shows no stars instead
            // of failing.
            rating = Double.parseDouble(comment.getScore());
        }
        catch (Exception e) {

        }
        // Halves the parsed score, for example "7" gives 3.5 stars and "10" gives 5.
        holder.ratingBar.setRating((float)(rating / 2.0));

        return convertView;
    }

    public static class CommentItemHolder {
        private CircleImageView avatarView;
        private TextView nickNameView;
        private TextView contentView;
        private TextView timeView;
        private RatingBar ratingBar;
    }
}
