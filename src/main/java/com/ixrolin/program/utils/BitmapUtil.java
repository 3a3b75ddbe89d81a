package com.ixrolin.program.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes a picked or shot picture from its content: or file: Uri, down-sampled by a power of two
 * so that its longer side is at most MAX_SIDE pixels; and rotates a bitmap.
 */
public class BitmapUtil {

	private static final int MAX_SIDE = 1280;

	/** Returns null when the Uri cannot be read or decoded. */
	public static Bitmap decodeBitmap(Activity activity, Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = activity.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
				sampleSize *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			in = activity.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	public static Bitmap loadBitmap(Activity activity, Uri uri) {
		return decodeBitmap(activity, uri);
	}

	/** The bitmap turned clockwise by degrees. */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
