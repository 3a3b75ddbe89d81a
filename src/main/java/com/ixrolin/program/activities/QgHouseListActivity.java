/*
 * Shows a paged, pull-to-refresh list of houses that the user narrows with four popup filter tabs:
 * area, price, type and more. onCreate reads the "type" extra to pick the title and both request
 * URLs, wires up the list and popups, then calls loadConditions. loadConditions fetches the filter
 * categories, fills the tab labels and hands off to loadHouses. Each popup callback stores its
 * PopupConditionRecord in currentRecord and calls reloadHouses, which clears the list, resets the
 * page to 1 and bumps houseGeneration so answers to older requests are dropped. loadHouses sends
 * all four filter maps plus paging parameters and appends each returned page, so a pull loads the
 * next page instead of replacing the list.
 */
package com.ixrolin.program.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.QHouseListAdapter;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.PopupConditionRecord;
import com.ixrolin.program.common.PopupCallbacks;
import com.ixrolin.program.common.ConditionPopup;
import com.ixrolin.program.common.PreferentialConditionPopup;
import com.ixrolin.program.common.PriceConditionPopup;
import com.ixrolin.program.common.AreaConditionPopup;
import com.ixrolin.program.model.ConditionObject;
import com.ixrolin.program.model.QgHouseDataObject;
import com.ixrolin.program.model.QgHouseListObject;
import com.ixrolin.program.model.ResultObject;
import com.ixrolin.program.view.scrollview.PullToRefreshBase;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.ui.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 房源列表（带筛选条件）
 */
public class QgHouseListActivity extends BaseActivity {
    //标题
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    //返回按钮
    @BindView(R.id.image_back)
    LinearLayout image_back;
    //顶部容器
    @BindView(R.id.mTopContainer)
    LinearLayout mTopContainer;
    //区域
    @BindView(R.id.area_layout)
    RelativeLayout area_layout;
    //类型
    @BindView(R.id.type_layout)
    RelativeLayout type_layout;
    //价格
    @BindView(R.id.price_layout)
    RelativeLayout price_layout;
    //更多
    @BindView(R.id.more_layout)
    RelativeLayout more_layout;
    //区域按钮图标
    @BindView(R.id.area_img)
    ImageView area_img;
    //区域按钮文字
    @BindView(R.id.area_text)
    TextView area_text;
    //类型按钮图标
    @BindView(R.id.type_img)
    ImageView type_img;
    //类型按钮文字
    @BindView(R.id.type_text)
    TextView type_text;
    //价格按钮图标
    @BindView(R.id.price_img)
    ImageView price_img;
    //价格按钮文字
    @BindView(R.id.price_text)
    TextView price_text;
    //更多按钮图标
    @BindView(R.id.more_img)
    ImageView more_img;
    //更多按钮文字
    @BindView(R.id.more_text)
    TextView more_text;

    /**
     * Built in onCreate from an inflated header layout instead of being bound, so it is absent
     * from the view binding; it shows the server's total for the current filters.
     */
    TextView houseCountText;
    //房源列表
    @BindView(R.id.find_house_list)
    PullToRefreshListView find_house_list;
    //房源区域弹出条件框
    AreaConditionPopup areaPopup;
    //房源价格弹出条件框
    PriceConditionPopup pricePopup;
    //房源类型弹出条件框
    PreferentialConditionPopup typePopup;
    //房源更多弹出条件框
    ConditionPopup morePopup;

    //弹出框的筛选
    private PopupConditionRecord currentRecord;

    //房源类型，决定标题与请求地址
    int houseType;

    //筛选条件列表
    List<ConditionObject> conditionList = new ArrayList<>();
    //房源列表
    List<QgHouseListObject> houseList = new ArrayList<>();
    //房源列表适配器
    QHouseListAdapter adapter;

    int pageBase = 0;
    //当前页
    int currentPage = 1;
    /**
     * Bumped by every reloadHouses and captured by loadHouses, so a response whose captured value
     * differs is ignored. Example: page 2 is in flight with generation 3, the user picks a price,
     * generation becomes 4, and the page 2 result is discarded instead of being appended to the
     * new list.
     */
    int houseGeneration = 0;
    //请求条件地址
    String carouselsUrl = "";
    //请求房源列表地址
    String houseListUrl = "";

    /**
     * Restarts loading at the right stage. A visible filter bar means the conditions already
     * loaded, so only the house list restarts from page 1. Otherwise the condition request is
     * repeated, and on success it loads the houses itself.
     */
    @Override
    protected void initData() {
        if (mTopContainer.getVisibility() == View.VISIBLE) {
            reloadHouses();
        } else {
            loadConditions();
        }
    }

