package com.ixrolin.program.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling picker of strings. offset empty rows pad the list at both ends, so 2 * offset + 1
 * rows show and the middle one is the selection; the selected index counts the padding, so the
 * first item has index offset (1 with an offset of 1). When a scroll stops, the wheel snaps to a
 * row and reports it to the OnWheelViewListener.
 */
public class WheelView extends ScrollView {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private final LinearLayout rows;
	private final List<String> items = new ArrayList<String>();
	private final int itemHeight;
	private int offset = 1;
	private int selectedIndex = 1;
	private int lastScrollY;
	private OnWheelViewListener onWheelViewListener;

	private final Runnable scrollStopChecker = new Runnable() {
		@Override
		public void run() {
			if (getScrollY() != lastScrollY) {
				lastScrollY = getScrollY();
				postDelayed(this, 50);
				return;
			}
			int position = Math.round(getScrollY() / (float) itemHeight);
			smoothScrollTo(0, position * itemHeight);
			selectedIndex = position + offset;
			if (onWheelViewListener != null && selectedIndex < items.size()) {
				onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		addView(rows);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<String> list) {
		items.clear();
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		items.addAll(list);
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		rows.removeAllViews();
		for (String item : items) {
			TextView row = new TextView(getContext());
			row.setText(item);
			row.setGravity(Gravity.CENTER);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		}
		selectedIndex = offset;
		scrollTo(0, 0);
		highlight(offset);
		requestLayout();
	}

	/** Selects the item at position in the given list (0 is its first item). */
	public void setSeletion(final int position) {
		selectedIndex = position + offset;
		highlight(selectedIndex);
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(0, position * itemHeight);
			}
		});
	}

	public String getSeletedItem() {
		return items.get(selectedIndex);
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			lastScrollY = getScrollY();
			removeCallbacks(scrollStopChecker);
			postDelayed(scrollStopChecker, 50);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		highlight(Math.round(t / (float) itemHeight) + offset);
	}

	/** The middle row dark, the others grey. */
	private void highlight(int index) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			((TextView) rows.getChildAt(i)).setTextColor(i == index ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
		}
	}
}
