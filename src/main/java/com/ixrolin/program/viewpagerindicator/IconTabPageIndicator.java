package com.ixrolin.program.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TabPageIndicator whose tabs show the page's icon (IconPagerAdapter.getIconResId) above its
 * title; the current tab is selected, so icon and text selectors show it.
 */
public class IconTabPageIndicator extends TabPageIndicator {

	public IconTabPageIndicator(Context context) {
		this(context, null);
	}

	public IconTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void decorate(TextView tab, PagerAdapter adapter, int position) {
		if (adapter instanceof IconPagerAdapter) {
			tab.setCompoundDrawablesWithIntrinsicBounds(0, ((IconPagerAdapter) adapter).getIconResId(position), 0, 0);
		}
	}
}
