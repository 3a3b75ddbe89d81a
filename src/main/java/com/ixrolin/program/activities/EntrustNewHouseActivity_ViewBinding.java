/*
 * Connects the views of EntrustNewHouseActivity's layout to its fields and sends clicks on nine of
 * them to onMainTabClick. The constructor looks up each id in source, casts it to the field's
 * type, and for clickable views keeps the view in a private field and attaches a
 * DebouncingOnClickListener. unbind reverses this: it nulls the target's fields, detaches each
 * stored listener and drops the target. It may run only once; a second call throws
 * IllegalStateException.
 */
package com.ixrolin.program.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrolin.program.R;

/**
 * T lets the same binding serve any subclass of the activity.
 */
public class EntrustNewHouseActivity_ViewBinding<T extends EntrustNewHouseActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null marks the bindings as cleared.
   */
  protected T target;

  /**
   * Each clickable view is kept so unbind can remove its listener after the target's field has
   * already been nulled.
   */
  private View viewImageBack;

  private View viewLayoutYetai;

  private View viewLayoutArea;

  private View viewLayoutPrice;

  private View viewLayoutMj;

  private View viewLayoutHx;

  private View viewLayoutZx;

  private View viewLayoutTs;

  private View viewButRefer;

  /**
   * Each lookup passes a description naming the field, and the method for clickable views, which
   * the library uses in its error if the id is absent from source or has the wrong type.
   */
  public EntrustNewHouseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    // Clickable views are found once as a plain View, then cast for the field and stored, so the
    // field and the listener refer to the same view.
    view = Utils.findRequiredView(source, R.id.image_back, "field 'image_back' and method 'onMainTabClick'");
    target.image_back = Utils.castView(view, R.id.image_back, "field 'image_back'", LinearLayout.class);
    viewImageBack = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not run
    // onMainTabClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainTabClick(p0);
      }
    });
    // The field name differs from its id; relalayout_content is the id that is looked up.
    target.layout_content = Utils.findRequiredViewAsType(source, R.id.relalayout_content, "field 'layout_content'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_yetai, "field 'layout_yetai' and method 'onMainTabClick'");
    target.layout_yetai = Utils.castView(view, R.id.layout_yetai, "field 'layout_yetai'", RelativeLayout.class);
    viewLayoutYetai = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainTabClick(p0);
      }
    });
    target.text_yetai = Utils.findRequiredViewAsType(source, R.id.text_yetai, "field 'text_yetai'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_area, "field 'layout_area' and method 'onMainTabClick'");
    target.layout_area = Utils.castView(view, R.id.layout_area, "field 'layout_area'", RelativeLayout.class);
    viewLayoutArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainTabClick(p0);
      }
    });
    target.text_area = Utils.findRequiredViewAsType(source, R.id.text_area, "field 'text_area'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_price, "field 'layout_price' and method 'onMainTabClick'");
    target.layout_price = Utils.castView(view, R.id.layout_price, "field 'layout_price'", RelativeLayout.class);
    viewLayoutPrice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainTabClick(p0);
      }
    });
    target.text_price = Utils.findRequiredViewAsType(source, R.id.text_price, "field 'text_price'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_mj, "field 'layout_mj' and method 'onMainTabClick'");
    target.layout_mj = Utils.castView(view, R.id.layout_mj, "field 'layout_mj'", RelativeLayout.class);
    viewLayoutMj = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainTabClick(p0);
      }
    });
    target.text_mj = Utils.findRequiredViewAsType(source, R.id.text_mj, "field 'text_mj'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_hx, "field 'layout_hx' and method 'onMainTabClick'");
    target.layout_hx = Utils.castView(view, R.id.layout_hx, "field 'layout_hx'", RelativeLayout.class);
    viewLayoutHx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainTabClick(p0);
      }
    });
    target.text_hx = Utils.findRequiredViewAsType(source, R.id.text_hx, "field 'text_hx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_zx, "field 'layout_zx' and method 'onMainTabClick'");
    target.layout_zx = Utils.castView(view, R.id.layout_zx, "field 'layout_zx'", RelativeLayout.class);
    viewLayoutZx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainTabClick(p0);
      }
    });
    target.text_zx = Utils.findRequiredViewAsType(source, R.id.text_zx, "field 'text_zx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_ts, "field 'layout_ts' and method 'onMainTabClick'");
    target.layout_ts = Utils.castView(view, R.id.layout_ts, "field 'layout_ts'", RelativeLayout.class);
    viewLayoutTs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainTabClick(p0);
      }
    });
    target.text_ts = Utils.findRequiredViewAsType(source, R.id.text_ts, "field 'text_ts'", TextView.class);
    // The remark field takes text input only and gets no click listener.
    target.edit_remark = Utils.findRequiredViewAsType(source, R.id.edit_remark, "field 'edit_remark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.but_refer, "field 'but_refer' and method 'onMainTabClick'");
    target.but_refer = Utils.castView(view, R.id.but_refer, "field 'but_refer'", TextView.class);
    viewButRefer = view;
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
    // Guards against a second call, since target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar_title = null;
    target.image_back = null;
    target.layout_content = null;
    target.layout_yetai = null;
    target.text_yetai = null;
    target.layout_area = null;
    target.text_area = null;
    target.layout_price = null;
    target.text_price = null;
    target.layout_mj = null;
    target.text_mj = null;
    target.layout_hx = null;
    target.text_hx = null;
    target.layout_zx = null;
    target.text_zx = null;
    target.layout_ts = null;
    target.text_ts = null;
    target.edit_remark = null;
    target.but_refer = null;

    // Removing each listener drops the anonymous callback that holds target, and the stored view
    // is then released.
    viewImageBack.setOnClickListener(null);
    viewImageBack = null;
    viewLayoutYetai.setOnClickListener(null);
    viewLayoutYetai = null;
    viewLayoutArea.setOnClickListener(null);
    viewLayoutArea = null;
    viewLayoutPrice.setOnClickListener(null);
    viewLayoutPrice = null;
    viewLayoutMj.setOnClickListener(null);
    viewLayoutMj = null;
    viewLayoutHx.setOnClickListener(null);
    viewLayoutHx = null;
    viewLayoutZx.setOnClickListener(null);
    viewLayoutZx = null;
    viewLayoutTs.setOnClickListener(null);
    viewLayoutTs = null;
    viewButRefer.setOnClickListener(null);
    viewButRefer = null;

    // Leaving target null makes any later unbind call fail on the guard above.
    this.target = null;
  }
}
