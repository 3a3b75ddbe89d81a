/*
 * Shows the second-hand house list for the current city, filtered by four condition popups, an
 * optional search key and pull-to-refresh paging. onCreate wires the views, builds the popups and
 * calls loadConditions, which fetches the filter groups, labels the four tabs, reveals the filter
 * bar and then calls loadHouses. Each popup listener stores the returned PopupConditionRecord and
 * calls resetHouses, which clears the list, starts again at page 1 and bumps houseGeneration.
 * loadHouses sends every filter in that record and drops any reply whose captured generation is
 * out of date. initData, called through BaseActivity, reloads either the houses or everything,
 * depending on whether the filter bar is showing.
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

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onClick handles the back button, the four filter tabs and the three bottom tabs; the search bar,
 * map button, list rows and pull-to-refresh have their own listeners in onCreate.
 */
public class HandHouseListActivity extends BaseActivity implements View.OnClickListener{

    TextView searchEdit;
    LinearLayout searchLayout;
    /**
     * Stays empty unless the "search_key" extra is present in onCreate; loadHouses sends it as
     * searchKey only when it is not empty.
     */
    String searchKey = "";

    Context context;
    LinearLayout backLayout;
    RelativeLayout mapButtonLayout;
    LinearLayout topContainer;
    RelativeLayout areaLayout,typeLayout,priceLayout,moreLayout;
    ImageView areaImage;
    TextView areaText;
    ImageView typeImage;
    TextView typeText;
    ImageView priceImage;
    TextView priceText;
    ImageView moreImage;
    TextView moreText;
    MyTabView nearBeeTab,entrustFindTab,entrustSellTab;
    AreaConditionPopup areaPopup;
    PriceConditionPopup pricePopup;
    PreferentialConditionPopup preferentialPopup;
    ConditionPopup morePopup;
    TextView countText;
    PullToRefreshListView houseListView;

    /**
     * Filled from the server's "data" array by loadConditions; by index, 0 is the area group, 1
     * price, 2 the type/preferential group and 3 "more", matching setConditionTexts and the tab
     * cases in onClick.
     */
    List<ConditionObject> conditions = new ArrayList<>();

    /**
     * The adapter is built on this same list in onCreate, so clearing or appending here and then
     * calling notifyDataSetChanged redraws the rows; resetHouses empties it and loadHouses appends
     * each page.
     */
    List<HandHouseListObject> houses = new ArrayList<>();
    HandHouseListAdapter adapter;

    @Override
    protected void initData() {
        // topContainer becomes VISIBLE only after conditions were parsed and the labels set, so a
        // visible bar means only the houses need reloading.
        if (topContainer.getVisibility() == View.VISIBLE) {
            resetHouses();
        } else {
            loadConditions();
        }
    }

    /**
     * Needs at least four condition groups; with fewer, get() throws, and inside loadConditions
     * that is caught and reported as a parse failure.
     */
    public void setConditionTexts() {
        areaText.setText(conditions.get(0).getName());
        priceText.setText(conditions.get(1).getName());
        typeText.setText(conditions.get(2).getName());
        moreText.setText(conditions.get(3).getName());
    }

    ConfirmPopup confirmPopup;

    /**
     * A single record is shared by all four popups: each receives it before showing and hands back
     * a record through its listener, which replaces this field; loadHouses reads its area, price,
     * preferential and more maps.
     */
    private PopupConditionRecord conditionRecord;

