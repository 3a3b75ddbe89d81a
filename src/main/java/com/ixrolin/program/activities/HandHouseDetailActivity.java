/*
 * Shows one second-hand house listing. onCreate looks up each view, attaches the click handlers
 * and registers a broadcast receiver, then calls loadDetail. loadDetail fetches the listing by the
 * "id" extra and parses it into detail. Only after a successful parse does bindViews fill the
 * album, feature labels, price block, description, static map, the two related-house lists and the
 * agent card, and then the collection state is queried. Many handlers read detail, so they depend
 * on that load having finished. The receiver redraws the agent card so the phone masking follows
 * the login state, and onDestroy unregisters it.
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
import com.ixrolin.program.PointsMallActivity;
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
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 二手房详情
 */
public class HandHouseDetailActivity extends BaseActivity {

	/**
	 * Set to this activity in onCreate so the anonymous listeners can build intents, popups and
	 * resource lookups without qualifying the outer class.
	 */
	Context context;
	
	/**
	 * Hidden at the start of each loadDetail and made visible again only when a response parses
	 * successfully.
	 */
	RelativeLayout contentLayout;

	// 标题栏
	LinearLayout backLayout;
	TextView toolbarTitle;
	ImageView imgLoanTools; // 贷款计算
	
	// contact
	LinearLayout collectLayout;
	LinearLayout shareLayout;
	RelativeLayout storeButton;

	// 预约看房
	MyTabView lookHouseButton;
	
	// pictures slide
	RelativeLayout picturesLayout;
	TextView pictureIndicator;
	ViewPager picturePager;
	TextView titleText;
	FlowRadioGroup featureGroup;

	// price
	TextView priceText;
	TextView unitPriceText;
	TextView roomText;
	TextView areaText;
	TextView floorText;
	TextView orientText;
	TextView decorateText;
	TextView ageText;
	TextView tagText;
	TextView addressText;
	TextView communityNameText;
	TextView issueTimeText;
	ImageView mapLocationIcon;
	
	// describe
	LinearLayout describeLayout;
	TextView describeText;
	
	// maps
	LinearLayout supportingLayout;
	ImageView mapStaticImage;
	TextView mapAddressText;

	// same list
	LinearLayout sameHouseLayout;
	NoScrollListView sameHouseListView;
	RelativeLayout sameHouseMoreLayout;
	List<HandHouseListObject> sameHouseItems = new ArrayList<HandHouseListObject>();
	HandHouseListAdapter sameHouseAdapter;
	
	// like list
	LinearLayout likeHouseLayout;
	NoScrollListView likeHouseListView;
	RelativeLayout likeHouseMoreLayout;
	List<HandHouseListObject> likeHouseItems = new ArrayList<HandHouseListObject>();
	HandHouseListAdapter likeHouseAdapter;
	
	// statement
	TextView statementText;
	
	// agent
	CircleImageView agentImage;
	TextView agentPhoneText;
	TextView agentNameText;
	RelativeLayout agentLayout;
	
	/**
	 * Taken from the "id" extra. It is 0 when the extra is absent, and it is the id sent to the
	 * detail request, the viewing screen, the collection calls and the share link.
	 */
	int houseId;
	
	ImageView collectImage;
	
	/**
	 * Null until the first successful loadDetail. Each show* method and most click handlers
	 * dereference it without a check, so they may run only after that point.
	 */
	HandHouseDetailObject detail;
	
