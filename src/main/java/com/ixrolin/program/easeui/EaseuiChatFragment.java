/*
 * Runs a one-to-one chat with the fixed account "customerservice" through the Hyphenate chat
 * client. Every list update goes through the handler: code 0 rereads the whole conversation into
 * the adapter, code 1 scrolls to the last message and code 2 scrolls to a given position. Received
 * messages, send callbacks and pulls for older history therefore all end in the same reload. Each
 * outgoing message gets a "weichat" JSON attribute that names a queue taken from the "userId"
 * argument. The message listener is added in onCreateView and removed in onDestroy.
 */
package com.ixrolin.program.easeui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.adapter.EaseuiMessageListAdapter;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.fragment.BaseFragment;
import com.ixrolin.program.model.MessageAttrTrack;
import com.ixrolin.program.view.scrollview.PullToRefreshBase;
import com.ixrolin.program.view.scrollview.PullToRefreshBase.OnRefreshListener;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EaseuiChatFragment extends BaseFragment {
	RelativeLayout chatLayout;
	Button sendButton;
	EditText inputEdit;
	PullToRefreshListView messageListView;
	protected String userId,toUser;
	/**
	 * Loading older history is attempted only while hasMoreMessages is true and isLoading is
	 * false. hasMoreMessages is cleared once a page comes back shorter than pageSize.
	 */
	protected boolean hasMoreMessages = true,isLoading;
	protected int pageSize = 20;
	protected EMCallBack sendCallback;
	protected InputMethodManager inputMethodManager;
	List<EMMessage> messages = new ArrayList<EMMessage>();
	EMConversation conversation;
	EaseuiMessageListAdapter messageAdapter;
	TextView titleView;
	LinearLayout backLayout;
	Activity activity;
	/**
	 * Last visible list position, captured when the input box is tapped and used by the layout
	 * listener to restore the scroll once the keyboard opens.
	 */
	int lastVisiblePosition;
	
	public EaseuiChatFragment() {
		// Success and error both trigger a reload, so the message's final send status is shown
		// either way.
		sendCallback = new EMCallBack() {
			
			@Override
			public void onSuccess() {
				refreshMessages();
			}
			
			@Override
			public void onProgress(int arg0, String arg1) {
				
			}
			
			@Override
			public void onError(int arg0, String arg1) {
				refreshMessages();
			}
		};
	}
	
	private void attachQueueInfo(EMMessage message, String queueName){    
	    try {    
	         JSONObject weichatJson = getWeichatJson(message);    
	         // The queue name is merged into any existing "weichat" object, so keys already set on
	         // the message are kept.
	         weichatJson.put("queueName", queueName);   
	         message.setAttribute("weichat", weichatJson);
	         Log.e("weichatJson",weichatJson.toString());
	    } catch (JSONException e) {    
	         e.printStackTrace();    
	    }    
	}    
	private JSONObject getWeichatJson(EMMessage message){    
	    JSONObject weichatJson;    
	    try {    
	         // An absent attribute yields a new empty object. An unparsable one yields null.
	         String weichatStr = message.getStringAttribute("weichat", null);    
	         if(weichatStr == null){    
	              weichatJson = new JSONObject();    
	         }else{    
	              weichatJson = new JSONObject(weichatStr);    
	         }    
	    } catch (JSONException e) {    
	         e.printStackTrace();    
	         weichatJson = null;    
	    }    
	    return weichatJson;    
	}
	
	EMMessageListener messageListener = new EMMessageListener() {
		
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// The passed list is not used; the whole conversation is reread through the handler
			// instead, on the looper the handler was bound to when the fragment was constructed.
			refreshMessages();
		}
		
		@Override
		public void onMessageReadAckReceived(List<EMMessage> messages) {
			
		}
		
		@Override
		public void onMessageChanged(EMMessage message, Object change) {
			
		}
		
		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
			
		}

		@Override
		public void onMessageDeliveryAckReceived(List<EMMessage> message) {
			
		}
	};
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loadConversation();
				break;
			case 1:
				// Skipped when there are no messages; the try guards against the list view not
				// being ready.
				if (messages.size()>0) {
					try {
						messageListView.getRefreshableView().setSelection(messages.size()-1);
					} catch (Exception e) {
						Log.e("ee", e.toString());
					}
				}
				break;
			case 2:
				int position = msg.arg1;
				messageListView.getRefreshableView().setSelection(position);
				break;
			default:
				break;
			}
		};
		
		private void loadConversation() {
			conversation = EMClient.getInstance().chatManager().getConversation(toUser);
			if (conversation != null) {
				// messages is replaced by the conversation's list, so the adapter must be handed
				// the new list before it is notified.
				messages = conversation.getAllMessages();		
				conversation.markAllMessagesAsRead();			
				messageAdapter.setMessages(messages);		
				messageAdapter.notifyDataSetChanged();
			}
		}
	};
	
	public EMMessage createTextMessage(String content) {
		EMMessage message = EMMessage.createTxtSendMessage(content, toUser);
		// Attaching sendCallback makes the list refresh again when the send finishes.
		message.setMessageStatusCallback(this.sendCallback);
		return message;
	}
	
	public void refreshMessages() {
		// Coalesces reloads. If a code-0 message is already queued, no second one is added, so a
		// burst of three received messages causes one reload.
		if (!handler.hasMessages(0)) {
			Message msg = handler.obtainMessage(0);
			handler.sendMessage(msg);
		}
	}
	
	public void refreshAndSelect(int position) {
		// Queued unconditionally and ahead of the selection, so the reload runs first and the
		// position refers to the refreshed list.
		handler.sendMessage(handler.obtainMessage(0));
		Message msg = handler.obtainMessage(2);
		msg.arg1 = position;
		handler.sendMessage(msg);
	}
	
	public void sendMessage(EMMessage message) {
		// A null or empty userId falls back to a fixed default queue name.
		if (userId != null && !userId.equals("")) {
			attachQueueInfo(message, userId);
		} else {
			attachQueueInfo(message, "综合咨询");
		}		
		EMClient.getInstance().chatManager().sendMessage(message);
		// Reloads at once so the pending message shows; sendCallback reloads again when its status
		// settles.
		refreshMessages();
	}
	
	public void scheduleRefresh() {
		// Pending reload and scroll requests are cleared, then both are posted with the same 100
		// ms delay. The reload was posted first, so it runs before the scroll to the last message.
		handler.removeMessages(0);
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(0,100);
		handler.sendEmptyMessageDelayed(1,100);
	}
	
	protected void hideKeyboard() {
		// Hides the keyboard only when the window is not already in the hidden state and a focused
		// view can supply a window token.
		if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (activity.getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(activity
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_easeui_chat, container, false);
		activity = this.getActivity();
		toUser = "customerservice";
		// getArguments must not be null here; a missing "userId" selects the default queue.
		userId = getArguments().getString("userId");
		
		titleView = (TextView)rootView.findViewById(R.id.toolbar_title);
		titleView.setText(activity.getResources().getString(R.string.online_chat_title));
		backLayout = (LinearLayout)rootView.findViewById(R.id.image_back);
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		
		chatLayout = (RelativeLayout) rootView.findViewById(R.id.layout_chat);
		chatLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// 获取屏幕的高度
						int screenHeight = chatLayout.getRootView().getHeight();
						int keyHeight = screenHeight - chatLayout.getHeight();// 输入法的高度
						// A height difference above 100 pixels is taken as the keyboard being
						// open. The list is re-scrolled only if the tapped-time position equals
						// messages.size() + 1; for example, with 10 messages it returns to
						// position 11.
						if (keyHeight > 100) {
							if (lastVisiblePosition == messages.size() + 1) {
								messageListView.getRefreshableView().setSelection(lastVisiblePosition);
							}							
						}
					}
				});
		
		sendButton = (Button)rootView.findViewById(R.id.but_send);
		inputEdit = (EditText)rootView.findViewById(R.id.edit_content);
		inputEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recorded on tap, before the keyboard shrinks the layout.
				lastVisiblePosition = messageListView.getRefreshableView().getLastVisiblePosition();
			}
		});
		sendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a completely empty box is ignored; the box is cleared after each send.
				if (!inputEdit.getText().toString().equals("")) {
					sendMessage(createTextMessage(inputEdit.getText().toString()));
					inputEdit.setText("");
				}
			}
		});
		
		messageListView = (PullToRefreshListView) rootView.findViewById(R.id.msg_list);
		// In normal transcript mode the list follows new rows to the bottom only when its last row
		// was already visible.
		messageListView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
		messageListView.getRefreshableView().setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				// Returning false lets the touch still scroll the list after the keyboard is
				// hidden.
				return false;
			}
		});
		messageListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Handler handler = new Handler();
				// The 600 ms delay lets the pull indicator show before the database is read.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// When not at the top, while loading, or with no more history, only the
						// "no more" toast is shown.
						if (messageListView.getRefreshableView().getFirstVisiblePosition() == 0 && !isLoading && hasMoreMessages) {
							List<EMMessage> msgs = new ArrayList<EMMessage>();
							try {
								// Loads up to pageSize messages older than the current first one.
								// An empty list makes get(0) throw, which ends the pull early.
								msgs = conversation.loadMoreMsgFromDB(messages.get(0).getMsgId(), pageSize);
							} catch (Exception e) {
								messageListView.onRefreshComplete();
								return;
							}
							if (msgs.size() > 0) {
								// Selecting msgs.size() - 1 keeps the view near the boundary: with
								// 20 older messages loaded, row 19, the newest of that block, is
								// selected.
								refreshAndSelect(msgs.size() - 1);
								// A short page ends the history. With pageSize 20, 13 results
								// clear the flag; exactly 20 keeps it, and the next pull may
								// return none.
								if (msgs.size() != pageSize)
									hasMoreMessages = false;
							} else {
								hasMoreMessages = false;
							}
							isLoading = false;
						} else {
							ToastUtil.showToast(activity, activity.getResources().getString(R.string.easeui_chat_no_more), ParameterConfig.TOAST_TIME);
						}
						messageListView.onRefreshComplete();
					}
				}, 600);
			}
		});
		
		// The adapter starts with the empty initial list; the first reload replaces it.
		messageAdapter = new EaseuiMessageListAdapter(activity, messages);		
		messageListView.getRefreshableView().setAdapter(messageAdapter);
		
		// Performs the initial reload and the scroll to the bottom, 100 ms after the view is
		// created.
		scheduleRefresh();
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard starts hidden when the chat opens.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// An optional "msgtype" argument is sent at once as a text message whose body is the
		// title. Its fields travel as a "track" object inside the "msgtype" attribute. Any
		// exception skips this send without notice.
		final MessageAttrTrack msgAttr = (MessageAttrTrack) getArguments().getSerializable("msgtype");  
		if (msgAttr != null) {			
			try {
				JSONObject msgtypeObj = new JSONObject();
				msgtypeObj.put("title", msgAttr.getTitle());
				msgtypeObj.put("price", msgAttr.getPrice());
				msgtypeObj.put("desc", msgAttr.getDesc());
				msgtypeObj.put("img_url", msgAttr.getImg_url());
				msgtypeObj.put("item_url", msgAttr.getItem_url());
				
				JSONObject msgtypeSuperObj = new JSONObject();
				msgtypeSuperObj.put("track", msgtypeObj);
				
				EMMessage message = createTextMessage(msgAttr.getTitle());
				message.setAttribute("msgtype", msgtypeSuperObj);
				sendMessage(message);
			} catch (Exception e) {
				
			}
		}		
		
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops incoming messages from triggering reloads after the fragment is
		// destroyed.
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	
	
}