    public void initPopups() {
        // Created before loadConditions can reach loadHouses, which iterates the record's four
        // result maps.
        conditionRecord = new PopupConditionRecord();
        areaPopup = new AreaConditionPopup(this);
        areaPopup.setListener(new PopupCallbacks.ConditionSetListener() {
            @Override
            public void onConditionSet(PopupConditionRecord record) {
                // An empty text restores the group's own name as the label, e.g. the area tab
                // shows conditions.get(0).getName() again.
                if (record.text.equals("")) {
                    areaText.setText(conditions.get(0).getName());
                } else {
                    areaText.setText(record.text);
                }
                conditionRecord = record;
                resetHouses();
            }
        });
        pricePopup = new PriceConditionPopup(this);
        pricePopup.setListener(new PopupCallbacks.ConditionSetListener() {
            @Override
            public void onConditionSet(PopupConditionRecord record) {
                if (record.text.equals("")) {
                    priceText.setText(conditions.get(1).getName());
                } else {
                    priceText.setText(record.text);
                }
                conditionRecord = record;
                resetHouses();
            }
        });
        preferentialPopup = new PreferentialConditionPopup(this);
        preferentialPopup.setListener(new PopupCallbacks.ConditionSetListener() {
            @Override
            public void onConditionSet(PopupConditionRecord record) {
                if (record.text.equals("")) {
                    typeText.setText(conditions.get(2).getName());
                } else {
                    typeText.setText(record.text);
                }
                conditionRecord = record;
                resetHouses();
            }
        });
        // The "more" popup only replaces the record and reloads; moreText keeps its label.
        morePopup = new ConditionPopup(this);
        morePopup.setConditionSetListener(new PopupCallbacks.ConditionSetListener() {
            @Override
            public void onConditionSet(PopupConditionRecord record) {
                conditionRecord = record;
                resetHouses();
            }
        });
    }

    int mode =0;
    /**
     * page is the next page to request: 1 after a reset, then one higher after each page that
     * returned rows.
     */
    int page=1;
    /**
     * Bumped by each resetHouses; each loadHouses captures the value so replies belonging to an
     * earlier filter set are ignored.
     */
    int houseGeneration = 0;
    public void loadConditions() {
        // Hiding the bar also means that if this load fails, the next initData call runs
        // loadConditions again instead of resetHouses.
        topContainer.setVisibility(View.GONE);
        houseListView.setVisibility(View.GONE);
        showLoading();
        RequestParams rp = new RequestParams();
        // Filter groups are requested per city through siteId.
        rp.put("siteId", MyApp.LocationCity.getId());
        MyApp.httpclient.get(HttpConfig.HOST_API_FILTER_PARAMS_HAND_HOUSE,rp, new JsonResponseHandler() {
            @Override
            public void onRequestFailed() {
                showErrorView();
            }

            @Override
            public void onJsonResponse(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Status "1" means success; any other status shows the server's msg and the
                    // error view.
                    if (response.getString("status").equals("1")) {
                        conditions.clear();
                        JSONArray conditionArray = response.getJSONArray("data");
                        for (int ji=0;ji<conditionArray.length();ji++){
                            // Each element is turned back into JSON text and parsed by Gson into a
                            // ConditionObject.
                            ConditionObject condition = MyApp.gson.fromJson(conditionArray.opt(ji).toString(),ConditionObject.class);
                            conditions.add(condition);
                        }
                        // Shown before loadHouses, so initData can tell that conditions are
                        // already in place.
                        setConditionTexts();
                        topContainer.setVisibility(View.VISIBLE);
                        // House loading is chained after a successful condition load, so the first
                        // list request starts only once the tabs are labelled.
                        loadHouses();
                    } else {
                        ToastUtil.showToast(context,response.getString("msg"),ParameterConfig.TOAST_TIME);
                        showErrorView();
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(context,context.getResources().getString(R.string.string_data_analyze_fail),ParameterConfig.TOAST_TIME);
                    showErrorView();
                }
            }
        });
    }

    /**
     * Discards loaded pages and starts over. Example: after two pulls page is 3 and the generation
     * is 2; choosing a price sets page to 1 and the generation to 3, so a late reply for the old
     * page 3 (generation 2) is dropped.
     */
    public void resetHouses() {
        houses.clear();
        houseGeneration++;
        page = 1;
        houseListView.setVisibility(View.GONE);
        showLoading();
        loadHouses();
    }

