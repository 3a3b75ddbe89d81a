/*
 * Shows the home screen: a top carousel, up to four promoted module tiles, a list of home items,
 * and a row of shortcut buttons that open other activities. On creation it binds the views, draws
 * whatever HomeModel is cached in LocalStorage, and then fetches fresh data in a fixed chain:
 * carousel, then module banners, then the info list. Each step writes its own list into the shared
 * homeModel, saves the whole model back to LocalStorage and redraws only its section. loadCarousel
 * does nothing unless loadState is 0. View creation, pull-to-refresh and a city change all set it
 * to 0 first, so each of them always starts a new chain.
 */
package com.ixrolin.program.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrolin.program.MainActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.NewHouseListActivity;
import com.ixrolin.program.NewsActivity;
import com.ixrolin.program.PointsMallActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.activities.CitySiteListActivity;
import com.ixrolin.program.activities.EntrustNewHouseActivity;
import com.ixrolin.program.activities.HandHouseDetailActivity;
import com.ixrolin.program.activities.HandHouseListActivity;
import com.ixrolin.program.activities.LookHouseActivity;
import com.ixrolin.program.activities.NewHouseDetailActivity;
import com.ixrolin.program.activities.NewHouseFavorableActivity;
import com.ixrolin.program.activities.RentHouseDetailActivity;
import com.ixrolin.program.activities.RentHouseListActivity;
import com.ixrolin.program.activities.SearchActivity;
import com.ixrolin.program.activities.WebViewCommonActivity;
import com.ixrolin.program.adapter.HomeListAdapter;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.carousel.BannerHolder;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.CarouselObject;
import com.ixrolin.program.model.HomeInfoList;
import com.ixrolin.program.model.HomeModel;
import com.ixrolin.program.model.ModuleBanner;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.convenientbanner.ConvenientBanner;
import com.ixrolin.program.view.convenientbanner.HolderCreator;
import com.ixrolin.program.view.noscroll.NoScrollListView;
import com.ixrolin.program.view.scrollview.PullToRefreshBase;
import com.ixrolin.program.view.scrollview.PullToRefreshScrollView;
import com.ixrolin.program.viewpagerindicator.IconTabPageIndicator;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for every shortcut, the city picker, the search bar and
 * the four module tiles, so onClick dispatches on the clicked view's id.
 */
public class HomeFragment  extends BaseFragment implements View.OnClickListener {
    /**
     * Host activity, stored in onCreateView; intents, toasts and LocalStorage calls in the network
     * callbacks all use it, so those paths assume the view has already been created.
     */
    MainActivity activity;
    LinearLayout searchLayout;
    RelativeLayout newHouseLayout, handHouseLayout, rentHouseLayout, newsLayout, findHouseLayout, busLayout,counterLayout,
            pointLayout,bottomLayout, entrustButton, busButton, threeButton, fourButton;
    ScrollView scrollView;
    PullToRefreshScrollView refreshScrollView;
    NoScrollListView homeListView;
    private IconTabPageIndicator tabIndicator;
    TextView cityNameView;
    private ConvenientBanner banner;
    LinearLayout moduleBannerLayout;
    TextView firstName, firstDescription, secondName, secondDescription, thirdName, thirdDescription,
            fourthName, fourthDescription;
    ImageView firstImage, secondImage, thirdImage, fourthImage;
    /**
     * Values used: 0 means idle; 1 is set when a chain starts; 2 is set when the info-list reply
     * arrives. Any failure in the chain sets it back to 0.
     */
    private int loadState = 0;  //loadCarousel only runs while loadState == 0
    private boolean firstLoad = true;
    /**
     * Holds the three sections the screen draws. It stays null until the cache or a successful
     * reply supplies one; each reply creates it if it is missing, then replaces only its own list.
     */
    private HomeModel homeModel = null;

    /**
     * Draws from the saved model before any network call, so the screen shows the last known
     * content at once; each show method hides its section when the model or its list is missing.
     */
    private void loadCachedData() {
        homeModel = LocalStorage.getHomeModel(activity);
        showCarousel();
        showModuleBanners();
        showHomeInfoList();
    }

