/*
 * Shows a centered call-confirmation popup for a phone number and, on confirm, places the call
 * with ACTION_CALL. While open the popup dims the host window to half alpha and restores it on
 * dismiss, so the context must be an Activity. On API 23 and up the context must also be a
 * BaseActivity, because the CALL_PHONE permission is first requested through PermissionHelper. A
 * denied permission and any exception while calling both end in the same toast and a jump to the
 * permission settings.
 */
package com.ixrolin.program.common.popupwindow;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.utils.PermissionHelper;

/**
 * 拨打电话弹出框
 */
public class CallPopup {

    /**
     * Used for inflation, resources, the dim helper and starting the call, and cast to Activity in
     * several places.
     */
    private Context context;

    public CallPopup(Context context){
        this.context=context;
    }

    /**
     * 显示拨打电话弹窗
     *
     * @param popupService 电话号码
     * @param parent  父视图
     */
    public void showCallPopup(String popupService, View parent){
        View popView= LayoutInflater.from(context).inflate(R.layout.view_call_popupwindow, null);
        // The last argument makes the popup focusable, so it takes focus from the window beneath
        // while shown.
        final PopupWindow popup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setTouchable(true);
        // Returning false consumes nothing, so touches go on to the popup's normal handling.
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        TextView service_tel= (TextView) popView.findViewById(R.id.service_tel);
        service_tel.setText(popupService);

        final TextView call_cancel= (TextView) popView.findViewById(R.id.call_cancel);
        call_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        final TextView call_send= (TextView) popView.findViewById(R.id.call_send);
        call_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissed before the call starts, so the dialog and the dim are gone whatever
                // the permission outcome.
                popup.dismiss();
                try{

                    // API 23 is where runtime permissions begin; below it the call starts
                    // directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        final String phone=popupService;
                        // Request code 1 tags this request; the outcome comes back through
                        // onGranted or onDenied.
                        PermissionHelper.requestPermission((BaseActivity) context, 1,
                                new String[]{Manifest.permission.CALL_PHONE},
                                new PermissionHelper.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        // The number is appended to the tel: scheme unchanged,
                                        // e.g. 4001234567 becomes tel:4001234567.
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                        ((Activity) context).startActivity(intent);
                                    }

                                    @Override
                                    public void onDenied() {
                                        ToastUtil.showToast(context, context.getResources().getString(R.string.view_call_permission_hint), ParameterConfig.TOAST_TIME);
                                        PermissionHelper.openPermissionSettings(context);
                                    }
                                });

                    }else {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + popupService));
                        ((Activity) context).startActivity(intent);
                    }

                }catch (Exception e){
                    // Any exception from the request or the call start, e.g. a SecurityException
                    // when CALL_PHONE is not held, is handled like a denial.
                    ToastUtil.showToast(context, context.getResources().getString(R.string.view_call_permission_hint), ParameterConfig.TOAST_TIME);
                    PermissionHelper.openPermissionSettings(context);
                }

            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity whichever way the popup closes.
                DimBackgroundHelper.setBackgroundAlpha(1f, (Activity) context);
            }
        });
        DimBackgroundHelper.setBackgroundAlpha(0.5f, (Activity) context);
        // A fully transparent background drawable is set, so the inflated layout supplies what is
        // visible.
        ColorDrawable cd = new ColorDrawable(0x0000);
        popup.setBackgroundDrawable(cd);
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
