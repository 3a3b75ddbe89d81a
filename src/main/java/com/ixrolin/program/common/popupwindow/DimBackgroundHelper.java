package com.ixrolin.program.common.popupwindow;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Dims the activity's window behind a popup: 0.5f while it shows, 1f again when it closes.
 */
public class DimBackgroundHelper {

	public static void setBackgroundAlpha(float alpha, Activity activity) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
	}
}