    /**
     * Shows the carousel only when the model has at least one carousel item; otherwise, or if
     * setup throws, the banner is stopped and removed from the layout with GONE.
     */
    private void showCarousel() {
        if (homeModel != null && homeModel.getCarouselObjects() != null && homeModel.getCarouselObjects().size() > 0) {
            try {
                banner.startTurning(ParameterConfig.CAROUSEL_TIME);
                banner.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = banner.getLayoutParams();
                params.width = activity.getWindowManager().getDefaultDisplay().getWidth();
                // Height follows a fixed 72:25 aspect of the screen width using integer math, e.g.
                // a 1080 px wide display gives 1080 * 25 / 72 = 375 px.
                params.height = params.width * 25 / 72;
                banner.setLayoutParams(params);
                // Each page is drawn by a new BannerHolder over the model's carousel list; the two
                // drawables are the normal and focused dot of the page indicator.
                banner.setPages(new HolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new BannerHolder();
                    }
                }, homeModel.getCarouselObjects())
                        .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
            } catch (Exception e) {
                // A failure while laying out leaves the banner stopped and hidden rather than
                // partly drawn.
                banner.stopTurning();
                banner.setVisibility(View.GONE);
            }
        } else {
            banner.stopTurning();
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Fills up to four fixed tiles from the model's module banners in list order; entries beyond
     * the fourth are ignored. The first tile's slot is always filled when the list is non-empty,
     * and the enclosing layout is hidden when the list is null or empty.
     */
    private void showModuleBanners() {
        List<ModuleBanner> moduleBanners = homeModel != null ? homeModel.getModuleBanners() : null;
        if (homeModel != null && moduleBanners != null && moduleBanners.size() > 0) {
            moduleBannerLayout.setVisibility(View.VISIBLE);
            try {
                firstName.setText(moduleBanners.get(0).getName());
                // The colour string is parsed by AppUtils.parseHexColor; if that or any other step
                // throws, the catch hides the whole module area, even if earlier tiles were
                // already filled.
                firstName.setTextColor(AppUtils.parseHexColor(moduleBanners.get(0).getColor()));
                firstDescription.setText(moduleBanners.get(0).getDescription());
                // The image field holds a path that is appended to a fixed host to form the URL
                // the image loader fetches.
                ImageLoader.getInstance().displayImage("http://center.realty.example/" + moduleBanners.get(0).getImg(), firstImage);
                // Slots two to four are set INVISIBLE rather than GONE when the list is too short,
                // so the missing tile keeps its space and the others keep their positions; onClick
                // relies on a slot being visible only when its list entry exists.
                if(moduleBanners.size()>=2){
                    busButton.setVisibility(View.VISIBLE);
                    secondName.setText(moduleBanners.get(1).getName());
                    secondName.setTextColor(AppUtils.parseHexColor(moduleBanners.get(1).getColor()));
                    secondDescription.setText(moduleBanners.get(1).getDescription());
                    ImageLoader.getInstance().displayImage("http://center.realty.example/" + moduleBanners.get(1).getImg(), secondImage);
                }else {
                    busButton.setVisibility(View.INVISIBLE);
                }
                if(moduleBanners.size()>=3){
                    threeButton.setVisibility(View.VISIBLE);
                    thirdName.setText(moduleBanners.get(2).getName());
                    thirdName.setTextColor(AppUtils.parseHexColor(moduleBanners.get(2).getColor()));
                    thirdDescription.setText(moduleBanners.get(2).getDescription());
                    ImageLoader.getInstance().displayImage("http://center.realty.example/" + moduleBanners.get(2).getImg(), thirdImage);
                }else {
                    threeButton.setVisibility(View.INVISIBLE);
                }

                if(moduleBanners.size()>=4){
                    fourButton.setVisibility(View.VISIBLE);
                    fourthName.setText(moduleBanners.get(3).getName());
                    fourthName.setTextColor(AppUtils.parseHexColor(moduleBanners.get(3).getColor()));
                    fourthDescription.setText(moduleBanners.get(3).getDescription());
                    ImageLoader.getInstance().displayImage("http://center.realty.example/" + moduleBanners.get(3).getImg(), fourthImage);
                }else {
                    fourButton.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                moduleBannerLayout.setVisibility(View.GONE);
            }
        } else {
            moduleBannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new adapter over the model's list on each call. The list view's item click indexes
     * into the same list by position, so adapter and click handler always see matching rows.
     */
    private void showHomeInfoList() {
        if (homeModel != null && homeModel.getHomeInfoLists() != null && homeModel.getHomeInfoLists().size() > 0) {
            homeListView.setVisibility(View.VISIBLE);
            HomeListAdapter adapter = new HomeListAdapter(getActivity(), homeModel.getHomeInfoLists());
            homeListView.setAdapter(adapter);
        } else {
            homeListView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the refresh chain. Control passes from this carousel request to loadModuleBanners and
     * then to loadHomeInfoList, so calling this one method refreshes all three sections in that
     * order.
     */
    public void loadCarousel () {
        if (loadState == 0) {
            // Set before the request so that repeated calls while the chain is running return at
            // once, unless a caller resets loadState to 0 first.
            loadState = 1;
            RequestParams params = new RequestParams();
            // All three requests are scoped to the currently selected city through its id.
            params.put("siteId", MyApp.LocationCity.getId());
            params.put("platform", ParameterConfig.APP_TAG);
            params.put("group", "ixrolin_app_index_top");
            Log.e("params", params.toString());
            MyApp.httpclient.get(HttpConfig.HOST_API_BANNER_CAROUSEL, params, new JsonResponseHandler() {
                @Override
                public void onFailure() {
                    // A failed request shows a network error toast and resets loadState so a later
                    // call can retry; the chain stops here and the other two sections keep their
                    // cached content.
                    ToastUtil.showToast(activity, activity.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
                    loadState = 0;
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // Reads the data field before the status check; if the reply has no data
                        // key, this throws and the catch skips the update, but the chain still
                        // moves on below.
                        Log.e("data", response.getString("data"));
                        // Status "1" with a data array replaces the carousel list; each element is
                        // reserialized to a string and parsed by the shared Gson instance into a
                        // CarouselObject.
                        if (response.getString("status").equals("1") && !response.isNull("data")) {
                            List<CarouselObject> lists = new ArrayList<CarouselObject>();
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                lists.add(MyApp.gson.fromJson(jsonArray.opt(i).toString(), CarouselObject.class));
                            }
                            if (homeModel == null) {
                                homeModel = new HomeModel();
                            }
                            homeModel.setCarouselObjects(lists);
                            // The whole model is saved, not just the carousel, so the next
                            // loadCachedData shows every section as last fetched.
                            LocalStorage.saveHomeModel(activity, homeModel);

                            showCarousel();
                        } else if (response.getString("status").equals("1") && response.isNull("data")) {
                            if (homeModel == null) {
                                homeModel = new HomeModel();
                            }
                            homeModel.setCarouselObjects(null);
                            LocalStorage.saveHomeModel(activity, homeModel);
                            showCarousel();
                        }
                    } catch (Exception e) {
                        Log.e("HomeFragment", "carousel reply could not be read", e);
                    }

                    // Runs after every successful reply, whatever its status or parse result, so
                    // the next section is always requested.
                    loadModuleBanners();
                }
            });
        }
    }
    /**
     * Opens the target of a module tile by its type: 1 opens a new-house detail, 2 a second-hand
     * detail, 3 a rental detail, 4 a web page, 5 one of two in-app screens, and 6 a news page. A
     * null banner, null extra data or any other type does nothing.
     */
    public void openModuleBanner(ModuleBanner moduleBanner) {
        if (moduleBanner != null && moduleBanner.getExtraData() != null && moduleBanner.getType() == 1) { // 打开楼盘
            Intent homeIntent = new Intent();
            homeIntent.setClass(activity, NewHouseDetailActivity.class);
            Bundle bundle = new Bundle();
            // Types 1 to 3 treat the extra data as a numeric id, so Integer.valueOf throws
            // NumberFormatException if it is not a plain integer string.
            bundle.putInt("lpid", Integer.valueOf(moduleBanner.getExtraData()));
            homeIntent.putExtras(bundle);
            activity.startActivity(homeIntent);
        } else if (moduleBanner != null && moduleBanner.getExtraData() != null && moduleBanner.getType() == 2) {  //二手房详情
            Intent homeIntent = new Intent();
            homeIntent.setClass(activity, HandHouseDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", Integer.valueOf(moduleBanner.getExtraData()));
            homeIntent.putExtras(bundle);
            activity.startActivity(homeIntent);
        } else if (moduleBanner != null && moduleBanner.getExtraData() != null && moduleBanner.getType() == 3) {  //租房详情
            Intent homeIntent = new Intent();
            homeIntent.setClass(activity, RentHouseDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", Integer.valueOf(moduleBanner.getExtraData()));
            homeIntent.putExtras(bundle);
            activity.startActivity(homeIntent);
        } else if (moduleBanner != null && moduleBanner.getExtraData() != null && moduleBanner.getType() == 4) { //打开URL地址
            Intent homeIntent = new Intent();
            homeIntent.setClass(activity, WebViewCommonActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", moduleBanner.getName());
            bundle.putString("url", moduleBanner.getExtraData());
            bundle.putString("summary", moduleBanner.getDescription());
            bundle.putString("share", "1");
            bundle.putString("share_img", "http://center.realty.example/" + moduleBanner.getImg());
            homeIntent.putExtras(bundle);
            activity.startActivity(homeIntent);
        } else if (moduleBanner != null && moduleBanner.getExtraData() != null && moduleBanner.getType() == 5) { //其它应用
            // For type 5 the extra data selects the screen: "1" opens the favourable new-house
            // list and "2" opens the news list with the tile name as its title; any other value
            // opens nothing.
            if(moduleBanner.getExtraData().equals("1")){
                Intent homeIntent = new Intent();
                homeIntent.setClass(activity, NewHouseFavorableActivity.class);
                activity.startActivity(homeIntent);
            }else if(moduleBanner.getExtraData().equals("2")) {
                Intent homeIntent = new Intent();
                homeIntent.setClass(activity, NewsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("index_title", moduleBanner.getName());
                homeIntent.putExtras(bundle);
                activity.startActivity(homeIntent);
            }
        } else if (moduleBanner != null && moduleBanner.getExtraData() != null && moduleBanner.getType() == 6) { //资讯详情
            Intent homeIntent = new Intent();
            homeIntent.setClass(activity, WebViewCommonActivity.class);
            Bundle bundle = new Bundle();
            // For type 6 the extra data is an article id, formatted into the news-detail URL
            // pattern from HttpConfig.
            bundle.putString("url", String.format(HttpConfig.HTTP_NEWS_DETAIL, "" + moduleBanner.getExtraData()));
            bundle.putString("title", moduleBanner.getName());
            bundle.putString("summary", moduleBanner.getDescription());
            bundle.putString("share", "1");
            bundle.putString("share_img", "http://center.realty.example/" + moduleBanner.getImg());
            homeIntent.putExtras(bundle);
            activity.startActivity(homeIntent);
        }
    }
    /**
     * Second step of the chain. It follows the same pattern as the carousel step, for the
     * module-banner group, and always passes on to loadHomeInfoList after a successful reply, even
     * when parsing throws.
     */
    public void loadModuleBanners() {

        RequestParams params = new RequestParams();
        params.put("siteId", MyApp.LocationCity.getId());
        params.put("group", "ixrolin_app_index_center");
        MyApp.httpclient.get(HttpConfig.HOST_API_BANNER_MODULE, params, new JsonResponseHandler() {
            @Override
            public void onFailure() {
                ToastUtil.showToast(activity, activity.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
                // A failure ends the chain and resets loadState, so the info list is not requested
                // this time.
                loadState = 0;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equals("1") && !response.isNull("data")) {
                        List<ModuleBanner> lists = new ArrayList<ModuleBanner>();
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            lists.add(MyApp.gson.fromJson(jsonArray.opt(i).toString(), ModuleBanner.class));
                        }
                        if (homeModel == null) {
                            homeModel = new HomeModel();
                        }
                        homeModel.setModuleBanners(lists);
                        LocalStorage.saveHomeModel(activity, homeModel);

                        // Redrawing here also updates tile visibility, so a shorter list hides the
                        // now-unused slots.
                        showModuleBanners();
                    } else if (response.getString("status").equals("1") && response.isNull("data")) {
                        if (homeModel == null) {
                            homeModel = new HomeModel();
                        }
                        homeModel.setModuleBanners(null);
                        LocalStorage.saveHomeModel(activity, homeModel);

                        showModuleBanners();
                    }
                } catch (Exception e) {
                }

                loadHomeInfoList();
            }
        });
    }

    /**
     * Last step of the chain; it fetches the home item list for the current city and redraws the
     * list view.
     */
    public void loadHomeInfoList() {

        RequestParams params = new RequestParams();
        params.put("siteId", MyApp.LocationCity.getId());
        MyApp.httpclient.get(HttpConfig.HOST_API_HOME_INFO_LIST, params, new JsonResponseHandler() {
            @Override
            public void onFailure() {
                ToastUtil.showToast(activity, activity.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
                loadState = 0;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // Marks the chain finished as soon as any reply arrives, even if its status is not
                // "1" or parsing fails, so loadCarousel stays idle until a caller resets
                // loadState.
                loadState = 2;
                try {
                    if (response.getString("status").equals("1") && !response.isNull("data")) {
                        List<HomeInfoList> lists = new ArrayList<HomeInfoList>();
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            lists.add(MyApp.gson.fromJson(jsonArray.opt(i).toString(), HomeInfoList.class));
                        }
                        if (homeModel == null) {
                            homeModel = new HomeModel();
                        }
                        homeModel.setHomeInfoLists(lists);
                        LocalStorage.saveHomeModel(activity, homeModel);

                        showHomeInfoList();
                    } else if (response.getString("status").equals("1") && response.isNull("data")) {
                        if (homeModel == null) {
                            homeModel = new HomeModel();
                        }
                        // A null data field with status "1" clears the list, and showHomeInfoList
                        // then hides the list view.
                        homeModel.setHomeInfoLists(null);
                        LocalStorage.saveHomeModel(activity, homeModel);
                        showHomeInfoList();
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Updates the title to the current city, then forces a new chain by resetting loadState,
     * because loadCarousel ignores calls while loadState is non-zero.
     */
    public void reloadForCity() {
        cityNameView.setText(MyApp.LocationCity.getName());
        loadState = 0;
        loadCarousel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the city picker started from onClick; a reload happens only when the
        // picker returned an intent, and it uses the city already stored in MyApp.LocationCity.
        if (data!=null && requestCode == 2) {
            cityNameView.setText(MyApp.LocationCity.getName());
            loadState = 0;
            loadCarousel();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // Each shortcut opens its activity; the four main_but ids open the module banner at the
        // matching list index through openModuleBanner.
        switch (v.getId()) {
            case R.id.button://城市选择
                Intent intent = new Intent();
                intent.setClass(getActivity(), CitySiteListActivity.class);
                // Started for a result with request code 2, so onActivityResult can reload the
                // screen for the chosen city.
                startActivityForResult(intent, 2);
                break;
            case R.id.ico_news://新闻消息
                Intent newsIntent = new Intent();
                newsIntent.setClass(activity, NewsActivity.class);
                startActivity(newsIntent);
                break;
            case R.id.layout_search://搜索楼盘
                Intent homeIntent = new Intent();
                homeIntent.setClass(getActivity(), SearchActivity.class);
                Bundle extras = new Bundle();
                // Search type 0 is passed to SearchActivity as the type extra.
                extras.putInt("type", 0);
                homeIntent.putExtras(extras);
                startActivity(homeIntent);
                break;
            case R.id.layout_but_newhouse:
                Intent newHouseIntent = new Intent();
                newHouseIntent.setClass(activity, NewHouseListActivity.class);
                startActivity(newHouseIntent);
                break;
            case R.id.layout_but_handhouse:
                Intent handHouseIntent = new Intent();
                handHouseIntent.setClass(activity, HandHouseListActivity.class);
                startActivity(handHouseIntent);
                break;
            case R.id.layout_but_renthouse:
                Intent rentHouseIntent = new Intent();
                rentHouseIntent.setClass(activity, RentHouseListActivity.class);
                startActivity(rentHouseIntent);
                break;
            case R.id.layout_but_news:
                Intent newIntent = new Intent();
                newIntent.setClass(activity, NewsActivity.class);
                startActivity(newIntent);
                break;
            case R.id.layout_but_findhouse:
                Intent findHouseIntent = new Intent();
                findHouseIntent.setClass(activity, EntrustNewHouseActivity.class);
                startActivity(findHouseIntent);
                break;
            // Points mall and loan calculator both open PointsMallActivity, which receives a title
            // and a page URL; only the calculator also sets the Back_Finish flag to "1".
            case R.id.layout_but_point:
                Intent pointsMallIntent = new Intent();
                pointsMallIntent.setClass(activity, PointsMallActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", activity.getResources().getString(R.string.but_shop));
                bundle.putString("url", HttpConfig.HTTP_API_GOODS);
                pointsMallIntent.putExtras(bundle);
                startActivity(pointsMallIntent);
                break;
            case R.id.layout_but_counter://贷款计算器
                Intent loanCounterIntent = new Intent();
                loanCounterIntent.setClass(activity, PointsMallActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("title", activity.getResources().getString(R.string.loan_counter_title));
                bundle2.putString("url", HttpConfig.HTTP_LOAN_TOOLS);
                bundle2.putString("Back_Finish", "1");
                loanCounterIntent.putExtras(bundle2);
                startActivity(loanCounterIntent);
                break;
            case R.id.layout_but_bus://约客看
                Intent lookHouseIntent=new Intent();
                lookHouseIntent.setClass(activity,LookHouseActivity.class);
                startActivity(lookHouseIntent);
                break;
            case R.id.layout_houme_bottom:
                Intent bottomIntent = new Intent();
                bottomIntent.setClass(activity, NewHouseListActivity.class);
                startActivity(bottomIntent);
                break;

            case R.id.main_but_entrust:
                // The index here must match the slot order filled by showModuleBanners: entrust is
                // 0, bus is 1, three is 2 and four is 3.
                if(homeModel.getModuleBanners()!=null && homeModel.getModuleBanners().get(0)!=null){
                    openModuleBanner((ModuleBanner) homeModel.getModuleBanners().get(0));
                }
                break;
            case R.id.main_but_bus:
                if(homeModel.getModuleBanners()!=null && homeModel.getModuleBanners().get(1)!=null){
                    openModuleBanner((ModuleBanner) homeModel.getModuleBanners().get(1));
                }
                break;
            case R.id.main_but_three:
                if(homeModel.getModuleBanners()!=null && homeModel.getModuleBanners().get(2)!=null){
                    openModuleBanner((ModuleBanner) homeModel.getModuleBanners().get(2));
                }
                break;
            case R.id.main_but_four:
                if(homeModel.getModuleBanners()!=null && homeModel.getModuleBanners().get(3)!=null){
                    openModuleBanner((ModuleBanner) homeModel.getModuleBanners().get(3));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Binds every view and listener, hides the carousel and module area until data exists, draws
     * the cached model, and then starts the network chain. Views must be bound before
     * loadCachedData, because the show methods use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        activity = (MainActivity) getActivity();
        // Looked up in the activity's view tree rather than in this fragment's layout, since the
        // indicator belongs to the host activity.
        tabIndicator = (IconTabPageIndicator) activity.findViewById(R.id.indicator);
        entrustButton = (RelativeLayout) view.findViewById(R.id.main_but_entrust);
        entrustButton.setOnClickListener(this);
        busButton = (RelativeLayout) view.findViewById(R.id.main_but_bus);
        busButton.setOnClickListener(this);
        threeButton = (RelativeLayout) view.findViewById(R.id.main_but_three);
        threeButton.setOnClickListener(this);
        fourButton = (RelativeLayout) view.findViewById(R.id.main_but_four);
        fourButton.setOnClickListener(this);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Clears the toolbar's icon, title and menu before handing it to the activity as its
        // support action bar.
        toolbar.setNavigationIcon(null);
        toolbar.setTitle("");
        toolbar.setMenu((MenuBuilder) null, null);
        cityNameView = (TextView) view.findViewById(R.id.city_name);
        cityNameView.setText(MyApp.LocationCity.getName());

        ((MainActivity) getActivity()).setSupportActionBar(toolbar);

        searchLayout = (LinearLayout) view.findViewById(R.id.layout_search);
        searchLayout.setOnClickListener(this);

        newHouseLayout = (RelativeLayout) view.findViewById(R.id.layout_but_newhouse);
        newHouseLayout.setOnClickListener(this);

        handHouseLayout = (RelativeLayout) view.findViewById(R.id.layout_but_handhouse);
        handHouseLayout.setOnClickListener(this);

        rentHouseLayout = (RelativeLayout) view.findViewById(R.id.layout_but_renthouse);
        rentHouseLayout.setOnClickListener(this);

        newsLayout = (RelativeLayout) view.findViewById(R.id.layout_but_news);
        newsLayout.setOnClickListener(this);

        findHouseLayout = (RelativeLayout) view.findViewById(R.id.layout_but_findhouse);
        findHouseLayout.setOnClickListener(this);

        busLayout = (RelativeLayout) view.findViewById(R.id.layout_but_bus);
        busLayout.setOnClickListener(this);

        counterLayout = (RelativeLayout) view.findViewById(R.id.layout_but_counter);
        counterLayout.setOnClickListener(this);

        pointLayout = (RelativeLayout) view.findViewById(R.id.layout_but_point);
        pointLayout.setOnClickListener(this);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.layout_houme_bottom);
        bottomLayout.setOnClickListener(this);

        ((LinearLayout) view.findViewById(R.id.button)).setOnClickListener(this);

        refreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
        // A pull always starts a new chain by resetting loadState. The refresh indicator is closed
        // straight away, before any reply arrives, and the sections update later as each reply
        // comes in.
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadState = 0;
                loadCarousel();
                refreshView.onRefreshComplete();
            }
        });

        scrollView = refreshScrollView.getRefreshableView();

        homeListView = (NoScrollListView) view.findViewById(R.id.home_listView);
        homeListView.setFocusable(false);
        // Opens the item at the tapped position by type: 1 opens new-house detail with the lpid
        // extra, 2 second-hand and 3 rental detail with the id extra, and any other type is opened
        // as a news article in the web view.
        homeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                HomeInfoList homeInfoList = homeModel.getHomeInfoLists().get(position);
                if (homeInfoList.getType() == 1) {
                    Intent newIntent = new Intent(activity, NewHouseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("lpid", homeInfoList.getId());
                    newIntent.putExtras(bundle);
                    startActivity(newIntent);
                } else if(homeInfoList.getType() == 2){
                    Intent handIntent = new Intent();
                    handIntent.setClass(activity, HandHouseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", homeInfoList.getId());
                    handIntent.putExtras(bundle);
                    startActivity(handIntent);
                }else if(homeInfoList.getType() == 3){
                    Intent rentIntent = new Intent();
                    rentIntent.setClass(activity, RentHouseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", homeInfoList.getId());
                    rentIntent.putExtras(bundle);
                    startActivity(rentIntent);
                }else {
                    Intent newsIntent = new Intent(activity, WebViewCommonActivity.class);
                    Bundle newsBundle = new Bundle();
                    // Non-house items use their id in the news-detail URL, and their cover field
                    // is appended to a separate image host for sharing.
                    newsBundle.putString("url", String.format(HttpConfig.HTTP_NEWS_DETAIL, "" + homeInfoList.getId()));
                    newsBundle.putString("title", homeInfoList.getName());
                    newsBundle.putString("share", "1");
                    newsBundle.putString("share_img", "http://img.realty.example/" + homeInfoList.getFm());
                    newsIntent.putExtras(newsBundle);
                    startActivity(newsIntent);
                }
            }
        });

        banner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        // The banner starts hidden and stopped, so it only appears once showCarousel has items to
        // show.
        banner.stopTurning();
        banner.setVisibility(View.GONE);

        moduleBannerLayout = (LinearLayout) view.findViewById(R.id.layout_module_banner);
        moduleBannerLayout.setVisibility(View.GONE);

        firstName = (TextView) view.findViewById(R.id.name_first);
        firstDescription = (TextView) view.findViewById(R.id.description_first);
        firstImage = (ImageView) view.findViewById(R.id.image_first);

        secondName = (TextView) view.findViewById(R.id.name_second);
        secondDescription = (TextView) view.findViewById(R.id.description_second);
        secondImage = (ImageView) view.findViewById(R.id.image_second);

        thirdName = (TextView) view.findViewById(R.id.name_three);
        thirdDescription = (TextView) view.findViewById(R.id.description_three);
        thirdImage = (ImageView) view.findViewById(R.id.image_three);

        fourthName = (TextView) view.findViewById(R.id.name_four);
        fourthDescription = (TextView) view.findViewById(R.id.description_four);
        fourthImage = (ImageView) view.findViewById(R.id.image_four);

        // Cached content is drawn first, then loadState is forced to 0 so that the network chain
        // always runs on each view creation.
        loadCachedData();

        loadState = 0;
        loadCarousel();

        return view;
    }

    /**
     * Stops the carousel's auto-turning while the fragment is paused; onResume restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        //停止轮播
        banner.stopTurning();

    }

    /**
     * Restarts auto-turning only when the banner already holds pages, so an empty or hidden banner
     * is not started.
     */
    @Override
    public void onResume() {
        super.onResume();
        //开始轮播
        if (banner.getdata_size() > 0) {
            banner.startTurning(ParameterConfig.CAROUSEL_TIME);
        }

    }
}
