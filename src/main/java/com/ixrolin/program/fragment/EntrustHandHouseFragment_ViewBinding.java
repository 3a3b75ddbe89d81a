/*
 * Butter Knife view binding for the entrust-hand-house fragment. The constructor looks up each
 * required view in the source view, casts it and stores it in the target's fields, and sends
 * clicks on three views to the target's onMainTabClick. unbind reverses this: it nulls the
 * target's fields, removes the click listeners and drops the target. unbind can succeed only once,
 * because a second call finds no target and throws.
 */
package com.ixrolin.program.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrolin.program.R;

public class EntrustHandHouseFragment_ViewBinding<T extends EntrustHandHouseFragment> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here, apart from the target's fields, so unbind can still reach
   * them to detach their listeners.
   */
  private View layoutUploadView;

  private View mapXqView;

  private View editXqView;

  public EntrustHandHouseFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source; the description string names the
    // field and the method for that error.
    view = Utils.findRequiredView(source, R.id.layout_upload, "field 'layout_upload' and method 'onMainTabClick'");
    target.layout_upload = Utils.castView(view, R.id.layout_upload, "field 'layout_upload'", RelativeLayout.class);
    layoutUploadView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap reaches
    // onMainTabClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMainTabClick(v);
      }
    });
    target.view_img_pics = Utils.findRequiredViewAsType(source, R.id.view_img_pics, "field 'view_img_pics'", ImageView.class);
    target.layout_add = Utils.findRequiredViewAsType(source, R.id.layout_add, "field 'layout_add'", LinearLayout.class);
    target.layout_update = Utils.findRequiredViewAsType(source, R.id.layout_update, "field 'layout_update'", LinearLayout.class);
    target.view_img_count = Utils.findRequiredViewAsType(source, R.id.view_img_count, "field 'view_img_count'", TextView.class);
    target.edit_title = Utils.findRequiredViewAsType(source, R.id.edit_title, "field 'edit_title'", EditText.class);
    target.text_hint_ts = Utils.findRequiredViewAsType(source, R.id.text_hint_ts, "field 'text_hint_ts'", TextView.class);
    target.text_ts = Utils.findRequiredViewAsType(source, R.id.text_ts, "field 'text_ts'", TextView.class);
    target.view_zx_star = Utils.findRequiredViewAsType(source, R.id.view_zx_star, "field 'view_zx_star'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgview_map_xq, "field 'imgview_map_xq' and method 'onMainTabClick'");
    target.imgview_map_xq = Utils.castView(view, R.id.imgview_map_xq, "field 'imgview_map_xq'", ImageView.class);
    mapXqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMainTabClick(v);
      }
    });
    target.layout_rentmode = Utils.findRequiredViewAsType(source, R.id.layout_rentmode, "field 'layout_rentmode'", RelativeLayout.class);
    target.text_rentmode = Utils.findRequiredViewAsType(source, R.id.text_rentmode, "field 'text_rentmode'", TextView.class);
    // edit_xq is bound only for its click handler; no field on the target receives this view, so
    // only editXqView holds it.
    view = Utils.findRequiredView(source, R.id.edit_xq, "method 'onMainTabClick'");
    editXqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMainTabClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call is an error rather than a
    // silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layout_upload = null;
    target.view_img_pics = null;
    target.layout_add = null;
    target.layout_update = null;
    target.view_img_count = null;
    target.edit_title = null;
    target.text_hint_ts = null;
    target.text_ts = null;
    target.view_zx_star = null;
    target.imgview_map_xq = null;
    target.layout_rentmode = null;
    target.text_rentmode = null;

    // Listeners are cleared before the references are dropped, so the views stop holding the
    // anonymous listeners, which capture the target.
    layoutUploadView.setOnClickListener(null);
    layoutUploadView = null;
    mapXqView.setOnClickListener(null);
    mapXqView = null;
    editXqView.setOnClickListener(null);
    editXqView = null;

    this.target = null;
  }
}
