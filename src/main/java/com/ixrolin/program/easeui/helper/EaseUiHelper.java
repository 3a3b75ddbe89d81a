package com.ixrolin.program.easeui.helper;

import android.content.Context;

import com.hyphenate.chat.EMOptions;

/**
 * The chat screens' helper. MyApp calls init once at startup.
 */
public class EaseUiHelper {

	private static EaseUiHelper instance;

	public static synchronized EaseUiHelper getInstance() {
		if (instance == null) {
			instance = new EaseUiHelper();
		}
		return instance;
	}

	public void init(Context context, EMOptions options) {
	}
}
