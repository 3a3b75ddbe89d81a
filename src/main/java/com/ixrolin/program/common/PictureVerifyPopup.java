/*
 * Shows a centered, focusable popup with an image code fetched from the server and a text box, and
 * passes the entered code to a CodeConfirmListener. show() builds a new window and view on each
 * call, wires the buttons and starts the first image load. Tapping the image loads a new one.
 * loadPicture() uses imageView, which only show() sets, so it can run only after show().
 */
package com.ixrolin.program.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.ui.ToastUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class PictureVerifyPopup {

    PopupWindow popupWindow;
    private Context context;

    EditText codeInput;
    ImageView imageView;

    /**
     * Must be set before the confirm button is tapped; it receives the code without trimming.
     */
    CodeConfirmListener listener;

    public interface CodeConfirmListener{
        void onCodeEntered(String code);
    }

    public PictureVerifyPopup(Context context){
        this.context = context;
    }

    /**
     * Fetches the image bytes with the app's shared async client. The image is disabled from start
     * to finish, so a tap cannot start a second request while one runs. onFinish re-enables it
     * whether the load worked or failed, which lets the user tap to retry.
     */
    public void loadPicture(){
        MyApp.httpclient.get(HttpConfig.HOST_API_GET_PICTURE_VERIFY, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.pic_verify_loading));
                imageView.setEnabled(false);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
                BitmapFactory bitmapFactory = new BitmapFactory();
                // decodeByteArray returns null for bytes it cannot decode, which leaves the image
                // view empty.
                Bitmap picture = bitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                imageView.setImageBitmap(picture);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable throwable) {
                // On failure, the fail image and a network-error toast replace the loading image.
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.pic_verify_fail));
                ToastUtil.showToast(context, context.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
            }

            @Override
            public void onFinish() {
                imageView.setEnabled(true);
            }

        });
    }

    public void show(View layout){
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_picture_verify, null);
        // true makes the window focusable so the code box can take keyboard input; -1 fills the
        // parent.
        popupWindow = new PopupWindow(contentView, -1, -1, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无效
                return false;
            }
        });

        codeInput = (EditText)contentView.findViewById(R.id.edit_code);
        imageView = (ImageView)contentView.findViewById(R.id.imageview_pic);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPicture();
            }
        });

        TextView confirm = (TextView)contentView.findViewById(R.id.but_ok);
        TextView cancel = (TextView)contentView.findViewById(R.id.but_cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only code keeps the popup open and shows a toast.
                // Otherwise the popup closes first, and the listener gets the text as typed,
                // spaces included.
                if(codeInput.getText().toString().trim().equals("")){
                    ToastUtil.showToast(context, context.getResources().getString(R.string.string_enter_pic_code), ParameterConfig.TOAST_TIME);
                }else{
                    popupWindow.dismiss();
                    listener.onCodeEntered(codeInput.getText().toString());
                }
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });

        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);

        // Runs last, once imageView has been found in the new view.
        loadPicture();
    }

    public void setListener(CodeConfirmListener listener){
        this.listener = listener;
    }
}
