/*
 * Shows the paged list of new-house projects for the current city, filtered by a search key and
 * four condition popups. onCreate binds the views and calls loadConditions, which fetches the
 * filter groups and, on success, shows the filter bar and requests the first page through
 * loadHouseList. Choosing a filter in any popup replaces currentCondition and calls refreshList,
 * which clears the items, restarts at page 1 and advances listGeneration so that replies to
 * earlier requests are ignored. Pull-to-refresh calls loadHouseList directly, appending the next
 * page.
 */
package com.ixrolin.program;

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

import com.ixrolin.program.activities.MapNewHouseActivity;
import com.ixrolin.program.activities.NewHouseDetailActivity;
import com.ixrolin.program.activities.SearchActivity;
import com.ixrolin.program.adapter.NewHouseListAdapter;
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
import com.ixrolin.program.model.NewHouseListObject;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.scrollview.PullToRefreshBase;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewHouseListActivity extends BaseActivity implements View.OnClickListener{
    private Context appContext;
    TextView searchEdit;
    LinearLayout topContainer;
    LinearLayout backLayout;
    RelativeLayout mapLayout;
    RelativeLayout areaLayout,typeLayout,priceLayout,moreLayout;
    AreaConditionPopup areaPopup;
    PriceConditionPopup pricePopup;
    PreferentialConditionPopup typePopup;
    ConditionPopup morePopup;
    ImageView areaImg,typeImg,priceImg,moreImg;
    TextView areaText,typeText,priceText,moreText;
    PullToRefreshListView houseList;
    /**
     * Filter groups in server order; onClick reads index 0 for area, 1 for price, 2 for
     * preferential and 3 for the more popup. Null until loadConditions succeeds, which keeps the
     * popups from opening.
     */
    List<ConditionObject> conditions;
    /**
     * Empty means no keyword; otherwise it is sent as searchKey with every list request.
     */
    String searchKey="";
    TextView houseCountText;
    NewHouseListObject newHouseList;
    List<HouseListObject> houseItems=new ArrayList<HouseListObject>();
    NewHouseListAdapter houseAdapter;
    int retryCount=0;
    /**
     * Next page to request, starting at 1; advanced only after a non-empty page arrives and reset
     * by refreshList.
     */
    int page=1;
    /**
     * Stamp for the current list. loadHouseList captures it per request, and its callbacks return
     * early when it has changed; e.g. a page-2 request sent at generation 3 whose reply lands
     * after a filter change moved it to 4 is dropped instead of being appended to the new list.
     */
    private int listGeneration=0;
    /**
     * Handed to a popup before it opens and replaced wholesale by the record the popup returns;
     * loadHouseList sends all four of its result maps.
     */
    private PopupConditionRecord currentCondition;
    @Override
    protected void initData() {
        // The filter bar becomes visible only after the conditions have parsed, so a visible bar
        // means only the list needs reloading; otherwise the whole sequence starts again from the
        // conditions.
        if(topContainer.getVisibility()==View.VISIBLE){
            refreshList();
        }else{
            loadConditions();
        }
    }
    NewHouseConditionObject conditionObject=new NewHouseConditionObject();

    /**
     * Stops the pull-to-refresh indicator; called when every list request finishes.
     */
    private void completeRefresh() {
        houseList.onRefreshComplete();
    }

    LinearLayout searchLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_house_list);

        appContext=getBaseContext();

        searchLayout=(LinearLayout)findViewById(R.id.layout_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(appContext,SearchActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("type",1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        searchEdit=(TextView)findViewById(R.id.search_edit);
        // A keyword passed in by the caller becomes the list's search filter and is shown in the
        // search box.
        if(getIntent().getStringExtra("search_key")!=null){
            searchKey=getIntent().getStringExtra("search_key");
            searchEdit.setText(searchKey);
        }

        // Must run before loadConditions, because it creates currentCondition, which loadHouseList
        // reads.
        initPopups();

        backLayout=(LinearLayout)findViewById(R.id.image_back);
        backLayout.setOnClickListener(this);

        mapLayout=(RelativeLayout)findViewById(R.id.toolbar_layout_but);
        mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(appContext, MapNewHouseActivity.class);
                startActivity(intent);
            }
        });

        topContainer=(LinearLayout)findViewById(R.id.mTopContainer);
        areaLayout=(RelativeLayout)findViewById(R.id.area_layout);
        areaLayout.setOnClickListener(this);
        typeLayout=(RelativeLayout)findViewById(R.id.type_layout);
        typeLayout.setOnClickListener(this);
        priceLayout=(RelativeLayout)findViewById(R.id.price_layout);
        priceLayout.setOnClickListener(this);
        moreLayout=(RelativeLayout)findViewById(R.id.more_layout);
        moreLayout.setOnClickListener(this);

        areaImg=(ImageView)findViewById(R.id.area_img);
        areaText=(TextView)findViewById(R.id.area_text);

        typeImg=(ImageView)findViewById(R.id.type_img);
        typeText=(TextView)findViewById(R.id.type_text);

        priceImg=(ImageView)findViewById(R.id.price_img);
        priceText=(TextView)findViewById(R.id.price_text);

        moreImg=(ImageView)findViewById(R.id.more_img);
        moreText=(TextView)findViewById(R.id.more_text);

        houseList=(PullToRefreshListView)findViewById(R.id.find_house_list);

        View headerview = getLayoutInflater().inflate(R.layout.view_house_list_count, null);
        houseCountText=(TextView)headerview.findViewById(R.id.but_amount);
        // The header carries the total count; passing false keeps it from being clickable as a
        // list item.
        houseList.getRefreshableView().addHeaderView(headerview, null, false);
        // Mode 1 is TRANSCRIPT_MODE_NORMAL: the list scrolls to show new rows only when it is
        // already at the bottom.
        houseList.getRefreshableView().setTranscriptMode(1);
        // Requests the next page and appends it; it does not reset the list.
        houseList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新
                loadHouseList();
            }
        });
        houseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HouseListObject rentHouseItemObject =(HouseListObject)parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.setClass(NewHouseListActivity.this, NewHouseDetailActivity.class);
                Bundle item=new Bundle();
                item.putInt("lpid",rentHouseItemObject.getId());
                intent.putExtras(item);
                startActivity(intent);
            }
        });

        houseAdapter=new NewHouseListAdapter(this,houseItems);
        houseList.setAdapter(houseAdapter);

        // Starts the conditions-then-list sequence once all views and popups exist.
        loadConditions();
    }

    public void initPopups(){
        currentCondition=new PopupConditionRecord();
        areaPopup=new AreaConditionPopup(this);
        areaPopup.setListener(new PopupCallbacks.ConditionSetListener() {
            @Override
            public void onConditionSet(PopupConditionRecord record) {
                // An empty text means the selection was cleared, so the tab goes back to its
                // default label.
                if(record.text.equals("")){
                    areaText.setText(getResources().getString(R.string.find_area));
                }else{
                    areaText.setText(record.text);
                }
                currentCondition=record;
                refreshList();
            }
        });

        pricePopup=new PriceConditionPopup(this);
        pricePopup.setListener(new PopupCallbacks.ConditionSetListener() {
            @Override
            public void onConditionSet(PopupConditionRecord record) {
                if(record.text.equals("")){
                    priceText.setText(getResources().getString(R.string.find_price));
                }else{
                    priceText.setText(record.text);
                }
                currentCondition=record;
                refreshList();
            }
        });

        typePopup=new PreferentialConditionPopup(this);
        typePopup.setListener(new PopupCallbacks.ConditionSetListener() {
            @Override
            public void onConditionSet(PopupConditionRecord record) {
                if(record.text.equals("")){
                    typeText.setText(getResources().getString(R.string.find_preferential));
                }else{
                    typeText.setText(record.text);
                }
                currentCondition=record;
                refreshList();
            }
        });

        // The more popup's selection does not change a tab label; only the record and the list are
        // refreshed.
        morePopup=new ConditionPopup(this);
        morePopup.setConditionSetListener(new PopupCallbacks.ConditionSetListener() {
            @Override
            public void onConditionSet(PopupConditionRecord record) {
                currentCondition=record;
                refreshList();
            }
        });
    }

    /**
     * Resets paging for a new filter set. Bumping listGeneration makes any reply still in flight
     * for the old filters be ignored, and the list stays hidden behind the loading view until the
     * new first page arrives.
     */
    public void refreshList(){
        houseItems.clear();
        page=1;
        listGeneration++;
        houseList.setVisibility(View.GONE);
        showLoading();
        loadHouseList();
    }

    /**
     * Hides the filter bar and list while fetching the filter groups for MyApp.LocationCity, which
     * must be set. Status "1" with a data array yields the conditions and chains into the first
     * list page; any other status or a parse failure shows the error view with the bar hidden, so
     * initData retries from here.
     */
    public void loadConditions(){
        topContainer.setVisibility(View.GONE);
        houseList.setVisibility(View.GONE);
        showLoading();
        RequestParams requestParams=new RequestParams();
        requestParams.put("siteId",MyApp.LocationCity.getId());
        MyApp.httpclient.get(HttpConfig.HOST_API_FILTER_PARAMS, requestParams, new JsonResponseHandler() {
            @Override
            public void onNetworkError() {
                showErrorView();
            }

            @Override
            public void onResponse(int statusCode, Header[] headers, JSONObject result) {

                try {
                    if (result.getString("status").equals("1")) {
                        conditions=new ArrayList<ConditionObject>();
                        JSONArray jsonArray=result.getJSONArray("data");
                        for(int i=0;i<jsonArray.length();i++){
                            // Each array element is turned back into JSON text and parsed with the
                            // shared Gson into a ConditionObject.
                            ConditionObject conditionObject= MyApp.gson.fromJson(jsonArray.opt(i).toString(),ConditionObject.class);
                            conditions.add(conditionObject);
                        }
                        topContainer.setVisibility(View.VISIBLE);
                        loadHouseList();
                    } else {
                        ToastUtil.showToast(appContext, result.getString("msg"),ParameterConfig.TOAST_TIME);
                        topContainer.setVisibility(View.GONE);
                        showErrorView();
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(appContext,appContext.getResources().getString(R.string.string_data_analyze_fail),ParameterConfig.TOAST_TIME);
                    topContainer.setVisibility(View.GONE);
                    showErrorView();
                }


            }
        });
    }

    /**
     * Builds one page request from the search key, the city, the four result maps of
     * currentCondition in area, price, preferential, more order, and page and pageSize; a key in a
     * later map replaces the same key from an earlier one.
     */
    public void loadHouseList(){
        RequestParams requestParams=new RequestParams();
        if(!searchKey.equals("")){
            requestParams.put("searchKey", searchKey);
        }
        requestParams.put("siteId",MyApp.LocationCity.getId());
        for(Map.Entry<String, String> entry:currentCondition.result_area.entrySet()){
            requestParams.put(entry.getKey(),entry.getValue());
        }
        for(Map.Entry<String, String> entry:currentCondition.result_price.entrySet()){
            requestParams.put(entry.getKey(),entry.getValue());
        }
        for(Map.Entry<String, String> entry:currentCondition.result_preferential.entrySet()){
            requestParams.put(entry.getKey(),entry.getValue());
        }
        for(Map.Entry<String, String> entry:currentCondition.result_more.entrySet()){
            requestParams.put(entry.getKey(),entry.getValue());
        }
        requestParams.put("page",page);
        requestParams.put("pageSize",ParameterConfig.COUNT_HOUSE_PAGE);
        // Captured so the callbacks can tell whether refreshList has started a newer list since
        // this request was sent.
        final int generation=listGeneration;
        MyApp.httpclient.get(HttpConfig.HOST_API_NEW_HOUSE_LIST, requestParams, new JsonResponseHandler() {
            @Override
            public void onNetworkError() {
                if(generation!=listGeneration){ return; }
                // With rows already on screen a failure only shows a toast and keeps them; with
                // none, the error view replaces the list.
                if (houseItems.size()>0){
                    ToastUtil.showToast(appContext, appContext.getResources().getString(R.string.map_supporting_no_network),ParameterConfig.TOAST_TIME);
                }else{
                    showErrorView();
                }
            }

            @Override
            public void onResponse(int statusCode, Header[] headers, JSONObject result) {
                try {
                    if(generation!=listGeneration){ return; }
                    if (result.getString("status").equals("1")) {
                        newHouseList=MyApp.gson.fromJson(result.getString("data"),NewHouseListObject.class);
                        // The total count header is updated from every successful reply, even one
                        // with no rows.
                        houseCountText.setText(String.format(appContext.getResources().getString(R.string.newhouse_list_count),""+newHouseList.getTotal()));
                        if(newHouseList.getList()!=null&&newHouseList.getList().size()>0){
                            showContent();
                            if (houseList.getVisibility() == View.GONE){
                                houseList.setVisibility(View.VISIBLE);
                            }
                            houseItems.addAll(newHouseList.getList());
                            houseAdapter.notifyDataSetChanged();
                            // Advanced only here, so after page 1 arrives the next pull asks for
                            // page 2; an empty or failed page leaves it unchanged and the same
                            // page is asked for again.
                            page++;
                        }else{
                            // An empty page after earlier rows means the end was reached and only
                            // a hint is shown; an empty first page shows the empty-state view
                            // instead.
                            if(houseItems.size()>0){
                                ToastUtil.showToast(appContext,appContext.getResources().getString(R.string.newhouse_list_null_hint),ParameterConfig.TOAST_TIME);
                            }else{
                                houseList.setVisibility(View.GONE);
                                showEmptyHint(appContext.getResources().getString(R.string.newhouse_list_null_house_hint));
                            }
                        }
                    } else {
                        ToastUtil.showToast(appContext, result.getString("msg"),ParameterConfig.TOAST_TIME);
                        houseList.setVisibility(View.GONE);
                        showErrorView();
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(appContext,appContext.getResources().getString(R.string.string_data_analyze_fail),ParameterConfig.TOAST_TIME);
                    houseList.setVisibility(View.GONE);
                    showErrorView();
                }
            }

            @Override
            public void onFinish() {
                // No generation check here, so the refresh indicator stops whichever request
                // finishes, including a discarded one.
                completeRefresh();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes any open filter popup; only with none showing does it leave the
        // screen.
        if(areaPopup.isShowing()||pricePopup.isShowing()||typePopup.isShowing()||morePopup.isShowing()){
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
        // Each filter tab toggles its popup: a tap while it is open closes it; otherwise the other
        // popups are closed, and this one opens only if its condition group exists and has
        // entries, seeded with currentCondition.
        switch (v.getId()){
            case R.id.image_back:
                finish();
                break;
            case R.id.area_layout:
                if(areaPopup.isShowing()){
                    areaPopup.dismiss();
                    return;
                }
                if(pricePopup.isShowing()||typePopup.isShowing()||morePopup.isShowing()){
                    pricePopup.dismiss();
                    typePopup.dismiss();
                    morePopup.dismissPopup();
                }
                if(conditions!=null&&conditions.size()>0&&conditions.get(0).getList()!=null&&conditions.get(0).getList().size()>0){
                    areaPopup.setRecord(currentCondition);
                    areaPopup.setItems(conditions.get(0).getList(),1);
                    areaPopup.show(v);
                    areaText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
                }
                break;
            case R.id.price_layout:
                if(pricePopup.isShowing()){
                    pricePopup.dismiss();
                    return;
                }
                if(areaPopup.isShowing()||typePopup.isShowing()||morePopup.isShowing()){
                    areaPopup.dismiss();
                    typePopup.dismiss();
                    morePopup.dismissPopup();
                }
                if(conditions!=null&&conditions.size()>0&&conditions.get(1).getList()!=null&&conditions.get(1).getList().size()>0) {
                    pricePopup.setRecord(currentCondition);
                    // The price and preferential popups also receive the group's key1 along with
                    // its entries.
                    pricePopup.setConditions(conditions.get(1).getList(),conditions.get(1).getKey1());
                    pricePopup.show(v);
                    priceText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
                }
                break;
            case R.id.type_layout:
                if(typePopup.isShowing()){
                    typePopup.dismiss();
                    return;
                }
                if(areaPopup.isShowing()||pricePopup.isShowing()||morePopup.isShowing()){
                    areaPopup.dismiss();
                    pricePopup.dismiss();
                    morePopup.dismissPopup();
                }
                if(conditions!=null&&conditions.size()>0&&conditions.get(2).getList()!=null&&conditions.get(2).getList().size()>0) {
                    typePopup.setRecord(currentCondition);
                    typePopup.setConditions(conditions.get(2).getList(),conditions.get(2).getKey1());
                    typePopup.show(v);
                    typeText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
                }
                break;
            case R.id.more_layout:
                if(morePopup.isShowing()){
                    morePopup.dismissPopup();
                    return;
                }
                if(areaPopup.isShowing()||pricePopup.isShowing()||typePopup.isShowing()){
                    areaPopup.dismiss();
                    pricePopup.dismiss();
                    typePopup.dismiss();
                }
                if(conditions!=null&&conditions.size()>0&&conditions.get(3).getList()!=null&&conditions.get(3).getList().size()>0) {
                    morePopup.setCondition(currentCondition);
                    morePopup.setConditionList(conditions.get(3).getList());
                    morePopup.showPopup(v);
                    moreText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
                }
                break;
        }
    }
}
