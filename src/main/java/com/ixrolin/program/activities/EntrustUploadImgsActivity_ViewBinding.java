/*
 * Connects EntrustUploadImgsActivity's annotated view fields and click handler to views found
 * under a source view. The constructor looks up each id, stores the views in the target's fields
 * and sends clicks on the back and right-action views to onMainTabClick. unbind reverses all of
 * this and can run only once.
 */
package com.ixrolin.program.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrolin.program.R;
import com.ixrolin.program.view.FlowRadioGroup;

public class EntrustUploadImgsActivity_ViewBinding<T extends EntrustUploadImgsActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the clickable views so that unbind can detach their listeners after the target's fields
   * are cleared.
   */
  private View viewLayoutRight;

  private View viewImageBack;

  public EntrustUploadImgsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the given field description when the id is missing or the view has
    // the wrong type.
    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_back, "field 'image_back' and method 'onMainTabClick'");
    target.image_back = Utils.castView(view, R.id.image_back, "field 'image_back'", LinearLayout.class);
    viewImageBack = view;
    // The debouncing listener drops clicks that arrive in quick succession, so one tap cannot
    // start two uploads or close the screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMainTabClick(v);
      }
    });
    target.toolbar_right = Utils.findRequiredViewAsType(source, R.id.toolbar_right, "field 'toolbar_right'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_right, "field 'layout_right' and method 'onMainTabClick'");
    target.layout_right = Utils.castView(view, R.id.layout_right, "field 'layout_right'", LinearLayout.class);
    viewLayoutRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMainTabClick(v);
      }
    });
    target.but_group = Utils.findRequiredViewAsType(source, R.id.but_group, "field 'but_group'", FlowRadioGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar_title = null;
    target.image_back = null;
    target.toolbar_right = null;
    target.layout_right = null;
    target.but_group = null;

    // Removing the listeners drops their references to the target, so the activity is not held
    // after unbinding.
    viewImageBack.setOnClickListener(null);
    viewImageBack = null;
    viewLayoutRight.setOnClickListener(null);
    viewLayoutRight = null;

    this.target = null;
  }
}
