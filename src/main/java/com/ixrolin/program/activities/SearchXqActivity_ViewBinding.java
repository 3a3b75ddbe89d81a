/*
 * Connects SearchXqActivity's fields to the views in its layout by id, and routes clicks on the
 * search button and the map link to onMainTabClick. The constructor does every lookup at once;
 * unbind releases them and may run only once.
 */
package com.ixrolin.program.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrolin.program.R;
import com.ixrolin.program.view.ClearEditText;
import com.ixrolin.program.view.noscroll.NoScrollListView;

public class SearchXqActivity_ViewBinding<T extends SearchXqActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can detach the click listener set on this view.
   */
  private View butSearchView;

  private View openMapView;

  public SearchXqActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception naming the field if the id is missing or the view
    // has another type.
    target.edit_search = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'edit_search'", ClearEditText.class);
    target.listview_xq = Utils.findRequiredViewAsType(source, R.id.listview_xq, "field 'listview_xq'", NoScrollListView.class);
    view = Utils.findRequiredView(source, R.id.but_search, "field 'but_search' and method 'onMainTabClick'");
    target.but_search = Utils.castView(view, R.id.but_search, "field 'but_search'", Button.class);
    butSearchView = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap reaches onMainTabClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainTabClick(p0);
      }
    });
    target.layout_result = Utils.findRequiredViewAsType(source, R.id.layout_result, "field 'layout_result'", LinearLayout.class);
    target.layout_result_no = Utils.findRequiredViewAsType(source, R.id.layout_result_no, "field 'layout_result_no'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.view_open_map, "field 'view_open_map' and method 'onMainTabClick'");
    target.view_open_map = Utils.castView(view, R.id.view_open_map, "field 'view_open_map'", TextView.class);
    openMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainTabClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edit_search = null;
    target.listview_xq = null;
    target.but_search = null;
    target.layout_result = null;
    target.layout_result_no = null;
    target.view_open_map = null;

    // Listeners are removed as well as the fields nulled, so the views no longer hold the
    // activity.
    butSearchView.setOnClickListener(null);
    butSearchView = null;
    openMapView.setOnClickListener(null);
    openMapView = null;

    this.target = null;
  }
}
