/*
 * Lists the user's house-finding entrusts page by page with pull-to-refresh, and opens the entrust
 * form from the toolbar. loadList requests the current page and appends the rows found under
 * data.rows to records, the list behind the adapter. It advances page only when rows came back.
 * When the form returns result code 1, onActivityResult resets page to 1, empties records and
 * loads again, so the form and the list share the page counter and rows.
 */
package com.ixrolin.program.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.EntrustBuyRecordAdapter;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.EntrustFindListObject;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.scrollview.PullToRefreshBase;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyEntrustBuyRecordActivity extends BaseActivity{
    TextView titleText;
    LinearLayout backButton;
    TextView rightTextView;

    PullToRefreshListView listView;
    EntrustBuyRecordAdapter adapter;
    /**
     * Every row loaded so far across pages. loadList appends to it, and onActivityResult and
     * onCreate clear it.
     */
    List<EntrustFindListObject> records = new ArrayList<EntrustFindListObject>();
    /**
     * Next page to request. It starts at 1 and grows only after a page that returned rows.
     */
    int page = 1;

    @Override
    protected void initData(){
        loadList();
    }

    public void loadList(){
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", ParameterConfig.COUNT_HOUSE_PAGE);
        MyApp.httpclient.get(HttpConfig.HOST_API_ENTRUST_LIST, params, new JsonResponseHandler(){
            @Override
            public void onJsonSuccess(int statusCode, Header[] headers, JSONObject object){
                try{
                    if(object.getString("status").equals("1")){
                        // Rows sit one level down, in data.rows. A missing data object throws and
                        // lands in the catch below.
                        if(!object.getJSONObject("data").isNull("rows")){
                            JSONArray rows = object.getJSONObject("data").getJSONArray("rows");
                            for(int i = 0; i < rows.length(); i++){
                                EntrustFindListObject template = MyApp.gson.fromJson(rows.get(i).toString(), EntrustFindListObject.class);
                                records.add(template);
                            }
                            // The content view is shown before checking whether this page had
                            // rows. The branches below may replace it with the empty view.
                            showContent();
                            // An empty page leaves page unchanged. With earlier rows loaded it
                            // only shows a no-more-data toast; otherwise it shows the empty view.
                            if(rows.length() == 0){
                                if(records.size() > 0){
                                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.newhouse_list_null_hint), ParameterConfig.TOAST_TIME);
                                } else{
                                    showEmptyView();
                                }
                            } else{
                                // Example: page 1 returns rows, page becomes 2, and the next pull
                                // asks for page 2.
                                page++;
                                adapter.notifyDataSetChanged();
                            }
                        } else{
                            if(records.size() > 0){
                                ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.newhouse_list_null_hint), ParameterConfig.TOAST_TIME);
                            } else{
                                showEmptyView();
                            }
                        }
                    } else{
                        // Any status other than "1" shows the server's msg and the error view.
                        ToastUtil.showToast(mcontext, object.getString("msg"), ParameterConfig.TOAST_TIME);
                        showErrorView();
                    }
                }catch (Exception e){
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                    showErrorView();
                }
            }

            @Override
            public void onNoNetwork(){
                // The error view is shown even when rows are already loaded.
                showErrorView();
            }

            @Override
            public void onFinish(){
                // Stops the pull indicator after every reply.
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // A new entrust was submitted: reload from the first page
        if(resultCode == 1){
            // Only resultCode is tested, so any child that returns 1 triggers this reload. The
            // counter and rows are reset first, so the reload starts at page 1 without re-adding
            // old rows.
            page = 1;
            records.clear();
            showLoading();
            loadList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_entrust_buy_record);
        titleText = (TextView)findViewById(R.id.toolbar_title);
        titleText.setText(getResources().getString(R.string.mine_my_findhouse_entrust));
        backButton = (LinearLayout)findViewById(R.id.image_back);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });
        rightTextView = (TextView)findViewById(R.id.toolbar_text_right);
        rightTextView.setText(getResources().getString(R.string.refer_to_entrust));
        rightTextView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent = new Intent(mcontext, EntrustNewHouseActivity.class);
                Bundle sData = new Bundle();
                sData.putString("start_activity", "start_activity");
                intent.putExtras(sData);
                // Opens the entrust form for a result. A result code of 1 from the form reloads
                // this list in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
        adapter = new EntrustBuyRecordAdapter(mcontext, records);
        listView = (PullToRefreshListView)findViewById(R.id.listview_datas);
        // A transparent selector removes the pressed-row highlight.
        listView.getRefreshableView().setSelector(new ColorDrawable(0));
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView){
                // A pull fetches the next page and appends it. It does not restart from page 1.
                loadList();
            }
        });

        // Starts from an empty list with the loading view showing before the first request.
        records.clear();
        showLoading();
        loadList();
    }
}
