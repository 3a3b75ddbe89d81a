package com.ixrolin.program.session;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.ixrolin.program.model.CitySiteObject;
import com.ixrolin.program.model.HomeModel;
import com.ixrolin.program.model.SearchResultObject;
import com.ixrolin.program.model.SystemMsgObject;
import com.ixrolin.program.model.UserObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Values are persisted with Java serialization. The account lives in the private files directory.
 * Everything else goes through ObjectStore into the cache directory chosen by getImageDir, so
 * CacheManager.clearCache also erases it.
 */
public class LocalStorage {
	/**
	 * One serialized object per file, named by filename. Stored types must be Serializable. Read
	 * and write errors are printed and swallowed.
	 */
	static class ObjectStore<T> {
		/**
		 * Serializes an object into a file in the cache directory.
		 * 
		 * @param context
		 * @param t
		 * @param filename
		 */
		public void save(Context context, T t, String filename) {
			File file = new File(getImageDir(context), filename);
			// The old file is removed first. If the write then fails, load finds no file or an
			// unreadable one and returns null, never the previous value.
			if (file.exists()) {
				file.delete();
			}
			try {
				ObjectOutputStream objOut = new ObjectOutputStream(
						new FileOutputStream(file));
				objOut.writeObject(t);
				objOut.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Reads an object stored by save, or null if there is none.
		 * 
		 * @param context
		 * @param filename
		 */
		@SuppressWarnings("unchecked")
		public T load(Context context, String filename) {
			T t = null;
			File file = new File(getImageDir(context), filename);
			if (file.exists()) {
				FileInputStream in = null;
				try {
					in = new FileInputStream(file);
					ObjectInputStream objIn = new ObjectInputStream(in);
					// The cast is unchecked under erasure. A file holding another type fails only
					// where the caller uses the result.
					t = (T) objIn.readObject();
					objIn.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeQuietly(in);
				}
			}
			return t;
		}
	}

	/**
	 * Cache directory used for images and stored objects.
	 * 
	 * @param context
	 */
	public static String getImageDir(Context context) {
		String cachePath;
		// Uses the external cache when it is mounted or cannot be removed, otherwise the internal
		// cache.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return cachePath;
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the first-launch marker.
	 * 
	 * @param context
	 */
	public static void markFirstOpen(Context context) {
		// The marker string is both the file name and the stored value. getFirstOpenFlag returns
		// null until this has run and again after the cache is cleared.
		String flag = "FIRST_OPEN_APP";
		new ObjectStore<String>().save(context, flag, "FIRST_OPEN_APP");
	}

	public static String getFirstOpenFlag(Context context) {
		String flag = new ObjectStore<String>().load(context, "FIRST_OPEN_APP");
		return flag;
	}

	/**
	 * Stores the logged-in account.
	 * 
	 * @param context
	 * @param accountuserObject
	 */
	public static void saveAccount(Context context, UserObject accountuserObject) {
		// Stored in the files directory, so clearing the cache keeps the account. clearAllData
		// removes it.
		File file = new File(context.getFilesDir(), "ACCOUNT");
		if (file.exists()) {
			file.delete();
		}

		ObjectOutputStream objOut;
		try {
			objOut = new ObjectOutputStream(context.openFileOutput("ACCOUNT",
					Context.MODE_PRIVATE));
			objOut.writeObject(accountuserObject);
			objOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the stored account, or an empty one.
	 * 
	 * @param context
	 */
	public static UserObject getAccount(Context context) {
		// Never returns null. A missing or unreadable account comes back as a new empty
		// UserObject, so use isLoggedIn to tell the two apart.
		UserObject accountObject = null;

		if (new File(context.getFilesDir(), "ACCOUNT").exists()) {
			FileInputStream in = null;
			try {
				in = context.openFileInput("ACCOUNT");
				ObjectInputStream objIn = new ObjectInputStream(in);
				accountObject = (UserObject) objIn.readObject();
				objIn.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(in);
			}
		}

		if (accountObject == null) {
			accountObject = new UserObject();
		}

		return accountObject;
	}

	/**
	 * Whether a readable account is stored.
	 * 
	 * @param context
	 */
	public static boolean isLoggedIn(Context context) {
		// The whole account is deserialized. A file that exists but cannot be read counts as
		// logged out.
		UserObject accountObject = null;

		File file = new File(context.getFilesDir(), "ACCOUNT");
		if (file.exists()) {
			FileInputStream in = null;
			try {
				in = context.openFileInput("ACCOUNT");
				ObjectInputStream objIn = new ObjectInputStream(in);
				accountObject = (UserObject) objIn.readObject();
				objIn.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(in);
			}
		}

		if (accountObject != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Deletes the stored account.
	 * 
	 * @param context
	 */
	public static void deleteAccount(Context context) {
		File file = new File(context.getFilesDir(), "ACCOUNT");
		if (file.exists() && !file.isDirectory()) {
			file.delete();
		}
	}

	/**
	 * Deletes all files in the files directory and cancels all notifications.
	 * 
	 * @param context
	 */
	public static void clearAllData(Context context) {
		// Only plain files at the top level are deleted. Subdirectories and the cache-stored
		// values stay.
		File fileDir = context.getFilesDir();
		String[] names = fileDir.list();
		for (String name : names) {
			File file = new File(fileDir, name);
			if (file.exists() && !file.isDirectory()) {
				file.delete();
			}
		}
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	/**
	 * Stores the selected city site.
	 * 
	 * @param context
	 * @param citySiteObject
	 */
	public static void saveCitySite(Context context,
			CitySiteObject citySiteObject) {
		if (citySiteObject != null) {
			new ObjectStore<CitySiteObject>().save(context, citySiteObject,
					"LOCATION_CITY_SITE");
		}
	}

	/**
	 * Returns the stored city site, storing a default one if none exists.
	 * 
	 * @param context
	 */
	public static CitySiteObject getCitySite(Context context) {
		CitySiteObject citySiteObject = new ObjectStore<CitySiteObject>().load(
				context, "LOCATION_CITY_SITE");
		// The default is stored on first read, so later reads load it from the file.
		if (citySiteObject == null) {
			citySiteObject = new CitySiteObject();
			citySiteObject.setId(1);
			citySiteObject.setCode("zz");
			citySiteObject.setName("\u90d1\u5dde");
			citySiteObject.setLat(34.752895);
			citySiteObject.setLng(113.666275);
			saveCitySite(context, citySiteObject);
		}
		return citySiteObject;
	}

	/**
	 * Creates an empty image file with a timestamped name, or returns null on failure.
	 * 
	 * @param context
	 */
	public static File createImageFile(Context context) {
		// Names have one-second resolution. A second call within the same second deletes and
		// recreates the same empty file.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_.jpg";
		File image = null;
		try {
			image = new File(getImageDir(context), imageFileName);
			if (image.exists()) {
				image.delete();
			}
			image.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			image = null;
		}
		return image;
	}

	/**
	 * Writes a bitmap as JPEG with a timestamped name, made unique by the nano clock so that
	 * bitmaps saved within the same second do not overwrite each other.
	 * 
	 * @param context
	 * @param bitmap
	 */
	public static File saveBitmap(Context context, Bitmap bitmap) {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_" + System.nanoTime() + ".jpg";

		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(getImageDir(context) + "/" + imageFileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		// JPEG quality 100 is the highest value compress accepts.
		try {
			bitmap.compress(format, 100, stream);
		} finally {
			closeQuietly(stream);
		}

		return new File(getImageDir(context) + "/" + imageFileName);
	}

	/**
	 * Stores the home page data.
	 * 
	 * @param context
	 * @param homeModel
	 */
	public static void saveHomeModel(Context context, HomeModel homeModel) {
		if (homeModel != null) {
			new ObjectStore<HomeModel>().save(context, homeModel, "HOMEDATA");
		}
	}

	/**
	 * Returns the stored home page data, or an empty one.
	 * 
	 * @param context
	 */
	public static HomeModel getHomeModel(Context context) {
		HomeModel homeModel = new ObjectStore<HomeModel>().load(context,
				"HOMEDATA");
		// Never returns null. A missing or unreadable file yields a new empty HomeModel.
		if (homeModel == null) {
			homeModel = new HomeModel();
		}
		return homeModel;
	}

	/**
	 * Stores the home page search records.
	 * 
	 * @param context
	 * @param list
	 */
	public static void saveSearchRecord(Context context,
			List<SearchResultObject> list) {
		// A null list is ignored, so it cannot clear stored records. Pass an empty list to clear
		// them.
		if (list != null) {
			new ObjectStore<List<SearchResultObject>>().save(context, list,
					"SEARCH_RECORD");
		}
	}

	/**
	 * Returns the home page search records.
	 * 
	 * @param context
	 */
	public static List<SearchResultObject> getSearchRecord(Context context) {
		List<SearchResultObject> list = new ObjectStore<List<SearchResultObject>>()
				.load(context, "SEARCH_RECORD");
		if (list == null) {
			list = new ArrayList<SearchResultObject>();
		}
		return list;
	}

	/**
	 * Stores the "new" search records of the map page.
	 * 
	 * @param context
	 * @param list
	 */
	public static void saveSearchRecordMapNew(Context context, List<String> list) {
		if (list != null) {
			new ObjectStore<List<String>>().save(context, list,
					"SEARCH_RECORD_MAP_NEW");
		}
	}

	/**
	 * Returns the "new" search records of the map page.
	 * 
	 * @param context
	 */
	public static List<String> getSearchRecordMapNew(Context context) {
		List<String> list = new ObjectStore<List<String>>().load(context,
				"SEARCH_RECORD_MAP_NEW");
		if (list == null) {
			list = new ArrayList<String>();
		}
		return list;
	}

	/**
	 * Stores the "hand" search records of the map page.
	 * 
	 * @param context
	 * @param list
	 */
	public static void saveSearchRecordMapHand(Context context,
			List<String> list) {
		if (list != null) {
			new ObjectStore<List<String>>().save(context, list,
					"SEARCH_RECORD_MAP_HAND");
		}
	}

	/**
	 * Returns the "hand" search records of the map page.
	 * 
	 * @param context
	 */
	public static List<String> getSearchRecordMapHand(Context context) {
		List<String> list = new ObjectStore<List<String>>().load(context,
				"SEARCH_RECORD_MAP_HAND");
		if (list == null) {
			list = new ArrayList<String>();
		}
		return list;
	}

	/**
	 * Stores the system messages.
	 * 
	 * @param context
	 * @param list
	 */
	public static void saveSystemMsg(Context context, List<SystemMsgObject> list) {
		if (list != null) {
			new ObjectStore<List<SystemMsgObject>>().save(context, list,
					"SYSTEM_MSG");
		}
	}

	/**
	 * Stores the push notification switch.
	 * 
	 * @param context
	 * @param on_off
	 */
	public static void saveJpushSwitch(Context context, String on_off) {
		if (on_off != null) {
			new ObjectStore<String>().save(context, on_off, "JPUSH_SWITCH");
		}
	}

	/**
	 * Returns the push notification switch, "ON" by default.
	 * 
	 * @param context
	 */
	public static String getJpushSwitch(Context context) {
		String on_off = new ObjectStore<String>().load(context, "JPUSH_SWITCH");
		// With nothing stored, the push switch reads as "ON".
		if (on_off == null) {
			on_off = "ON";
		}
		return on_off;
	}

	/**
	 * Returns the push time setting, "OFF" by default.
	 * 
	 * @param context
	 */
	public static String getJpushTime(Context context) {
		String on_off = new ObjectStore<String>()
				.load(context, "JPUSH_TIME");
		if (on_off == null) {
			on_off = "OFF";
		}
		return on_off;
	}

	/**
	 * Returns the stored system messages.
	 * 
	 * @param context
	 */
	public static List<SystemMsgObject> getSystemMsg(Context context) {
		List<SystemMsgObject> list = new ObjectStore<List<SystemMsgObject>>()
				.load(context, "SYSTEM_MSG");
		if (list == null) {
			list = new ArrayList<SystemMsgObject>();
		}
		return list;
	}
}
