/*
 * Lists the floor-plan types of one new-house development, with one row per NewHouseHx. Each row
 * shows the room counts and area, a sale-state label, a group header or a divider, an estimated
 * price and a plan image. The development-level values passed to the constructor (price, total
 * price, name, address, exten, fxs, lpid) are the same for every row. They feed the price text and
 * are bundled with the tapped NewHouseHx into the extras that start NewHouseTypeDetailActivity.
 */
package com.ixrolin.program.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.activities.NewHouseTypeDetailActivity;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.model.NewHouseHx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 新房户型列表
 *
 */
public class NewHouseTypeListAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read string resources and start the detail activity, so it must be
     * able to start activities.
     */
    private Context context;

    /**
     * Kept by reference, so changes the caller makes to the list show up on the next redraw.
     */
    private List<NewHouseHx> houses;

    // 楼盘均价
    private int price;

    //楼盘总价
    private int totalPrice;

    // 楼盘名称
    private String name;

    // 楼盘地址
    private String address;

    /**
     * Not shown in the row; only forwarded to the detail screen under the key "exten".
     */
    private String exten;

    /**
     * Not shown in the row; only forwarded to the detail screen under the key "fxs".
     */
    private String fxs;

    // 楼盘lpid
    private int lpid;

    public NewHouseTypeListAdapter(Context context, List<NewHouseHx> houses, int price, int totalPrice, String name,
                                   String address, String exten, String fxs, int lpid) {
        this.context = context;
        this.houses = houses;
        this.price = price;
        this.totalPrice = totalPrice;
        this.name = name;
        this.address = address;
        this.exten = exten;
        this.fxs = fxs;
        this.lpid = lpid;
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows, so the list view never calls getView or getItem on a missing
        // list.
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

        // Inflates only when there is no recycled row; the holder stored as the tag lets later
        // binds skip the findViewById lookups.
        if(null == convertView){
            convertView = LayoutInflater.from(context).inflate(R.layout.view_newhouse_type_item, null);
            viewHolder = new ViewHolder();
            viewHolder.text_title = (TextView) convertView.findViewById(R.id.text_title);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.img_type);
            viewHolder.qdText = (TextView) convertView.findViewById(R.id.text_qd);
            viewHolder.stateText = (TextView) convertView.findViewById(R.id.text_state);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.text_price);
            viewHolder.divider = convertView.findViewById(R.id.view_divider);
            viewHolder.roomText = (TextView) convertView.findViewById(R.id.text_room);
            viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.layout_item);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        NewHouseHx newHouseHx = houses.get(position);

        // Builds text such as room 3, hall 2, toilet 1 with each count followed by its unit
        // string, then two spaces and the area to two decimals (89.456 becomes 89.46) plus the
        // square unit.
        viewHolder.text_title.setText(newHouseHx.getRoom() + context.getResources().getString(R.string.unit_room)
                + newHouseHx.getHall() + context.getResources().getString(R.string.unit_hall)
                + newHouseHx.getToilet() + context.getResources().getString(R.string.unit_toilet) + "  " + String.format("%.2f", newHouseHx.getBuildMj()) + context.getResources().getString(R.string.unit_square));

        // The status is checked for null before it is compared, so a missing status never unboxes;
        // 177 and 178 pick their own labels, and null or any other value gets the third label.
        if (newHouseHx.getSaleStatus() != null && newHouseHx.getSaleStatus() == 177) {
            viewHolder.stateText.setText(context.getResources().getString(R.string.state_new_hosue_sell));
        } else if (newHouseHx.getSaleStatus() != null && newHouseHx.getSaleStatus() == 178) {
            viewHolder.stateText.setText(context.getResources().getString(R.string.state_new_hosue_seling));
        } else {
            viewHolder.stateText.setText(context.getResources().getString(R.string.state_new_hosue_selled));
        }


        viewHolder.qdText.setText(newHouseHx.getName());

        // 分组的第一项显示户型标题，其余显示分隔线
        if (newHouseHx.item_first == 0) {
            viewHolder.roomText.setVisibility(View.VISIBLE);
            viewHolder.roomText.setText(AppUtils.getRoomTypeName(newHouseHx.getRoom()));
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.roomText.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        // Status 177 always shows "undetermined"; otherwise the price comes from the
        // development-wide price fields, not from the row.
        if (newHouseHx.getSaleStatus() != null && newHouseHx.getSaleStatus() == 177) {
            viewHolder.priceText.setText(context.getResources().getString(R.string.unit_price_undetermined));
        } else {
            double area = newHouseHx.getBuildMj();
            if (price != 0 && totalPrice == 0) {
                // Only an average price is set, so it is multiplied by the area and truncated to
                // int before dividing by 10000, e.g. 89.5 × 12000 = 1,074,000, which integer
                // division makes 107.
                viewHolder.priceText.setText((int) (area * price) / 10000 + context.getResources().getString(R.string.unit_price_hand_house));
            } else if (price == 0 && totalPrice != 0) {
                // Only a total price is set, so every row shows that same figure regardless of its
                // area.
                viewHolder.priceText.setText(totalPrice + context.getResources().getString(R.string.unit_price_hand_house));
            } else {
                // Reached when both prices are zero or both are non-zero.
                viewHolder.priceText.setText(context.getResources().getString(R.string.unit_price_undetermined));
            }
        }

        String url = "http://img.house.example/";
        // The row's image name is appended to the fixed base address.
        ImageLoader.getInstance().displayImage(url + newHouseHx.getImg(), viewHolder.image);
        // The listener is replaced on every bind, so a recycled row always opens the item for its
        // current position.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, NewHouseTypeDetailActivity.class);

                Bundle bundle = new Bundle();
                bundle.putInt("lpid", lpid);
                // Reads the list again when tapped, so it sends whatever object sits at that
                // position at click time.
                bundle.putSerializable("hx", houses.get(position));
                bundle.putInt("price", price);
                bundle.putInt("total_price", totalPrice);
                bundle.putString("name", name);
                bundle.putString("address", address);
                bundle.putString("exten", exten);
                bundle.putString("fxs", fxs);

                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views once per inflated row; getView fills the fields, and only
     * through the tag.
     */
    public static class ViewHolder{
        public TextView text_title;
        private ImageView image;
        private TextView qdText;
        private TextView stateText;
        private TextView priceText;
        private View divider;
        private TextView roomText;
        private RelativeLayout itemLayout;
    }
}
