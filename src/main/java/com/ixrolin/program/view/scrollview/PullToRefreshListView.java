package com.ixrolin.program.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView. Its spinner rows are the list's own first header and last footer,
 * so the callers' headers start at position 1; onItemClick positions count the headers, as
 * parent.getAdapter().getItem(position) expects.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// The layout's id stays on the wrapper only.
		listView.setId(View.NO_ID);
		return listView;
	}

	@Override
	protected void addLoadingViews(View header, View footer) {
		getRefreshableView().addHeaderView(header, null, false);
		getRefreshableView().addFooterView(footer, null, false);
	}

	@Override
	protected void onRefreshing(boolean fromStart) {
		ListView listView = getRefreshableView();
		listView.setSelection(fromStart ? 0 : listView.getCount() - 1);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
