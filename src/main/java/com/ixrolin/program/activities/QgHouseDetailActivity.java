/*
 * Shows one second-hand or rental listing, chosen by the "type" extra and fetched by the "id"
 * extra from an endpoint picked in onCreate. onCreate reads the extras, sets the title, endpoint
 * and price suffix, wires clicks on similar listings, registers a broadcast receiver, and then
 * calls initData, which starts requestDetail. When the response has status 1 and data,
 * requestDetail stores detailResult, reveals the content and calls bindDetail, which fills each
 * section and ends with bindAgent. The receiver reruns bindAgent later so the phone masking
 * follows login state. Collect and call clicks both send users who are not logged in to
 * LoginActivity first.
 */
package com.ixrolin.program.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.LoginActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.QHouseListAdapter;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.popupwindow.CallPopup;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.QgHouseDetailObject;
import com.ixrolin.program.model.QgHouseListObject;
import com.ixrolin.program.model.ResultObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.CircleImageView;
import com.ixrolin.program.view.FlowRadioGroup;
import com.ixrolin.program.view.noscroll.NoScrollListView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * mcontext, showLoading, showContent, collectStatus, IsCollect, addCollect and deleteCollect are
 * not declared here, so they come from BaseActivity. The view fields are filled when
 * ButterKnife.bind runs in onCreate and are null before that call.
 */
public class QgHouseDetailActivity extends BaseActivity {
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;
    @BindView(R.id.image_back)
    LinearLayout image_back;
    @BindView(R.id.layout_collect)
    LinearLayout layout_collect;//收藏
    @BindView(R.id.img_collect)
    ImageView img_collect;
    @BindView(R.id.layout_share)
    LinearLayout layout_share;//分享
    @BindView(R.id.layout_content)
    RelativeLayout layout_content;

    @BindView(R.id.house_title)
    TextView house_title;//标题
    @BindView(R.id.layout_ts)
    FlowRadioGroup layout_ts;//特色
    @BindView(R.id.view_price)
    TextView view_price;//价格
    @BindView(R.id.view_issue_time)
    TextView view_issue_time;//发布时间
    @BindView(R.id.view_area)
    TextView view_area;//所在区域
    @BindView(R.id.view_zx)
    TextView view_zx;//装修
    @BindView(R.id.view_room)
    TextView view_room;//户型
    @BindView(R.id.view_mj)
    TextView view_mj;//面积

    @BindView(R.id.layout_describe)
    LinearLayout layout_describe;//描述
    @BindView(R.id.title_describe)
    TextView title_describe;
    @BindView(R.id.text_describe)
    TextView text_describe;

    @BindView(R.id.bee_img)
    CircleImageView bee_img;
    @BindView(R.id.bee_name)
    TextView bee_name;
    @BindView(R.id.bee_mobile)
    TextView bee_mobile;
    @BindView(R.id.but_store)
    RelativeLayout but_store;

    @BindView(R.id.layout_samehouse)
    LinearLayout layout_samehouse;//相似房源
    @BindView(R.id.samehouselist)
    NoScrollListView samehouselist;

    /**
     * Set by each parse in onSuccess, even when the status is not 1, and null until the first
     * parse; the receiver checks it before rebinding.
     */
    ResultObject<QgHouseDetailObject> detailResult;
    QHouseListAdapter sameHouseAdapter;

    int houseId;
    /**
     * Read from the "type" extra; it picks the endpoint, title, price suffix, label map, rent-mode
     * text and collect category.
     */
    int houseType;//0二手房，1租房
    List<QgHouseListObject> sameHouses = new ArrayList<>();
    /**
     * Empty until onCreate sets it, so requestDetail must not run before onCreate has picked the
     * endpoint.
     */
    String apiUrl = "";
    /**
     * Appended to every price text except the undetermined one.
     */
    String unitPriceSuffix = "";

    @Override
    protected void initData() {
        // Runs at the end of onCreate, after apiUrl and houseId are set.
        this.requestDetail();
    }

