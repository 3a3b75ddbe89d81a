/*
 * Shows a centered, focusable loading hint with a message and can dim the host Activity while it
 * is up. showLoadingMessageDim carries every show variant and first dismisses any popup this
 * instance holds, so at most one of its popups is on screen at a time; dismiss closes it.
 */
package com.ixrolin.program.common.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrolin.program.R;

public class LoadingPopup {

    PopupWindow popup;
    private Context context;
    public LoadingPopup(Context context){
        this.context=context;
    }


    public void dismiss(){
        if(popup!=null&&popup.isShowing()){
            popup.dismiss();
        }
    }

    public void show(View parent){
        showLoadingMessageDim(parent, null, true);
    }

    public void showLoadingMessage(View parent,String message){
        showLoadingMessageDim(parent, message, true);
    }

    public void showLoadingMessageDim(View parent,String message, boolean isDim){
        // Dismissing the old popup also runs its dim listener if it had one, so the alpha returns
        // to 1 before the new popup decides whether to dim.
        dismiss();
        View popView=LayoutInflater.from(context).inflate(R.layout.view_loading_hint,null);
        popup=new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        TextView text= (TextView) popView.findViewById(R.id.text_hint);
        if(message!=null){
            text.setText(message);
        }else {
            // A null message falls back to the default string resource.
            text.setText(context.getResources().getString(R.string.string_refer_data));
        }

        popup.setTouchable(true);
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the window, so taps reach neither the
                // layout nor the popup's own handling.
                return true;
            }
        });
        // Without dimming no dismiss listener is set, so nothing here restores an alpha set
        // elsewhere.
        if (isDim) {
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    DimBackgroundHelper.setBackgroundAlpha(1f, (Activity) context);
                }
            });
            DimBackgroundHelper.setBackgroundAlpha(0.5f, (Activity) context);
        }
        ColorDrawable cd = new ColorDrawable(0x0000);
        popup.setBackgroundDrawable(cd);
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void showWindow(View parent, boolean isDim) {
        showLoadingMessageDim(parent, null, isDim);
    }
}
