package com.ixrolin.program.view.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The image view of the album's pages; the layout fits its image to the view. */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