    /**
     * Caller must ensure detailResult and its data are non-null, as onSuccess does; when info is
     * null nothing is bound, not even the agent.
     */
    public void bindDetail() {
        if (detailResult.getData().getInfo() != null) {
            house_title.setText(detailResult.getData().getInfo().getTitle());//设置标题

            Map<String, String> ts;
            // Second-hand listings take their labels from getTs, rentals from getPt.
            if (houseType == 0) {
                ts = detailResult.getData().getInfo().getTs();
            } else {
                ts = detailResult.getData().getInfo().getPt();
            }
            if (ts != null && ts.size() > 0) {
                layout_ts.setVisibility(View.VISIBLE);
                // i cycles through the three label backgrounds: labels 0, 1, 2, 3 get first,
                // second, three, first.
                int i = 0;
                for (String s : ts.values()) {
                    TextView textView = new TextView(mcontext);
                    textView.setText(s);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    textView.setTextColor(mcontext.getResources().getColor(R.color.white));
                    if (i % 3 == 0)
                        textView.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.handhouse_label_first_bg));
                    else if (i % 3 == 1)
                        textView.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.handhouse_label_second_bg));
                    else
                        textView.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.handhouse_label_three_bg));

                    layout_ts.addView(textView);
                    i++;
                }
            } else {
                layout_ts.setVisibility(View.GONE);
            }//设置特色

            // A bound counts as missing when it is null or exactly "0". Low "100" and high "200"
            // give "100-200" plus the suffix; low "100" and high "0" give "100", the suffix and
            // the unit_price_up text; both missing give the unit_price_undetermined text.
            if (detailResult.getData().getInfo().getPriceLow() != null && !detailResult.getData().getInfo().getPriceLow().equals("0")
                    && detailResult.getData().getInfo().getPriceHigh() != null && !detailResult.getData().getInfo().getPriceHigh().equals("0")) {
                view_price.setText(detailResult.getData().getInfo().getPriceLow() + "-" + detailResult.getData().getInfo().getPriceHigh() + unitPriceSuffix);
            } else if (detailResult.getData().getInfo().getPriceLow() != null && !detailResult.getData().getInfo().getPriceLow().equals("0")
                    && (detailResult.getData().getInfo().getPriceHigh() == null || detailResult.getData().getInfo().getPriceHigh().equals("0"))) {
                view_price.setText(detailResult.getData().getInfo().getPriceLow() + unitPriceSuffix + mcontext.getResources().getString(R.string.unit_price_up));
            } else if ((detailResult.getData().getInfo().getPriceLow() == null || detailResult.getData().getInfo().getPriceLow().equals("0"))
                    && detailResult.getData().getInfo().getPriceHigh() != null && !detailResult.getData().getInfo().getPriceHigh().equals("0")) {
                view_price.setText(detailResult.getData().getInfo().getPriceHigh() + unitPriceSuffix + mcontext.getResources().getString(R.string.unit_price_down));
            } else {
                view_price.setText(mcontext.getResources().getString(R.string.unit_price_undetermined));
            }//价格

            // updateTime is turned into a string before AppUtils.formatTimestamp formats it as
            // yyyy-MM-dd.
            view_issue_time.setText(AppUtils.formatTimestamp("" + detailResult.getData().getInfo().getUpdateTime(), "yyyy-MM-dd"));//发布时间

            view_area.setText(AppUtils.orDefaultText(detailResult.getData().getInfo().getRegionName()));//所在区域

            view_zx.setText(AppUtils.orDefaultText(detailResult.getData().getInfo().getDecorateName()));//装修

            // The rent mode is added only for rentals with a non-blank name; second-hand listings
            // end with three trailing spaces.
            String rentstyle = "";
            if (houseType == 1 && !AppUtils.isBlankToBoolean(detailResult.getData().getInfo().getRentModeName())) {
                rentstyle = detailResult.getData().getInfo().getRentModeName();
            }
            // Room 3 and hall 2 give "3", the unit_room text, "2", the unit_hall text, three
            // spaces, then the rent mode.
            view_room.setText(detailResult.getData().getInfo().getRoom() + mcontext.getResources().getString(R.string.unit_room) + detailResult.getData().getInfo().getHall() + mcontext.getResources().getString(R.string.unit_hall) + "   "
                    + rentstyle);//户型

            // Uses the same missing rule as price, with unit_square and the same up/down texts;
            // when both bounds are missing it falls back to AppUtils.orDefaultText("").
            if (detailResult.getData().getInfo().getAreaLow() != null && !detailResult.getData().getInfo().getAreaLow().equals("0")
                    && detailResult.getData().getInfo().getAreaHigh() != null && !detailResult.getData().getInfo().getAreaHigh().equals("0")) {
                view_mj.setText(detailResult.getData().getInfo().getAreaLow() + "-" + detailResult.getData().getInfo().getAreaHigh() + mcontext.getResources().getString(R.string.unit_square));
            } else if (detailResult.getData().getInfo().getAreaLow() != null && !detailResult.getData().getInfo().getAreaLow().equals("0")
                    && (detailResult.getData().getInfo().getAreaHigh() == null || detailResult.getData().getInfo().getAreaHigh().equals("0"))) {
                view_mj.setText(detailResult.getData().getInfo().getAreaLow() + mcontext.getResources().getString(R.string.unit_square) + mcontext.getResources().getString(R.string.unit_price_up));
            } else if ((detailResult.getData().getInfo().getAreaLow() == null || detailResult.getData().getInfo().getAreaLow().equals("0"))
                    && detailResult.getData().getInfo().getAreaHigh() != null && !detailResult.getData().getInfo().getAreaHigh().equals("0")) {
                view_mj.setText(detailResult.getData().getInfo().getAreaHigh() + mcontext.getResources().getString(R.string.unit_square) + mcontext.getResources().getString(R.string.unit_price_down));
            } else {
                view_mj.setText(AppUtils.orDefaultText(""));
            }//面积

            // The description block shows only for a non-null, non-empty text; otherwise the whole
            // block is hidden.
            if (detailResult.getData().getInfo().getHouseDesc() != null && !detailResult.getData().getInfo().getHouseDesc().equals("")) {
                layout_describe.setVisibility(View.VISIBLE);
                text_describe.setText(detailResult.getData().getInfo().getHouseDesc());//描述
                title_describe.setText(mcontext.getResources().getString(R.string.string_remark));
            } else {
                layout_describe.setVisibility(View.GONE);
            }

            // Replaces the list with the response's list and builds a new adapter on each bind;
            // the adapter gets houseType too.
            sameHouses = detailResult.getData().getSame();
            if (sameHouses != null && sameHouses.size() > 0) {
                layout_samehouse.setVisibility(View.VISIBLE);
                sameHouseAdapter = new QHouseListAdapter(mcontext, sameHouses, houseType);
                samehouselist.setAdapter(sameHouseAdapter);
            } else {
                layout_samehouse.setVisibility(View.GONE);
            }

            // The agent is bound only inside the info check, so the receiver's later calls see the
            // same info.
            bindAgent();

        }
    }

    /**
     * Needs non-null info; it is called from bindDetail and again from the receiver.
     */
    public void bindAgent() {
        bee_name.setText(detailResult.getData().getInfo().getCreateName());
        // The avatar path from the response is appended to a fixed host prefix, and ImageLoader
        // loads it into bee_img.
        ImageLoader.getInstance().displayImage("http://center.example/" + detailResult.getData().getInfo().getCreateHeaderImg(), bee_img);//设置用户头像

        // The tag keeps the full number whatever is displayed, so the call popup always gets it
        // unmasked.
        bee_mobile.setTag(detailResult.getData().getInfo().getCreatePhone());
        if (LocalStorage.isLoggedIn(mcontext)) {
            bee_mobile.setText(detailResult.getData().getInfo().getCreatePhone());
        } else {
            //未登录时隐藏手机号中间四位
            if (detailResult.getData().getInfo().getCreatePhone() != null && detailResult.getData().getInfo().getCreatePhone().length() > 7) {
                // A number like "12345678901" shows as "123****8901"; a null number or one of 7 or
                // fewer characters shows empty.
                bee_mobile.setText(detailResult.getData().getInfo().getCreatePhone().substring(0, 3) + "****" + detailResult.getData().getInfo().getCreatePhone().substring(7));
            } else {
                bee_mobile.setText("");
            }
        }
    }

    /**
     * Hides the content and shows loading, then sends a GET to apiUrl with houseId as "id".
     */
    public void requestDetail() {
        layout_content.setVisibility(View.GONE);//先隐藏内容
        showLoading();

        RequestParams params = new RequestParams();
        params.put("id", houseId);
        MyApp.httpclient.get(apiUrl, params, new JsonResponseHandler() {
                    @Override
                    public void onFinish() {
                        // Runs after every outcome, so loading ends even when no branch of
                        // onSuccess runs.
                        showContent();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject errorResponse) {
                        try {
                            // The JSONObject is turned back into a string for Gson; the TypeToken
                            // carries the generic type that a plain class literal would lose.
                            detailResult = MyApp.gson.fromJson(errorResponse.toString(), new TypeToken<ResultObject<QgHouseDetailObject>>() {
                            }.getType());
                            // Success needs status 1 and non-null data; otherwise the response's
                            // "msg" field is shown.
                            if (detailResult.getStatus() == 1 && detailResult.getData() != null) {
                                layout_content.setVisibility(View.VISIBLE);//显示内容
                                showContent();
                                bindDetail();

                                // Runs after binding, passing img_collect so the collected state
                                // can be shown on it.
                                IsCollect(img_collect, null, houseId);//检测是否收藏
                            } else {
                                ToastUtil.showToast(mcontext, errorResponse.getString("msg"), ParameterConfig.TOAST_TIME);
                                showContent();
                            }
                        } catch (Exception e) {
                            // Covers parse and bind failures, including a missing "msg" field,
                            // which makes getString throw.
                            ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                            showContent();
                        }
                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_house_detail);
        ButterKnife.bind(this);

        // Both extras default to 0, so a missing type means second-hand.
        houseId = getIntent().getIntExtra("id", 0);
        houseType = getIntent().getIntExtra("type", 0);

        // This must run before initData, because it sets the endpoint and suffix that the request
        // and bindDetail read.
        if (houseType == 0) {
            toolbar_title.setText(mcontext.getResources().getString(R.string.q_g_house_detail_title));
            apiUrl = HttpConfig.HOST_API_Q_HAND_HOUSE_DETAIL;
            unitPriceSuffix = mcontext.getResources().getString(R.string.unit_price_hand_house);
        } else {
            toolbar_title.setText(mcontext.getResources().getString(R.string.q_z_house_detail_title));
            apiUrl = HttpConfig.HOST_API_Q_HAND_Z_DETAIL;
            unitPriceSuffix = mcontext.getResources().getString(R.string.unit_price_rent_house);
        }

        samehouselist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int index, long arg3) {
                // Opens a new instance of this activity for the clicked listing with the same
                // type, stacked on top of the current one.
                QgHouseListObject houseinfo = (QgHouseListObject) parent.getAdapter().getItem(index);

                Intent intent = new Intent(mcontext, QgHouseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", houseType);
                bundle.putInt("id", houseinfo.getId());
                intent.putExtras(bundle);

                startActivity(intent);
            }
        });

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        IntentFilter filter = new IntentFilter();
        filter.addAction("init_mine_view");
        registerReceiver(receiver, filter);

        initData();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Rebinds only once a detail with info has loaded; broadcasts that arrive earlier are
            // ignored.
            if (action.equals("init_mine_view") && detailResult != null && detailResult.getData() != null
                    && detailResult.getData().getInfo() != null) {
                bindAgent();
            }
        }
    };

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Reached through the debounced listeners that the generated binding sets on these three
     * views.
     */
    @OnClick({R.id.image_back, R.id.layout_collect, R.id.but_store})
    public void onMainTabClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                finish();
                break;
            case R.id.layout_collect:
                // Users who are not logged in are sent to login, and the collect state is not
                // touched.
                if (!LocalStorage.isLoggedIn(mcontext)) {
                    Intent intent = new Intent(mcontext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (houseType == 0) {
                        // collectStatus picks remove or add. The category code passed differs
                        // between second-hand and rental.
                        if (collectStatus == ParameterConfig.COLLECTSTATUS_YES) {
                            deleteCollect(img_collect, null, houseId, ParameterConfig.TYPE_HAND_HOUSE_Q);
                        } else {
                            addCollect(img_collect, null, houseId, ParameterConfig.TYPE_HAND_HOUSE_Q);
                        }
                    } else {
                        if (collectStatus == ParameterConfig.COLLECTSTATUS_YES) {
                            deleteCollect(img_collect, null, houseId, ParameterConfig.TYPE_RENT_HOUSE_Q);
                        } else {
                            addCollect(img_collect, null, houseId, ParameterConfig.TYPE_RENT_HOUSE_Q);
                        }
                    }
                }
                break;
            case R.id.but_store:
                if (LocalStorage.isLoggedIn(mcontext)) {
                    CallPopup callPopup = new CallPopup(mcontext);
                    // The tag holds the full number set by bindAgent; it is null if no detail has
                    // been bound.
                    callPopup.showCallPopup((String) bee_mobile.getTag(), view);
                } else {
                    Intent intentlog = new Intent(mcontext, LoginActivity.class);
                    startActivity(intentlog);
                }
                break;
        }
    }
}
