/*
 * Shows the user's list of viewed houses page by page in a pull-to-refresh list. onCreate ties the
 * list to an adapter that holds the same houses list this class fills, then starts the first load,
 * and each pull calls loadHouses again. loadHouses sends the current page number and appends the
 * parsed records to houses. It advances pageIndex only when the server returned at least one
 * record, then notifies the adapter. The server status decides between content, an empty view, an
 * error view, or a login prompt that closes this screen. Tapping a row opens the house detail
 * screen with that house's id.
 */
package com.ixrolin.program.activities;

import android.app.Activity;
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
import com.ixrolin.program.adapter.LookHouseTrackAdapter;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.LookHouseTrackListObject;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.scrollview.PullToRefreshBase;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的足迹
 */
public class MyLookHouseTrackActivity extends BaseActivity {
    TextView titleView;
    LinearLayout backView;

    PullToRefreshListView houseList;

    LookHouseTrackAdapter adapter;
    /**
     * The adapter is built over this same list, so records added here appear after
     * notifyDataSetChanged. Nothing in this class ever clears it.
     */
    List<LookHouseTrackListObject> houses = new ArrayList<LookHouseTrackListObject>();
    /**
     * The next page to request, starting at 1. It grows by one only after a response that held
     * records, so a pull after the last page asks for the same page again.
     */
    int pageIndex = 1;

    @Override
    protected void initData() {
        houseList.setVisibility(View.GONE);
        showLoading();
        loadHouses();
    }

    /**
     * Requests one page of records sized by COUNT_HOUSE_PAGE; the handler below updates houses,
     * pageIndex and which view is visible.
     */
    public void loadHouses() {
        RequestParams params = new RequestParams();
        params.put("page", pageIndex);
        params.put("pageSize", ParameterConfig.COUNT_HOUSE_PAGE);
        MyApp.httpclient.get(HttpConfig.HOST_API_MY_LOOK_HOUSE_TRACK, params,
                new JsonResponseHandler() {

                    @Override
                    public void onRequestSuccess(int statuscode,
                                           Header[] headers, JSONObject res) {
                        try {
                            // Status 1 with a data array. Records whose house is null are dropped,
                            // so every listed row has a house id for the click handler.
                            if (res.getString("status").equals("1")
                                    && !res.isNull("data")) {
                                JSONArray tracks = res.getJSONArray("data");
                                for (int i = 0; i < tracks.length(); i++) {
                                    LookHouseTrackListObject item = MyApp.gson
                                            .fromJson(tracks.opt(i).toString(),
                                                    LookHouseTrackListObject.class);
                                    if (item.getHouse() != null) {
                                        houses.add(item);
                                    }
                                }
                                // The empty view appears only when nothing is listed and this page
                                // was empty. A page whose records all lack a house takes the else
                                // branch: 3 such records leave houses empty, yet the list is shown
                                // and pageIndex still advances.
                                if (houses.size() == 0 && tracks.length() == 0) {
                                    houseList.setVisibility(View.GONE);
                                    showEmptyView();
                                } else {
                                    showContent();
                                    houseList.setVisibility(View.VISIBLE);
                                    // An empty page leaves pageIndex unchanged and only shows a
                                    // toast, so the rows already loaded stay in place.
                                    if (tracks.length() > 0) {
                                        pageIndex++;
                                    } else {
                                        ToastUtil
                                                .showToast(
                                                        mcontext,
                                                        mcontext.getResources()
                                                                .getString(
                                                                        R.string.newhouse_list_null_hint),
                                                        ParameterConfig.TOAST_TIME);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } else if (res.getString("status").equals("1")
                                    && res.isNull("data")) {
                                // A null data field counts as no more records: the empty view if
                                // nothing was ever listed, otherwise only a toast.
                                if (houses.size() == 0) {
                                    houseList.setVisibility(View.GONE);
                                    showEmptyView();
                                } else {
                                    ToastUtil.showToast(mcontext, mcontext
                                            .getResources().getString(
                                                    R.string.newhouse_list_null_hint),
                                            ParameterConfig.TOAST_TIME);
                                }
                            } else if (res.getString("status").equals("-99")) {
                                // Status -99 shows the login hint, opens login and closes this
                                // screen.
                                ToastUtil.showToast(mcontext, mcontext
                                        .getResources().getString(R.string.string_login_hint),
                                        ParameterConfig.TOAST_TIME);
                                start_login();
                                ((Activity) mcontext).finish();
                            } else {
                                // Any other status shows the server's msg and swaps to the error
                                // view, even if rows were already listed.
                                ToastUtil.showToast(mcontext,
                                        res.getString("msg"), ParameterConfig.TOAST_TIME);
                                houseList.setVisibility(View.GONE);
                                showErrorView();
                            }
                        } catch (Exception e) {
                            // Reached when the response lacks status or data fails to parse.
                            ToastUtil.showToast(mcontext, mcontext
                                            .getResources().getString(R.string.string_data_analyze_fail),
                                    ParameterConfig.TOAST_TIME);
                            houseList.setVisibility(View.GONE);
                            showErrorView();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Stops the pull-to-refresh indicator once the request ends, so the next
                        // pull can start.
                        houseList.onRefreshComplete();
                    }

                    @Override
                    public void onRequestFail() {
                        // With rows already listed, a failed request keeps them and only shows a
                        // toast. With none, the error view is shown.
                        if (houses.size() > 0) {
                            ToastUtil
                                    .showToast(
                                            mcontext,
                                            mcontext.getResources()
                                                    .getString(
                                                            R.string.map_supporting_no_network),
                                            ParameterConfig.TOAST_TIME);
                        } else {
                            showErrorView();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lookhouse_track);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(getResources().getString(R.string.lookhouse_track_title));
        backView = (LinearLayout) findViewById(R.id.image_back);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        houseList = (PullToRefreshListView) findViewById(R.id.house_list);
        // The adapter wraps the houses field itself, which is why loadHouses can add to that list
        // and only notify.
        adapter = new LookHouseTrackAdapter(mcontext, houses);
        houseList.setAdapter(adapter);
        houseList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadHouses();
                    }
                });
        houseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts any header rows the list adds, so the item is taken from the
                // parent's adapter rather than by indexing houses.
                LookHouseTrackListObject item = (LookHouseTrackListObject) parent
                        .getAdapter().getItem(position);
                Intent intent = new Intent(mcontext,
                        NewHouseDetailActivity.class);
                Bundle bundle = new Bundle();
                // getHouse() has a value here because loadHouses keeps only records with a
                // non-null house.
                bundle.putInt("lpid", item.getHouse().getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // The first load runs with pageIndex 1.
        houseList.setVisibility(View.GONE);
        showLoading();
        loadHouses();
    }
}
