/*
 * Shows the tracking steps of one viewing as a vertical timeline. Each row has an icon chosen from
 * the step's flag, the step's time and text, and connector lines above and below. The first row
 * hides its upper line and the last row hides its lower one, so the drawn line starts and ends at
 * the outer steps. Rows reuse cached subviews through a holder stored in the view tag.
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
import com.ixrolin.program.model.LookHouseDetailObject;
import com.ixrolin.program.model.LookHouseTrackObject;

import java.util.List;

public class LookHouseStatusAdapter extends BaseAdapter{

	private Context context;
    private List<LookHouseTrackObject> tracks;

    LookHouseDetailObject detail;

    public LookHouseStatusAdapter(Context context, List<LookHouseTrackObject> tracks, LookHouseDetailObject detail)
    {
        this.context = context;
        this.tracks = tracks;
        this.detail = detail;
    }

    @Override
    public int getCount()
    {
        // A null or empty track list gives zero rows.
        if (tracks != null && tracks.size() > 0)
        {
            return tracks.size();
        }
        else
        {
            return 0;
        }
    }

    @Override
    public Object getItem(int position)
    {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	LookHouseStatusHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_lookhouse_detail_item, null);
            holder = new LookHouseStatusHolder();
            holder.statusNameView = (TextView) convertView.findViewById(R.id.status_name);
            holder.updateTimeView = (TextView) convertView.findViewById(R.id.update_time);
            holder.lineAboveView = (View) convertView.findViewById(R.id.line_above);
            holder.lineBelowView = (View) convertView.findViewById(R.id.line_below);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img_icon);
            convertView.setTag(holder);
        }
        else
        {
            // Reused rows keep the holder set when they were first inflated.
            holder = (LookHouseStatusHolder) convertView.getTag();
        }

        LookHouseTrackObject track = tracks.get(position);

        // Both branches set visibility explicitly because a recycled row may still carry the other
        // state.
        if (position==0)
        {
            holder.lineAboveView.setVisibility(View.GONE);
        }
        else
        {
            holder.lineAboveView.setVisibility(View.VISIBLE);
        }

        // With three tracks, row 0 hides only its upper line, row 1 shows both lines, and row 2
        // hides only its lower one; a single track hides both lines.
        if (position == (tracks.size()-1))
        {
            holder.lineBelowView.setVisibility(View.GONE);
        }
        else
        {
            holder.lineBelowView.setVisibility(View.VISIBLE);
        }

        // The icon is picked from the entry's flag. The time text is the entry's time (ms)
        // formatted.
        holder.iconView.setImageDrawable(AppUtils.getProgressDrawable(track.getFlag(), context));
        holder.updateTimeView.setText(AppUtils.formatDateTime(track.getTime()));
        // The step text is shown exactly as stored on the entry.
        holder.statusNameView.setText(track.getContent());

        return convertView;
    }

    public static class LookHouseStatusHolder 
    {
    	private TextView statusNameView;
    	private TextView updateTimeView;
    	private View lineAboveView;
    	private View lineBelowView;
    	private ImageView iconView;
    }
}
