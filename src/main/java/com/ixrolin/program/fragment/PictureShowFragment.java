/*
 * Shows one zoomable image: the PhotoView gets a loading placeholder first, and then ImageLoader
 * loads imageUrl into it. setImageUrl must be called before the view is created, since the address
 * is read only in onCreateView.
 */
package com.ixrolin.program.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrolin.program.R;
import com.ixrolin.program.view.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PictureShowFragment extends Fragment {
	private String imageUrl;

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  
			Bundle savedInstanceState) {  
		View v = inflater.inflate(R.layout.fragment_picture_show, null, false);
		PhotoView imageView = (PhotoView) v.findViewById(R.id.view_photo);  
		Drawable mDefaultSmallDrawable =getActivity().getResources().getDrawable(R.drawable.ico_loading_default_one);
		// The placeholder stays visible until ImageLoader finishes loading the image.
		imageView.setImageDrawable(mDefaultSmallDrawable);
		ImageLoader.getInstance().displayImage(imageUrl, imageView);
		return v;  
	}
	
}