	/**
	 * Full image URLs rebuilt by showAlbum from the album file names. It is cleared first, so a
	 * reload does not append a second copy.
	 */
	List<String> albumUrls = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_handhouse_detail);

		context = this;
		// getIntExtra returns 0 when the extra is missing, so a detail request is still sent with
		// houseId 0 instead of failing here.
		houseId = getIntent().getIntExtra("id", 0);
		
		contentLayout = (RelativeLayout) findViewById(R.id.layout_content);
		
		//titlebar
		toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		backLayout = (LinearLayout) findViewById(R.id.image_back);
		backLayout.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//预约看房
		lookHouseButton = (MyTabView) findViewById(R.id.but_lookhouse);
		lookHouseButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HandHouseDetailActivity.this, HandHouseLookHouseActivity.class);
				Bundle bundle = new Bundle();
			    bundle.putInt("id", houseId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		//我要收藏
		collectLayout = (LinearLayout) findViewById(R.id.layout_collect);
		collectLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Guests are sent to the login screen and no collection request is made. The
				// inherited collectStatus decides between removing and adding.
				if (!LocalStorage.isLoggedIn(context)) {
					Intent in = new Intent(context, LoginActivity.class);
					startActivity(in);
				} else {
					
					// With collectStatus 1 this removes the collection, otherwise it adds one. The
					// login check comes first, and guests go to the login screen instead.
					if(collectStatus==ParameterConfig.COLLECTSTATUS_YES)
					{
						deleteCollect(collectImage,null,houseId,ParameterConfig.TYPE_HAND_HOUSE);
					}else{
						addCollect(collectImage,null,houseId,ParameterConfig.TYPE_HAND_HOUSE);
					}
					
				}
			}
		});
		collectImage = (ImageView) findViewById(R.id.img_collect);
		
		//分享
			shareWindow.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int i, Throwable t) {
				}

				@Override
				public void onComplete(Platform platform, int i,
						HashMap<String, Object> hashMap) {
					http_share_success();
				}

				@Override
				public void onCancel(Platform platform, int i) {
				}
			});
		shareLayout = (LinearLayout) findViewById(R.id.layout_share);
		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The text is built from the region name, then the displayed price with the unit
				// string, then the description on a new line if one exists. For example, region
				// "East" and price "350" give "East、350" followed by the unit. It reads detail, so
				// it needs a finished load.
				String shareContent = "";
				shareContent = detail.getInfo().getRegionName()+"、";
				shareContent += priceText.getText().toString()+context.getResources().getString(R.string.unit_price_hand_house);
				if(detail.getInfo().getHouseDesc()!=null&&!detail.getInfo().getHouseDesc().equals(""))
					shareContent += "\n"+describeText.getText().toString();

				String shareTitle = "";
				// A non-empty community name is used as the share title, and the listing name is
				// used otherwise.
				if(detail.getInfo().getXqName()!=null&&!detail.getInfo().getXqName().equals(""))
					shareTitle=detail.getInfo().getXqName();
				else
					shareTitle=detail.getInfo().getName();
				shareWindow.setShareContent(String.format(HttpConfig.HTTP_WEB_HAND_HOUSE_DETAIL, houseId), shareTitle, shareContent,"http://img.house.example/"+detail.getInfo().getFm());
				shareWindow.show(v);
			}
		});


		//album
		picturesLayout = (RelativeLayout) findViewById(R.id.layout_pictures);
		pictureIndicator = (TextView) findViewById(R.id.picture_indicater);
		picturePager = (ViewPager) findViewById(R.id.pager_pictures);
		// The pager is sized to the full display width with a 4:3 aspect. Integer math gives a
		// height of 810 for a width of 1080.
		ViewGroup.LayoutParams lp = picturePager.getLayoutParams();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		lp.height = lp.width * 3/4;
		picturePager.setLayoutParams(lp);
		picturePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
				// Positions start at 0, so the first page shows "1/N", where N is the album size
				// from detail and not the length of albumUrls.
				pictureIndicator.setText(position+1 + "/" + detail.getInfo().getAlbum().size());
			}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
            public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		titleText = (TextView) findViewById(R.id.house_title);
		featureGroup = (FlowRadioGroup) findViewById(R.id.layout_ts);
		imgLoanTools = (ImageView)findViewById(R.id.img_loan_tools);
		imgLoanTools.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The loan calculator opens as a web page inside PointsMallActivity, with a title,
				// a URL and a "Back_Finish" flag of "1".
				intent.setClass(context, PointsMallActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", context.getResources().getString(R.string.loan_counter_title) );
				bundle.putString("url", HttpConfig.HTTP_LOAN_TOOLS);
				bundle.putString("Back_Finish", "1");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// price info
		priceText = (TextView) findViewById(R.id.mprice);
		unitPriceText = (TextView) findViewById(R.id.unit_price);
		roomText = (TextView) findViewById(R.id.text_room);
		areaText = (TextView) findViewById(R.id.text_mj);
		floorText = (TextView) findViewById(R.id.text_floor);
		orientText = (TextView) findViewById(R.id.text_orient);
		decorateText = (TextView) findViewById(R.id.text_zx);
		ageText = (TextView) findViewById(R.id.text_age);
		tagText = (TextView) findViewById(R.id.text_pt);
		communityNameText = (TextView) findViewById(R.id.text_xqname);
		addressText = (TextView) findViewById(R.id.text_address);
		issueTimeText = (TextView) findViewById(R.id.issue_time);
		mapLocationIcon = (ImageView) findViewById(R.id.but_map_location);
		mapLocationIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MapSupportingActivity.class);
				Bundle bundle = new Bundle();
				// Position is passed as "longitude,latitude", longitude first. The
				// supportingLayout handler below sends the same three extras, so both entry points
				// open the same map view.
				bundle.putString("position", detail.getInfo().getXqLng() + "," + detail.getInfo().getXqLat());
				bundle.putString("name", detail.getInfo().getXqName());
				bundle.putString("address", detail.getInfo().getXqAddress());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		//describe
		describeLayout = (LinearLayout) findViewById(R.id.layout_describe);
		describeText = (TextView) findViewById(R.id.text_describe);
		
		//static map
		supportingLayout = (LinearLayout) findViewById(R.id.layout_supporting);
		mapStaticImage = (ImageView) findViewById(R.id.mstatic_map);
		mapAddressText = (TextView) findViewById(R.id.map_address);
		
		supportingLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MapSupportingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("position", detail.getInfo().getXqLng() + "," + detail.getInfo().getXqLat());
				bundle.putString("name", detail.getInfo().getXqName());
				bundle.putString("address", detail.getInfo().getXqAddress());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		//same list
		sameHouseLayout = (LinearLayout) findViewById(R.id.layout_samehouse);
		sameHouseListView = (NoScrollListView) findViewById(R.id.samehouselist);
		// Making the inner lists non-focusable stops them from taking focus away from the
		// enclosing scroll content.
		sameHouseListView.setFocusable(false);
		sameHouseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position indexes the same list that showHouseLists gave to the adapter, so row N
				// maps to the Nth house. The house opens in a new instance of this activity, which
				// stacks on top of this one.
				HandHouseListObject obj = detail.getSameHouse().getList().get(position);
				Intent intent = new Intent();
				intent.setClass(HandHouseDetailActivity.this, HandHouseDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", obj.getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		sameHouseMoreLayout = (RelativeLayout) findViewById(R.id.layout_same_list);
		sameHouseMoreLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The full list screen gets its query as a serialized RequestParams plus a
				// list_type string that tells it which list to load. Same-community results are
				// limited by xqId, and this house is excluded.
				Intent intent = new Intent(HandHouseDetailActivity.this, HandHouseSameListActivity.class);
				RequestParams params = new RequestParams();
				params.put("xqId", detail.getInfo().getXqId());
				params.put("excludeHouseId", detail.getInfo().getId());
				Bundle bundle = new Bundle();
				bundle.putSerializable("params", params);
				bundle.putString("list_type", "HAND_HOUSE_SAME_LIST_TYPE");
				intent.putExtras(bundle);		  
				startActivity(intent);
			}
		});
		
		//like list
		likeHouseLayout = (LinearLayout) findViewById(R.id.layout_likehouse);
		likeHouseListView = (NoScrollListView) findViewById(R.id.likehouselist);
		likeHouseListView.setFocusable(false);
		likeHouseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HandHouseListObject obj = detail.getLikeHouse().getList().get(position);
				Intent intent = new Intent();
				intent.setClass(HandHouseDetailActivity.this, HandHouseDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", obj.getId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		likeHouseMoreLayout = (RelativeLayout) findViewById(R.id.layout_like_list);
		likeHouseMoreLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HandHouseDetailActivity.this, HandHouseSameListActivity.class);
				RequestParams params = new RequestParams();
				params.put("excludeHouseId", detail.getInfo().getId());
				// The area is truncated to an int for the query, so 89.9 is sent as 89. Price and
				// room count are passed as they are.
				params.put("houseSize", (int)detail.getInfo().getMj());
				params.put("price", detail.getInfo().getPrice());
				params.put("roomType", detail.getInfo().getRoom());
				Bundle bundle = new Bundle();
				bundle.putSerializable("params", params);
				bundle.putString("list_type", "HAND_HOUSE_LIKE_LIST_TYPE");
				intent.putExtras(bundle);		  
				startActivity(intent);
			}
		});
		
		//statement
		statementText = (TextView) findViewById(R.id.text_statement);
		// The statement text is static, so it is set once here and not in bindViews.
		statementText.setText(context.getString(R.string.statement_handhouse));
		
		//agent
		storeButton = (RelativeLayout) findViewById(R.id.but_store);
		storeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logged-in users get a call popup with the full number stored in agentPhoneText's
				// tag. The visible text may be masked, so the tag, not the text, is the source.
				if(LocalStorage.isLoggedIn(context)){
					CallPopup pop=new CallPopup(context);
					pop.showCallPopup((String)agentPhoneText.getTag(), v);
				} else {
					Intent in = new Intent(context, LoginActivity.class);
					startActivity(in);
				}
			}
		});
		agentImage = (CircleImageView) findViewById(R.id.bee_img);
		agentPhoneText = (TextView) findViewById(R.id.bee_mobile);
		agentNameText = (TextView) findViewById(R.id.bee_name);
		agentLayout = (RelativeLayout) findViewById(R.id.layout_bee);
		
		// Registered here and unregistered in onDestroy. The pair must stay matched, or the
		// receiver leaks past the activity or the unregister call throws.
		IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction("init_mine_view");
	    registerReceiver(initReceiver, intentFilter);
		
		// This first load runs after every view field is assigned, because the response callbacks
		// write to those views.
		loadDetail();
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(initReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void initData() {
		loadDetail();
	}
	
	/**
	 * The order matters only in that showPriceInfo sets the toolbar title and the price text that
	 * the share handler reads later. Each step reads detail, so this is called only after detail
	 * is assigned.
	 */
	public void bindViews() {
		showAlbum();
		showFeatures();
		showPriceInfo();
		showDescription();
		showMap();
		showHouseLists();
		showContactInfo();
	}

	public void showFeatures() {
		titleText.setText(detail.getInfo().getName());
		
		// The features are copied into a TreeMap so the labels come out in ascending key order
		// whatever order the parsed map has. When there are no features the group is hidden.
		if(detail.getInfo().getFeature()!=null&&detail.getInfo().getFeature().size()>0){
			featureGroup.setVisibility(View.VISIBLE);
			 Map<Integer, String> map = new TreeMap<Integer, String>();
			 map.putAll(detail.getInfo().getFeature());
			int i=0;
			for (Map.Entry<Integer, String> entry : map.entrySet()) {
				TextView tvLabel = new TextView(context);
				tvLabel.setText(entry.getValue());
				tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				tvLabel.setTextColor(context.getResources().getColor(R.color.white));

				// labels cycle through three background styles
				if(i % 3 == 0) {
					tvLabel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.handhouse_label_first_bg));
				} else if(i % 3 == 1) {
					tvLabel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.handhouse_label_second_bg));
				} else {
					tvLabel.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.handhouse_label_three_bg));
				}
				featureGroup.addView(tvLabel);
				i++;
			}
		}else{
			featureGroup.setVisibility(View.GONE);
		}
	}
	
	public void showAlbum() {
		// When the album is null or empty the pager keeps no adapter and the indicator keeps its
		// layout text.
		if (detail.getInfo().getAlbum() != null && detail.getInfo().getAlbum().size() > 0) {
			albumUrls.clear();
			for (int i = 0; i < detail.getInfo().getAlbum().size(); i++) {
				albumUrls.add("http://img.house.example/" + detail.getInfo().getAlbum().get(i).getName());
			}
			picturePager.setAdapter(new PhotoPagerAdapter(albumUrls, context, detail.getInfo().getName(), detail.getInfo().getAlbum()));
			pictureIndicator.setText("1/" + albumUrls.size());
		}
	}
	
	public void showPriceInfo() {
		priceText.setText(detail.getInfo().getPrice() + "");
		
		// Unit price = price × 10000 ÷ area, truncated by the int cast. For example, price 300 and
		// area 90 give 3000000 ÷ 90 = 33333.33, shown as 33333. Because the divisor is a double,
		// an area of 0 gives Infinity, which casts to Integer.MAX_VALUE, or NaN when the price is
		// also 0, which casts to 0.
		int unitPrice = (int) (detail.getInfo().getPrice() * 10000 / Double.valueOf(detail.getInfo().getMj()));
		unitPriceText.setText("(" + unitPrice + context.getResources().getString(R.string.unit_price_centiare) + ")");
		
		roomText.setText(detail.getInfo().getRoom() + context.getResources().getString(R.string.unit_room) + detail.getInfo().getHall() + context.getResources().getString(R.string.unit_hall) + detail.getInfo().getToilet() + context.getResources().getString(R.string.unit_toilet));
		
		// Always two decimals in the default locale, so 89.5 is shown as 89.50 followed by the
		// square unit.
		areaText.setText(String.format("%.2f", detail.getInfo().getMj()) + context.getResources().getString(R.string.unit_square));
		
		// Shown as current over total floor, so floor 5 of 18 reads "5/18".
		floorText.setText(detail.getInfo().getCurrentFloor() + "/" + detail.getInfo().getTotalFloor());
		orientText.setText(AppUtils.orDefaultText(detail.getInfo().getOrientName()));
		decorateText.setText(AppUtils.orDefaultText(detail.getInfo().getDecorateName()));
		ageText.setText(AppUtils.appendOrDefault(detail.getInfo().getBuildYear(), context.getResources().getString(R.string.unit_year)));
		
		String tag = "";
		// The pt values are joined with two trailing spaces each. No entries leaves an empty
		// string, which then goes through orDefaultText.
		if(detail.getInfo().getPt()!=null&&detail.getInfo().getPt().size()>0){
			for(Map.Entry<Integer,String> entry : detail.getInfo().getPt().entrySet())
				tag += entry.getValue()+"  ";
			
		}
		tagText.setText(AppUtils.orDefaultText(tag));
		communityNameText.setText(AppUtils.orDefaultText(detail.getInfo().getXqName()));
		addressText.setText(AppUtils.orDefaultText(detail.getInfo().getXqAddress()));
		try {
			// A lookMode of 195 picks the "order" viewing text, and any other value picks the
			// "anytime" text. Both are appended after the update time formatted as yyyy-MM-dd.
			if(detail.getInfo().getLookMode() ==195 ){
				issueTimeText.setText(AppUtils.formatTimestamp(detail.getInfo().getUpdateTime()+"", "yyyy-MM-dd") + "/"
						+ context.getResources().getString(R.string.hand_house_lookhouse_order));
			}
			else{
				issueTimeText.setText(AppUtils.formatTimestamp(detail.getInfo().getUpdateTime()+"", "yyyy-MM-dd") + "/"
						+ context.getResources().getString(R.string.hand_house_lookhouse_anytime));
			}
		} catch (Exception e) {
			// A formatting failure is only printed, and the issue-time view keeps its previous
			// text.
			System.out.println(e.getMessage());
		}
		
		// The toolbar shows the community name, not the listing title, which goes to titleText.
		toolbarTitle.setText(AppUtils.orDefaultText(detail.getInfo().getXqName()));
	}
	
	public void showDescription() {
		if ((detail.getInfo().getHouseDesc() != null && !detail.getInfo().getHouseDesc().equals(""))) {
			describeLayout.setVisibility(View.VISIBLE);
			// Each '|' in the description becomes a line break, so "a|b" is shown on two lines.
			describeText.setText(detail.getInfo().getHouseDesc().replace("|", "\n"));
		} else {
			describeLayout.setVisibility(View.GONE);
		}
	}
	
	public void showMap() {
		// A coordinate of exactly 0 on either axis is treated as missing, and the map section is
		// hidden.
		if (detail.getInfo().getXqLng() != 0 && detail.getInfo().getXqLat() != 0){
			supportingLayout.setVisibility(View.VISIBLE);
			try{
				mapAddressText.setText(detail.getInfo().getXqAddress());
	
				// The format arguments are the "longitude,latitude" pair and a 720 by 360 image
				// size. Any exception while building or loading the URL hides the section instead
				// of showing a broken map.
				String[] params = new String[]{detail.getInfo().getXqLng() + "," + detail.getInfo().getXqLat(), "720", "360"};
				ImageLoader.getInstance().displayImage(HttpConfig.getFormatUrl(HttpConfig.BAIDU_STATIC_MAP, params), mapStaticImage);
			}catch (Exception e){
				supportingLayout.setVisibility(View.GONE);
			}
		} else {
			supportingLayout.setVisibility(View.GONE);
		}
	}
	
	public void showHouseLists() {
		// An empty or missing list hides its whole section. Nothing here makes a hidden section
		// visible again on a later reload.
		if (detail.getSameHouse() != null && detail.getSameHouse().getList() != null && detail.getSameHouse().getList().size() > 0) {
			sameHouseAdapter = new HandHouseListAdapter(context, detail.getSameHouse().getList());
			sameHouseListView.setAdapter(sameHouseAdapter);
		} else {
			sameHouseLayout.setVisibility(View.GONE);
		}
		if (detail.getLikeHouse() != null && detail.getLikeHouse().getList() != null && detail.getLikeHouse().getList().size() > 0) {
			likeHouseAdapter = new HandHouseListAdapter(context, detail.getLikeHouse().getList());
			likeHouseListView.setAdapter(likeHouseAdapter);
		} else {
			likeHouseLayout.setVisibility(View.GONE);
		}
	}

	public void showContactInfo() {
		agentNameText.setText(detail.getInfo().getCreateUser());
		ImageLoader.getInstance().displayImage("http://center.house.example/" + detail.getInfo().getCreateHeaderImg(), agentImage);
		// The tag always keeps the full number for the call popup, while the visible text depends
		// on the login state.
		agentPhoneText.setTag(detail.getInfo().getCreatePhone());
		if(LocalStorage.isLoggedIn(context)){
			agentPhoneText.setText(detail.getInfo().getCreatePhone());
		}else{
			// mask the middle digits of the phone number for guests
			if(detail.getInfo().getCreatePhone()!=null && detail.getInfo().getCreatePhone().length()>7)
				agentPhoneText.setText(detail.getInfo().getCreatePhone().substring(0, 3) + "****" + detail.getInfo().getCreatePhone().substring(7));
			else
				agentPhoneText.setText("");
		}

	}

	public void loadDetail(){
		// Content stays hidden behind the inherited loading state until a response parses
		// successfully. On failure it stays hidden and only a toast is shown.
		contentLayout.setVisibility(View.GONE);
		showLoading();
		
		RequestParams params = new RequestParams();
		params.put("houseId", houseId);
		MyApp.httpclient.get(HttpConfig.HOST_API_HAND_HOUSE_DETAIL, 
							 params, 
						new JsonResponseHandler() {
								@Override
			public void onFinish() {
				// Runs after success or failure, so the loading state is always cleared even when
				// onSuccess is never called.
				showContent();
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				try {
						// A response is accepted only when status is "1" and data is present and
						// is not the strings "null", "" or "{}". Anything else shows the server's
						// msg.
						if(response.getString("status").equals("1")
								&&!response.isNull("data")&&!response.getString("data").equals("null")&&!response.getString("data").equals("")&&!response.getString("data").equals("{}")){
						
						JSONObject result = response.getJSONObject("data");
						// detail is assigned before bindViews and IsCollect run, because both read
						// it. An exception from parsing or from any show* method falls into the
						// catch and shows the parse-failure toast.
						detail = MyApp.gson.fromJson(result.toString(), HandHouseDetailObject.class);
						contentLayout.setVisibility(View.VISIBLE);
						
						showContent();
						bindViews();
						IsCollect(collectImage,null,houseId);
					} else {
						ToastUtil.showToast(context, response.getString("msg"), ParameterConfig.TOAST_TIME);
						showContent();
					}
				} catch (Exception e) {
					
					ToastUtil.showToast(context, context.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
					showContent();
				}
			}
		});
	}
	
	private BroadcastReceiver initReceiver = new BroadcastReceiver() {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	// The detail check skips broadcasts that arrive before the first successful load,
	    	// since showContactInfo dereferences detail. On this action the agent card is redrawn,
	    	// which unmasks the phone number once the user is logged in.
	    	if(intent.getAction().equals("init_mine_view") && detail != null){
	    		showContactInfo();
	    	}
	    }

	};
	
}
