/*
 * Looks up the eight text views of one Q-type list row by resource id and stores them in the
 * fields of a MyCollectsAdapter.ViewHolder_Hand_Q; unbind later clears those fields and the
 * binding's own reference to the holder.
 */
package com.ixrolin.program.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrolin.program.R;

public class MyCollectsAdapter$ViewHolder_Hand_Q_ViewBinding<T extends MyCollectsAdapter.ViewHolder_Hand_Q> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws an exception naming the field if the id is missing from the inflated row or
   * the view there is not a TextView, so the Q row layout must contain all eight ids as text
   * views.
   */
  public MyCollectsAdapter$ViewHolder_Hand_Q_ViewBinding(T target, View source) {
    this.target = target;

    target.title_name = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'title_name'", TextView.class);
    target.price_text = Utils.findRequiredViewAsType(source, R.id.price_text, "field 'price_text'", TextView.class);
    target.price_unit = Utils.findRequiredViewAsType(source, R.id.price_unit, "field 'price_unit'", TextView.class);
    target.description1 = Utils.findRequiredViewAsType(source, R.id.description1, "field 'description1'", TextView.class);
    target.tag_first = Utils.findRequiredViewAsType(source, R.id.tag_first, "field 'tag_first'", TextView.class);
    target.tag_second = Utils.findRequiredViewAsType(source, R.id.tag_second, "field 'tag_second'", TextView.class);
    target.tag_three = Utils.findRequiredViewAsType(source, R.id.tag_three, "field 'tag_three'", TextView.class);
    target.updateTime = Utils.findRequiredViewAsType(source, R.id.updateTime, "field 'updateTime'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second call finds the target already null and throws, so unbind may run only once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_name = null;
    target.price_text = null;
    target.price_unit = null;
    target.description1 = null;
    target.tag_first = null;
    target.tag_second = null;
    target.tag_three = null;
    target.updateTime = null;

    this.target = null;
  }
}
