package com.ixrolin.program.utils;

import android.content.Context;

/**
 * Reads the same store as PreferenceUtil, where PreferenceUtil.saveRandNum writes.
 */
public class SharedPreferencesUtil {

	public static Object get(Context context, String key, Object defaultObject) {
		return PreferenceUtil.get(context, key, defaultObject);
	}
}
