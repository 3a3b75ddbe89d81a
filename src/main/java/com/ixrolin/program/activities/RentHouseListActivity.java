/*
 * Shows a paged, filterable list of rental houses for the current city. onCreate wires the views,
 * builds the four condition popups and calls loadConditions, which fetches the filter definitions,
 * labels the four condition tabs from conditions entries 0 to 3, shows the condition bar and then
 * requests the first page. Every popup callback replaces conditionRecord and calls
 * reloadHouseList, which clears houses, bumps houseGeneration and resets pageNumber before calling
 * loadHouseList. Responses tagged with an older generation are dropped. The houses list is shared
 * with the adapter, so it is changed in place and the adapter is then notified.
 */
package com.ixrolin.program.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.EntrustActivity;
import com.ixrolin.program.LoginActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.HandHouseListAdapter;
import com.ixrolin.program.common.AreaConditionPopup;
import com.ixrolin.program.common.ConditionPopup;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.PopupCallbacks;
import com.ixrolin.program.common.PopupConditionRecord;
import com.ixrolin.program.common.PreferentialConditionPopup;
import com.ixrolin.program.common.PriceConditionPopup;
import com.ixrolin.program.common.popupwindow.ConfirmPopup;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.ConditionObject;
import com.ixrolin.program.model.HandHouseListObject;
import com.ixrolin.program.model.UserObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.MyTabView;
import com.ixrolin.program.view.scrollview.PullToRefreshBase;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

public class RentHouseListActivity extends BaseActivity implements View.OnClickListener{

	ImageView typeImage;
	TextView typeText;
	ImageView priceImage;
	TextView priceText;
	ImageView moreImage;
	TextView moreText;
	MyTabView nearBeeTab;
	MyTabView entrustFindTab;
	MyTabView entrustSellTab;

	AreaConditionPopup areaPopup;
	PriceConditionPopup pricePopup;
	PreferentialConditionPopup typePopup;
	ConditionPopup morePopup;
	
	TextView houseCountText;
	
	PullToRefreshListView houseListView;
	HandHouseListAdapter adapter;
	
	/**
	 * Created once in onCreate and reused; its confirm listener is replaced each time the
	 * real-name hint is shown.
	 */
	ConfirmPopup authPopup;
	
	/**
	 * Holds the combined filter selections; loadHouseList copies its four result maps into the
	 * request, so it must exist before the first list load.
	 */
	private PopupConditionRecord conditionRecord;
	TextView searchEdit;
	LinearLayout searchLayout;
	Context context;
	LinearLayout backButton;
	RelativeLayout toolbarButton;
	LinearLayout topContainer;
	RelativeLayout areaLayout;
	RelativeLayout typeLayout;
	RelativeLayout priceLayout;
	RelativeLayout moreLayout;
	
	
	ImageView areaImage;
	TextView areaText;
	String searchKey = "";

	/**
	 * Filled from the server's data array in response order. The code reads entries by position: 0
	 * labels the area tab, 1 price, 2 type and 3 the more popup.
	 */
	List<ConditionObject> conditions = new ArrayList<ConditionObject>();


	/**
	 * 数据列表
	 */
	List<HandHouseListObject> houses = new ArrayList<HandHouseListObject>();
	int zeroIndex = 0;
	/**
	 * Next page to request. It starts at 1, is reset by reloadHouseList and advances only after a
	 * successful page that returned at least one item.
	 */
	int pageNumber = 1;
	/**
	 * Incremented by each reloadHouseList and captured by each request. A callback whose captured
	 * value differs returns early. For example, a request sent at generation 3 is ignored when the
	 * user picks a price meanwhile and the value becomes 4, so old results never join the new
	 * list.
	 */
	int houseGeneration = 0;

	/**
	 * A visible condition bar means the filters already loaded, so only the list is refetched.
	 * Otherwise the filter fetch never succeeded, and loadConditions also loads the list once it
	 * does.
	 */
	@Override
	protected void initData(){
		if(topContainer.getVisibility() == View.VISIBLE){
			reloadHouseList();
		}else{
			loadConditions();
		}
	}


	/**
	 * Needs at least four conditions; with fewer, the get call throws inside loadConditions' try
	 * block and the parse-failure toast and error view are shown.
	 */
	public void bindConditionTexts(){
		areaText.setText(conditions.get(0).getName());

		priceText.setText(conditions.get(1).getName());

		typeText.setText(conditions.get(2).getName());

		moreText.setText(conditions.get(3).getName());


	}

