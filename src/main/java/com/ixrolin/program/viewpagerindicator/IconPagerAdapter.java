package com.ixrolin.program.viewpagerindicator;

/**
 * A pager adapter that also gives each page's tab icon, for IconTabPageIndicator.
 */
public interface IconPagerAdapter {
	int getIconResId(int index);

	int getCount();
}
