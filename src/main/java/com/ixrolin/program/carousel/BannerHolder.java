/*
 * Renders one carousel page as a stretched image and turns a tap on it into navigation. createView
 * builds the page's ImageView. UpdateUI then loads the banner image into it and installs a click
 * handler that picks a screen from the banner's action type and type. The holder keeps that single
 * ImageView between the two calls, so createView has to run before UpdateUI.
 */
package com.ixrolin.program.carousel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixrolin.program.R;
import com.ixrolin.program.activities.HandHouseDetailActivity;
import com.ixrolin.program.activities.NewHouseDetailActivity;
import com.ixrolin.program.activities.RentHouseDetailActivity;
import com.ixrolin.program.activities.WebViewCommonActivity;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.model.CarouselObject;
import com.ixrolin.program.view.convenientbanner.CBPageAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * bannerHolder
 *
 */
public class BannerHolder implements CBPageAdapter.Holder<CarouselObject> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        // FIT_XY stretches the image to the page size, ignoring its aspect ratio.
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(final Context context, int position, final CarouselObject carousel) {
        // The placeholder is set first so a reused page does not keep showing its previous banner
        // while the new image loads.
        imageView.setImageResource(R.drawable.ico_loading_default_two);
        // The image path is appended to the image host, which already ends with a slash, so the
        // path is expected to be relative.
        ImageLoader.getInstance().displayImage(HttpConfig.DEFAULT_HOST_IMG_CENTER + carousel.getImg(), imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only action type 1 opens anything: type 1 opens new-house detail, 2 second-hand
                // detail, 3 rental detail and 4 a web page; any other pair ignores the tap. The
                // context is cast to Activity before starting, so it must be one.
                if (carousel.getActionType() == 1 && carousel.getType() == 1) {
                    //新房
                    Intent intent = new Intent();
                    intent.setClass(context, NewHouseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // Here and in the next two branches the extra data must parse as an integer
                    // id, or Integer.valueOf throws NumberFormatException on tap. The new-house
                    // screen reads key "lpid", the other two read "id".
                    bundle.putInt("lpid", Integer.valueOf(carousel.getExtraData()));
                    intent.putExtras(bundle);
                    ((Activity) context).startActivity(intent);
                } else if (carousel.getActionType() == 1 && carousel.getType() == 2) {
                    //二手房
                    Intent intent = new Intent();
                    intent.setClass(context, HandHouseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.valueOf(carousel.getExtraData()));
                    intent.putExtras(bundle);
                    ((Activity) context).startActivity(intent);
                } else if (carousel.getActionType() == 1 && carousel.getType() == 3) {
                    //租房
                    Intent intent = new Intent();
                    intent.setClass(context, RentHouseDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", Integer.valueOf(carousel.getExtraData()));
                    intent.putExtras(bundle);
                    ((Activity) context).startActivity(intent);
                } else if (carousel.getActionType() == 1 && carousel.getType() == 4) {
                    //资讯
                    Intent intent = new Intent();
                    intent.setClass(context, WebViewCommonActivity.class);
                    Bundle bundle = new Bundle();
                    // The web page takes its address straight from the extra data, and its share
                    // image is the same full address the banner loaded.
                    bundle.putString("title", carousel.getTitle());
                    bundle.putString("url", carousel.getExtraData());
                    bundle.putString("share", "1");
                    bundle.putString("share_img", HttpConfig.DEFAULT_HOST_IMG_CENTER + carousel.getImg());
                    intent.putExtras(bundle);
                    ((Activity) context).startActivity(intent);
                }
            }
        });
    }

}
