/*
 * Binds the row views of a MyHouseAdapter.ViewHolder. The constructor looks up each widget in the
 * inflated row by its resource ID and stores it in the holder's fields. unbind clears those fields
 * and the stored target. Construction must come first, and unbind works only once; a second call
 * throws.
 */
package com.ixrolin.program.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrolin.program.R;

public class MyHouseAdapter$ViewHolder_ViewBinding<T extends MyHouseAdapter.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType fails if an ID is absent from source or the view is not of the given
   * class, so the row layout must contain all nine IDs; view_bottom is kept as a plain View.
   */
  public MyHouseAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.text_time = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'text_time'", TextView.class);
    target.imgview_status = Utils.findRequiredViewAsType(source, R.id.imgview_status, "field 'imgview_status'", ImageView.class);
    target.textview_status = Utils.findRequiredViewAsType(source, R.id.textview_status, "field 'textview_status'", TextView.class);
    target.view_but_cz = Utils.findRequiredViewAsType(source, R.id.view_but_cz, "field 'view_but_cz'", TextView.class);
    target.view_but_putaway = Utils.findRequiredViewAsType(source, R.id.view_but_putaway, "field 'view_but_putaway'", TextView.class);
    target.view_but_sold_out = Utils.findRequiredViewAsType(source, R.id.view_but_sold_out, "field 'view_but_sold_out'", TextView.class);
    target.house_title = Utils.findRequiredViewAsType(source, R.id.house_title, "field 'house_title'", TextView.class);
    target.house_dec = Utils.findRequiredViewAsType(source, R.id.house_dec, "field 'house_dec'", TextView.class);
    target.view_bottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'view_bottom'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call is rejected instead of being
    // silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.text_time = null;
    target.imgview_status = null;
    target.textview_status = null;
    target.view_but_cz = null;
    target.view_but_putaway = null;
    target.view_but_sold_out = null;
    target.house_title = null;
    target.house_dec = null;
    target.view_bottom = null;

    // Dropping the reference lets the holder be released and marks this binding as spent.
    this.target = null;
  }
}
