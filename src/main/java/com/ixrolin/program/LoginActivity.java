/*
 * Signs a user in either with an account and password or with a mobile number and SMS code.
 * loginMode, set by the two tabs, decides which rows switchMode shows and which branch doLogin
 * validates. A valid form goes to loginWithPassword (POST) or loginWithSms (GET), and both save
 * the returned userId and cer through LocalStorage before calling fetchPersonalInfo and IM_Login.
 * fetchPersonalInfo reads that saved account back, adds the profile, broadcasts refresh intents
 * and finishes the screen. The loading hint shown when a login request starts stays up until
 * fetchPersonalInfo's request finishes, or is dismissed on any earlier failure.
 */
package com.ixrolin.program;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolin.program.activities.RetrievePwActivity;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.PasswordUtil;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.UserObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.utils.PreferenceUtil;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    LinearLayout backLayout;
    ImageView deleteImage;
    TextView titleView;
    LinearLayout rightLayout;
    TextView rightTitle;
    EditText mobileEdit;
    /**
     * Set to this activity in onCreate before any listener is attached; every response handler,
     * toast and the SMS branch of doLogin read it, so nothing may use it before onCreate has run.
     */
    Context context;
    EditText passwordEdit;
    EditText accountEdit;
    EditText codeEdit;
    Button getCodeButton;
    Button loginButton;
    TextView forgetPwText;
    RelativeLayout nameLayout, telLayout, pwLayout, codeLayout;
    RadioGroup tabGroup;
    RadioButton generalTab, mobileTab;

    /**
     * Only 0 is treated specially: both switchMode and doLogin send every other value down the SMS
     * path. It starts at 0 to match the general tab that onCreate checks.
     */
    private int loginMode = 0;//0：普通登陆 1：手机短信上登录

    /**
     * Validates the fields of the current mode and starts at most one request; each failed check
     * shows one toast and returns without sending anything. The account is trimmed before its
     * empty check, while the password and mobile checks use the raw text.
     */
    private void doLogin() {

        if (loginMode == 0) {
            if (accountEdit.getText().toString().trim().equals("")) {
                ToastUtil.showToast(this, "账户不能为空!", ParameterConfig.TOAST_TIME);
            } else if (passwordEdit.getText().toString().equals("")) {
                ToastUtil.showToast(this, "密码不能为空!", ParameterConfig.TOAST_TIME);
            } else {
                loginWithPassword();
            }
        } else {
            if (mobileEdit.getText().toString().equals("")) {
                ToastUtil.showToast(context, context.getResources().getString(R.string.look_house_hint_tel), ParameterConfig.TOAST_TIME);
            } else if (!(codeEdit.getText().toString().length() >= 6)) {
                ToastUtil.showToast(context, context.getResources().getString(R.string.string_enter_code), ParameterConfig.TOAST_TIME);
            } else {
                loginWithSms();
            }
        }


    }

    /**
     * Sends the trimmed account under the key "mobile", the app tag, and the trimmed password
     * after it has been passed through PasswordUtil.encrypt. The soft keyboard is hidden before
     * the request is built.
     */
    private void loginWithPassword() {
        AppUtils.hideSoftInput((Activity) context);

        RequestParams params = new RequestParams();
        params.put("mobile", accountEdit.getText().toString().trim());
        params.put("platform", ParameterConfig.APP_TAG);
        params.put("password", PasswordUtil.encrypt(passwordEdit.getText().toString().trim()));

        MyApp.httpclient.post(HttpConfig.HOST_API_LOGIN, params, new JsonResponseHandler() {

            @Override
            public void onFailure() {
                mloadinghintwindow.dismiss();
                ToastUtil.showToast(context, context.getResources().getString(R.string.string_network_connection_fail),
                        ParameterConfig.TOAST_TIME);
            }

            @Override
            public void onSuccess(int statuscode, Header[] headers, final JSONObject response) {

                try {

                    // status is compared as the string "1"; org.json's getString also turns a
                    // numeric 1 into "1", so both forms pass this check.
                    if (response.getString("status").equals("1")) {
                        JSONObject data = response.getJSONObject("data");
                        UserObject user = new UserObject();
                        // Only userId and cer are stored at this point. A missing "data", "userId"
                        // or "cer" key throws and falls into the catch below, which reports a
                        // parse failure.
                        user.setUserid(data.getInt("userId"));
                        user.setCer(data.getString("cer"));
                        LocalStorage.saveAccount(context, user);

                        // This branch does not dismiss the loading hint; it stays up until
                        // fetchPersonalInfo's onFinish dismisses it, so the hint covers both
                        // requests.
                        fetchPersonalInfo();

                        // The IM identifier is the trimmed account text, read from the field when
                        // the response arrives rather than when the request was sent.
                        IM_Login(accountEdit.getText().toString().trim());

                    } else {
                        // A non-1 status ends the flow here, so the hint must be closed in this
                        // branch; the server's msg is appended to the login-failed text.
                        mloadinghintwindow.dismiss();
                        ToastUtil.showToast(context, context.getResources().getString(R.string.login_fail) + ":" + response.getString("msg"), ParameterConfig.TOAST_TIME);
                    }

                } catch (Exception e) {
                    mloadinghintwindow.dismiss();
                    ToastUtil.showToast(context, context.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                }

            }

            @Override
            public void onStart() {
                // Runs as the request begins and anchors the loading hint on loginButton; every
                // later path in this handler ends with a dismiss, here or in fetchPersonalInfo.
                mloadinghintwindow.showLoadingMessage(loginButton, context.getResources().getString(R.string.string_refer_loading_login));
            }
        });
    }


    /**
     * Needs a value stored under the preference key "http_get_code_login", the same key the
     * get-code button passes to But_GetCode. If that value is null or empty, it shows the
     * enter-code hint and sends nothing. Otherwise it hides the keyboard and sends the trimmed
     * mobile, the untrimmed code, the stored value as randNum and the app tag in a GET request.
     */
    private void loginWithSms() {

        String randNum = (String) PreferenceUtil.getPreference(context, "http_get_code_login", "");
        if (randNum == null) {
            ToastUtil.showToast(context, context.getResources().getString(R.string.string_enter_code), ParameterConfig.TOAST_TIME);
        } else {

            if (randNum.equals("")) {
                ToastUtil.showToast(context, context.getResources().getString(R.string.string_enter_code), ParameterConfig.TOAST_TIME);
            } else {
                AppUtils.hideSoftInput((Activity) context);
                RequestParams params = new RequestParams();
                params.put("mobile", mobileEdit.getText().toString().trim());
                params.put("code", codeEdit.getText().toString());
                params.put("randNum", randNum);
                params.put("platform", ParameterConfig.APP_TAG);

                MyApp.httpclient.get(HttpConfig.HOST_API_SMSLOGIN, params, new JsonResponseHandler() {
                    @Override
                    public void onFailure() {

                        ToastUtil.showToast(context, context.getResources().getString(R.string.string_network_connection_fail),
                                ParameterConfig.TOAST_TIME);
                        mloadinghintwindow.dismiss();
                    }

                    @Override
                    public void onSuccess(int statuscode, Header[] headers, final JSONObject response) {
                        try {
                            // Here status is read with getInt, which also accepts the string "1",
                            // so both login handlers accept a numeric or a string status.
                            if (response.getInt("status") == 1) {
                                JSONObject data = response.getJSONObject("data");
                                UserObject user = new UserObject();
                                user.setUserid(data.getInt("userId"));
                                user.setCer(data.getString("cer"));
                                LocalStorage.saveAccount(context, user);

                                // As in the password flow, the loading hint is not dismissed on
                                // success; fetchPersonalInfo's onFinish closes it. The IM
                                // identifier here is the mobile field.
                                fetchPersonalInfo();
                                IM_Login(mobileEdit.getText().toString().trim());
                            } else {
                                ToastUtil.showToast(context, context.getResources().getString(R.string.login_fail) + ":" + response.getString("msg"),
                                        ParameterConfig.TOAST_TIME);
                                // The toast is shown before the dismiss in this handler, the
                                // reverse of loginWithPassword; the two steps do not depend on
                                // each other.
                                mloadinghintwindow.dismiss();
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(context, context.getResources().getString(R.string.string_data_analyze_fail),
                                    ParameterConfig.TOAST_TIME);
                            mloadinghintwindow.dismiss();
                        }
                    }

                    @Override
                    public void onStart() {
                        mloadinghintwindow.showLoadingMessage(loginButton, context.getResources().getString(R.string.string_refer_loading_login));

                    }
                });
            }
        }

    }

    /**
     * Sent with null params right after a login handler has saved userId and cer. On status "1" it
     * merges the profile into the account read back from LocalStorage and saves it again, so
     * userId and cer are kept alongside the new fields.
     */
    private void fetchPersonalInfo() {

        MyApp.httpclient.get(HttpConfig.HOST_API_PERSONAL_INFO, null, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statuscode, Header[] headers, final JSONObject response) {
                try {
                    if (response.getString("status").equals("1")) {
                        JSONObject data = response.getJSONObject("data");
                        // getAccount returns the user the login handler saved just before this
                        // request, so this call has to follow that saveAccount. Any missing
                        // profile key throws before the second save, leaving only userId and cer
                        // stored.
                        UserObject user = LocalStorage.getAccount(context);
                        user.setRealname(data.getString("name"));
                        user.setNickname(data.getString("nickName"));
                        user.setHead_url(data.getString("headImg"));
                        user.setSex(data.getInt("sex"));
                        user.setScore(data.getInt("score"));
                        user.setMobile(data.getString("mobile"));
                        user.setName(data.getString("name"));
                        String isSign = data.getString("isSign");
                        user.setIsRealauth(data.getInt("isRealauth"));
                        // An isSign of "1" stores today's date, formatted yyyy-MM-dd, as the
                        // sign-in date. Any other value leaves whatever date the loaded account
                        // already had.
                        if (isSign.equals("1")) {
                            user.setDate_sign_in(AppUtils.getCurrentTime("yyyy-MM-dd"));
                        }
                        LocalStorage.saveAccount(context, user);

                        // Marks the app-wide login flag and broadcasts three actions so that other
                        // screens can refresh, all before this screen closes.
                        ParameterConfig.AUTO_LOGIN_SUCCESS = true;
                        context.sendBroadcast(new Intent("init_mine_view"));
                        context.sendBroadcast(new Intent("init_lookhouse_view"));
                        context.sendBroadcast(new Intent("web_login"));
                        Intent intent = new Intent();
                        intent.putExtra("status", "1");
                        // The result code is 0, the value Activity.RESULT_CANCELED has, so success
                        // is signalled only through the "status" extra of "1".
                        LoginActivity.this.setResult(0, intent);
                        LoginActivity.this.finish();
                    } else {
                        // On a non-1 status the userId and cer saved by the login handler stay
                        // stored, but the screen stays open and shows the server's message.
                        ToastUtil.showToast(context, context.getResources().getString(R.string.login_fail) + ":" + response.getString("msg"), ParameterConfig.TOAST_TIME);
                    }

                } catch (Exception e) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                }
            }

            @Override
            public void onFailure() {
                ToastUtil.showToast(context, context.getResources().getString(R.string.string_network_connection_fail),
                        ParameterConfig.TOAST_TIME);
            }

            @Override
            public void onFinish() {
                // onFinish runs after success and failure alike, so this is the only place the
                // loading hint from a successful login request is dismissed.
                mloadinghintwindow.dismiss();
            }
        });

    }

    /**
     * Mode 0 shows the name and password rows, the normal login label and the forgot-password
     * link. Any other value shows the phone and code rows with the SMS label and hides the link.
     * It only changes views, so callers must also update loginMode.
     */
    public void switchMode(int mode) {
        if (mode == 0) {
            nameLayout.setVisibility(View.VISIBLE);
            pwLayout.setVisibility(View.VISIBLE);
            telLayout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
            loginButton.setText(getResources().getString(R.string.login_title));
            forgetPwText.setVisibility(View.VISIBLE);
        } else {
            nameLayout.setVisibility(View.GONE);
            pwLayout.setVisibility(View.GONE);
            telLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.VISIBLE);
            loginButton.setText(getResources().getString(R.string.login_texting));
            forgetPwText.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must be assigned before any listener below can fire, because the handlers and toasts
        // read context rather than this.
        context = this;
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(getResources().getString(R.string.login_title));

        backLayout = (LinearLayout) findViewById(R.id.image_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LoginActivity.this.finish();
            }
        });

        loginButton = (Button) findViewById(R.id.but_login);
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doLogin();
            }
        });

        forgetPwText = (TextView) findViewById(R.id.but_forget_pw);
        forgetPwText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RetrievePwActivity.class);
                startActivity(intent);
            }
        });

        codeEdit = (EditText) findViewById(R.id.edit_code);

        deleteImage = (ImageView) findViewById(R.id.but_delete);

        mobileEdit = (EditText) findViewById(R.id.text_mobile);
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobileEdit.setText("");
            }
        });
        // The clear icon is visible only while the trimmed number is non-empty, so a field holding
        // only spaces keeps it hidden.
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    if (!mobileEdit.getText().toString().trim().equals("")) {
                        deleteImage.setVisibility(View.VISIBLE);
                    } else {
                        deleteImage.setVisibility(View.GONE);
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


        accountEdit = (EditText) findViewById(R.id.text_name);
        passwordEdit = (EditText) findViewById(R.id.text_pw);
        nameLayout = (RelativeLayout) findViewById(R.id.layout_name);
        telLayout = (RelativeLayout) findViewById(R.id.layout_tel);
        pwLayout = (RelativeLayout) findViewById(R.id.layout_pw);
        codeLayout = (RelativeLayout) findViewById(R.id.layout_code);
        // This call comes only after loginButton, forgetPwText and the four row layouts have been
        // found, because switchMode touches all of them and would fail on a missing view.
        switchMode(loginMode);

        tabGroup = (RadioGroup) findViewById(R.id.tab_but_group);
        generalTab = (RadioButton) findViewById(R.id.tab_general);
        // Checked so that the visible tab matches the initial loginMode of 0. Each tab changes the
        // mode through its own click listener; the RadioGroup gets no listener.
        generalTab.setChecked(true);

        generalTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginMode = 0;//0：普通登陆 1：手机短信上登录
                switchMode(loginMode);
            }
        });

        mobileTab = (RadioButton) findViewById(R.id.tab_mobile);
        mobileTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginMode = 1;//0：普通登陆 1：手机短信上登录
                switchMode(loginMode);
            }
        });

        getCodeButton = (Button) findViewById(R.id.but_get_code);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = mobileEdit.getText().toString().trim();
                // Passes the trimmed mobile and the preference key that loginWithSms later reads
                // back as randNum, so the two key strings have to stay the same.
                But_GetCode(getCodeButton, context, mobile, "http_get_code_login");
            }
        });

        rightTitle = (TextView) findViewById(R.id.toolbar_right);
        rightTitle.setText(getResources().getString(R.string.register_title));

        //注册按钮
        rightLayout = (LinearLayout) findViewById(R.id.layout_right);
        // The toolbar's right area opens registration; its label is set just above.
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
