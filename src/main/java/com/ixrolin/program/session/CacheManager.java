/*
 * Measures and clears the app's internal cache directory and, when external storage is mounted,
 * its external cache directory. getTotalCacheSize sums file sizes recursively with getDirSize and
 * turns the byte count into short text with formatSize. clearCache removes both directory trees
 * through deleteDir.
 */
package com.ixrolin.program.session;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheManager {

	/**
	 * Total size in bytes of all files below a directory.
	 * 
	 * @param dir
	 */
	public static long getDirSize(File dir) {
		long size = 0;
		try {
			// listFiles returns null when dir is not a readable directory; the loop then throws,
			// and the catch returns the size counted so far.
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					size = size + getDirSize(files[i]);
				} else {
					size = size + files[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * Divides by 1024 until the value drops below 1 in the next unit, then rounds half up to two
	 * decimals. For example, 1536 bytes gives 1.5 kilobytes, printed as 1.50KB, and anything under
	 * 1024 bytes prints as 0K.
	 */
	public static String formatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {

			return "0K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "MB";
		}
		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
					.toPlainString() + "GB";
		}
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ "TB";
	}

	/**
	 * Formatted size of the internal and, if mounted, external cache.
	 * 
	 * @param context
	 */
	public static String getTotalCacheSize(Context context){
		long cacheSize = getDirSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheSize += getDirSize(context.getExternalCacheDir());
		}
		return formatSize(cacheSize);
	}
	
	/**
	 * Deletes the internal and, if mounted, external cache.
	 * 
	 * @param context
	 */
	public static void clearCache(Context context){
		deleteDir(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	// Deletes a directory together with everything in it
	private static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				// Children are deleted depth first; the first one that cannot be deleted stops the
				// walk and returns false, leaving the remaining entries in place.
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// A directory can only be deleted once it is empty, which is why its children go first; a
		// plain file skips the loop and is deleted directly.
		return dir.delete();
	}
}