    /**
     * Relies on the categories arriving in the fixed order area, price, type, more. Fewer than
     * four entries makes get throw, which inside loadConditions' try ends in the parse-failure
     * toast and the error view.
     */
    public void updateConditionTexts() {
        area_text.setText(conditionList.get(0).getName());
        price_text.setText(conditionList.get(1).getName());
        type_text.setText(conditionList.get(2).getName());
        more_text.setText(conditionList.get(3).getName());
    }

    /**
     * The adapter was built over this same houseList instance, so additions and clears show only
     * after this notification.
     */
    public void refreshAdapter() {
        if (houseList != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void initPopups() {
        //初始化条件记录
        currentRecord = new PopupConditionRecord();
        //区域
        areaPopup = new AreaConditionPopup(this);
        // An empty record text means nothing is picked, so the tab falls back to the category's
        // own name instead of going blank.
        areaPopup.setListener(new PopupCallbacks.ConditionSetListener() {
            @Override
            public void onConditionSet(PopupConditionRecord record) {
                if (record.text.equals("")) {
                    area_text.setText(conditionList.get(0).getName());
                } else {
                    area_text.setText(record.text);
                }
                // The returned record replaces currentRecord whole, and loadHouses sends all four
                // of its maps, so whatever the popup returned for the other tabs is what gets
                // sent.
                currentRecord = record;
                reloadHouses();
            }
        });
        //价格
        pricePopup = new PriceConditionPopup(this);
        pricePopup.setListener(new PopupCallbacks.ConditionSetListener() {
            @Override
            public void onConditionSet(PopupConditionRecord record) {
                if (record.text.equals("")) {
                    price_text.setText(conditionList.get(1).getName());
                } else {
                    price_text.setText(record.text);
                }
                currentRecord = record;
                reloadHouses();
            }
        });
        //类型
        typePopup = new PreferentialConditionPopup(this);
        typePopup.setListener(new PopupCallbacks.ConditionSetListener() {
            @Override
            public void onConditionSet(PopupConditionRecord record) {
                if (record.text.equals("")) {
                    type_text.setText(conditionList.get(2).getName());
                } else {
                    type_text.setText(record.text);
                }
                currentRecord = record;
                reloadHouses();
            }
        });
        //更多
        morePopup = new ConditionPopup(this);
        // Unlike the other three listeners, this one leaves its tab label unchanged and only
        // stores the record and reloads.
        morePopup.setConditionSetListener(new PopupCallbacks.ConditionSetListener() {
            @Override
            public void onConditionSet(PopupConditionRecord record) {
                currentRecord = record;
                reloadHouses();
            }
        });
    }

    /**
     * The list is cleared, the generation bumped and the page reset before loadHouses captures the
     * generation and builds its parameters. A request still in flight is therefore treated as
     * stale, and the new query starts at page 1.
     */
    public void reloadHouses() {
        houseList.clear();
        houseGeneration++;
        currentPage = 1;
        find_house_list.setVisibility(View.GONE);
        showLoading();
        loadHouses();
    }

    /**
     * Hides the filter bar and list while loading; the bar becomes visible again only when status
     * is "1", which is what initData() checks.
     */
    public void loadConditions() {
        mTopContainer.setVisibility(View.GONE);
        find_house_list.setVisibility(View.GONE);
        showLoading();
        RequestParams params = new RequestParams();
        // MyApp.LocationCity is dereferenced here, so it must be set before conditions are
        // requested.
        params.put("siteId", MyApp.LocationCity.getId());
        MyApp.httpclient.get(carouselsUrl, params, new JsonResponseHandler() {

            @Override
            public void onFailure() {
                showErrorView();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equals("1")) {
                        // Clearing first stops a repeated call from stacking a second set of
                        // categories behind the first.
                        conditionList.clear();
                        JSONArray arr = response.getJSONArray("data");
                        for (int i = 0; i < arr.length(); i++) {
                            // Each array element is turned back into text and parsed into a
                            // ConditionObject. A malformed element throws and sends the whole
                            // response to the catch below.
                            ConditionObject object = MyApp.gson.fromJson(arr.opt(i).toString(), ConditionObject.class);
                            conditionList.add(object);
                        }
                        updateConditionTexts();
                        mTopContainer.setVisibility(View.VISIBLE);
                        // Houses are requested only after the conditions succeed. A condition
                        // failure therefore leaves the bar hidden, which is the state initData
                        // uses to retry the conditions.
                        loadHouses();
                    } else {
                        ToastUtil.showToast(mcontext, response.getString("msg"), ParameterConfig.TOAST_TIME);
                        showErrorView();
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                    showErrorView();
                }
            }
        });
    }

    /**
     * Requests the page held in currentPage with the filters from currentRecord, so initPopups
     * must have created that record first. All four maps share one parameter set, and
     * RequestParams.put replaces an existing key, so on a repeated key the later map wins.
     */
    public void loadHouses() {
        RequestParams params = new RequestParams();
        params.put("siteId", MyApp.LocationCity.getId());
        for (Map.Entry<String, String> entry : currentRecord.result_area.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : currentRecord.result_price.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : currentRecord.result_preferential.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : currentRecord.result_more.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        params.put("status", 1);
        params.put("page", currentPage);
        params.put("pageSize", ParameterConfig.COUNT_HOUSE_PAGE);
        // Captured per request so the callbacks can tell whether reloadHouses ran after this
        // request was sent.
        final int generation = houseGeneration;
        MyApp.httpclient.get(houseListUrl, params, new JsonResponseHandler() {

            @Override
            public void onFailure() {
                if (generation != houseGeneration) {
                    return;
                }
                // When rows are already shown, a failed next page only shows a toast and the
                // loaded rows stay; with no rows, the error view replaces the list.
                if (houseList.size() > 0) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.map_supporting_no_network), ParameterConfig.TOAST_TIME);
                } else {
                    showErrorView();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (generation != houseGeneration) {
                    return;
                }
                try {
                    Log.e("arg0", "" + response.toString());
                    ResultObject<QgHouseDataObject> resultObject = MyApp.gson.fromJson(response.toString(),
                            new TypeToken<ResultObject<QgHouseDataObject>>(){}.getType());
                    if (resultObject.getStatus() == 1) {
                        houseCountText.setText(String.format(mcontext.getResources().getString(R.string.handhouse_list_count), resultObject.getData().getTotal()));
                        // A null list is treated like an empty page: nothing is appended and the
                        // page does not advance.
                        if (resultObject.getData().getList() != null) {
                            houseList.addAll(resultObject.getData().getList());
                        }

                        // The check uses the accumulated list, not the page just received. An
                        // empty first page shows the empty hint, while an empty later page keeps
                        // the existing rows.
                        if (houseList.size() == 0) {
                            find_house_list.setVisibility(View.GONE);
                            showEmptyHint(mcontext.getResources().getString(R.string.handhouse_list_null_house_hint));
                        } else {
                            showContent();
                            find_house_list.setVisibility(View.VISIBLE);
                            // The page advances only after a non-empty page. For example, page 1
                            // returns 10 rows, so the next pull asks for page 2; if page 2 is
                            // empty, currentPage stays 2 and another pull asks for it again.
                            if ((resultObject.getData().getList() != null) && (resultObject.getData().getList().size() > 0)) {
                                currentPage++;
                            } else {
                                ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.newhouse_list_null_hint), ParameterConfig.TOAST_TIME);
                            }
                        }
                        refreshAdapter();
                    } else {
                        // A non-1 status shows the server's msg text and switches to the error
                        // view even when rows were already loaded.
                        ToastUtil.showToast(mcontext, response.getString("msg"), ParameterConfig.TOAST_TIME);
                        showErrorView();
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                    showErrorView();
                }
            }

            @Override
            public void onFinish() {
                // Not guarded by the generation check, so the list leaves its refreshing state
                // even for a stale response.
                find_house_list.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_house_list);
        ButterKnife.bind(this);
        // Any non-zero type selects the second title and URL pair; houseType is also given to the
        // adapter and forwarded to the detail screen.
        houseType = getIntent().getIntExtra("type", 0);
        if (houseType == 0) {
            toolbar_title.setText(mcontext.getResources().getString(R.string.q_g_house_list_title));
            carouselsUrl = HttpConfig.HOST_API_FILTER_PARAMS_Q_HAND_HOUSE;
            houseListUrl = HttpConfig.HOST_API_Q_HAND_HOUSE_LIST;
        } else {
            toolbar_title.setText(mcontext.getResources().getString(R.string.q_z_house_list_title));
            carouselsUrl = HttpConfig.HOST_API_FILTER_PARAMS_Q_Z_HOUSE;
            houseListUrl = HttpConfig.HOST_API_Q_HAND_Z_LIST;
        }
        // This count view is inflated here and is not bound through the layout; it heads the list.
        houseCountText = (TextView)getLayoutInflater().inflate(R.layout.view_house_list_count,null).findViewById(R.id.but_amount);
        // The header's parent is added as a non-selectable header at list position 0, so data rows
        // start one position later.
        find_house_list.getRefreshableView().addHeaderView((View) houseCountText.getParent(), null, false);
        find_house_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the clicked list's adapter and not from houseList, so
                // the header's position offset is already taken into account.
                QgHouseListObject object = (QgHouseListObject) parent.getAdapter().getItem(position);
                Intent intent = new Intent(mcontext, QgHouseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", houseType);
                bundle.putInt("id", object.getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        find_house_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Calls loadHouses directly, not reloadHouses, so a pull appends the next page to
                // the current results.
                loadHouses();
            }
        });
        adapter = new QHouseListAdapter(mcontext, houseList,houseType);
        find_house_list.setAdapter(adapter);//设置适配器

        // initPopups must run before loadConditions because it creates currentRecord, which
        // loadHouses reads once the conditions arrive.
        initPopups();//初始化弹出框
        loadConditions();//加载数据
    }

