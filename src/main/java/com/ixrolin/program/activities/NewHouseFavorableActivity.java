/*
 * Android screen that lists group-buying discounted new houses under a filter bar and a banner
 * carousel, and lets the user sign up for a house's discount. onCreate builds the views, then
 * calls initConditionPopups and loadConditions. Loading is chained: once the filter groups load,
 * loadBannerCarousel runs, and once the banners load, loadFavorableList runs. Each filter popup
 * replaces the shared condition record and calls resetConditions, which reloads from page one.
 * Pull-to-refresh fetches the next page and appends it. A successful sign-up bumps that house's
 * person count locally, with no reload.
 */
package com.ixrolin.program.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.NewHouseFavorableAdapter;
import com.ixrolin.program.carousel.BannerHolder;
import com.ixrolin.program.common.AreaConditionPopup;
import com.ixrolin.program.common.ConditionPopup;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.PopupCallbacks;
import com.ixrolin.program.common.PopupConditionRecord;
import com.ixrolin.program.common.PreferentialConditionPopup;
import com.ixrolin.program.common.PriceConditionPopup;
import com.ixrolin.program.common.popupwindow.NewHouseInformWindow;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.CarouselObject;
import com.ixrolin.program.model.ConditionObject;
import com.ixrolin.program.model.NewHouseFavorableObject;
import com.ixrolin.program.model.NewHouseListObject;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.utils.PreferenceUtil;
import com.ixrolin.program.view.convenientbanner.ConvenientBanner;
import com.ixrolin.program.view.convenientbanner.HolderCreator;
import com.ixrolin.program.view.scrollview.PullToRefreshBase;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠团购
 */
public class NewHouseFavorableActivity extends BaseActivity implements View.OnClickListener {
    TextView titleText;
    LinearLayout backButton;
    ConvenientBanner banner;
    /**
     * Rows of up to two houses each. The adapter gets this same list in onCreate, so clearing or
     * appending here followed by notifyDataSetChanged is how the list view updates.
     */
    List<NewHouseFavorableObject> favorableList = new ArrayList<NewHouseFavorableObject>();
    /**
     * Next page number to request. It starts at 1, goes up only after a non-empty page arrives,
     * and resetConditions sets it back to 1.
     */
    int page = 1;
    PullToRefreshListView listView;
    NewHouseFavorableAdapter adapter;
    LinearLayout topContainer;
    RelativeLayout areaLayout, typeLayout, priceLayout, moreLayout;
    ImageView areaImage, typeImage, priceImage, moreImage;
    TextView areaText, typeText, priceText, moreText;
    /**
     * Filter groups from the server, read by position in onClick: index 0 feeds the area popup, 1
     * the price popup, 2 the preferential-type popup and 3 the more popup. It stays null until
     * loadConditions succeeds.
     */
    List<ConditionObject> conditions;
    AreaConditionPopup areaPopup;
    PreferentialConditionPopup typePopup;
    PriceConditionPopup pricePopup;
    ConditionPopup morePopup;
    /**
     * Current filter selection, whose four maps are spread into every list request. Whichever
     * popup fires last replaces it. initConditionPopups must create it before loadFavorableList
     * runs.
     */
    private PopupConditionRecord condition;
    NewHouseListObject houseList;
    NewHouseInformWindow informWindow;
    /**
     * Set by showInformWindow along with the three fields below. submitFavorable sends it and uses
     * it to find the row whose count it updates.
     */
    int infoId;
    String houseName = "";
    Long minValue;
    Long maxValue;
    /**
     * Carousel items that loadBannerCarousel appends to and setupBanner reads.
     */
    private List<CarouselObject> banners = new ArrayList<CarouselObject>();

