/*
 * Binds MyHouseActivity's fields to views found under the given source view and routes clicks on
 * the back and right toolbar views to onMainTabClick through debounced listeners. The two
 * clickable views are also kept here so unbind can remove their listeners. unbind then clears the
 * activity's fields and the target, and a second call throws because target is already null.
 */
package com.ixrolin.program.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrolin.program.R;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;

public class MyHouseActivity_ViewBinding<T extends MyHouseActivity> implements Unbinder {
  protected T target;

  private View viewImageBack;

  private View viewToolbarTextRight;

  public MyHouseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Throws with the quoted description when the id is not found under source.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.image_back, "field 'image_back' and method 'onMainTabClick'");
    target.imageBack = Utils.castView(view, R.id.image_back, "field 'image_back'", LinearLayout.class);
    viewImageBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMainTabClick(v);
      }
    });
    // The view variable is reused for the second clickable view; the first one was already saved
    // in viewImageBack.
    view = Utils.findRequiredView(source, R.id.toolbar_text_right, "field 'toolbar_text_right' and method 'onMainTabClick'");
    target.toolbarTextRight = Utils.castView(view, R.id.toolbar_text_right, "field 'toolbar_text_right'", TextView.class);
    viewToolbarTextRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMainTabClick(v);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview_datas, "field 'listview_datas'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarTitle = null;
    target.imageBack = null;
    target.toolbarTextRight = null;
    target.listView = null;

    // The listeners are removed through the saved views because the activity fields were just
    // nulled.
    viewImageBack.setOnClickListener(null);
    viewImageBack = null;
    viewToolbarTextRight.setOnClickListener(null);
    viewToolbarTextRight = null;

    this.target = null;
  }
}
