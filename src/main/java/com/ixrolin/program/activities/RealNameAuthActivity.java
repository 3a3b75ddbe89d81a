/*
 * Runs the real-name verification screen, where the user enters an ID number and a name, picks or
 * captures a front and a back ID-card photo, uploads each photo and then submits the whole set.
 * onCreate reads the verification state of the stored account to choose the title and button text
 * and to decide whether the fields are locked. For the failed and success states it calls
 * initData, which fetches the data sent earlier from the server. Each successful photo upload
 * stores the server's returned path in that ImageView's tag, and submitRealNameAuth sends those
 * tags rather than the bitmaps. currentImageView is set when a photo slot is tapped and tells
 * onActivityResult which slot a picked image belongs to.
 */
package com.ixrolin.program.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.IdCardValidator;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.popupwindow.LoadingPopup;
import com.ixrolin.program.common.popupwindow.SelectPictureWindow;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.RealNameInfoObject;
import com.ixrolin.program.model.UserObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.utils.BitmapUtil;
import com.ixrolin.program.view.ClearEditText;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONObject;

public class RealNameAuthActivity extends BaseActivity {

    @BindView(R.id.image_back)
    LinearLayout image_back;

    @BindView(R.id.toolbar_title)
    TextView toolbar_title;

    @BindView(R.id.layout_content)
    LinearLayout layout_content;

    @BindView(R.id.view_edit_card_num)
    ClearEditText view_edit_card_num;

    @BindView(R.id.view_edit_card_name)
    ClearEditText view_edit_card_name;

    @BindView(R.id.view_img_card_z)
    ImageView view_img_card_z;

    @BindView(R.id.view_img_card_f)
    ImageView view_img_card_f;

    /**
     * One loading popup is shared by all three requests; each onStart shows it anchored to a view
     * and each onFinish dismisses it.
     */
    LoadingPopup loadingWindow;

    /**
     * Popup for choosing the photo source; for request code 3, onActivityResult reads the image
     * back from its localFile.
     */
    SelectPictureWindow pictureWindow;

    @BindView(R.id.layout_fail)
    LinearLayout layout_fail;

    @BindView(R.id.view_fail)
    TextView view_fail;

    @BindView(R.id.view_pic_title)
    TextView view_pic_title;

    @BindView(R.id.view_hint_z)
    TextView view_hint_z;

    @BindView(R.id.view_hint_f)
    TextView view_hint_f;

    @BindView(R.id.but_refer)
    Button but_refer;

    /**
     * Set on each photo tap and read when the picked image comes back, so the uploaded path lands
     * on the slot the user tapped.
     */
    ImageView currentImageView;

    /**
     * Holds the last data parsed by loadRealNameInfo and stays null until that succeeds; while it
     * is null, submitRealNameAuth skips its unchanged-resubmission check.
     */
    RealNameInfoObject realNameInfo;

