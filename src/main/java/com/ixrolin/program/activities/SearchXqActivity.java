/*
 * Lets the user find an entry by name, or pick one on a map, and hands the chosen XqListObject
 * back to the caller as the "xq_obj" extra with result code 0. Each text edit calls searchXq,
 * whose asynchronous reply fills xqList and redraws through showResults. A sequence counter,
 * shared by the text watcher and the reply callback, lets only the newest request change the
 * screen. A list tap or a map pick relayed by onActivityResult ends the screen the same way, while
 * the search button closes it with no result.
 */
package com.ixrolin.program.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.SearchXqAdapter;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.ResultObject;
import com.ixrolin.program.model.XqListObject;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.ClearEditText;
import com.ixrolin.program.view.noscroll.NoScrollListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchXqActivity extends BaseActivity {

    @BindView(R.id.edit_search)
    ClearEditText edit_search;
    @BindView(R.id.listview_xq)
    NoScrollListView listview_xq;
    @BindView(R.id.layout_result)
    LinearLayout layout_result;
    @BindView(R.id.layout_result_no)
    RelativeLayout layout_result_no;
    @BindView(R.id.but_search)
    Button but_search;
    @BindView(R.id.view_open_map)
    TextView view_open_map;

    /**
     * Current results, replaced as a whole by each reply or by clearing the query, and read by
     * showResults to build the adapter.
     */
    List<XqListObject> xqList;
    /**
     * Counts searches started; a reply whose captured number no longer matches this is stale and
     * is dropped.
     */
    private int searchSeq;

    public void searchXq(String name){
        // Captures this request's number. For example, typing "a" then "ab" gives 1 and 2, so a
        // late reply for "a" (seq 1 against searchSeq 2) is ignored in onJsonSuccess.
        final int seq = ++searchSeq;
        RequestParams params = new RequestParams();
        params.put("name", name);
        // The search is limited to the site id of the currently located city.
        params.put("siteId", MyApp.LocationCity.getId());
        MyApp.httpclient.post(HttpConfig.HOST_API_SEARCH_XQ_LIST, params, new JsonResponseHandler(){
            @Override
            public void onNetworkFailure() {
                ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
            }
            @Override
            public void onJsonSuccess(int statusCode, Header[] headers, JSONObject object) {
                if (seq != searchSeq) {
                    return;
                }
                try {
                    // A parse error or a missing key throws into the catch below, which shows the
                    // data-parse toast instead.
                    ResultObject resultObject = MyApp.gson.fromJson(object.toString(), new TypeToken<ResultObject<List<XqListObject>>>() {}.getType());
                    if(resultObject.getStatus() == 1) {
                        // Status 1 with a null or empty list shows the no-results panel rather
                        // than an empty list.
                        if(resultObject.getData() != null && ((List<XqListObject>)(resultObject.getData())).size() > 0){
                            xqList = (List<XqListObject>)(resultObject.getData());
                            showResults();
                        }else{
                            xqList = new ArrayList<>();
                            layout_result.setVisibility(View.GONE);
                            layout_result_no.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // Any other status shows the server's msg text and leaves the current list
                        // on screen.
                        ToastUtil.showToast(mcontext, object.getString("msg"), ParameterConfig.TOAST_TIME);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                }
            }
        });
    }
    /**
     * Shows exactly one of the list and the no-results panel, then rebuilds the adapter from
     * xqList, which must be non-null when this is called.
     */
    public void showResults(){
        if(xqList.size() > 0){
            layout_result.setVisibility(View.VISIBLE);
        }else{
            layout_result.setVisibility(View.GONE);
        }
        layout_result_no.setVisibility(xqList.size() > 0 ? View.GONE : View.VISIBLE);
        //设置adapter
        SearchXqAdapter adapter = new SearchXqAdapter(mcontext, xqList);
        listview_xq.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1, the map picker started in onMainTabClick, is handled. resultCode is
        // not checked, so any returned intent with a non-null xq_obj is relayed.
        switch(requestCode){
            case 1:
                if(intent != null) {
                    XqListObject xqObj = (XqListObject) intent.getSerializableExtra("xq_obj");
                    if (xqObj != null) {
                        //传递数据
                        Intent intent2Back = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("xq_obj", xqObj);
                        intent2Back.putExtras(bundle);
                        // Forwards the map choice under the same key and result code as a list
                        // tap, so the caller handles both the same way.
                        setResult(0, intent2Back);
                        finish();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_xq);
        ButterKnife.bind(this);

        edit_search.addTextChangedListener(new TextWatcher(){
            @Override
            public void afterTextChanged(Editable arg0) {
                // Only a non-blank query starts a search, but the untrimmed text is sent; for
                // example, " ab" goes out with its leading space.
                if(!edit_search.getText().toString().trim().equals("")) {
                    searchXq(edit_search.getText().toString());
                }else{
                    // Clearing bumps the counter so that replies still in flight cannot refill the
                    // list, then shows the no-results state for an empty list.
                    searchSeq++;
                    xqList = new ArrayList<>();
                    showResults();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });
        listview_xq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the adapter, so the object matches what was drawn at that
                // position.
                XqListObject xqObj = (XqListObject)parent.getAdapter().getItem(position);
                //传递数据
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("xq_obj", xqObj);
                intent.putExtras(bundle);
                setResult(0, intent);
                finish();
            }
        });

        // Neither panel shows until the first search answers or the text is cleared.
        layout_result.setVisibility(View.GONE);
        layout_result_no.setVisibility(View.GONE);
    }

    @OnClick({R.id.but_search, R.id.view_open_map})
    public void onMainTabClick(View view) {
        switch (view.getId()) {
            case R.id.but_search:
                // The search button closes the screen without setting a result.
                finish();
                break;
            case R.id.view_open_map:
                startActivityForResult(new Intent(mcontext, MapSelectActivity.class), 1);
                break;
        }
    }
}
