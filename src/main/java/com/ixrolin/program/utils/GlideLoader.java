package com.ixrolin.program.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yancy.imageselector.ImageLoader;

/**
 * The image selector's loader: shows a picture file in the selector's grid through Glide.
 */
public class GlideLoader implements ImageLoader {

	@Override
	public void displayImage(Context context, String path, ImageView imageView) {
		Glide.with(context).load(path).centerCrop().into(imageView);
	}
}
