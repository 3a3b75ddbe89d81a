/*
 * Connects QgHouseListActivity's annotated fields to the views in its layout and routes the back
 * button and four filter tabs to onMainTabClick. The constructor finds each required view by id,
 * casts it to the field's type and writes it straight into the target's fields, which is why those
 * fields cannot be private. For the five clickable views it also installs a debouncing click
 * listener and keeps the view so unbind can detach it later. unbind reverses all of this; a second
 * call throws because target is already null.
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
import com.ixrolin.program.view.scrollview.PullToRefreshListView;

public class QgHouseListActivity_ViewBinding<T extends QgHouseListActivity> implements Unbinder {
    protected T target;

    /**
     * These five references exist only so unbind can remove the listeners set in the constructor.
     */
    private View viewImageBack;
    private View viewAreaLayout;
    private View viewPriceLayout;
    private View viewMoreLayout;
    private View viewTypeLayout;

    /**
     * source is the root view searched. A missing view, or one of the wrong type, makes the Utils
     * lookup throw with the quoted field description in its message.
     */
    public QgHouseListActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.image_back, "field 'image_back' and method 'onMainTabClick'");
        target.image_back = Utils.castView(view, R.id.image_back, "field 'image_back'", LinearLayout.class);
        viewImageBack = view;
        // DebouncingOnClickListener ignores a click that follows another too closely, so a fast
        // double tap does not toggle a popup open and shut.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onMainTabClick(clicked);
            }
        });
        target.mTopContainer = Utils.findRequiredViewAsType(source, R.id.mTopContainer, "field 'mTopContainer'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.area_layout, "field 'area_layout' and method 'onMainTabClick'");
        target.area_layout = Utils.castView(view, R.id.area_layout, "field 'area_layout'", RelativeLayout.class);
        viewAreaLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onMainTabClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.type_layout, "field 'type_layout' and method 'onMainTabClick'");
        target.type_layout = Utils.castView(view, R.id.type_layout, "field 'type_layout'", RelativeLayout.class);
        viewTypeLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onMainTabClick(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.price_layout, "field 'price_layout' and method 'onMainTabClick'");
        target.price_layout = Utils.castView(view, R.id.price_layout, "field 'price_layout'", RelativeLayout.class);
        viewPriceLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onMainTabClick(clicked);
            }
        });

        view = Utils.findRequiredView(source, R.id.more_layout, "field 'more_layout' and method 'onMainTabClick'");
        target.more_layout = Utils.castView(view, R.id.more_layout, "field 'more_layout'", RelativeLayout.class);
        viewMoreLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onMainTabClick(clicked);
            }
        });

        target.area_img = Utils.findRequiredViewAsType(source, R.id.area_img, "field 'area_img'", ImageView.class);
        target.area_text = Utils.findRequiredViewAsType(source, R.id.area_text, "field 'area_text'", TextView.class);
        target.type_img = Utils.findRequiredViewAsType(source, R.id.type_img, "field 'type_img'", ImageView.class);
        target.type_text = Utils.findRequiredViewAsType(source, R.id.type_text, "field 'type_text'", TextView.class);
        target.price_img = Utils.findRequiredViewAsType(source, R.id.price_img, "field 'price_img'", ImageView.class);
        target.price_text = Utils.findRequiredViewAsType(source, R.id.price_text, "field 'price_text'", TextView.class);
        target.more_img = Utils.findRequiredViewAsType(source, R.id.more_img, "field 'more_img'", ImageView.class);
        target.more_text = Utils.findRequiredViewAsType(source, R.id.more_text, "field 'more_text'", TextView.class);
        // houseCountText is not bound here; the activity inflates it itself and adds it as a list
        // header.
        target.find_house_list = Utils.findRequiredViewAsType(source, R.id.find_house_list, "field 'find_house_list'", PullToRefreshListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, since every field below has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar_title = null;
        target.image_back = null;
        target.mTopContainer = null;
        target.area_layout = null;
        target.type_layout = null;
        target.price_layout = null;
        target.more_layout = null;

        target.area_img = null;
        target.area_text = null;
        target.type_img = null;
        target.type_text = null;
        target.price_img = null;
        target.price_text = null;
        target.more_img = null;
        target.more_text = null;

        target.find_house_list = null;

        // Listeners are detached so the views no longer call into the activity after unbinding.
        viewImageBack.setOnClickListener(null);
        viewImageBack = null;
        viewAreaLayout.setOnClickListener(null);
        viewAreaLayout = null;
        viewTypeLayout.setOnClickListener(null);
        viewTypeLayout = null;
        viewPriceLayout.setOnClickListener(null);
        viewPriceLayout = null;
        viewMoreLayout.setOnClickListener(null);
        viewMoreLayout = null;

        this.target = null;
    }
}
