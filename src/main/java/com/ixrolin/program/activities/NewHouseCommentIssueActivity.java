/*
 * Form for posting a review of one building, whose id arrives as the "lpid" extra. The user gives
 * five star ratings, writes text with a live character count, and picks one of four intention
 * options. A logged-in user may also post anonymously. submitComment checks the fields in order
 * and stops with a toast at the first gap, then sends every value in one GET request. A loading
 * window covers the wait, and on status 1 the screen sets result 1 and closes.
 */
package com.ixrolin.program.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 新房评论发表
 */
public class NewHouseCommentIssueActivity extends BaseActivity {
    Context context;
    TextView titleView;
    LinearLayout backView;
    Button issueButton;

    EditText contentEdit;
    TextView countView;
    /**
     * Used here only in the counter text: 57 typed characters show "57/200".
     */
    private final int maxLength = 200;

    RatingBar areaRating;
    RatingBar hxRating;
    RatingBar priceRating;
    RatingBar ptRating;
    RatingBar hjRating;

    RadioGroup intentGroup;
    RadioButton intentRadio1;
    RadioButton intentRadio2;
    RadioButton intentRadio3;
    RadioButton intentRadio4;

    CheckBox hideCheck;

    int lpId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_comment_issue);
        context = this;

        Intent back = getIntent();
        // Falls back to 0 when the caller passes no "lpid" extra; that 0 is sent as lpId.
        lpId = back.getIntExtra("lpid", 0);

        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(context.getResources().getString(R.string.newhouse_comment_issue_title));
        backView = (LinearLayout) findViewById(R.id.image_back);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentEdit = (EditText) findViewById(R.id.edit_content);
        countView = (TextView) findViewById(R.id.text_count);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field on each change, so the count stays right after pastes and
                // deletions.
                countView.setText(contentEdit.getText().toString().length() + "/" + maxLength);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        areaRating = (RatingBar) findViewById(R.id.ratingbar_area);
        hxRating = (RatingBar) findViewById(R.id.ratingbar_hx);
        priceRating = (RatingBar) findViewById(R.id.ratingbar_price);
        ptRating = (RatingBar) findViewById(R.id.ratingbar_pt);
        hjRating = (RatingBar) findViewById(R.id.ratingbar_hj);

        hideCheck = (CheckBox) findViewById(R.id.but_niming);
        // Guests never see the anonymous option, but hideStatus is still sent from its checked
        // state.
        if (!LocalStorage.isLoggedIn(context)) {
            hideCheck.setVisibility(View.GONE);
        }

        intentGroup = (RadioGroup) findViewById(R.id.group_intention);
        intentRadio1 = (RadioButton) findViewById(R.id.radio1);
        intentRadio2 = (RadioButton) findViewById(R.id.radio2);
        intentRadio3 = (RadioButton) findViewById(R.id.radio3);
        intentRadio4 = (RadioButton) findViewById(R.id.radio4);

        issueButton = (Button) findViewById(R.id.but_issue);
        issueButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitComment();
            }
        });
    }

    /**
     * Checks run in order, ratings, then text, then intention, and each failure returns before
     * anything is sent.
     */
    public void submitComment() {

        // Every category needs at least half a star. A rating of 0 means that category was left
        // unset.
        if (areaRating.getRating() == 0
                || hxRating.getRating() == 0
                || priceRating.getRating() == 0
                || ptRating.getRating() == 0
                || hjRating.getRating() == 0) {

            ToastUtil.showToast(context, context.getResources().getString(R.string.newhouse_comment_issue_no_point), ParameterConfig.TOAST_TIME);
            return;
        }
        // The text is trimmed before the check, so input made only of spaces counts as empty.
        if (contentEdit.getText().toString().trim().equals("")) {
            ToastUtil.showToast(context, context.getResources().getString(R.string.newhouse_comment_issue_full), ParameterConfig.TOAST_TIME);
            return;
        }
        if (LocalStorage.isLoggedIn(context)) {
            LocalStorage.getAccount(context).getUserid();
        }
        // hideStatus is 1 when the anonymous box is checked and 0 otherwise.
        int niming = 0;
        if (hideCheck.isChecked()) {
            niming = 1;
        }

        int intentLevel;

        RequestParams params = new RequestParams();

        // will is 1 to 4 according to the first checked radio button. With none checked, the
        // method toasts and returns, so the partly built params are dropped.
        if (intentRadio1.isChecked()) {
            intentLevel = 1;
            params.put("will", intentLevel);
        } else if (intentRadio2.isChecked()) {
            intentLevel = 2;
            params.put("will", intentLevel);
        } else if (intentRadio3.isChecked()) {
            intentLevel = 3;
            params.put("will", intentLevel);
        } else if (intentRadio4.isChecked()) {
            intentLevel = 4;
            params.put("will", intentLevel);
        } else {
            ToastUtil.showToast(context, context.getResources().getString(R.string.newhouse_comment_issue_yx_hint), ParameterConfig.TOAST_TIME);
            return;
        }
        // Sends the device network address as returned by AppUtils.
        params.put("ip", AppUtils.getNetworkAddress(context));

        params.put("lpId", lpId);

        // The star count is doubled before the cast, so half stars are kept: 4 stars send 8, and
        // 3.5 stars send 7.
        params.put("qyScore", (int) (areaRating.getRating()*2));
        params.put("hxScore", (int) (hxRating.getRating()*2));
        params.put("jgScore", (int) (priceRating.getRating()*2));
        params.put("ptScore", (int) (ptRating.getRating()*2));
        params.put("hjScore", (int) (hjRating.getRating()*2));

        // Sends the same trimmed text that passed the emptiness check.
        params.put("content", contentEdit.getText().toString().trim());
        params.put("hideStatus", niming);

        // Reads the site id from MyApp.LocationCity, which must already be set when this screen
        // submits.
        params.put("siteId", MyApp.LocationCity.getId());

        MyApp.httpclient.get(HttpConfig.HOST_API_NEW_HOUSE_COMMENT_ISSUE, params,
                new JsonResponseHandler() {

                    @Override
                    public void onStart() {
                        // The loading window is anchored to the issue button and closed in
                        // onFinish.
                        mloadinghintwindow.show(issueButton);
                    }

                    @Override
                    public void onRequestSuccess(int statuscode,
                                           Header[] headers, JSONObject res) {
                        try {
                            // On success, result 1 is set before finish so the calling list screen
                            // receives it and reloads.
                            if (res.getString("status").equals("1")) {
                                ToastUtil.showToast(context,
                                        context.getResources()
                                                .getString(
                                                        R.string.newhouse_comment_issue_success),
                                        ParameterConfig.TOAST_TIME);
                                Intent intent = new Intent();
                                NewHouseCommentIssueActivity.this.setResult(1,
                                        intent);
                                ((Activity) context).finish();
                            } else {
                                // Any other status shows the server's msg and keeps the form open
                                // with its input, so the user can resend.
                                ToastUtil.showToast(context,
                                        res.getString("msg"), ParameterConfig.TOAST_TIME);
                            }
                        } catch (Exception e) {
                            // Reached when the response has no status or msg field.
                            ToastUtil
                                    .showToast(
                                            context,
                                            context.getResources()
                                                    .getString(
                                                            R.string.string_data_analyze_fail),
                                            ParameterConfig.TOAST_TIME);
                        }
                    }

                    @Override
                    public void onFinish() {
                        mloadinghintwindow.dismiss();
                    }

                    @Override
                    public void onRequestFail() {
                        // On network failure the form stays filled, and onFinish still dismisses
                        // the loading window.
                        ToastUtil.showToast(context, context.getResources()
                                .getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
                    }
                });
    }

}
