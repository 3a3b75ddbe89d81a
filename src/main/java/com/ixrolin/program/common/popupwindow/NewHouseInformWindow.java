/*
 * Builds three centred form popups on a new-house page (price-drop notice, opening reminder,
 * special offer) plus an offer-success popup. Each show method inflates its layout into a new
 * PopupWindow, prefills the phone for a logged-in user, and wires a get-code button that validates
 * the number before asking the host activity to send a code. The OK button passes the code, phone
 * and name to InformCallback with a type number. State is shared across calls on one instance:
 * popupWindow, codeInput and phone are overwritten by whichever window was shown last.
 */
package com.ixrolin.program.common.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.activities.NewHouseDetailActivity;
import com.ixrolin.program.common.IdCardValidator;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.model.UserObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.ClearEditText;

/**
 * 楼盘行情弹窗
 */
public class NewHouseInformWindow {
	
	private Context context;
	private InformCallback callback;
	/**
	 * Reassigned by every form window, so the OK handlers read the code box of the most recently
	 * shown window.
	 */
	EditText codeInput;
	/**
	 * Replaced by each show method; cancel buttons and outside callers dismiss through this
	 * reference, which then points at the latest window only.
	 */
	public PopupWindow popupWindow;
	/**
	 * In the price-drop and opening windows this is set only when get-code passes its trim step,
	 * and their OK buttons read this stored value instead of the input box. The user must
	 * therefore request a code before confirming, and the value carries over between windows of
	 * the same instance.
	 */
	String phone="";

	public NewHouseInformWindow(Context context){
		this.context=context;
	}

	/**
	 * Must be set before any OK tap reaches onInform in the three form windows.
	 */
	public void setChickBack(InformCallback callback){
		this.callback=callback;
	}

