/*
 * Pages through album pictures, with one PictureShowFragment per entry, each given that entry's
 * url.
 */
package com.ixrolin.program.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixrolin.program.activities.PictureAlbumActivity;
import com.ixrolin.program.fragment.PictureShowFragment;

import java.util.List;

/**
 * 图集展示卡页adapter
 *
 */
public class PictureShowAdapter extends FragmentPagerAdapter {

    private List<PictureAlbumActivity.picture_object> pictures;

    public PictureShowAdapter(List<PictureAlbumActivity.picture_object> pictures, FragmentManager fm) {
        super(fm);
        this.pictures = pictures;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter only calls this when there is no fragment for the position yet, so
        // a new fragment per call does not pile up copies.
        PictureShowFragment fragment = new PictureShowFragment();
        fragment.setImageUrl(pictures.get(position).url);
        return fragment;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }
}
