/*
 * Shows news items as rows of a cover image, a title and a date. Each row's title is read as HTML,
 * its deploy time is formatted as a day, and a cover image is loaded only when the item has one.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.model.NewsListObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 资讯列表adapter
 *
 */
public class NewsListAdapter extends BaseAdapter {

    /**
     * Used only to inflate rows.
     */
    private Context context;

    private List<NewsListObject> newsList;

    public NewsListAdapter(Context context, List<NewsListObject> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return (newsList != null && newsList.size() > 0) ? newsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.view_news_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.news_item_img);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.news_item_title);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.news_item_time);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        NewsListObject newsListObject = newsList.get(position);

        // The name is parsed as HTML, so markup in titles renders as styled text instead of
        // showing raw tags.
        viewHolder.titleText.setText(Html.fromHtml(newsListObject.getName()));
        // The deploy time is turned into a string and passed to AppUtils with the pattern
        // yyyy-MM-dd, so only the day is shown.
        viewHolder.timeText.setText(AppUtils.formatTimestamp("" + newsListObject.getDeployTime(), "yyyy-MM-dd"));

        String url = "http://img.house.example/";
        // Appended after the cover name to form the full image address requested from the loader.
        String img = "@!img_240_180";
        if (newsListObject.getFm() != null && !newsListObject.getFm().equals("")) {
            ImageLoader.getInstance().displayImage(url + newsListObject.getFm() + img, viewHolder.image);
        } else {
            // Passing null still goes through the loader for this view, so a recycled row does not
            // keep the previous item's picture.
            ImageLoader.getInstance().displayImage(null, viewHolder.image);
        }

        return convertView;
    }

    public static class ViewHolder{
        private TextView titleText;
        private TextView timeText;
        private ImageView image;
    }
}
