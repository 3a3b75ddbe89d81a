/*
 * Binds a list of search suggestions to list rows, one row per result. Each row shows the result
 * key with a label chosen by its type, plus a count formatted into a localized hint. Rows are
 * recycled through a ViewHolder stored as the view tag, so inflation and view lookups happen only
 * when the list supplies no reusable view.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.model.SearchResultObject;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    private List<SearchResultObject> results;

    public SearchResultAdapter(Context context, List<SearchResultObject> results) {
        this.context = context;
        this.results = results;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so with a null list no position is ever passed to getItem
        // or getView.
        if (results != null && results.size() > 0) {
            return results.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return results.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a fresh view is inflated and given a holder; a recycled view already carries its
        // holder in the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.view_search_result_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.record_name);
            viewHolder.cutText = (TextView) convertView.findViewById(R.id.record_cut);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SearchResultObject object = results.get(i);
        // A recognized type adds its localized label after a dash: for example, key "Garden" of
        // TYPE_RENT_HOUSE shows "Garden-" followed by the rent-house string.
        if (object.getType() == ParameterConfig.TYPE_NEW_HOUSE) {
            viewHolder.nameText.setText(object.getKey() + "-" + context.getResources().getString(R.string.but_new_house));
        } else if (object.getType() == ParameterConfig.TYPE_HAND_HOUSE) {
            viewHolder.nameText.setText(object.getKey() + "-" + context.getResources().getString(R.string.but_secondhand_house));
        } else if (object.getType() == ParameterConfig.TYPE_RENT_HOUSE) {
            viewHolder.nameText.setText(object.getKey() + "-" + context.getResources().getString(R.string.but_rent_house));
        } else if (object.getType() == ParameterConfig.TYPE_NEWS_INFO) {
            viewHolder.nameText.setText(object.getKey() + "-" + context.getResources().getString(R.string.news_title));
        } else {
            // Any other type shows the key alone, and String.valueOf turns a null key into "null".
            viewHolder.nameText.setText(String.valueOf(object.getKey()));
        }
        // The result count fills the placeholder in the search_count_hint resource through
        // String.format.
        viewHolder.cutText.setText(String.format(context.getResources().getString(R.string.search_count_hint), object.getCount()));
        return convertView;
    }

    public static class ViewHolder {
        private TextView nameText, cutText;
    }
}
