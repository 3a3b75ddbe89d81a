/*
 * Base fragment that stores a title and icon id set from outside; its default view inflates a
 * shared layout and shows the title in the layout's text view.
 */
package com.ixrolin.program.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrolin.program.R;

public class BaseFragment extends Fragment {
	
	/**
	 * Set to the host activity only when this onCreateView runs, so it stays null before the view
	 * exists or when a subclass overrides onCreateView.
	 */
	public Context mcontext;
	
	private String title; 

	private int iconId;

	public int getIconId() {
		return iconId;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//fragment的xml也可以被加载为view,所以可以获得view对象
		View v = inflater.inflate(R.layout.fragment, null, false);
		// The title is read once here, so setTitle must be called before the view is created; a
		// later call does not update the shown text.
		TextView textView = (TextView) v.findViewById(R.id.text);
		//显示标题
		textView.setText(getTitle());
		//获得该fragment依附的activity
		mcontext=getActivity();
		return v;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
