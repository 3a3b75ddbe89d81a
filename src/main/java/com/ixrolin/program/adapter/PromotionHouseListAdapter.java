/*
 * Shows a list of images, each list entry being the address loaded into its row, with memory and
 * disk caching. The row count follows the list size, and null counts as empty.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PromotionHouseListAdapter extends BaseAdapter {

    private Context context;

    private List<String> images;

    /**
     * Reassigned to the shared ImageLoader instance on every bind; nothing else reads it.
     */
    private ImageLoader imageLoader;

    public PromotionHouseListAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return (images != null && images.size() > 0) ? images.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        ViewHolder viewHolder;

        if(null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.view_promotion_house_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.module_list_image);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The list entry is used directly as the image address.
        String url = images.get(position);

        // A new options object is built for each bind; caching in memory and on disk lets rows
        // that scroll back in reuse the loaded bitmap.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(url, viewHolder.image, options);

        return convertView;
    }



    public static class ViewHolder{
        private ImageView image;
        /**
         * Not set by getView.
         */
        public TextView content;
    }
}
