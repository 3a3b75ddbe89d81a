/*
 * Shows a list of parameter names and puts a check icon on the row whose name equals the one given
 * at construction. Rows are inflated once and then reused through a tag holder, and getView sets
 * the name and toggles the icon on every bind.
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
import com.ixrolin.program.model.EntrustParameterObject;

import java.util.List;

public class EntrustParameterAdapter extends BaseAdapter {
    private Context context;
    private List<EntrustParameterObject.ParameterObject> parameters;
    private String selectedName;

    public EntrustParameterAdapter(Context context, List<EntrustParameterObject.ParameterObject> parameters, String selectedName) {
        this.context = context;
        this.parameters = parameters;
        this.selectedName = selectedName;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return parameters != null && parameters.size() > 0 ? parameters.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return parameters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParameterHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.view_entrust_parameter_item,null);

            holder = new ParameterHolder();
            holder.name = (TextView) convertView.findViewById(R.id.text_name);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.icon_selected);

            convertView.setTag(holder);
        }else{
            holder = (ParameterHolder) convertView.getTag();
        }

        EntrustParameterObject.ParameterObject parameter = parameters.get(position);
        holder.name.setText(parameter.getName());
        // INVISIBLE keeps the icon's space so the names stay aligned. A null selectedName matches
        // no row, so no icon shows, and since there is no setter, a different selection needs a
        // new adapter.
        if(!parameter.getName().equals(selectedName)){
            holder.selectedIcon.setVisibility(View.INVISIBLE);
        }else{
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the name and icon views of a row, filled once at inflation.
     */
    public static class ParameterHolder {
        private TextView name;
        private ImageView selectedIcon;
    }
}
