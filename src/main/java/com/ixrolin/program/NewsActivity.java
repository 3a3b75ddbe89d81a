/*
 * Shows news in swipeable tabs. On creation the activity connects a ViewPager, a FragmentAdapter
 * built over the fragments list, and a TabPageIndicator, then requests the tab list for the
 * current city's site id. Each returned tab becomes a NewsHeadFragment carrying its name and id
 * and is appended to fragments. The adapter and indicator are then refreshed, and the pager moves
 * to the tab whose name matches the index_title extra. The adapter, indicator and pager must exist
 * before the response arrives, because populateFragments uses them directly.
 */
package com.ixrolin.program;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrolin.program.adapter.FragmentAdapter;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.fragment.NewsHeadFragment;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.NewsTabObject;
import com.ixrolin.program.viewpagerindicator.TabPageIndicator;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsActivity extends BaseActivity {
    LinearLayout imageBack;

    TextView toolbarTitle;
    TabPageIndicator tabIndicator;
    ViewPager viewPager;

    /**
     * Tabs parsed from the server response, in server order; the fragment at position i is built
     * from entry i.
     */
    List<NewsTabObject> tabList = new ArrayList<>();
    FragmentAdapter fragmentAdapter;
    /**
     * Handed to fragmentAdapter in onCreate; populateFragments appends to it and then notifies the
     * adapter so the new pages appear.
     */
    ArrayList fragments = new ArrayList();
    /**
     * Page to select after loading; stays 0 (the first tab) when no tab name matches indexTitle.
     */
    private int currentIndex;
    private String indexTitle;

    /**
     * Builds one page per tab, records which position matches the requested title, then refreshes
     * the adapter and indicator and selects that page.
     */
    private void populateFragments(){
        if (tabList != null && tabList.size() > 0){
            for (int i = 0; i < tabList.size(); i++) {
                NewsHeadFragment fragment = new NewsHeadFragment();
                fragment.setTitle(tabList.get(i).getName());
                fragment.setType(tabList.get(i).getId());
                // The match is exact and case-sensitive; if two tabs share a name, the later
                // position wins because the loop keeps overwriting currentIndex.
                if (indexTitle != null && indexTitle.equals(tabList.get(i).getName())){
                    currentIndex = i;
                }
                fragments.add(fragment);
            }
        }

        fragmentAdapter.notifyDataSetChanged();
        tabIndicator.notifyDataSetChanged();
        // Sets the offscreen limit to the tab count, so 5 tabs gives a limit of 5 and swiping back
        // to a tab does not rebuild its page.
        viewPager.setOffscreenPageLimit(tabList.size());
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    protected void initData() {
        fetchTabList();
    }

    public void fetchTabList() {
        showLoading();

        RequestParams params = new RequestParams();
        // The site id comes from the globally selected city, so the tabs returned depend on that
        // selection.
        params.put("siteId", MyApp.LocationCity.getId());
        MyApp.httpclient.get(HttpConfig.HOST_API_NEWS_TAB_LIST, params, new JsonResponseHandler(){
            @Override
            public void onJsonResponse(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A status other than "1" builds no pages but still reaches showContent,
                    // leaving the pager empty; only a thrown exception, such as a missing key,
                    // leads to the error view.
                    if (response.getString("status").equals("1")){
                        JSONArray array = response.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            // Each array element is turned back into a JSON string and mapped by
                            // Gson onto NewsTabObject.
                            NewsTabObject object = MyApp.gson.fromJson(array.opt(i).toString(), NewsTabObject.class);
                            tabList.add(object);
                        }
                        populateFragments();
                    }
                    showContent();
                }catch (Exception e){
                    showErrorView();

                }
            }

            @Override
            public void onNetworkError() {
                showErrorView();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        imageBack = (LinearLayout)findViewById(R.id.image_back);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.news_title));

        indexTitle = getIntent().getStringExtra("index_title");

        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager)findViewById(R.id.view_pager);
        fragmentAdapter = new FragmentAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        tabIndicator.setViewPager(viewPager);

        fetchTabList();
    }
}
