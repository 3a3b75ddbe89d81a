/*
 * Binds the three row views of MapSelectListAdapter.ViewHolder from a row view, and clears them
 * again on unbind. The constructor fills the holder's fields; unbind nulls them and drops the
 * target, so a second unbind throws.
 */
package com.ixrolin.program.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrolin.program.R;

public class MapSelectListAdapter$ViewHolder_ViewBinding<T extends MapSelectListAdapter.ViewHolder> implements Unbinder
{
  protected T target;

  public MapSelectListAdapter$ViewHolder_ViewBinding(T target, View source)
  {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or has another view type, and the quoted
    // field name appears in the message.
    target.view_name = Utils.findRequiredViewAsType(source, R.id.view_name, "field 'view_name'", TextView.class);
    target.view_address = Utils.findRequiredViewAsType(source, R.id.view_address, "field 'view_address'", TextView.class);
    target.imgView = Utils.findRequiredViewAsType(source, R.id.imgView, "field 'imgView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.view_name = null;
    target.view_address = null;
	target.imgView = null;

    this.target = null;
  }
}