	/** 显示降价通知弹窗 **/
	public void showWindow(final View contentView){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.pop_newhouse_infrom, null);
		// Passing true makes the popup focusable, so its text fields can take keyboard input.
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		// Returning false leaves every touch unconsumed, so normal touch dispatch to the popup's
		// views goes on.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				DimBackgroundHelper.setBackgroundAlpha(1f,(Activity)context);
			}
		});
		
		TextView infrom_title = (TextView) view.findViewById(R.id.infrom_title);
		infrom_title.setText(context.getResources().getString(R.string.newhouse_detail_inform_price));
		
		TextView infrom_explain = (TextView) view.findViewById(R.id.infrom_explain);
		infrom_explain.setText(context.getResources().getString(R.string.newhouse_detail_inform_price_explain));
		
		final EditText phoneInput = (EditText) view.findViewById(R.id.edit_tel);
		
		// A logged-in user's stored mobile number is prefilled; a null number leaves the field
		// empty.
		if(LocalStorage.isLoggedIn(context)){
			UserObject userObject=LocalStorage.getAccount(context);
			if(userObject.getMobile()!=null)
				phoneInput.setText(userObject.getMobile());
		}
		codeInput=(EditText) view.findViewById(R.id.edit_code);
		final Button getCodeButton = (Button) view.findViewById(R.id.but_getcode);
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone=phoneInput.getText().toString().trim();
				if(phone.equals("")){
					ToastUtil.showToast(context, context.getResources().getString(R.string.tel_verification_null), 1000);
				}else if(!IdCardValidator.isMobileNumber(phone)){
					ToastUtil.showToast(context, context.getResources().getString(R.string.tel_verification_right), 1000);
				}else 
					((BaseActivity)context).But_GetCode(getCodeButton,context,phone,"http_get_code_down_price",contentView);
			}
		});
		TextView but_cancel = (TextView) view.findViewById(R.id.but_cancel);
		but_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		TextView but_ok = (TextView) view.findViewById(R.id.but_ok);
		but_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code=codeInput.getText().toString().trim();
				// Trace: after a successful get-code with code "1234", this calls onInform(1,
				// "1234", phone, ""). If get-code was never used, phone is "" and the enter-phone
				// toast shows. A stored phone with an empty code box shows the enter-code toast.
				if(!code.equals("")&&!phone.equals("")){
					callback.onInform(1,code,phone,"");
				}else if(phone.equals("")){
					ToastUtil.showToast(context,context.getResources().getString(R.string.string_enter_tel), ParameterConfig.TOAST_TIME);
				}else{
					ToastUtil.showToast(context,context.getResources().getString(R.string.string_enter_code), ParameterConfig.TOAST_TIME);
				}
			}
		});
		// Dimming happens only after all views are wired, just before the window appears; every
		// dismiss path restores it through the listener above.
		DimBackgroundHelper.setBackgroundAlpha(0.5f,(Activity)context);//选择屏幕透明度
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		// Centred over the window that holds contentView.
		popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
	}

	/** 显示特惠弹窗 **/
	public void showWindow_favorable(final View contentView){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.pop_newhouse_favorable, null);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				DimBackgroundHelper.setBackgroundAlpha(1f,(Activity)context);
			}
		});
		// The name typed here is sent as realname only for type 3.
		final EditText nameInput = (EditText) view.findViewById(R.id.edit_name);

		final ClearEditText phoneInput = (ClearEditText) view.findViewById(R.id.edit_tel);
		if(LocalStorage.isLoggedIn(context)){
			UserObject userObject=LocalStorage.getAccount(context);
			// Unlike the other two form windows, the stored mobile is set here without a null
			// check.
			phoneInput.setText(userObject.getMobile());
		}
		codeInput=(EditText) view.findViewById(R.id.edit_code);
		final Button getCodeButton = (Button) view.findViewById(R.id.but_getcode);
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone=phoneInput.getText().toString().trim();
				if(phone.equals("")){
					ToastUtil.showToast(context,context.getResources().getString(R.string.tel_verification_null),1000);
				}else if(!IdCardValidator.isMobileNumber(phone)) {
					ToastUtil.showToast(context, context.getResources().getString(R.string.tel_verification_right), 1000);
				}else
					((BaseActivity)context).But_GetCode(getCodeButton,context,phone,"http_get_code_favorable",contentView);
			}
		});

		Button but_ok = (Button) view.findViewById(R.id.but_ok);
		but_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This OK re-reads the phone box itself, so confirming works without a prior
				// get-code tap. It checks only that the phone is non-empty, not its format, then
				// needs a non-empty code and sends type 3 with the trimmed name, which may be
				// empty.
				phone=phoneInput.getText().toString().trim();
				String code=codeInput.getText().toString().trim();
				if(phone.equals("")){
					ToastUtil.showToast(context,context.getResources().getString(R.string.tel_verification_null), 1000);
				}else if(!code.equals("")){
					callback.onInform(3,code,phone,nameInput.getText().toString().trim());
				}else{
					ToastUtil.showToast(context,context.getResources().getString(R.string.string_enter_code), ParameterConfig.TOAST_TIME);
				}
			}
		});
		DimBackgroundHelper.setBackgroundAlpha(0.5f,(Activity)context);//选择屏幕透明度
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
	}

	/** 显示特惠申请成功弹窗 **/
	public void showWindow_favorable_secceed(View view){
		View layout = LayoutInflater.from(context).inflate(R.layout.pop_newhouse_favorable_secceed, null);
		// Sized to a fixed 560 by 498 pixels rather than wrap-content. No click listeners are
		// attached to its content, so it closes through the popup's own dismissal.
		popupWindow = new PopupWindow(layout,560,498,true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				DimBackgroundHelper.setBackgroundAlpha(1f,(Activity)context);
			}
		});
		DimBackgroundHelper.setBackgroundAlpha(0.5f,(Activity)context);
		ColorDrawable cd=new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/** 显示楼盘开盘提醒弹窗 **/
	public void showWindow_open(final View contentView){
		LayoutInflater inflater = LayoutInflater.from(context);
		// Reuses the price-drop layout and flow with opening-reminder texts, the opening code key
		// and callback type 2.
		View view = inflater.inflate(R.layout.pop_newhouse_infrom, null);
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				DimBackgroundHelper.setBackgroundAlpha(1f,(Activity)context);
			}
		});
		
		TextView infrom_title = (TextView) view.findViewById(R.id.infrom_title);
		infrom_title.setText(context.getResources().getString(R.string.newhouse_detail_inform_open));
		
		TextView infrom_explain = (TextView) view.findViewById(R.id.infrom_explain);
		infrom_explain.setText(context.getResources().getString(R.string.newhouse_detail_inform_open_explain));
		
		final EditText phoneInput = (EditText) view.findViewById(R.id.edit_tel);
		
		if(LocalStorage.isLoggedIn(context)){
			UserObject userObject=LocalStorage.getAccount(context);
			if(userObject.getMobile()!=null)
				phoneInput.setText(userObject.getMobile());
		}
		codeInput=(EditText) view.findViewById(R.id.edit_code);
		final Button getCodeButton = (Button) view.findViewById(R.id.but_getcode);
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone=phoneInput.getText().toString().trim();
				if(phone.equals("")){
					ToastUtil.showToast(context, context.getResources().getString(R.string.tel_verification_null), 1000);
				}else if(!IdCardValidator.isMobileNumber(phone)){
					ToastUtil.showToast(context, context.getResources().getString(R.string.tel_verification_right), 1000);
				}else 
					((NewHouseDetailActivity)context).But_GetCode(getCodeButton,context,phone,"http_get_code_open_price",contentView);
			}
		});
		TextView but_cancel = (TextView) view.findViewById(R.id.but_cancel);
		but_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		TextView but_ok = (TextView) view.findViewById(R.id.but_ok);
		but_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code=codeInput.getText().toString().trim();
				// Same order as the price-drop OK: both present sends type 2 with an empty
				// realname, otherwise the missing phone is reported before the missing code.
				if(!code.equals("")&&!phone.equals("")){
					callback.onInform(2,code,phone,"");
				}else if(phone.equals("")){
					ToastUtil.showToast(context,context.getResources().getString(R.string.string_enter_tel), ParameterConfig.TOAST_TIME);
				}else{
					ToastUtil.showToast(context,context.getResources().getString(R.string.string_enter_code), ParameterConfig.TOAST_TIME);
				}
			}
		});
		DimBackgroundHelper.setBackgroundAlpha(0.5f,(Activity)context);//选择屏幕透明度
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
	}

	/** 接口回调 **/
	public interface InformCallback{
		void onInform(int type, String code, String phone, String realname);
	}
}
