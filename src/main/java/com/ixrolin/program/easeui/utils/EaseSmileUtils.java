package com.ixrolin.program.easeui.utils;

import android.content.Context;
import android.text.Spannable;

/**
 * The app ships no emoticon images, so the text comes back as a plain Spannable.
 */
public class EaseSmileUtils {

	public static Spannable getSmiledText(Context context, CharSequence text) {
		return Spannable.Factory.getInstance().newSpannable(text);
	}
}