	/**
	 * Must run before loadConditions, because it creates the empty conditionRecord that
	 * loadHouseList iterates.
	 */
	public void initConditionPopups(){
		conditionRecord = new PopupConditionRecord();
		areaPopup = new AreaConditionPopup(this);
		areaPopup.setListener(new PopupCallbacks.ConditionSetListener(){

			@Override
			public void onConditionSet(PopupConditionRecord record) {
				// An empty text means the selection was cleared, so the tab falls back to the
				// server-supplied default name.
				if(record.text.equals("")){
					areaText.setText(conditions.get(0).getName());
				}else{
					areaText.setText(record.text);
				}

				// Each popup is handed the current conditionRecord through setRecord before it is
				// shown, and its callback returns the record that replaces it here.
				conditionRecord = record;
				reloadHouseList();
			}});

		pricePopup = new PriceConditionPopup(this);
		pricePopup.setListener(new PopupCallbacks.ConditionSetListener(){

			@Override
			public void onConditionSet(PopupConditionRecord record) {
				if(record.text.equals("")){
					priceText.setText(conditions.get(1).getName());
				}else{
					priceText.setText(record.text);	
				}
				
				conditionRecord = record;
				reloadHouseList();
			}});

		typePopup = new PreferentialConditionPopup(this);
		typePopup.setListener(new PopupCallbacks.ConditionSetListener(){

			@Override
			public void onConditionSet(PopupConditionRecord record) {

				if(record.text.equals("")){
					typeText.setText(conditions.get(2).getName());
				}else{
					typeText.setText(record.text);
					
				}
				
				conditionRecord = record;
				reloadHouseList();
			}
		});
		
		morePopup = new ConditionPopup(this);
		morePopup.setConditionSetListener(new PopupCallbacks.ConditionSetListener(){

			@Override
			public void onConditionSet(PopupConditionRecord record) {
				// Unlike the other three popups, this callback leaves moreText unchanged.
				conditionRecord = record;
				reloadHouseList();
				
			}
			
		});
	}

