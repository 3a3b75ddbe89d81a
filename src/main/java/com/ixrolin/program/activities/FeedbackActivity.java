/*
 * Collects free-text feedback and sends it, with app and device details, to the feedback endpoint.
 * onCreate wires the toolbar: the right text checks that the input is not blank and then calls
 * submitFeedback, and the back view closes the screen. submitFeedback sends a GET request, shows a
 * loading hint from start to finish, and closes the screen when the server reports status "1".
 */
package com.ixrolin.program.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
 * 意见反馈界面
 */
public class FeedbackActivity extends BaseActivity {
    EditText  ideaEdit;
    TextView titleView, rightText;
    LinearLayout backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        titleView = (TextView)findViewById(R.id.toolbar_title);
        titleView.setText(getResources().getString(R.string.feedback_title));

        rightText = (TextView)findViewById(R.id.toolbar_text_right);
        rightText.setText(getResources().getString(R.string.feedback_refer));
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming rejects input made only of whitespace, but the untrimmed text is what
                // gets sent.
                if (ideaEdit.getText().toString().trim().equals("")) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.feedback_content_hint), ParameterConfig.TOAST_TIME);
                } else {
                    submitFeedback();
                }
            }
        });

        backButton = (LinearLayout)findViewById(R.id.image_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });

        // The click listener reads ideaEdit only when clicked, so assigning it after the listener
        // is set still works.
        ideaEdit = (EditText)findViewById(R.id.edit_idea);
    }

    public void submitFeedback(){
        RequestParams params = new RequestParams();
        // The mobile number is added only for a logged-in user; anonymous feedback omits it.
        if (LocalStorage.isLoggedIn(mcontext))
            params.put("mobile", LocalStorage.getAccount(mcontext).getMobile());
        params.put("platform",ParameterConfig.APP_TAG);
        params.put("osType",2);
        params.put("version",AppUtils.getVersionName(mcontext));
        params.put("content",ideaEdit.getText().toString());
        MyApp.httpclient.get(HttpConfig.HOST_API_FEEDBACK, params, new JsonResponseHandler() {
            @Override
            public void onStart() {
                AppUtils.hideSoftInput((Activity)mcontext);
                // The loading hint is anchored to the submit text and is dismissed in onFinish,
                // which runs after both success and failure.
                mloadinghintwindow.showLoadingMessage(rightText, mcontext.getResources().getString(R.string.string_refer_data));
            }

            @Override
            public void onFinish() {
                mloadinghintwindow.dismiss();
            }

            @Override
            public void onJsonSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A missing "status" or "msg" key throws, and that is reported below as a
                    // failure to parse the data.
                    if(response.getString("status").equals("1")){
                        ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.feedback_success), ParameterConfig.TOAST_TIME);
                        ((BaseActivity)mcontext).finish();
                    }
                    else{
                        // Any status other than "1" shows the server's message and keeps the
                        // screen open, so the user can resubmit.
                        ToastUtil.showToast(mcontext, response.getString("msg"), ParameterConfig.TOAST_TIME);
                    }
                }
                catch(Exception e){
                    ToastUtil.showToast(mcontext,mcontext.getResources().getString(R.string.string_data_analyze_fail),ParameterConfig.TOAST_TIME);
                }
            }

            // Network or HTTP failures show a generic connection message; the typed text is kept
            // for another try.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
            }
        });
    }
}
