/*
 * Hosts the four main tabs and, on start, runs a chain of background checks. onCreate restores the
 * saved city site into MyApp.LocationCity, builds the pager, starts IM login for a logged-in user
 * and calls checkVersion. On a status of "1", checkVersion may offer an update and then calls
 * loadCitySites, which fills citySites and calls locateCity, whose listener matches the position
 * against those sites to offer a city switch. The back key enforces or closes the update popup;
 * otherwise two presses within two seconds are needed to exit.
 */
package com.ixrolin.program;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ixrolin.program.adapter.FragmentAdapter;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.PopupCallbacks.ActionListener;
import com.ixrolin.program.common.popupwindow.ConfirmPopup;
import com.ixrolin.program.fragment.HomeFragment;
import com.ixrolin.program.fragment.LookHouseFrament;
import com.ixrolin.program.fragment.MessageFragment;
import com.ixrolin.program.fragment.MineFragment;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.CitySiteObject;
import com.ixrolin.program.model.VersionInfo;
import com.ixrolin.program.services.DownloadService;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.viewpagerindicator.IconTabPageIndicator;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    private ViewPager viewPager;
    private IconTabPageIndicator tabIndicator;
    HomeFragment homeFragment;
    MessageFragment messageFragment;
    LookHouseFrament lookHouseFragment;
    MineFragment mineFragment;
    /**
     * updatePopup is also read by onKeyUp, which treats back presses differently while it is
     * showing.
     */
    ConfirmPopup updatePopup, cityPopup;
    VersionInfo versionInfo;
    /**
     * Filled only by loadCitySites, which appends to it, and read by the location listener;
     * locateCity is started after the loop, so matching always sees the full list from that
     * response.
     */
    List<CitySiteObject> citySites = new ArrayList<CitySiteObject>();
    BDLocationListener locationListener;


    /**
     * With four pages, setOffscreenPageLimit(3) keeps every page alive, so switching tabs does not
     * rebuild fragments. The selection listener below does the refreshing instead.
     */
    private void initViewPager() {

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabIndicator = (IconTabPageIndicator) findViewById(R.id.indicator);

        ArrayList fragments = createFragments();
        FragmentAdapter adapter = new FragmentAdapter(fragments, getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);

        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Positions follow the order in which createFragments adds the pages: 0 is home
                // and 3 is mine. Pages 1 and 2 get no refresh on selection.
                if (position == 0) homeFragment.loadCarousel();
                if (position == 3) mineFragment.refreshView();
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });


    }

    /**
     * Besides building the list, this assigns the four fragment fields that the page listener and
     * the city-switch action call into, so it must run before any of those callbacks.
     */
    private ArrayList createFragments() {
        ArrayList fragments = new ArrayList();

        homeFragment = new HomeFragment();
        homeFragment.setTitle(getResources().getString(R.string.main_pager_title));
        homeFragment.setIconId(R.drawable.tab_home_selector);
        fragments.add(homeFragment);

        messageFragment = new MessageFragment();
        messageFragment.setTitle(getResources().getString(R.string.msg_pager_title));
        messageFragment.setIconId(R.drawable.tab_matter_selector);
        fragments.add(messageFragment);

        lookHouseFragment = new LookHouseFrament();
        lookHouseFragment.setTitle(getResources().getString(R.string.lookhouse_pager_title));
        lookHouseFragment.setIconId(R.drawable.tab_keeper_selector);
        fragments.add(lookHouseFragment);

        mineFragment = new MineFragment();
        mineFragment.setTitle(getResources().getString(R.string.mime_pager_title));
        mineFragment.setIconId(R.drawable.tab_user_selector);
        fragments.add(mineFragment);

        return fragments;
    }

    /**
     * Builds a listener that acts once per non-null location and then hands it to startLocate.
     * Matching compares substrings: the district is tried first, then the city, and each is tested
     * against the current site's name and then each entry of citySites.
     */
    public void locateCity() {
        //启动定位
        locationListener = new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {

                if (location != null) {
                    String str = null;
                    String city = location.getCity();
                    str = city;
                    String district = location.getDistrict();

                    boolean findCity = false;

                    // A null district skips all matching, including the city fallback nested
                    // below. A district that already contains the current site's name skips it as
                    // well.
                    if (district != null) {
                        if (!district.contains(MyApp.LocationCity.getName())) {
                            for (int i = 0; i < citySites.size(); i++) {
                                // The first site whose name occurs inside the district wins; for
                                // example, site "A" matches district "A North". Only that one
                                // popup is shown, and findCity then blocks the city fallback.
                                if (district.contains(citySites.get(i).getName())) {
                                    // i is copied into a final local because the anonymous
                                    // listener can only capture effectively final values and runs
                                    // later, after the loop has moved on.
                                    final int siteIndex = i;
                                    cityPopup = new ConfirmPopup(mcontext);
                                    cityPopup.setConfirmListener(new ActionListener() {
                                        @Override
                                        public void onAction() {
                                            // Confirming updates the in-memory site, saves it so
                                            // that the next onCreate restores it, and reloads the
                                            // home tab for the new city.
                                            MyApp.LocationCity = citySites.get(siteIndex);
                                            LocalStorage.saveCitySite(mcontext, citySites.get(siteIndex));
                                            homeFragment.reloadForCity();
                                        }
                                    });
                                    cityPopup.showConfirmHintPopup(String.format(mcontext.getResources().getString(R.string.city_site_switch_hint),
                                            district), viewPager);
                                    findCity = true;
                                    break;
                                }
                            }
                            // no site matched the district, so try the city instead
                            if (str != null) {
                                // The fallback runs only when the city is present, does not
                                // already contain the current site's name, and no district match
                                // was found.
                                if (!str.contains(MyApp.LocationCity.getName())) {
                                    if (!findCity) {
                                        for (int i = 0; i < citySites.size(); i++) {
                                            if (str.contains(citySites.get(i).getName())) {
                                                final int siteIndex = i;
                                                cityPopup = new ConfirmPopup(mcontext);
                                                cityPopup.setConfirmListener(new ActionListener() {
                                                    @Override
                                                    public void onAction() {
                                                        MyApp.LocationCity = citySites.get(siteIndex);
                                                        LocalStorage.saveCitySite(mcontext, citySites.get(siteIndex));
                                                        homeFragment.reloadForCity();
                                                    }
                                                });
                                                cityPopup.showConfirmHintPopup(String.format(mcontext.getResources().getString(R.string.city_site_switch_hint),
                                                        str), viewPager);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }


                    // Reached for every non-null result, matched or not, so a single fix decides
                    // the prompt. A null location never reaches stopLocate.
                    stopLocate();
                }

            }
        };
        startLocate(locationListener);
    }


    /**
     * Shows the update popup only when the server's versionNum is strictly greater than the
     * installed version code, and its confirm starts DownloadService with the file URL.
     * loadCitySites runs on any status "1", updated or not. Any other status, or an exception,
     * silently ends the chain, so no sites load and no locating starts.
     */
    public void checkVersion() {
        RequestParams params = new RequestParams();
        params.put("platform", ParameterConfig.APP_TAG);
        params.put("osType", 2);

        MyApp.httpclient.get(HttpConfig.HOST_API_APP_BEST_VERSION, params, new com.ixrolin.program.http.JsonResponseHandler() {
            @Override
            public void onSuccess(int statuscode, Header[] headers, final JSONObject response) {
                try {
                    if (response.getString("status").equals("1")) {
                        versionInfo = MyApp.gson.fromJson(response.getString("data"), VersionInfo.class);

                        if (versionInfo.getVersionNum() > AppUtils.getVersionCode(mcontext)) {
                            updatePopup = new ConfirmPopup(mcontext);
                            updatePopup.setConfirmListener(new ActionListener() {
                                @Override
                                public void onAction() {
                                    Intent intent = new Intent();
                                    intent.setClass(mcontext, DownloadService.class);

                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", versionInfo.getFileUrl());
                                    intent.putExtras(bundle);
                                    startService(intent);
                                }
                            });

                            // Shown anchored on the pager; onKeyUp later checks isPopupShowing and
                            // getForce to decide what a back press does.
                            updatePopup.showVersionUpdatePopup(viewPager, versionInfo, true);
                        }
                        loadCitySites();
                    }
                } catch (Exception e) {
                } 
            }
        });
    }

    /**
     * Each array entry is turned back into JSON text and mapped by gson. A bad entry throws into
     * the empty catch, which keeps the entries already added but skips locateCity.
     */
    public void loadCitySites() {
        RequestParams params = new RequestParams();

        MyApp.httpclient.get(HttpConfig.HOST_API_SITE_LIST, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statuscode, Header[] headers, final JSONObject response) {
                try {
                    if (response.getString("status").equals("1")) {
                        JSONArray data = response.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {

                            CitySiteObject info = MyApp.gson.fromJson(data.opt(i).toString(), CitySiteObject.class);
                            citySites.add(info);
                        }

                        locateCity();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run before initViewPager and checkVersion, because the location listener later
        // reads MyApp.LocationCity's name during matching.
        MyApp.LocationCity = LocalStorage.getCitySite(mcontext);

        initViewPager();

        if (LocalStorage.isLoggedIn(mcontext)) {
            // Only a logged-in user gets an IM login here, using the stored account's mobile as
            // the identifier.
            IM_Login(LocalStorage.getAccount(mcontext).getMobile());
        }
        checkVersion();
    }

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * exit hint.
     */
    private long lastBackTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While the update popup is showing, back finishes the activity when the update is
                // forced (getForce() of 1) and otherwise only closes the popup.
                if (updatePopup != null && updatePopup.isPopupShowing() && versionInfo != null) {
                    if (versionInfo.getForce() == 1) {
                        finish();
                    } else {
                        updatePopup.dismissPopup();
                    }
                } else {
                    long currentTime = System.currentTimeMillis();
                    // Presses at 0 ms and 1500 ms exit the activity; presses at 0 ms and 2500 ms
                    // only show the hint again and restart the two-second window.
                    if (currentTime - lastBackTime > 2000) {
                        Toast.makeText(this, mcontext.getResources().getString(R.string.app_exit_hint),
                                Toast.LENGTH_SHORT).show();
                        lastBackTime = currentTime;
                    } else {
                        finish();
                        return super.onKeyUp(keyCode, event);
                    }
                }
                // Returning true consumes the back key, so the default handling does not also
                // close the activity.
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
