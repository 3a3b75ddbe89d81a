/*
 * Binds MapSelectActivity's views in the style of Butter Knife. The constructor looks up each
 * required view in the source tree, casts it and stores it in the activity's fields. It also
 * attaches a debounced click listener that forwards to onMainTabClick for the back button, the
 * right toolbar text and the current-location image. The binder keeps its own references to those
 * three clickable views so that unbind can detach their listeners. unbind clears the activity
 * fields and these references, and it may run only once after construction.
 */
package com.ixrolin.program.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrolin.program.R;
import com.ixrolin.program.view.ClearEditText;

public class MapSelectActivity_ViewBinding<T extends MapSelectActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener; the same holds for the next two fields.
   */
  private View imageBackView;

  private View toolbarTextRightView;

  private View viewGetCurrectView;

  public MapSelectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and its message names the field and the method,
    // so a layout missing any of these views fails when binding rather than later.
    view = Utils.findRequiredView(source, R.id.image_back, "field 'image_back' and method 'onMainTabClick'");
    target.image_back = Utils.castView(view, R.id.image_back, "field 'image_back'", LinearLayout.class);
    imageBackView = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive before it re-enables itself,
    // so a rapid double tap calls onMainTabClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMainTabClick(v);
      }
    });
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_text_right, "field 'toolbar_text_right' and method 'onMainTabClick'");
    target.toolbar_text_right = Utils.castView(view, R.id.toolbar_text_right, "field 'toolbar_text_right'", TextView.class);
    toolbarTextRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMainTabClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_get_currect, "field 'view_get_currect' and method 'onMainTabClick'");
    target.view_get_currect = Utils.castView(view, R.id.view_get_currect, "field 'view_get_currect'", ImageView.class);
    viewGetCurrectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMainTabClick(v);
      }
    });
    target.layout_map = Utils.findRequiredViewAsType(source, R.id.layout_map, "field 'layout_map'", RelativeLayout.class);
    target.edit_search = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'edit_search'", ClearEditText.class);
    target.view_site_selected = Utils.findRequiredViewAsType(source, R.id.view_site_selected, "field 'view_site_selected'", RelativeLayout.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.layout_result = Utils.findRequiredViewAsType(source, R.id.layout_result, "field 'layout_result'", RelativeLayout.class);
    target.listview_result = Utils.findRequiredViewAsType(source, R.id.listview_result, "field 'listview_result'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image_back = null;
    target.toolbar_title = null;
    target.toolbar_text_right = null;
    target.view_get_currect = null;
    target.layout_map = null;
    target.edit_search = null;
    target.view_site_selected = null;
    target.listview = null;
    target.layout_result = null;
    target.listview_result = null;

    // Listeners are cleared before the references are dropped so the views no longer hold the
    // anonymous listeners, which capture the activity.
    imageBackView.setOnClickListener(null);
    imageBackView = null;
    toolbarTextRightView.setOnClickListener(null);
    toolbarTextRightView = null;
    viewGetCurrectView.setOnClickListener(null);
    viewGetCurrectView = null;

    this.target = null;
  }
}
