// Stand-in for the imageselector library's ImageLoader: how the picker shows an image file. It
// travels with the ImageConfig to the picker activity, hence Serializable.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
