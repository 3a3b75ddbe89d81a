/*
 * Books a visit to the second-hand house whose id arrives as the "id" extra. The user picks a time
 * through DateTimePopup, may request an SMS code through But_GetCode, and can submit only while
 * the agreement box is checked. onClick checks that a time is set and that a code was typed when
 * no user is stored, then calls submitOrder. submitOrder posts the booking to one of two
 * endpoints, chosen by whether onCreate found a logged-in account, and shows the outcome as a
 * toast.
 */
package com.ixrolin.program.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.popupwindow.DateTimePopup;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.UserObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.utils.SharedPreferencesUtil;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class HandHouseLookHouseActivity extends BaseActivity implements View.OnClickListener{

    Context context;
    TextView titleText;
    LinearLayout backLayout;
    TextView dateTimeText;
    LinearLayout telLayout;
    EditText nameEdit;
    EditText telEdit;
    Button getCodeButton;
    EditText codeEdit;
    CheckBox agreeCheckBox;
    Button referButton;
    /**
     * Set in onCreate only when an account is logged in; null selects the logged-out endpoint and
     * makes the code field required.
     */
    UserObject user;
    DateTimePopup dateTimePopup;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                this.finish();
                break;
            case R.id.text_datetime:
                dateTimePopup.showDateTimePopup(view);
                break;
            case R.id.but_get_code:
                // The key string passed here is the same one submitOrder reads back to find the
                // stored randNum, so both must stay identical.
                But_GetCode(getCodeButton,context,telEdit.getText().toString(),"http_get_code_look_house_hand");
                break;
            case R.id.but_refer:
                // Checked as LookHouseFrament checks its form: the time, then the code, which is
                // needed only when nobody is logged in. Only the first missing field is reported.
                if (dateTimeText.getText().toString().trim().equals("")) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.look_house_hint_time), ParameterConfig.TOAST_TIME);
                } else if (user == null && codeEdit.getText().toString().trim().equals("")) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.look_house_hint_meg), ParameterConfig.TOAST_TIME);
                } else {
                    submitOrder();
                }
                break;
        }
    }

    /**
     * Posts the booking of the house given as "id", as LookHouseFrament posts its order: logged in,
     * only the order fields; logged out, also name, mobile and code with the randNum that
     * But_GetCode stored under this screen's key.
     */
    public void submitOrder() {
        RequestParams params = new RequestParams();
        // A missing "id" extra sends houseId 0.
        params.put("houseId", getIntent().getIntExtra("id", 0));
        try {
            // The shown date text is parsed with this pattern into epoch milliseconds; if the text
            // does not match, the catch leaves fromTime out of the request.
            params.put("fromTime", new SimpleDateFormat("yyyy年MM月dd日 HH时mm分").parse(dateTimeText.getText().toString()).getTime());
        } catch (ParseException e) {
        }
        params.put("platform", ParameterConfig.APP_TAG);
        params.put("siteId", MyApp.LocationCity.getId());
        String url = HttpConfig.HOST_API_ORDER_LOOK_HOUSE_LOGIN;
        if (user == null) {
            // An empty stored randNum means no code has been requested yet, so a toast is shown
            // and nothing is posted.
            String randNum = (String) SharedPreferencesUtil.get(context, "http_get_code_look_house_hand", "");
            if (randNum.equals("")) {
                ToastUtil.showToast(context, context.getString(R.string.string_enter_code), ParameterConfig.TOAST_TIME);
                return;
            }
            // The logged-out endpoint also receives the typed name, mobile and code plus the
            // stored randNum.
            url = HttpConfig.HOST_API_ORDER_LOOK_HOUSE_LOGIN_OUT;
            params.put("name", nameEdit.getText().toString());
            params.put("mobile", telEdit.getText().toString());
            params.put("code", codeEdit.getText().toString());
            params.put("randNum", randNum);
        }
        MyApp.httpclient.post(url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject response) {
                try {
                    // Status "1" means success; otherwise the server's msg is appended to the
                    // failure text.
                    if (response.getString("status").equals("1")) {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.look_house_order_succeed), ParameterConfig.TOAST_TIME);
                    } else {
                        ToastUtil.showToast(context, context.getResources().getString(R.string.look_house_order_fail) + ":" + response.getString("msg"), ParameterConfig.TOAST_TIME);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.look_house_order_fail), ParameterConfig.TOAST_TIME);
                }
            }

            @Override
            public void onFailure() {
                ToastUtil.showToast(context, context.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handhouse_lookhouse);
        context = this;
        titleText = (TextView) findViewById(R.id.toolbar_title);
        titleText.setText(getResources().getString(R.string.handhouse_lookhouse_title));
        backLayout = (LinearLayout) findViewById(R.id.image_back);
        backLayout.setOnClickListener(this);

        dateTimeText = (TextView) findViewById(R.id.text_datetime);
        dateTimePopup = new DateTimePopup(context);
        dateTimePopup.setListener(new DateTimePopup.DateTimeListener() {
            @Override
            public void onDateTimeSelected(String selected) {
                // The chosen text is shown as is; submitOrder later parses this same text for
                // fromTime.
                dateTimeText.setText(selected);
            }
        });
        dateTimeText.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.text_name);
        telLayout = (LinearLayout) findViewById(R.id.layout_tel);
        telEdit = (EditText) findViewById(R.id.edit_tel);
        getCodeButton = (Button) findViewById(R.id.but_get_code);
        getCodeButton.setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.edit_code);
        referButton = (Button) findViewById(R.id.but_refer);
        referButton.setOnClickListener(this);
        agreeCheckBox = (CheckBox) findViewById(R.id.but_agree);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Submitting is possible only while the agreement box stays checked.
                    referButton.setEnabled(true);
                } else {
                    referButton.setEnabled(false);
                }
            }
        });

        // user stays null when nobody is logged in; submitting then asks for the SMS code.
        if (LocalStorage.isLoggedIn(context)) {
            user = LocalStorage.getAccount(context);
        }
    }
}
