/*
 * Feeds a chat ListView from a list of messages and picks one of three row layouts for each
 * message: sent text, received text, or a sent message whose "msgtype" JSON attribute holds a
 * "track" object. getItemViewType chooses the layout, and getViewTypeCount reports three layouts
 * so the list only recycles rows of the same kind. getView inflates or reuses a row, reads its
 * holder from the view tag, and binds content, timestamp, avatar and send status. The avatar URL
 * is built once in the constructor from the logged-in account. A tap on a row's status icon sends
 * that row's message back through the hosting activity's send_message.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.easeui.EaseuiChatActivity;
import com.ixrolin.program.easeui.utils.EaseSmileUtils;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.view.CircleImageView;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 聊天消息列表的adapter
 */

public class EaseuiMessageListAdapter extends BaseAdapter {
	private Context context;
	private List<EMMessage> messages;
	/**
	 * Stays null when no account is logged in at construction time; every bind then skips the
	 * avatar load and leaves the avatar view as it is.
	 */
	private String avatarUrl;

	public EaseuiMessageListAdapter(Context context, List<EMMessage> messages) {
		this.context = context;
		this.messages = messages;
		if(LocalStorage.isLoggedIn(context))
			avatarUrl = "http://center.realestate.example/" + LocalStorage.getAccount(context).getHead_url() + "@!touxiang";
	}

