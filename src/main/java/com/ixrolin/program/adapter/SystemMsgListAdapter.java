/*
 * Shows system messages as list rows with a title, the alert text and a formatted timestamp. It
 * reuses the general message-row layout and hides that layout's unread counter and avatar on every
 * row. Row views are recycled through a ViewHolder kept in the view tag.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.model.SystemMsgObject;
import com.ixrolin.program.view.CircleImageView;
import com.hyphenate.util.DateUtils;

import java.util.List;

public class SystemMsgListAdapter extends BaseAdapter {
    private Context context;

    private List<SystemMsgObject> messages;

    public SystemMsgListAdapter(Context context, List<SystemMsgObject> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is ever requested from it.
        if (messages != null && messages.size() > 0) {
            return messages.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Views are inflated and looked up only on first use; later passes reuse the holder from
        // the tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.view_message_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.titleText = (TextView) view.findViewById(R.id.msg_title);
            viewHolder.lastMsgText = (TextView) view.findViewById(R.id.msg_last);
            viewHolder.timeText = (TextView) view.findViewById(R.id.last_time);
            viewHolder.countText = (TextView) view.findViewById(R.id.msg_count);
            viewHolder.headImage = (CircleImageView) view.findViewById(R.id.head_portrait);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        SystemMsgObject message = messages.get(i);
        viewHolder.titleText.setText(message.getTitle());
        viewHolder.lastMsgText.setText(message.getAlert());
        // The raw message time goes through the Hyphenate DateUtils formatter rather than being
        // shown as a number.
        viewHolder.timeText.setText(DateUtils.getTimestampString(message.getTime()));

        // Both views are hidden on each bind, not just at inflation, so a recycled view always
        // ends up with them gone.
        viewHolder.countText.setVisibility(View.GONE);
        viewHolder.headImage.setVisibility(View.GONE);
        return view;
    }

    public static class ViewHolder {
        /*头像*/
        private CircleImageView headImage;
        /*标题*/
        private TextView titleText;
        /*最新消息*/
        private TextView lastMsgText;
        /*最新消息时间*/
        private TextView timeText;
        /*新消息数量*/
        private TextView countText;
    }
}
