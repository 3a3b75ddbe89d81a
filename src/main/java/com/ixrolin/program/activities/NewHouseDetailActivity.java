/*
 * Shows the detail page of one new-housing project whose id comes from the "lpid" intent extra.
 * onCreate looks up every view and wires its click handlers, then calls loadDetail. loadDetail
 * requests the project, parses the "data" JSON into the shared `detail` field with gson and calls
 * bindDetail. bindDetail fills the basic fields and then hands each page section to its own bind
 * method, and each of those shows or hides its section. The notify and offer forms in informWindow
 * report back through a callback, which reads a stored random number from preferences before
 * calling submitInform or submitFavorable. countdownHandler drives a once-per-second offer
 * countdown, and onDestroy clears that handler and destroys the chat WebView.
 */
package com.ixrolin.program.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.LoginActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.PointsMallActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.CommentListAdapter;
import com.ixrolin.program.adapter.NewHouseListAdapter;
import com.ixrolin.program.adapter.PhotoPagerAdapter;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.popupwindow.CallPopup;
import com.ixrolin.program.common.popupwindow.NewHouseInformWindow;
import com.ixrolin.program.easeui.EaseuiChatActivity;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.MessageAttrTrack;
import com.ixrolin.program.model.NewHouseDetailKp;
import com.ixrolin.program.model.NewHouseDetailObject;
import com.ixrolin.program.model.NewHouseHx;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.utils.PreferenceUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/* 新房详情页 */
public class NewHouseDetailActivity extends BaseActivity {

    /**
     * The last successfully parsed detail response. It is null until the first load succeeds and
     * is replaced on every reload. The bind methods and most click handlers read it directly.
     */
    NewHouseDetailObject detail;
    /**
     * One popup object serves all three forms: price drop, opening notice and offer. Its callback
     * in onCreate routes each submission by type, and both submit methods dismiss its popupWindow
     * when the server returns status "1".
     */
    NewHouseInformWindow informWindow;
    /**
     * The scrollY range over which the fixed toolbar and status-bar mask fade in. For example,
     * scrollY 150 gives a ratio of 0.5, and updateTopBar turns that into an alpha of 0.6.
     */
    int scrollFadeDistance = 300; // 标题栏渐变的滑动距离
    int offset = 0;
    /**
     * Read from the "lpid" extra in onCreate, defaulting to 0. It is sent as id, lpId or infoId in
     * the requests and is formatted into the share, chat and collect calls.
     */
    int houseId = 0; // 楼盘id
    /**
     * Created in a field initializer, so it is bound to the main looper and its runnables run on
     * the UI thread. Its queue is emptied at the start of each bindFavorableCountdown and again in
     * onDestroy.
     */
    final Handler countdownHandler = new Handler(); // 优惠倒计时
    /**
     * Rebuilt from the album on every bindDetail. Its size is the denominator of the page
     * indicator, for example "3/8".
     */
    List<String> pictureUrls = new ArrayList(); // 轮播图
    RelativeLayout layoutDetail; // 整体详情布局，用于控制隐藏与显示，等待数据加载完成再显示
    /**
     * Starts fully transparent and gains alpha as the content scrolls. On KitKat and later its
     * height is set to the status bar height.
     */
    View statusBarMask; // 顶部鸿图遮罩

    TextView titleText; // 标题文字
    LinearLayout layoutBack; // 标题栏返回按钮

    ViewPager picturePager; // 顶部轮播图
    ListView commentList; // 用户评论
    Toolbar fixedToolbar; // 上滑固定的顶部栏
    ImageView topCollectImage; // 固定顶部栏收藏图片
    ImageView collectImage; // 房源收藏图片
    ImageView shareImage; // 房源分享
    LinearLayout layoutShare; // 分享布局
    ImageView topBarBackImage; // 返回图标
    ScrollView scrollContent; // 整体内容可滑动区域
    TextView houseNameText; // 楼盘名称
    ImageView saleStatusImage; // 销售状态
    TextView pictureIndicatorText; // 当前轮播index/size
    ImageView loanToolsImage; // 贷款计算器
    TextView priceAverageText; // 价格平均单位
    TextView priceText; // 多少钱/万
    TextView priceUnitText; // 价格单位
    TextView openDateText; // 开盘时间
    TextView intoDateText; // 交房时间
    TextView addressText; // 楼盘位置详细地址
    TextView developerText; // 楼盘开发商
    TextView saleOfficeText; // 售楼处地址
    TextView propertyText; // 产权年限
    TextView buildTypeText; // 建筑类型
    TextView decorateText; // 装修信息
    TextView plotRatioText; // 容积率
    TextView greeningRateText; // 绿化率
    TextView householdsText; // 共计户数
    TextView carportText; // 共计车位
    TextView propertyTypeText; // 物业类型
    TextView propertyCompanyText; // 物业公司
    TextView propertyFeeText; // 物业费
    TextView heatingText; // 供暖类型
    TextView utilitiesText; // 水电燃

    LinearLayout layoutLpInfo; // 隐藏楼盘信息
    RelativeLayout layoutHideSpread; // 展开隐藏控制按钮
    TextView hideSpreadText; // 展开隐藏文字显示
    ImageView hideSpreadImage; // 展开隐藏图片显示
    ImageView mapLocationImage; // 百度地图定位图片
    RelativeLayout layoutInformDepreciate; // 降价通知
    RelativeLayout layoutInformOpen; // 开盘通知
    LinearLayout layoutPriceCompare; // 隐藏 楼盘均价比较
    TextView compareAreaText; // 比较片区均价
    TextView compareHouseTypeText; // 比较户型平均总价
    TextView comparePriceText; // 比较片区户型总价
    TextView compareSupportText; // 本楼盘板块点赞数
    TextView compareConditionText; // 本楼盘状态点赞数
    TextView compareScoreText; // 比较总分
    LinearLayout layoutFavorable; // 显示优惠倒计时
    TextView favorableJoinCountText; // 优惠参加人数
    TextView favorableNameText; // 优惠标题
    TextView remainingDaysText; // 优惠剩余天数
    TextView remainingHoursText; // 优惠剩余小时
    TextView remainingMinutesText; // 优惠剩余分钟
    TextView remainingSecondsText; // 优惠剩余秒
    Button getFavorableButton; // 领取优惠
    LinearLayout layoutDynamic; // 楼盘动态显示
    TextView dynamicNameText; // 动态标题
    TextView dynamicDetailText; // 动态内容

    LinearLayout layoutHouseType; // 户型显示
    RelativeLayout layoutMoreTypes; // 查看更多户型 按钮
    LinearLayout layoutTypes; // 户型布局控件
    HorizontalScrollView typesScrollView; // 户型水平滚动控件

    LinearLayout layoutComment; // 用户评论显示
    RelativeLayout layoutAllComments; // 查看所有评论按钮
    TextView commentCountText; // 评论数量
    RatingBar ratingBar; // 总评论分数星级显示
    RelativeLayout layoutRating; // 评论整体控制显示隐藏
    TextView pointAreaText; // 楼盘板块评分
    TextView pointPriceText; // 楼盘价格评分
    TextView pointTypeText; // 楼盘户型评分
    TextView pointSupportText; // 楼盘配套评分
    TextView pointEnvironmentText; // 楼盘环境评分
    Button issueCommentButton; // 我要评论按钮

