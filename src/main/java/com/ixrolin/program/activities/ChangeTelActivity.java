/*
 * Walks the user through changing the account phone number in two steps tracked by the step field.
 * First a code is requested for the current saved number and checked. Then the same screen is
 * reused to enter, code-check and submit a new number. A typed code is accepted when
 * PasswordUtil.encrypt of the trimmed text equals TelCode, so the code check happens before any
 * update request is sent. updateTel sends the new number with TelCode to the update endpoint; on
 * status "1" it writes the number into the locally saved account and finishes with result code 4.
 */
package com.ixrolin.program.activities;

import android.content.Context;
import android.content.Intent;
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
import com.ixrolin.program.common.IdCardValidator;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.PasswordUtil;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.UserObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class ChangeTelActivity extends BaseActivity{
    TextView titleView;
    LinearLayout backButton;
    Button getCodeButton;
    Button referButton;
    private Context context;
    EditText codeEdit;
    EditText mobileEdit;
    // 1: verify the current number, 2: enter and verify the new number
    private int step = 1;
    /**
     * Holds the number codes are sent to: the saved account's mobile once onCreate ends, then in
     * step 2 the validated new number, which updateTel submits.
     */
    private String mobile = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_tel);
        context = this;
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(getResources().getString(R.string.change_tel_title_old));
        backButton = (LinearLayout) findViewById(R.id.image_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        codeEdit = (EditText) findViewById(R.id.edit_code);
        mobileEdit = (EditText) findViewById(R.id.text_mobile);
        // The field shows the number passed in the "tel" extra, but step 1 codes go to mobile,
        // which is read from LocalStorage at the end of onCreate, so the shown and used numbers
        // can differ.
        mobileEdit.setText(getIntent().getStringExtra("tel"));
        getCodeButton  = (Button) findViewById(R.id.but_get_code);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // In step 1 no code is requested while the saved number is empty. In step 2 the
                // field is checked for empty text and then with IdCardValidator.isValidMobile
                // before mobile is overwritten, so mobile only takes a number that passed both
                // checks.
                if(step == 1){
                    if(!mobile.equals(""))
                        But_GetCode(getCodeButton, context, mobile, "http_get_code_change_pw");
                }else{
                    if(mobileEdit.getText().toString().trim().equals("")){
                        ToastUtil.showToast(context,context.getResources().getString(R.string.tel_verification_null),1000);
                    }else if(!IdCardValidator.isValidMobile(mobileEdit.getText().toString())){
                        ToastUtil.showToast(context,context.getResources().getString(R.string.tel_verification_right),1000);
                    }else{
                        mobile = mobileEdit.getText().toString().trim();
                        But_GetCode(getCodeButton, context, mobile, "http_get_code_change_pw");
                    }
                }
            }
        });
        referButton = (Button) findViewById(R.id.but_refer);
        referButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(step == 1){
                    if(codeEdit.getText().toString().trim().equals("")
                            || !PasswordUtil.encrypt(codeEdit.getText().toString().trim()).equals(TelCode)){
                        ToastUtil.showToast(context,context.getResources().getString(R.string.string_enter_code),ParameterConfig.TOAST_TIME);
                    }else{
                        // Switching to step 2 reopens the number field for input and clears both
                        // fields. It cancels cdt when set and restores the code button's text,
                        // enabled state, colour and background, so a code can be requested for the
                        // new number right away.
                        step =2;
                        mobileEdit.setEnabled(true);
                        mobileEdit.setText("");
                        mobileEdit.setFocusable(true);
                        referButton.setText(context.getResources().getString(R.string.change_pw_refer));
                        codeEdit.setText("");
                        if(null !=cdt)
                            cdt.cancel();
                        getCodeButton.setText(context.getResources().getString(R.string.login_get_code));
                        getCodeButton.setEnabled(true);
                        getCodeButton.setTextColor(context.getResources().getColor(R.color.tab_text_selected));
                        getCodeButton.setBackground(context.getResources().getDrawable(R.drawable.icon_button_bg));
                        titleView.setText(getResources().getString(R.string.change_tel_title_new));
                    }
                }else{
                    // Same check as in step 1; here a match goes straight to updateTel with the
                    // number already stored in mobile.
                    if(codeEdit.getText().toString().trim().equals("")
                            || !PasswordUtil.encrypt(codeEdit.getText().toString().trim()).equals(TelCode)){
                        ToastUtil.showToast(context,context.getResources().getString(R.string.string_enter_code),ParameterConfig.TOAST_TIME);
                    }else{
                        updateTel();
                    }
                }
            }
        });
        // Runs after the listeners are attached but before any click can arrive, so step 1 targets
        // the locally saved account number.
        mobile = LocalStorage.getAccount(context).getMobile();
    }
    private void updateTel() {
        RequestParams params = new RequestParams();
        // The request carries TelCode rather than the typed text; the two were only matched in
        // encrypted form in the click check.
        params.put("tel", mobile);
        params.put("code", TelCode);
        MyApp.httpclient.get(HttpConfig.HOST_API_UPDATE_TEL, params, new JsonResponseHandler() {
            @Override
            public void onRequestFailed() {
                ToastUtil.showToast(context, context.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
            }

            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Only status "1" counts as success. The saved UserObject is reloaded, given
                    // the new number and saved back, so later LocalStorage reads see it before the
                    // activity returns result 4.
                    if (response.getString("status").equals("1")) {
                        UserObject userObject = LocalStorage.getAccount(context);
                        userObject.setMobile(mobile);
                        LocalStorage.saveAccount(context, userObject);
                        ToastUtil.showToast(context, context.getResources().getString(R.string.change_tel_success), ParameterConfig.TOAST_TIME);
                        Intent intent = new Intent();
                        setResult(4, intent);
                        finish();
                    } else {
                        // Any other status shows the server's "msg" after the error text; a
                        // missing key throws and falls through to the data-parse toast below.
                        ToastUtil.showToast(context, context.getResources().getString(R.string.string_get_code_error)+":"+response.getString("msg"), ParameterConfig.TOAST_TIME);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                }
            }

            @Override
            public void onFinish() {
                // onStart shows the loading popup anchored to referButton, and onFinish dismisses
                // it.
                mloadinghintwindow.dismiss();
            }

            @Override
            public void onStart() {
                mloadinghintwindow.show(referButton);
            }
        });
    }
}
