/*
 * Shows a paged picture album grouped by type name. onCreate reads the album, title and start
 * index, then calls buildPictureItems. That method flattens the album into url/tag entries and
 * collects each distinct type name with the index of its first picture. A ViewPager shows the
 * entries, with one tab per type name. Paging updates the selected tab and the "n/total" counter.
 * Tapping a tab jumps the pager to that type's first picture. selectTab is shared by both paths.
 */
package com.ixrolin.program.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.adapter.PictureShowAdapter;
import com.ixrolin.program.model.NewHouseDetailObject.pictures;

import java.util.ArrayList;
import java.util.List;

public class PictureAlbumActivity extends BaseActivity {

	Context context;
	int selectedTab = 0, pictureIndex = 0;
	TextView titleView;
	LinearLayout backLayout;
	ViewPager picturePager;
	TextView indicatorText;
	LinearLayout tabLayout;
	HorizontalScrollView tabScroll;
	String title;
	List<pictures> album;
	int startIndex;
	List<picture_object> pictureItems = new ArrayList<>();
	List<String> tabNames = new ArrayList<>();
	List<Integer> tabFirstIndexes = new ArrayList<>();

	/**
	 * url is the full image address; tag is the index of the picture's type name in tabNames.
	 */
	public class picture_object {
		public String url;
		public int tag;
	}

	/**
	 * Marks only the tab at index as selected and scrolls so it sits centred. For example, left
	 * 600, scroll width 1000 and tab width 200 scroll to 200. A missing child ends the loop
	 * through the catch.
	 */
	public void selectTab(int index) {

		if (tabNames.size() > 0) {
			selectedTab = index;
			for (int i = 0; i < tabNames.size(); i++) {
				try {
					TextView tv = (TextView) tabLayout.getChildAt(i);
					tv.setSelected(i == index);
					if (i == index) {
						// centre the selected tab in the scroll view
						tabScroll.smoothScrollTo(
								tv.getLeft()
										- (tabScroll.getWidth() - tv.getWidth()) / 2,
								0);
					}
				} catch (Exception e) {
					break;
				}
			}
		}
	}

	public void buildPictureItems() {

		if (album != null) {
			// Each tag is the index of its type name in tabNames. Example: types A, A, B, A give
			// tags 0, 0, 1, 0 and first indexes [0, 2].
			for (int i = 0; i < album.size(); i++) {
				// Appending "" turns a null type name into "null", so untyped pictures still form
				// one group.
				if (!tabNames.contains(album.get(i).getTypeName() + "")) {
					tabNames.add(album.get(i).getTypeName() + "");
					tabFirstIndexes.add(i);
				}
				picture_object new_item = new picture_object();
				new_item.tag = tabNames.indexOf(album.get(i).getTypeName() + "");
				new_item.url = "http://img.example/"
						+ album.get(i)
								.getName();
				pictureItems.add(new_item);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_album);
		context = this;

		Intent intent = getIntent();
		title = intent.getStringExtra("name");
		// Unchecked cast; a missing album leaves pictureItems empty.
		album = (List<pictures>) intent.getSerializableExtra("album");
		startIndex = intent.getIntExtra("index", 0);

		titleView = (TextView) findViewById(R.id.toolbar_title);
		titleView.setText(title);

		backLayout = (LinearLayout) findViewById(R.id.image_back);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				PictureAlbumActivity.this.finish();
			}
		});

		buildPictureItems();

		indicatorText = (TextView) findViewById(R.id.picture_indicater);
		picturePager = (ViewPager) findViewById(R.id.pager_pictures);
		PictureShowAdapter picture_adapter = new PictureShowAdapter(
				pictureItems, this.getSupportFragmentManager());
		picturePager.setAdapter(picture_adapter);
		picturePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The tab changes only when the new page belongs to another type. The counter is
				// 1-based, so position 4 of 10 shows "5/10".
				picture_object item = pictureItems.get(position);
				if (item.tag != selectedTab) {
					selectTab(item.tag);
				}
				indicatorText.setText((position + 1) + "/" + pictureItems.size());
			}
		});

		tabScroll = (HorizontalScrollView) findViewById(R.id.layout_scroll);
		tabLayout = (LinearLayout) findViewById(R.id.layout_tab);
		for (int i = 0; i < tabNames.size(); i++) {
			TextView tv = (TextView) View.inflate(context,
					R.layout.view_picture_tab, null);
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// Tapping the already selected tab does nothing. Otherwise, the tab is
					// selected and the pager jumps to the first picture of that type.
					if (!view.isSelected()) {
						int tag = (Integer) view.getTag();
						selectTab(tag);
						picturePager.setCurrentItem(tabFirstIndexes.get(tag));
					}
				}
			});
			tv.setText(tabNames.get(i));
			tv.setTag(i);
			tabLayout.addView(tv, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}

		// startIndex must be within pictureItems, because the get below throws on an empty album
		// or an out-of-range index.
		picturePager.setCurrentItem(startIndex);
		indicatorText.setText((startIndex + 1) + "/" + pictureItems.size());
		// The counter and tab are set directly for the starting page, after the tab views exist so
		// that getChildAt finds them.
		selectTab(pictureItems.get(startIndex).tag);
	}
}