    /**
     * Single handler for all four clickable views; RealNameAuthActivity_ViewBinding attaches it.
     */
    @OnClick({R.id.but_refer, R.id.view_img_card_z, R.id.view_img_card_f, R.id.image_back})
    public void onMainTabClick(View view) {
        switch (view.getId()) {
            case R.id.but_refer:     //提交认证
                submitRealNameAuth();
                break;
            case R.id.view_img_card_z:
                // The soft keyboard is hidden before the chooser popup appears.
                AppUtils.hideSoftInput((Activity) mcontext);
                pictureWindow.showUploadHeadWindow(view_img_card_z);
                currentImageView = view_img_card_z;
                break;
            case R.id.view_img_card_f:
                AppUtils.hideSoftInput((Activity) mcontext);
                pictureWindow.showUploadHeadWindow(view_img_card_f);
                currentImageView = view_img_card_f;
                break;
            case R.id.image_back:
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Uploads one photo file as the multipart field img. Only when the server replies with status
     * "1" is the bitmap shown in imgView and the returned data string stored as its tag, so a
     * failed upload leaves the slot's earlier image and tag as they were.
     */
    public void uploadIdCardImage(File file, ImageView imgView, Bitmap bitmap) {

        RequestParams rp = new RequestParams();
        try {
            rp.put("img", file);
        } catch (FileNotFoundException e) {
        }

        MyApp.httpclient.post(HttpConfig.HOST_API_UPDATE_ID_CARD_IMG, rp, new JsonResponseHandler() {

            /**
             * 失败， 处理失败情况
             */
            @Override
            public void onFailure() {
                ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
            }

            /**
             * 返回成功时， 处理数据情况
             */
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {

                try {
                    if (json.getString("status").equals("1")) {
                        imgView.setImageBitmap(bitmap);
                        // This tag is the value submitRealNameAuth later sends as headImg or
                        // infoImg.
                        imgView.setTag(json.getString("data"));
                        ToastUtil.showToast(mcontext, json.getString("msg"), ParameterConfig.TOAST_TIME);
                    } else {
                        ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.change_nickname_fail) + ":" + json.getString("msg"), ParameterConfig.TOAST_TIME);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                }
            }


            /**
             * 请求开始之前 加载蒙版动画
             */
            @Override
            public void onStart() {
                // The spinner is anchored to the image slot being uploaded.
                loadingWindow.show(imgView);
            }

            /**
             * 请求结束之后 取消动画
             */
            @Override
            public void onFinish() {
                loadingWindow.dismiss();
            }
        });
    }

    /**
     * Stored state codes: -1 shows an empty form and fetches nothing; 0 shows the failure panel,
     * relabels the button for resubmission and loads earlier data; 2 disables every input, hides
     * the submit button and both hints, then loads earlier data. Any other value, or no stored
     * account, leaves the layout as inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname_auth);
        // Binding has to follow setContentView so the views exist, and it has to come before any
        // use of the bound fields below.
        ButterKnife.bind(this);

        pictureWindow = new SelectPictureWindow(mcontext);
        loadingWindow = new LoadingPopup(mcontext);
        UserObject user = LocalStorage.getAccount(mcontext);
        if (user != null) {
            if (user.getIsRealauth() == -1) {  //未认证
                toolbar_title.setText(mcontext.getResources().getString(R.string.real_name_auth_title));

                layout_fail.setVisibility(View.GONE);

            } else if (user.getIsRealauth() == 0) {   // 认证失败

                toolbar_title.setText(mcontext.getResources().getString(R.string.real_name_auth_fail));
                layout_fail.setVisibility(View.VISIBLE);

                // submitRealNameAuth later compares the button text with this label to detect the
                // resubmission case.
                but_refer.setText(mcontext.getResources().getString(R.string.real_name_auth_again));

                initData();

            } else if (user.getIsRealauth() == 2) {  //（认证成功/审核中）

                toolbar_title.setText(mcontext.getResources().getString(R.string.real_name_auth_success));
                layout_fail.setVisibility(View.GONE);

                view_edit_card_num.setEnabled(false);
                view_edit_card_name.setEnabled(false);
                // Disabling the image views also stops the taps that open the photo chooser.
                view_img_card_z.setEnabled(false);
                view_img_card_f.setEnabled(false);

                but_refer.setVisibility(View.GONE);
                view_pic_title.setText(mcontext.getResources().getString(R.string.real_name_auth_pic));

                view_hint_z.setVisibility(View.GONE);
                view_hint_f.setVisibility(View.GONE);
                initData();
            }
        }
    }

    /**
     * Runs its checks in order and stops at the first failure, showing that check's toast:
     * unchanged resubmission, empty ID number, ID number rejected by IdCardValidator, empty name,
     * missing front photo tag, missing back photo tag.
     */
    public void submitRealNameAuth() {

        // The resubmission guard applies only when the button shows the resubmit label and loaded
        // data exists. If the ID number, the name and both photo tags all equal what the server
        // returned, nothing has changed since the rejected attempt, so the request is refused.
        if ((but_refer.getText().toString().equals(mcontext.getResources().getString(R.string.real_name_auth_again))) && realNameInfo != null &&
                view_edit_card_num.getText().toString().equals(realNameInfo.getIdCard()) &&
                view_edit_card_name.getText().toString().equals(realNameInfo.getRealName()) &&
                view_img_card_z.getTag() != null && ((String) view_img_card_z.getTag()).equals(realNameInfo.getHeadImg()) &&
                view_img_card_f.getTag() != null && ((String) view_img_card_f.getTag()).equals(realNameInfo.getInfoImg())) {

            ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.real_name_auth_re_hint), ParameterConfig.TOAST_TIME);
            return;
        }

