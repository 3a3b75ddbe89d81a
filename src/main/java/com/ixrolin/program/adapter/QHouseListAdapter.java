/*
 * Lists house listings, with the type flag choosing between two modes. Type 0 uses the second-hand
 * price unit and the ts tags; any other value uses the rent unit and the pt tags. Each row shows a
 * title, a price with an up or down suffix, a description of area, rooms, region and area name, an
 * update date and up to three tags. The ViewHolder gets its views through ButterKnife.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrolin.program.R;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.model.QgHouseListObject;

import java.util.List;

/**
 * 房源列表adapter
 *
 */
public class QHouseListAdapter extends BaseAdapter {

    private Context context;

    private List<QgHouseListObject> houses;

    /**
     * 0 selects the second-hand unit and the ts tags; every other value selects the rent unit and
     * the pt tags.
     */
    private int type;

    public QHouseListAdapter(Context context, List<QgHouseListObject> houses, int type) {
        this.context = context;
        this.houses = houses;
        this.type = type;
    }

    @Override
    public int getCount() {
        return (houses != null && houses.size() > 0) ? houses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return houses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        ViewHolder viewHolder;

        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_q_house_list, null);
            // The holder binds its annotated fields in its constructor, so the row is ready to
            // fill as soon as it exists.
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        QgHouseListObject qgHouseListObject = houses.get(position);
        viewHolder.title_name.setText(qgHouseListObject.getTitle());
        
        // 价格单位
        String unit = "";
        List<String> tags = null;
        if (type == 0) {
            unit = context.getResources().getString(R.string.unit_price_hand_house);
            tags = qgHouseListObject.getTs();
        } else {
            unit = context.getResources().getString(R.string.unit_price_rent_house);
            tags = qgHouseListObject.getPt();
        }

        // Price forms: a leading "-", as in "-100", gets the "down" suffix. A dash at the end with
        // nothing after it, as in "400-", shows its number with the "up" suffix, because split drops
        // the trailing empty part and leaves one element. Anything else, such as "50-80", shows as is.
        if (qgHouseListObject.getPrice() != null && !qgHouseListObject.getPrice().equals("")) {
            int index = qgHouseListObject.getPrice().indexOf("-");
            String[] price_list = qgHouseListObject.getPrice().split("-");
            if (index == 0) {
                viewHolder.price_text.setText(qgHouseListObject.getPrice() + unit + context.getResources().getString(R.string.unit_price_down));
            } else if (index == qgHouseListObject.getPrice().length() - 1 && price_list.length == 1) {
                viewHolder.price_text.setText(price_list[0] + unit + context.getResources().getString(R.string.unit_price_up));
            } else {
                viewHolder.price_text.setText(qgHouseListObject.getPrice() + unit);
            }
        } else {
            // Clears the price text so a recycled row does not keep an earlier listing's price.
            viewHolder.price_text.setText("");
        }

        // Joins parts with four spaces. For example, mj "89", room 3, hall 2, region "A", area "B"
        // give 89 plus the square unit, then 3 with the room unit and 2 with the hall unit, then
        // A, then B. An empty mj, region or area is skipped.
        String srcText = "";
        if (qgHouseListObject.getMj() != null && !qgHouseListObject.getMj().equals("")) {
            srcText = srcText + qgHouseListObject.getMj() + context.getResources().getString(R.string.unit_square) + "    " ;
        }
        srcText = srcText + qgHouseListObject.getRoom() + context.getResources().getString(R.string.unit_room)
                + qgHouseListObject.getHall() + context.getResources().getString(R.string.unit_hall) + "    " ;
        if (qgHouseListObject.getRegionName() != null && !qgHouseListObject.getRegionName().equals("")) {
            srcText = srcText + qgHouseListObject.getRegionName() + "    ";
        }
        if (qgHouseListObject.getAreaName() != null && !qgHouseListObject.getAreaName().equals("")) {
            srcText = srcText + qgHouseListObject.getAreaName();
        }
        viewHolder.description1.setText(srcText);

        // The update time is turned into a string and formatted to the day with AppUtils.
        viewHolder.updateTime.setText(AppUtils.formatTimestamp("" + qgHouseListObject.getUpdateTime(), "yyyy-MM-dd"));

        // Shows as many tag views as there are tags, up to three; more than three still shows only
        // the first three, and null or empty hides all of them.
        if (tags != null && tags.size() == 1) {
            viewHolder.tag_first.setVisibility(View.VISIBLE);
            viewHolder.tag_first.setText(tags.get(0));
            viewHolder.tag_second.setVisibility(View.GONE);
            viewHolder.tag_three.setVisibility(View.GONE);
        } else if (tags != null && tags.size() == 2) {
            viewHolder.tag_first.setVisibility(View.VISIBLE);
            viewHolder.tag_first.setText(tags.get(0));
            viewHolder.tag_second.setVisibility(View.VISIBLE);
            viewHolder.tag_second.setText(tags.get(1));
            viewHolder.tag_three.setVisibility(View.GONE);
        } else if (tags != null && tags.size() >= 3) {
            viewHolder.tag_first.setVisibility(View.VISIBLE);
            viewHolder.tag_first.setText(tags.get(0));
            viewHolder.tag_second.setVisibility(View.VISIBLE);
            viewHolder.tag_second.setText(tags.get(1));
            viewHolder.tag_three.setVisibility(View.VISIBLE);
            viewHolder.tag_three.setText(tags.get(2));
        } else {
            viewHolder.tag_first.setVisibility(View.GONE);
            viewHolder.tag_second.setVisibility(View.GONE);
            viewHolder.tag_three.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * The fields are package-private so that QHouseListAdapter$ViewHolder_ViewBinding can assign
     * them.
     */
    public static class ViewHolder {
        @BindView(R.id.title_name)
        TextView title_name;
        @BindView(R.id.price_text)
        TextView price_text;
        @BindView(R.id.price_unit)
        TextView price_unit;
        @BindView(R.id.description1)
        TextView description1;
        @BindView(R.id.tag_first)
        TextView tag_first;
        @BindView(R.id.tag_second)
        TextView tag_second;
        @BindView(R.id.tag_three)
        TextView tag_three;
        @BindView(R.id.updateTime)
        TextView updateTime;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
