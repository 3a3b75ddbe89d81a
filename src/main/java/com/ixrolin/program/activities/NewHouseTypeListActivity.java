/*
 * Lists the floor-plan types of one property, grouped by room count, with a tab strip for jumping
 * to each group. onCreate reads the extras, including the serialized list, and then calls
 * groupHousesByRoom. That method splits the list into six buckets and calls buildTabsAndList.
 * buildTabsAndList joins the buckets in the order 1, 2, 3, 4, 5+, 0, records where each group
 * starts, and adds one tab per non-empty group. It then hands the flat list and the property
 * extras to NewHouseTypeListAdapter. Tapping a tab scrolls the list to that group's first row.
 */
package com.ixrolin.program.activities;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.NewHouseTypeListAdapter;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.model.NewHouseHx;
import com.ixrolin.program.model.NewHouseTypeList;

import java.util.ArrayList;
import java.util.List;

public class NewHouseTypeListActivity extends BaseActivity {

	Context context;
	TextView titleView;
	LinearLayout backLayout;
	HorizontalScrollView tabScroll;
	LinearLayout tabLayout;
	ListView houseTypeList;
	int totalPrice, price, lpId;
	String lpName, address, exten, fxs;
	/**
	 * The buckets are only appended to and never cleared, so grouping twice would duplicate
	 * entries.
	 */
	private List<NewHouseHx> hxRoom0 = new ArrayList<>();
	private List<NewHouseHx> hxRoom1 = new ArrayList<>();
	private List<NewHouseHx> hxRoom2 = new ArrayList<>();
	private List<NewHouseHx> hxRoom3 = new ArrayList<>();
	private List<NewHouseHx> hxRoom4 = new ArrayList<>();
	private List<NewHouseHx> hxRoom5Plus = new ArrayList<>();
	NewHouseTypeList typeList = new NewHouseTypeList();
	/**
	 * Replaced in onCreate by the "hx" extra, which may be null when absent.
	 */
	List<NewHouseHx> allHx = new ArrayList<>();
	List<NewHouseHx> sortedHx = new ArrayList<>();
	List<TabObject> tabs = new ArrayList<>();

	@Override
	protected void initData() {

	}

	/**
	 * One per non-empty group; room 5 stands for five or more rooms. item_index and type_index
	 * both hold the group's start in sortedHx, because count_num and sortedHx.size() grow
	 * together.
	 */
	public class TabObject {
		/* 类型：3室，4室 */
		public int room = 0;
		public int total = 0;
		public int item_index = 0;// 户型列表里的位置
		public int type_index = 0;// 按户型分类的list中的位置
	}

	/**
	 * A null list hides the tabs and shows the empty view. An empty list still builds an empty
	 * adapter with no tabs.
	 */
	public void groupHousesByRoom() {

		if (allHx == null) {
			tabScroll.setVisibility(View.GONE);
			showEmptyView();
		} else {
			for (int i = 0; i < allHx.size(); i++) {
				NewHouseHx hx = allHx.get(i);
				if (hx.getRoom() == 0) {
					hxRoom0.add(hx);
				} else if (hx.getRoom() == 1) {
					hxRoom1.add(hx);
				} else if (hx.getRoom() == 2) {
					hxRoom2.add(hx);
				} else if (hx.getRoom() == 3) {
					hxRoom3.add(hx);
				} else if (hx.getRoom() == 4) {
					hxRoom4.add(hx);
				} else if (hx.getRoom() >= 5) {
					hxRoom5Plus.add(hx);
				}
			}
			buildTabsAndList();
		}

	}

