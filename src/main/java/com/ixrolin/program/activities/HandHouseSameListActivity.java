/*
 * Shows a paged list of houses from one of four list endpoints, chosen by the "list_type" intent
 * extra, which also sets the title and the adapter mode (0 for the HAND_ types, 1 for the RENT_
 * types). onCreate wires the views and picks the endpoint, then loadData requests page pageIndex
 * using the RequestParams passed in the "params" extra. Each successful page is appended to the
 * houses list that backs the adapter, and pageIndex advances only when the page returned rows.
 * Pull-to-refresh calls loadData again, so it fetches the next page rather than reloading the
 * first. Tapping a row opens the rent or hand-house detail screen with the item's id.
 */
package com.ixrolin.program.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.HandHouseListAdapter;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.HandHouseListObject;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.scrollview.PullToRefreshBase;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HandHouseSameListActivity extends BaseActivity
{

	String apiUrl = "";

	// top title
	TextView titleView;
	LinearLayout backView;

	// house list view
	PullToRefreshListView houseListView;
	/**
	 * Backed by houses, so appending to that list and calling notifyDataSetChanged is how new rows
	 * appear.
	 */
	HandHouseListAdapter adapter;
	RequestParams requestParams;
	List<HandHouseListObject> houses = new ArrayList<HandHouseListObject>();

	int offset = 0;

	int pageIndex = 1;

	String listType;

	Context context;

	/**
	 * Hides the list, shows the loading state and requests the current page, the same three steps
	 * onCreate ends with.
	 */
	@Override
	protected void initData()
	{
		houseListView.setVisibility(View.GONE);
		showLoading();
		loadData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_houselist_common);
		context = this;

		// get parameter
		Intent intent = getIntent();
		// listType is dereferenced with equals and startsWith below, so the caller must supply
		// this extra.
		listType = intent.getStringExtra("list_type");
		// loadData writes page and pageSize into this same object on every call, overwriting the
		// previous values.
		requestParams = (RequestParams) intent.getSerializableExtra("params");

		// initial view
		titleView = (TextView) this.findViewById(R.id.toolbar_title);
		backView = (LinearLayout) this.findViewById(R.id.image_back);
		backView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});

		houseListView = (PullToRefreshListView) this.findViewById(R.id.house_list);
		houseListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
			{
				HandHouseListObject item = (HandHouseListObject) adapter.getAdapter().getItem(position);
				Intent intent = new Intent();
				// Any list_type starting with "RENT" opens the rent detail screen; every other
				// type opens the hand-house detail screen.
				intent.setClass(HandHouseSameListActivity.this, listType.startsWith("RENT") ? RentHouseDetailActivity.class : HandHouseDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", item.getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Same- and like-lists share one title string each across the hand-house and rent kinds;
		// only the endpoint and the adapter's third argument differ.
		if (listType.equals("HAND_HOUSE_SAME_LIST_TYPE")) {
			apiUrl = HttpConfig.HOST_API_HAND_HOUSE_SAME_LIST;
			titleView.setText(context.getResources().getString(R.string.handhouse_same_list_title));
			adapter = new HandHouseListAdapter(context, houses, 0);
		} else if (listType.equals("HAND_HOUSE_LIKE_LIST_TYPE")) {
			apiUrl = HttpConfig.HOST_API_HAND_HOUSE_LIKE_LIST;
			titleView.setText(context.getResources().getString(R.string.handhouse_like_list_title));
			adapter = new HandHouseListAdapter(context, houses, 0);
		} else if (listType.equals("RENT_HOUSE_SAME_LIST_TYPE")) {
			apiUrl = HttpConfig.HOST_API_RENT_HOUSE_SAME_LIST;
			titleView.setText(context.getResources().getString(R.string.handhouse_same_list_title));
			adapter = new HandHouseListAdapter(context, houses, 1);
		} else if (listType.equals("RENT_HOUSE_LIKE_LIST_TYPE")) {
			apiUrl = HttpConfig.HOST_API_RENT_HOUSE_LIKE_LIST;
			titleView.setText(context.getResources().getString(R.string.handhouse_like_list_title));
			adapter = new HandHouseListAdapter(context, houses, 1);
		}

		houseListView.setAdapter(adapter);
		// Refresh requests pageIndex, which after a non-empty page already points at the next
		// page, so pulled results are appended below existing rows.
		houseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				loadData();
			}
		});
		houseListView.setVisibility(View.GONE);
		showLoading();
		loadData();
	}

	public void loadData()
	{
		// Example: the first call requests page 1; if it returns rows, pageIndex becomes 2 and the
		// next call asks for page 2.
		requestParams.put("page", pageIndex);
		requestParams.put("pageSize", ParameterConfig.COUNT_HOUSE_PAGE);
		MyApp.httpclient.get(apiUrl, requestParams, new JsonResponseHandler()
		{

			@Override
			public void onNetworkError()
			{
				// With rows already shown, a network failure only toasts and keeps the list; with
				// nothing loaded it switches to the error view.
				if (houses.size() > 0) {
					ToastUtil.showToast(context, context.getResources().getString(R.string.map_supporting_no_network),
							ParameterConfig.TOAST_TIME);
				} else {
					HandHouseSameListActivity.this.showErrorView();
				}
			}

			@Override
			public void onFinish()
			{
				// Ends the pull-to-refresh animation whether the request succeeded or failed.
				houseListView.onRefreshComplete();
			}

			@Override
			public void onJsonSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				try {
					// Status "1" marks success; any other status shows the error view and toasts
					// the server's "msg" text.
					if (response.getString("status").equals("1")) {
						// data
						JSONArray array = new JSONArray();
						// A list that is JSON null or the string "null" is skipped, leaving array
						// empty so pageIndex does not advance.
						if (!response.getJSONObject("data").isNull("list")
								&& !response.getJSONObject("data").getString("list")
										.equals("null")) {
							array = response.getJSONObject("data").getJSONArray("list");
							for (int i = 0; i < array.length(); i++) {
								// Each entry is turned back into JSON text and parsed with Gson
								// into a HandHouseListObject.
								houses.add(MyApp.gson.fromJson(array.get(i).toString(), HandHouseListObject.class));
							}
						}

						// Emptiness is judged on the accumulated list, so an empty later page
						// keeps earlier rows and only shows the no-more-data hint.
						if (houses.size() == 0) {
							houseListView.setVisibility(View.GONE);
							HandHouseSameListActivity.this.showEmptyView();
						} else {
							HandHouseSameListActivity.this.showContent();
							houseListView.setVisibility(View.VISIBLE);
							// Only a non-empty page advances pageIndex and refreshes the adapter;
							// example: page 2 returning 10 rows sets pageIndex to 3.
							if (array != null && array.length() > 0) {
								pageIndex = pageIndex + 1;
								adapter.notifyDataSetChanged();
							} else {
								ToastUtil.showToast(context,
										context.getResources().getString(R.string.newhouse_list_null_hint),
										ParameterConfig.TOAST_TIME);
							}
						}
					} else {
						HandHouseSameListActivity.this.showErrorView();
						houseListView.setVisibility(View.GONE);
						ToastUtil.showToast(context, response.getString("msg"),
								ParameterConfig.TOAST_TIME);
					}
				} catch (Exception e) {
					// Any exception while reading the response, such as a missing "status" or
					// "data" key, shows the error view and a parse-failure toast.
					HandHouseSameListActivity.this.showErrorView();
					houseListView.setVisibility(View.GONE);
					ToastUtil.showToast(context, context.getResources().getString(R.string.string_data_analyze_fail),
							ParameterConfig.TOAST_TIME);
				}
			}
		});
	}
	
}
