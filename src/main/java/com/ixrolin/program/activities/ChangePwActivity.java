/*
 * Collects the old password and the new one twice, checks them on submit, and posts the change to
 * the server through updatePassword. Success closes the page with a success toast. A non-success
 * status, an unreadable response or a network failure each leave the page open and show a toast.
 */
package com.ixrolin.program.activities;

import android.content.Context;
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
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Change password page
 *
 */
public class ChangePwActivity extends BaseActivity {
	Context context;
	LinearLayout backButton;
	TextView titleView;
	EditText oldPwdEdit,newPwdEdit,newPwdAgainEdit;
	Button submitButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pw);
		context = ChangePwActivity.this;
		titleView = (TextView) findViewById(R.id.toolbar_title);
		titleView.setText(getResources().getString(R.string.change_pw_title));
		backButton = (LinearLayout) findViewById(R.id.image_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		oldPwdEdit = (EditText)findViewById(R.id.old_pw);
		newPwdEdit = (EditText)findViewById(R.id.new_pw);
		newPwdAgainEdit = (EditText)findViewById(R.id.new_pw_again);
		submitButton = (Button)findViewById(R.id.but_refer);
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: empty old password, then
				// empty new password, then a mismatch between the two trimmed new entries.
				if(oldPwdEdit.getText().toString().trim().equals("")){
					ToastUtil.showToast(context, context.getResources()
							.getString(R.string.change_pw_old_pw_null), ParameterConfig.TOAST_TIME);	
				}else if(newPwdEdit.getText().toString().trim().equals("")){
					ToastUtil.showToast(context, context.getResources()
							.getString(R.string.change_pw_new_pw_null), ParameterConfig.TOAST_TIME);	
				}else if(!newPwdEdit.getText().toString().trim().equals(newPwdAgainEdit.getText().toString().trim())){
					ToastUtil.showToast(context, context.getResources()
							.getString(R.string.change_pw_new_pw_dif), ParameterConfig.TOAST_TIME);
				}else{
					updatePassword();
				}
			}
		});
	}
	
	public void updatePassword(){
		RequestParams rp = new RequestParams();
		// Both passwords are trimmed, as in the checks, and passed through PasswordUtil.encode
		// before being put into the POST parameters.
		rp.put("oldPwd", PasswordUtil.encode(oldPwdEdit.getText().toString().trim()));
		rp.put("newPwd", PasswordUtil.encode(newPwdEdit.getText().toString().trim()));
		rp.put("flag", 1);
		MyApp.httpclient.post(HttpConfig.HOST_API_UPDATE_PWD, rp, new JsonResponseHandler() {

			@Override
			public void onStart() {
				// The loading window anchored on the submit button stays up from onStart until
				// onFinish, which runs after either outcome.
				mloadinghintwindow.show(submitButton);
			}

			@Override
			public void onFinish() {
				mloadinghintwindow.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Only a status of exactly "1" counts as success; any other value shows the
					// fail text joined to the server's msg with a colon.
					if (response.getString("status").equals("1")) {
						finish();
						ToastUtil.showToast(context, context.getResources()
								.getString(R.string.change_pw_new_success), ParameterConfig.TOAST_TIME);
					} else {
						ToastUtil.showToast(context, context.getResources()
								.getString(R.string.change_pw_new_fail)+":"+response.getString("msg"), ParameterConfig.TOAST_TIME);
					}	
				} catch (Exception e) {
					// Reached when status or msg is missing from the response, because getString
					// throws for absent keys.
					ToastUtil.showToast(context, context.getResources()
							.getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
				}
			}

			@Override
			public void onFailure() {
				// Network-level failures arrive here instead of in onSuccess.
				ToastUtil.showToast(context, context.getResources()
						.getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
			}
		});
	}
}
