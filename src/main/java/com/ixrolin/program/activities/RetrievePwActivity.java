/*
 * Resets a forgotten password in two user steps. The get-code button hands the trimmed mobile
 * number and the HTTP_GET_CODE_FIND_PW preference key to the inherited But_GetCode. The submit
 * button validates the form locally before requestRetrieve posts it. requestRetrieve reads randNum
 * back from preferences under that same key, so a submit before any code request stops with the
 * enter-code toast. A status of "1" closes the screen; any other status shows the server's msg,
 * and an unparsable reply or a network failure shows its own toast.
 */
package com.ixrolin.program.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.PasswordUtil;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.utils.PreferenceUtil;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Forgot-password screen: mobile number, SMS code and a new password.
 */
public class RetrievePwActivity extends BaseActivity {

    /**
     * These views are bound once in onCreate, and requestRetrieve and the click listeners read
     * them, so neither may run before setContentView and the findViewById calls.
     */
    TextView titleView;
    LinearLayout backLayout;
    EditText mobileText;
    Button getCodeButton;
    EditText codeText;
    EditText pwText, pwAgainText;
    Button referButton;

    // 找回密码请求
    public void requestRetrieve() {
        // A missing key yields the default "", so an absent randNum and an empty one are both
        // caught by the check below.
        final String randNum = (String) PreferenceUtil.get(mcontext, ParameterConfig.HTTP_GET_CODE_FIND_PW, "");
        if (randNum == null || randNum.equals("")) {
            ToastUtil.showToast(RetrievePwActivity.this, getResources()
                    .getString(R.string.string_enter_code), ParameterConfig.TOAST_TIME);
            return;
        }

        RequestParams params = new RequestParams();

        // The mobile number is trimmed, but the code is sent exactly as typed; onCreate has
        // already required at least six characters in it.
        params.put("mobile", mobileText.getText().toString().trim());
        params.put("code", codeText.getText().toString());
        // Only the password is hashed, with PasswordUtil.encode (MD5 as 32 lowercase hex digits),
        // and it is trimmed first, so a password padded with spaces sends the same hash as the
        // bare one.
        params.put("password", PasswordUtil.encode(pwText.getText().toString().trim()));
        params.put("randNum", randNum);

        MyApp.httpclient.post(HttpConfig.HOST_API_PW_RETRIEVE, params,
                new JsonResponseHandler() {

                    @Override
                    public void onStart() {
                        // The loading hint is anchored to the submit button and is removed again
                        // in onFinish.
                        mloadinghintwindow.showLoadingMessage(referButton, mcontext.getResources().getString(R.string.string_refer_data));
                    }

                    @Override
                    public void onFinish() {
                        mloadinghintwindow.dismiss();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // getString throws if status or msg is missing, which lands in the
                            // catch and shows the data-parse toast instead.
                            if (response.getString("status").equals("1")) {
                                ToastUtil.showToast(RetrievePwActivity.this,
                                        getResources().getString(R.string.retrieve_pw_success), ParameterConfig.TOAST_TIME);
                                finish();
                            } else {
                                // The form stays open, and the server's msg is appended after a
                                // colon to the localized failure text.
                                ToastUtil.showToast(RetrievePwActivity.this,
                                        getResources().getString(R.string.retrieve_pw_fail)
                                                + ":" + response.getString("msg"), ParameterConfig.TOAST_TIME);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(mcontext, mcontext.getResources()
                                    .getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                        }
                    }

                    @Override
                    public void onFailure() {
                        ToastUtil.showToast(RetrievePwActivity.this, getResources()
                                .getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_retrieve_pw);

        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(getResources().getString(R.string.retrieve_pw_title));

        backLayout = (LinearLayout) findViewById(R.id.image_back);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mobileText = (EditText) findViewById(R.id.text_mobile);
        codeText = (EditText) findViewById(R.id.edit_code);
        pwText = (EditText) findViewById(R.id.text_pw);
        pwAgainText = (EditText) findViewById(R.id.text_pw_again);

        getCodeButton = (Button) findViewById(R.id.but_get_code);
        getCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // HTTP_GET_CODE_FIND_PW is passed as the key; requestRetrieve later reads randNum
                // from preferences under this same key.
                But_GetCode(getCodeButton, mcontext, mobileText.getText().toString().trim(),
                        ParameterConfig.HTTP_GET_CODE_FIND_PW);
            }
        });

        referButton = (Button) findViewById(R.id.but_refer);
        referButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // This tests the untrimmed text for emptiness, while requestRetrieve sends the
                // trimmed value.
                if (mobileText.getText().toString().equals("")) {
                    ToastUtil.showToast(mcontext, mcontext.getResources()
                            .getString(R.string.look_house_hint_tel), ParameterConfig.TOAST_TIME);
                    return;
                }
                // The code must be at least six characters as typed: "12345" stops here, while
                // "123456" goes on.
                if (codeText.getText().toString().length() < 6) {
                    ToastUtil.showToast(RetrievePwActivity.this, getResources()
                            .getString(R.string.string_enter_code), ParameterConfig.TOAST_TIME);
                    return;
                }
                // Both password checks use trimmed text, so "  abc12 " counts as five characters
                // and is rejected, and trailing spaces never cause a mismatch in the comparison
                // below.
                if (pwText.getText().toString().trim().length() < 6) {
                    ToastUtil.showToast(RetrievePwActivity.this, getResources()
                            .getString(R.string.register_fail_pw_lengh), ParameterConfig.TOAST_TIME);
                    return;
                }
                if (!pwText.getText().toString().trim()
                        .equals(pwAgainText.getText().toString().trim())) {
                    ToastUtil.showToast(RetrievePwActivity.this, getResources()
                            .getString(R.string.register_pw_different), ParameterConfig.TOAST_TIME);
                    return;
                }

                // This is reached only after all four checks pass; they run in the order shown,
                // and only the first failing check's toast appears.
                requestRetrieve();
            }
        });
    }
}
