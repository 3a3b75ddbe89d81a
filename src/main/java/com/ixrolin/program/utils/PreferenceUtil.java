package com.ixrolin.program.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one SharedPreferences store. saveRandNum writes the randNum of an SMS code under the
 * form's key; get, getPreference and getParam (and SharedPreferencesUtil.get) read it back.
 */
public class PreferenceUtil {

	static final String FILE_NAME = "ixrolin_preferences";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void saveRandNum(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	/** The stored value under key, or defaultObject when nothing is stored. */
	public static Object get(Context context, String key, Object defaultObject) {
		Object value = prefs(context).getAll().get(key);
		return value != null ? value : defaultObject;
	}

	public static Object getPreference(Context context, String key, Object defaultObject) {
		return get(context, key, defaultObject);
	}

	public static Object getParam(Context context, String key, Object defaultObject) {
		return get(context, key, defaultObject);
	}
}
