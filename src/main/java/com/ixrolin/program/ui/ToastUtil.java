/*
 * Shows text in a single reused Toast and cancels it after time milliseconds. Each call first
 * removes the pending cancel, so rapid calls replace the text and restart the timer.
 */
package com.ixrolin.program.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtil {

	private static Toast toast;	
	private static Handler handler = new Handler();
	private static Runnable cancelRunnable = new Runnable() {
		public void run() {
			toast.cancel();
		}		
	};

	public static void showToastRes(Context context,int resId,int time) {
		showToast(context,context.getResources().getString(resId),time);
	}
	
	public static void showToast(Context context,String text,int time) {
		handler.removeCallbacks(cancelRunnable);
		if(toast == null){
			toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		}else{
			toast.setText(text);
		}
		handler.postDelayed(cancelRunnable, time);
		toast.show();
	}	
}