	/**
	 * Example: rooms 3, 1, 3, 0 give sortedHx b, a, c, d. The tabs are room 1 (start 0, total 1),
	 * room 3 (start 1, total 2) and room 0 (start 3, total 1).
	 */
	public void buildTabsAndList() {

		int count_num = 0;
		// tabLayout is not cleared here, so each call appends further tab views.
		sortedHx.clear();
		tabs.clear();

		if (hxRoom1.size() > 0) {
			TabObject tab = new TabObject();
			tab.room = 1;
			tab.total = hxRoom1.size();
			tab.item_index = count_num;
			tab.type_index = sortedHx.size();
			tabs.add(tab);
			for (int j = 0; j < hxRoom1.size(); j++) {
				NewHouseHx new_hx = hxRoom1.get(j);
				// item_index is the item's own position in the flat list; item_first is its
				// position within its group, 0 for a group's first item.
				new_hx.item_index = count_num;
				new_hx.item_first = j;
				sortedHx.add(new_hx);
				count_num++;
			}
		}

		if (hxRoom2.size() > 0) {
			TabObject tab = new TabObject();
			tab.room = 2;
			tab.total = hxRoom2.size();
			tab.item_index = count_num;
			tab.type_index = sortedHx.size();
			tabs.add(tab);
			for (int j = 0; j < hxRoom2.size(); j++) {
				NewHouseHx new_hx = hxRoom2.get(j);
				new_hx.item_index = count_num;
				new_hx.item_first = j;
				sortedHx.add(new_hx);
				count_num++;
			}
		}

		if (hxRoom3.size() > 0) {
			TabObject tab = new TabObject();
			tab.room = 3;
			tab.total = hxRoom3.size();
			tab.item_index = count_num;
			tab.type_index = sortedHx.size();
			tabs.add(tab);

			for (int j = 0; j < hxRoom3.size(); j++) {
				NewHouseHx new_hx = hxRoom3.get(j);
				new_hx.item_index = count_num;
				new_hx.item_first = j;
				sortedHx.add(new_hx);
				count_num++;
			}
		}

		if (hxRoom4.size() > 0) {
			TabObject tab = new TabObject();
			tab.room = 4;
			tab.total = hxRoom4.size();
			tab.item_index = count_num;
			tab.type_index = sortedHx.size();
			tabs.add(tab);
			for (int j = 0; j < hxRoom4.size(); j++) {
				NewHouseHx new_hx = hxRoom4.get(j);
				new_hx.item_index = count_num;
				new_hx.item_first = j;
				sortedHx.add(new_hx);
				count_num++;
			}
		}

		if (hxRoom5Plus.size() > 0) {
			TabObject tab = new TabObject();
			tab.room = 5;
			tab.total = hxRoom5Plus.size();
			tab.item_index = count_num;
			tab.type_index = sortedHx.size();
			tabs.add(tab);
			for (int j = 0; j < hxRoom5Plus.size(); j++) {
				NewHouseHx new_hx = hxRoom5Plus.get(j);
				new_hx.item_index = count_num;
				new_hx.item_first = j;
				sortedHx.add(new_hx);
				count_num++;
			}
		}

		// types with 0 rooms are listed last
		if (hxRoom0.size() > 0) {
			TabObject tab = new TabObject();
			tab.room = 0;
			tab.total = hxRoom0.size();
			tab.item_index = count_num;
			tab.type_index = sortedHx.size();
			tabs.add(tab);

			for (int j = 0; j < hxRoom0.size(); j++) {
				NewHouseHx new_hx = hxRoom0.get(j);
				new_hx.item_index = count_num;
				new_hx.item_first = j;
				sortedHx.add(new_hx);
				count_num++;
			}
		}

		// Each tab's tag is its position in tabs, which the click handler maps back to the group
		// start.
		for (int i = 0; i < tabs.size(); i++) {
			TextView tv = (TextView) View.inflate(context,
					R.layout.view_tab_newhouse_type, null);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Exceptions, such as a non-Integer tag, are swallowed and the tap does
					// nothing.
					try {
						int tag = (Integer) view.getTag();
						TabObject tab = NewHouseTypeListActivity.this.tabs
								.get(tag);
						houseTypeList.setSelection(tab.item_index);
					} catch (Exception e) {
					}
				}
			});
			// The label is the room type name followed by the count, e.g. a group of two shows
			// "(2)" after the name.
			tv.setText(AppUtils.getRoomTypeName(tabs.get(i).room)
					+ "("
					+ tabs.get(i).total
					+ ")");
			tv.setTag(i);
			tabLayout.addView(tv, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}

		NewHouseTypeListAdapter adapter = new NewHouseTypeListAdapter(
				context, sortedHx, price, totalPrice, lpName, address, exten, fxs, lpId);
		houseTypeList.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newhouse_type_list);

		lpName = getIntent().getStringExtra("name");
		address = getIntent().getStringExtra("address");
		exten = getIntent().getStringExtra("exten");
		fxs = getIntent().getStringExtra("fxs");
		lpId = getIntent().getIntExtra("lpid", 0);

		context = this;

		titleView = (TextView) findViewById(R.id.toolbar_title);
		titleView.setText(context.getResources().getString(
				R.string.newhouse_type_list_title));

		backLayout = (LinearLayout) findViewById(R.id.image_back);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NewHouseTypeListActivity.this.finish();
			}
		});

		tabScroll = (HorizontalScrollView) findViewById(R.id.layout_scroll);
		tabLayout = (LinearLayout) findViewById(R.id.layout_tab);

		houseTypeList = (ListView) findViewById(R.id.newhouse_type_list);
		// A fully transparent selector, so tapped rows show no highlight.
		houseTypeList.setSelector(new ColorDrawable(0));

		price = getIntent().getIntExtra("price", 0);

		totalPrice = getIntent().getIntExtra("total_price", 0);

		// Unchecked cast; the extra must be a serialized List of NewHouseHx.
		allHx = (List<NewHouseHx>) getIntent().getSerializableExtra("hx");

		// Must follow the findViewById calls, because grouping touches tabScroll, tabLayout and
		// houseTypeList.
		groupHousesByRoom();
	}
}
