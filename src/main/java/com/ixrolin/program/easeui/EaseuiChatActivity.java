package com.ixrolin.program.easeui;

import android.os.Bundle;

import com.hyphenate.chat.EMMessage;
import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.R;

/**
 * Hosts EaseuiChatFragment. The intent extras ("userId", optional "msgtype") become the
 * fragment's arguments.
 */
public class EaseuiChatActivity extends BaseActivity {

	EaseuiChatFragment chatFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_easeui_chat);

		chatFragment = new EaseuiChatFragment();
		chatFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.layout_container, chatFragment).commit();
	}

	/**
	 * Resend from the message list goes through the fragment, which adds the queue info.
	 */
	public void send_message(EMMessage message) {
		chatFragment.sendMessage(message);
	}
}
