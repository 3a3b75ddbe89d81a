/*
 * Builds four kinds of modal confirmation popups: a delete confirmation, a version-update prompt,
 * and two hint prompts, one of them with a custom OK label. Each show method puts a new
 * PopupWindow into the shared popup field, so isPopupShowing and dismissPopup only see the most
 * recent one. Every OK button dismisses first and then calls the listener given to
 * setConfirmListener, so that listener has to be set before the user can press OK. Only the delete
 * prompt dims the host window. The update prompt finishes the host BaseActivity, instead of
 * closing, when a forced update is declined.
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

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.common.PopupCallbacks.ActionListener;
import com.ixrolin.program.model.VersionInfo;

/**
 * 确认框弹出框
 */
public class ConfirmPopup {

    /**
     * Replaced on every show call; an earlier popup still on screen is no longer reachable through
     * it.
     */
    PopupWindow popup;
    private Context context;
    /**
     * Shared by all four popups; whichever listener is set when OK is pressed is the one called.
     */
    private ActionListener confirmListener;

    public ConfirmPopup(Context context){
        this.context=context;
    }

    /**
     * 显示确定是否删除弹出框
     *
     * @param parent 父视图
     */
    public void showConfirmDeletePopup(View parent){

        View popView=LayoutInflater.from(context).inflate(R.layout.pop_confirm_delete,null);
        // Wraps its content, unlike the later popups, which fill the parent.
        popup=new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popup.setTouchable(true);
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        TextView but_cancel= (TextView) popView.findViewById(R.id.but_cancel);
        but_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //取消删除
                popup.dismiss();
            }
        });

        TextView but_ok= (TextView) popView.findViewById(R.id.but_ok);
        but_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //确认删除
                popup.dismiss();
                // Called after the dismiss call, so a listener that opens another popup here finds
                // this one already closed.
                confirmListener.onAction();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DimBackgroundHelper.setBackgroundAlpha(1f, (Activity) context);
            }
        });
        DimBackgroundHelper.setBackgroundAlpha(0.5f, (Activity) context);
        ColorDrawable cd = new ColorDrawable(0x0000);
        popup.setBackgroundDrawable(cd);
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);

    }

    /**
     * setForce lets the caller decide whether a force value of 1 on versionInfo is honoured. The
     * prompt covers the whole parent and neither dims nor sets a background drawable.
     */
    public void showVersionUpdatePopup(View parent, final VersionInfo versionInfo, final boolean setForce){

        View popView=LayoutInflater.from(context).inflate(R.layout.pop_version_update,null);
        popup=new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        popup.setTouchable(true);
        popup.setFocusable(true);
        // Outside touches are not allowed to close the prompt.
        popup.setOutsideTouchable(false);
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        TextView versionText= (TextView) popView.findViewById(R.id.text_version);
        versionText.setText(versionInfo.getVersionName());

        TextView sizeText= (TextView) popView.findViewById(R.id.text_size);
        // The size is shown as given with an M appended, e.g. 12.5 becomes 12.5M.
        sizeText.setText(versionInfo.getFileSize()+"M");

        TextView contentText= (TextView) popView.findViewById(R.id.text_content);
        // Each @@ in the content becomes a line break, e.g. a@@b shows on two lines; replaceAll
        // takes a regex, but @@ has no special meaning in one.
        contentText.setText(versionInfo.getContent().replaceAll("@@", "\n"));

        final TextView but_cancel= (TextView) popView.findViewById(R.id.but_cancel);
        but_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An update is forced only when the item says force 1 and the caller also passed
                // setForce; declining it then finishes the host activity rather than closing the
                // prompt.
                if(versionInfo.getForce()==1&&setForce){
                    ((BaseActivity)context).finish();
                }else {
                    popup.dismiss();
                }
            }
        });

        TextView but_ok= (TextView) popView.findViewById(R.id.but_ok);
        but_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popup.dismiss();
                confirmListener.onAction();
            }
        });
        // Uses the same condition as the cancel handler, so the label matches what the button
        // does: an exit hint when forced, a later hint otherwise.
        if(versionInfo.getForce()==1&&setForce){
            but_cancel.setText(context.getResources().getString(R.string.app_update_exite_hint));
        }else {
            but_cancel.setText(context.getResources().getString(R.string.app_update_later));
        }
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Must be called before any OK press; the listener is kept across popups and never cleared.
     */
    public void setConfirmListener(ActionListener confirmListener){
        this.confirmListener=confirmListener;
    }

    /**
     * 显示确认提示框
     *
     * @param parent 父视图
     */
    public void showConfirmHintPopup(String hintString,View parent){

        View popView=LayoutInflater.from(context).inflate(R.layout.pop_confirm_hint,null);
        // Fills the parent and has no dimming, unlike the delete prompt.
        popup=new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        popup.setTouchable(true);
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        TextView hintText= (TextView) popView.findViewById(R.id.text_hint);
        hintText.setText(hintString);

        TextView but_cancel= (TextView) popView.findViewById(R.id.but_cancel);
        but_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popup.dismiss();
            }
        });

        TextView but_ok= (TextView) popView.findViewById(R.id.but_ok);
        but_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popup.dismiss();
                confirmListener.onAction();

            }
        });
        ColorDrawable cd = new ColorDrawable(0x0000);
        popup.setBackgroundDrawable(cd);
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * 显示确认提示框,支持修改确定按钮文字
     *
     * @param parent 父视图
     */
    public void showConfirmHintWithOkText(String hintString, String okText, View parent){

        View popView=LayoutInflater.from(context).inflate(R.layout.pop_confirm_hint,null);
        popup=new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        popup.setTouchable(true);
        popup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        TextView hintText= (TextView) popView.findViewById(R.id.text_hint);
        hintText.setText(hintString);

        TextView but_cancel= (TextView) popView.findViewById(R.id.but_cancel);
        but_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popup.dismiss();
            }
        });

        TextView but_ok= (TextView) popView.findViewById(R.id.but_ok);
        // Only the OK label differs from showConfirmHintPopup; the cancel button keeps its layout
        // text.
        but_ok.setText(okText);
        but_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popup.dismiss();
                confirmListener.onAction();

            }
        });
        ColorDrawable cd = new ColorDrawable(0x0000);
        popup.setBackgroundDrawable(cd);
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public boolean isPopupShowing() {
        // False before any show call and after the latest popup closes.
        return popup != null && popup.isShowing();
    }

    public void dismissPopup() {
        // Guarded so that calling it with nothing shown, or twice, does nothing.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
}
