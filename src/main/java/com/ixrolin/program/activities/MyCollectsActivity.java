/*
 * Shows the signed-in user's saved houses as a paged pull-to-refresh list. Tapping a row opens the
 * detail screen for that house, and a long press deletes the saved entry after the user confirms.
 * loadList fetches one page at the current page number and appends it to collects, the list the
 * adapter is built on. It advances page only when the server returned rows. A successful
 * deleteCollectById resets page to 1, empties collects and calls loadList again, so deleting and
 * paging share the page counter and the list.
 */
package com.ixrolin.program.activities;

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
import com.ixrolin.program.adapter.MyCollectsAdapter;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.PopupCallbacks;
import com.ixrolin.program.common.popupwindow.ConfirmPopup;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.MyCollectsListObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.scrollview.PullToRefreshBase;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCollectsActivity extends BaseActivity{
    TextView titleText;
    LinearLayout backButton;
    PullToRefreshListView listView;
    MyCollectsAdapter adapter;

    ConfirmPopup popupWindow;
    /**
     * Row last tapped or long-pressed. The delete confirmation reads this field at the moment the
     * user confirms, not a copy taken at the long press.
     */
    MyCollectsListObject selectedItem;
    /**
     * Holds every page loaded so far and is handed to the adapter in onCreate. loadList appends to
     * it, and deleteCollectById clears it.
     */
    List<MyCollectsListObject> collects = new ArrayList<MyCollectsListObject>();
    /**
     * Number of the next page to request. It starts at 1 and rises by one only after a page that
     * returned rows.
     */
    int page = 1;

    /**
     * Asks the server to remove one saved entry for the stored account, sending the collect id as
     * ids. On status "1" it rebuilds the list from page 1. On any other status it shows the
     * server's msg and leaves the list unchanged.
     */
    public void deleteCollectById(final int collectId){
        RequestParams params = new RequestParams();
        params.put("userId", LocalStorage.getAccount(mcontext).getUserid());
        params.put("ids", collectId);
        MyApp.httpclient.get(HttpConfig.HOST_API_MY_COLLECTS_DELETE_BY_CID, params, new JsonResponseHandler(){
            @Override
            public void onJsonSuccess(int statusCode, Header[] headers, JSONObject object){
                try{
                    if(object.getString("status").equals("1")){
                        ToastUtil.showToast(mcontext, object.getString("msg"), ParameterConfig.TOAST_TIME);
                        // Reload from the first page after a successful delete
                        page = 1;
                        // Clears the list and notifies the adapter before the reload, so no stale
                        // rows show while page 1 is fetched. loadList then appends into the empty
                        // list.
                        collects.clear();
                        adapter.notifyDataSetChanged();
                        loadList();
                    }else{
                        ToastUtil.showToast(mcontext, object.getString("msg"), ParameterConfig.TOAST_TIME);
                    }
                }catch(Exception e){
                    // Reached when the reply has no status or msg key, because getString throws
                    // for a missing key.
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject object){
                ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
            }

            @Override
            public void onStart(){
                // The loading hint stays up for the whole request, and onFinish closes it whether
                // the delete succeeded or failed.
                mloadinghintwindow.showLoadingMessage(listView, mcontext.getResources().getString(R.string.string_refer_delete));
            }

            @Override
            public void onFinish(){
                mloadinghintwindow.dismiss();
            }
        });
    }

    @Override
    protected void initData(){
        // Hides the list behind the loading view until the reply chooses between the content,
        // empty and error views.
        listView.setVisibility(View.GONE);
        showLoading();
        loadList();
    }

    /**
     * Requests the current page and, on status "1", appends its rows to collects. It then picks
     * the content, empty or error view from the accumulated size rather than from this page alone.
     */
    public void loadList(){
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", ParameterConfig.COUNT_HOUSE_PAGE);
        MyApp.httpclient.get(HttpConfig.HOST_API_MY_COLLECTS, params, new JsonResponseHandler(){
            @Override
            public void onJsonSuccess(int statusCode, Header[] headers, JSONObject object){
                try{
                    if(object.getString("status").equals("1") && !object.isNull("data")){
                        JSONArray data = object.getJSONArray("data");
                        for(int i = 0; i < data.length(); i++){
                            // Each array element is turned back into text and mapped by Gson onto
                            // one MyCollectsListObject.
                            MyCollectsListObject template = MyApp.gson.fromJson(data.opt(i).toString(), MyCollectsListObject.class);
                            collects.add(template);
                        }
                        // collects also holds earlier pages, so it is empty here only when nothing
                        // has ever loaded.
                        if(collects.size() == 0){
                            listView.setVisibility(View.GONE);
                            showEmptyView();
                        } else{
                            showContent();
                            listView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                            // Only a page with rows moves the counter. If page 2 returns rows,
                            // page becomes 3. If page 3 then returns none, page stays 3 and the
                            // no-more-data toast shows, so the next pull asks for page 3 again.
                            if(data.length() > 0){
                                page++;
                            }else{
                                ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.newhouse_list_null_hint), ParameterConfig.TOAST_TIME);
                            }
                        }
                    } else if(object.getString("status").equals("1") && object.isNull("data")){
                        // Status "1" with a null data gives the same split as above: the empty
                        // view when nothing is loaded, otherwise a no-more-data toast.
                        if(collects.size() == 0){
                            listView.setVisibility(View.GONE);
                            showEmptyView();
                        } else{
                            ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.newhouse_list_null_hint), ParameterConfig.TOAST_TIME);
                        }
                    } else{
                        // Any other status shows the server's msg and hides the list, including
                        // rows already loaded, behind the error view.
                        ToastUtil.showToast(mcontext, object.getString("msg"), ParameterConfig.TOAST_TIME);
                        listView.setVisibility(View.GONE);
                        showErrorView();
                    }
                }catch(Exception e){
                    // JSON errors, such as a missing status key or a data value that is not an
                    // array, end here with the same error view.
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                    listView.setVisibility(View.GONE);
                    showErrorView();
                }
            }

            @Override
            public void onNoNetwork(){
                // With rows already on screen a toast keeps them visible. With no rows the error
                // view replaces the loading view.
                if(collects.size() > 0){
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.map_supporting_no_network), ParameterConfig.TOAST_TIME);
                } else{
                    showErrorView();
                }
            }

            @Override
            public void onFinish(){
                // Ends the pull-to-refresh indicator after every outcome, so a pull never stays
                // spinning.
                listView.onRefreshComplete();
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collects);
        titleText = (TextView)findViewById(R.id.toolbar_title);
        titleText.setText(getResources().getString(R.string.my_collects_title));
        backButton = (LinearLayout)findViewById(R.id.image_back);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });
        // The adapter is built on collects itself, which loadList and deleteCollectById change in
        // place and then notify.
        adapter = new MyCollectsAdapter(mcontext, collects);
        listView = (PullToRefreshListView)findViewById(R.id.house_list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView){
                // A pull does not reset page, so it fetches the next page and appends it instead
                // of reloading from page 1.
                loadList();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // The row is looked up through the parent's adapter at the given position, not by
                // indexing collects.
                selectedItem = (MyCollectsListObject)parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                Bundle sData = new Bundle();
                // Open the detail screen that matches the house type
                if(selectedItem.getHouse().getType() == ParameterConfig.TYPE_NEW_HOUSE){
                    // New houses pass their id under lpid. Every other detail screen here reads
                    // id.
                    intent.setClass(mcontext, NewHouseDetailActivity.class);
                    sData.putInt("lpid", selectedItem.getHouse().getId());
                } else if(selectedItem.getHouse().getType() == ParameterConfig.TYPE_HAND_HOUSE){
                    intent.setClass(mcontext, HandHouseDetailActivity.class);
                    sData.putInt("id", selectedItem.getHouse().getId());
                } else if(selectedItem.getHouse().getType() == ParameterConfig.TYPE_HAND_HOUSE_Q){
                    intent.setClass(mcontext, QgHouseDetailActivity.class);
                    sData.putInt("id", selectedItem.getHouse().getId());
                    // Both Q types open the same screen and differ only in the type extra: 0 here,
                    // 1 for the rent variant below.
                    sData.putInt("type", 0);
                    intent.putExtras(sData);
                } else if(selectedItem.getHouse().getType() == ParameterConfig.TYPE_RENT_HOUSE_Q){
                    intent.setClass(mcontext, QgHouseDetailActivity.class);
                    sData.putInt("id", selectedItem.getHouse().getId());
                    sData.putInt("type", 1);
                } else{
                    // Any type not matched above falls through to the rent detail screen.
                    intent.setClass(mcontext, RentHouseDetailActivity.class);
                    sData.putInt("id", selectedItem.getHouse().getId());
                }
                intent.putExtras(sData);
                startActivity(intent);
            }
        });
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectedItem = (MyCollectsListObject) parent.getAdapter().getItem(position);
                // A new popup is created for each long press. Confirming it deletes the entry
                // whose collectId is in selectedItem at that moment.
                popupWindow = new ConfirmPopup(mcontext);
                popupWindow.setConfirmListener(new PopupCallbacks.ActionListener() {
                    @Override
                    public void onAction() {
                        deleteCollectById(selectedItem.getCollectId());
                    }
                });
                popupWindow.showConfirmDeletePopup(view);
                // Returning true marks the long press as consumed, so the item click does not also
                // fire.
                return true;
            }
        });

        // Initial load: the list stays hidden behind the loading view until loadList's reply
        // chooses what to show.
        listView.setVisibility(View.GONE);
        showLoading();
        loadList();
    }
}
