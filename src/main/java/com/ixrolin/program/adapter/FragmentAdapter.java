/*
 * Backs a fragment pager with a list of BaseFragment pages, taking each page's title and icon
 * resource id from the fragment at that index. The list size sets the page count, so the list must
 * not be null.
 */
package com.ixrolin.program.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixrolin.program.fragment.BaseFragment;
import com.ixrolin.program.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter implements
		IconPagerAdapter {

	private List<BaseFragment> fragments;

	public FragmentAdapter(List<BaseFragment> fragments, FragmentManager fm) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getIconResId(int index) {
		return fragments.get(index).getIconId();
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragments.get(position).getTitle();
	}
}
