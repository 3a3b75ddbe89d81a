package com.ixrolin.program.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions. request asks for the permissions not yet granted and keeps the callback
 * under its request code; the activity hands its onRequestPermissionsResult to handleResult, which
 * reports granted or denied to the callbacks kept under that code. When all are granted already,
 * onGranted runs at once. The system cancels (empty arrays) a request that an activity makes while
 * its earlier one is still shown, so a second request of the same activity under the same code
 * waits for the answer to the first instead.
 */
public class PermissionHelper {

	public interface PermissionCallback {
		void onGranted();

		void onDenied();
	}

	private static final Map<Integer, List<PermissionCallback>> pending = new HashMap<Integer, List<PermissionCallback>>();
	private static final Map<Integer, Activity> askedBy = new HashMap<Integer, Activity>();

	public static void request(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			callback.onGranted();
			return;
		}
		if (askedBy.get(requestCode) == activity && pending.containsKey(requestCode)) {
			pending.get(requestCode).add(callback);
			return;
		}
		pending.put(requestCode, new ArrayList<PermissionCallback>());
		pending.get(requestCode).add(callback);
		askedBy.put(requestCode, activity);
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
	}

	public static void requestPermission(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
		request(activity, requestCode, permissions, callback);
	}

	public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
		List<PermissionCallback> callbacks = pending.remove(requestCode);
		askedBy.remove(requestCode);
		if (callbacks == null) {
			return;
		}
		boolean granted = grantResults != null && grantResults.length > 0;
		if (granted) {
			for (int result : grantResults) {
				if (result != PackageManager.PERMISSION_GRANTED) {
					granted = false;
				}
			}
		}
		for (PermissionCallback callback : callbacks) {
			if (granted) {
				callback.onGranted();
			} else {
				callback.onDenied();
			}
		}
	}

	/** Opens this app's page in the system settings, where its permissions can be turned on. */
	public static void openAppSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void openPermissionSettings(Context context) {
		openAppSettings(context);
	}
}
