/*
 * Binds viewing-record entries to list rows: order number, a status text built from two status
 * values, target estate name, two formatted times, a cover image and a driver line. Each inflated
 * row caches its subviews in a holder on the view tag, and every call to getView refills them for
 * the given position. Missing values fall back to empty text or to string resources.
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
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.model.LookHouseListObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class LookHouseRecordAdapter extends BaseAdapter {

	private Context context;
    private List<LookHouseListObject> records;

    public LookHouseRecordAdapter(Context context, List<LookHouseListObject> records) 
    {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() 
    {
        // A null or empty list gives zero rows.
        if (records != null && records.size() > 0)
        {
            return records.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) 
    {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) 
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	LookHouseRecordHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_lookhouse_record_item, null);
            holder = new LookHouseRecordHolder();
            holder.orderNumView = (TextView) convertView.findViewById(R.id.orderNum);
            holder.orderStateView = (TextView) convertView.findViewById(R.id.order_state);
            holder.houseImgView = (ImageView) convertView.findViewById(R.id.house_img);
        	holder.lpNameView = (TextView) convertView.findViewById(R.id.lp_name);
            holder.orderTimeView = (TextView) convertView.findViewById(R.id.orderTime);
            holder.lookTimeView = (TextView) convertView.findViewById(R.id.lookhouse_time);
        	holder.driverNameView = (TextView) convertView.findViewById(R.id.driver_name);
            convertView.setTag(holder);
        } 
        else 
        {
            // A recycled row already carries its holder, so no findViewById lookups are repeated.
            holder = (LookHouseRecordHolder) convertView.getTag();
        }

        LookHouseListObject orderObject = records.get(position);
        // A null order number is shown as empty text instead of being passed to setText.
        holder.orderNumView.setText(orderObject.getOrderNum()==null ? "" : orderObject.getOrderNum());
        // AppUtils.getStatusText turns the record's two status values into the single label shown.
        holder.orderStateView.setText(AppUtils.getStatusText(orderObject.getKfStatus(), orderObject.getDriverStatus()));
        holder.lpNameView.setText(orderObject.getToLpName()==null ? context.getResources().getString(R.string.lookhouse_record_list_no_lp) : orderObject.getToLpName());

        // Both times are epoch milliseconds. Wrapping them in a Long lets
        // DateFormat.format(Object) treat them as a Number. Any exception inside this block is
        // caught, and the time views not yet set keep their current text.
        try 
        {
        	// The order time includes seconds, while the viewing time below shows only the date.
        	// Both use the device's default time zone, so 0 ms formats as 1970-01-01 00:00:00 only
        	// in UTC.
        	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    		Long time1 = new Long(orderObject.getOrderTime());
            holder.orderTimeView.setText(sdf.format(time1));
            
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
    		Long time2 = new Long(orderObject.getNowTime());
            holder.lookTimeView.setText(sdf2.format(time2));
		} catch (Exception e) {}
        
        // With no image name, a null URI is passed so the loader replaces a recycled row's picture
        // with its empty-URI image.
        if (orderObject.getLpImg()==null || orderObject.getLpImg().equals(""))
        {
        	ImageLoader.getInstance().displayImage(null, holder.houseImgView);
        }
        else
        {
        	// The stored image name is relative and is appended to a fixed image host prefix.
        	String imgPath = "http://img.houses.example/" + orderObject.getLpImg();
        	ImageLoader.getInstance().displayImage(imgPath, holder.houseImgView);
        }
        
        // The driver name starts as the no-driver text and is replaced only by a non-empty name.
        String name = context.getResources().getString(R.string.lookhouse_record_list_driver_no);
        if ((orderObject.getDriverName()==null || orderObject.getDriverName().equals("")))
        {
        	name = context.getResources().getString(R.string.lookhouse_record_list_driver_no);
        }
        else
        {
        	name = orderObject.getDriverName();
        }
        // The label resource is concatenated directly in front of the name, with no separator
        // added here.
        holder.driverNameView.setText(context.getResources().getString(R.string.lookhouse_record_list_driver) + name);
        
        return convertView;
    }

    public static class LookHouseRecordHolder
    {
    	private TextView orderNumView;
    	private TextView orderStateView;
    	private ImageView houseImgView;
    	private TextView lpNameView;
    	private TextView orderTimeView;
    	private TextView lookTimeView;
    	private TextView driverNameView;
    }
}
