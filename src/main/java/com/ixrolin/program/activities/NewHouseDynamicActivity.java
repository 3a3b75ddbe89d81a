/*
 * Shows a paged list of news-style entries for one housing project and opens a tapped entry's
 * detail page in a web view activity. onCreate wires the toolbar, list, item clicks and adapter,
 * then calls loadDynamicList for the first page. Each pull-to-refresh calls loadDynamicList again,
 * which asynchronously requests the current page and appends its items to the list that the
 * adapter also holds. The loading, empty, error and content states are switched with showLoading,
 * showEmptyView, showErrorView and showContent.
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
import com.ixrolin.program.adapter.NewHouseDynamicAdapter;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.NewHouseDynamicList;
import com.ixrolin.program.model.NewHouseDynamicListObject;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.scrollview.PullToRefreshBase;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewHouseDynamicActivity extends BaseActivity {

    Context context;
    TextView titleView;
    LinearLayout backButton;
    PullToRefreshListView listView;
    NewHouseDynamicAdapter adapter;
    /**
     * Project id read from the "lpid" intent extra, 0 when the extra is absent, and sent with
     * every request.
     */
    int lpId;

    /**
     * The adapter is built over this same list object, so appending here and then calling
     * notifyDataSetChanged updates the rows without creating a new adapter.
     */
    List<NewHouseDynamicListObject> dynamicItems = new ArrayList<NewHouseDynamicListObject>();
    /**
     * Next page to request, starting at 1. It advances only after a page returns at least one
     * item, so a page that comes back empty is requested again on the next pull.
     */
    int page = 1;

    /**
     * Repeats the loading sequence at the end of onCreate: hide the list, show the loading state,
     * request the current page.
     */
    @Override
    protected void initData() {
        listView.setVisibility(View.GONE);
        showLoading();
        loadDynamicList();
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    public void loadDynamicList() {
        RequestParams params = new RequestParams();
        params.put("siteId", MyApp.LocationCity.getId());
        params.put("type", 104);
        params.put("lpId", lpId);
        params.put("page", page);
        params.put("pageSize", ParameterConfig.COUNT_HOUSE_PAGE);

        // The request runs asynchronously; this method returns at once and the result arrives in
        // the handler callbacks below.
        MyApp.httpclient.get(HttpConfig.HOST_API_NEW_HOUSE_DYNAMIC_LIST, params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A status other than "1" shows the server's "msg" text and the error view,
                    // leaving page unchanged.
                    if (response.getString("status").equals("1")) {
                        NewHouseDynamicList list = MyApp.gson.fromJson(response.getJSONObject("data").toString(), NewHouseDynamicList.class);
                        // Results are appended, not replaced, so successive pulls accumulate
                        // pages.
                        dynamicItems.addAll(list.getList());
                        // Example: a first page of 0 items shows the empty view; a page of 10
                        // items sets page to 2; a later page of 0 items while 10 are held shows a
                        // toast and leaves page at 2.
                        if(dynamicItems.size() == 0) {
                            listView.setVisibility(View.GONE);
                            showEmptyView();
                        } else {
                            showContent();
                            listView.setVisibility(View.VISIBLE);
                            if(list.getList().size() > 0) {
                                page = page + 1;
                            } else {
                                ToastUtil.showToast(context, context.getResources().getString(R.string.newhouse_list_null_hint), ParameterConfig.TOAST_TIME);
                            }
                        }
                        refreshAdapter();
                    } else {
                        ToastUtil.showToast(context, response.getString("msg"), ParameterConfig.TOAST_TIME);
                        showErrorView();
                    }
                } catch (Exception e) {
                    // Any exception while reading the response, such as a missing key, shows the
                    // error view even when earlier pages are already listed.
                    showErrorView();
                }
            }

            @Override
            public void onFinish() {
                // Ends the pull-to-refresh indicator.
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure() {
                // On a network failure, items already loaded stay visible with a toast; only an
                // empty list is replaced by the error view.
                if(dynamicItems.size() > 0) {
                    ToastUtil.showToast(context, context.getResources().getString(R.string.map_supporting_no_network), ParameterConfig.TOAST_TIME);
                } else {
                    showErrorView();
                }
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_dynamic);
        lpId = getIntent().getIntExtra("lpid", 0);
        context = this;
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(context.getResources().getString(R.string.newhouse_dynamic_title));
        backButton = (LinearLayout) findViewById(R.id.image_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.dynamic_list);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadDynamicList();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the list's own adapter at the clicked position.
                NewHouseDynamicListObject object = (NewHouseDynamicListObject) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.setClass(context, WebViewCommonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", String.format(HttpConfig.HTTP_NEWS_DETAIL, "" + object.getId()));
                bundle.putString("title",  object.getName());
                bundle.putString("summary",  object.getSummary());
                bundle.putString("share", "1");
                // A null or blank cover path falls back to a default share logo; otherwise the
                // path is appended to an image host prefix.
                if(object.getFm() == null || object.getFm().trim().equals("")) {
                    bundle.putString("share_img", HttpConfig.HTTP_WEB_SHARE_RECOMMEND_LOGO);
                } else {
                    bundle.putString("share_img", "http://img.housing.example/" + object.getFm());
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // refreshAdapter dereferences adapter in the success callback, so the adapter is created
        // before the first load starts.
        adapter = new NewHouseDynamicAdapter(context, dynamicItems);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);
        showLoading();
        loadDynamicList();
    }

}
