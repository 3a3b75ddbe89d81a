/*
 * Binds EntrustIssueReActivity's views through ButterKnife. The constructor looks up the back
 * button and view pager by id, stores them in the target's fields, and wires a debounced click on
 * the back button to onMainTabClick. unbind clears those fields and the listener, and it can be
 * called only once.
 */
package com.ixrolin.program.activities;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixrolin.program.R;
import com.ixrolin.program.view.MyViewPager;

public class EntrustIssueReActivity_ViewBinding<T extends EntrustIssueReActivity> implements Unbinder {
    protected T target;
    private View sourceView;

    public EntrustIssueReActivity_ViewBinding(final T target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws, using the given description, if the id is not found under
        // source.
        view = Utils.findRequiredView(source, R.id.image_back, "field 'image_back' and method 'onMainTabClick'");
        target.image_back = Utils.castView(view, R.id.image_back, "field 'image_back'", LinearLayout.class);
        sourceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onMainTabClick(source);
            }
        });
        target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", MyViewPager.class);

    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.image_back = null;
        target.view_pager = null;

        // Removing the listener drops the click handler that called back into the target activity.
        sourceView.setOnClickListener(null);
        sourceView = null;
        this.target = null;
    }
}
