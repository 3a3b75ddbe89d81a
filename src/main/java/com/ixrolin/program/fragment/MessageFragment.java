/*
 * Shows a message list whose header row is a fixed system-message entry and whose other rows are
 * chat conversations from the EMClient chat manager, newest first. Both parts refresh through one
 * Handler. Message 2 reloads the conversations into the list the adapter holds, and message 3
 * fills the header from LocalStorage's system messages. The listener added in onCreateView copies
 * each incoming message's "weichat" attribute onto its conversation and then requests a reload.
 * onDestroy removes that listener.
 */
package com.ixrolin.program.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixrolin.program.MainActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.activities.SystemMsgListActivity;
import com.ixrolin.program.adapter.EaseuiConversationListAdapter;
import com.ixrolin.program.easeui.EaseuiChatActivity;
import com.ixrolin.program.model.SystemMsgObject;
import com.ixrolin.program.view.CircleImageView;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment {

	TextView titleView;
	TextView lastMessageView,lastTimeView;
	TextView unreadCountView;
	CircleImageView avatarView;
	PullToRefreshListView listView;
	EaseuiConversationListAdapter adapter;
	MainActivity mainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_message,
				container, false);

		mainActivity = (MainActivity) getActivity();
		listView = (PullToRefreshListView) view.findViewById(R.id.listview_msg);

		View headerView = View.inflate(mainActivity,
				R.layout.view_message_list_item, null);
		titleView = (TextView) headerView.findViewById(R.id.msg_title);
		lastMessageView = (TextView) headerView.findViewById(R.id.msg_last);
		lastTimeView = (TextView)headerView.findViewById(R.id.last_time);
		unreadCountView = (TextView) headerView.findViewById(R.id.msg_count);
		// The unread badge is hidden for the system-message row.
		unreadCountView.setVisibility(View.GONE);

		titleView.setText(mainActivity.getResources().getString(
				R.string.easeui_system_title));
		avatarView = (CircleImageView) headerView
				.findViewById(R.id.head_portrait);
		avatarView.setImageDrawable(mainActivity.getResources().getDrawable(R.drawable.logo_icon));

		listView.getRefreshableView().addHeaderView(headerView);
		refreshSystemMessage();

		// The adapter keeps this same list instance. Later reloads clear and refill it rather than
		// replacing it, so the adapter sees the changes.
		conversations.addAll(loadConversations());
		adapter = new EaseuiConversationListAdapter(getActivity(), conversations);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 1 is treated as the system-message header. Every other position is cast
				// to an EMConversation from the adapter.
				if (position == 1) {
					//系统消息
					Intent intent=new Intent(mainActivity,SystemMsgListActivity.class);
					startActivity(intent);
				} else {
					//客服消息
					EMConversation conversation = (EMConversation) parent.getAdapter().getItem(position);

					Intent intent = new Intent(mainActivity, EaseuiChatActivity.class);
					Bundle b = new Bundle();
					try {
						// The ext field holds the JSON that messageListener stored. Its queueName
						// becomes the chat's userId, and if parsing fails the chat opens without
						// one.
						JSONObject extJsonObject = new JSONObject(conversation.getExtField());
						b.putString("userId", extJsonObject.getString("queueName"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});

		EMClient.getInstance().chatManager().addMessageListener(messageListener);

		return view;
	}

	/**
	 * sort conversations according time stamp of last message
	 *
	 * @param conversationList
	 */
	private void sortConversations(List<Pair<Long, EMConversation>> conversationList) {
		// Orders by last-message time, newest first. For example, times 200 and 100 sort as 200,
		// 100, and equal times compare as 0.
		Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

				if (con1.first.longValue() == con2.first.longValue()) {
					return 0;
				} else if (con2.first > con1.first) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}

	/**
	 * Skips conversations with no messages, pairs each remaining one with its last message time,
	 * sorts the pairs and returns only the conversations.
	 */
	protected List<EMConversation> loadConversations() {
		// get all conversations
		Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// Locks the chat manager's map while iterating its values.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		// A failed sort is logged, and the list is still returned in map order.
		try {
			sortConversations(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;
	}

	protected EMMessageListener messageListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			for (int i = 0; i < messages.size(); i++) {
				EMMessage message = messages.get(i);
				try {
					// Conversations are looked up by the sender, so the stored ext field is keyed
					// to whoever sent the message. Messages without the attribute leave the field
					// unchanged.
					JSONObject weichat = message.getJSONObjectAttribute("weichat");
					EMConversation conversation = EMClient.getInstance().chatManager().getConversation(message.getFrom());
					if (weichat != null) {
						conversation.setExtField(weichat.toString());
					}
				}catch (Exception e){}
			}

			refreshConversations();
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageReadAckReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageDeliveryAckReceived(List<EMMessage> message) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}
	};

	protected List<EMConversation> conversations = new ArrayList<EMConversation>();

	/**
	 * Reloads run here on the handler's thread instead of inside the listener callback, and the
	 * adapter is told to redraw only after the shared list is refilled.
	 */
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 2:
					conversations.clear();
					conversations.addAll(loadConversations());
					adapter.notifyDataSetChanged();
					break;

				case 3:
					List<SystemMsgObject> messages = LocalStorage.getSystemMsg(mainActivity);
					// Shows the first stored system message as the latest. An empty store shows
					// the "no messages" text and a blank time.
					if (messages.size() > 0) {
						lastMessageView.setText(messages.get(0).getAlert());
						lastTimeView.setText(DateUtils.getTimestampString(messages.get(0).getTime()));
					} else {
						lastMessageView.setText(mainActivity.getResources().getString(
								R.string.easeui_system_no));
						lastTimeView.setText("");
					}
					break;
				default:
					break;
			}
		};
	};

	public void refreshConversations() {
		// Skips sending if a reload is already queued, so bursts of incoming messages cause one
		// reload.
		if (!handler.hasMessages(2)) {
			handler.sendEmptyMessage(2);
		}
	}

	public void refreshSystemMessage() {
		if (!handler.hasMessages(3)) {
			handler.sendEmptyMessage(3);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Both parts refresh on every return to this screen, which picks up messages read or
		// received elsewhere.
		refreshConversations();
		refreshSystemMessage();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
	}
}