    @OnClick({R.id.image_back, R.id.area_layout, R.id.type_layout, R.id.price_layout, R.id.more_layout})
    public void onMainTabClick(View v) {
        // A second tap on a tab closes its popup. Otherwise the other three popups are closed
        // first, so only one is open at a time. A popup opens only when its category has a
        // non-empty option list; it is then given currentRecord and its tab text is recoloured as
        // selected.
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.area_layout:
                if (areaPopup.isShowing()) {
                    areaPopup.dismiss();
                } else {
                    if (pricePopup.isShowing() || typePopup.isShowing() || morePopup.isShowing()) {
                        pricePopup.dismiss();
                        typePopup.dismiss();
                        morePopup.dismissPopup();
                    }
                    // Index 0 is the area category, matching the order in updateConditionTexts.
                    if (conditionList != null && conditionList.size() > 0 && conditionList.get(0).getList() != null && conditionList.get(0).getList().size() > 0) {
                        areaPopup.setRecord(currentRecord);
                        areaPopup.setParentCondition(conditionList.get(0), 2);
                        areaPopup.show(v);
                        area_text.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
                    }
                }
                break;
            case R.id.type_layout:
                if (typePopup.isShowing()) {
                    typePopup.dismiss();
                } else {
                    if (areaPopup.isShowing() || pricePopup.isShowing() || morePopup.isShowing()) {
                        areaPopup.dismiss();
                        pricePopup.dismiss();
                        morePopup.dismissPopup();
                    }
                    // The type tab reads index 2 and the price tab reads index 1, the same order
                    // updateConditionTexts uses for their labels.
                    if (conditionList != null && conditionList.size() > 0 && conditionList.get(2).getList() != null && conditionList.get(2).getList().size() > 0) {
                        typePopup.setRecord(currentRecord);
                        typePopup.setConditions(conditionList.get(2).getList(), conditionList.get(2).getKey1());
                        typePopup.show(v);
                        type_text.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
                    }
                }
                break;
            case R.id.price_layout:
                if (pricePopup.isShowing()) {
                    pricePopup.dismiss();
                } else {
                    if (areaPopup.isShowing() || typePopup.isShowing() || morePopup.isShowing()) {
                        areaPopup.dismiss();
                        typePopup.dismiss();
                        morePopup.dismissPopup();
                    }
                    if (conditionList != null && conditionList.size() > 0 && conditionList.get(1).getList() != null && conditionList.get(1).getList().size() > 0) {
                        pricePopup.setRecord(currentRecord);
                        pricePopup.setConditions(conditionList.get(1).getList(), conditionList.get(1).getKey1());
                        pricePopup.show(v);
                        price_text.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
                    }
                }
                break;
            case R.id.more_layout:
                if (morePopup.isShowing()) {
                    // The more popup is closed and opened through dismissPopup and showPopup
                    // instead of dismiss and show.
                    morePopup.dismissPopup();
                } else {
                    if (areaPopup.isShowing() || pricePopup.isShowing() || typePopup.isShowing()) {
                        areaPopup.dismiss();
                        pricePopup.dismiss();
                        typePopup.dismiss();
                    }
                    if (conditionList != null && conditionList.size() > 0 && conditionList.get(3).getList() != null && conditionList.get(3).getList().size() > 0) {
                        morePopup.setCondition(currentRecord);
                        morePopup.setConditionList(conditionList.get(3).getList());
                        morePopup.showPopup(v);
                        more_text.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
                    }
                }
                break;
        }
    }
}
