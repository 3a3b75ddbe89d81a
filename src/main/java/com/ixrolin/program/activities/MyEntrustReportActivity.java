/*
 * Shows the report for one house-finding entrust: the agent's name and avatar, the report time and
 * text, tags for the entrust's conditions and a list of recommended houses. The entrust id, the
 * avatar path and the region, price and room tags come from the launching intent. loadReport
 * fetches the rest by wtId into report and then calls bindReport. bindReport reads both the intent
 * fields and report, so it must run after the fetch fills report. It also writes into views that
 * onCreate finds before its loadReport call.
 */
package com.ixrolin.program.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.EntrustReportHouseListAdapter;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.EntrustReportInfoObject;
import com.ixrolin.program.model.HouseListObject;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.CircleImageView;
import com.ixrolin.program.view.FlowRadioGroup;
import com.ixrolin.program.view.noscroll.NoScrollListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class MyEntrustReportActivity extends BaseActivity{
    ScrollView contentLayout;
    TextView titleText;
    LinearLayout backButton;
    /**
     * Parsed server reply. It stays null until loadReport succeeds, which is why bindReport checks
     * it.
     */
    EntrustReportInfoObject report;

    CircleImageView avatar;
    TextView empName;
    TextView timeText;
    TextView contentText;
    FlowRadioGroup tagGroup;
    LinearLayout listLayout;
    NoScrollListView recommendList;
    EntrustReportHouseListAdapter adapter;

    /**
     * Entrust id from the wtId extra, or 0 when the extra is absent. It is sent back to the server
     * as wtId.
     */
    private int entrustId;
    /**
     * These four values come from the launching intent, not the server, and are null when their
     * extra is missing.
     */
    private String headImg;
    private String region;
    private String price;
    private String room;

    @Override
    protected void initData(){
        loadReport();
    }

    /**
     * Fills the screen from report, with a fallback for each empty or null field: the no-agent
     * text for the name, a blank time and a hidden content view.
     */
    public void bindReport(){
        if(report != null){
            if(headImg != null && !headImg.equals("")){
                // The avatar path is appended to a fixed host to form the image address, and
                // Universal Image Loader loads it into avatar. With no path, nothing is loaded.
                ImageLoader.getInstance().displayImage("http://center.example/" + headImg, avatar);
            }
            if(report.getReport().getEmpName() != null && !report.getReport().getEmpName().equals("")){
                empName.setText(report.getReport().getEmpName());
            }else{
                empName.setText(mcontext.getResources().getString(R.string.entrust_buy_no_fxs));
            }
            if(report.getReport().getCreateTime() != null && !report.getReport().getCreateTime().equals("")){
                // Non-empty times are reformatted by AppUtils.formatDateTime before they are
                // shown.
                timeText.setText(AppUtils.formatDateTime(report.getReport().getCreateTime()));
            }else{
                timeText.setText("");
            }
            if(report.getReport().getContent() != null && !report.getReport().getContent().equals("")){
                contentText.setText(report.getReport().getContent());
            }else{
                contentText.setVisibility(View.GONE);
            }

            // One tag button per non-empty entrust condition
            LayoutInflater layoutInflater = getLayoutInflater();
            // Each condition gets a new RadioButton from the same layout, tinted with the
            // privilege label colour and appended to the flow group in the order region, price,
            // room. A missing condition adds no tag.
            if(region != null && !region.equals("")){
                final RadioButton radio = (RadioButton)layoutInflater.inflate(R.layout.view_entrust_but, null);
                radio.setText(region);
                radio.setTextColor(mcontext.getResources().getColor(R.color.label_new_house_privilege));
                tagGroup.addView(radio);
            }
            if(price != null && !price.equals("")){
                final RadioButton radio = (RadioButton)layoutInflater.inflate(R.layout.view_entrust_but, null);
                radio.setText(price);
                radio.setTextColor(mcontext.getResources().getColor(R.color.label_new_house_privilege));
                tagGroup.addView(radio);
            }
            if(room != null && !room.equals("")){
                final RadioButton radio = (RadioButton)layoutInflater.inflate(R.layout.view_entrust_but, null);
                radio.setText(room);
                radio.setTextColor(mcontext.getResources().getColor(R.color.label_new_house_privilege));
                tagGroup.addView(radio);
            }

            // The adapter takes the whole report, not just its house list. With no recommended
            // houses the whole list section is hidden.
            if(report.getHouse() != null && report.getHouse().size() > 0){
                adapter = new EntrustReportHouseListAdapter(mcontext, report);
                recommendList.setAdapter(adapter);
            }else{
                listLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the content and shows loading before the request. Success shows the content and binds
     * it. A non-"1" status or a parse error shows the error view and keeps the content hidden.
     */
    public void loadReport(){
        contentLayout.setVisibility(View.GONE);
        showLoading();
        RequestParams params = new RequestParams();
        params.put("wtId", entrustId);
        MyApp.httpclient.get(HttpConfig.HOST_API_ENTRUST_REPORT, params, new JsonResponseHandler(){
            @Override
            public void onJsonSuccess(int statusCode, Header[] headers, JSONObject object){
                try{
                    if(object.getString("status").equals("1")){
                        // Only the data object is mapped by Gson. A missing data key throws and
                        // goes to the catch.
                        report = MyApp.gson.fromJson(object.getJSONObject("data").toString(), EntrustReportInfoObject.class);
                        contentLayout.setVisibility(View.VISIBLE);
                        showContent();
                        bindReport();
                    } else{
                        ToastUtil.showToast(mcontext, object.getString("msg"), ParameterConfig.TOAST_TIME);
                        contentLayout.setVisibility(View.GONE);
                        showErrorView();
                    }
                }catch(Exception e){
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                    contentLayout.setVisibility(View.GONE);
                    showErrorView();
                }
            }

            @Override
            public void onNoNetwork(){
                // The content layout was hidden when the request began, so only the error view
                // shows.
                showErrorView();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_entrust_report);
        // When the caller sends no wtId this is 0, and the request is still made with 0.
        entrustId = getIntent().getIntExtra("wtId", 0);
        headImg = getIntent().getStringExtra("headimg");
        region = getIntent().getStringExtra("region");
        price = getIntent().getStringExtra("price");
        room = getIntent().getStringExtra("room");
        contentLayout = (ScrollView)findViewById(R.id.layout_content);
        titleText = (TextView)findViewById(R.id.toolbar_title);
        titleText.setText(getResources().getString(R.string.entrust_report_title));
        backButton = (LinearLayout)findViewById(R.id.image_back);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });
        avatar = (CircleImageView)findViewById(R.id.head_comment);
        empName = (TextView)findViewById(R.id.empname);
        timeText = (TextView)findViewById(R.id.text_time);
        contentText = (TextView)findViewById(R.id.text_content);
        tagGroup = (FlowRadioGroup)findViewById(R.id.but_group);
        listLayout = (LinearLayout)findViewById(R.id.layout_list);
        recommendList = (NoScrollListView)findViewById(R.id.list_recommend);
        recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                // Recommended items always open the new-house detail screen, passing the item id
                // as lpid.
                HouseListObject item = (HouseListObject)parent.getAdapter().getItem(position);
                Intent intent = new Intent(mcontext, NewHouseDetailActivity.class);
                Bundle sData = new Bundle();
                sData.putInt("lpid", item.getId());
                intent.putExtras(sData);
                startActivity(intent);
            }
        });

        // Runs after every view lookup above, because bindReport, called from the response
        // handler, writes into those views.
        loadReport();
    }
}
