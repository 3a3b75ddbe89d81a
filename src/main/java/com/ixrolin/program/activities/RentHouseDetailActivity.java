/*
 * Shows the detail page of one rental listing. onCreate looks up the views, wires the click
 * handlers, registers a broadcast receiver and then calls loadDetail, which fetches the listing by
 * the id passed in the launching intent. A successful response is parsed into the detail field,
 * and bindAll copies it into the photo pager, tags, price and facts, description, map, two
 * related-listing lists and the agent card. Several click handlers read detail when tapped, so
 * they use whatever the last successful load stored. Loading and error views, favourites and the
 * share window come from inherited BaseActivity members.
 */
package com.ixrolin.program.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.LoginActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.HandHouseListAdapter;
import com.ixrolin.program.adapter.PhotoPagerAdapter;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.popupwindow.CallPopup;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.HandHouseDetailObject;
import com.ixrolin.program.model.HandHouseListObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.CircleImageView;
import com.ixrolin.program.view.FlowRadioGroup;
import com.ixrolin.program.view.MyTabView;
import com.ixrolin.program.view.noscroll.NoScrollListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 出租房详情页
 *
 */
public class RentHouseDetailActivity extends BaseActivity {
    /**
     * Listing id from the launching intent's "id" extra, or 0 when the extra is absent; it is sent
     * as houseId in the request and reused for favourites, booking and the share link.
     */
    int houseId;
    /**
     * Set to this activity in onCreate; adapters, resources and popups created later use it.
     */
    Context context;
    RelativeLayout contentLayout;
    TextView titleText;
    LinearLayout backButton;
    MyTabView lookHouseButton; // 预约看房
    LinearLayout collectButton ; // 收藏按钮
    ImageView collectImage;
    LinearLayout shareLayout ;
    RelativeLayout picturesLayout;
    ViewPager picturePager;
    TextView pictureIndicator;
    TextView houseTitleText;
    FlowRadioGroup featureGroup;
    TextView priceText, priceUnitText,unitPriceText;
    ImageView loanToolsImage;
    LinearLayout houseTypeLayout; TextView houseTypeText;
    TextView roomText, areaText, floorText, orientText, decorateText, buildYearText, facilitiesText, communityNameText, communityAddressText, issueTimeText;
    ImageView mapLocationButton; // 地址定位
    LinearLayout describeLayout; TextView describeText;
    LinearLayout mapLayout; ImageView staticMapImage; TextView mapAddressText;
    /**
     * The same-community and similar-listing item lists are declared here, but the adapters are
     * built straight from detail's lists in bindSimilarLists.
     */
    LinearLayout sameHouseLayout; NoScrollListView sameHouseList;List<HandHouseListObject> sameHouseItems=new ArrayList<HandHouseListObject>();
    RelativeLayout sameListMoreLayout;
    LinearLayout likeHouseLayout; NoScrollListView likeHouseList;List<HandHouseListObject> likeHouseItems=new ArrayList<HandHouseListObject>();
    RelativeLayout likeListMoreLayout;
    TextView statementText;
    RelativeLayout storeButton;
    /**
     * agentMobileText may display a masked number, but its tag always holds the full phone, which
     * is what the call popup dials.
     */
    TextView agentMobileText,agentNameText; CircleImageView agentAvatarImage;RelativeLayout agentLayout;
    HandHouseListAdapter sameHouseAdapter, likeHouseAdapter;
    /**
     * Null until loadDetail gets a valid response; the broadcast receiver checks it before
     * rebinding.
     */
    HandHouseDetailObject detail;
    /**
     * Image URLs for the pager, rebuilt from the album by bindAlbum.
     */
    List<String> pictureUrls = new ArrayList<String>();

    @Override
    protected void initData() {
        // Triggers the same network load as the end of onCreate.
        loadDetail();
    }

