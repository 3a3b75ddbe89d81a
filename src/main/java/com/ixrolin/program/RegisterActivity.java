/*
 * Registers a new account from a mobile number, an SMS code and a password. onCreate wires the
 * views. The register button's listener validates the form in a fixed order and stops at the first
 * failing check with a toast; if all pass, it stores the trimmed password and calls
 * requestRegister. requestRegister needs the value saved in preferences under
 * "http_get_code_register", the key the get-code button passes to But_GetCode, and posts it with
 * the form fields to the register endpoint. A success status closes the screen, and the agreement
 * link opens the terms in WebViewCommonActivity.
 */
package com.ixrolin.program;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrolin.program.activities.WebViewCommonActivity;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.PasswordUtil;
import com.ixrolin.program.common.popupwindow.LoadingPopup;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.utils.PreferenceUtil;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    TextView titleView;
    LinearLayout backLayout;
    LinearLayout telLayout;
    LinearLayout pwLayout;
    EditText mobileText;
    ImageView clearButton;
    EditText pwText, pwAgainText;
    /**
     * Filled from pwText only after every check passes, just before requestRegister reads it.
     */
    String password = "";
    Button getCodeButton;
    EditText codeText;
    CheckBox agreeCheckBox;
    Button registerButton;
    TextView dealText;
    LinearLayout agreementLayout;
    /**
     * Anchored at registerButton while the register request runs.
     */
    LoadingPopup loadingWindow;
    int state = 0;

    // 注册请求
    public void requestRegister() {
        // A null or empty value under this key blocks the request and shows the enter-code toast.
        // This is the same key the get-code button hands to But_GetCode.
        final String randNum = (String) PreferenceUtil.get(mcontext, "http_get_code_register", "");
        if (randNum == null) {
            ToastUtil.showToast(RegisterActivity.this, getResources()
                    .getString(R.string.string_enter_code), ParameterConfig.TOAST_TIME);
            return;
        }
        if (randNum.toString().equals("")) {
            ToastUtil.showToast(RegisterActivity.this, getResources()
                    .getString(R.string.string_enter_code), ParameterConfig.TOAST_TIME);
            return;
        }

        // The mobile number is trimmed but the code is sent exactly as typed. The password is
        // passed through PasswordUtil.encode before sending.
        RequestParams params = new RequestParams();

        params.put("mobile", mobileText.getText().toString().trim());
        params.put("code", codeText.getText().toString());
        params.put("password", PasswordUtil.encode(password));
        params.put("platform", ParameterConfig.APP_TAG);
        params.put("randNum", randNum);

        MyApp.httpclient.post(HttpConfig.HOST_API_REGISTER, params,
                new JsonResponseHandler() {

                    @Override
                    public void onStart() {
                        loadingWindow.showLoadingMessage(registerButton, mcontext.getResources().getString(R.string.string_refer_loading_register));
                    }

                    @Override
                    public void onFinish() {
                        loadingWindow.dismiss();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                        try {
                            // Only status "1" is success: a toast, then finish returns to the
                            // previous screen. Other statuses show register_fail followed by ":"
                            // and the server msg. A missing key throws, and the catch shows the
                            // data-parse toast.
                            if (response.getString("status").equals("1")) {

                                ToastUtil.showToast(RegisterActivity.this,
                                        getResources().getString(
                                                R.string.register_success), ParameterConfig.TOAST_TIME);

                                finish();

                            } else {
                                ToastUtil
                                        .showToast(
                                                RegisterActivity.this,
                                                getResources()
                                                        .getString(
                                                                R.string.register_fail)
                                                        + ":" + response.getString("msg"),
                                                ParameterConfig.TOAST_TIME);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(mcontext, mcontext.getResources()
                                    .getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                        }

                    }

                    @Override
                    public void onFailure() {
                        ToastUtil.showToast(RegisterActivity.this, getResources()
                                .getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
                    }

                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        loadingWindow = new LoadingPopup(this);

        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(getResources().getString(R.string.register_title));

        backLayout = (LinearLayout) findViewById(R.id.image_back);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        telLayout = (LinearLayout) findViewById(R.id.layout_tel);
        pwLayout = (LinearLayout) findViewById(R.id.layout_pw);
        agreementLayout = (LinearLayout) findViewById(R.id.layout_agreement);

        mobileText = (EditText) findViewById(R.id.text_mobile);
        clearButton = (ImageView) findViewById(R.id.but_delete);

        // The clear button shows only while the trimmed number is non-empty, so a field holding
        // only spaces keeps it hidden.
        mobileText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!mobileText.getText().toString().trim().equals("")) {
                        clearButton.setVisibility(View.VISIBLE);
                    } else {
                        clearButton.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting the text to "" also fires the watcher. The button is hidden here as well
                // so the tap hides it directly.
                mobileText.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });

        getCodeButton = (Button) findViewById(R.id.but_get_code);
        getCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The mobile number is trimmed before the code request. The preference key given
                // here is the one requestRegister later reads.
                But_GetCode(getCodeButton, mcontext, mobileText.getText().toString().trim(),
                        "http_get_code_register");
            }
        });

        codeText = (EditText) findViewById(R.id.edit_code);

        pwText = (EditText) findViewById(R.id.text_pw);
        pwAgainText = (EditText) findViewById(R.id.text_pw_again);

        agreeCheckBox = (CheckBox) findViewById(R.id.but_agree);

        registerButton = (Button) findViewById(R.id.but_register);

        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The mobile check uses the untrimmed text, so a field holding only spaces passes
                // here. The code must have at least six characters: "12345" is rejected, and any
                // six or more are accepted.
                if (mobileText.getText().toString().equals("")) {
                    ToastUtil
                            .showToast(
                                    mcontext,
                                    mcontext.getResources()
                                            .getString(
                                                    R.string.look_house_hint_tel),
                                    ParameterConfig.TOAST_TIME);
                    return;

                } else {
                    if (codeText.getText().toString().length() < 6) {
                        ToastUtil.showToast(RegisterActivity.this,
                                getResources()
                                        .getString(R.string.string_enter_code),
                                ParameterConfig.TOAST_TIME);
                        return;
                    }
                }

                // Password length is counted after trimming, so " abc12 " has five characters and
                // is rejected.
                if (pwText.getText().toString().trim().length() < 6) {

                    ToastUtil.showToast(RegisterActivity.this,
                            getResources().getString(
                                    R.string.register_fail_pw_lengh),
                            ParameterConfig.TOAST_TIME);
                    return;
                }


                if (pwText.getText().toString().trim().equals("")) {
                    ToastUtil.showToast(RegisterActivity.this,
                            getResources().getString(
                                    R.string.login_null_hint),
                            ParameterConfig.TOAST_TIME);
                    return;
                } else {

                    // Both password fields are compared after trimming, so spaces at the ends of
                    // either one do not cause a mismatch.
                    if (!pwText
                            .getText()
                            .toString()
                            .trim()
                            .equals(pwAgainText.getText().toString().trim())) {
                        ToastUtil.showToast(RegisterActivity.this,
                                getResources().getString(
                                        R.string.register_pw_different), ParameterConfig.TOAST_TIME);
                        return;
                    }
                }

                // The agreement box is the last check before sending.
                if (!agreeCheckBox.isChecked()) {
                    ToastUtil.showToast(
                            RegisterActivity.this,
                            getResources().getString(
                                    R.string.register_agreement_hint), ParameterConfig.TOAST_TIME);
                    return;
                }

                // This trimmed password is what requestRegister encodes and sends.
                password = pwText.getText().toString().trim();

                requestRegister();
            }
        });

        dealText = (TextView) findViewById(R.id.but_deal);
        dealText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Opens the registration terms page. Its address and the link's own text go in the
                // "url" and "title" extras.
                Intent intent = new Intent();
                intent.setClass(mcontext, WebViewCommonActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("url", HttpConfig.HTTP_DEAL_REGISTER);
                bundle.putString("title", dealText.getText().toString());

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Both lifecycle overrides only delegate to BaseActivity; nothing is saved or restored here.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
