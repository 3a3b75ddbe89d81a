/*
 * Builds and sends a client recommendation form. onCreate wires the views, then loadAreaHxInfo
 * fetches area and house-type options for the current city into areaHxObject, which the two picker
 * texts need before they will open. Picking a contact or intended houses starts another activity,
 * and onActivityResult copies what it returns back into the form. The recommend button checks the
 * name and phone, then submitRecommend sends only the filled-in fields and closes the screen on
 * success.
 */
package com.ixrolin.program.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.IntentHouseListItemAdapter;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.IdCardValidator;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.PopupCallbacks.ItemSelectListener;
import com.ixrolin.program.common.popupwindow.ListPopup;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.AreaHxObject;
import com.ixrolin.program.model.ContactBean;
import com.ixrolin.program.model.HouseListObject;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.noscroll.NoScrollListView;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyClientsRecommendActivity extends BaseActivity{
	TextView titleText;
	LinearLayout backLayout;
	RelativeLayout contactLayout,intentHouseLayout;
	/**
	 * One popup serves both the area and the house-type lists; the type passed to show (0 or 1)
	 * comes back in onItemSelected and picks which text view gets the chosen label.
	 */
	ListPopup areaPickerPopup;
	EditText nameEdit,telEdit,ageEdit,priceEdit,acreageEdit,remarkEdit;
	RadioButton manRadio,womanRadio;
	TextView areaText,hxText;
	CheckBox informCheckBox;
	Button recommendButton;
	IntentHouseListItemAdapter houseAdapter;
	NoScrollListView houseListView;
	/**
	 * Stays null until loadAreaHxInfo gets status "1", and the area and hx click handlers do
	 * nothing while it is null.
	 */
	AreaHxObject areaHxObject;
	/**
	 * These two lists go to NewHouseSelectActivity when it is launched and are replaced by the
	 * lists it returns, so each new launch starts from the last selection.
	 */
	List<HouseListObject> houseList=new ArrayList<HouseListObject>();
	List<Integer> selectedHouseIds=new ArrayList<Integer>();
	
	
	
	/**
	 * Sends the current city's id as siteId; on status "1" the parsed data is stored, any other
	 * status toasts the server's msg, and a parse error toasts the analysis-failure string, with
	 * no retry.
	 */
	public void loadAreaHxInfo(){
		RequestParams params=new RequestParams();
		params.put("siteId", MyApp.LocationCity.getId());
		MyApp.httpclient.get(HttpConfig.HOST_API_INTENT_INFO_PARAM,params,
				new JsonResponseHandler() {
			@Override
			public void onConnectFailure() {
				ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_network_connection_fail),
						ParameterConfig.TOAST_TIME);
			}

			@Override
			public void onJsonSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					if(response.getString("status").equals("1")){
						areaHxObject=MyApp.gson.fromJson(response.getString("data"), AreaHxObject.class);
					}else{
						ToastUtil.showToast(mcontext, response.getString("msg"),
								ParameterConfig.TOAST_TIME);
					}
				} catch (Exception e) {
					ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail),
							ParameterConfig.TOAST_TIME);
				}
			}
		});
	}
	
	
	
	/**
	 * Optional fields are added only when non-empty, so the server receives just what the user
	 * filled in; mobile is always sent and has already passed the button handler's checks.
	 */
	public void submitRecommend(){
		RequestParams params=new RequestParams();
		params.put("platform", ParameterConfig.APP_TAG);
		// The emptiness test trims the text, but the value sent is the text as typed.
		if(!nameEdit.getText().toString().trim().equals("")){
			params.put("name", nameEdit.getText().toString());
		}
		params.put("mobile", telEdit.getText().toString());
		// Man sends sex 1 and woman sends 2; if neither is checked, sex is left out.
		if(manRadio.isChecked()){
			params.put("sex", 1);
		}
		if(womanRadio.isChecked()){
			params.put("sex", 2);
		}
		if(!ageEdit.getText().toString().trim().equals("")){
			params.put("age", ageEdit.getText().toString().trim());
		}
		// A checked box sends isInform 0 and an unchecked one sends 1.
		if(informCheckBox.isChecked()){
			params.put("isInform", 0);
		}else{
			params.put("isInform", 1);
		}
		if(!areaText.getText().toString().equals("")){
			params.put("area", areaText.getText().toString());
		}
		if(!priceEdit.getText().toString().equals("")){
			params.put("price", priceEdit.getText().toString());
		}
		if(!acreageEdit.getText().toString().equals("")){
			params.put("acreage", acreageEdit.getText().toString());
		}
		if(!hxText.getText().toString().equals("")){
			params.put("hx", hxText.getText().toString());
		}
		// comma-separated ids of the selected houses
		String selectString="";
		// Joins the ids with commas, for example [12, 7, 30] gives "12,7,30"; an empty list leaves
		// the string empty and lpIds is not sent.
		for(int i=0;i<selectedHouseIds.size();i++){
			if(i==0){
				selectString+=String.valueOf(selectedHouseIds.get(i));
			}else{
				selectString+=","+String.valueOf(selectedHouseIds.get(i));
			}
		}
		if(!selectString.equals("")){
			params.put("lpIds", selectString);
		}
		if(!remarkEdit.getText().toString().equals("")){
			params.put("remark", remarkEdit.getText().toString());
		}
		MyApp.httpclient.get(HttpConfig.HOST_API_CLIENTS_RECOMMEND,params,
				new JsonResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_network_connection_fail),
						ParameterConfig.TOAST_TIME);
			}

			@Override
			public void onJsonSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// Status "1" closes the screen, "-2" shows a fixed hint string, and any other
					// status shows the server's msg.
					if(response.getString("status").equals("1")){
						finish();
					}else if(response.getString("status").equals("-2")){
						ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.my_clients_recommend_user_hint),
								ParameterConfig.TOAST_TIME);
					}else{
						ToastUtil.showToast(mcontext, response.getString("msg"),
								ParameterConfig.TOAST_TIME);
					}
				} catch (Exception e) {
					ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail),
							ParameterConfig.TOAST_TIME);
				}
			}

			@Override
			public void onFinish() {
				// Dismisses the loading window that onStart anchored to the recommend button,
				// whatever the outcome.
				mloadinghintwindow.dismiss();
			}

			@Override
			public void onStart() {
				mloadinghintwindow.showLoadingMessage(recommendButton,mcontext.getResources().getString(R.string.string_refer_data));
			}
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no data intent is ignored; request code 0 comes from the contact picker,
		// and any other code is treated as the house selector.
		if(data!=null){
			if(requestCode==0){
				ContactBean contactBean=(ContactBean) data.getSerializableExtra("ContactBean");
				nameEdit.setText(contactBean.getDesplayName());
				telEdit.setText(contactBean.getPhoneNum());
			}else{
				// Both extras replace the field lists, so the adapter must be rebuilt below
				// because the old one still holds the previous list objects.
				houseList=(List<HouseListObject>) data.getSerializableExtra("select_houseobject");
				selectedHouseIds=(List<Integer>) data.getSerializableExtra("select_id");
				Log.e("select_houseobject",""+houseList.size());
				houseAdapter=new IntentHouseListItemAdapter(mcontext, houseList, selectedHouseIds);
				houseListView.setAdapter(houseAdapter);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_clients_recommend);
		
		titleText=(TextView) findViewById(R.id.toolbar_title);
		titleText.setText(getResources().getString(R.string.my_clients_recommend_title));
		
		backLayout=(LinearLayout) findViewById(R.id.image_back);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		contactLayout =(RelativeLayout) findViewById(R.id.layout_contact);
		contactLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 0 routes the returned ContactBean into the name and phone fields.
				Intent intent=new Intent(mcontext,ContactListActivity.class);
				startActivityForResult(intent,0);
			}
		});
		
		nameEdit=(EditText) findViewById(R.id.edit_name);
		telEdit=(EditText) findViewById(R.id.edit_tel);
		ageEdit=(EditText) findViewById(R.id.edit_age);
		manRadio=(RadioButton) findViewById(R.id.radio_man);
		womanRadio=(RadioButton) findViewById(R.id.radio_woman);
		informCheckBox=(CheckBox) findViewById(R.id.but_inform);
		
		priceEdit=(EditText) findViewById(R.id.edit_price);
		acreageEdit=(EditText) findViewById(R.id.edit_mj);
		remarkEdit=(EditText) findViewById(R.id.edit_remark);
		areaText=(TextView) findViewById(R.id.text_area);
		hxText=(TextView) findViewById(R.id.text_hx);
		
		areaPickerPopup=new ListPopup(mcontext);
		areaPickerPopup.setAreaListener(new ItemSelectListener() {
			@Override
			public void onItemSelected(int position, String obj, int type) {
				// type 0 is the area list, otherwise the house type list
				if(type==0){
					areaText.setText(obj);
				}else{
					hxText.setText(obj);
				}
			}
		});
		areaText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the options have loaded the tap is ignored, and no popup appears.
				if(areaHxObject!=null){
					areaPickerPopup.show(areaHxObject.getAreaList(),areaText,0);
				}
			}
		});
		hxText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(areaHxObject!=null){
					areaPickerPopup.show(areaHxObject.getHxList(),hxText,1);
				}
			}
		});
		
		houseListView=(NoScrollListView) findViewById(R.id.house_list);
		intentHouseLayout=(RelativeLayout) findViewById(R.id.layout_intent_house);
		intentHouseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mcontext, NewHouseSelectActivity.class);
				Bundle bundle=new Bundle();
				bundle.putInt("select_type", 1);
				// The current selection is passed in so the selector can start from it, and
				// request code 1 sends its result to the house branch of onActivityResult.
				bundle.putSerializable("select_houseobject",(Serializable)houseList);
				bundle.putSerializable("select_id",(Serializable)selectedHouseIds);
				intent.putExtras(bundle);
				startActivityForResult(intent,1);
			}
		});
		// Starts with the empty lists; onActivityResult replaces this adapter once houses are
		// chosen.
		houseAdapter=new IntentHouseListItemAdapter(mcontext, houseList, selectedHouseIds);
		houseListView.setAdapter(houseAdapter);
		
		recommendButton=(Button) findViewById(R.id.but_recommend);
		recommendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: name, then phone present, then phone format; only the
				// first failure shows a toast, and the request is sent only when all three pass.
				if(nameEdit.getText().toString().trim().equals("")){
					ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.my_clients_recommend_name_hint),
							ParameterConfig.TOAST_TIME);
				}else if(telEdit.getText().toString().trim().equals("")){
					ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.my_clients_recommend_tel_hint),
							ParameterConfig.TOAST_TIME);
				}else if(!IdCardValidator.isValidMobile(telEdit.getText().toString())){
					ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.tel_verification_right),
							ParameterConfig.TOAST_TIME);
				}else{
					submitRecommend();
				}
			}
		});
		
		
		// Runs last, after the picker listeners are set; until the response arrives, taps on area
		// and hx do nothing.
		loadAreaHxInfo();
	}
}
