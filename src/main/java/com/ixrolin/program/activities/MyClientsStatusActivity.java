/*
 * Shows the status records of one recommended client. onCreate reads the "userid" extra, builds
 * the adapter over clientsStatusList and calls loadStatusList, and the initData override calls the
 * same method. The response refills the shared list in place and fills the name and mobile header,
 * and the error view and hidden header show on every failure.
 */
package com.ixrolin.program.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.MyClientsStatusListAdapter;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.MyClientsStatusObject;
import com.ixrolin.program.ui.ToastUtil;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyClientsStatusActivity extends BaseActivity {
	TextView titleText,nameText;
	LinearLayout backLayout;
	ListView statusListView;
	int userId;
	MyClientsStatusListAdapter statusAdapter;
	/**
	 * The adapter holds this exact list instance, so a load clears and refills it instead of
	 * assigning a new list, then calls notifyDataSetChanged.
	 */
	List<MyClientsStatusObject.ClientsStatus> clientsStatusList=new ArrayList<MyClientsStatusObject.ClientsStatus>();
	MyClientsStatusObject statusObject;
	
	
	@Override
	protected void initData() {
		loadStatusList();
	}
	/**
	 * The header is hidden at the start and on every failure path, and only becomes visible after
	 * a status "1" response parses.
	 */
	public void loadStatusList(){
		showLoading();
		nameText.setVisibility(View.GONE);
		RequestParams params=new RequestParams();
		// A userId of 0, which is what an absent extra gives, leaves the parameter out; ord is
		// always 1.
		if(userId!=0){
			params.put("userId", userId);
		}
	    params.put("platform", ParameterConfig.APP_TAG);
		params.put("ord", 1);
		MyApp.httpclient.get(HttpConfig.HOST_API_CLIENTS_STATUS_LIST,params, new JsonResponseHandler() {
			@Override
			public void onConnectFailure() {
				showErrorView();
				nameText.setVisibility(View.GONE);
			}

			@Override
			public void onJsonSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					if(response.getString("status").equals("1")){
						statusObject=MyApp.gson.fromJson(response.getString("data"), MyClientsStatusObject.class);
						clientsStatusList.clear();
						clientsStatusList.addAll(statusObject.getRecordDetails());
						nameText.setVisibility(View.VISIBLE);
						// The header shows the name and mobile separated by two spaces.
						nameText.setText(statusObject.getName()+"  "+statusObject.getMobile());
						statusAdapter.notifyDataSetChanged();
						showContent();
					}else{
						ToastUtil.showToast(mcontext, response.getString("msg"),
								ParameterConfig.TOAST_TIME);
						showErrorView();
						nameText.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail),
							ParameterConfig.TOAST_TIME);
					nameText.setVisibility(View.GONE);
					showErrorView();
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_clients_status);
		// 0 is the default when the launching intent has no "userid" extra.
		userId=getIntent().getIntExtra("userid", 0);
		
		titleText=(TextView) findViewById(R.id.toolbar_title);
		titleText.setText(getResources().getString(R.string.my_clients_status_title));
		
		backLayout=(LinearLayout) findViewById(R.id.image_back);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		nameText=(TextView) findViewById(R.id.text_name);
		statusListView=(ListView) findViewById(R.id.status_list);
		statusAdapter=new MyClientsStatusListAdapter(mcontext, clientsStatusList);
		statusListView.setAdapter(statusAdapter);
		
		loadStatusList();
		
	}

}
