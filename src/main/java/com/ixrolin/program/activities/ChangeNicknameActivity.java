/*
 * Lets a logged-in user edit their nickname. onCreate pre-fills the field from the stored account
 * and checks the input on submit, then updateNickname sends the new name to the server. On a
 * success status the stored account is updated, a broadcast is sent, result code 2 is set and the
 * page closes; every other outcome only shows a toast and leaves the page open.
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
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.UserObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Change nickname page
 *
 */
public class ChangeNicknameActivity extends BaseActivity {
	Context context;
	LinearLayout backButton;
	TextView titleView;
	EditText nicknameEdit;
	Button submitButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_nickname);
		context = ChangeNicknameActivity.this;
		titleView = (TextView) findViewById(R.id.toolbar_title);
		titleView.setText(getResources().getString(R.string.change_nickname_title));
		backButton = (LinearLayout) findViewById(R.id.image_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		nicknameEdit = (EditText) findViewById(R.id.nickname);
		submitButton = (Button)findViewById(R.id.but_refer);
		submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Length is counted on the trimmed text, so a name of only spaces fails the empty
				// check and 1 to 16 characters pass; the request itself sends the text as typed,
				// untrimmed.
				if(nicknameEdit.getText().toString().trim().length()<1){
					ToastUtil.showToast(context, context.getResources()
							.getString(R.string.change_nickname_edit_null), ParameterConfig.TOAST_TIME);
				}else if(nicknameEdit.getText().toString().trim().length()>16){
					ToastUtil.showToast(context, context.getResources()
							.getString(R.string.change_nickname_edit_cut), ParameterConfig.TOAST_TIME);
				}else{
					updateNickname();
				}
			}
		});
		
		if(LocalStorage.isLoggedIn(context)) {
			UserObject userObject = LocalStorage.getAccount(context);
			nicknameEdit.setText(userObject.getNickname());
			// Setting the selection to the text length puts the cursor after the last character of
			// the pre-filled name, so typing appends.
			nicknameEdit.setSelection(nicknameEdit.getText().length());
		}
		
	}
	
	public void updateNickname() {
		RequestParams rp = new RequestParams();
		rp.put("nickName", nicknameEdit.getText().toString());
		// Sends the nickname as a parameter of a GET request. The inherited loading window is
		// shown over the submit button in onStart and dismissed in onFinish, which runs after both
		// success and failure.
		MyApp.httpclient.get(HttpConfig.HOST_API_UPDATE_NICKNAME, rp, new JsonResponseHandler() {
			@Override
			public void onStart() {
				mloadinghintwindow.show(submitButton);
			}

			@Override
			public void onFinish() {
				mloadinghintwindow.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// A missing status or msg key makes getString throw, and the catch turns that
					// into the data-analysis failure toast.
					if(response.getString("status").equals("1")){
						// The nickname saved locally is read again from the field at response
						// time, and the account file is rewritten only if one is stored.
						if(LocalStorage.isLoggedIn(context)) {
							UserObject userObject = LocalStorage.getAccount(context);
							userObject.setNickname(nicknameEdit.getText().toString());
							LocalStorage.saveAccount(context, userObject);
						}
						// Goes to any receiver registered for the init_mine_view action; the
						// result code 2 then tells the calling activity that the change went
						// through.
						context.sendBroadcast(new Intent("init_mine_view"));
						Intent it = new Intent();
						setResult(2, it);
						finish();
					}else{
						ToastUtil.showToast(context, context.getResources()
								.getString(R.string.change_nickname_fail)+":"+response.getString("msg"), ParameterConfig.TOAST_TIME);
					}
				} catch (Exception e){
					ToastUtil.showToast(context, context.getResources()
							.getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
				}
			}

			@Override
			public void onFailure() {
				ToastUtil.showToast(context, context.getResources()
						.getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
			}
		});
	}
}