	/**
	 * Hides the condition bar and list; the bar becomes visible again only after a status "1"
	 * response, which is what initData checks.
	 */
	public void loadConditions(){
		topContainer.setVisibility(View.GONE);
		houseListView.setVisibility(View.GONE);
		
		showLoading();
		
		RequestParams params = new RequestParams();
		// Both the filter and the list requests are scoped to the city held in MyApp.LocationCity.
		params.put("siteId", MyApp.LocationCity.getId());

		/**
		 * 执行请求
		 */
		MyApp.httpclient.get(HttpConfig.HOST_API_FILTER_PARAMS_RENT_HOUSE,params,new JsonResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try{
					// The server signals success with the string "1"; any other status shows its
					// msg text and the error view.
					if(response.getString("status").equals("1")){
						// Cleared first so that a retry after an error replaces the filters
						// instead of appending duplicates.
						conditions.clear();
						JSONArray jsonArray = response.getJSONArray("data");

						for(int i=0;i<jsonArray.length();i++){
							ConditionObject condition = MyApp.gson.fromJson(jsonArray.opt(i).toString(), ConditionObject.class);
							conditions.add(condition);
						}

						bindConditionTexts();
						topContainer.setVisibility(View.VISIBLE);

						// Calls loadHouseList directly because the loading indicator is already
						// shown and houses is still empty at this point.
						loadHouseList();
					}else{
						ToastUtil.showToast(context, response.getString("msg"), ParameterConfig.TOAST_TIME);
						showErrorView();

					}
				}catch(Exception e){
					ToastUtil.showToast(context, context.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
					showErrorView();
				}
			}
			@Override
			public void onFailure(){
				showErrorView();
			}

		});
	}

	/**
	 * Clears the shared list and starts again from page 1. The generation bump makes any request
	 * still in flight for the old filters discard its response.
	 */
	public void reloadHouseList(){
		houses.clear();
		houseGeneration++;
		pageNumber = 1;
		houseListView.setVisibility(View.GONE);
		showLoading();
		
		loadHouseList();
	}
	
	/**
	 * Builds the query from the search key, the area, price, preferential and more result maps,
	 * the page number and the page size, with status fixed at 1. Results are appended to houses,
	 * so this method alone serves both the first page and pull-to-refresh paging.
	 */
	public void loadHouseList(){
		RequestParams params = new RequestParams();
		params.put("siteId", MyApp.LocationCity.getId());
		// An empty searchKey means no search was passed in, so the parameter is left out.
		if(!searchKey.equals("")){
			params.put("searchKey", searchKey);
		}
		
		for (Map.Entry<String, String> entry : conditionRecord.result_area.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		for (Map.Entry<String, String> entry : conditionRecord.result_price.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}		
		for (Map.Entry<String, String> entry : conditionRecord.result_preferential.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}		
		for (Map.Entry<String, String> entry : conditionRecord.result_more.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}		
		
		params.put("page", pageNumber);
		params.put("pageSize", ParameterConfig.COUNT_HOUSE_PAGE);
		params.put("status", 1);

		/**
		 * 执行请求
		 */
		final int generation = houseGeneration;
		MyApp.httpclient.get(HttpConfig.HOST_API_RENT_HOUSE_LIST,params,new JsonResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (generation != houseGeneration) {
					return;
				}
				try{
					if(response.getString("status").equals("1")){
				
						// The header count comes from data.total, not from the number of items
						// loaded.
						houseCountText.setText(String.format(context.getResources().getString(R.string.handhouse_list_count), response.getJSONObject("data").getString("total")));
						
						
						JSONArray jsonArray = response.getJSONObject("data").getJSONArray("list");

						for(int i=0;i<jsonArray.length();i++){
							HandHouseListObject house = MyApp.gson.fromJson(jsonArray.opt(i).toString(), HandHouseListObject.class);
							houses.add(house);
						}

						// Because pages are appended, houses can be empty only when the first page
						// of the current generation returned nothing.
						if(houses.size()==0){
							houseListView.setVisibility(View.GONE);
							showEmptyHint(context.getResources().getString(R.string.handhouse_list_null_house_hint));
						}else{
							showContent();
							houseListView.setVisibility(View.VISIBLE);
							// Example: page 2 returns 10 items, so pageNumber becomes 3. If page 3
							// then returns none, the no-more-data toast shows, and pageNumber
							// stays at 3, so the next pull asks for page 3 again.
							if(jsonArray.length()>0){
								pageNumber++;
							}else{
								ToastUtil.showToast(context, context.getResources().getString(R.string.newhouse_list_null_hint), ParameterConfig.TOAST_TIME);
							}
						}

						notifyAdapterChanged();
					}else{
						ToastUtil.showToast(context, response.getString("msg"), ParameterConfig.TOAST_TIME);
						showErrorView();
					}
				}catch(Exception e){
					ToastUtil.showToast(context, context.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
					showErrorView();
				}
			}

			// Has no generation check, so the pull-to-refresh indicator is always stopped, even
			// for a discarded response.
			@Override
			public void onFinish(){
				houseListView.onRefreshComplete();
			}

			@Override
			public void onFailure(){
				if (generation != houseGeneration) {
					return;
				}
				// With houses already shown, a failed page load keeps them and only shows a toast;
				// with nothing loaded, it falls back to the error view.
				if(houses.size()>0){
					ToastUtil.showToast(context, context.getResources().getString(R.string.map_supporting_no_network), ParameterConfig.TOAST_TIME);
				}else{
					showErrorView();
				}
			}

		});
	}

	/**
	 * The adapter was built on this same houses list in onCreate, so changes in place only need a
	 * notify call.
	 */
	public void notifyAdapterChanged(){
		if(houses!=null){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed(){
		// The first back press closes whichever popup is open, and all four are dismissed to be
		// sure. Only a press with no popup showing finishes the activity.
		if(areaPopup.isShowing()||
		pricePopup.isShowing()||typePopup.isShowing()||morePopup.isShowing()){
			areaPopup.dismiss();
			pricePopup.dismiss();
			typePopup.dismiss();
			morePopup.dismissPopup();
		}else{
			finish();
		}
	}

	@Override
    public void onClick(View v) {
        // Each condition tab toggles its own popup and closes the other three first. The popup
        // opens only when that tab's condition has a non-empty option list, and the tab text then
        // takes the selected colour.
        switch (v.getId()){
            case R.id.image_back:
            	finish();
            	break;
            case R.id.area_layout:
				if(areaPopup.isShowing()){
					areaPopup.dismiss();
				}else{
					if(pricePopup.isShowing()||typePopup.isShowing()||morePopup.isShowing()){
						pricePopup.dismiss();
						typePopup.dismiss();
						morePopup.dismissPopup();
					}
					
					if(conditions!=null&&
							conditions.size()>0&&
							conditions.get(0).getList()!=null&&
							conditions.get(0).getList().size()>0){
						areaPopup.setRecord(conditionRecord);
						areaPopup.setParentCondition(conditions.get(0), 2);
						areaPopup.show(v);
						areaText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
					}
				}
				break;
			case R.id.price_layout:
				if(pricePopup.isShowing()){
					pricePopup.dismiss();
				}else{
					if(areaPopup.isShowing()||typePopup.isShowing()||morePopup.isShowing()){
						areaPopup.dismiss();
						typePopup.dismiss();
						morePopup.dismissPopup();
					}
					
					if(conditions!=null&&
							conditions.size()>0&&
							conditions.get(1).getList()!=null&&
							conditions.get(1).getList().size()>0){
						pricePopup.setRecord(conditionRecord);
						pricePopup.setConditions(conditions.get(1).getList(), conditions.get(1).getKey1());
						pricePopup.show(v);
						priceText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
					}
				}
				break;
			case R.id.type_layout:
				if(typePopup.isShowing()){
					typePopup.dismiss();
				}else{
					
					if(areaPopup.isShowing()||pricePopup.isShowing()||morePopup.isShowing()){
						areaPopup.dismiss();
						pricePopup.dismiss();
						morePopup.dismissPopup();
					}
					
					if(conditions!=null&&
							conditions.size()>0&&
							conditions.get(2).getList()!=null&&
							conditions.get(2).getList().size()>0){
						typePopup.setRecord(conditionRecord);
						typePopup.setConditions(conditions.get(2).getList(), conditions.get(2).getKey1());
						typePopup.show(v);
						typeText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
					}
				}
				break;
			case R.id.more_layout:
				if(morePopup.isShowing()){
					morePopup.dismissPopup();
				}else{
					if(areaPopup.isShowing()||pricePopup.isShowing()||typePopup.isShowing()){
						areaPopup.dismiss();
						pricePopup.dismiss();
						typePopup.dismiss();
					}
					
					if(conditions!=null&&
							conditions.size()>0&&
							conditions.get(3).getList()!=null&&
							conditions.get(3).getList().size()>0){
						// The more popup uses its own setter names (setCondition,
						// setConditionList, showPopup, dismissPopup) for the same steps the other
						// popups take.
						morePopup.setCondition(conditionRecord);
						morePopup.setConditionList(conditions.get(3).getList());
						morePopup.showPopup(v);
						moreText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
					}
				}
				break;
			case R.id.but_near_bee:
				Intent intent = new Intent();
				intent.setClass(context,QgHouseListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			// Needs a logged-in user; otherwise LoginActivity opens instead.
			case R.id.but_entrust_find:
				if(LocalStorage.isLoggedIn(context)){
					Intent intent2 = new Intent();
					intent2.setClass(this, EntrustActivity.class);
					Bundle bundle2 = new Bundle();
					bundle2.putInt("type",3);
					bundle2.putInt("buy_sell",2);
					intent2.putExtras(bundle2);
					startActivity(intent2);
				}else{
					Intent intent2 = new Intent();
					intent2.setClass(context,LoginActivity.class);
					startActivity(intent2);
				}
				break;
			case R.id.but_entrust_sell:
				if(LocalStorage.isLoggedIn(context)){
					UserObject user = LocalStorage.getAccount(context);
					// With getIsRealauth 1 only a hint toast shows. With 2, EntrustActivity opens
					// with type 3 and buy_sell 1. Any other value shows a confirm popup anchored
					// on entrustSellTab, whose confirm action opens RealNameAuthActivity.
					if(user.getIsRealauth()==1){
						ToastUtil.showToast(context, context.getString(R.string.real_name_auth_ing_hint), ParameterConfig.TOAST_TIME);
					}else if(user.getIsRealauth()==2){
						Intent intent2 = new Intent();
						intent2.setClass(this, EntrustActivity.class);
						Bundle bundle2 = new Bundle();
						bundle2.putInt("type",3);
						bundle2.putInt("buy_sell",1);
						intent2.putExtras(bundle2);
						startActivity(intent2);
					}else{
						authPopup.setConfirmListener(new PopupCallbacks.ActionListener(){

							@Override
							public void onAction() {
								Intent intent = new Intent();
								intent.setClass(context, RealNameAuthActivity.class);
								startActivity(intent);
							}});
		
						authPopup.showConfirmHintPopup(context.getResources().getString(R.string.real_name_auth_no_hint), entrustSellTab);

					}
				}else{
					Intent intent2 = new Intent();
					intent2.setClass(context,LoginActivity.class);
					startActivity(intent2);
				}

				break;
			default:
                break;
        }		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handhouse_list);
		// Kept for the anonymous listeners and response handlers, which use it for toasts,
		// resources and intents.
		context = this;

		authPopup = new ConfirmPopup(context);
		
		searchLayout = (LinearLayout)findViewById(R.id.layout_search);
		searchLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("type", 3);
				intent.putExtras(bundle);
                startActivity(intent);
			} 	});
		
		searchEdit = (TextView)findViewById(R.id.search_edit);
		// A search_key extra filters every list request and replaces the search box hint. Tapping
		// the box opens SearchActivity instead of editing text here.
		if(getIntent().getStringExtra("search_key")!=null){
			searchKey = getIntent().getStringExtra("search_key");
			searchEdit.setHint(searchKey);
		}else{
			searchEdit.setHint(context.getString(R.string.search_edit_hint_hand));
		}

		
		backButton = (LinearLayout) findViewById(R.id.image_back);
		backButton.setOnClickListener(this);

		toolbarButton = (RelativeLayout) findViewById(R.id.toolbar_layout_but);
		// Opens MapRentHouseActivity.
		toolbarButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MapRentHouseActivity.class);
                startActivity(intent);
			} 	});
		topContainer = (LinearLayout) findViewById(R.id.mTopContainer);

		areaLayout = (RelativeLayout)findViewById(R.id.area_layout);
		areaLayout.setOnClickListener(this);
		priceLayout = (RelativeLayout)findViewById(R.id.price_layout);
		priceLayout.setOnClickListener(this);
		typeLayout = (RelativeLayout)findViewById(R.id.type_layout);
		typeLayout.setOnClickListener(this);
		moreLayout = (RelativeLayout)findViewById(R.id.more_layout);
		moreLayout.setOnClickListener(this);

		nearBeeTab = (MyTabView) findViewById(R.id.but_near_bee);
		nearBeeTab.setText(context.getResources().getString(R.string.q_z_house_list_title));
		nearBeeTab.setOnClickListener(this);

		
		entrustFindTab = (MyTabView)findViewById(R.id.but_entrust_find);
		entrustFindTab.setText(context.getResources().getString(R.string.entrust_rent_title));
		entrustFindTab.setOnClickListener(this);
		
		entrustSellTab = (MyTabView)findViewById(R.id.but_entrust_sell);
		entrustSellTab.setText(context.getResources().getString(R.string.entrust_rent_out_title));
		entrustSellTab.setOnClickListener(this);
		
		
		areaImage = (ImageView)findViewById(R.id.area_img);
		areaText = (TextView) findViewById(R.id.area_text);
		
		typeImage = (ImageView)findViewById(R.id.type_img);
		typeText = (TextView) findViewById(R.id.type_text);
		
		priceImage = (ImageView)findViewById(R.id.price_img);
		priceText = (TextView) findViewById(R.id.price_text);

		moreImage = (ImageView)findViewById(R.id.more_img);
		moreText = (TextView) findViewById(R.id.more_text);
		
		
		houseListView = (PullToRefreshListView)findViewById(R.id.find_house_list);

		houseListView.getRefreshableView().setHeaderDividersEnabled(false);
		houseListView.getRefreshableView().setFooterDividersEnabled(false);
		
		// Inflated without a parent, then added as a non-selectable list header, so the total
		// count scrolls with the list.
		View view = getLayoutInflater().inflate(R.layout.view_house_list_count, null);
		houseCountText =  (TextView)view.findViewById(R.id.but_amount);
    	
		// Added before setAdapter, which older ListView versions require for header views.
		houseListView.getRefreshableView().addHeaderView(view, null, false);
		
		adapter = new HandHouseListAdapter(context,houses,1);

		houseListView.setAdapter(adapter);

		houseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
        	@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Calls loadHouseList, not reloadHouseList, so a pull fetches the next page and
				// appends it to the current results.
				loadHouseList();
			}
		});
		houseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The adapter from the parent wraps the header, so position already accounts for
				// the count header and maps to the right house.
				HandHouseListObject item = (HandHouseListObject) parent.getAdapter().getItem(position);
				Intent intent = new Intent();
				intent.setClass(RentHouseListActivity.this, RentHouseDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", item.getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// Popups and the empty record are created first because loadConditions ends by calling
		// loadHouseList, which reads conditionRecord.
		initConditionPopups();
		loadConditions();

	}
}