        // Trimming makes a whitespace-only entry such as "   " count as empty. The validator below
        // receives the untrimmed text.
        if (view_edit_card_num.getText().toString().trim().equals("")) {
            ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.real_name_auth_code_num_null), ParameterConfig.TOAST_TIME);
            return;
        }

        if (!IdCardValidator.isValid(view_edit_card_num.getText().toString())) {
            ToastUtil.showToastRes(mcontext, R.string.real_name_auth_code_num_error, ParameterConfig.TOAST_TIME);
            return;
        }

        if (view_edit_card_name.getText().toString().trim().equals("")) {
            ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.real_name_auth_code_name_null), ParameterConfig.TOAST_TIME);
            return;
        }

        // A tag that is null or an empty string both count as a missing photo, since a tag loaded
        // from the server may be either.
        if (view_img_card_z.getTag() == null || ((String) view_img_card_z.getTag()).equals("")) {
            ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.real_name_auth_code_z_null), ParameterConfig.TOAST_TIME);
            return;
        }

        if (view_img_card_f.getTag() == null || ((String) view_img_card_f.getTag()).equals("")) {
            ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.real_name_auth_code_f_null), ParameterConfig.TOAST_TIME);
            return;
        }

        RequestParams rp = new RequestParams();
        rp.put("realName", view_edit_card_name.getText());
        rp.put("idCard", view_edit_card_num.getText());
        rp.put("headImg", (String) view_img_card_z.getTag());
        rp.put("infoImg", (String) view_img_card_f.getTag());

        MyApp.httpclient.post(HttpConfig.HOST_API_REFER_REAL_NAME_AUTH, rp, new JsonResponseHandler() {

            /**
             * 失败， 处理失败情况
             */
            @Override
            public void onFailure() {
                ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
            }

            /**
             * 返回成功时， 处理数据情况
             */
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {

                try {
                    if (json.getString("status").equals("1")) {

                        // On success the stored account is marked 1 locally so later reads see the
                        // new state without a refetch. This step is skipped when nobody is logged
                        // in.
                        if (LocalStorage.isLoggedIn(mcontext)) {
                            UserObject user = LocalStorage.getAccount(mcontext);
                            user.setIsRealauth(1);
                            LocalStorage.saveAccount(mcontext, user);
                        }

                        Intent intent = new Intent();
                        // Result code 2 tells the calling screen that a submission went through.
                        setResult(2, intent);
                        finish();

                        ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.real_name_auth_refer_success), ParameterConfig.TOAST_TIME);
                    } else {
                        ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.change_nickname_fail) + ":" + json.getString("msg"), ParameterConfig.TOAST_TIME);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                }
            }


            /**
             * 请求开始之前 加载蒙版动画
             */
            @Override
            public void onStart() {
                loadingWindow.show(but_refer);
            }

            /**
             * 请求结束之后 取消动画
             */
            @Override
            public void onFinish() {
                loadingWindow.dismiss();
            }
        });

    }

    @Override
    protected void initData() {
        loadRealNameInfo();
    }

    /**
     * Hides the form and shows the loading state while fetching. Any reply that reaches onSuccess
     * makes the form visible again, whether or not its status is "1". A network failure or an
     * unparsable reply shows the error view instead.
     */
    public void loadRealNameInfo() {
        layout_content.setVisibility(View.GONE);
        showLoading();
        MyApp.httpclient.post(HttpConfig.HOST_API_GET_REAL_NAME_INFO, null, new JsonResponseHandler() {

            /**
             * 失败， 处理失败情况
             */
            @Override
            public void onFailure() {
                showErrorView();
                ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
            }

            /**
             * 返回成功时， 处理数据情况
             */
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {

                try {
                    showContent();
                    layout_content.setVisibility(View.VISIBLE);
                    if (json.getString("status").equals("1")) {
                        // The data string is parsed with the shared Gson instance into a
                        // RealNameInfoObject.
                        realNameInfo = MyApp.gson.fromJson(json.getString("data"), RealNameInfoObject.class);

                        view_edit_card_num.setText(realNameInfo.getIdCard() == null ? "" : realNameInfo.getIdCard());
                        view_edit_card_name.setText(realNameInfo.getRealName() == null ? "" : realNameInfo.getRealName());
                        // The server paths go into the tags so an untouched photo still passes the
                        // submit checks and matches in the resubmission guard.
                        view_img_card_z.setTag(realNameInfo.getHeadImg());
                        view_img_card_f.setTag(realNameInfo.getInfoImg());

                        // Each photo is loaded from a fixed host followed by the stored path, and
                        // only when a path exists.
                        if (realNameInfo.getHeadImg() != null)
                            ImageLoader.getInstance().displayImage("https://center.example/" + realNameInfo.getHeadImg(), view_img_card_z);
                        if (realNameInfo.getInfoImg() != null)
                            ImageLoader.getInstance().displayImage("https://center.example/" + realNameInfo.getInfoImg(), view_img_card_f);

                        // The rejection reason appears only when the record's status is 0 and its
                        // remark is non-empty. Otherwise the panel is hidden and cleared, which
                        // overrides the visibility that onCreate set for state 0.
                        if (realNameInfo.getRemark() != null && !realNameInfo.getRemark().equals("") && realNameInfo.getStatus() == 0) {
                            layout_fail.setVisibility(View.VISIBLE);
                            view_fail.setText(realNameInfo.getRemark());
                        } else {
                            layout_fail.setVisibility(View.GONE);
                            view_fail.setText("");
                        }

                    } else {
                        ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.change_nickname_fail) + ":" + json.getString("msg"), ParameterConfig.TOAST_TIME);
                    }
                } catch (Exception e) {
                    showErrorView();
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                }
            }
        });
    }

    /**
     * Request code 1 takes the image Uri from the returned intent, while code 3 reads the file the
     * chooser wrote to pictureWindow.localFile. Both then decode the image, rotate it if needed,
     * save it to a file and upload it into currentImageView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {  // 相册
            try {
                Uri selectedImage = data.getData(); // 获取系统返回的照片的Uri
                if (selectedImage != null) {
                    Bitmap bitmap = BitmapUtil.decodeBitmap((Activity) mcontext, selectedImage);
                    if (bitmap != null) {
                        // A portrait image is turned a quarter turn so the card lies landscape; a
                        // 1080x1920 bitmap becomes 1920x1080, while a 1920x1080 one is left as it
                        // is.
                        if (bitmap.getHeight() > bitmap.getWidth()) {
                            bitmap = BitmapUtil.rotateBitmap(bitmap, 90);
                        }
                        // The saved copy is the one uploaded, so the server receives the rotated
                        // image.
                        File file = LocalStorage.saveBitmap(mcontext, bitmap);
                        uploadIdCardImage(file, currentImageView, bitmap);
                    }
                }
            } catch (Exception e) {
            }
        } else if (requestCode == 3) {
            try {

                Uri selectedFile = Uri.fromFile(pictureWindow.localFile);
                if (selectedFile != null) {
                    Bitmap bitmap = BitmapUtil.decodeBitmap((Activity) mcontext, selectedFile);
                    if (bitmap != null) {
                        if (bitmap.getHeight() > bitmap.getWidth()) {
                            bitmap = BitmapUtil.rotateBitmap(bitmap, 90);
                        }
                        File file = LocalStorage.saveBitmap(mcontext, bitmap);
                        uploadIdCardImage(file, currentImageView, bitmap);
                    }
                }
            } catch (Exception e) {
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
