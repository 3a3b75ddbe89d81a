/*
 * Shows a paged list of house records in a pull-to-refresh list and lets the user refresh or
 * change the status of one record. houseList is shared between the adapter and every request
 * callback. Page loads append to it, while refresh and status replies edit one entry by position
 * and then notify the adapter. page holds the next page number to ask for; initData, a pull-down
 * and a result code of 1 from the publish screen all reset it to 1 and empty the list before
 * reloading. Each list reply picks content, empty or error view by whether any rows are already
 * held.
 */
package com.ixrolin.program.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.EntrustActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.MyHouseAdapter;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.popupwindow.LoadingPopup;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.MyHouseListObject;
import com.ixrolin.program.model.ResultObject;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.scrollview.PullToRefreshBase;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的房子
 */
public class MyHouseActivity extends BaseActivity {
    @BindView(R.id.image_back)
    LinearLayout imageBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_text_right)
    TextView toolbarTextRight;
    @BindView(R.id.listview_datas)
    PullToRefreshListView listView;

    /**
     * Backing list handed to MyHouseAdapter in onCreate; it is cleared and refilled in place,
     * never replaced, so the adapter keeps reading this same list.
     */
    List<MyHouseListObject> houseList = new ArrayList<>();
    MyHouseAdapter adapter;
    /**
     * Popup shown over the title while a refresh or status request is running.
     */
    public LoadingPopup mloadinghintwindow;

    /**
     * Next page to request, starting at 1; it only advances after a page returns at least one row.
     */
    int page = 1;

    @Override
    protected void initData() {
        // Reset before loading so the request starts from the first page with no stale rows kept.
        page = 1;
        houseList.clear();
        showLoading();
        getMyHouseList();
    }

    /**
     * 我的房源列表
     */
    public void getMyHouseList() {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", ParameterConfig.COUNT_HOUSE_PAGE);
        // Replies are appended to houseList rather than replacing it, so the same call serves the
        // first load and pull-up paging; callers reset page and the list themselves when they want
        // a fresh start.
        MyApp.httpclient.get(HttpConfig.HOST_API_MY_HOUSE_LIST, params, new JsonResponseHandler() {
            @Override
            public void onJsonSuccess(int statusCode, Header[] headers, final JSONObject response) {
                try {
                    // The whole reply is parsed into a status plus a list of rows; a malformed
                    // body throws and lands in the catch below.
                    final ResultObject<List<MyHouseListObject>> result = MyApp.gson.fromJson(response.toString(),
                            new TypeToken<ResultObject<List<MyHouseListObject>>>() {}.getType());
                    if (result.getStatus() == 1) {
                        if (result.getData() != null && result.getData().size() > 0) {
                            showContent();
                            houseList.addAll(result.getData());
                            // Example: page 1 returns rows, page becomes 2, so the next pull-up
                            // asks for page 2.
                            page += 1;
                            adapter.notifyDataSetChanged();
                        } else if (houseList.size() > 0) {
                            ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.newhouse_list_null_hint),
                                    ParameterConfig.TOAST_TIME);
                        } else {
                            showEmptyView();
                        }
                    } else {
                        // A non-success status shows the server's message, and the error view
                        // replaces the list only when no rows are held.
                        ToastUtil.showToast(mcontext, response.getString("msg"), ParameterConfig.TOAST_TIME);
                        if (houseList.size() == 0) {
                            showErrorView();
                        }
                    }
                } catch (Exception e) {
                    // Also reached when the reply has no msg field, since getString throws for a
                    // missing key.
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail),
                            ParameterConfig.TOAST_TIME);
                    if (houseList.size() == 0) {
                        showErrorView();
                    }
                }
            }

            @Override
            public void onFailure() {
                // A network failure keeps the rows already shown and only reports the failure;
                // with nothing shown, the error view appears instead.
                if (houseList.size() > 0) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_network_connection_fail),
                            ParameterConfig.TOAST_TIME);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning screen with result code 1 triggers a full reload from page 1; requestCode
        // is not checked.
        if (resultCode == 1) {
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_entrust_buy_record);

        ButterKnife.bind(this);

        mloadinghintwindow = new LoadingPopup(mcontext);

        //显示标题
        toolbarTitle.setText(mcontext.getResources().getString(R.string.my_house_title));
        toolbarTextRight.setText(mcontext.getResources().getString(R.string.my_house_issue));

        //显示数据列表
        adapter = new MyHouseAdapter(mcontext, houseList);
        listView.setAdapter(adapter);
        // A transparent selector, so tapped rows show no highlight.
        listView.getRefreshableView().setSelector(new ColorDrawable(0));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            //Reload from the first page.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The list is emptied and the adapter told before the request, so the old rows
                // disappear before page 1 arrives.
                page = 1;
                houseList.clear();
                adapter.notifyDataSetChanged();
                getMyHouseList();
            }

            //Load the next page.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the current page, which already points one past the last page
                // that returned rows.
                getMyHouseList();
            }
        });
        initData();
    }



    /**
     * 控件点击事件监听器，定义控件点击类型。如果有新的控件需要添加事件，在@OnClick后
     * 添加资源Id后，在方法中添加case 即可
     *
     * @param v 控件的视图
     */
    @OnClick({R.id.image_back, R.id.toolbar_text_right})
    public void onMainTabClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;

            // Opens the publish screen for a result with request code 1; if it returns result code
            // 1, onActivityResult reloads this list.
            case R.id.toolbar_text_right:
                Intent intent = new Intent(mcontext, EntrustActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("start_activity", "start_activity");
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * 刷新house
     *
     * @param customerHouserId 房源id
     * @param type 类型
     * @param flag flag参数
     * @param position 列表位置
     */
    public void refreshHouseInfo(final int customerHouserId, final int type, int flag, final int position) {
        // On success only the row at position is updated in place with the current time and a
        // refreshed flag, with no reload. position must still index that same house when the reply
        // arrives; an out-of-range index throws inside the try and ends in the parse-failure
        // toast.
        RequestParams params = new RequestParams();
        params.put("houseId", customerHouserId);
        params.put("flag", flag);
        params.put("type", type);
        MyApp.httpclient.get(HttpConfig.HOST_API_MY_HOUSE_REFRESH, params, new JsonResponseHandler() {
            @Override
            public void onJsonSuccess(int statusCode, Header[] headers, final JSONObject response) {
                try {
                    // org.json's getString turns a numeric status into text, so both 1 and "1"
                    // match here.
                    if (response.getString("status").equals("1")) {
                        houseList.get(position).setUpdate_time(System.currentTimeMillis());
                        houseList.get(position).setIsRefresh(1);
                        adapter.notifyDataSetChanged();
                        ToastUtil.showToast(mcontext, mcontext.getString(R.string.refer_to_refresh_success),
                                ParameterConfig.TOAST_TIME);
                    } else {
                        ToastUtil.showToast(mcontext, response.getString("msg"), ParameterConfig.TOAST_TIME);
                    }

                } catch (Exception e) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail),
                            ParameterConfig.TOAST_TIME);
                }
            }

            @Override
            public void onStart() {
                // The popup is anchored to the title view and is taken down in onFinish.
                mloadinghintwindow.show(toolbarTitle);
            }

            @Override
            public void onFailure() {
                ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_network_connection_fail),
                        ParameterConfig.TOAST_TIME);
            }

            @Override
            public void onFinish() {
                mloadinghintwindow.dismiss();
            }
        });
    }

    /**
     * 更改发布状态
     *
     * @param customerHouserId 房源id
     * @param type 类型
     * @param flag flag参数
     * @param status 状态
     * @param position 列表位置
     */
    public void updateHouseStatus(final int customerHouserId, final int type, int flag, final int status, final int position) {
        // Works like refreshHouseInfo but also sends the new status and, on success, writes that
        // status into the row at position; the same rule on position applies.
        RequestParams params = new RequestParams();
        params.put("houseId", customerHouserId);
        params.put("flag", flag);
        params.put("type", type);
        params.put("status", status);

        MyApp.httpclient.get(HttpConfig.HOST_API_MY_HOUSE_UPDATE_HOUSE_STATUS, params, new JsonResponseHandler() {
            @Override
            public void onJsonSuccess(int statusCode, Header[] headers, final JSONObject response) {
                try {
                    if (response.getString("status").equals("1")) {
                        houseList.get(position).setStatus(status);
                        houseList.get(position).setUpdate_time(System.currentTimeMillis());
                        adapter.notifyDataSetChanged();
                        ToastUtil.showToast(mcontext, mcontext.getString(R.string.refer_to_reset_success),
                                ParameterConfig.TOAST_TIME);
                    } else {
                        ToastUtil.showToast(mcontext, response.getString("msg"), ParameterConfig.TOAST_TIME);
                    }

                } catch (Exception e) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail),
                            ParameterConfig.TOAST_TIME);
                }
            }

            @Override
            public void onStart() {
                mloadinghintwindow.show(toolbarTitle);
            }

            @Override
            public void onFailure() {
                ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_network_connection_fail),
                        ParameterConfig.TOAST_TIME);
            }

            @Override
            public void onFinish() {
                mloadinghintwindow.dismiss();
            }
        });
    }
}
