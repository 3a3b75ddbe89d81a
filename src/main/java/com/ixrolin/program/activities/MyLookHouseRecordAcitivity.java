/*
 * Lists records page by page in a pull-to-refresh list, opens a record's detail screen when a row
 * is tapped, and offers a button to the LookHouseActivity screen. records is shared by the adapter
 * and the load callback, which appends each page's rows and advances page only when that page was
 * non-empty. Every refresh gesture goes to loadRecords, which continues from the current page. A
 * status of -99 sends the user to login and closes this screen. A network failure keeps any rows
 * already shown, while another non-success status or a parse error switches to the error view.
 */
package com.ixrolin.program.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.LookHouseRecordAdapter;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.LookHouseListObject;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.scrollview.PullToRefreshBase;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyLookHouseRecordAcitivity extends BaseActivity {
    TextView titleView;
    LinearLayout backButton;

    PullToRefreshListView listView;
    LookHouseRecordAdapter adapter;
    Button lookHouseButton;

    /**
     * Backing list given to LookHouseRecordAdapter; it is only appended to, never cleared.
     */
    List<LookHouseListObject> records = new ArrayList<LookHouseListObject>();
    int offset = 0;
    /**
     * Next page to request, starting at 1.
     */
    int page = 1;

    @Override
    protected void initData() {
        // The list stays hidden during the first load until a reply decides between content and
        // empty views.
        listView.setVisibility(View.GONE);
        
        //Show loading.
        showLoading();
        
        //Load records.
        loadRecords();
    }
    
    /**
     * Appends the requested page to records; nothing in this method resets page or records.
     */
    public void loadRecords() {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", ParameterConfig.COUNT_HOUSE_PAGE);
        MyApp.httpclient.get(HttpConfig.HOST_API_ORDER_LOOK_HOUSE_LIST, params, new JsonResponseHandler() {
            @Override
            public void onJsonSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The branches below are: status 1 with data, status 1 with null data, -99 for
                    // login, then anything else.
                    if (response.getString("status").equals("1") && !response.isNull("data")) {
                        JSONArray orders = response.getJSONArray("data");
                        for (int i = 0; i < orders.length(); i++) {
                            // Each element is turned back into text and parsed alone; a bad
                            // element throws out of the loop into the catch, and the elements
                            // added before it stay in records.
                            LookHouseListObject record = MyApp.gson.fromJson(orders.opt(i).toString(), LookHouseListObject.class);
                            records.add(record);
                        }

                        // Example: the first call returns an empty array, records stays empty, so
                        // the empty view shows and page stays 1.
                        if(records.size() == 0){
                            listView.setVisibility(View.GONE);
                            showEmptyView();
                        } else {
                            //Show list.
                            showContent();
                            listView.setVisibility(View.VISIBLE);
                            // An empty page after earlier rows means nothing more; page is not
                            // advanced, so the next refresh asks for the same page again.
                            if (orders.length() > 0) {
                                page += 1;
                            } else {
                                ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.newhouse_list_null_hint), ParameterConfig.TOAST_TIME);
                            }
                        }

                        // Runs after both branches above, so the adapter sees any rows just
                        // appended.
                        adapter.notifyDataSetChanged();
                    } else if (response.getString("status").equals("1") && response.isNull("data")) {
                        if(records.size() == 0){
                            listView.setVisibility(View.GONE);
                            showEmptyView();
                        } else {
                            ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.newhouse_list_null_hint), ParameterConfig.TOAST_TIME);
                        }
                    } else if (response.getString("status").equals("-99")) {
                        // Status -99 leads to the login screen, and this screen closes through
                        // mcontext.
                        ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_login_hint), ParameterConfig.TOAST_TIME);
                        start_login();
                        ((Activity)mcontext).finish();
                    } else {
                        ToastUtil.showToast(mcontext, response.getString("msg") , ParameterConfig.TOAST_TIME);
                        // Any other status shows the error view and hides the list, even when rows
                        // are already held.
                        showErrorView();
                        listView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail) , ParameterConfig.TOAST_TIME);
                    showErrorView();
                    listView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure() {
                // A network failure with rows already held only shows a toast and keeps the list
                // visible.
                if (records.size() > 0) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.map_supporting_no_network), ParameterConfig.TOAST_TIME);
                } else {
                    showErrorView();
                }
            }

            @Override
            public void onFinish() {
                // Stops the pull-to-refresh indicator when the request finishes.
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lookhouse_record);

        //Set up title.
        titleView = (TextView)findViewById(R.id.toolbar_title);
        titleView.setText(getResources().getString(R.string.lookhouse_record_list_title));

        //Set up back button.
        backButton = (LinearLayout)findViewById(R.id.image_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Set up listview.
        adapter = new LookHouseRecordAdapter(mcontext, records);
        listView = (PullToRefreshListView)findViewById(R.id.record_list);
        listView.setAdapter(adapter);
        // This single listener loads the next page whenever a refresh fires; nothing here resets
        // page or clears records.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            //Load the next page.
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRecords();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read through the list's own adapter, and its order number is passed
                // under orderNum, the extra MyLookHouseDetailActivity reads.
                LookHouseListObject object = (LookHouseListObject) parent.getAdapter().getItem(position);
                Intent intent = new Intent(mcontext, MyLookHouseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderNum", object.getOrderNum());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //Set up look house button.
        lookHouseButton = (Button)findViewById(R.id.but_lookhouse);
        lookHouseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without extras and not for a result, so this list does not reload when
                // that screen returns.
                Intent intent = new Intent(mcontext, LookHouseActivity.class);
                startActivity(intent);
            }
        });

        // Does the same as initData for the first load; page starts at 1 and records starts empty.
        listView.setVisibility(View.GONE);
        showLoading();
        loadRecords();
    }
}
