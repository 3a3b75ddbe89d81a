/*
 * Connects QgHouseDetailActivity's fields to views in its layout and routes clicks on the back,
 * collect and call views to onMainTabClick. The constructor looks up each id in source, and Utils
 * fails with the given description when a view is missing or of the wrong type. It keeps the three
 * clickable views so that unbind can detach their listeners. unbind nulls every field and listener
 * and clears target, so a second call throws.
 */
package com.ixrolin.program.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrolin.program.R;
import com.ixrolin.program.view.CircleImageView;
import com.ixrolin.program.view.FlowRadioGroup;
import com.ixrolin.program.view.noscroll.NoScrollListView;

/**
 * The type parameter lets the binding fill fields on QgHouseDetailActivity or any subclass.
 */
public class QgHouseDetailActivity_ViewBinding<T extends QgHouseDetailActivity> implements Unbinder {
  /**
   * Set to null by unbind and then used as the already-cleared flag.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View viewImageBack;

  private View viewButStore;

  private View viewLayoutCollect;

  /**
   * Every lookup is required, so a layout without one of these ids fails here rather than leaving
   * a null field.
   */
  public QgHouseDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    // The view is found first and cast after, because the same reference also gets a click
    // listener.
    view = Utils.findRequiredView(source, R.id.image_back, "field 'image_back' and method 'onMainTabClick'");
    target.image_back = Utils.castView(view, R.id.image_back, "field 'image_back'", LinearLayout.class);
    viewImageBack = view;
    // The debouncing listener stops a quick double tap from calling onMainTabClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMainTabClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_collect, "field 'layout_collect' and method 'onMainTabClick'");
    target.layout_collect = Utils.castView(view, R.id.layout_collect, "field 'layout_collect'", LinearLayout.class);
    viewLayoutCollect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMainTabClick(v);
      }
    });
    target.img_collect = Utils.findRequiredViewAsType(source, R.id.img_collect, "field 'img_collect'", ImageView.class);
    // layout_share is bound but gets no click listener.
    target.layout_share = Utils.findRequiredViewAsType(source, R.id.layout_share, "field 'layout_share'", LinearLayout.class);
    target.layout_content = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layout_content'", RelativeLayout.class);
    target.house_title = Utils.findRequiredViewAsType(source, R.id.house_title, "field 'house_title'", TextView.class);
    target.layout_ts = Utils.findRequiredViewAsType(source, R.id.layout_ts, "field 'layout_ts'", FlowRadioGroup.class);
    target.view_price = Utils.findRequiredViewAsType(source, R.id.view_price, "field 'view_price'", TextView.class);
    target.view_issue_time = Utils.findRequiredViewAsType(source, R.id.view_issue_time, "field 'view_issue_time'", TextView.class);
    target.view_area = Utils.findRequiredViewAsType(source, R.id.view_area, "field 'view_area'", TextView.class);
    target.view_zx = Utils.findRequiredViewAsType(source, R.id.view_zx, "field 'view_zx'", TextView.class);
    target.view_room = Utils.findRequiredViewAsType(source, R.id.view_room, "field 'view_room'", TextView.class);
    target.view_mj = Utils.findRequiredViewAsType(source, R.id.view_mj, "field 'view_mj'", TextView.class);
    target.layout_describe = Utils.findRequiredViewAsType(source, R.id.layout_describe, "field 'layout_describe'", LinearLayout.class);
    target.title_describe = Utils.findRequiredViewAsType(source, R.id.title_describe, "field 'title_describe'", TextView.class);
    target.text_describe = Utils.findRequiredViewAsType(source, R.id.text_describe, "field 'text_describe'", TextView.class);
    target.bee_img = Utils.findRequiredViewAsType(source, R.id.bee_img, "field 'bee_img'", CircleImageView.class);
    target.bee_name = Utils.findRequiredViewAsType(source, R.id.bee_name, "field 'bee_name'", TextView.class);
    target.bee_mobile = Utils.findRequiredViewAsType(source, R.id.bee_mobile, "field 'bee_mobile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.but_store, "field 'but_store' and method 'onMainTabClick'");
    target.but_store = Utils.castView(view, R.id.but_store, "field 'but_store'", RelativeLayout.class);
    viewButStore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMainTabClick(v);
      }
    });
    target.layout_samehouse = Utils.findRequiredViewAsType(source, R.id.layout_samehouse, "field 'layout_samehouse'", LinearLayout.class);
    target.samehouselist = Utils.findRequiredViewAsType(source, R.id.samehouselist, "field 'samehouselist'", NoScrollListView.class);
  }

  @Override
  public void unbind() {
    // Takes a local copy, then uses the null check to reject a second unbind.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar_title = null;
    target.image_back = null;
    target.layout_collect = null;
    target.img_collect = null;
    target.layout_share = null;
    target.layout_content = null;
    target.house_title = null;
    target.layout_ts = null;
    target.view_price = null;
    target.view_issue_time = null;
    target.view_area = null;
    target.view_zx = null;
    target.view_room = null;
    target.view_mj = null;
    target.layout_describe = null;
    target.title_describe = null;
    target.text_describe = null;
    target.bee_img = null;
    target.bee_name = null;
    target.bee_mobile = null;
    target.but_store = null;
    target.layout_samehouse = null;
    target.samehouselist = null;

    // Listeners are detached before the references are dropped, so the views stop calling into the
    // activity.
    viewImageBack.setOnClickListener(null);
    viewImageBack = null;
    viewLayoutCollect.setOnClickListener(null);
    viewLayoutCollect = null;
    viewButStore.setOnClickListener(null);
    viewButStore = null;

    // Clearing target last is what makes any later unbind call throw.
    this.target = null;
  }
}
