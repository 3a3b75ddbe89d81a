/*
 * Builds a looping page carousel from a ViewPager with a dot row laid over its bottom. setPages
 * installs a CBPageAdapter and rebuilds the dots. The pager's page-selected callback repaints the
 * dots. A runnable that posts itself again advances the page while turning is true. The datas list
 * sets the page count, the dot count and the wrap point of the turn. Until setPages supplies data,
 * the turning task keeps posting itself without moving anything.
 */
package com.ixrolin.program.view.convenientbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A page carousel: setPages shows one page per item, made by the creator's holders;
 * setPageIndicator shows a row of dots (the two drawables: normal, current) over the bottom;
 * startTurning moves to the next page every given ms, wrapping to the first, until stopTurning.
 */
public class ConvenientBanner extends FrameLayout {

	private final ViewPager viewPager;
	private final LinearLayout indicatorLayout;
	/**
	 * The same list handed to the adapter; null counts as zero pages everywhere through
	 * getdata_size.
	 */
	private List<?> datas;
	/**
	 * Entry 0 is the normal dot and entry 1 the current dot. The array is kept so that setPages
	 * can rebuild the dots when it runs after setPageIndicator.
	 */
	private int[] indicatorIds;
	private long turningTime;
	private boolean turning;

	/**
	 * The modulo wraps the last page back to the first: with 3 pages and current 2, (2 + 1) % 3 =
	 * 0. The task posts itself again only while turning is set, so stopTurning ends the chain even
	 * when a post is already queued.
	 */
	private final Runnable turnTask = new Runnable() {
		@Override
		public void run() {
			if (turning && getdata_size() > 0) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % getdata_size());
			}
			if (turning) {
				postDelayed(this, turningTime);
			}
		}
	};

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		params.bottomMargin = dp(8);
		addView(indicatorLayout, params);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator();
			}
		});
	}

	public ConvenientBanner setPages(HolderCreator holderCreator, List datas) {
		this.datas = datas;
		viewPager.setAdapter(new CBPageAdapter<Object>(holderCreator, datas));
		// Rebuilds the dots so their count matches the new data; with no drawables set yet, this
		// only clears the row.
		setPageIndicator(indicatorIds);
		return this;
	}

	public ConvenientBanner setPageIndicator(int[] pageIndicatorIds) {
		indicatorIds = pageIndicatorIds;
		indicatorLayout.removeAllViews();
		if (indicatorIds != null) {
			// There is one dot per page. Called before setPages, the size is 0 and no dots appear
			// until setPages calls this again.
			for (int i = 0; i < getdata_size(); i++) {
				ImageView dot = new ImageView(getContext());
				dot.setPadding(dp(3), 0, dp(3), 0);
				indicatorLayout.addView(dot);
			}
			updateIndicator();
		}
		return this;
	}

	public void startTurning(long autoTurningTime) {
		// Cancelling any queued task first keeps a second call from running two chains of posts,
		// which would turn pages twice as often.
		stopTurning();
		turningTime = autoTurningTime;
		turning = true;
		postDelayed(turnTask, autoTurningTime);
	}

	public void stopTurning() {
		turning = false;
		removeCallbacks(turnTask);
	}

	public int getdata_size() {
		return datas == null ? 0 : datas.size();
	}

	/**
	 * Only child indices are read, so with no indicator set the row is empty and indicatorIds is
	 * never touched, even though the page listener calls this on every page change.
	 */
	private void updateIndicator() {
		int current = viewPager.getCurrentItem();
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			((ImageView) indicatorLayout.getChildAt(i)).setImageResource(indicatorIds[i == current ? 1 : 0]);
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
