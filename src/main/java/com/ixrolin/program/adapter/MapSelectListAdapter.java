/*
 * Lists map points of interest by name and address, and marks at most one selected row with an
 * icon. The selected index is held here: callers set it, then redraw the list so the mark moves.
 * Each row keeps its views in a ButterKnife-bound holder stored in the view tag.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.search.core.PoiInfo;
import com.ixrolin.program.R;

import java.util.List;

public class MapSelectListAdapter extends BaseAdapter 
{
    private Context context;
    private List<PoiInfo> pois;
    /**
     * -1 matches no position, so no row shows the icon until a selection is set.
     */
    private int selectedPosition = -1;

    public MapSelectListAdapter(Context context, List<PoiInfo> pois)
    {
        this.context = context;
        this.pois = pois;
    }
    
    public int getSelectedPosition() 
    {
    	return selectedPosition;
    }

    /**
     * This only stores the index; the icon moves when rows are next rebound, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) 
    {
    	this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() 
    {
        if (pois != null && pois.size() > 0)
        {
            return pois.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) 
    {
        return pois.get(position);
    }

    @Override
    public long getItemId(int position) 
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	ViewHolder holder;
        if (convertView == null) 
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_map_select_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } 
        else 
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        PoiInfo poiInfo = pois.get(position);
        holder.view_name.setText(poiInfo.name);
        holder.view_address.setText(poiInfo.address);
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
        // between selected and unselected rows.
        if (this.selectedPosition == position) 
		{
        	holder.imgView.setVisibility(View.VISIBLE);
        }
		else
		{
			holder.imgView.setVisibility(View.INVISIBLE);
		}
        
        return convertView;
    }
    
    /** by ButterKnife 赋值ViewHolder */
	public static class ViewHolder 
	{
	    @BindView(R.id.view_name)
	    TextView view_name;
	    @BindView(R.id.view_address)
	    TextView view_address;
		@BindView(R.id.imgView)
	    ImageView imgView;

	    /**
	     * bind fills the three annotated fields from the row view through the generated binding
	     * class.
	     */
	    public ViewHolder(View view) {
	        ButterKnife.bind(this, view);
	    }
	}
}
