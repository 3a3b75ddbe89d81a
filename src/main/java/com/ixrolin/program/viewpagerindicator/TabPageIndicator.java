/*
 * Shows a horizontally scrolling strip of tabs that follows a ViewPager. setViewPager registers
 * the strip as the pager's page listener and builds one TextView per adapter page. The pager's
 * onPageSelected moves the selection, which sets the views' selected state, scrolls the tab to the
 * centre and redraws the underline in dispatchDraw. Every pager event is then passed on to the
 * optional listener. notifyDataSetChanged reads viewPager without a null check, so setViewPager
 * must come first.
 */
package com.ixrolin.program.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable strip of tabs bound to a ViewPager: one tab per page with the page's title; the
 * current tab is selected and underlined; a tap on a tab shows its page. notifyDataSetChanged
 * rebuilds the tabs from the adapter; setOnPageChangeListener receives the pager's page events.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	/**
	 * Children are added in adapter order, so a child's index equals its page index; select and
	 * dispatchDraw rely on this.
	 */
	private final LinearLayout tabLayout;
	private final Paint underlinePaint = new Paint();
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	/**
	 * This is the tab that dispatchDraw underlines; it is read on every draw.
	 */
	private int selectedIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// With fill-viewport, a few tabs narrower than the strip are stretched to its width, and
		// their weight of 1 shares the spare space.
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager view) {
		// Detaches from the old pager so that it no longer drives this strip.
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = view;
		viewPager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			int padding = dp(12);
			tab.setPadding(padding, 0, padding, 0);
			// The subclass hook runs before the click listener and before the tab joins the
			// layout, so it sees a bare tab.
			decorate(tab, adapter, i);
			// A final copy for the click closure; each tap jumps to its own page, and the pager's
			// onPageSelected then moves the selection.
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		// Clamps the pager's page to the new tab range: with 3 tabs and current page 5 it picks 2;
		// with 0 tabs it picks 0, which select finds no child for.
		selectedIndex = Math.min(viewPager.getCurrentItem(), Math.max(count - 1, 0));
		select(selectedIndex);
		requestLayout();
	}

	/** A hook for subclasses to dress each tab; plain tabs show the title alone. */
	protected void decorate(TextView tab, PagerAdapter adapter, int position) {
	}

	private void select(int index) {
		selectedIndex = index;
		// The selected state lets text and drawable selectors mark the current tab.
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setSelected(i == index);
		}
		View tab = tabLayout.getChildAt(index);
		if (tab != null) {
			// Centres the tab: the scroll x is left - (strip width - tab width) / 2, so a tab at
			// 300 that is 100 wide in a 400 strip gives 150.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		// Redraws so that dispatchDraw moves the underline to the new tab.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so the line lies on top. A missing tab gives null, and
		// instanceof is then false, so nothing is drawn.
		View tab = tabLayout.getChildAt(selectedIndex);
		if (tab instanceof TextView) {
			// The underline takes the selected tab's current text colour, so it follows the tab's
			// selected-state colour; it sits 2 dp high along the strip's bottom edge.
			underlinePaint.setColor(((TextView) tab).getCurrentTextColor());
			canvas.drawRect(tab.getLeft(), getHeight() - dp(2), tab.getRight(), getHeight(), underlinePaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The strip updates before the caller's listener runs, so that listener sees the new
		// selection.
		select(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