    /**
     * Shows the carousel when there are items and hides it when there are none. Any exception
     * while sizing or filling it also stops and hides it, so a bad banner never blocks the screen.
     */
    private void setupBanner() {
        if (banners == null || banners.size() <= 0) {
            banner.stopTurning();
            banner.setVisibility(View.GONE);
            return;
        }
        try {
            banner.startTurning(ParameterConfig.CAROUSEL_TIME);
            banner.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams param2 = (ViewGroup.LayoutParams) banner.getLayoutParams();
            param2.width = getWindowManager().getDefaultDisplay().getWidth();
            // Keeps a fixed aspect ratio at full screen width. Multiplying before dividing keeps
            // integer math from truncating 25/72 to zero: a width of 1080 gives 1080*25/72 = 375.
            param2.height = param2.width * 25 / 72;
            banner.setLayoutParams(param2);
            banner.setPages(new HolderCreator() {
                @Override
                public Object createHolder() {
                    return new BannerHolder();
                }
            }, banners).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        } catch (Exception e) {
            banner.stopTurning();
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the pull-to-refresh animation. loadFavorableList's onFinish calls it after every list
     * request, whatever the outcome.
     */
    private void stopRefresh() {
        listView.onRefreshComplete();
    }

    /**
     * Remembers which house the user picked, then opens the sign-up window anchored on the title.
     * The window's callback in onCreate later calls submitFavorable, which reads infoId from here.
     */
    public void showInformWindow(int id, String name, Long min, Long max) {
        infoId = id;
        houseName = name;
        minValue = min;
        maxValue = max;
        informWindow.showWindow_favorable(titleText);
    }

    /**
     * Sends the discount sign-up for the house in infoId, with the verification code, user name,
     * mobile, current city, a fixed yhType of 1 and the stored randNum. On success the list row is
     * updated in place, with no reload.
     */
    public void submitFavorable(String code, String userName, String userMobile, String mtype, String randNum) {
        RequestParams params = new RequestParams();
        params.put("code", code);
        params.put("userName", userName);
        params.put("siteId", MyApp.LocationCity.getId());
        params.put("infoId", infoId);
        params.put("userMobile", userMobile);
        params.put("yhType", 1);
        params.put("randNum", randNum);
        params.put("platform", ParameterConfig.APP_TAG);
        MyApp.httpclient.get(HttpConfig.HOST_API_NEW_HOUSE_FAVORABLE, params, new JsonResponseHandler() {
            @Override
            public void onResponse(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The isNull check comes first, so a response without a status goes straight
                    // to the msg branch. If msg is also absent, getString throws and the catch
                    // shows the parse-failure toast.
                    if (response.isNull("status") || !response.getString("status").equals("1")) {
                        String error = response.getString("msg");
                        ToastUtil.showToast(mcontext, error, ParameterConfig.TOAST_TIME);
                    } else {
                        // The input window closes before the success window opens on the same
                        // anchor.
                        informWindow.popupWindow.dismiss();
                        informWindow.showWindow_favorable_secceed(titleText);
                        for (int i = 0; i < favorableList.size(); i++) {
                            NewHouseFavorableObject favorableObject = favorableList.get(i);
                            // A house can sit in either slot of a row, so both are checked. The
                            // loop stops at the first match.
                            if (favorableObject.getmHouseListObject01().getId() == infoId) {
                                if (favorableObject.getmHouseListObject01().getPerson() != null) {
                                    // A null person count is treated as zero: null becomes 1, and
                                    // 4 becomes 5.
                                    favorableObject.getmHouseListObject01().setPerson(favorableObject.getmHouseListObject01().getPerson() + 1);
                                } else {
                                    favorableObject.getmHouseListObject01().setPerson(1);
                                }
                                break;
                            } else if (favorableObject.getmHouseListObject02() != null && favorableObject.getmHouseListObject02().getId() == infoId) {
                                if (favorableObject.getmHouseListObject02().getPerson() != null) {
                                    favorableObject.getmHouseListObject02().setPerson(favorableObject.getmHouseListObject02().getPerson() + 1);
                                } else {
                                    favorableObject.getmHouseListObject02().setPerson(1);
                                }
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    String error = mcontext.getResources().getString(R.string.string_data_analyze_fail);
                    ToastUtil.showToast(mcontext, error, ParameterConfig.TOAST_TIME);
                }
            }

            @Override
            public void onNetworkError() {
                String error = mcontext.getResources().getString(R.string.string_network_connection_fail);
                ToastUtil.showToast(mcontext, error, ParameterConfig.TOAST_TIME);
            }

            @Override
            public void onStart() {
                // The loading hint covers the whole request and is dismissed in onFinish.
                mloadinghintwindow.showWindow(titleText, false);
            }

            @Override
            public void onFinish() {
                mloadinghintwindow.dismiss();
            }
        });
    }

    /**
     * Creates an empty filter record and the four popups. Each popup's listener stores the
     * returned record as the current condition and reloads from page one. onClick hands a popup
     * the current record before showing it, so the record it returns is the one that replaces
     * condition.
     */
    public void initConditionPopups() {
        condition = new PopupConditionRecord();
        areaPopup = new AreaConditionPopup(this);
        areaPopup.setListener(new PopupCallbacks.ConditionSetListener() {
            @Override
            public void onConditionSet(PopupConditionRecord record) {
                // An empty selection text puts back the default tab label. Otherwise the label
                // shows the chosen option.
                if (record.text.equals("")) {
                    areaText.setText(getResources().getString(R.string.find_area));
                } else {
                    areaText.setText(record.text);
                }
                condition = record;
                resetConditions();
            }
        });
        pricePopup = new PriceConditionPopup(this);
        pricePopup.setListener(new PopupCallbacks.ConditionSetListener() {
            @Override
            public void onConditionSet(PopupConditionRecord record) {
                if (record.text.equals("")) {
                    priceText.setText(getResources().getString(R.string.find_price));
                } else {
                    priceText.setText(record.text);
                }
                condition = record;
                resetConditions();
            }
        });
        typePopup = new PreferentialConditionPopup(this);
        typePopup.setListener(new PopupCallbacks.ConditionSetListener() {
            @Override
            public void onConditionSet(PopupConditionRecord record) {
                if (record.text.equals("")) {
                    typeText.setText(getResources().getString(R.string.find_preferential));
                } else {
                    typeText.setText(record.text);
                }
                condition = record;
                resetConditions();
            }
        });
        // Unlike the other three tabs, the more tab keeps its label whatever is chosen.
        morePopup = new ConditionPopup(this);
        morePopup.setConditionSetListener(new PopupCallbacks.ConditionSetListener() {
            @Override
            public void onConditionSet(PopupConditionRecord record) {
                condition = record;
                resetConditions();
            }
        });
    }

    /**
     * Drops all loaded rows and restarts paging at 1. The list stays hidden behind the loading
     * view until loadFavorableList shows it again.
     */
    public void resetConditions() {
        favorableList.clear();
        page = 1;
        listView.setVisibility(View.GONE);
        showLoading();
        loadFavorableList();
    }

    /**
     * First step of the load chain. It hides the filter bar and list, shows loading, and fetches
     * the filter groups for the current city. After any parsed response, good or bad, it goes on
     * to load banners. After a network error it only shows the error view, so banners and list are
     * not loaded.
     */
    public void loadConditions() {
        topContainer.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        showLoading();
        RequestParams params = new RequestParams();
        params.put("siteId", MyApp.LocationCity.getId());
        MyApp.httpclient.get(HttpConfig.HOST_API_FILTER_PARAMS, params, new JsonResponseHandler() {
            @Override
            public void onResponse(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equals("1")) {
                        conditions = new ArrayList<ConditionObject>();
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element is turned back into JSON text and mapped by Gson
                            // into a ConditionObject.
                            ConditionObject conditionObj = MyApp.gson.fromJson(jsonArray.opt(i).toString(), ConditionObject.class);
                            conditions.add(conditionObj);
                        }
                        topContainer.setVisibility(View.VISIBLE);
                    } else {
                        String error = response.getString("msg");
                        ToastUtil.showToast(mcontext, error, ParameterConfig.TOAST_TIME);
                        // Without filter groups the bar stays hidden. onClick would not open any
                        // popup anyway, because conditions is null.
                        topContainer.setVisibility(View.GONE);
                        showErrorView();
                    }
                } catch (Exception e) {
                    String error = mcontext.getResources().getString(R.string.string_data_analyze_fail);
                    ToastUtil.showToast(mcontext, error, ParameterConfig.TOAST_TIME);
                    topContainer.setVisibility(View.GONE);
                    showErrorView();
                }
                loadBannerCarousel();
            }

            @Override
            public void onNetworkError() {
                showErrorView();
            }
        });
    }

    /**
     * Second step of the chain. It requests the carousel items for this screen's group in the
     * current city and adds them to banners.
     */
    public void loadBannerCarousel() {
        RequestParams params = new RequestParams();
        params.put("siteId", MyApp.LocationCity.getId());
        params.put("platform", ParameterConfig.APP_TAG);
        params.put("group", "ixrolin_app_tgyh_top");
        MyApp.httpclient.get(HttpConfig.HOST_API_BANNER_CAROUSEL, params, new JsonResponseHandler() {
            @Override
            public void onResponse(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equals("1")) {
                        if (!response.isNull("data")) {
                            JSONArray jsonArray = response.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                CarouselObject carousel = MyApp.gson.fromJson(jsonArray.opt(i).toString(), CarouselObject.class);
                                banners.add(carousel);
                            }
                        }
                    }
                    // Runs even when status is not 1, so an empty banners list hides the carousel.
                    setupBanner();
                } catch (Exception e) {
                }
                // Any parse exception is ignored, so the house list still loads when the banners
                // fail. A network error below does the same.
                loadFavorableList();
            }

            @Override
            public void onNetworkError() {
                loadFavorableList();
            }
        });
    }

    /**
     * Requests one page of discounted houses for the current city. It sends yhType 1, every entry
     * of the four filter maps in the order area, price, preferential, more, then the page number
     * and page size. Pull-to-refresh, resetConditions and the banner step all call it.
     */
    public void loadFavorableList() {
        RequestParams params = new RequestParams();
        params.put("siteId", MyApp.LocationCity.getId());
        params.put("yhType", 1);
        for (Map.Entry<String, String> entry : condition.result_area.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : condition.result_price.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : condition.result_preferential.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : condition.result_more.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        params.put("page", page);
        params.put("pageSize", ParameterConfig.COUNT_HOUSE_PAGE);
        MyApp.httpclient.get(HttpConfig.HOST_API_NEW_HOUSE_FAVORABLE_LIST, params, new JsonResponseHandler() {
            @Override
            public void onResponse(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equals("1")) {
                        houseList = MyApp.gson.fromJson(response.getString("data"), NewHouseListObject.class);
                        Log.e("data", response.getString("data"));
                        // Before the branches, so the empty view shown below stays.
                        showContent();
                        // Pairs houses into rows, even indexes in the first slot and odd in the
                        // second. With five houses, i=1 and i=3 complete rows, and i=4 is the
                        // last, so it is added alone: three rows, the last with a null second
                        // slot. With four houses, two rows are added and the fresh object made at
                        // i=3 is dropped.
                        if (houseList.getList() != null && houseList.getList().size() > 0) {
                            // two houses per row
                            NewHouseFavorableObject favorableObject = new NewHouseFavorableObject();
                            for (int i = 0; i < houseList.getList().size(); i++) {
                                if (i % 2 == 0) {
                                    favorableObject.setmHouseListObject01(houseList.getList().get(i));
                                    if (i == houseList.getList().size() - 1) {
                                        favorableList.add(favorableObject);
                                    }
                                } else {
                                    favorableObject.setmHouseListObject02(houseList.getList().get(i));
                                    favorableList.add(favorableObject);
                                    favorableObject = new NewHouseFavorableObject();
                                }

                            }
                            // Advances only after a non-empty page, so an empty page leaves page
                            // unchanged and the next refresh asks for the same page.
                            page++;
                        } else {
                            // An empty page after earlier rows means no more data, shown as a
                            // toast over the existing list. An empty first page shows the empty
                            // view instead.
                            if (favorableList.size() > 0) {
                                String errormsg = mcontext.getResources().getString(R.string.newhouse_list_null_hint);
                                ToastUtil.showToast(mcontext, errormsg, ParameterConfig.TOAST_TIME);
                            } else {
                                showEmptyView();
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Brings the list back after resetConditions or loadConditions hid it.
                        if (listView.getVisibility() == View.GONE) {
                            listView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A status other than 1 shows the server's message and the error view,
                        // even if rows were loaded before.
                        String error = response.getString("msg");
                        ToastUtil.showToast(mcontext, error, ParameterConfig.TOAST_TIME);
                        showErrorView();
                    }
                } catch (Exception e) {
                    String error = mcontext.getResources().getString(R.string.string_data_analyze_fail);
                    ToastUtil.showToast(mcontext, error, ParameterConfig.TOAST_TIME);
                    showErrorView();
                }
            }

            @Override
            public void onNetworkError() {
                // A network failure keeps rows already on screen and only shows a toast. The error
                // view appears only when nothing has loaded.
                if (favorableList.size() > 0) {
                    String error = mcontext.getResources().getString(R.string.map_supporting_no_network);
                    ToastUtil.showToast(mcontext, error, ParameterConfig.TOAST_TIME);
                } else {
                    showErrorView();
                }
            }

            @Override
            public void onFinish() {
                stopRefresh();
            }
        });

    }

    /**
     * Each filter tab toggles its own popup. Opening one first closes any of the other three that
     * is showing, so only one is open at a time. A popup opens only when the filter groups have
     * loaded and its group has items. It then gets the current record, is filled and shown under
     * the tab, and its label takes the selected colour.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.area_layout:
                if (areaPopup.isShowing()) {
                    areaPopup.dismiss();
                } else {
                    if (pricePopup.isShowing() || typePopup.isShowing() || morePopup.isShowing()) {
                        pricePopup.dismiss();
                        typePopup.dismiss();
                        morePopup.dismissPopup();
                    }
                    // The area group is always read from index 0 of conditions.
                    if (conditions != null && conditions.size() > 0 && conditions.get(0).getList() != null && conditions.get(0).getList().size() > 0) {
                        areaPopup.setRecord(condition);
                        areaPopup.setItems(conditions.get(0).getList(), 1);
                        areaPopup.show(v);
                        areaText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
                    }
                }
                break;
            case R.id.price_layout:
                if (pricePopup.isShowing()) {
                    pricePopup.dismiss();
                } else {
                    if (areaPopup.isShowing() || typePopup.isShowing() || morePopup.isShowing()) {
                        areaPopup.dismiss();
                        typePopup.dismiss();
                        morePopup.dismissPopup();
                    }
                    // The price group is read from index 1, along with its key1.
                    if (conditions != null && conditions.size() > 0 && conditions.get(1).getList() != null && conditions.get(1).getList().size() > 0) {
                        pricePopup.setRecord(condition);
                        pricePopup.setConditions(conditions.get(1).getList(), conditions.get(1).getKey1());
                        pricePopup.show(v);
                        priceText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
                    }
                }
                break;
            case R.id.type_layout:
                if (typePopup.isShowing()) {
                    typePopup.dismiss();
                } else {
                    if (areaPopup.isShowing() || pricePopup.isShowing() || morePopup.isShowing()) {
                        areaPopup.dismiss();
                        pricePopup.dismiss();
                        morePopup.dismissPopup();
                    }
                    // The preferential-type group is read from index 2, along with its key1.
                    if (conditions != null && conditions.size() > 0 && conditions.get(2).getList() != null && conditions.get(2).getList().size() > 0) {
                        typePopup.setRecord(condition);
                        typePopup.setConditions(conditions.get(2).getList(), conditions.get(2).getKey1());
                        typePopup.show(v);
                        typeText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
                    }
                }
                break;
            case R.id.more_layout:
                if (morePopup.isShowing()) {
                    morePopup.dismissPopup();
                } else {
                    if (areaPopup.isShowing() || pricePopup.isShowing() || typePopup.isShowing()) {
                        areaPopup.dismiss();
                        pricePopup.dismiss();
                        typePopup.dismiss();
                    }
                    // The more group is read from index 3. This popup uses its own method names
                    // for record, items, show and dismiss.
                    if (conditions != null && conditions.size() > 0 && conditions.get(3).getList() != null && conditions.get(3).getList().size() > 0) {
                        morePopup.setCondition(condition);
                        morePopup.setConditionList(conditions.get(3).getList());
                        morePopup.showPopup(v);
                        moreText.setTextColor(getResources().getColor(R.color.new_house_condition_selected_color));
                    }
                }
                break;
        }
    }

    /**
     * Builds the screen and starts loading. initConditionPopups must run before loadConditions,
     * because the chain ends in loadFavorableList, which reads the condition record.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_newhouse_favorable);
        titleText = (TextView) this.findViewById(R.id.toolbar_title);
        titleText.setText(getResources().getString(R.string.text_group_buying));
        backButton = (LinearLayout) this.findViewById(R.id.image_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        informWindow = new NewHouseInformWindow(mcontext);
        informWindow.setChickBack(new NewHouseInformWindow.InformCallback() {
            @Override
            public void onInform(int type, String code, String phone, String realname) {
                // Reads the value saved in preferences under this key, with an empty default. A
                // null or empty value means no code was requested, so the user is asked to enter
                // one and nothing is sent.
                String randNum = (String) PreferenceUtil.getParam(mcontext, "http_get_code_favorable", "");
                if (randNum == null) {
                    String error = mcontext.getResources().getString(R.string.string_enter_code);
                    ToastUtil.showToast(mcontext, error, ParameterConfig.TOAST_TIME);
                } else {
                    if (randNum.equals("")) {
                        String error = mcontext.getResources().getString(R.string.string_enter_code);
                        ToastUtil.showToast(mcontext, error, ParameterConfig.TOAST_TIME);
                    } else {
                        // The window's realname and phone become userName and userMobile in the
                        // request.
                        submitFavorable(code, realname, phone, mcontext.getResources().getString(R.string.but_preferential_house), randNum);
                    }
                }
            }
        });
        listView = (PullToRefreshListView) this.findViewById(R.id.find_house_grid);
        // The carousel lives in a list header, so it scrolls with the rows. It stays hidden until
        // setupBanner finds items.
        View mHeaderView = View.inflate(mcontext, R.layout.view_home_module_top_banner, null);
        banner = (ConvenientBanner) mHeaderView.findViewById(R.id.convenientBanner);
        banner.setVisibility(View.GONE);
        listView.getRefreshableView().addHeaderView(mHeaderView);
        adapter = new NewHouseFavorableAdapter(mcontext, favorableList);
        listView.setAdapter(adapter);
        // Pulling to refresh loads the page in page and appends it, rather than reloading from the
        // start.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadFavorableList();
            }
        });
        topContainer = (LinearLayout) this.findViewById(R.id.mTopContainer);
        areaLayout = (RelativeLayout) this.findViewById(R.id.area_layout);
        areaLayout.setOnClickListener(this);
        typeLayout = (RelativeLayout) this.findViewById(R.id.type_layout);
        typeLayout.setOnClickListener(this);
        priceLayout = (RelativeLayout) this.findViewById(R.id.price_layout);
        priceLayout.setOnClickListener(this);
        moreLayout = (RelativeLayout) this.findViewById(R.id.more_layout);
        moreLayout.setOnClickListener(this);
        areaImage = (ImageView) this.findViewById(R.id.area_img);
        areaText = (TextView) this.findViewById(R.id.area_text);
        typeImage = (ImageView) this.findViewById(R.id.type_img);
        typeText = (TextView) this.findViewById(R.id.type_text);
        priceImage = (ImageView) this.findViewById(R.id.price_img);
        priceText = (TextView) this.findViewById(R.id.price_text);
        moreImage = (ImageView) this.findViewById(R.id.more_img);
        moreText = (TextView) this.findViewById(R.id.more_text);
        initConditionPopups();
        loadConditions();
    }
    /**
     * Stops the carousel while the screen is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        banner.stopTurning();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the carousel only when it holds pages, matching setupBanner, which starts it
        // only for a non-empty list.
        if (banner.getdata_size() > 0) {
            banner.startTurning(ParameterConfig.CAROUSEL_TIME);
        }
    }
}
