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
 * reports granted or denied to that callback. When all are granted already, onGranted runs at once.
 */
public class PermissionHelper {

	public interface PermissionCallback {
		void onGranted();

		void onDenied();
	}

	private static final Map<Integer, PermissionCallback> pending = new HashMap<Integer, PermissionCallback>();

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
		pending.put(requestCode, callback);
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
	}

	public static void requestPermission(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
		request(activity, requestCode, permissions, callback);
	}

	public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionCallback callback = pending.remove(requestCode);
		if (callback == null) {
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
		if (granted) {
			callback.onGranted();
		} else {
			callback.onDenied();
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
