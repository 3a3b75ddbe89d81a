/*
 * Shows one order's detail, identified by the orderNum intent extra, across two swipeable tabs.
 * onCreate builds both fragments, adds them to the pager in tab order and then calls loadDetail.
 * loadDetail hides the content, requests the detail by order number and, on success, parses it
 * into a LookHouseDetailObject and hands the same object to both fragments. A non-success status,
 * a parse error or a network failure keeps the content hidden and shows the error view.
 */
package com.ixrolin.program.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.FragmentAdapter;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.fragment.LookHouseDetailInfoFrament;
import com.ixrolin.program.fragment.LookHouseDetailProgressFrament;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.LookHouseDetailObject;
import com.ixrolin.program.model.NewsTabObject;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.viewpagerindicator.TabPageIndicator;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyLookHouseDetailActivity extends BaseActivity {
    /**
     * Sent as the request parameter; read once in onCreate from the extra set by the record list
     * screen.
     */
    String orderNum;
    LinearLayout contentLayout;
    TextView titleView;
    LinearLayout backButton;

    ViewPager viewPager;
    TabPageIndicator indicator;

    FragmentAdapter pagerAdapter;
    LookHouseDetailProgressFrament progressFragment;
    LookHouseDetailInfoFrament infoFragment;

    List<NewsTabObject> newsTabs = new ArrayList<NewsTabObject>();
    /**
     * Pager pages in display order: progress first, info second.
     */
    ArrayList fragments = new ArrayList<>();

    @Override
    protected void initData() {
        // Reloads the same order through loadDetail.
        loadDetail();
    }

    public void loadDetail(){
        // Kept hidden until a reply parses, so fragment content only becomes visible after a
        // successful load.
        contentLayout.setVisibility(View.INVISIBLE);

        //Show loading.
        showLoading();
        
        //Run request
        RequestParams params = new RequestParams();
        params.put("orderNum", orderNum);

        MyApp.httpclient.get(HttpConfig.HOST_API_ORDER_LOOK_HOUSE_DETAIL, params, new JsonResponseHandler() {
            @Override
            public void onJsonSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equals("1")) {
                        // Only the data object is parsed; a missing data field or bad JSON throws
                        // into the catch.
                        LookHouseDetailObject detailObject = MyApp.gson.fromJson(response.getJSONObject("data").toString(), LookHouseDetailObject.class);
                        
                        //Show content view
                        contentLayout.setVisibility(View.VISIBLE);
                        
                        //Hide loading.
                        showContent();
                        
                        //Update the UI.
                        progressFragment.showDetail(detailObject);
                        // Both tabs receive the same parsed object.
                        infoFragment.bindDetail(detailObject);
                    } else {
                        ToastUtil.showToast(mcontext, response.getString("msg") , ParameterConfig.TOAST_TIME);
                        // A non-success status shows the server's message and keeps the content
                        // hidden behind the error view.
                        contentLayout.setVisibility(View.INVISIBLE);
                        showErrorView();
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail) , ParameterConfig.TOAST_TIME);
                    contentLayout.setVisibility(View.INVISIBLE);
                    showErrorView();
                }
            }

            @Override
            public void onFailure() {
                // A network failure gives no toast, only the error view with content hidden.
                contentLayout.setVisibility(View.INVISIBLE);
                showErrorView();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lookhouse_detail);
        
        //Get the order number from the intent.
        orderNum = getIntent().getStringExtra("orderNum");
        
        //Bind the content layout.
        contentLayout = (LinearLayout)findViewById(R.id.layout_content);
        
        //Set up title.
        titleView = (TextView)findViewById(R.id.toolbar_title);
        // The title comes from resources, so it does not depend on the loaded detail.
        titleView.setText(getResources().getString(R.string.lookhouse_record_detail_title));

        //Set up back button.
        backButton = (LinearLayout)findViewById(R.id.image_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //Set up the progress fragment.
        progressFragment = new LookHouseDetailProgressFrament();
        // The title set here is the fragment's tab label.
        progressFragment.setTitle(mcontext.getResources().getString(R.string.lookhouse_record_detail_state));
        fragments.add(progressFragment);

        //Set up the info fragment.
        infoFragment = new LookHouseDetailInfoFrament();
        infoFragment.setTitle(mcontext.getResources().getString(R.string.lookhouse_record_detail_tabtitel));
        fragments.add(infoFragment);

        //Set up the tab indicator.
        indicator = (TabPageIndicator)findViewById(R.id.indicator);
        viewPager = (ViewPager)findViewById(R.id.view_pager);
        // FragmentAdapter gets the list built above, so its order fixes the tab order; the
        // indicator then takes its tabs from this pager.
        pagerAdapter = new FragmentAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);

        //Load data now.
        loadDetail();
    }
}
