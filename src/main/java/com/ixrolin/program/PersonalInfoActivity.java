/*
 * Lets a logged-in user view and edit their profile: nickname, gender, phone, avatar and real-name
 * verification, plus logout. refreshUserInfo reads the account saved in LocalStorage and renders
 * it. Each successful server-side change writes the new value back into that saved account,
 * re-renders the screen and broadcasts init_mine_view so other screens can redraw. Avatar changes
 * run as a chain of activity results: the camera (request 3) or the gallery (request 1) feeds a
 * crop request (5), and uploadHead posts the cropped bitmap after saving it to a file. The camera
 * output path is kept in photoFile and saved in the instance state, so it is still known if the
 * activity is recreated while the camera is open.
 */
package com.ixrolin.program;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrolin.program.activities.ChangeNicknameActivity;
import com.ixrolin.program.activities.ChangePwActivity;
import com.ixrolin.program.activities.ChangeTelActivity;
import com.ixrolin.program.activities.RealNameAuthActivity;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.popupwindow.DimBackgroundHelper;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.UserObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.CircleImageView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.ImageUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity {
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.image_back)
    LinearLayout image_back;

    @BindView(R.id.but_upload_head)
    RelativeLayout but_upload_head;
    @BindView(R.id.but_change_nickname)
    RelativeLayout but_change_nickname;
    @BindView(R.id.but_change_gender)
    RelativeLayout but_change_gender;
    @BindView(R.id.but_change_pw)
    RelativeLayout but_change_pw;
    @BindView(R.id.but_change_tel)
    RelativeLayout but_change_tel;
    @BindView(R.id.but_realname_auth)
    RelativeLayout but_realname_auth;

    @BindView(R.id.auth_img_hint)
    ImageView auth_img_hint;
    @BindView(R.id.auth_text_hint)
    TextView auth_text_hint;

    @BindView(R.id.head_portrait) CircleImageView head_portrait;
    @BindView(R.id.text_nickname) TextView text_nickname;
    @BindView(R.id.text_sex) TextView text_sex;
    @BindView(R.id.text_tel) TextView text_tel;
    @BindView(R.id.exit_login) Button exit_login;

    /**
     * Output file for the camera capture; read back for request 3 in onActivityResult, and carried
     * across recreation by onSaveInstanceState and onCreate.
     */
    File photoFile;
    /**
     * Set to this activity in onCreate; the network callbacks and refreshUserInfo depend on it, so
     * none of them may run before onCreate.
     */
    private Context context;

    /**
     * Sends the chosen gender (1 or 2 from the gender popup) as a GET request. On status "1" it
     * updates the saved account's sex, re-renders and broadcasts init_mine_view; on any other
     * status it shows the server's msg in a toast. The loading hint is anchored to the gender row
     * from onStart to onFinish.
     */
    public void updateGender(final int gender) {
        RequestParams params = new RequestParams();
        params.put("sex", gender);
        MyApp.httpclient.get(HttpConfig.HOST_API_UPDATE_GENDER, params, new JsonResponseHandler(){

            @Override
            public void onJsonResponse(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equals("1")){
                        // The saved account is updated only while a session exists; with no
                        // session, refreshUserInfo also does nothing and the screen is left
                        // unchanged.
                        if (LocalStorage.isLoggedIn(context)){
                            UserObject userObject = LocalStorage.getAccount(context);
                            userObject.setSex(gender);
                            LocalStorage.saveAccount(context, userObject);
                        }
                        refreshUserInfo();
                        context.sendBroadcast(new Intent("init_mine_view"));
                    }else {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.change_nickname_fail)+":" + response.getString("msg"), ParameterConfig.TOAST_TIME);
                    }
                }catch (Exception e){
                    // Reached when status or msg is missing from the response, or when any step
                    // above throws.
                    ToastUtil.showToast(context, context.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                }
            }

            @Override
            public void onNetworkError() {
                ToastUtil.showToast(context, context.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
            }

            @Override
            public void onStart() {
                mloadinghintwindow.show(but_change_gender);
            }

            @Override
            public void onFinish() {
                mloadinghintwindow.dismiss();
            }
        });
    }

    /**
     * Posts the image as the multipart field img together with the platform tag. On success, the
     * server's data value is stored as the new head_url, and refreshUserInfo builds the avatar URL
     * from it.
     */
    public void uploadHead(File file){
        RequestParams params = new RequestParams();
        try {
            // A FileNotFoundException is swallowed here, so the request is still sent, but without
            // the img field.
            params.put("img", file);
        }catch (FileNotFoundException e2){}

        params.put("platform", ParameterConfig.APP_TAG);
        MyApp.httpclient.post(HttpConfig.HOST_API_UPDATE_HEAD_IMG, params, new JsonResponseHandler(){

            @Override
            public void onJsonResponse(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equals("1")){
                        if (LocalStorage.isLoggedIn(context)){
                            UserObject userObject = LocalStorage.getAccount(context);
                            userObject.setHead_url(response.getString("data"));
                            LocalStorage.saveAccount(context, userObject);
                        }
                        refreshUserInfo();
                        context.sendBroadcast(new Intent("init_mine_view"));
                        // The server's msg is shown on success as well as on failure.
                        ToastUtil.showToast(context, response.getString("msg"), ParameterConfig.TOAST_TIME);
                    }else {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.change_nickname_fail)+":" + response.getString("msg"), ParameterConfig.TOAST_TIME);
                    }
                }catch (Exception e){
                    ToastUtil.showToast(context, context.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                }
            }

            @Override
            public void onNetworkError() {
                ToastUtil.showToast(context, context.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
            }

            @Override
            public void onStart() {
                mloadinghintwindow.show(but_upload_head);
            }

            @Override
            public void onFinish() {
                mloadinghintwindow.dismiss();
            }
        });
    }

    /**
     * Renders the saved account into the views; it does nothing when no one is logged in.
     */
    public void refreshUserInfo() {
        if (LocalStorage.isLoggedIn(context)) {
            UserObject userObject = LocalStorage.getAccount(context);
            text_nickname.setText(userObject.getNickname());
            // Sex codes: 1 is shown as man, 2 as woman, and any other value, for example 0, as not
            // set.
            if (userObject.getSex() == 1) {
                text_sex.setText(context.getResources().getString(R.string.personal_man));
            } else if (userObject.getSex() == 2) {
                text_sex.setText(context.getResources().getString(R.string.personal_woman));
            } else {
                text_sex.setText(context.getResources().getString(R.string.personal_no_set));
            }
            String tel = userObject.getMobile();
            // Masking requires more than 7 characters after trimming. For example, 12345678901
            // becomes 123****8901: the first 3 characters, four stars, then everything from index
            // 7 on. A null or shorter number leaves text_tel as it was.
            if (tel != null && tel.trim().length()>7){
                // mask the middle four digits
                tel = tel.substring(0, 3) + "****" + tel.substring(7);
                text_tel.setText(tel);
            }

            // A null or empty head_url falls back to the bundled default avatar; otherwise the
            // stored path is wrapped in a fixed prefix and suffix and loaded asynchronously.
            if (userObject.getHead_url() == null || userObject.getHead_url().equals("")) {
                head_portrait.setImageDrawable(context.getResources().getDrawable(R.drawable.default_head));
            } else {
                String url = "http://center.example/"+userObject.getHead_url() + "@!touxiang";
                ImageLoader.getInstance().displayImage(url, head_portrait);
            }

            // Verification states: 1 disables the row, while 0, 2 and any other value leave it
            // clickable. Only state 0 shows the hint image and uses the master color for the text.
            if(userObject.getIsRealauth() == 0){
                but_realname_auth.setEnabled(true);
                auth_img_hint.setVisibility(View.VISIBLE);
                auth_text_hint.setText(context.getResources().getString(R.string.personal_auth_fail));
                auth_text_hint.setTextColor(context.getResources().getColor(R.color.master_color));
            }else if (userObject.getIsRealauth() == 1){
                but_realname_auth.setEnabled(false);
                auth_img_hint.setVisibility(View.GONE);
                auth_text_hint.setText(context.getResources().getString(R.string.personal_auth_ing));
                auth_text_hint.setTextColor(context.getResources().getColor(R.color.text_hint_color));
            }else if (userObject.getIsRealauth() == 2){
                but_realname_auth.setEnabled(true);
                auth_img_hint.setVisibility(View.GONE);
                auth_text_hint.setText(context.getResources().getString(R.string.personal_auth_ed));
                auth_text_hint.setTextColor(context.getResources().getColor(R.color.text_hint_color));
            }else {
                but_realname_auth.setEnabled(true);
                auth_img_hint.setVisibility(View.GONE);
                auth_text_hint.setText(context.getResources().getString(R.string.personal_no_auth));
                auth_text_hint.setTextColor(context.getResources().getColor(R.color.text_hint_color));
            }
        }
    }

    /**
     * Dispatches on the request code. Codes 3 and 1 require resultCode -1 (RESULT_OK); each starts
     * the system crop action with a 1:1 aspect and 300x300 output, asks for the bitmap in the
     * returned extras, and feeds request 5. Codes 2 and 4 re-render only when the child activity
     * returns result code 2 or 4 respectively.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // photoFile must be non-null here: it is set when the camera is launched, or restored from
        // the saved state.
        if (requestCode == 3 && resultCode == -1) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            Uri photoUri = Uri.fromFile(photoFile);
            intent.setDataAndType(photoUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("return-data", true);//在onActivityResult()的intent中返回缩略图
            startActivityForResult(intent, 5);
        }else if (requestCode == 1 && resultCode == -1) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            // The gallery returns the chosen image's URI in data, and that URI is cropped
            // directly.
            intent.setDataAndType(data.getData(), "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX",300);
            intent.putExtra("outputY",300);
            intent.putExtra("return-data", true);
            startActivityForResult(intent,5);
        }else if (requestCode == 2 && resultCode == 2){
            refreshUserInfo();
        }else if(requestCode == 4 && resultCode == 4){
            refreshUserInfo();
        }else if (requestCode == 5 && data != null) {
            try {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The crop result is read first as a bitmap in the data extra; if that is
                    // absent, the filePath extra is decoded, scaled to 300x300.
                    Bitmap iconImg = extras.getParcelable("data");
                    if (iconImg != null) {
                        Log.e("eee", "eeeee");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        iconImg.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                        // The preview is shown immediately, before the server has answered the
                        // upload.
                        head_portrait.setImageBitmap(iconImg);
                        File imageFile = LocalStorage.saveBitmap(context, iconImg);
                        uploadHead(imageFile);
                    } else {
                        Log.e("eee", "222222");
                        String fileName = extras.getString("filePath");
                        if(fileName != null && ! fileName.equals("")){
                            Bitmap bitmap = ImageUtils.decodeScaleImage(fileName,300,300);
                            head_portrait.setImageBitmap(bitmap);
                            File imageFile = LocalStorage.saveBitmap(context, bitmap);
                            uploadHead(imageFile);
                        }
                    }
                }
            }catch (Exception e){
                Log.e("PersonalInfoActivity", "head update failed", e);
                ToastUtil.showToast(context, context.getResources().getString(R.string.change_nickname_fail), ParameterConfig.TOAST_TIME);
            }
        }
        // The super call runs for every request code, after the handling above.
        super.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Only the camera path needs saving; everything else is read again from LocalStorage when the
     * activity is created.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else, so a camera result delivered after recreation can still
        // find its file.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        setContentView(R.layout.activity_personal_info);
        // Binding must happen before any of the @BindView fields below are used.
        ButterKnife.bind(this);
        context = this;
        toolbar_title.setText(getResources().getString(R.string.personal_title));

        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalInfoActivity.this.finish();
            }
        });

        // Logout clears local storage, the chat client's session and the cookie store, tells two
        // other views to reset, and returns result code 1 to the caller.
        exit_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalStorage.clearAllData(getBaseContext());
                EMClient.getInstance().logout(true);
                if (MyApp.myCookieStore != null){
                    MyApp.myCookieStore.clear();
                }
                context.sendBroadcast(new Intent("init_mine_view"));
                context.sendBroadcast(new Intent("init_lookhouse_view"));
                Intent intent = new Intent();
                setResult(1, intent);
                finish();
            }
        });

        but_upload_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUploadHeadWindow(v);
            }
        });
        but_change_nickname = (RelativeLayout)findViewById(R.id.but_change_nickname);
        but_change_nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PersonalInfoActivity.this, ChangeNicknameActivity.class);
                // Request 2 is shared with real-name verification; either child must return result
                // code 2 for onActivityResult to re-render.
                startActivityForResult(intent, 2);
            }
        });
        but_change_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeGenderWindow(v);
            }
        });
        but_change_pw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PersonalInfoActivity.this, ChangePwActivity.class);
                startActivity(intent);
            }
        });
        but_change_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PersonalInfoActivity.this, ChangeTelActivity.class);
                // Passes the number as it is currently displayed, which is masked when it has more
                // than 7 characters.
                intent.putExtra("tel", text_tel.getText().toString());
                // Request 4 pairs with result code 4 in onActivityResult.
                startActivityForResult(intent, 4);
            }
        });
        but_realname_auth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, RealNameAuthActivity.class);
                startActivityForResult(intent, 2);
            }
        });

        // Initial render from the saved account; later renders happen after successful updates and
        // when child activities return.
        refreshUserInfo();
    }

    /**
     * Shows a bottom sheet with man, woman and cancel options; choosing a gender dismisses the
     * sheet and calls updateGender with 1 or 2. While the sheet is open the window is dimmed to
     * alpha 0.5, and the dismiss listener restores alpha 1 however the sheet is closed.
     */
    public void showChangeGenderWindow(View parentView){
        View popupWindowView = LayoutInflater.from(context).inflate(R.layout.view_change_gender, null);
        final PopupWindow popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setTouchable(true);
        // Returning false lets touches pass to the popup as usual instead of being consumed here.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        TextView but_cancel = (TextView)popupWindowView.findViewById(R.id.but_cancel);
        but_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView but_man = (TextView)popupWindowView.findViewById(R.id.but_man);
        but_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                updateGender(1);
            }
        });

        TextView but_woman = (TextView)popupWindowView.findViewById(R.id.but_woman);
        but_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                updateGender(2);
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DimBackgroundHelper.setBackgroundAlpha(1f, PersonalInfoActivity.this);
            }
        });

        DimBackgroundHelper.setBackgroundAlpha(0.5f, this);
        // A transparent background drawable is set so that, on older platform versions, the
        // focusable popup can still be dismissed by an outside touch.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.popwindow_bottom_anim_style);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Uses the same bottom sheet pattern, offering camera, gallery or cancel; each choice first
     * dismisses the sheet and then starts the matching request.
     */
    public void showUploadHeadWindow(View parentView){
        View popupWindowView = LayoutInflater.from(context).inflate(R.layout.view_upload_picture, null);
        final PopupWindow popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        TextView but_cancel = (TextView)popupWindowView.findViewById(R.id.but_cancel);
        but_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView but_photograph = (TextView)popupWindowView.findViewById(R.id.but_photograph);
        but_photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                try {
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera is launched only if some app can handle the capture intent and a
                    // file was created; otherwise nothing happens. Any exception here shows a
                    // toast.
                    if (captureIntent.resolveActivity(getPackageManager()) != null) {
                        photoFile = LocalStorage.createImageFile(context);
                        if(photoFile != null){
                            // The camera writes the full image to photoFile instead of returning
                            // it, which is why request 3 reads the file rather than data.
                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                            startActivityForResult(captureIntent, 3);
                        }
                    }
                }catch (Exception e){
                    ToastUtil.showToast(context, context.getResources().getString(R.string.permission_capture_no), ParameterConfig.TOAST_TIME);
                }
            }
        });

        TextView but_from_album = (TextView)popupWindowView.findViewById(R.id.but_from_album);
        but_from_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent photoPickerIntent = new Intent("android.intent.action.PICK", null);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, 1);
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DimBackgroundHelper.setBackgroundAlpha(1f, PersonalInfoActivity.this);
            }
        });

        DimBackgroundHelper.setBackgroundAlpha(0.5f, this);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.popwindow_bottom_anim_style);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }
}
