/*
 * Connects RealNameAuthActivity's annotated fields to the views under a given root and sends
 * clicks on four of those views to onMainTabClick. The constructor fills every field at once and
 * fails if a required view is missing or has the wrong type. unbind reverses this by nulling the
 * fields and removing the listeners, and it may run only once per binding.
 */
package com.ixrolin.program.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrolin.program.R;
import com.ixrolin.program.view.ClearEditText;

public class RealNameAuthActivity_ViewBinding<T extends RealNameAuthActivity> implements Unbinder {
    protected T target;

    /**
     * The four views that get listeners are kept here as well, so unbind can detach those
     * listeners after the activity's fields are nulled.
     */
    private View viewImageBack;
    private View viewImgCardZ;
    private View viewImgCardF;
    private View viewButRefer;

    /**
     * A view that has both a field and a click handler is found untyped first and then cast, so
     * the same reference receives the listener. The description strings name the field and method
     * for the error raised on a missing view.
     */
    public RealNameAuthActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.image_back, "field 'image_back' and method 'onMainTabClick'");
        target.image_back = Utils.castView(view, R.id.image_back, "field 'image_back'", LinearLayout.class);
        viewImageBack = view;
        // DebouncingOnClickListener drops further clicks until the current one has been posted
        // through, so a quick double tap does not call onMainTabClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onMainTabClick(clickedView);
            }
        });
        target.layout_content = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'layout_content'", LinearLayout.class);
        target.view_edit_card_num = Utils.findRequiredViewAsType(source, R.id.view_edit_card_num, "field 'view_edit_card_num'", ClearEditText.class);
        target.view_edit_card_name = Utils.findRequiredViewAsType(source, R.id.view_edit_card_name, "field 'view_edit_card_name'", ClearEditText.class);
        view = Utils.findRequiredView(source, R.id.view_img_card_z, "field 'view_img_card_z' and method 'onMainTabClick'");
        target.view_img_card_z = Utils.castView(view, R.id.view_img_card_z, "field 'view_img_card_z'", ImageView.class);
        viewImgCardZ = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onMainTabClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_img_card_f, "field 'view_img_card_f' and method 'onMainTabClick'");
        target.view_img_card_f = Utils.castView(view, R.id.view_img_card_f, "field 'view_img_card_f'", ImageView.class);
        viewImgCardF = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onMainTabClick(clickedView);
            }
        });
        target.layout_fail = Utils.findRequiredViewAsType(source, R.id.layout_fail, "field 'layout_fail'", LinearLayout.class);
        target.view_fail = Utils.findRequiredViewAsType(source, R.id.view_fail, "field 'view_fail'", TextView.class);
        target.view_pic_title = Utils.findRequiredViewAsType(source, R.id.view_pic_title, "field 'view_pic_title'", TextView.class);
        target.view_hint_z = Utils.findRequiredViewAsType(source, R.id.view_hint_z, "field 'view_hint_z'", TextView.class);
        target.view_hint_f = Utils.findRequiredViewAsType(source, R.id.view_hint_f, "field 'view_hint_f'", TextView.class);
        view = Utils.findRequiredView(source, R.id.but_refer, "field 'but_refer' and method 'onMainTabClick'");
        target.but_refer = Utils.castView(view, R.id.but_refer, "field 'but_refer'", Button.class);
        viewButRefer = view;
        // Through onMainTabClick, a click here starts submitRealNameAuth, so the debounce also
        // keeps a double tap from sending two submissions.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onMainTabClick(clickedView);
            }
        });
    }

    /**
     * Nulls the activity's view fields so the views are no longer held through it. target is
     * cleared at the end, which makes a second call throw.
     */
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar_title = null;
        target.image_back = null;
        target.layout_content = null;
        target.view_edit_card_num = null;
        target.view_edit_card_name = null;
        target.view_img_card_z = null;
        target.view_img_card_f = null;
        target.layout_fail = null;
        target.view_fail = null;
        target.view_pic_title = null;
        target.view_hint_z = null;
        target.view_hint_f = null;
        target.but_refer = null;

        // Each listener is removed before its reference is dropped, so the views no longer hold
        // the anonymous listeners that point back to the activity.
        viewImageBack.setOnClickListener(null);
        viewImageBack = null;
        viewImgCardZ.setOnClickListener(null);
        viewImgCardZ = null;
        viewImgCardF.setOnClickListener(null);
        viewImgCardF = null;
        viewButRefer.setOnClickListener(null);
        viewButRefer = null;

        this.target = null;
    }
}
