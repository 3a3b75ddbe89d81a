/*
 * Bottom sheet for choosing a profile picture by camera or from the gallery. Both choices dismiss
 * the sheet and start an activity for result on the host, which must be an Activity. Request code
 * 3 is used for the camera and 1 for the gallery. For the camera, the target file is kept in
 * localFile so the host can read the photo when the result comes back.
 */
package com.ixrolin.program.common.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;

import java.io.File;

/**
 * 选择照片弹窗
 */
public class SelectPictureWindow {
	
	private Context context;
	/**
	 * Null until the camera option creates a file; the host reads it after a request-code-3
	 * result, and each camera tap replaces it.
	 */
	public File localFile;

	public SelectPictureWindow(Context context){
		this.context=context;
	}
	
	/** 显示头像上传界面 **/
	public void showUploadHeadWindow(View parentView){
		View contentView = LayoutInflater.from(context).inflate(R.layout.view_upload_picture, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		TextView but_cancel = (TextView) contentView.findViewById(R.id.but_cancel);//取消
		but_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		TextView take_pictures = (TextView) contentView.findViewById(R.id.but_photograph);//拍照
		take_pictures.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissed first, so the dim is cleared through the dismiss listener before the
				// other activity opens.
				popupWindow.dismiss();
				try{
					Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// If no app can handle image capture, nothing is launched and no file is
					// created.
					if (takePictureIntent.resolveActivity(((Activity)context).getPackageManager()) != null) {
						localFile=LocalStorage.createImageFile(context);
						if (localFile != null) {
							// EXTRA_OUTPUT asks the camera to write the full image into localFile;
							// a null file from createImageFile skips the launch.
							takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(localFile));
							((Activity)context).startActivityForResult(takePictureIntent, 3);
						}
					}
				}catch(Exception e){
					// Any exception while creating the file or launching the camera is reported
					// with the capture-permission toast.
					ToastUtil.showToast(context,context.getResources().getString(R.string.permission_capture_no),ParameterConfig.TOAST_TIME);
				}
			}
		});
		TextView choose_from_album = (TextView) contentView.findViewById(R.id.but_from_album);//从相册选择
		choose_from_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// ACTION_PICK with an image type lets the user choose a picture; its URI comes
				// back in the result for request code 1.
				Intent intent = new Intent(Intent.ACTION_PICK,null);
				intent.setType("image/*");
				((Activity)context).startActivityForResult(intent, 1);
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				DimBackgroundHelper.setBackgroundAlpha(1f,(Activity)context);
			}
		});
		DimBackgroundHelper.setBackgroundAlpha(0.5f,(Activity)context);//选择屏幕透明度
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		// 设置好参数之后再show
		popupWindow.setAnimationStyle(R.style.popwindow_bottom_anim_style);
		// Anchored at the bottom of the window holding parentView and stretched to full width by
		// MATCH_PARENT.
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}
}