    public void loadHouses() {
        RequestParams rp = new RequestParams();
        rp.put("siteId", MyApp.LocationCity.getId());
        // The search key is sent only when the activity was started with one.
        if (!searchKey.equals("")) {
            rp.put("searchKey", searchKey);
        }
        // Copies the key/value pairs chosen in all four popups straight into the query.
        for (Map.Entry<String, String> entry : conditionRecord.result_area.entrySet()) {
            rp.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : conditionRecord.result_price.entrySet()) {
            rp.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : conditionRecord.result_preferential.entrySet()) {
            rp.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : conditionRecord.result_more.entrySet()) {
            rp.put(entry.getKey(), entry.getValue());
        }
        // Fixed status 1, the current page and a constant page size go with every request.
        rp.put("status", 1);
        rp.put("page", page);
        rp.put("pageSize",ParameterConfig.COUNT_HOUSE_PAGE);
        // Captured for the callbacks below; resetHouses may change the field before the reply
        // arrives.
        final int generation = houseGeneration;
        MyApp.httpclient.get(HttpConfig.HOST_API_HAND_HOUSE_LIST, rp, new JsonResponseHandler() {
            @Override
            public void onRequestFailed() {
                // A stale reply neither toasts nor replaces the current view.
                if (generation != houseGeneration) {
                    return;
                }
                // If rows are already shown, a failed further page only toasts and leaves the list
                // in place; with no rows the error view replaces it.
                if (houses.size()>0) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.map_supporting_no_network), ParameterConfig.TOAST_TIME);
                } else {
                    showErrorView();
                }
            }

            @Override
            public void onFinish() {
                houseListView.onRefreshComplete();
            }

