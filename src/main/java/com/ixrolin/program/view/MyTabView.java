package com.ixrolin.program.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A tab-like button of the list and detail screens: its text centred (setText), clickable, and
 * used as the anchor of the popups it opens. Its icon, if any, comes from the layout's compound
 * drawables.
 */
public class MyTabView extends TextView {

	public MyTabView(Context context) {
		this(context, null);
	}

	public MyTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setClickable(true);
	}
}
