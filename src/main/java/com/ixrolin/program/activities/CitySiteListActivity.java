/*
 * Lists city sites fetched from the site-list endpoint and shows the device's current city found
 * through the location SDK. Tapping a row stores that site in both LocalStorage and
 * MyApp.LocationCity, sets result code 2 and closes the screen. onCreate loads the list and starts
 * one location request. The locate icon starts another, and the icon and progress bar swap
 * visibility while a request is running.
 */
package com.ixrolin.program.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.CitySiteListAdapter;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.CitySiteObject;
import com.ixrolin.program.session.LocalStorage;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CitySiteListActivity extends BaseActivity{
    CitySiteListAdapter siteAdapter;
    /**
     * Backs siteAdapter directly, so rows appended here appear once notifyDataSetChanged is
     * called.
     */
    List<CitySiteObject> sites = new ArrayList<CitySiteObject>();

    TextView titleView;
    LinearLayout backButton;
    ListView siteListView;

    TextView cityView;
    ImageView locateIcon;
    ProgressBar locateProgress;
    BDLocationListener locationListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_site_list);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(getResources().getString(R.string.city_site_list_title));
        backButton = (LinearLayout) findViewById(R.id.image_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        siteAdapter = new CitySiteListAdapter(mcontext, sites);
        siteListView = (ListView) findViewById(R.id.data_list);
        siteListView.setAdapter(siteAdapter);
        siteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes sites directly, which matches the adapter because both share
                // this list.
                CitySiteObject siteObj = sites.get(position);
                LocalStorage.saveCitySite(mcontext, siteObj);
                MyApp.LocationCity = siteObj;
                Intent intent = new Intent();
                setResult(2,intent);
                ((BaseActivity)mcontext).finish();
            }
        });
        cityView = (TextView) findViewById(R.id.text_city);
        locateIcon = (ImageView) findViewById(R.id.img_get_city);
        locateIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                locateCity();
            }
        });
        locateProgress = (ProgressBar) findViewById(R.id.progressbar_location);
        loadSiteList();
        locateCity();
    }
    @Override
    protected void initData() {
        loadSiteList();
    }
    public void locateCity(){
        // The icon is hidden and the spinner shown until the listener's first callback, which
        // swaps them back whatever the result.
        locateIcon.setVisibility(View.GONE);
        locateProgress.setVisibility(View.VISIBLE);
        locationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                locateIcon.setVisibility(View.VISIBLE);
                locateProgress.setVisibility(View.GONE);
                // A null location and a null city both show the failure text; stopLocate is called
                // only when a location object arrived.
                if(null == bdLocation){
                    cityView.setText(mcontext.getString(R.string.map_location_city_fail));
                }else{
                    String city = bdLocation.getCity();
                    cityView.setText(city==null?mcontext.getString(R.string.map_location_city_fail):city);
                    stopLocate();
                }
            }
        };
        // A new listener is built on each call and kept in locationListener before being handed to
        // startLocate.
        startLocate(locationListener);
    }

    public void loadSiteList() {
        // The site-list request is sent with no parameters.
        RequestParams params = new RequestParams();
        MyApp.httpclient.get(HttpConfig.HOST_API_SITE_LIST, params, new JsonResponseHandler() {
            @Override
            public void onRequestFailed() {
                showErrorView();
            }
            @Override
            public void onRequestSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equals("1")) {
                        JSONArray datas = response.getJSONArray("data");
                        // Each element of "data" is turned back into a string, parsed by Gson into
                        // a CitySiteObject and appended to sites.
                        for (int i = 0; i < datas.length(); i++) {
                            CitySiteObject citySite = MyApp.gson.fromJson(datas.opt(i).toString(), CitySiteObject.class);
                            sites.add(citySite);
                        }
                        // On status "1" the content view is shown and then the adapter is
                        // refreshed. A network failure, any other status, or an exception while
                        // parsing shows the error view instead.
                        showContent();
                        siteAdapter.notifyDataSetChanged();
                    } else {
                        showErrorView();
                    }
                } catch (Exception e) {
                    showErrorView();
                }
            }
        });
    }
}