            @Override
            public void onJsonResponse(int statusCode, Header[] headers, JSONObject response) {
                if (generation != houseGeneration) {
                    return;
                }
                try {
                    if (response.getString("status").equals("1")) {
                        // data.total is formatted into the count header that onCreate added above
                        // the list.
                        countText.setText(String.format(context.getResources().getString(R.string.handhouse_list_count), response.getJSONObject("data").getString("total")));
                        JSONArray houseArray = response.getJSONObject("data").getJSONArray("list");
                        for (int ji=0;ji<houseArray.length();ji++){
                            HandHouseListObject house = MyApp.gson.fromJson(houseArray.opt(ji).toString(),HandHouseListObject.class);
                            houses.add(house);
                        }
                        // houses holds all pages loaded so far, so the empty hint appears only
                        // when nothing at all was found.
                        if (houses.size()==0) {
                            houseListView.setVisibility(View.GONE);
                            showEmptyHint(context.getResources().getString(R.string.handhouse_list_null_house_hint));
                        } else {
                            showContent();
                            houseListView.setVisibility(View.VISIBLE);
                            // page advances only when this page brought rows. Example: pages 1 and
                            // 2 filled the list and page is 3; an empty page 3 shows the no-more
                            // toast, page stays 3, and the next pull asks for page 3 again.
                            if (houseArray.length() > 0) {
                                page = page + 1;
                            } else {
                                ToastUtil.showToast(context,context.getResources().getString(R.string.newhouse_list_null_hint),ParameterConfig.TOAST_TIME);
                            }
                        }
                        // Runs for the empty result too, so the rows cleared by resetHouses are
                        // redrawn.
                        refreshAdapter();
                    } else {
                        ToastUtil.showToast(context,response.getString("msg"),ParameterConfig.TOAST_TIME);
                        showErrorView();
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(context,context.getResources().getString(R.string.string_data_analyze_fail),ParameterConfig.TOAST_TIME);
                    showErrorView();
                }
            }
        });
    }

    public void refreshAdapter() {
        if (houses != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes all four filter popups when any of them is open, and leaves the screen only
        // when none is open.
        if (areaPopup.isShowing() || pricePopup.isShowing() ||preferentialPopup.isShowing()|| morePopup.isShowing()) {
            areaPopup.dismiss();
            pricePopup.dismiss();
            preferentialPopup.dismiss();
            morePopup.dismissPopup();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                this.finish();
                break;
            case R.id.area_layout:
                // A tab toggles its own popup; opening one first closes the other three, so at
                // most one is shown.
                if (areaPopup.isShowing()) {
                    areaPopup.dismiss();
                } else {
                    if (pricePopup.isShowing() || preferentialPopup.isShowing() || morePopup.isShowing()) {
                        pricePopup.dismiss();
                        preferentialPopup.dismiss();
                        morePopup.dismissPopup();
                    }
                    // Nothing opens until conditions are loaded and this group has options to
                    // offer.
                    if (conditions!=null && conditions.size() > 0) {
                        if (conditions.get(0).getList() != null && conditions.get(0).getList().size() > 0) {
                            // The popup gets the shared record so it can show the current choice;
                            // its listener returns the new record.
                            areaPopup.setRecord(conditionRecord);
                            areaPopup.setParentCondition(conditions.get(0),2);
                            areaPopup.show(view);
                            // The tab label switches to the selected colour when its popup opens.
                            areaText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
                        }
                    }
                }
                break;
            case R.id.price_layout:
                if (pricePopup.isShowing()) {
                    pricePopup.dismiss();
                } else {
                    if (areaPopup.isShowing() || preferentialPopup.isShowing() || morePopup.isShowing()) {
                        areaPopup.dismiss();
                        preferentialPopup.dismiss();
                        morePopup.dismissPopup();
                    }
                    if (conditions!=null && conditions.size() > 0) {
                        if (conditions.get(1).getList() != null && conditions.get(1).getList().size() > 0) {
                            pricePopup.setRecord(conditionRecord);
                            // The price popup takes the group's option list together with the
                            // group's getKey1 value.
                            pricePopup.setConditions(conditions.get(1).getList(),conditions.get(1).getKey1());
                            pricePopup.show(view);
                            priceText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
                        }
                    }
                }
                break;
            case R.id.type_layout:
                if (preferentialPopup.isShowing()) {
                    preferentialPopup.dismiss();
                } else {
                    if (areaPopup.isShowing() || pricePopup.isShowing() || morePopup.isShowing()) {
                        areaPopup.dismiss();
                        pricePopup.dismiss();
                        morePopup.dismissPopup();
                    }
                    if (conditions!=null && conditions.size() > 0) {
                        if (conditions.get(2).getList() != null && conditions.get(2).getList().size() > 0) {
                            preferentialPopup.setRecord(conditionRecord);
                            preferentialPopup.setConditions(conditions.get(2).getList(), conditions.get(2).getKey1());
                            preferentialPopup.show(view);
                            typeText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
                        }
                    }
                }
                break;
            case R.id.more_layout:
                if (morePopup.isShowing()) {
                    morePopup.dismissPopup();
                } else {
                    if (areaPopup.isShowing() || pricePopup.isShowing() || preferentialPopup.isShowing()) {
                        areaPopup.dismiss();
                        pricePopup.dismiss();
                        preferentialPopup.dismiss();
                    }
                    if (conditions!=null && conditions.size() > 0) {
                        if (conditions.get(3).getList() != null && conditions.get(3).getList().size() > 0) {
                            // The "more" popup uses setCondition, setConditionList, showPopup and
                            // dismissPopup instead of the names the other three popups use.
                            morePopup.setCondition(conditionRecord);
                            morePopup.setConditionList(conditions.get(3).getList());
                            morePopup.showPopup(view);
                            moreText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
                        }
                    }
                }
                break;
            case R.id.but_near_bee:
            {
                Intent intent = new Intent();
                // Opens QgHouseListActivity with type 0 in the bundle.
                intent.setClass(this,QgHouseListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type",0);
                intent.putExtras(bundle);
                this.startActivity(intent);
            }
            break;
            case R.id.but_entrust_find:// 求购
            {
                // Without a login this opens LoginActivity; logged in, EntrustActivity opens with
                // type 2 and buy_sell 2.
                if (LocalStorage.isLoggedIn(context)) {
                    Intent intent = new Intent();
                    intent.setClass(this,EntrustActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type",2);
                    bundle.putInt("buy_sell",2);
                    intent.putExtras(bundle);
                    this.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    this.startActivity(intent);
                }
            }
            break;
            case R.id.but_entrust_sell:// 委托售卖
            {
                if (LocalStorage.isLoggedIn(context)) {
                    // getIsRealauth chooses the branch: 1 only shows the real_name_auth_ing_hint
                    // toast, 2 opens EntrustActivity with buy_sell 1, and any other value offers a
                    // confirm popup whose action opens RealNameAuthActivity.
                    final UserObject uo = LocalStorage.getAccount(context);
                    if (uo.getIsRealauth()==1) {
                        ToastUtil.showToast(context, context.getString(R.string.real_name_auth_ing_hint), ParameterConfig.TOAST_TIME);
                    } else if (uo.getIsRealauth()==2) {
                        Intent intent = new Intent();
                        intent.setClass(this, EntrustActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 2);
                        bundle.putInt("buy_sell", 1);
                        intent.putExtras(bundle);
                        this.startActivity(intent);
                    } else {
                        // The listener is set again each time the popup is about to show, so it
                        // replaces the one from an earlier tap.
                        confirmPopup.setConfirmListener(new PopupCallbacks.ActionListener() {
                            @Override
                            public void onAction() {
                                Intent intent = new Intent();
                                intent.setClass(context, RealNameAuthActivity.class);
                                startActivity(intent);
                            }
                        });
                        confirmPopup.showConfirmHintPopup(context.getResources().getString(R.string.real_name_auth_no_hint), entrustSellTab);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    this.startActivity(intent);
                }
            }
            break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handhouse_list);
        // context is assigned first because ConfirmPopup, the hints and every listener below use
        // it.
        context = this;
        confirmPopup = new ConfirmPopup(context);
        searchLayout = (LinearLayout) findViewById(R.id.layout_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchActivity.class);
                Bundle bundle = new Bundle();
                // SearchActivity is started with type 2.
                bundle.putInt("type", 2);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        searchEdit = (TextView) findViewById(R.id.search_edit);
        // A passed search key becomes both the hint text and the filter sent by loadHouses.
        if (getIntent().getStringExtra("search_key")!=null) {
            searchKey = getIntent().getStringExtra("search_key");
            searchEdit.setHint(searchKey);
        } else {
            searchEdit.setHint(context.getString(R.string.search_edit_hint_hand));
        }
        backLayout = (LinearLayout) findViewById(R.id.image_back);
        backLayout.setOnClickListener(this);
        mapButtonLayout = (RelativeLayout) findViewById(R.id.toolbar_layout_but);
        mapButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context,MapHandHouseActivity.class);
                startActivity(intent);
            }
        });
        topContainer = (LinearLayout) findViewById(R.id.mTopContainer);
        areaLayout = (RelativeLayout) findViewById(R.id.area_layout);
        areaLayout.setOnClickListener(this);
        priceLayout = (RelativeLayout) findViewById(R.id.price_layout);
        priceLayout.setOnClickListener(this);
        typeLayout = (RelativeLayout) findViewById(R.id.type_layout);
        typeLayout.setOnClickListener(this);
        moreLayout = (RelativeLayout) findViewById(R.id.more_layout);
        moreLayout.setOnClickListener(this);
        nearBeeTab = (MyTabView) findViewById(R.id.but_near_bee);
        nearBeeTab.setText(context.getResources().getString(R.string.q_g_house_list_title));
        nearBeeTab.setOnClickListener(this);
        entrustFindTab = (MyTabView) findViewById(R.id.but_entrust_find);
        entrustFindTab.setOnClickListener(this);
        entrustSellTab = (MyTabView) findViewById(R.id.but_entrust_sell);
        entrustSellTab.setOnClickListener(this);
        areaImage = (ImageView) findViewById(R.id.area_img);
        areaText = (TextView) findViewById(R.id.area_text);
        typeImage = (ImageView) findViewById(R.id.type_img);
        typeText = (TextView) findViewById(R.id.type_text);
        priceImage = (ImageView) findViewById(R.id.price_img);
        priceText = (TextView) findViewById(R.id.price_text);
        moreImage = (ImageView) findViewById(R.id.more_img);
        moreText = (TextView) findViewById(R.id.more_text);

        houseListView = (PullToRefreshListView) findViewById(R.id.find_house_list);
        houseListView.getRefreshableView().setHeaderDividersEnabled(false);
        houseListView.getRefreshableView().setFooterDividersEnabled(false);
        View vv = getLayoutInflater().inflate(R.layout.view_house_list_count, null);
        countText = (TextView) vv.findViewById(R.id.but_amount);
        // The count header is added before setAdapter and is not selectable; ListView then wraps
        // the adapter, so item positions include this header.
        houseListView.getRefreshableView().addHeaderView(vv, null, false);
        // The adapter receives houses itself, so later changes to that list show up after
        // notifyDataSetChanged.
        adapter = new HandHouseListAdapter(context,houses);
        houseListView.setAdapter(adapter);
        houseListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh asks for the next page without clearing, so rows are appended to
                // the ones already shown.
                loadHouses();
            }
        });
        houseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent.getAdapter() is the header-aware wrapper, so getItem maps the position
                // past the count header to the right house.
                HandHouseListObject item = (HandHouseListObject) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.setClass(HandHouseListActivity.this,HandHouseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id",item.getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // The popups and their shared record must exist before loadConditions, whose success path
        // calls loadHouses.
        initPopups();
        loadConditions();
    }
}
