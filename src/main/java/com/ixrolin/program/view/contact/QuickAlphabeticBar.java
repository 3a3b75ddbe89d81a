package com.ixrolin.program.view.contact;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.HashMap;

/**
 * A vertical bar of the letters # and A-Z beside the contact list. Touching or sliding over a
 * letter scrolls the list to the first contact of that letter, through the letter-to-position map
 * that the adapter hands in with setAlphaIndexer.
 */
public class QuickAlphabeticBar extends View {

	private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;
	private HashMap<String, Integer> alphaIndexer;
	private int hight;
	private int touchedIndex = -1;

	public QuickAlphabeticBar(Context context) {
		this(context, null);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	/** Starts the bar afresh for the activity's list: no letter is touched. */
	public void init(Activity activity) {
		touchedIndex = -1;
		invalidate();
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/** The height the letters are spread over; the laid-out height is used when it is known. */
	public void setHight(int hight) {
		this.hight = hight;
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	private int barHeight() {
		return getHeight() > 0 ? getHeight() : hight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = barHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == touchedIndex ? Color.parseColor("#3399FF") : Color.GRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touchedIndex = -1;
			invalidate();
			return true;
		}
		int height = barHeight();
		if (height <= 0) {
			return true;
		}
		int index = Math.max(0, Math.min(LETTERS.length - 1, (int) (event.getY() / height * LETTERS.length)));
		if (index != touchedIndex) {
			touchedIndex = index;
			invalidate();
			if (alphaIndexer != null && listView != null && alphaIndexer.containsKey(LETTERS[index])) {
				listView.setSelection(alphaIndexer.get(LETTERS[index]));
			}
		}
		return true;
	}
}
