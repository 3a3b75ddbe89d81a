/*
 * Shows one floor-plan type of a property passed in the launching Intent and offers follow-up
 * actions from it. onCreate reads the extras (prices, the serialized NewHouseHx, property name,
 * address, ids), binds every view, wires the click handlers, then calls updateViews once to fill
 * the texts. updateViews and several handlers read fields that onCreate sets, so the extras and
 * views must be in place before it runs. Tapping the plan image opens PictureAlbumActivity with a
 * one-picture album. The other buttons open a loan-tools page, a viewing booking screen, a chat
 * (or login when signed out) and a call popup.
 */
package com.ixrolin.program.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.LoginActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.PointsMallActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.popupwindow.CallPopup;
import com.ixrolin.program.easeui.EaseuiChatActivity;
import com.ixrolin.program.model.MessageAttrTrack;
import com.ixrolin.program.model.NewHouseDetailObject;
import com.ixrolin.program.model.NewHouseDetailObject.pictures;
import com.ixrolin.program.model.NewHouseHx;
import com.ixrolin.program.session.LocalStorage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewHouseTypeDetailActivity extends BaseActivity {

	Context context;
	int price, totalPrice;
	String lpName, address, exten, fxs;
	int lpId;
	TextView titleView;
	LinearLayout backLayout;
	NewHouseHx houseType;
	ImageView loanToolsImage;
	TextView typeNameText, typeAreaText, typePriceText, qdText, addressText, lpNameText, orientText;
	RelativeLayout dpnrLayout;
	TextView dpnr1Text, dpnr2Text, dpnr3Text, dpnr4Text, dpnr5Text;
	ImageView hxImage;
	TextView orderBusButton;
	RelativeLayout lineChatButton, callButton;
	LinearLayout bottomLayout;
	ScrollView scrollContent;

	/**
	 * Fills the views from houseType plus the passed prices and property texts; the price line
	 * takes one of four branches, and the description block shows only non-empty lines.
	 */
	public void updateViews() {

		// Joins counts and unit strings; for 3, 2, 1 this gives
		// "3"+unit_room+"2"+unit_hall+"1"+unit_toilet.
		typeNameText.setText(houseType.getRoom()
				+ context.getResources().getString(R.string.unit_room)
				+ houseType.getHall() + context.getResources().getString(R.string.unit_hall)
				+ houseType.getToilet()
				+ context.getResources().getString(R.string.unit_toilet));

		// The area is rounded to two decimals, so 89.456 shows as "89.46".
		typeAreaText.setText(context.getResources().getString(R.string.string_area)
				+ String.format("%.2f", houseType.getBuildMj())
				+ context.getResources().getString(R.string.unit_square));

		orientText.setText(houseType.getOrient());

		// The null test comes first because the comparison with 177 unboxes the value. When the
		// status equals 177, the price is undetermined whatever prices were passed.
		if (houseType.getSaleStatus() != null && houseType.getSaleStatus() == 177) {
			typePriceText.setText(context.getResources().getString(
					R.string.unit_price_undetermined));
		} else {
			double area = houseType.getBuildMj();
			// The cast applies before both integer divisions, so the result is truncated. For
			// example, 89.5 × 15000 = 1342500 → /100 = 13425 → /100 = 134.
			if (price != 0 && totalPrice == 0) {
				typePriceText.setText(context.getResources().getString(
						R.string.unit_price_about)
						+ (int) (area * price) / 100
								/ 100
						+ context.getResources().getString(
								R.string.unit_price_hand_house));

			} else if (price == 0 && totalPrice != 0) {
				// With only a total price passed, that number is shown unchanged.
				typePriceText.setText(context.getResources().getString(
						R.string.unit_price_about)
						+ totalPrice
						+ context.getResources().getString(
								R.string.unit_price_hand_house));
			} else {
				// Reached when both prices are 0 or both are non-zero.
				typePriceText.setText(context.getResources().getString(
						R.string.unit_price_undetermined));
			}
		}

		qdText.setText(houseType.getTs());
		addressText.setText(address);
		lpNameText.setText(lpName);

		// Each description line is shown only when it is neither null nor empty; otherwise it is
		// removed from layout with GONE.
		if (houseType.getDpDesc1() != null && !houseType.getDpDesc1().equals("")) {
			dpnr1Text.setVisibility(View.VISIBLE);
			dpnr1Text.setText(houseType.getDpDesc1());
		} else {
			dpnr1Text.setVisibility(View.GONE);
		}
		if (houseType.getDpDesc2() != null && !houseType.getDpDesc2().equals("")) {
			dpnr2Text.setVisibility(View.VISIBLE);
			dpnr2Text.setText(houseType.getDpDesc2());
		} else {
			dpnr2Text.setVisibility(View.GONE);
		}
		if (houseType.getDpDesc3() != null && !houseType.getDpDesc3().equals("")) {
			dpnr3Text.setVisibility(View.VISIBLE);
			dpnr3Text.setText(houseType.getDpDesc3());
		} else {
			dpnr3Text.setVisibility(View.GONE);
		}
		if (houseType.getDpDesc4() != null && !houseType.getDpDesc4().equals("")) {
			dpnr4Text.setVisibility(View.VISIBLE);
			dpnr4Text.setText(houseType.getDpDesc4());
		} else {
			dpnr4Text.setVisibility(View.GONE);
		}
		// The fifth line is always hidden, so the test below depends only on the first four.
		dpnr5Text.setVisibility(View.GONE);
		// This block only hides the container and never sets it visible again.
		if (dpnr1Text.getVisibility() == View.GONE && dpnr2Text.getVisibility() == View.GONE
				&& dpnr3Text.getVisibility() == View.GONE
				&& dpnr4Text.getVisibility() == View.GONE
				&& dpnr5Text.getVisibility() == View.GONE) {
			dpnrLayout.setVisibility(View.GONE);
		}
		// The image name is appended to a fixed host prefix; a null name leaves the view without
		// an image.
		if (houseType.getImg() != null) {
			ImageLoader.getInstance().displayImage(
					"http://img.example/" + houseType.getImg(),
					hxImage);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newhouse_type_detail);

		// Missing price extras become 0, which steers the price branches in updateViews.
		price = getIntent().getIntExtra("price", 0);
		totalPrice = getIntent().getIntExtra("total_price", 0);
		// houseType is dereferenced without a null check here and in the handlers, so callers must
		// always pass "hx".
		houseType = (NewHouseHx) getIntent().getSerializableExtra("hx");

		lpName = getIntent().getStringExtra("name");
		address = getIntent().getStringExtra("address");
		exten = getIntent().getStringExtra("exten");
		fxs = getIntent().getStringExtra("fxs");
		lpId = getIntent().getIntExtra("lpid", 0);
		// context must be set before updateViews or any listener runs, because all of them read
		// it.
		context = this;

		bottomLayout = (LinearLayout) findViewById(R.id.layout_bottom);
		scrollContent = (ScrollView) findViewById(R.id.scroll_content);

		titleView = (TextView) findViewById(R.id.toolbar_title);
		titleView.setText(context.getResources().getString(
				R.string.newhouse_type_detail_title));

		backLayout = (LinearLayout) findViewById(R.id.image_back);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NewHouseTypeDetailActivity.this.finish();
			}
		});

		loanToolsImage = (ImageView) findViewById(R.id.img_loan_tools);
		// Opens PointsMallActivity as a titled page loading HttpConfig.HTTP_LOAN_TOOLS, with the
		// "Back_Finish" extra set to "1".
		loanToolsImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(context,
						PointsMallActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", context.getResources().getString(
						R.string.loan_counter_title));
				bundle.putString("url", HttpConfig.HTTP_LOAN_TOOLS);
				bundle.putString("Back_Finish", "1");
				intent.putExtras(bundle);
				NewHouseTypeDetailActivity.this
						.startActivity(intent);
			}
		});

		typeNameText = (TextView) findViewById(R.id.type_name);
		typeAreaText = (TextView) findViewById(R.id.type_area);

		typePriceText = (TextView) findViewById(R.id.type_price);
		qdText = (TextView) findViewById(R.id.text_qd);
		addressText = (TextView) findViewById(R.id.text_address);
		lpNameText = (TextView) findViewById(R.id.text_lpname);
		orientText = (TextView) findViewById(R.id.text_orient);

		dpnrLayout = (RelativeLayout) findViewById(R.id.layout_dpnr);
		dpnr1Text = (TextView) findViewById(R.id.dpnr1);
		dpnr2Text = (TextView) findViewById(R.id.dpnr2);
		dpnr3Text = (TextView) findViewById(R.id.dpnr3);
		dpnr4Text = (TextView) findViewById(R.id.dpnr4);
		dpnr5Text = (TextView) findViewById(R.id.dpnr5);

		hxImage = (ImageView) findViewById(R.id.img_hx);
		hxImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A null or empty image name makes the tap do nothing.
				if (houseType.getImg() != null
						&& !houseType.getImg().equals("")) {
					// The album holds one entry: the type name is the detail-picture string and
					// the name is the image file. No "index" extra is passed, so the album starts
					// at 0.
					List<pictures> album = new ArrayList<>();
					pictures item = new NewHouseDetailObject().createpictures();
					item.setTypeName(context.getResources()
							.getString(
									R.string.newhouse_type_detail_picture));
					item.setName(houseType
							.getImg());
					album.add(item);

					Intent intent = new Intent(context, PictureAlbumActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("album", (Serializable) album);
					// The album title is the room/hall/toilet text that updateViews already
					// rendered.
					bundle.putString("name", typeNameText.getText().toString());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});

		// image keeps a 4:3 ratio across the screen width
		ViewGroup.LayoutParams iv_hx = hxImage.getLayoutParams();
		// The width is the display width minus 48 pixels. On a 1080-pixel screen this gives 1032 ×
		// 774.
		iv_hx.width = getWindowManager().getDefaultDisplay().getWidth() - 48;
		iv_hx.height = iv_hx.width * 3 / 4;
		hxImage.setLayoutParams(iv_hx);

		orderBusButton = (TextView) findViewById(R.id.but_order_bus);
		orderBusButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The booking screen receives the property name and id from this screen's extras.
				Intent intent = new Intent(context, LookHouseActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("lp_name", lpName);
				bundle.putInt("lp_id", lpId);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		lineChatButton = (RelativeLayout) findViewById(R.id.but_line_chat);
		lineChatButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Chat needs a login; signed-out users are sent to LoginActivity instead.
				if (LocalStorage.isLoggedIn(context)) {
					Intent intent = new Intent(context,
							EaseuiChatActivity.class);
					Bundle bundle = new Bundle();
					// A missing "fxs" extra becomes an empty user id rather than null.
					bundle.putString("userId", fxs == null ? "" : fxs);

					// If building the message card throws, the exception is swallowed; "msgtype"
					// is left out and the chat still opens.
					try {
						MessageAttrTrack msg = new MessageAttrTrack();

						msg.setTitle(context.getResources().getString(
								R.string.online_chat_want_ask)
								+ houseType.getName());
						// The price is copied from the rendered price text, so it matches whatever
						// branch updateViews chose.
						msg.setPrice(typePriceText.getText().toString());
						msg.setDesc(lpName + "\n" + typeNameText.getText()
								+ "\n"
								+ String.format("%.2f", houseType.getBuildMj())
								+ context.getResources()
										.getString(
												R.string.unit_square));
						msg.setImg_url("http://img.example/"
								+ houseType.getImg());
						// The item link fills the HTTP_WEB_NEW_HOUSE_DETAIL format with the
						// property id.
						msg.setItem_url(String.format(
								HttpConfig.HTTP_WEB_NEW_HOUSE_DETAIL,
								lpId));
						bundle.putSerializable("msgtype", msg);
					} catch (Exception e) {
					}

					intent.putExtras(bundle);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							LoginActivity.class);
					context.startActivity(intent);
				}
			}
		});

		callButton = (RelativeLayout) findViewById(R.id.but_call);
		callButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				CallPopup popup = new CallPopup(context);
				// When isBlankToBoolean returns true for the city's phone, the service number from
				// resources is offered; otherwise, the city's own number is offered.
				// MyApp.LocationCity must be non-null.
				if (AppUtils
						.isBlankToBoolean(MyApp.LocationCity
								.getTel())) {
					popup.showCallPopup(
							context.getResources().getString(
									R.string.ixrolin_service_tel),
							view);
				} else {
					popup.showCallPopup(
							MyApp.LocationCity.getTel(),
							view);
				}
			}
		});

		// Runs last, after every view field is bound.
		updateViews();
	}
}