    /////////////////////////// 成员函数定义 ////////////////////////////////
    public void bindAll(){
        // The binding steps all read detail and expect the views found in onCreate. The order
        // matters only where one step uses another's output: the share handler later reads
        // describeText and priceText.
        bindAlbum();
        bindFeatureTags();
        bindPriceAndInfo();
        bindDescription();
        bindMap();
        bindSimilarLists();
        bindAgentInfo();
    }
    public void bindAgentInfo(){
        // The agent card is built from the listing creator's name, avatar path and phone.
        agentNameText.setText(detail.getInfo().getCreateUser());
        ImageLoader.getInstance().displayImage("http://center.rentapp.example/" + detail.getInfo().getCreateHeaderImg(), agentAvatarImage);
        // The full phone is stored in the tag before any masking, so the store button's call popup
        // gets the real number whatever is displayed.
        agentMobileText.setTag(detail.getInfo().getCreatePhone());
        // Logged-in users see the full number; the receiver calls this method again when its
        // action arrives, so the display follows the current login state.
        if (LocalStorage.isLoggedIn(context)){
            agentMobileText.setText(detail.getInfo().getCreatePhone());
        }else{
            // Masking needs more than seven characters. For "12345678901", substring(0,3) gives
            // "123" and substring(7) gives "8901", so "123****8901" is shown. A null phone, or one
            // of seven characters or fewer, leaves the text empty.
            if(detail.getInfo().getCreatePhone()!=null && detail.getInfo().getCreatePhone().length()>7){
                // 未登录时隐藏号码的第4到第7位
                agentMobileText.setText(detail.getInfo().getCreatePhone().substring(0,3)+"****"+detail.getInfo().getCreatePhone().substring(7));
            }else{
                agentMobileText.setText("");
            }
        }
    }
    public void bindAlbum(){
        // With a null or empty album the pager keeps no adapter and the indicator is left
        // unchanged.
        if (detail.getInfo().getAlbum()!=null && detail.getInfo().getAlbum().size()>0){
            // The list is cleared first, so rebinding replaces the URLs and does not append to
            // them.
            pictureUrls.clear();
            for(int i=0;i<detail.getInfo().getAlbum().size();i++){
                // Each album entry's name is joined to a fixed image host to form its URL.
                pictureUrls.add("http://img.rentapp.example/"+ detail.getInfo().getAlbum().get(i).getName());
            }
            // The adapter also gets the listing name and the raw album list, alongside the URLs.
            picturePager.setAdapter(new PhotoPagerAdapter(pictureUrls, context, detail.getInfo().getName(),detail.getInfo().getAlbum()));
            // Starts the counter at the first page; onPageSelected updates it from then on.
            pictureIndicator.setText("1/"+ pictureUrls.size());
        }
    }
    // 绑定标签
    public void bindFeatureTags(){
        houseTitleText.setText(detail.getInfo().getName());
        if (detail.getInfo().getFeature()!=null && detail.getInfo().getFeature().size()>0){
            featureGroup.setVisibility(View.VISIBLE);
            int count=0;
            // Builds one white, 12dip TextView per feature entry and adds it to the flow layout in
            // the map's iteration order.
            for(Map.Entry<Integer,String> entry:detail.getInfo().getFeature().entrySet()){
                TextView text=new TextView(context);
                text.setText(entry.getValue());
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                text.setTextColor(context.getResources().getColor(R.color.white));
                // Backgrounds rotate through three drawables by position. With five tags, count
                // runs 0..4, giving first, second, third, first, second.
                if (count%3==0){
                    text.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.handhouse_label_first_bg));
                }else if(count%3==1){
                    text.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.handhouse_label_second_bg));
                }else{
                    text.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.handhouse_label_three_bg));
                }
                // Views are only added, never removed, so each call to this method puts another
                // set of tags into the group.
                featureGroup.addView(text);
                count++;
            }
        }else{
            featureGroup.setVisibility(View.GONE);
        }
    }
    // 绑定价格和基本信息
    public void bindPriceAndInfo(){
        // The price is shown as the raw number; the unit string was set once in onCreate.
        priceText.setText(""+ detail.getInfo().getPrice());
        // Price times 10000 divided by area, truncated to int. For example, price 0.5 and area 50
        // give 0.5*10000/50 = 100. The text is hidden in onCreate, so the result is not visible.
        int unitPrice= (int)(detail.getInfo().getPrice()*10000/Double.valueOf(detail.getInfo().getMj()));
        unitPriceText.setText("("+unitPrice+context.getResources().getString(R.string.unit_price_centiare)+")");
        // Combines the room, hall and toilet counts, each followed by its localized unit string.
        roomText.setText(detail.getInfo().getRoom() + context.getResources().getString(R.string.unit_room) +
                detail.getInfo().getHall() + context.getResources().getString(R.string.unit_hall) +
                detail.getInfo().getToilet() + context.getResources().getString(R.string.unit_toilet));
        // Area is formatted with two decimals, e.g. 89.5 becomes "89.50", followed by the square
        // unit.
        areaText.setText(String.format("%.2f",detail.getInfo().getMj()) + context.getResources().getString(
                R.string.unit_square));
        // Shown as current floor over total floor, e.g. "5/18".
        floorText.setText(detail.getInfo().getCurrentFloor() + "/" + detail.getInfo().getTotalFloor());// 楼层
        orientText.setText(AppUtils.orDefaultText(detail.getInfo().getOrientName()));
        decorateText.setText(AppUtils.orDefaultText(detail.getInfo().getDecorateName()));
        // AppUtils.appendOrDefault is given the build year and the year unit string.
        buildYearText.setText(AppUtils.appendOrDefault(detail.getInfo().getBuildYear(), context.getResources().getString(R.string.unit_year)));
        houseTypeText.setText(AppUtils.orDefaultText(detail.getInfo().getRentModeName()));
        String pt = "";
        // Facility names are concatenated, each followed by two spaces, so a trailing double space
        // remains. With no entries pt stays empty and is handed to orDefaultText unchanged.
        if (detail.getInfo().getPt()!=null && detail.getInfo().getPt().size()>0){
            for(Map.Entry<Integer,String> entry:detail.getInfo().getPt().entrySet()){
                pt += entry.getValue() + "  ";
            }
        }
        facilitiesText.setText(AppUtils.orDefaultText(pt));
        communityNameText.setText(AppUtils.orDefaultText(detail.getInfo().getXqName()));
        communityAddressText.setText(AppUtils.orDefaultText(detail.getInfo().getXqAddress()));
        // Any exception while formatting the update time is caught and ignored, leaving the
        // issue-time text as it was.
        try{
            // A lookMode of 195 appends the by-appointment viewing label; any other value appends
            // the any-time label. Both follow the update date formatted as yyyy-MM-dd.
            if (detail.getInfo().getLookMode()==195){
                issueTimeText.setText(AppUtils.formatTimestamp(""+ detail.getInfo().getUpdateTime(), "yyyy-MM-dd")+"/"+context.getResources().getString(R.string.hand_house_lookhouse_order));
            }else{
                issueTimeText.setText(AppUtils.formatTimestamp(""+ detail.getInfo().getUpdateTime(), "yyyy-MM-dd")+"/"+context.getResources().getString(R.string.hand_house_lookhouse_anytime));
            }
        }catch (Exception e){

        }

        // The toolbar title shows the community name, not the listing title.
        titleText.setText(AppUtils.orDefaultText(detail.getInfo().getXqName()));
    }
    // 绑定描述
    public void bindDescription(){
        // A null or empty description hides the whole section.
        if (detail.getInfo().getHouseDesc()==null || detail.getInfo().getHouseDesc().equals("")){
            describeLayout.setVisibility(View.GONE);
        }else{
            describeLayout.setVisibility(View.VISIBLE);
            // Each "|" in the stored description becomes a line break, so "A|B" shows on two
            // lines.
            describeText.setText(detail.getInfo().getHouseDesc().replace("|","\n"));
        }
    }
    // 绑定地图
    public void bindMap(){
        // A longitude or latitude of exactly 0 counts as missing and hides the map block.
        if (detail.getInfo().getXqLng()==0 || detail.getInfo().getXqLat()==0 ){
            mapLayout.setVisibility(View.GONE);
        }else{
            mapLayout.setVisibility(View.VISIBLE);
            try{
                mapAddressText.setText(detail.getInfo().getXqAddress());
                // Array of the "lng,lat" pair and the numbers 720 and 360, which
                // HttpConfig.getFormatUrl inserts into the static map URL template.
                String location_zoom[]=new String[]{detail.getInfo().getXqLng()+","+detail.getInfo().getXqLat(),"720","360"};
                String static_map_url= HttpConfig.getFormatUrl(HttpConfig.BAIDU_STATIC_MAP, location_zoom);
                ImageLoader.getInstance().displayImage(static_map_url,staticMapImage);
            }catch (Exception e){
                mapLayout.setVisibility(View.GONE);
            }
        }
    }
    // 绑定相关房源列表
    public void bindSimilarLists(){
        // Each related list is shown only when its wrapper and its list are non-null and
        // non-empty. Otherwise its whole section is hidden, and item clicks are not reached.
        if (detail.getSameHouse()!=null && detail.getSameHouse().getList()!=null && detail.getSameHouse().getList().size()>0){
            // The adapter uses detail's own list, so click positions in the handlers below index
            // into that same list.
            sameHouseAdapter = new HandHouseListAdapter(context, detail.getSameHouse().getList(), 1);
            sameHouseList.setAdapter(sameHouseAdapter);
        }else{
            sameHouseLayout.setVisibility(View.GONE);
        }
        if (detail.getLikeHouse()!=null && detail.getLikeHouse().getList()!=null && detail.getLikeHouse().getList().size()>0){
            likeHouseAdapter = new HandHouseListAdapter(context, detail.getLikeHouse().getList(), 1);
            likeHouseList.setAdapter(likeHouseAdapter);
        }else{
            likeHouseLayout.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view lookup below depends on this layout being set first.
        setContentView(R.layout.activity_handhouse_detail);
        context = this;
        // getIntExtra returns 0 when the "id" extra is missing.
        houseId = getIntent().getIntExtra("id", 0);
        contentLayout = (RelativeLayout) findViewById(R.id.layout_content);
        titleText = (TextView) findViewById(R.id.toolbar_title);//标题
        backButton = (LinearLayout) findViewById(R.id.image_back);
        // Back simply closes the screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lookHouseButton = (MyTabView) findViewById(R.id.but_lookhouse); // 预约看房
        // Opens the viewing-booking screen for this listing, passing the same "id" key this screen
        // reads.
        lookHouseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RentHouseDetailActivity.this, HandHouseLookHouseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", houseId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        collectButton = (LinearLayout) findViewById(R.id.layout_collect);
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in are sent to login first; no favourite request is
                // made.
                if (!LocalStorage.isLoggedIn(context)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }else{
                    // Toggles on the inherited collectStatus: a listing already marked as
                    // collected is removed, anything else is added, both tagged with the rental
                    // house type.
                    if(collectStatus==ParameterConfig.COLLECTSTATUS_YES){
                        deleteCollect(collectImage, null, houseId, ParameterConfig.TYPE_RENT_HOUSE);
                    }else{
                        addCollect(collectImage, null, houseId, ParameterConfig.TYPE_RENT_HOUSE);
                    }
                }
            }
        });
        // collectImage is looked up after the listener is set, but it is only read when the
        // listener runs, so it is already assigned by then.
        collectImage = (ImageView) findViewById(R.id.img_collect);
        // Only a completed share triggers a report to the server; errors and cancellations do
        // nothing.
        shareWindow.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
            }
            @Override
            public void onComplete(final Platform arg0, final int arg1,final HashMap<String, Object> arg2) {
                http_share_success();
            }
            @Override
            public void onCancel(Platform arg0, int arg1) {
            }
        });
        shareLayout = (LinearLayout) findViewById(R.id.layout_share);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The short share text is region name, "、", the displayed price with the rent
                // unit, and then a new line plus the displayed description when the raw
                // description is non-empty.
                String shortTitle = detail.getInfo().getRegionName()+"、";
                shortTitle += priceText.getText().toString()+ context.getResources().getString(R.string.unit_price_rent_house);
                if(detail.getInfo().getHouseDesc()!=null && !detail.getInfo().getHouseDesc().equals("")){
                    shortTitle += "\n"+describeText.getText().toString();
                }
                // The long title uses the community name, or the listing name when that is null or
                // empty.
                String longTitle=detail.getInfo().getXqName()==null || detail.getInfo().getXqName().equals("")?detail.getInfo().getName():detail.getInfo().getXqName();
                // The share link comes from formatting the detail page template with houseId; the
                // image URL is the image host plus the listing's cover field.
                shareWindow.setShareContent(String.format(HttpConfig.HTTP_WEB_HAND_HOUSE_DETAIL, houseId), longTitle, shortTitle, "http://img.rentapp.example/"+detail.getInfo().getFm());
                shareWindow.show(v);
            }
        });
        picturesLayout = (RelativeLayout) findViewById(R.id.layout_pictures);
        pictureIndicator = (TextView) findViewById(R.id.picture_indicater);
        //初始化图片展示组件
        picturePager = (ViewPager) findViewById(R.id.pager_pictures);
        // The pager fills the screen width at a 4:3 ratio, using integer math: a 1080-pixel width
        // gives 1080*3/4 = 810 pixels of height.
        ViewGroup.LayoutParams viewLayoutparams = picturePager.getLayoutParams();
        viewLayoutparams.width = getWindowManager().getDefaultDisplay().getWidth();
        viewLayoutparams.height = viewLayoutparams.width * 3 / 4;
        picturePager.setLayoutParams(viewLayoutparams);
        picturePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is one-based, so page index 2 of 6 shows "3/6". The total is read
                // from the album size, not from pictureUrls.
                pictureIndicator.setText((position + 1) + "/" + detail.getInfo().getAlbum().size());
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        }); //初始化图片展示组件 End 
        houseTitleText = (TextView) findViewById(R.id.house_title);
        featureGroup = (FlowRadioGroup) findViewById(R.id.layout_ts);

        //价格及标签
        priceText = (TextView) findViewById(R.id.mprice);//总价
        priceUnitText = (TextView) findViewById(R.id.munit); //单位
        // Rental prices use the rent unit string instead of a sale unit.
        priceUnitText.setText(context.getResources().getString(R.string.unit_price_rent_house));
        unitPriceText = (TextView) findViewById(R.id.unit_price); //单位价格
        // The unit price and loan calculator parts of the shared layout are hidden for rentals.
        unitPriceText.setVisibility(View.GONE);
        loanToolsImage = (ImageView) findViewById(R.id.img_loan_tools);//贷款计算器
        loanToolsImage.setVisibility(View.GONE);
        //////////////////////////////////////// 房屋基本信息
        houseTypeLayout = (LinearLayout) findViewById(R.id.layout_house_type);
        // The rental-mode row is made visible here; bindPriceAndInfo fills its text.
        houseTypeLayout.setVisibility(View.VISIBLE);
        houseTypeText = (TextView) findViewById(R.id.text_house_type);// 租赁方式
        roomText = (TextView) findViewById(R.id.text_room);//户型
        areaText = (TextView) findViewById(R.id.text_mj);//面积
        floorText = (TextView) findViewById(R.id.text_floor);//所在楼层
        orientText = (TextView) findViewById(R.id.text_orient);//房屋朝向
        decorateText = (TextView) findViewById(R.id.text_zx);//装修情况
        buildYearText = (TextView) findViewById(R.id.text_age);//建筑年代
        facilitiesText = (TextView) findViewById(R.id.text_pt);// 配套设施
        communityNameText = (TextView) findViewById(R.id.text_xqname);//小区名称
        communityAddressText = (TextView) findViewById(R.id.text_address);//小区地址
        issueTimeText = (TextView) findViewById(R.id.issue_time);//发布时间
        mapLocationButton = (ImageView) findViewById(R.id.but_map_location);
        // The location button and the map block below open the same map screen with identical
        // extras: "position" as "lng,lat", plus the community name and address.
        mapLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MapSupportingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("position",detail.getInfo().getXqLng()+","+detail.getInfo().getXqLat());
                bundle.putString("name",detail.getInfo().getXqName());
                bundle.putString("address",detail.getInfo().getXqAddress());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        describeLayout = (LinearLayout) findViewById(R.id.layout_describe);//房源描述
        describeText = (TextView) findViewById(R.id.text_describe);//房源描述
        mapLayout = (LinearLayout) findViewById(R.id.layout_supporting);//地图
        mapAddressText = (TextView) findViewById(R.id.map_address);//地图
        staticMapImage = (ImageView) findViewById(R.id.mstatic_map);//地图静态图片
        mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MapSupportingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("position",detail.getInfo().getXqLng()+","+detail.getInfo().getXqLat());
                bundle.putString("name",detail.getInfo().getXqName());
                bundle.putString("address",detail.getInfo().getXqAddress());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        sameHouseLayout = (LinearLayout) findViewById(R.id.layout_samehouse);//同小区房源
        sameHouseList = (NoScrollListView) findViewById(R.id.samehouselist);
        // Making the lists non-focusable lets the enclosing scroll content keep focus while item
        // clicks still work.
        sameHouseList.setFocusable(false);
        sameHouseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens another instance of this screen for the tapped same-community listing,
                // using the same "id" extra.
                HandHouseListObject listObject = detail.getSameHouse().getList().get(position);
                Intent detailIntent = new Intent();
                detailIntent.setClass(RentHouseDetailActivity.this, RentHouseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", listObject.getId());
                detailIntent.putExtras(bundle);
                startActivity(detailIntent);
            }
        });
        sameListMoreLayout = (RelativeLayout) findViewById(R.id.layout_same_list);
        sameListMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RentHouseDetailActivity.this, HandHouseSameListActivity.class);
                // The full same-community list is requested by community id, excluding the current
                // listing. The RequestParams object itself is put into the bundle as a
                // Serializable, together with a list_type string the list screen reads.
                RequestParams params = new RequestParams();
                params.put("xqId", detail.getInfo().getXqId());
                params.put("excludeHouseId", detail.getInfo().getId());
                Bundle bundle = new Bundle();
                bundle.putSerializable("params", params);
                bundle.putString("list_type", "RENT_HOUSE_SAME_LIST_TYPE");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        likeHouseLayout = (LinearLayout) findViewById(R.id.layout_likehouse);
        likeHouseList = (NoScrollListView) findViewById(R.id.likehouselist);
        likeHouseList.setFocusable(false);
        likeHouseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped similar listing also opens a new detail screen of this class.
                HandHouseListObject listObject = detail.getLikeHouse().getList().get(position);
                Intent detailIntent = new Intent();
                detailIntent.setClass(RentHouseDetailActivity.this, RentHouseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", listObject.getId());
                detailIntent.putExtras(bundle);
                startActivity(detailIntent);
            }
        });
        likeListMoreLayout = (RelativeLayout) findViewById(R.id.layout_like_list);
        likeListMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RentHouseDetailActivity.this, HandHouseSameListActivity.class);
                // Similar listings are matched on area truncated to int (89.9 becomes 89), price
                // and room count, excluding the current listing.
                RequestParams params = new RequestParams();
                params.put("excludeHouseId", detail.getInfo().getId());
                params.put("houseSize", (int)detail.getInfo().getMj());
                params.put("price", detail.getInfo().getPrice());
                params.put("roomType", detail.getInfo().getRoom());
                Bundle bundle = new Bundle();
                bundle.putSerializable("params", params);
                bundle.putString("list_type", "RENT_HOUSE_LIKE_LIST_TYPE");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        statementText = (TextView)findViewById(R.id.text_statement);
        // Sets the rental-specific disclaimer text.
        statementText.setText(context.getString(R.string.statement_renthouse));

        storeButton = (RelativeLayout) findViewById(R.id.but_store);
        storeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling the agent requires login; the popup gets the full phone stored in the
                // tag, not the possibly masked text.
                if (LocalStorage.isLoggedIn(context)){
                    CallPopup popup=new CallPopup(context);
                    popup.showCallPopup((String)agentMobileText.getTag(),v);
                }else{
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        agentAvatarImage = (CircleImageView) findViewById(R.id.bee_img);
        agentNameText = (TextView) findViewById(R.id.bee_name);
        agentMobileText = (TextView) findViewById(R.id.bee_mobile);
        agentLayout = (RelativeLayout)findViewById(R.id.layout_bee);
        //定义广播过滤器
        IntentFilter intentFilter = new IntentFilter();
        // Listens only for the "init_mine_view" action.
        intentFilter.addAction("init_mine_view");
        //注册广播过滤器
        registerReceiver(refreshReceiver, intentFilter);
        // The load starts only after every view is assigned, because bindAll writes into them.
        loadDetail();
    }
    @Override
    public void onDestroy() {
        //取消对广播的注册
        unregisterReceiver(refreshReceiver);
        // Unregistering pairs with the registration in onCreate, so the receiver is not left
        // pointing at a destroyed activity.
        super.onDestroy();
    }
    //实现了BroadcastReceiver的内部类
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The rebind happens only once detail exists; a broadcast that arrives before the
            // first successful load is ignored.
            if(intent.getAction().equals("init_mine_view") && detail!=null){
                bindAgentInfo();
            }
        }
    };


    public void loadDetail(){
        // Hides the content and shows the inherited loading view until the response decides
        // between content and error.
        contentLayout.setVisibility(View.GONE);
        showLoading();
        RequestParams params=new RequestParams();
        // The request is a GET carrying the listing id as houseId.
        params.put("houseId", houseId);
        MyApp.httpclient.get(HttpConfig.HOST_API_RENT_HOUSE_DETAIL, params, new JsonResponseHandler() {
            @Override
            public void onFailure() {
                // A failed request shows the error view and leaves detail unchanged.
                showErrorView();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try{
                    // A response is accepted only with status "1" and data that is non-null and
                    // not the strings "null", "" or "{}". Anything else toasts the server's msg
                    // and shows the error view.
                    if (response.getString("status").equals("1") && !response.isNull("data") &&
                            !response.getString("data").equals("null") && !response.getString("data").equals("")&&!response.getString("data").equals("{}")){
                        JSONObject data=response.getJSONObject("data");
                        // Gson maps the data object onto HandHouseDetailObject, replacing any
                        // earlier detail.
                        detail=MyApp.gson.fromJson(data.toString(), HandHouseDetailObject.class);
                        contentLayout.setVisibility(View.VISIBLE);
                        showContent();
                        // Binding runs inside the try, so an exception thrown while binding also
                        // triggers the parse-failure toast and the error view, even after the
                        // content was made visible.
                        bindAll();
                        // Checks the favourite state for this listing after binding, through an
                        // inherited method.
                        IsCollect(collectImage,null,houseId);
                    }else{
                        ToastUtil.showToast(context, response.getString("msg"), ParameterConfig.TOAST_TIME);
                        showErrorView();
                    }
                }catch (Exception e){
                    // A missing key, a bad JSON shape or any binding error ends here with a
                    // generic parse-failure toast.
                    ToastUtil.showToast(context, context.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                    showErrorView();
                }
            }
        });
    }
}