	/**
	 * Only swaps the backing list; the caller must still call notifyDataSetChanged before the list
	 * redraws.
	 */
	public void setMessages(List<EMMessage> messages) {
		this.messages = messages;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing on size().
		return messages != null && messages.size() > 0 ? messages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * These values must stay distinct and within 0 to 2, because getViewTypeCount returns 3 and
	 * the list view uses each type as an index into its recycle pool.
	 */
	final int viewTypeSent = 0;
	final int viewTypeReceived = 1;
	final int viewTypeTrack = 2;
	@Override
	public int getItemViewType(int position) {
		// Only sent messages are checked for a track attribute, so a received message that carries
		// one still uses the received layout.
		if (messages.get(position).direct() == EMMessage.Direct.SEND) {
			try {
				JSONObject jsonAttr = messages.get(position).getJSONObjectAttribute("msgtype");
				// The attribute must also contain a "track" key; msgtype content without it still
				// renders as a plain sent row.
				if(jsonAttr != null && jsonAttr.has("track")){
					return viewTypeTrack;
				}
			}catch (HyphenateException e) {
				// 没有msgtype属性时按普通发送消息处理
			}
			return viewTypeSent;
		} else {
			return viewTypeReceived;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			int viewType = getItemViewType(position);
			SentMessageHolder sentHolder = null;
			ReceivedMessageHolder receivedHolder = null;
			TrackMessageHolder trackHolder = null;
			// A fresh row is inflated with the layout for its type, and its child views are looked
			// up once and stored in the tag holder.
			if (convertView == null) {
				switch (viewType) {
					case viewTypeSent:
						convertView = LayoutInflater.from(context).inflate(R.layout.ease_row_sent_message, parent, false);
						sentHolder = new SentMessageHolder();
						sentHolder.content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
						sentHolder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
						sentHolder.progress = (ProgressBar) convertView.findViewById(R.id.progress_bar);
						sentHolder.status = (ImageView) convertView.findViewById(R.id.msg_status);
						sentHolder.avatar = (CircleImageView) convertView.findViewById(R.id.iv_userhead);
						convertView.setTag(sentHolder);
						break;

					case viewTypeReceived:
						convertView = LayoutInflater.from(context).inflate(R.layout.ease_row_received_message, parent, false);
						receivedHolder = new ReceivedMessageHolder();
						receivedHolder.content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
						receivedHolder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
						convertView.setTag(receivedHolder);
						break;
					case viewTypeTrack:
						convertView = LayoutInflater.from(context).inflate(R.layout.ease_row_sent_message_picture, parent, false);
						trackHolder = new TrackMessageHolder();
						trackHolder.avatar = (CircleImageView) convertView.findViewById(R.id.iv_userhead);
						trackHolder.title = (TextView) convertView.findViewById(R.id.shop_details_title_new);
						trackHolder.picture = (ImageView) convertView.findViewById(R.id.iv_sendPicture_add);
						trackHolder.description = (TextView) convertView.findViewById(R.id.tv_send_desc);
						trackHolder.price = (TextView) convertView.findViewById(R.id.tv_send_price_new);
						trackHolder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
						trackHolder.progress = (ProgressBar) convertView.findViewById(R.id.progress_bar);
						trackHolder.status = (ImageView) convertView.findViewById(R.id.msg_status);
						convertView.setTag(trackHolder);
						break;
				}

			} else {
				// The list view hands back only rows from this type's pool, so the tag cast
				// matches the holder built for that type; afterwards only the holder for viewType
				// is non-null.
				switch (viewType) {
					case viewTypeSent:
						sentHolder = (SentMessageHolder) convertView.getTag();
						break;

					case viewTypeReceived:
						receivedHolder = (ReceivedMessageHolder) convertView.getTag();
						break;
					case viewTypeTrack:
						trackHolder = (TrackMessageHolder) convertView.getTag();
						break;
				}

			}
			// final so the resend click handlers below capture this row's message.
			final EMMessage message = messages.get(position);
			switch (viewType) {
				case viewTypeSent:
					try {
						// Only a text body is shown as content. Any other body clears the
						// content, and the rest of the row is still bound.
						if (message.getBody() instanceof EMTextMessageBody) {
							EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
							Spannable span = EaseSmileUtils.getSmiledText(context, txtBody.getMessage());
							// 设置内容
							sentHolder.content.setText(span, TextView.BufferType.SPANNABLE);
						} else {
							sentHolder.content.setText("");
						}
						if(avatarUrl != null){
							ImageLoader.getInstance().displayImage(avatarUrl,sentHolder.avatar);
						}
						// 设置时间
						if (position == 0) {
							sentHolder.timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
							sentHolder.timestamp.setVisibility(View.VISIBLE);
						} else {
							// 两条消息时间离得如果稍长，显示时间
							EMMessage prevMessage = messages.get(position - 1);
							// The time shows when there is no previous message or it is not within
							// DateUtils.isCloseEnough of this one; for example, a row one position
							// after a close-in-time message hides its time and shares the earlier
							// header.
							if (prevMessage == null || !DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
								sentHolder.timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
								sentHolder.timestamp.setVisibility(View.VISIBLE);
							} else {
								sentHolder.timestamp.setVisibility(View.GONE);
							}
						}

						// 设置消息状态
						switch (message.status()) {
							// CREATE and FAIL both show the status icon that acts as the resend
							// button; INPROGRESS shows only the spinner, and SUCCESS hides both.
							case CREATE:
								sentHolder.progress.setVisibility(View.GONE);
								sentHolder.status.setVisibility(View.VISIBLE);
								break;

							case SUCCESS:
								sentHolder.progress.setVisibility(View.GONE);
								sentHolder.status.setVisibility(View.GONE);
								break;

							case FAIL:
								sentHolder.progress.setVisibility(View.GONE);
								sentHolder.status.setVisibility(View.VISIBLE);
								break;

							case INPROGRESS:
								sentHolder.progress.setVisibility(View.VISIBLE);
								sentHolder.status.setVisibility(View.GONE);
								break;
						}
						// 重新发送消息
						sentHolder.status.setOnClickListener(new View.OnClickListener() {
							// The handler casts the adapter's context to EaseuiChatActivity, so
							// the adapter must be built with that activity as its context. Each
							// bind replaces the listener, so a recycled row resends its current
							// message.
							@Override
							public void onClick(View arg0) {
								((EaseuiChatActivity)context).send_message(message);
							}
						});
					} catch (Exception e) {
					}
					break;
				case viewTypeReceived:
					try {
						// The received row assumes a text body; the cast and all binding run
						// inside a try whose catch ignores any exception.
						EMTextMessageBody txtBody_rev = (EMTextMessageBody) message.getBody();
						Spannable span_rev = EaseSmileUtils.getSmiledText(context, txtBody_rev.getMessage());
						// 设置内容
						receivedHolder.content.setText(span_rev, TextView.BufferType.SPANNABLE);
						// 设置时间
						if (position == 0) {
							receivedHolder.timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
							receivedHolder.timestamp.setVisibility(View.VISIBLE);
						} else {
							// 两条消息时间离得如果稍长，显示时间
							EMMessage prevMessage = messages.get(position - 1);
							if (prevMessage == null || !DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
								receivedHolder.timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
								receivedHolder.timestamp.setVisibility(View.VISIBLE);
							} else {
								receivedHolder.timestamp.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
					}
					break;
				case viewTypeTrack:
					if(avatarUrl != null) {
						ImageLoader.getInstance().displayImage(avatarUrl, trackHolder.avatar);
					}
					// Every track field is reset before binding, so a recycled row never shows the
					// previous message's title, picture, description or price.
					trackHolder.title.setText("");
					// Cancelling the pending load for this recycled ImageView stops a download
					// started for an earlier message from landing on the cleared picture.
					ImageLoader.getInstance().cancelDisplayTask(trackHolder.picture);
					trackHolder.picture.setImageDrawable(null);
					trackHolder.description.setText("");
					trackHolder.price.setText("");
					try {
						// The fields are read in order: title, img_url, desc, price. A missing key
						// throws and skips the remaining fields, which stay empty because they
						// are cleared beforehand.
						JSONObject jsonAttr = message.getJSONObjectAttribute("msgtype");
						if (jsonAttr != null && jsonAttr.has("track")) {
							trackHolder.title.setText(jsonAttr.getJSONObject("track").getString("title"));
							ImageLoader.getInstance().displayImage(jsonAttr.getJSONObject("track").getString("img_url"), trackHolder.picture);
							trackHolder.description.setText(jsonAttr.getJSONObject("track").getString("desc"));
							trackHolder.price.setText(jsonAttr.getJSONObject("track").getString("price"));
						}
					} catch (Exception e) {
					}
					// 设置时间
					if (position == 0) {
						// The same timestamp rule as the other row types: always shown at position
						// 0, and otherwise shown only when the previous message is not close in
						// time.
						trackHolder.timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
						trackHolder.timestamp.setVisibility(View.VISIBLE);
					} else {
						// 两条消息时间离得如果稍长，显示时间
						EMMessage prevMessage = messages.get(position - 1);
						if (prevMessage == null || !DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
							trackHolder.timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
							trackHolder.timestamp.setVisibility(View.VISIBLE);
						} else {
							trackHolder.timestamp.setVisibility(View.GONE);
						}
					}
					// 设置消息状态
					switch (message.status()) {
						case CREATE:
							trackHolder.progress.setVisibility(View.GONE);
							trackHolder.status.setVisibility(View.VISIBLE);
							break;

						case SUCCESS:
							trackHolder.progress.setVisibility(View.GONE);
							trackHolder.status.setVisibility(View.GONE);
							break;

						case FAIL:
							trackHolder.progress.setVisibility(View.GONE);
							trackHolder.status.setVisibility(View.VISIBLE);
							break;

						case INPROGRESS:
							trackHolder.progress.setVisibility(View.VISIBLE);
							trackHolder.status.setVisibility(View.GONE);
							break;
					}
					// 重新发送消息
					trackHolder.status.setOnClickListener(new View.OnClickListener() {
						// Same resend path as the sent row: it passes this row's message object to
						// EaseuiChatActivity.send_message.
						@Override
						public void onClick(View arg0) {
							((EaseuiChatActivity)context).send_message(message);
						}
					});
					break;
			}
		} catch (Exception e) {
			// Any exception raised while binding is logged, and the row is still returned as far
			// as it got bound.
			Log.e("123",e.toString());
		}

		return convertView;
	}


	/**
	 * sent message,发送的消息
	 */
	public static class SentMessageHolder {
		private TextView content;
		private TextView timestamp;
		private ProgressBar progress;
		private ImageView status;
		private CircleImageView avatar;
	}

	/**
	 * received message,收到的消息
	 */
	public static class ReceivedMessageHolder {
		private TextView content;
		private TextView timestamp;
	}
	/**
	 * Holds the track row's child views so a rebind skips findViewById. Its fields are filled only
	 * when the row is first inflated.
	 */
	public static class TrackMessageHolder {
		private CircleImageView avatar;
		private TextView title;
		private ImageView picture;
		private TextView description;
		private TextView price;
		private TextView timestamp;
		private ProgressBar progress;
		private ImageView status;
	}
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return, or the recycle
		// pools stop matching the holder casts in getView.
		return 3;
	}

	@Override
	public void notifyDataSetChanged() {
		// Only delegates to BaseAdapter.
		super.notifyDataSetChanged();
	}
}