    LinearLayout layoutSupporting; // 周边配套显示控制
    ImageView staticMapImage; // 百度静态地图
    TextView mapAddressText; // 周边配套地址显示

    LinearLayout layoutRecommend; // 推荐楼盘显示控制
    ListView recommendList; // 推荐楼盘列表

    RelativeLayout layoutTopBar; // 页面标题控制
    LinearLayout webViewContainer; // 在线聊天控制

    TextView orderBusText; // 我要看房按钮
    RelativeLayout lineChatButton; // 在线咨询按钮
    RelativeLayout callButton; // 拨打电话按钮
    /**
     * Created in onCreate with the application context and added to webViewContainer. bindChat
     * loads it, and releaseWebView destroys it.
     */
    private WebView chatWebView; // 在线聊天页面

    // 销毁WebView
    private void releaseWebView() {
        // Both references must be set. The WebView is detached from its container before destroy()
        // is called. onDestroy calls this after the countdown callbacks are cleared.
        if (webViewContainer != null && chatWebView != null) {
            webViewContainer.removeAllViews();
            chatWebView.removeAllViews();
            chatWebView.destroy();
        }
    }

    // 获取优惠
    public void submitFavorable(String code, String name, String mobile, String info, String randNum) {
        // Sends the offer claim as a GET request. randNum is the value the inform callback read
        // from preferences. The offer text and time window come from the current detail, so this
        // needs a loaded detail.
        RequestParams params = new RequestParams();
        params.put("code", code);
        params.put("userName", name);
        params.put("siteId", MyApp.LocationCity.getId());
        params.put("infoId", houseId);
        params.put("userMobile", mobile);
        // yhType is fixed at 1 for this request.
        params.put("yhType", 1);
        params.put("randNum", randNum);
        params.put("yhInfo", detail.getInfo().getXf().getDjyhDesc());
        params.put("beginTime", detail.getInfo().getXf().getDjyhBeginTime());
        params.put("endTime", detail.getInfo().getXf().getDjyhEndTime());
        params.put("platform", ParameterConfig.APP_TAG);
        MyApp.httpclient.get(HttpConfig.HOST_API_NEW_HOUSE_FAVORABLE, params, new JsonResponseHandler() {
            @Override
            public void onJsonResponse(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // isNull is checked first, so a response with no status goes to the else
                    // branch. There a missing "msg" throws a JSONException, and the catch turns
                    // that into the parse-failure toast.
                    if (!response.isNull("status") && response.getString("status").equals("1")) {
                        // The form is closed before the success popup opens. The success popup is
                        // anchored on the claim button.
                        informWindow.popupWindow.dismiss();
                        informWindow.showWindow_favorable_secceed(getFavorableButton);
                    } else {
                        ToastUtil.showToast(mcontext, response.getString("msg"), ParameterConfig.TOAST_TIME);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mcontext,
                            mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                }
            }

            @Override
            public void onNetworkError() {
                ToastUtil.showToast(mcontext,
                        mcontext.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
            }

            @Override
            public void onStart() {
                // A blocking loading hint is anchored on the price-drop row. onFinish dismisses it
                // whatever the outcome.
                mloadinghintwindow.showWindow(layoutInformDepreciate, false);
            }

            @Override
            public void onFinish() {
                mloadinghintwindow.dismiss();
            }
        });
    }

    // 预约开盘，降价通知
    public void submitInform(String code, String name, String mobile, String type, String randNum) {
        // Sends either a price-drop or an opening notice request. type is the localized resource
        // text the callback passes, not a number. randNum comes from the preference key that
        // belongs to that form.
        RequestParams params = new RequestParams();
        params.put("code", code);
        params.put("name", name);
        params.put("siteId", MyApp.LocationCity.getId());
        params.put("randNum", randNum);
        params.put("lpId", houseId);
        params.put("mobile", mobile);
        params.put("type", type);
        params.put("platform", ParameterConfig.APP_TAG);
        MyApp.httpclient.get(HttpConfig.HOST_API_NEW_HOUSE_INFORM, params, new JsonResponseHandler() {
            @Override
            public void onJsonResponse(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Unlike submitFavorable, there is no isNull guard here. A missing "status"
                    // throws, and the catch shows the parse-failure toast.
                    if (response.getString("status").equals("1")) {
                        informWindow.popupWindow.dismiss();
                        ToastUtil.showToast(mcontext,
                                mcontext.getResources().getString(R.string.newhouse_get_inform_success),
                                ParameterConfig.TOAST_TIME);
                    } else {
                        ToastUtil.showToast(mcontext, response.getString("msg"), ParameterConfig.TOAST_TIME);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mcontext,
                            mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                }
            }

            @Override
            public void onNetworkError() {
                ToastUtil.showToast(mcontext,
                        mcontext.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
            }

            @Override
            public void onStart() {
                mloadinghintwindow.showWindow(layoutInformDepreciate, false);
            }

            @Override
            public void onFinish() {
                mloadinghintwindow.dismiss();
            }
        });
    }

    // 重新加载数据
    @Override
    protected void initData() {
        // This overrides the BaseActivity hook. A reload is just another loadDetail, which hides
        // the layout, asks for the data again and rebinds every section.
        loadDetail();
    }

    // 绑定数据
    public void bindDetail() {
        // The null check only protects the case where no load has succeeded yet. Every bind method
        // called below also reads detail without its own null check.
        if (detail != null) {
            // 楼盘标题
            titleText.setText(detail.getInfo().getXf().getLp().getName());

            // 楼盘基本信息
            houseNameText.setText(detail.getInfo().getXf().getLp().getName());
            // The sale status code picks one of three icons. 177 and 178 each have their own
            // drawable, and any other value, including an unknown one, gets the third icon.
            if (detail.getInfo().getXf().getSaleStatus() == 177) {
                saleStatusImage.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.icon_new_house_sale));
            } else if (detail.getInfo().getXf().getSaleStatus() == 178) {
                saleStatusImage.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.icon_new_house_saling));
            } else {
                saleStatusImage.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.icon_new_house_saled));
            }

            // 加载楼盘图片
            pictureUrls.clear();
            if (detail.getInfo().getXf().getLp().getAlbum() != null) {
                for (int i = 0; i < detail.getInfo().getXf().getLp().getAlbum().size(); i++) {
                    pictureUrls.add("http://img.house-portal.example/"
                            + detail.getInfo().getXf().getLp().getAlbum().get(i).getName());
                }
            }
            // The adapter receives both the built URL list and the raw album entries, together
            // with the project name.
            PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(pictureUrls, mcontext,
                    detail.getInfo().getXf().getLp().getName(), detail.getInfo().getXf().getLp().getAlbum());
            picturePager.setAdapter(photoPagerAdapter);
            // The indicator is reset to the first page on each bind. onPageSelected keeps it
            // updated after that.
            pictureIndicatorText.setText("1" + "/" + pictureUrls.size());
            // There are three price display modes. Flag 0 shows the average price with the
            // per-area unit; flag 1 shows the total price with the per-unit label. Each requires
            // its price to be non-null and non-zero. Anything else shows the "undetermined" text
            // and hides the number and unit.
            if (detail.getInfo().getXf().getIsShowTotalPrice() != null
                    && detail.getInfo().getXf().getIsShowTotalPrice() == 0
                    && detail.getInfo().getXf().getAvgPrice() != null
                    && detail.getInfo().getXf().getAvgPrice() != 0) {
                // Appending "" turns the numeric average into its decimal text. For example, 23000
                // is shown as "23000", followed by the per-area unit string.
                priceText.setText((detail.getInfo().getXf().getAvgPrice() + ""));
                priceUnitText.setVisibility(View.VISIBLE);
                priceAverageText.setVisibility(View.VISIBLE);
                priceUnitText.setText(mcontext.getResources().getString(R.string.unit_price_centiare));
            } else if (detail.getInfo().getXf().getIsShowTotalPrice() != null
                    && detail.getInfo().getXf().getIsShowTotalPrice() == 1
                    && detail.getInfo().getXf().getTotalPrice() != null
                    && detail.getInfo().getXf().getTotalPrice() != 0) {
                priceText.setText(detail.getInfo().getXf().getTotalPrice() + "");
                priceUnitText.setVisibility(View.VISIBLE);
                priceAverageText.setVisibility(View.VISIBLE);
                priceUnitText.setText(mcontext.getResources().getString(R.string.unit_price_hand_house));
            } else {
                // In this branch priceAverageText holds the undetermined text, and both the number
                // and the unit are cleared and hidden. The share handler and the chat handler
                // later read these views, so they pick up this state.
                priceAverageText.setText(mcontext.getResources().getString(R.string.unit_price_undetermined));
                priceUnitText.setText("");
                priceUnitText.setVisibility(View.GONE);
                priceText.setText("");
                priceText.setVisibility(View.GONE);
            }
            // The open date is formatted from a timestamp as yyyy-MM-dd. A non-empty description
            // is then appended in parentheses, giving text such as "yyyy-MM-dd(desc)".
            String openTime = "";
            if (detail.getInfo().getXf().getOpenLpDate() != null) {
                openTime = AppUtils.formatTimestamp(detail.getInfo().getXf().getOpenLpDate() + "", "yyyy-MM-dd");
                if (detail.getInfo().getXf().getOpenLpDesc() != null
                        && !detail.getInfo().getXf().getOpenLpDesc().equals("")) {
                    openTime += ("(" + detail.getInfo().getXf().getOpenLpDesc() + ")");
                }
            }
            // When there is no open date, an empty string is passed, and AppUtils.orDefaultText
            // decides what is shown.
            openDateText.setText(AppUtils.orDefaultText(openTime));
            String intoTime = "";
            // Only the first entry of the handover list is used. Its confirmed date is preferred
            // over its expected date, and a non-blank remark is appended in parentheses in either
            // case.
            if (detail.getInfo().getXf().getIntoDate() != null && detail.getInfo().getXf().getIntoDate().size() > 0) {
                NewHouseDetailKp kp = detail.getInfo().getXf().getIntoDate().get(0);
                if (kp.getSureDate() != null) {
                    intoTime = AppUtils.formatTimestamp(kp.getSureDate() + "", "yyyy-MM-dd");
                    if (!AppUtils.isBlankToBoolean(kp.getRemark()))
                        intoTime += ("(" + kp.getRemark() + ")");
                } else if (kp.getExpectDate() != null) {
                    intoTime = AppUtils.formatTimestamp(kp.getExpectDate() + "", "yyyy-MM-dd");
                    if (!AppUtils.isBlankToBoolean(kp.getRemark()))
                        intoTime += ("(" + kp.getRemark() + ")");
                }
            }
            intoDateText.setText(AppUtils.orDefaultText(intoTime));
            addressText.setText(AppUtils.orDefaultText(detail.getInfo().getXf().getLp().getAddress()));
            developerText.setText(AppUtils.orDefaultText(detail.getInfo().getXf().getLp().getKfs()));
            saleOfficeText.setText(AppUtils.orDefaultText(detail.getInfo().getXf().getLp().getSaleOffice()));
            // appendOrDefault pairs the property term with the localized year unit. The greening
            // rate below uses the same call with "%".
            propertyText.setText(AppUtils.appendOrDefault(detail.getInfo().getXf().getProperty(),
                    mcontext.getResources().getString(R.string.unit_date_year)));
            // Each building type is followed by a space and the result is not trimmed. For
            // example, ["A","B"] becomes "A B ". A null list leaves "" for the default text.
            String buildType = "";
            if (detail.getInfo().getXf().getBuildType() != null) {
                for (int i = 0; i < detail.getInfo().getXf().getBuildType().size(); i++) {
                    buildType += (detail.getInfo().getXf().getBuildType().get(i) + " ");
                }
            }
            buildTypeText.setText(AppUtils.orDefaultText(buildType));
            decorateText.setText(AppUtils.orDefaultText(detail.getInfo().getXf().getDecorateName()));
            plotRatioText.setText(AppUtils.orDefaultText(detail.getInfo().getXf().getRjl()));
            greeningRateText.setText(AppUtils.appendOrDefault(detail.getInfo().getXf().getLhl(), "%"));
            householdsText.setText(AppUtils.orDefaultText(detail.getInfo().getXf().getGhs()));
            carportText.setText(AppUtils.orDefaultText(detail.getInfo().getXf().getLp().getCarport()));
            propertyCompanyText.setText(AppUtils.orDefaultText(detail.getInfo().getXf().getWyCompany()));
            propertyFeeText.setText(AppUtils.orDefaultText(detail.getInfo().getXf().getWyPrice()));
            heatingText.setText(AppUtils.orDefaultText(detail.getInfo().getXf().getGnfs()));
            // Water, power and gas values are joined with spaces and null entries are skipped. The
            // result is trimmed, so if all three are null the text is "" and the default text is
            // shown.
            String utilities = "";
            for (Object part : new Object[] { detail.getInfo().getXf().getGsfs(),
                    detail.getInfo().getXf().getGdfs(), detail.getInfo().getXf().getGrfs() }) {
                if (part != null)
                    utilities += (part + " ");
            }
            utilitiesText.setText(AppUtils.orDefaultText(utilities.trim()));

            // 隐藏楼盘均价比较
            hidePriceCompare();

            // 绑定领取优惠倒计时
            bindFavorableCountdown();

            // 绑定动态
            bindDynamic();

            // 绑定户型
            bindHouseTypes();

            // 显示评分
            bindPointsRating();

            // 显示地图
            bindMap();

            // 聊天
            bindChat();

            // 推荐楼盘
            bindRecommend();

        }
    }

    // 隐藏楼盘均价比较
    public void hidePriceCompare() {
        // The comparison section is always set to GONE here, whatever the data holds.
        layoutPriceCompare.setVisibility(View.GONE);
    }

    // 绑定优惠倒计时
    public void bindFavorableCountdown() {
        // Callbacks from a previous bind are removed first, so a reload after a comment does not
        // leave two countdowns ticking.
        countdownHandler.removeCallbacksAndMessages(null);
        // The countdown needs a non-empty offer description and an end time. The begin time is not
        // checked here. If it is null, unboxing it inside run throws, and the catch hides the
        // section.
        if (detail.getInfo().getXf().getDjyhDesc() != null && !detail.getInfo().getXf().getDjyhDesc().equals("")
                && detail.getInfo().getXf().getDjyhEndTime() != null) {
            favorableJoinCountText.setVisibility(View.GONE);
            favorableNameText.setText(detail.getInfo().getXf().getDjyhDesc());
            // The runnable posts itself again every second while the current time is inside the
            // offer window. The first tick comes one second after binding, so the section appears
            // only then.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        Long nowTime = System.currentTimeMillis();
                        if (nowTime >= detail.getInfo().getXf().getDjyhBeginTime()
                                && nowTime < detail.getInfo().getXf().getDjyhEndTime()) {
                            layoutFavorable.setVisibility(View.VISIBLE);
                            // The timestamps are in milliseconds, so dividing by 1000 gives
                            // seconds. For example, 90061 seconds left gives 1 day, 1 hour, 1
                            // minute and 1 second.
                            Long diff = (detail.getInfo().getXf().getDjyhEndTime() - nowTime) / 1000;
                            Long days = diff / (3600 * 24);
                            Long hours = diff % (3600 * 24) / 3600;
                            Long minutes = diff % (3600 * 24) % 3600 / 60;
                            Long seconds = diff % (3600 * 24) % 3600 % 60;
                            // Days are padded to three digits and the other fields to two. For
                            // example, 1 day and 5 seconds are shown as "001" and "05".
                            remainingDaysText.setText(String.format("%03d", days));
                            remainingHoursText.setText(String.format("%02d", hours));
                            remainingMinutesText.setText(String.format("%02d", minutes));
                            remainingSecondsText.setText(String.format("%02d", seconds));
                            countdownHandler.postDelayed(this, 1000);
                        } else {
                            // Outside the window the countdown stops and the section is hidden.
                            // This also happens before the begin time, and nothing reschedules it,
                            // so an offer that starts later shows only after another bind.
                            countdownHandler.removeCallbacks(this);
                            layoutFavorable.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        layoutFavorable.setVisibility(View.GONE);
                    }
                }
            };
            countdownHandler.postDelayed(runnable, 1000);
        } else {
            layoutFavorable.setVisibility(View.GONE);
        }
    }

    // 绑定动态
    public void bindDynamic() {
        // Only the first news entry is shown. The share handler uses the same first summary in its
        // text.
        if (detail.getLpdt() != null && detail.getLpdt().size() > 0) {
            layoutDynamic.setVisibility(View.VISIBLE);
            dynamicNameText.setText(detail.getLpdt().get(0).getName());
            dynamicDetailText.setText(detail.getLpdt().get(0).getSummary());
        } else {
            layoutDynamic.setVisibility(View.GONE);
        }
    }

    // 详细户型
    public void bindHouseTypes() {
        // Only house types flagged isRecom == 1 get a card in the horizontal strip. index counts
        // the cards added. If no type is flagged, the strip is hidden but the section, including
        // its "more types" row, stays visible.
        if (detail.getInfo().getHx() != null && detail.getInfo().getHx().size() > 0) {
            layoutHouseType.setVisibility(View.VISIBLE);
            // Old cards are removed so that rebinding does not duplicate them.
            layoutTypes.removeAllViews();
            int index = 0;
            for (int i = 0; i < detail.getInfo().getHx().size(); i++) {
                final NewHouseHx hx = detail.getInfo().getHx().get(i);
                if (hx.getIsRecom() != null && hx.getIsRecom() == 1) {
                    View view = View.inflate(mcontext, R.layout.view_newhouse_detail_type_item, null);
                    ImageView img_type = (ImageView) view.findViewById(R.id.img_type);
                    TextView type_name = (TextView) view.findViewById(R.id.type_name);
                    TextView type_content = (TextView) view.findViewById(R.id.type_content);

                    // The image is loaded asynchronously by the universal image loader from the
                    // image host plus the stored file name.
                    ImageLoader.getInstance().displayImage("http://img.house-portal.example/" + hx.getImg(), img_type);
                    type_name.setText(hx.getName());
                    // The card text is the room layout followed by the area, formatted through the
                    // newhouse_type_list_mj string resource.
                    type_content.setText(hx.getRoom()
                            + String.format(mcontext.getResources()
                                    .getString(R.string.newhouse_type_list_mj), hx.getBuildMj()));
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View clickedView) {
                            Intent intent = new Intent();
                            intent.setClass(mcontext, NewHouseTypeDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("lpid", detail.getInfo().getXf().getLp().getId());
                            bundle.putSerializable("hx", hx);
                            // The price chosen here differs from the display rule in bindDetail:
                            // it ignores zero. For example, with flag 1 and a total price of 0,
                            // the page shows the undetermined text, but the bundle carries
                            // total_price 0 and price 0.
                            if (detail.getInfo().getXf().getIsShowTotalPrice() != null
                                    && detail.getInfo().getXf().getIsShowTotalPrice() == 1
                                    && detail.getInfo().getXf().getTotalPrice() != null) { // 一口价传总价，否则传均价
                                bundle.putInt("total_price", detail.getInfo().getXf().getTotalPrice());
                                bundle.putInt("price", 0);
                            } else {
                                if (detail.getInfo().getXf().getAvgPrice() != null)
                                    bundle.putInt("price", detail.getInfo().getXf().getAvgPrice());
                                else
                                    bundle.putInt("price", 0);
                                bundle.putInt("total_price", 0);
                            }
                            bundle.putString("name", detail.getInfo().getXf().getLp().getName());
                            bundle.putString("address", detail.getInfo().getXf().getLp().getAddress());
                            // Null extension and agent values are sent as "" so the receiving
                            // activity always gets a string.
                            bundle.putString("exten", detail.getInfo().getXf().getLp().getExten() == null ? ""
                                    : detail.getInfo().getXf().getLp().getExten());
                            bundle.putString("fxs",
                                    detail.getInfo().getXf().getLp().getFxs() == null ? "" : detail.getInfo().getXf()
                                            .getLp().getFxs());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                    layoutTypes.addView(view);
                    index++;
                }
            }
            if (index == 0) {
                typesScrollView.setVisibility(View.GONE);
            }
        } else {
            layoutHouseType.setVisibility(View.GONE);
        }
    }

    // 评分信息
    public void bindPointsRating() {
        // With no rating data the whole rating block is hidden. The comment list adapter is then
        // not replaced, so it keeps whatever an earlier bind set.
        if (detail.getLpdp() != null) {
            layoutRating.setVisibility(View.VISIBLE);
            NewHouseDetailObject.Lpdp lpdp = detail.getLpdp();
            commentCountText.setText("（" + lpdp.getCommentCount() + "）"); // 评论数量
            double rating = detail.getLpdp().getTotalPoint();
            // The total point is halved for the stars. For example, a total of 8.6 gives a rating
            // of 4.3.
            ratingBar.setRating((float) (rating / 2)); // 设置星星等级
            // Each sub-score is built as label, then value, then the localized point unit.
            pointAreaText.setText(mcontext.getResources().getString(R.string.newhouse_detail_area)
                    + detail.getLpdp().getAreaPoint()
                    + mcontext.getResources().getString(R.string.unit_point)); // 板块评分
            pointPriceText.setText(mcontext.getResources().getString(R.string.newhouse_detail_price)
                    + detail.getLpdp().getPricePoint()
                    + mcontext.getResources().getString(R.string.unit_point)); // 价格评分
            pointTypeText.setText(mcontext.getResources().getString(R.string.newhouse_detail_type)
                    + detail.getLpdp().getTypePoint()
                    + mcontext.getResources().getString(R.string.unit_point)); // 户型评分
            pointSupportText.setText(mcontext.getResources().getString(R.string.newhouse_detail_pt)
                    + detail.getLpdp().getSupportPoint()
                    + mcontext.getResources().getString(R.string.unit_point)); // 配套评分
            pointEnvironmentText.setText(mcontext.getResources().getString(R.string.newhouse_detail_hj)
                    + detail.getLpdp().getEnvironmentPoint()
                    + mcontext.getResources().getString(R.string.unit_point)); // 环境评分

            // The comments go into a list that onCreate disabled and made unfocusable, so its rows
            // are display-only.
            CommentListAdapter adapter = new CommentListAdapter(this, detail.getLpdp().getComments());
            commentList.setAdapter(adapter);
        } else {
            layoutRating.setVisibility(View.GONE);
        }
    }

    // 百度地图坐标
    public void bindMap() {
        // The map is shown only when the longitude is not null, not "" and not the literal text
        // "null". The latitude is not checked.
        if (detail.getInfo().getXf().getLp().getLng() != null
                && !detail.getInfo().getXf().getLp().getLng().equals("")
                && !detail.getInfo().getXf().getLp().getLng().equals("null")) {
            layoutSupporting.setVisibility(View.VISIBLE);
            try {
                mapAddressText.setText(detail.getInfo().getXf().getLp().getAddress());
                // The location string puts longitude first and latitude second, for example
                // "lng,lat". It is combined with width 720 and height 360 through
                // HttpConfig.getFormatUrl to fill the static-map template.
                String map_location = detail.getInfo().getXf().getLp().getLng() + ","
                        + detail.getInfo().getXf().getLp().getLat();// 左经度 右纬度
                String[] temp = { map_location, "720", "360" }; // 宽高720*360
                String map_api_url = HttpConfig.getFormatUrl(HttpConfig.BAIDU_STATIC_MAP, temp);
                ImageLoader.getInstance().displayImage(map_api_url, staticMapImage);
            } catch (Exception e) {
                // Any exception while building or loading the map URL hides the whole
                // supporting-facilities section.
                layoutSupporting.setVisibility(View.GONE);
            }
        } else {
            layoutSupporting.setVisibility(View.GONE);
        }
    }

    /**
     * 加载聊天页面
     */
    public void bindChat() {
        // houseId is formatted into the chat page template. Because bindDetail calls this on every
        // bind, each reload loads the chat page again.
        String url = String.format(HttpConfig.HTTP_NEW_HOUSE_CHAT, houseId);
        WebSettings settings = chatWebView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);// 支持JavaScript
        chatWebView.loadUrl(url);
    }

    // 请求评论之后重新加载
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The comment activity is started with request code 1, and a result code of 1 triggers a
        // full reload. requestCode is not checked, so any child that returns 1 has the same
        // effect.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1)
            initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views and handlers are set up before loadDetail is called at the end of onCreate.
        // That way every field bindDetail uses is assigned before the asynchronous response
        // arrives.
        setContentView(R.layout.activity_newhouse_detail);
        // 获取楼盘ID
        houseId = getIntent().getIntExtra("lpid", 0);

        // 详情整体布局，用于控制隐藏与显示，等待数据加载完成再显示
        layoutDetail = (RelativeLayout) findViewById(R.id.layout_detail);

        // 顶部鸿图遮罩，方便用于顶部滑动渐渐看到标题栏
        statusBarMask = (View) findViewById(R.id.view_rect);
        // The mask starts invisible. updateTopBar raises its alpha as the user scrolls.
        statusBarMask.setAlpha(0);

        // 状态栏高度
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams params = statusBarMask.getLayoutParams();
            // The mask is made exactly as tall as the status bar, so the fade covers that strip.
            params.height = AppUtils.getStatusBarHeight(this); // 传入状态栏高度
            statusBarMask.setLayoutParams(params);
        }

        LinearLayout layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        // The bottom action bar is padded by the navigation area height so its buttons sit above
        // that area.
        layout_bottom.setPadding(0, 0, 0, AppUtils.getNavigationAreaHeight(mcontext));

        /* 顶部标题工具栏- */

        titleText = (TextView) findViewById(R.id.toolbar_title);
        // This placeholder title is replaced with the project name once bindDetail runs.
        titleText.setText(getResources().getString(R.string.search_title));

        layoutBack = (LinearLayout) findViewById(R.id.image_back);
        // Both back controls, this one and the image below, just finish the activity.
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        topBarBackImage = (ImageView) findViewById(R.id.img_top_bar_back);
        topBarBackImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        topCollectImage = (ImageView) findViewById(R.id.top_img_collect);
        // The top collect icon toggles straight away with no login check, unlike collectImage
        // below. Both icons are passed to the inherited helpers, and the choice depends on the
        // inherited collectStatus.
        topCollectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (collectStatus == ParameterConfig.COLLECTSTATUS_YES) {
                    deleteCollect(collectImage, topCollectImage, houseId, ParameterConfig.TYPE_NEW_HOUSE);
                } else {
                    addCollect(collectImage, topCollectImage, houseId, ParameterConfig.TYPE_NEW_HOUSE);
                }
            }
        });

        collectImage = (ImageView) findViewById(R.id.img_collect);
        collectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users who are not logged in are sent to LoginActivity instead of changing the
                // collect state.
                if (!LocalStorage.isLoggedIn(mcontext)) {
                    Intent intent = new Intent(mcontext, LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (collectStatus == ParameterConfig.COLLECTSTATUS_YES) {
                        deleteCollect(collectImage, topCollectImage, houseId, ParameterConfig.TYPE_NEW_HOUSE);
                    } else {
                        addCollect(collectImage, topCollectImage, houseId, ParameterConfig.TYPE_NEW_HOUSE);
                    }
                }
            }
        });

        // 第三方分享插件
        shareWindow.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                http_share_success();
            }

            @Override
            public void onCancel(Platform platform, int action) {
            }
        });

        shareImage = (ImageView) findViewById(R.id.top_img_share);
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share text starts with the region and "、". If the unit view is visible, the
                // price number and unit follow. Otherwise the undetermined text from
                // priceAverageText follows.
                String house_price = detail.getInfo().getXf().getLp().getRegionName() + "、";
                if (priceUnitText.getVisibility() == View.VISIBLE) {
                    house_price += priceText.getText().toString() + priceUnitText.getText().toString();
                } else {
                    house_price += priceAverageText.getText().toString();
                }

                // The first news summary is preferred. The project description is used only when
                // there is no news and it is non-empty.
                if (detail.getLpdt() != null && detail.getLpdt().size() > 0) {
                    house_price += ("\n" + detail.getLpdt().get(0).getSummary());
                } else {
                    if (detail.getInfo().getXf().getLp().getAbout() != null
                            && !detail.getInfo().getXf().getLp().getAbout().equals(""))
                        house_price += ("\n" + detail.getInfo().getXf().getLp().getAbout());
                }
                // The share payload is the web detail URL built from houseId, the project name,
                // the text built above and the cover image URL.
                shareWindow.setShareContent(String.format(HttpConfig.HTTP_WEB_NEW_HOUSE_DETAIL, houseId),
                        detail.getInfo().getXf().getLp().getName(), house_price,
                        "http://img.house-portal.example/" + detail.getInfo().getXf().getLp().getFmImg());
                shareWindow.show(view);
            }
        });

        layoutShare = (LinearLayout) findViewById(R.id.layout_share);
        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share row just clicks the share icon, so both triggers go through one path.
                shareImage.performClick();
            }
        });

        picturePager = (ViewPager) findViewById(R.id.pager_pictures);
        ViewGroup.LayoutParams vp = (ViewGroup.LayoutParams) picturePager.getLayoutParams();
        // The pager is set to 4:3 from the screen width. For example, a width of 1080 gives a
        // height of 810.
        vp.width = getWindowManager().getDefaultDisplay().getWidth();
        vp.height = vp.width * 3 / 4;
        picturePager.setLayoutParams(vp);
        picturePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so 1 is added. For example, position 0 of 5 pictures
                // shows "1/5".
                pictureIndicatorText.setText(position + 1 + "/" + pictureUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        loanToolsImage = (ImageView) findViewById(R.id.img_loan_tools);
        loanToolsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loan calculator opens PointsMallActivity with a title, the loan tools URL
                // and a "Back_Finish" flag of "1".
                Intent intent = new Intent();
                intent.setClass(mcontext, PointsMallActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", mcontext.getResources().getString(R.string.loan_counter_title));
                bundle.putString("url", HttpConfig.HTTP_LOAN_TOOLS);
                bundle.putString("Back_Finish", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        houseNameText = (TextView) findViewById(R.id.house_name);
        saleStatusImage = (ImageView) findViewById(R.id.sale_status);
        pictureIndicatorText = (TextView) findViewById(R.id.picture_indicater);

        priceAverageText = (TextView) findViewById(R.id.price_average);
        priceText = (TextView) findViewById(R.id.price_text);
        priceUnitText = (TextView) findViewById(R.id.price_unit);

        openDateText = (TextView) findViewById(R.id.text_kp_info);
        intoDateText = (TextView) findViewById(R.id.text_jf_info);
        addressText = (TextView) findViewById(R.id.text_address);
        developerText = (TextView) findViewById(R.id.text_kfs_info);
        saleOfficeText = (TextView) findViewById(R.id.text_slc_address);
        propertyText = (TextView) findViewById(R.id.text_property);
        buildTypeText = (TextView) findViewById(R.id.text_jztype);
        decorateText = (TextView) findViewById(R.id.text_zx_info);
        plotRatioText = (TextView) findViewById(R.id.text_rjl_info);
        greeningRateText = (TextView) findViewById(R.id.text_lhl_info);
        householdsText = (TextView) findViewById(R.id.text_hs_count);
        carportText = (TextView) findViewById(R.id.text_cw_count);
        propertyTypeText = (TextView) findViewById(R.id.text_wytype);
        propertyCompanyText = (TextView) findViewById(R.id.text_wycompany);
        propertyFeeText = (TextView) findViewById(R.id.text_wyprice);
        heatingText = (TextView) findViewById(R.id.text_gn_info);
        utilitiesText = (TextView) findViewById(R.id.text_sdr_info);

        // 控制隐藏与显示
        layoutLpInfo = (LinearLayout) findViewById(R.id.layout_lp_info);
        hideSpreadText = (TextView) findViewById(R.id.text_hide_spread);
        hideSpreadImage = (ImageView) findViewById(R.id.img_hide_spread);
        layoutHideSpread = (RelativeLayout) findViewById(R.id.hide_spread);
        layoutHideSpread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The expand/collapse row toggles the extra info block and swaps the row's label
                // and icon to match.
                if (layoutLpInfo.getVisibility() == View.VISIBLE) {
                    layoutLpInfo.setVisibility(View.GONE);
                    hideSpreadText.setText(mcontext.getResources().getString(R.string.string_spread));
                    hideSpreadImage.setImageDrawable(mcontext.getResources()
                            .getDrawable(R.drawable.icon_house_content_spread));
                } else {
                    layoutLpInfo.setVisibility(View.VISIBLE);
                    hideSpreadText.setText(mcontext.getResources().getString(R.string.string_hide));
                    hideSpreadImage.setImageDrawable(mcontext.getResources()
                            .getDrawable(R.drawable.icon_house_content_shrink));
                }
            }
        });

        mapLocationImage = (ImageView) findViewById(R.id.but_map_location);
        mapLocationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map page gets "lng,lat" plus the name and address. The name and address come
                // from getters that return "" when detail is null.
                Intent intent = new Intent();
                intent.setClass(mcontext, MapSupportingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("position",
                        detail.getInfo().getXf().getLp().getLng() + ","
                                + detail.getInfo().getXf().getLp().getLat());
                bundle.putString("name", getHouseName());
                bundle.putString("address", getHouseAddress());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        informWindow = new NewHouseInformWindow(mcontext);
        informWindow.setChickBack(new NewHouseInformWindow.InformCallback() {
            @Override
            public void onInform(int type, String code, String mobile, String name) {
                // Each form type reads its own preference key for the stored random number. A null
                // or empty value shows the enter-code toast and sends nothing, otherwise the
                // matching submit method is called.
                if (type == 1) { // 降价通知
                    // The preference lookup defaults to "", and the result is cast to String.
                    String code_data = (String) PreferenceUtil.get(mcontext, "http_get_code_down_price", "");
                    if (code_data == null) {
                        ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_enter_code),
                                ParameterConfig.TOAST_TIME);
                    } else {
                        if (code_data.equals("")) {
                            ToastUtil.showToast(mcontext,
                                    mcontext.getResources().getString(R.string.string_enter_code), ParameterConfig.TOAST_TIME);
                        } else {
                            // The localized price-drop text is sent as the request type, and the
                            // stored value is sent as randNum.
                            submitInform(code, name, mobile,
                                    mcontext.getResources().getString(R.string.newhouse_detail_inform_price),
                                    code_data);
                        }
                    }
                } else if (type == 2) { // 开盘通知
                    String code_data = (String) PreferenceUtil.get(mcontext, "http_get_code_open_price", "");
                    if (code_data == null) {
                        ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_enter_code),
                                ParameterConfig.TOAST_TIME);
                    } else {
                        if (code_data.equals("")) {
                            ToastUtil.showToast(mcontext,
                                    mcontext.getResources().getString(R.string.string_enter_code), ParameterConfig.TOAST_TIME);
                        } else {
                            // The opening notice works the same way as the price drop but uses the
                            // open-notice key and text.
                            submitInform(code, name, mobile,
                                    mcontext.getResources().getString(R.string.newhouse_detail_inform_open),
                                    code_data);
                        }
                    }
                } else if (type == 3) { // 领取优惠
                    String code_data = (String) PreferenceUtil.get(mcontext, "http_get_code_favorable", "");
                    if (code_data == null) {
                        ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_enter_code),
                                ParameterConfig.TOAST_TIME);
                    } else {
                        if (code_data.equals("")) {
                            ToastUtil.showToast(mcontext,
                                    mcontext.getResources().getString(R.string.string_enter_code), ParameterConfig.TOAST_TIME);
                        } else {
                            // For the offer, the form's code, name and mobile go to
                            // submitFavorable with the stored offer value.
                            submitFavorable(code, name, mobile,
                                    mcontext.getResources().getString(R.string.but_preferential_house), code_data);
                        }
                    }
                }
            }
        });
        layoutInformDepreciate = (RelativeLayout) findViewById(R.id.layout_inform_depreciate);
        layoutInformDepreciate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The price-drop form is anchored on the clicked row. The opening and offer forms
                // are anchored on titleText.
                informWindow.showWindow(view);
            }
        });

        layoutInformOpen = (RelativeLayout) findViewById(R.id.layout_inform_open);
        layoutInformOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                informWindow.showWindow_open(titleText);
            }
        });

        // 楼盘比较
        layoutPriceCompare = (LinearLayout) findViewById(R.id.layout_lppc);
        compareAreaText = (TextView) findViewById(R.id.pc_area);
        comparePriceText = (TextView) findViewById(R.id.pc_price);
        compareHouseTypeText = (TextView) findViewById(R.id.pc_house_type);
        compareSupportText = (TextView) findViewById(R.id.pc_supprot);
        compareConditionText = (TextView) findViewById(R.id.pc_condition);
        compareScoreText = (TextView) findViewById(R.id.pc_count_fen);

        // The offer countdown views. bindFavorableCountdown hides the join count whenever an offer
        // is bound.
        layoutFavorable = (LinearLayout) findViewById(R.id.layout_djyh);
        favorableJoinCountText = (TextView) findViewById(R.id.djyh_join_count);
        favorableNameText = (TextView) findViewById(R.id.favorable_name);
        remainingDaysText = (TextView) findViewById(R.id.remaining_days);
        remainingHoursText = (TextView) findViewById(R.id.remaining_hours);
        remainingMinutesText = (TextView) findViewById(R.id.remaining_minutes);
        remainingSecondsText = (TextView) findViewById(R.id.remaining_seconds);

        getFavorableButton = (Button) findViewById(R.id.but_get_favorable);
        getFavorableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                informWindow.showWindow_favorable(titleText);
            }
        });

        layoutDynamic = (LinearLayout) findViewById(R.id.layout_dynamic);
        layoutDynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mcontext, NewHouseDynamicActivity.class);
                Bundle bundle = new Bundle();
                // This handler and the comment handlers pass xf.getLpId(), while the house-type
                // handlers pass lp.getId().
                bundle.putInt("lpid", detail.getInfo().getXf().getLpId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        dynamicNameText = (TextView) findViewById(R.id.dynamic_name);
        dynamicDetailText = (TextView) findViewById(R.id.dynamic_detail);

        layoutTypes = (LinearLayout) findViewById(R.id.layout_types);
        layoutHouseType = (LinearLayout) findViewById(R.id.layout_type);
        typesScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
        layoutMoreTypes = (RelativeLayout) findViewById(R.id.layout_but_type);
        layoutMoreTypes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mcontext, NewHouseTypeListActivity.class);
                Bundle bundle = new Bundle();
                // The whole house-type list is passed as a Serializable extra, not just the
                // recommended ones shown in the strip.
                bundle.putSerializable("hx", (Serializable) detail.getInfo().getHx());
                bundle.putInt("lpid", detail.getInfo().getXf().getLp().getId());
                bundle.putString("name", getHouseName());
                bundle.putString("address", getHouseAddress());
                bundle.putString(
                        "exten",
                        detail.getInfo().getXf().getLp().getExten() == null ? "" : detail.getInfo()
                                .getXf().getLp().getExten());
                bundle.putString("fxs",
                        detail.getInfo().getXf().getLp().getFxs() == null ? "" : detail.getInfo()
                                .getXf().getLp().getFxs());
                // This uses the same price choice as the per-card handler in bindHouseTypes:
                // total_price for the fixed-price flag with a non-null total, otherwise the
                // average price or 0.
                if (detail.getInfo().getXf().getIsShowTotalPrice() != null
                        && detail.getInfo().getXf().getIsShowTotalPrice() == 1
                        && detail.getInfo().getXf().getTotalPrice() != null) { // 一口价传总价，否则传均价
                    bundle.putInt("total_price", detail.getInfo().getXf().getTotalPrice());
                    bundle.putInt("price", 0);
                } else {
                    if (detail.getInfo().getXf().getAvgPrice() != null)
                        bundle.putInt("price", detail.getInfo().getXf().getAvgPrice());
                    else
                        bundle.putInt("price", 0);
                    bundle.putInt("total_price", 0);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        layoutRating = (RelativeLayout) findViewById(R.id.layout_bar);
        layoutComment = (LinearLayout) findViewById(R.id.layout_comment);
        layoutAllComments = (RelativeLayout) findViewById(R.id.layout_but_comment);
        layoutAllComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mcontext, NewHouseCommentListActivity.class);
                Bundle bundle = new Bundle();
                // Opens the full comment list for this project.
                bundle.putInt("lpid", detail.getInfo().getXf().getLpId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // 以下控制评论信息
        commentCountText = (TextView) findViewById(R.id.comment_count);
        commentList = (ListView) findViewById(R.id.list_comment);
        // 评论列表不可点击、不获取焦点
        commentList.setEnabled(false);
        commentList.setFocusable(false);
        ratingBar = (RatingBar) findViewById(R.id.mratingbar);
        pointAreaText = (TextView) findViewById(R.id.point_area);
        pointPriceText = (TextView) findViewById(R.id.point_price);
        pointTypeText = (TextView) findViewById(R.id.point_hx);
        pointSupportText = (TextView) findViewById(R.id.point_pt);
        pointEnvironmentText = (TextView) findViewById(R.id.point_hj);

        issueCommentButton = (Button) findViewById(R.id.but_issue);
        issueCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mcontext, NewHouseCommentIssueActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("lpid", detail.getInfo().getXf().getLpId());
                intent.putExtras(bundle);
                // Request code 1 is what lets onActivityResult reload the page after a comment is
                // posted with result code 1.
                startActivityForResult(intent, 1);
            }
        });

        layoutSupporting = (LinearLayout) findViewById(R.id.layout_supporting);
        staticMapImage = (ImageView) findViewById(R.id.mstatic_map);
        mapAddressText = (TextView) findViewById(R.id.map_address);
        // Tapping the supporting-facilities section opens the same map page as the location icon,
        // with the same extras.
        layoutSupporting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mcontext, MapSupportingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("position",
                        detail.getInfo().getXf().getLp().getLng() + ","
                                + detail.getInfo().getXf().getLp().getLat());
                bundle.putString("name", getHouseName());
                bundle.putString("address", getHouseAddress());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        layoutRecommend = (LinearLayout) findViewById(R.id.layout_recommend);
        recommendList = (ListView) findViewById(R.id.list_recommend);
        recommendList.setFocusable(false);
        // The click position indexes detail.getRecom(), the same list bindRecommend gave the
        // adapter. The click opens another instance of this activity for the recommended project.
        recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 推荐楼盘点击事件

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(NewHouseDetailActivity.this, NewHouseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("lpid", detail.getRecom().get(position).getId());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        layoutTopBar = (RelativeLayout) findViewById(R.id.layout_top_bar); // 控制滑动之后标题栏的出现
        // The page-level top bar is placed the height of the status bar down from the top.
        layoutTopBar.setTop(AppUtils.getStatusBarHeight(this));
        fixedToolbar = (Toolbar) findViewById(R.id.toolbar_detail);

        // Only the page-level bar is shown at first. updateTopBar swaps to the fixed toolbar once
        // the content scrolls.
        fixedToolbar.setVisibility(View.GONE); // 隐藏固定标题栏
        showSystemUI(0);
        scrollContent = (ScrollView) findViewById(R.id.scroll_content);
        // During a drag, ACTION_MOVE updates the bars directly. On ACTION_UP, polling every 20 ms
        // starts, so a fling that keeps scrolling after the finger lifts is still tracked.
        // Returning false leaves the touch to the ScrollView.
        scrollContent.setOnTouchListener(new View.OnTouchListener() {
            private int lastScrollY = 0;
            // This value is only the message what code that tags this listener's polling messages.
            private int scrollMessage = -9983761;
            final Handler touchHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View lastSView = (View) msg.obj;
                    if (msg.what == scrollMessage) {
                        // When scrollY matches the last poll, the fling has ended, so the bars get
                        // one final update and polling stops. Otherwise the bars update, the new
                        // position is recorded and another poll is queued.
                        if (lastScrollY == lastSView.getScrollY()) {// 滑动停止
                            updateTopBar();
                        } else {// 滑动未停止
                            updateTopBar();
                            lastScrollY = lastSView.getScrollY();
                            touchHandler.sendMessageDelayed(
                                    touchHandler.obtainMessage(scrollMessage, lastSView), 20);
                        }
                    }
                }
            };

            // 根据滑动距离切换标题栏并调整透明度
            private void updateTopBar() {
                // There are three ranges. At scrollY 0 or less the original bar shows with a clear
                // mask. Below scrollFadeDistance the fixed toolbar fades in from alpha 0.2 toward
                // 1. At or beyond that distance both are fully opaque. For example, scrollY 150
                // gives 0.5 × 0.8 + 0.2 = 0.6.
                int sy = scrollContent.getScrollY();
                if (sy <= 0) {
                    fixedToolbar.setVisibility(View.GONE);
                    layoutTopBar.setVisibility(View.VISIBLE);
                    statusBarMask.setAlpha(0);
                } else if (sy < scrollFadeDistance && sy > 0) {
                    fixedToolbar.setVisibility(View.VISIBLE);
                    layoutTopBar.setVisibility(View.GONE);
                    float alpha = (float) sy / (float) scrollFadeDistance;
                    fixedToolbar.setAlpha(alpha * 0.8f + 0.2f);
                    statusBarMask.setAlpha(alpha * 0.8f + 0.2f);
                } else {
                    fixedToolbar.setAlpha(1f);
                    statusBarMask.setAlpha(1f);
                    fixedToolbar.setVisibility(View.VISIBLE);
                    layoutTopBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchHandler.sendMessageDelayed(touchHandler.obtainMessage(scrollMessage, view), 20);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    updateTopBar();
                }
                return false;
            }

        });

        webViewContainer = (LinearLayout) findViewById(R.id.mWebViewContainer);// 在线聊天
        // 动态创建WebView
        chatWebView = new WebView(getApplicationContext());
        webViewContainer.addView(chatWebView);

        orderBusText = (TextView) findViewById(R.id.but_order_bus);
        orderBusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The viewing-appointment page gets the project name and id.
                Intent intent = new Intent(mcontext, LookHouseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("lp_name", detail.getInfo().getXf().getLp().getName());
                bundle.putInt("lp_id", houseId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        lineChatButton = (RelativeLayout) findViewById(R.id.but_line_chat);
        lineChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chat requires login. The chat user id is the project's agent value, or "" when
                // null.
                if (LocalStorage.isLoggedIn(mcontext)) {
                    Intent intent = new Intent(mcontext, EaseuiChatActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(
                            "userId",
                            detail.getInfo().getXf().getLp().getFxs() == null ? "" : detail.getInfo()
                                    .getXf().getLp().getFxs());
                    // If building the track card throws, "msgtype" is simply left out and the chat
                    // still opens.
                    try {
                        MessageAttrTrack track = new MessageAttrTrack();
                        track.setTitle(mcontext.getResources().getString(
                                R.string.online_chat_want_ask)
                                + detail.getInfo().getXf().getLp().getName());
                        // The price comes from the text views. In the undetermined case both views
                        // were cleared, so this is "".
                        track.setPrice(priceText.getText().toString() + priceUnitText.getText().toString());
                        track.setDesc(detail.getInfo().getXf().getLp().getAddress());
                        track.setImg_url("http://img.house-portal.example/"
                                + detail.getInfo().getXf().getLp().getFmImg());
                        track.setItem_url(String.format(HttpConfig.HTTP_WEB_NEW_HOUSE_DETAIL, houseId));
                        bundle.putSerializable("msgtype", track);
                    } catch (Exception e) {
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mcontext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        callButton = (RelativeLayout) findViewById(R.id.but_call);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CallPopup callPopup = new CallPopup(mcontext);
                // If the city phone is blank, the service phone from resources is offered instead.
                if (AppUtils.isBlankToBoolean(MyApp.LocationCity.getTel())) { // 城市电话为空时拨打客服电话
                    callPopup.showCallPopup(
                            mcontext.getResources().getString(R.string.ixrolin_service_tel), view);
                } else {
                    callPopup.showCallPopup(MyApp.LocationCity.getTel(), view);
                }
            }
        });
        // The first load starts only after every view has been set up.
        loadDetail();
    }

    // 释放Webview
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending countdown ticks are removed so none can run after the activity is destroyed. The
        // WebView is then released.
        countdownHandler.removeCallbacksAndMessages(null);
        releaseWebView();
    }

    // 推荐楼盘
    public void bindRecommend() {
        // Only null hides the section. An empty list still shows the section with an empty list.
        if (detail.getRecom() != null) {
            layoutRecommend.setVisibility(View.VISIBLE);
            NewHouseListAdapter adapter = new NewHouseListAdapter(mcontext, detail.getRecom());
            recommendList.setAdapter(adapter);
        } else {
            layoutRecommend.setVisibility(View.GONE);
        }
    }

    // 加载楼盘详情
    public void loadDetail() {
        // The layout is hidden and the loading state shown while each request is in flight. A
        // failed request leaves the layout hidden and shows the error view.
        layoutDetail.setVisibility(View.GONE);
        showLoading();
        RequestParams params = new RequestParams();
        params.put("id", houseId);
        // A fixed pageSize of 3 is sent with every detail request.
        params.put("pageSize", 3);
        MyApp.httpclient.get(HttpConfig.HOST_API_NEW_HOUSE_INFO, params, new JsonResponseHandler() {
            @Override
            public void onNetworkError() {
                showErrorView();
            }

            @Override
            public void onJsonResponse(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The data counts as valid only when status is "1" and "data" is neither JSON
                    // null nor the text "null", "" or "{}". Anything else shows the parse-failure
                    // toast and the error view.
                    if (response.getString("status").equals("1") && !response.isNull("data")
                            && !response.getString("data").equals("null")
                            && !response.getString("data").equals("")
                            && !response.getString("data").equals("{}")) {
                        detail = MyApp.gson.fromJson(response.getString("data"),
                                NewHouseDetailObject.class);
                        // The layout is shown and the content state set before binding. IsCollect
                        // then checks the collect state for both collect icons.
                        layoutDetail.setVisibility(View.VISIBLE);
                        showContent();
                        bindDetail();
                        // 检测是否收藏过
                        IsCollect(collectImage, topCollectImage, houseId);
                    } else {
                        ToastUtil.showToast(mcontext,
                                mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                        showErrorView();
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mcontext,
                            mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                    showErrorView();
                }
            }
        });
    }

    // 获取楼盘名称
    public String getHouseName() {
        // Both getters return "" before any detail is loaded, so the map and type-list intents
        // always carry a string.
        return detail != null ? detail.getInfo().getXf().getLp().getName() : "";
    }

    // 获取楼盘地址
    public String getHouseAddress() {
        return detail != null ? detail.getInfo().getXf().getLp().getAddress() : "";
    }
}
