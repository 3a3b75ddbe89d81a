/*
 * Pages through a list of image URLs in a ViewPager, using one full-size ImageView per page. Each
 * page shows a placeholder until the loader fills in its URL. When both an album name and a
 * picture list were given, tapping a page opens PictureAlbumActivity at that index. Pages are
 * added to the container when they are created and removed when they are destroyed.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrolin.program.R;
import com.ixrolin.program.activities.PictureAlbumActivity;
import com.ixrolin.program.model.NewHouseDetailObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

/**
 * The number of pages always equals the size of imageUrls, while the album extras come from the
 * separate pictures list.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    // 图片链接
    private List<String> imageUrls;

    // 上下文
    private Context context;

    // 标题
    private String albumName;

    // 图集
    private List<NewHouseDetailObject.pictures> pictures;

    public PhotoPagerAdapter(List<String> imageUrls, Context context,
                             String albumName, List<NewHouseDetailObject.pictures> pictures) {
        this.imageUrls = imageUrls;
        this.context = context;
        this.albumName = albumName;
        this.pictures = pictures;
    }

    @Override
    public boolean isViewFromObject(View pView, Object pObject) {
        // instantiateItem returns the page view itself, so identity comparison is enough to match
        // a view to its key.
        return pView == pObject;
    }

    /**
     * Creates the page, attaches it to the parent and returns it as the key the pager passes back
     * to destroyItem.
     */
    public View createPageView(ViewGroup parent, final int position) {
        ImageView view = new ImageView(parent.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Without both an album name and pictures, a tap does nothing.
                    if (albumName != null && pictures != null) {
                        Intent intent = new Intent();
                        intent.setClass(context, PictureAlbumActivity.class);

                        Bundle bundle = new Bundle();
                        // The list is cast to Serializable; if the cast or the launch throws, the
                        // catch logs the exception and the tap is dropped.
                        bundle.putSerializable("album", (Serializable) pictures);
                        bundle.putString("name", albumName);
                        bundle.putInt("index", position);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    Log.e("e", e.toString());
                }
            }
        });

        // Shows a placeholder first, so the page is not blank while the URL loads.
        Drawable drawable = context.getResources().getDrawable(R.drawable.ico_loading_default_one);
        view.setImageDrawable(drawable);
        ImageLoader.getInstance().displayImage(imageUrls.get(position), view);
        // -1 is MATCH_PARENT for both width and height, so the image fills the page.
        parent.addView(view, -1, -1);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that createPageView added.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPageView(container, position);
    }


}
