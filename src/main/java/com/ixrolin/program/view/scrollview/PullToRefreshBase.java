package com.ixrolin.program.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Wraps a scrolling view (getRefreshableView) and turns a pull into a refresh: dragging down while
 * the view is at its top, or up while it is at its bottom, moves the view with the finger; released
 * far enough, a spinner row shows and the listener is called (OnRefreshListener.onRefresh for
 * either pull, or OnRefreshListener2's onPullDownToRefresh / onPullUpToRefresh). onRefreshComplete
 * hides the spinner. Both pulls are on unless the layout gives ptrMode="pullFromStart" or
 * "pullFromEnd". Children given in the layout go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_FROM_START = 1;
	private static final int PULL_FROM_END = 2;

	private final T mRefreshableView;
	private final FrameLayout mHeaderLoading;
	private final FrameLayout mFooterLoading;
	private final int mTouchSlop;
	private final int mTriggerDistance;
	private int mMode = PULL_FROM_START | PULL_FROM_END;
	private int mPulling;
	private float mDownY;
	private boolean mRefreshing;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
			if ("ptrMode".equals(attrs.getAttributeName(i))) {
				String mode = attrs.getAttributeValue(i);
				if ("pullFromStart".equals(mode)) {
					mMode = PULL_FROM_START;
				} else if ("pullFromEnd".equals(mode)) {
					mMode = PULL_FROM_END;
				}
			}
		}
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = dp(context, 60);
		mHeaderLoading = createLoadingView(context);
		mFooterLoading = createLoadingView(context);
		mRefreshableView = createRefreshableView(context, attrs);
		// The wrapper keeps the layout's background, padding and visibility.
		mRefreshableView.setBackgroundDrawable(null);
		mRefreshableView.setVisibility(VISIBLE);
		mRefreshableView.setPadding(0, 0, 0, 0);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addLoadingViews(mHeaderLoading, mFooterLoading);
	}

	/** Makes the wrapped view; the layout's attributes (divider, selector...) are passed on. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Puts the spinner rows above and below the wrapped view. */
	protected void addLoadingViews(View header, View footer) {
		super.addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Called when a refresh starts, with the row whose spinner now shows. */
	protected void onRefreshing(boolean fromStart) {
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/** Ends the refreshing state: the spinner goes. */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLoading.getChildAt(0).setVisibility(GONE);
		mFooterLoading.getChildAt(0).setVisibility(GONE);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
			mPulling = 0;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			startPullIfReady(event.getY() - mDownY);
		}
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getY();
				mPulling = 0;
				return true;
			case MotionEvent.ACTION_MOVE:
				startPullIfReady(event.getY() - mDownY);
				if (mPulling != 0) {
					mRefreshableView.setTranslationY(pullDistance(event) / 2 * (mPulling == PULL_FROM_START ? 1 : -1));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPulling != 0) {
					mRefreshableView.setTranslationY(0);
					if (event.getActionMasked() == MotionEvent.ACTION_UP && pullDistance(event) / 2 >= mTriggerDistance) {
						refresh(mPulling == PULL_FROM_START);
					}
					mPulling = 0;
				}
				return true;
		}
		return false;
	}

	private void startPullIfReady(float dy) {
		if (mPulling != 0 || mRefreshing) {
			return;
		}
		if (dy > mTouchSlop && (mMode & PULL_FROM_START) != 0 && !mRefreshableView.canScrollVertically(-1)) {
			mPulling = PULL_FROM_START;
		} else if (-dy > mTouchSlop && (mMode & PULL_FROM_END) != 0 && !mRefreshableView.canScrollVertically(1)) {
			mPulling = PULL_FROM_END;
		}
	}

	private float pullDistance(MotionEvent event) {
		float d = (event.getY() - mDownY) * (mPulling == PULL_FROM_START ? 1 : -1);
		return Math.max(0, d);
	}

	private void refresh(boolean fromStart) {
		// With no listener nothing would end the refresh, so none starts.
		if (mOnRefreshListener == null && mOnRefreshListener2 == null) {
			return;
		}
		mRefreshing = true;
		(fromStart ? mHeaderLoading : mFooterLoading).getChildAt(0).setVisibility(VISIBLE);
		onRefreshing(fromStart);
		if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		} else if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	private static FrameLayout createLoadingView(Context context) {
		FrameLayout row = new FrameLayout(context);
		ProgressBar spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		int margin = dp(context, 10);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		params.setMargins(0, margin, 0, margin);
		spinner.setVisibility(GONE);
		row.addView(spinner, params);
		return row;
	}

	private static int dp(Context context, int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}
}
