/*
 * Wires the views of PersonalInfoActivity. The constructor looks up each field's view in source by
 * id, checks its type and assigns it to the target; unbind sets all of those fields back to null.
 * The constructor needs a source that already holds the inflated layout, because every lookup is
 * required. Unbind works once per binding: it clears target at the end, and a later call is
 * rejected.
 */
package com.ixrolin.program;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixrolin.program.view.CircleImageView;

public class PersonalInfoActivity_ViewBinding<T extends PersonalInfoActivity> implements Unbinder {
  /**
   * Held until unbind; a null value marks the binding as already cleared.
   */
  protected T target;

  /**
   * Every lookup is required: a missing id, or a view of a different class, makes
   * findRequiredViewAsType throw, and the error message names the quoted field.
   */
  public PersonalInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
    target.image_back = Utils.findRequiredViewAsType(source, R.id.image_back, "field 'image_back'", LinearLayout.class);
    target.but_upload_head = Utils.findRequiredViewAsType(source, R.id.but_upload_head, "field 'but_upload_head'", RelativeLayout.class);
    target.but_change_nickname = Utils.findRequiredViewAsType(source, R.id.but_change_nickname, "field 'but_change_nickname'", RelativeLayout.class);
    target.but_change_gender = Utils.findRequiredViewAsType(source, R.id.but_change_gender, "field 'but_change_gender'", RelativeLayout.class);
    target.but_change_pw = Utils.findRequiredViewAsType(source, R.id.but_change_pw, "field 'but_change_pw'", RelativeLayout.class);
    target.but_change_tel = Utils.findRequiredViewAsType(source, R.id.but_change_tel, "field 'but_change_tel'", RelativeLayout.class);
    target.but_realname_auth = Utils.findRequiredViewAsType(source, R.id.but_realname_auth, "field 'but_realname_auth'", RelativeLayout.class);
    target.auth_img_hint = Utils.findRequiredViewAsType(source, R.id.auth_img_hint, "field 'auth_img_hint'", ImageView.class);
    target.auth_text_hint = Utils.findRequiredViewAsType(source, R.id.auth_text_hint, "field 'auth_text_hint'", TextView.class);
    target.head_portrait = Utils.findRequiredViewAsType(source, R.id.head_portrait, "field 'head_portrait'", CircleImageView.class);
    target.text_nickname = Utils.findRequiredViewAsType(source, R.id.text_nickname, "field 'text_nickname'", TextView.class);
    target.text_sex = Utils.findRequiredViewAsType(source, R.id.text_sex, "field 'text_sex'", TextView.class);
    target.text_tel = Utils.findRequiredViewAsType(source, R.id.text_tel, "field 'text_tel'", TextView.class);
    target.exit_login = Utils.findRequiredViewAsType(source, R.id.exit_login, "field 'exit_login'", Button.class);
  }

  /**
   * Sets every bound field to null so the activity no longer holds its views, then drops target; a
   * second call throws IllegalStateException because target is already null.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar_title = null;
    target.image_back = null;
    target.but_upload_head = null;
    target.but_change_nickname = null;
    target.but_change_gender = null;
    target.but_change_pw = null;
    target.but_change_tel = null;
    target.but_realname_auth = null;
    target.auth_img_hint = null;
    target.auth_text_hint = null;
    target.head_portrait = null;
    target.text_nickname = null;
    target.text_sex = null;
    target.text_tel = null;
    target.exit_login = null;

    // Cleared last, so the null check at the top rejects any repeated call.
    this.target = null;
  }
}
