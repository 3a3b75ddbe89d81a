/*
 * Lets the user pick new-house listings from a filterable, paged list and hand the picks back to
 * the calling screen. onCreate reads the selection mode and any earlier picks from the intent,
 * wires the views and popups, then calls loadConditions. loadConditions fetches the filter options
 * and, on success, calls loadHouseList. The four filter popups share one PopupConditionRecord:
 * each popup's listener replaces it and calls searchHouses, which resets paging and reloads. The
 * refer button returns the selected houses and their ids with result code 1.
 */
package com.ixrolin.program.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.NewHouseSelectListAdapter;
import com.ixrolin.program.common.AreaConditionPopup;
import com.ixrolin.program.common.ConditionPopup;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.PopupCallbacks;
import com.ixrolin.program.common.PopupConditionRecord;
import com.ixrolin.program.common.PreferentialConditionPopup;
import com.ixrolin.program.common.PriceConditionPopup;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.ConditionObject;
import com.ixrolin.program.model.HouseListObject;
import com.ixrolin.program.model.NewHouseConditionObject;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.scrollview.PullToRefreshBase;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewHouseSelectActivity extends BaseActivity implements
		View.OnClickListener {
	// 搜索相关
	EditText searchEdit;
	Button searchButton;

	LinearLayout backButton;
	LinearLayout conditionContainer;
	RelativeLayout dataLayout;
	RelativeLayout areaLayout;
	RelativeLayout typeLayout;
	RelativeLayout priceLayout;
	RelativeLayout moreLayout;

	ImageView areaImage;
	TextView areaText;

	ImageView typeImage;
	TextView typeText;

	ImageView priceImage;
	TextView priceText;

	ImageView moreImage;
	TextView moreText;

	AreaConditionPopup areaPopup;
	PriceConditionPopup pricePopup;
	PreferentialConditionPopup typePopup;
	ConditionPopup morePopup;
	/**
	 * Filter groups parsed from the filter-params response; onClick reads index 0 for area, 1 for
	 * price, 2 for the preferential type and 3 for more. It stays null until the first successful
	 * load.
	 */
	List<ConditionObject> conditionList;

	PullToRefreshListView refreshListView;
	NewHouseSelectListAdapter houseListAdapter;

	/**
	 * Current filter state; loadHouseList turns its four result maps into request parameters, and
	 * each popup listener replaces it with the record the popup returns.
	 */
	private PopupConditionRecord conditionRecord;

	Button referButton;

	/**
	 * 0 means single selection, where a tap replaces the current pick; any other value allows up
	 * to three picks that toggle on tap.
	 */
	int selectType = 0;

	/**
	 * Also passed to the adapter's constructor, so it is changed in place and followed by
	 * notifyDataSetChanged rather than being replaced.
	 */
	List<Integer> selectedIds = new ArrayList<Integer>();
	/**
	 * Kept parallel to selectedIds: an entry is added or removed in both lists on each tap, so the
	 * result bundle carries matching ids and objects.
	 */
	List<HouseListObject> selectedHouses = new ArrayList<HouseListObject>();

	// 数据加载相关
	List<HouseListObject> houseList = new ArrayList<HouseListObject>();
	int startIndex = 0;
	/**
	 * Next page number to request; searchHouses resets it to 1, and loadHouseList raises it only
	 * after a page that returned items.
	 */
	int page = 1;

	// 房源搜索条件
	NewHouseConditionObject searchCondition = new NewHouseConditionObject();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newhouse_select);

		// The intent supplies the mode, and earlier picks arrive as the serialized lists that the
		// refer button sends back, so a reopened screen starts with those picks.
		selectType = getIntent().getIntExtra("select_type", 0);
		selectedHouses = (List<HouseListObject>) getIntent()
				.getSerializableExtra("select_houseobject");
		selectedIds = (List<Integer>) getIntent().getSerializableExtra(
				"select_id");

		searchEdit = (EditText) findViewById(R.id.edit_search);
		Drawable drawable = getResources().getDrawable(
				R.drawable.home_search_icon);
		// The search icon gets explicit 30 by 30 pixel bounds, because setCompoundDrawables draws
		// a drawable using the bounds already set on it.
		drawable.setBounds(0, 0, 30, 30);
		searchEdit.setCompoundDrawables(drawable, null, null, null);
		searchButton = (Button) findViewById(R.id.but_search);
		searchButton.setOnClickListener(this);
		conditionContainer = (LinearLayout) findViewById(R.id.mTopContainer);
		dataLayout = (RelativeLayout) findViewById(R.id.layout_data);
		backButton = (LinearLayout) findViewById(R.id.image_back);
		backButton.setOnClickListener(this);

		initConditionViews();
		initPopupWindows();

		refreshListView = (PullToRefreshListView) findViewById(R.id.find_house_list);
		refreshListView.getRefreshableView()
				.setHeaderDividersEnabled(false);
		refreshListView.getRefreshableView()
				.setFooterDividersEnabled(false);
		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Pulling calls loadHouseList without clearing houseList, so it appends
						// the next page to the list rather than restarting it.
						loadHouseList();
					}
				});
		houseListAdapter = new NewHouseSelectListAdapter(this, houseList,selectedIds);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HouseListObject ho = (HouseListObject) parent.getAdapter()
						.getItem(position);
				// In single mode both lists are emptied before adding, so at most one house is
				// ever selected.
				if (selectType == 0) {
					selectedIds.clear();
					selectedIds.add(ho.getId());
					selectedHouses.clear();
					selectedHouses.add(ho);
					houseListAdapter.notifyDataSetChanged();
				} else {
					// 判断是否已选
					if (selectedIds.contains(ho.getId())) {
						// 删除操作
						selectedIds.remove(ho.getId());
						// The matching house object is found by comparing ids, because the tapped
						// item may be a different instance from the one passed in through the
						// intent.
						for(int i=0;i<selectedHouses.size();i++){
							if(selectedHouses.get(i).getId().equals(ho.getId())){
								selectedHouses.remove(i);
								break;
							}
						}
						houseListAdapter.notifyDataSetChanged();
					} else {
						// 添加操作
						if (selectedIds.size() < 3) {
							selectedIds.add(ho.getId());
							selectedHouses.add(ho);
							houseListAdapter.notifyDataSetChanged();
						} else {
							ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.newhouse_select_more_hint), ParameterConfig.TOAST_TIME);
						}
					}
				}
			}
		});
		refreshListView.setAdapter(houseListAdapter);

		referButton=(Button) findViewById(R.id.but_refer);
		referButton.setOnClickListener(this);
		
		loadConditions();
	}

	@Override
	protected void initData() {
		// 刷新时判断
		if (conditionContainer.getVisibility() == View.VISIBLE) {
			// 当条件出现时，只刷新数据
			searchHouses();
		} else {
			// 当条件还不能显示时，刷新整个界面
			loadConditions();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes any open filter popup, and only finishes the screen when none is open.
		if (areaPopup.isShowing() || pricePopup.isShowing()
				|| typePopup.isShowing() || morePopup.isShowing()) {
			areaPopup.dismiss();
			pricePopup.dismiss();
			typePopup.dismiss();
			morePopup.dismissPopup();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.but_search:
			searchHouses();
			break;
		case R.id.area_layout:
			// Each filter tab toggles its own popup and closes the other three first, so only one
			// popup is open at a time. It opens only when its condition group has items, and the
			// tab text is then shown in the selected colour.
			if (areaPopup.isShowing()) {
				areaPopup.dismiss();
			} else {
				if (pricePopup.isShowing() || typePopup.isShowing()
						|| morePopup.isShowing()) {
					pricePopup.dismiss();
					typePopup.dismiss();
					morePopup.dismissPopup();
				}
				if(conditionList != null&&conditionList.size()>0 && conditionList.get(0).getList() != null && conditionList.get(0).getList().size()>0){
					// The popup is given the shared record before it is shown, so it can show the
					// filters already chosen.
					areaPopup.setRecord(conditionRecord);
					areaPopup.setItems(conditionList.get(0).getList(), 1);
					areaPopup.show(v);
					areaText.setTextColor(getResources().getColor(
							R.color.new_house_condition_selected_color));
				}
			}
			break;
		case R.id.price_layout:
			if (pricePopup.isShowing()) {
				pricePopup.dismiss();
			} else {
				if (areaPopup.isShowing() || typePopup.isShowing()
						|| morePopup.isShowing()) {
					areaPopup.dismiss();
					typePopup.dismiss();
					morePopup.dismissPopup();
				}
				if (conditionList != null&&conditionList.size()>0 && conditionList.get(1).getList() != null && conditionList.get(1).getList().size()>0) {
					pricePopup.setRecord(conditionRecord);
					pricePopup.setConditions(conditionList.get(1).getList(),
							conditionList.get(1).getKey1());
					pricePopup.show(v);
					priceText.setTextColor(getResources().getColor(
							R.color.new_house_condition_selected_color));
				}
			}
			break;
		case R.id.type_layout:
			if (typePopup.isShowing()) {
				typePopup.dismiss();
			} else {
				if (areaPopup.isShowing() || pricePopup.isShowing()
						|| morePopup.isShowing()) {
					areaPopup.dismiss();
					pricePopup.dismiss();
					morePopup.dismissPopup();
				}
				if (conditionList != null&&conditionList.size()>0 && conditionList.get(2).getList() != null && conditionList.get(2).getList().size()>0) {
					typePopup.setRecord(conditionRecord);
					typePopup.setConditions(conditionList.get(2).getList(),
							conditionList.get(2).getKey1());
					typePopup.show(v);
					typeText.setTextColor(getResources().getColor(
							R.color.new_house_condition_selected_color));
				}
			}
			break;
		case R.id.more_layout:
			if (morePopup.isShowing()) {
				morePopup.dismissPopup();
			} else {
				if (areaPopup.isShowing() || pricePopup.isShowing()
						|| typePopup.isShowing()) {
					areaPopup.dismiss();
					pricePopup.dismiss();
					typePopup.dismiss();
				}
				if (conditionList != null&&conditionList.size()>0 && conditionList.get(3).getList() != null && conditionList.get(3).getList().size()>0) {
					morePopup.setCondition(conditionRecord);
					morePopup.setConditionList(conditionList.get(3).getList());
					morePopup.showPopup(v);
					moreText.setTextColor(getResources().getColor(
							R.color.new_house_condition_selected_color));
				}
			}
			break;
		case R.id.but_refer:
			Intent intent=new Intent();
			Bundle bundle=new Bundle();
			// Both lists are cast to Serializable to fit the bundle; result code 1 is what the
			// caller receives alongside them.
			bundle.putSerializable("select_houseobject", (Serializable)selectedHouses);
			bundle.putSerializable("select_id", (Serializable)selectedIds);
			intent.putExtras(bundle);
			setResult(1,intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 结束刷新（上拉加载，下拉刷新，在返回数据后调用）
	 */
	private void finishRefresh() {
		// Ends the pull-to-refresh indicator; loadHouseList's onFinish calls this after every
		// request, success or failure.
		refreshListView.onRefreshComplete();
	}

	// listview的刷新
	public void refreshList() {
		if (houseList != null) {
			houseListAdapter.notifyDataSetChanged();
		}
	}

	// 条件筛选部分的UI初始化
	public void initConditionViews() {
		areaLayout = (RelativeLayout) findViewById(R.id.area_layout);
		areaLayout.setOnClickListener(this);
		typeLayout = (RelativeLayout) findViewById(R.id.type_layout);
		typeLayout.setOnClickListener(this);
		priceLayout = (RelativeLayout) findViewById(R.id.price_layout);
		priceLayout.setOnClickListener(this);
		moreLayout = (RelativeLayout) findViewById(R.id.more_layout);
		moreLayout.setOnClickListener(this);

		areaImage = (ImageView) findViewById(R.id.area_img);
		areaText = (TextView) findViewById(R.id.area_text);

		typeImage = (ImageView) findViewById(R.id.type_img);
		typeText = (TextView) findViewById(R.id.type_text);

		priceImage = (ImageView) findViewById(R.id.price_img);
		priceText = (TextView) findViewById(R.id.price_text);

		moreImage = (ImageView) findViewById(R.id.more_img);
		moreText = (TextView) findViewById(R.id.more_text);
	}

	// 初始化各个Popup
	public void initPopupWindows() {
		// A new empty record is created here, so the first loadHouseList sends no filter
		// parameters.
		conditionRecord = new PopupConditionRecord();
		areaPopup = new AreaConditionPopup(this);
		areaPopup.setListener(new PopupCallbacks.ConditionSetListener() {
			@Override
			public void onConditionSet(PopupConditionRecord record) {
				// An empty text means no area is chosen, so the tab falls back to its default
				// label.
				if (record.text.equals("")) {
					areaText.setText(getResources().getString(
							R.string.find_area));
				} else {
					areaText.setText(record.text);
				}
				// The whole shared record is replaced with the returned one before searching, so
				// the new search reads filters from this record.
				conditionRecord = record;
				searchHouses();
			}
		});
		pricePopup = new PriceConditionPopup(this);
		pricePopup.setListener(new PopupCallbacks.ConditionSetListener() {
			@Override
			public void onConditionSet(PopupConditionRecord record) {
				if (record.text.equals("")) {
					priceText.setText(getResources().getString(
							R.string.find_price));
				} else {
					priceText.setText(record.text);
				}
				conditionRecord = record;
				searchHouses();
			}
		});
		typePopup = new PreferentialConditionPopup(this);
		typePopup.setListener(new PopupCallbacks.ConditionSetListener() {
			@Override
			public void onConditionSet(PopupConditionRecord record) {
				if (record.text.equals("")) {
					typeText.setText(getResources().getString(
							R.string.find_preferential));
				} else {
					typeText.setText(record.text);
				}
				conditionRecord = record;
				searchHouses();
			}
		});

		morePopup = new ConditionPopup(this);
		morePopup
				.setConditionSetListener(new PopupCallbacks.ConditionSetListener() {
					// Unlike the other three popups, this one sets no tab label and only stores
					// the record and searches again.
					@Override
					public void onConditionSet(PopupConditionRecord record) {
						conditionRecord = record;
						searchHouses();
					}
				});
	}

	// 房源搜索
	public void searchHouses() {
		// The list is cleared in place, not reassigned, so the object passed to the adapter's
		// constructor stays the one being filled.
		houseList.clear();
		page = 1;
		dataLayout.setVisibility(View.GONE);
		showLoading();
		loadHouseList();
	}

	// 加载各个条件列表
	public void loadConditions() {
		// Hiding the condition bar first means a failed request leaves initData on the full reload
		// path.
		conditionContainer.setVisibility(View.GONE);
		dataLayout.setVisibility(View.GONE);
		showLoading();

		// 城市ID： siteId
		RequestParams params = new RequestParams();
		// The filter options depend on the current city's id, read from MyApp.LocationCity.
		params.put("siteId", MyApp.LocationCity.getId());
		// 发送请求
		MyApp.httpclient.get(HttpConfig.HOST_API_FILTER_PARAMS, params,
				new JsonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject result) {
						try {
							// A status of "1" marks success; any other status shows the server's
							// msg text.
							if (result.getString("status").equals("1")) {
								// 获取筛选条件
								conditionList = new ArrayList<ConditionObject>();
								JSONArray jsonList = result
										.getJSONArray("data");
								for (int i = 0; i < jsonList.length(); i++) {
									ConditionObject obj = MyApp.gson
											.fromJson(jsonList.opt(i)
													.toString(),
													ConditionObject.class);
									conditionList.add(obj);
								}
								conditionContainer.setVisibility(View.VISIBLE);
								// Houses are requested only once the filters have loaded, and
								// since conditionRecord starts empty, this first request has no
								// filters.
								loadHouseList();
							} else {
								ToastUtil.showToast(mcontext,
										result.getString("msg"), ParameterConfig.TOAST_TIME);
								// The condition bar is hidden on failure so that initData() reloads
								// the conditions rather than only the houses.
								conditionContainer.setVisibility(View.GONE);showErrorView();
							}
						} catch (Exception ex) {
							ToastUtil.showToast(
									mcontext,
									mcontext.getResources().getString(
											R.string.string_data_analyze_fail),
									ParameterConfig.TOAST_TIME);
							conditionContainer.setVisibility(View.GONE);showErrorView();
						}
					}

					@Override
					public void onFailure() {showErrorView();}
				});
	}

	// 根据条件加载房源
	public void loadHouseList() {
		// 城市ID： siteId
		RequestParams params = new RequestParams();
		params.put("siteId", MyApp.LocationCity.getId());
		// 关键字
		String searchKey = searchEdit.getText().toString().trim();
		// The keyword is trimmed and left out entirely when nothing remains, so whitespace-only
		// input searches without a keyword.
		if (!searchKey.equals("")) {
			params.put("searchKey", searchKey);
		}

		// 区域条件
		for (Map.Entry<String, String> entry : conditionRecord.result_area
				.entrySet()) {
			// Entries from the four maps are added in order: area, price, preferential, more. A
			// key that appears in more than one map is put again by the later map.
			params.put(entry.getKey(), entry.getValue());
		}
		// 价格条件
		for (Map.Entry<String, String> entry : conditionRecord.result_price
				.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		// 优惠条件
		for (Map.Entry<String, String> entry : conditionRecord.result_preferential
				.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		// 更多
		for (Map.Entry<String, String> entry : conditionRecord.result_more
				.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		// 分页
		params.put("page", page);
		// Page size comes from ParameterConfig.COUNT_HOUSE_PAGE; together with page it selects
		// which slice the server returns.
		params.put("pageSize", ParameterConfig.COUNT_HOUSE_PAGE);

		Log.e("params", params.toString());
		// 发送请求
		MyApp.httpclient.get(HttpConfig.HOST_API_NEW_HOUSE_LIST, params,
				new JsonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject result) {
						try {
							if (result.getString("status").equals("1")) {
								JSONObject data = result
										.getJSONObject("data");
								// 加载列表数据
								JSONArray jsonList = data.getJSONArray("list");
								for (int i = 0; i < jsonList.length(); i++) {
									HouseListObject obj = MyApp.gson.fromJson(
											jsonList.opt(i).toString(),
											HouseListObject.class);
									// Items are appended, not replacing what is already there, so
									// earlier pages remain when a pull loads more.
									houseList.add(obj);
								}
								// 显示页面，更新数据
								if (houseList.size() == 0) {// 没有可显示的数据
									dataLayout.setVisibility(View.GONE);
									showEmptyView();
								} else {
									showContent();
									dataLayout.setVisibility(View.VISIBLE);
									// Example: page 1 returns 10 items, so page becomes 2. If the
									// next pull on page 2 returns 0 items, page stays 2 and the
									// no-more hint is shown.
									if (jsonList.length() > 0) {
										page++;
									} else {
										ToastUtil
												.showToast(
														mcontext,
														mcontext.getResources()
																.getString(
																		R.string.newhouse_list_null_hint),
														ParameterConfig.TOAST_TIME);
									}
								}
								refreshList();
							} else {
								ToastUtil.showToast(mcontext,
										result.getString("msg"), ParameterConfig.TOAST_TIME);
								// A non-success status hides the list and shows the error view,
								// even if earlier pages had loaded.
								dataLayout.setVisibility(View.GONE);showErrorView();
							}
						} catch (Exception ex) {
							ToastUtil.showToast(
									mcontext,
									mcontext.getResources().getString(
											R.string.string_data_analyze_fail),
									ParameterConfig.TOAST_TIME);
							dataLayout.setVisibility(View.GONE);showErrorView();
							Log.e("ee", ex.toString());
						}
					}

					@Override
					public void onFailure() {
						// A network failure with houses already shown keeps them and only shows a
						// toast; the error view appears only when there is nothing to show.
						if (houseList.size() > 0) {
							ToastUtil.showToast(mcontext,
									mcontext.getResources().getString(
											R.string.map_supporting_no_network),
									ParameterConfig.TOAST_TIME);
						} else {
							showErrorView();
						}
					}
					@Override
					public void onFinish() {finishRefresh();}
				});
	}

}
