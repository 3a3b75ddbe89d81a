package com.ixrolin.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.easeui.utils.EaseSmileUtils;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.DateUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat conversation list showing title, unread count, last text message and its time.
 */
public class EaseuiConversationListAdapter extends BaseAdapter {

    private Context context;
    private List<EMConversation> conversations;

    public EaseuiConversationListAdapter(Context context, List<EMConversation> conversations) {
        this.context = context;
        this.conversations = conversations;
    }

    @Override
    public int getCount() {
        return this.conversations!=null&&this.conversations.size()>0?this.conversations.size():0;
    }

    @Override
    public Object getItem(int position) {
        return this.conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConversationItemHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.view_message_list_item, null);

            holder = new ConversationItemHolder();
            holder.titleView = (TextView)convertView.findViewById(R.id.msg_title);
            holder.lastMsgView = (TextView)convertView.findViewById(R.id.msg_last);
            holder.lastTimeView = (TextView)convertView.findViewById(R.id.last_time);
            holder.unreadCountView = (TextView)convertView.findViewById(R.id.msg_count);

            convertView.setTag(holder);
        }
        else {
            holder = (ConversationItemHolder)convertView.getTag();
        }

        EMConversation conversation = this.conversations.get(position);
        // Default title is set first, so a recycled row never keeps another conversation's name.
        holder.titleView.setText(this.context.getResources().getString(R.string.online_chat_title));

        // The ext field must be JSON with agent.userNickname. Malformed JSON or a missing key
        // throws JSONException and keeps the default title.
        if (conversation.getExtField() != null && !conversation.getExtField().equals("")) {
            try {
                JSONObject ext = new JSONObject(conversation.getExtField());
                holder.titleView.setText(ext.getJSONObject("agent").getString("userNickname"));
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The unread badge is shown only for a positive count, else hidden without collapsing it.
        if (conversation.getUnreadMsgCount()>0) {
            holder.unreadCountView.setText(String.valueOf(conversation.getUnreadMsgCount()));
            holder.unreadCountView.setVisibility(View.VISIBLE);
        } else {
            holder.unreadCountView.setVisibility(View.INVISIBLE);
        }

        // Preview and time are written only when the conversation has messages and the last one is
        // text.
        if (conversation.getAllMsgCount() != 0) {
            EMMessage lastMessage = conversation.getLastMessage();
            if (lastMessage.getType() == EMMessage.Type.TXT) {
                EMTextMessageBody txtBody = (EMTextMessageBody) lastMessage.getBody();
                 // Emoticon codes in the text become spans, hence BufferType.SPANNABLE.
                 holder.lastMsgView.setText(EaseSmileUtils.getSmiledText(this.context, txtBody.getMessage()),
                        TextView.BufferType.SPANNABLE);
                holder.lastTimeView.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
            }
        }

        return convertView;
    }

    public static class ConversationItemHolder {
        private TextView titleView;
        private TextView lastMsgView;
        private TextView lastTimeView;
        private TextView unreadCountView;
    }
}
