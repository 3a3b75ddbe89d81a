/*
 * Collects stateless static helpers for the app's screens: converting dip to pixels and hex text
 * to colours, formatting millisecond timestamps, hiding the soft keyboard, reading status-bar and
 * navigation-bar heights from system resources, reading the package version, finding the device's
 * IP address, and turning blank strings and numeric status, room and progress codes into display
 * text or icons. Several methods that read system values catch failures and return a fixed
 * fallback such as 0, 38, "" or null instead of throwing. getNetworkAddress picks between
 * getWifiIpAddress and getLocalIpAddress. getNavigationAreaHeight falls back to
 * getNavigationBarHeight, which in turn depends on hasNavigationBar.
 */
package com.ixrolin.program.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.ixrolin.program.R;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

/**
 * 工具类
 *
 */
public class AppUtils {
	
	/** 
     * 定义单位dip转换为pix（像素） 
     */  
    public static int dipToPx(Context context, float dip) {  
        // Multiplies by the screen density and adds 0.5 before the int cast, so positive results
        // round to the nearest pixel: 7 dip at density 1.5 gives 10.5 + 0.5 = 11.0, so 11 rather
        // than 10.
        float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dip * scale + 0.5f);  
    }  
    
    /**
	 * 16进制颜色值解析成RGB颜色
	 * @param hexColorString 16进制颜色值，例如：000000
	 * @return RGB颜色值int
	 */
	public static int parseHexColor(String hexColorString) {
		// Expects bare hex digits with no '#' prefix, or Integer.parseInt throws
		// NumberFormatException. The value is split by base-256 division, so "FF8000" = 16744448
		// gives r = 255, g = 65408 % 256 = 128 and b = 0.
		int i = Integer.parseInt(hexColorString, 16);
		int r = (i / (256 * 256)) ;
		int g = (i / 256) % 256;
		int b = (i % (256 * 256)) % 256 ;
		return Color.rgb(r, g, b);
	}
	
	/**
	 * 格式化为时间形式
	 * @param tt 时间戳
	 * @param style 格式样式
	 * @return string
	 */
	public static String formatTimestamp(String tt, String style){
	    // tt must be decimal epoch milliseconds, because new Long(tt) parses it and
	    // SimpleDateFormat formats a Number as milliseconds. Non-numeric or null text throws
	    // NumberFormatException, and a bad style pattern throws IllegalArgumentException.
	    SimpleDateFormat sdf = new SimpleDateFormat(style);
	    return sdf.format(new Long(tt));
	}
	public static void hideSoftInput(final Activity activity) {
		final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Skips the call when the window already asks for a hidden keyboard or when nothing has
		// focus, because hiding needs the focused view's window token; HIDE_NOT_ALWAYS does not
		// hide a keyboard that was shown with SHOW_FORCED.
		if(activity.getWindow().getAttributes().softInputMode!=WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {      
		    if(activity.getCurrentFocus()!=null){
		        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    }
		}
	}
	
	public static int getStatusBarHeight(Activity activity){
		// Returned unchanged when any step of the lookup below throws, such as the internal class
		// or field being absent on a device.
		int result = 38;
		try {
				// Reads the platform's internal R$dimen class by reflection to get the resource id
				// of status_bar_height, then lets the activity's resources convert that dimension
				// to pixels for the current screen.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				result = activity.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
				e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获得build版本号码
	 * @return
	 */
	public static int getVersionCode(Context context) {
		// Stays 0 when the package lookup throws, so callers get 0 instead of an exception.
		int code = 0;
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(  
					context.getPackageName(), 0);
			code = pinfo.versionCode;				
		} catch (Exception ex) {
			;
		}
		return code;
	}
	/**
	 * 获得版本号
	 * @return
	 */
	public static String getVersionName(Context context) {
		String code = "";
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(  
					context.getPackageName(), 0);
			code = pinfo.versionName;
			// Turns a null versionName into "", so callers never get null; a failed lookup also
			// leaves "".
			if (code == null || code.length() <= 0) {  
				return "";  
			}
		} catch (Exception ex) {
			;
		}
		return code;
	}

	/**
	 * 将Int类型的IP地址转成String类型
	 * @param ipInt
	 * @return
	 */
	private static String intToIpAddress(int ipInt) {
		StringBuilder sb = new StringBuilder();	
		// Emits the lowest byte first, matching the little-endian int that WifiInfo returns, so
		// 0x0101A8C0 gives 192.168.1.1. Masking with 0xFF after the arithmetic shift keeps
		// negative ints from producing negative octets.
		sb.append(ipInt & 0xFF).append(".");	
		sb.append((ipInt >> 8) & 0xFF).append(".");	
		sb.append((ipInt >> 16) & 0xFF).append(".");	
		sb.append((ipInt >> 24) & 0xFF);	
		return sb.toString();	
	}

	/**
	 * 获取无线IP
	 * @return
	 */
	private static String getWifiIpAddress(Context ctx) {
		String ipAddress = "127.0.0.1";
		WifiManager wifiManager = (WifiManager) 
			ctx.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo(); 
			int ipInt = wifiInfo.getIpAddress();
			ipAddress = intToIpAddress(ipInt);
			return ipAddress;
		}
		return ipAddress;
	}
	/**
	 * 获取当前系统时间
	 * @param style
	 * @return
	 */
	public static String getCurrentTime(String style) {
		SimpleDateFormat sdf = new SimpleDateFormat(style);
		return sdf.format(new Date());
	}
	
	/**
	 * 获取网络IP
	 * @return IP
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first non-loopback address in the order the platform lists
					// interfaces, which may be an IPv6 or link-local address. Null comes back when
					// every address is loopback or when enumeration throws SocketException.
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return null;
	}
	/**
	 * 获取其他IP
	 * @param ctx
	 * @return
	 */
	public static String getNetworkAddress(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);		
		// Wi-Fi is checked first, so a device with both networks available reports the Wi-Fi
		// address; null means neither network type is available.
		if (ni != null && ni.isAvailable()) {
			return getWifiIpAddress(ctx);
		}
		ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (ni != null && ni.isAvailable()) {
			return getLocalIpAddress();
		}		
		return null;
	}
	/**
	 * 判断字符串是否为空，为空显示"暂无资料",如果非空显示original+显示文本信息
	 * @param original
	 * @param appendValue 追加显示的文本信息
	 * @return
	 */
	public static String appendOrDefault(String original, String appendValue) {
		// Blank means null or only whitespace, which yields the placeholder text; otherwise
		// appendValue is concatenated, so ("3", "室") gives "3室".
		return (original == null || original.trim().equals(""))?"暂无资料":original + appendValue;
	}
	
	/**
	 * 判断字符串是否为空，为空显示"暂无资料"
	 * @param original
	 * @return
	 */
	public static String orDefaultText(String original) {
		return (original == null || original.trim().equals(""))?"暂无资料":original;
	}
	/**
	 * 格式化时间
	 * @param tt
	 * @return
	 */
	public static String formatDateTime(String tt){
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    return sdf.format(new Long(tt));
	}
	/**
	 * 始终返回 null
	 * @param activity
	 * @return
	 */
	public static String getActivityDisplayName(Activity activity){
		return null;
	}
	
	/**
	 * 判断字符串是否为空
	 * @param original
	 * @return true 为空，false 非空
	 */
	public static Boolean isBlankToBoolean(String original) {
		return (original == null || original.trim().equals(""))? true:false;
	}
	/**
	 * 获取底部虚拟按键高度
	 * @param context
	 * @return 虚拟按键高度像素
	 */
	public static int getNavigationAreaHeight(Context context){
		// On devices whose manufacturer string equals this exact, case-sensitive value, the height
		// is 0 when the smartbar auto-hide setting reads 1. Otherwise it is an internal dimension
		// read by reflection, falling back to getNavigationBarHeight if that throws. On every
		// other device it is getNavigationBarHeight alone.
		boolean isMeizuOs = Build.MANUFACTURER.equals("Meizu");
		//是否开启了隐藏虚拟按键
		int autoHide = Settings.System.getInt(context.getContentResolver(), "mz_smartbar_auto_hide", 0);
		boolean isOpen = autoHide == 1 ? true:false;
		int value = 0;
		if (isMeizuOs) {
			if (!isOpen) {
				try {
					Class<?> c = Class.forName("com.android.internal.R$dimen");
					Object obj = c.newInstance();
					Field field = c.getField("mz_action_button_min_height");
					int x = Integer.parseInt(field.get(obj).toString());
					value = context.getResources().getDimensionPixelSize(x);
				} catch (Throwable e) {
					value = getNavigationBarHeight(context);
				}
			}
		}else {
			value = getNavigationBarHeight(context);
		}
		
		return value;
	}
	
	/**
	 * google 虚拟按键高度
	 * @param context
	 * @return
	 */
	protected static int getNavigationBarHeight(Context context) {
		int result = 0;
		try {
			// Returns a height only when hasNavigationBar reports no hardware keys, the system
			// config_showNavigationBar boolean is true, and navigation_bar_height exists.
			// getIdentifier returns 0 for a missing name, so each id is checked before use, and
			// any Throwable leaves 0.
			if (hasNavigationBar(context)) {
				Resources res = context.getResources();
				int heightResId = res.getIdentifier("config_showNavigationBar",
						"bool", "android");
				if (heightResId > 0 && res.getBoolean(heightResId)) {
					int sbHeightId = res.getIdentifier(
							"navigation_bar_height",
							"dimen", "android");
					if (sbHeightId > 0) {
						result = res.getDimensionPixelSize(sbHeightId);
					}
				}
			}
		} catch (Throwable t) {
			
		}
		return result;
	}
	
	/**
	 * 判断是否存在实体按键（虚拟按键代替HOME、BACK、MENU三个按键）
	 * @param context
	 * @return 若存在虚拟按键返回true，否则返回false
	 */
	@SuppressLint("NewApi")
	public static boolean hasNavigationBar(Context context) {
		// Treats the absence of both a permanent menu key and a hardware back key as meaning the
		// device draws an on-screen navigation bar; if either key is present the result is false.
		boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		//根据是否获取不到实体按键（HOME、back、menu）
		return !hasMenuKey && !hasBackKey;
	}

	/**
	 * 获取看房进度图标
	 * @return
	 */
	public static Drawable getProgressDrawable(int filter_flag, Context context) {
		Drawable progressDrawable;
		switch (filter_flag) {
			case 1:
				progressDrawable = context.getResources().getDrawable(R.drawable.icon_lookhouse_progress1);
				break;
			case 2:
				progressDrawable = context.getResources().getDrawable(R.drawable.icon_lookhouse_progress2);
				break;
			case 3:
				progressDrawable = context.getResources().getDrawable(R.drawable.icon_lookhouse_progress3);
				break;
			// Any flag other than 1, 2 or 3, including 0 or negatives, reuses the first-stage
			// icon.
			default:
				progressDrawable = context.getResources().getDrawable(R.drawable.icon_lookhouse_progress1);
				break;
		}
		return progressDrawable;
	}
	
	/**
	 * 获取户型描述内容
	 * @return
	 */
	public static String getRoomTypeName(int room_type){
		String name = "其它";
		// Only 1 to 5 are mapped; 0, negatives and values above 5 keep "其它".
		switch (room_type) {
		case 1:
			name = "一居";
			break;
		case 2:
			name = "二居";
			break;
		case 3:
			name = "三居";
			break;
		case 4:
			name = "四居";
			break;
		case 5:
			name = "五居";
			break;
		}
		return name;
	}
	
	/**
	 * 获取线索状态描述内容
	 * @return
	 */
	public static String getStatusText(int status,int sub_status){
		String stateText = "未知";
		// Values below 4 are looked up in the status table, where negatives keep "未知". Values of 4
		// and above ignore status and look up sub_status instead, so status 5 with sub_status 10
		// gives "正常结束", while sub_status 5 to 9 gives "未知".
		if (status < 4) {
			switch (status) {
			case 0:
				stateText = "待处理";
				break;
			case 1:
				stateText = "处理有效";
				break;
			case 2:
				stateText = "处理无效";
				break;
			case 3:
				stateText = "再次沟通无效";
				break;
			case 4:
				stateText = "已分配";
				break;
			}
		}else {
			switch (sub_status) {
			case 0:
				stateText = "待接单";
				break;
			case 1:
				stateText = "已接单";
				break;
			case 2:
				stateText = "接到客户";
				break;
			case 3:
				stateText = "送至目的地";
				break;
			case 4:
				stateText = "送达目的地";
				break;
			case 10:
				stateText = "正常结束";
				break;
			case 11:
				stateText = "意外中止";
				break;
			}
		}
		
		return stateText;
	}
}
