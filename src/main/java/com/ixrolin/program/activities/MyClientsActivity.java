/*
 * Shows a recommender's client summary and a paged list of clients. onCreate reads the user id and
 * pager index from the intent, wires the toolbar, share and recommend buttons, attaches the
 * adapter to the shared clients list and calls loadClientInfo. loadClientInfo fetches the summary
 * and fills the header through updateClientInfo; only if that succeeds does it go on to
 * loadClientList. loadClientList appends one page to clients, advances page and notifies the
 * adapter. Pulling the list to refresh loads the next page, and each list request ends by
 * completing the refresh animation.
 */
package com.ixrolin.program.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.MyClientsListAdapter;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.MyClientsListObject;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.scrollview.PullToRefreshBase;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyClientsActivity extends BaseActivity {

    LinearLayout backLayout;
    TextView titleView;
    TextView rightTextView;
    TextView nameView;
    TextView directCountView;
    TextView indirectCountView;
    TextView dealCountView;
    ImageView headView;
    RelativeLayout bottomLayout;
    Button recommendButton;
    RelativeLayout contentLayout;
    PullToRefreshListView clientListView;
    MyClientsListAdapter clientAdapter;

    /**
     * A value of 1 shows the header as the viewer's own clients; any other value shows the named
     * user's clients and retitles the screen. The value is also passed to the adapter.
     */
    int pagerIndex = 1;
    /**
     * When this is 0, neither request sends a userId parameter.
     */
    int userId = 0;
    MyClientsListObject clientInfo;
    /**
     * This is the same list handed to the adapter in onCreate; loadClientList appends to it and
     * then calls notifyDataSetChanged.
     */
    List<MyClientsListObject> clients = new ArrayList<MyClientsListObject>();

    /**
     * The next page to request starts at 1 and advances only after a non-empty page, so an empty
     * page is requested again on the next pull.
     */
    int page = 1;

    @Override
    protected void initData() {
        loadClientInfo();
    }

    /**
     * Does nothing until clientInfo has been parsed, so calling it before the info request
     * succeeds leaves the header unchanged.
     */
    public void updateClientInfo() {
        if (clientInfo != null) {
            if (pagerIndex == 1) {
                nameView.setText(mcontext.getResources().getString(R.string.my_clients_mine));
            } else {
                nameView.setText(clientInfo.getUserName());
                // The title is the user's name followed by a fixed suffix.
                titleView.setText(clientInfo.getUserName() + "的客户");
            }
            // Prefixing "" turns each int count into a string; setText with a bare int would be
            // read as a string resource id.
            directCountView.setText("" + clientInfo.getDirectCount());
            indirectCountView.setText("" + clientInfo.getIndirectCount());
            dealCountView.setText("" + clientInfo.getDealCount());

            // A non-empty image path is loaded by the image loader behind a fixed host prefix;
            // otherwise the default head drawable is shown.
            if (clientInfo.getUserHeadImg() != null && !clientInfo.getUserHeadImg().equals("")) {
                ImageLoader.getInstance().displayImage("http://center.example/" + clientInfo.getUserHeadImg(), headView);
            } else {
                if (clientInfo.getUserSex() == 2) {
                    headView.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.default_head));
                } else {
                    headView.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.default_head));
                }
            }
        }
    }

    public void loadClientInfo() {
        // The content stays hidden until loadClientList succeeds and makes it visible.
        contentLayout.setVisibility(View.GONE);
        showLoading();
        RequestParams params = new RequestParams();
        if (userId != 0) {
            params.put("userId", userId);
        }

        MyApp.httpclient.get(HttpConfig.HOST_API_CLIENTS_RECOMMEND_INFO, params, new JsonResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Status "1" means success; any other status shows the server's msg and the
                    // error view, and the list is not loaded.
                    if (response.getString("status").equals("1")) {
                        clientInfo = MyApp.gson.fromJson(response.getString("data"), MyClientsListObject.class);
                        updateClientInfo();
                        loadClientList();
                    } else {
                        ToastUtil.showToast(mcontext, response.getString("msg"),ParameterConfig.TOAST_TIME);
                        contentLayout.setVisibility(View.GONE);
                        showErrorView();
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail),ParameterConfig.TOAST_TIME);
                    contentLayout.setVisibility(View.GONE);
                    showErrorView();
                }
            }

            @Override
            public void onFailure() {
                showErrorView();
            }
        });
    }

    public void loadClientList() {
        RequestParams params = new RequestParams();
        if (userId != 0) {
            params.put("userId", userId);
        }
        // pageSize comes from COUNT_HOUSE_PAGE; with page 3 and a size of 10, the request asks for
        // the third block of 10 rows.
        params.put("page", page);
        params.put("pageSize", ParameterConfig.COUNT_HOUSE_PAGE);

        MyApp.httpclient.get(HttpConfig.HOST_API_CLIENTS_RECOMMEND_LIST, params, new JsonResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equals("1")) {
                        // A null data field means there are no more rows; the hint toast appears
                        // only when some clients are already listed.
                        if (!response.isNull("data")) {
                            JSONArray array = response.getJSONArray("data");
                            for (int i=0; i<array.length(); i++) {
                                MyClientsListObject clooObject = MyApp.gson.fromJson(array.opt(i).toString(), MyClientsListObject.class);
                                clients.add(clooObject);
                            }
                            // If 10 rows come back, page moves from 1 to 2; zero rows leave it
                            // unchanged.
                            if (array.length() > 0) {
                                page ++;
                            }
                        } else {
                            if (clients.size() > 0) {
                                ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.newhouse_list_null_hint),ParameterConfig.TOAST_TIME);
                            }
                        }
                        showContent();
                        contentLayout.setVisibility(View.VISIBLE);
                        clientAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(mcontext, response.getString("msg"),ParameterConfig.TOAST_TIME);
                        contentLayout.setVisibility(View.GONE);
                        showErrorView();
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail),ParameterConfig.TOAST_TIME);
                    contentLayout.setVisibility(View.GONE);
                    showErrorView();
                }
            }

            @Override
            public void onFailure() {
                // Once clients are on screen, a failure only shows a toast and keeps them; with
                // none loaded, the error view is shown instead.
                if (clients.size() > 0) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.map_supporting_no_network), ParameterConfig.TOAST_TIME);
                } else {
                    showErrorView();
                }
            }

            @Override
            public void onFinish() {
                // Stops the pull-to-refresh indicator when the request finishes.
                clientListView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_clients);
        userId = this.getIntent().getIntExtra("userid", 0);
        pagerIndex = this.getIntent().getIntExtra("pager_index", 1);
        contentLayout = (RelativeLayout) findViewById(R.id.layout_content);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(getResources().getString(R.string.my_clients_title));
        backLayout = (LinearLayout) findViewById(R.id.image_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyClientsActivity.this.finish();
            }
        });
        rightTextView = (TextView) findViewById(R.id.toolbar_text_right);
        rightTextView.setText(getResources().getString(R.string.my_clients_recommend_share));
        rightTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mcontext.getResources().getString(R.string.shar_store_text);
                String content = mcontext.getResources().getString(R.string.shar_share_recommend_text);
                // HTTP_WEB_SHARE_RECOMMEND is a format string filled with userId, so sharing with
                // an id of 0 puts 0 into the link.
                String url = String.format(HttpConfig.HTTP_WEB_SHARE_RECOMMEND, userId);
                shareWindow.setShareContent(url, content, "", HttpConfig.HTTP_WEB_SHARE_RECOMMEND_LOGO);
                shareWindow.show(v);
            }
        });

        nameView = (TextView) findViewById(R.id.text_name);
        directCountView = (TextView) findViewById(R.id.text_directcount);
        indirectCountView = (TextView) findViewById(R.id.text_indirectcount);
        dealCountView = (TextView) findViewById(R.id.text_dealcount);

        clientListView = (PullToRefreshListView) findViewById(R.id.client_list);
        // A transparent selector means tapped rows show no highlight.
        clientListView.getRefreshableView().setSelector(new ColorDrawable(0));
        headView = (ImageView) findViewById(R.id.img_head);
        bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
        recommendButton = (Button) findViewById(R.id.but_recommend);
        recommendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mcontext, MyClientsRecommendActivity.class);
                startActivity(intent);
            }
        });

        clientListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull always fetches the next page and appends it; it neither resets page nor
                // clears clients.
                loadClientList();
            }
        });

        clientAdapter = new MyClientsListAdapter(mcontext, clients);
        // The adapter receives the same pagerIndex that controls the header.
        clientAdapter.setPagerIndex(pagerIndex);
        clientListView.setAdapter(clientAdapter);
        // Starts the chain of the info request followed by the list request.
        loadClientInfo();
    }
}
