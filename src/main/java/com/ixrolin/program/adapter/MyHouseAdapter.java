/*
 * Fills each row of the user's own house listing. getView reuses or inflates a row and binds a
 * ViewHolder. It then sets the time, audit status, action buttons, title and a comma-joined
 * description from the MyHouseListObject at that position. The putaway, sold-out, refresh and
 * re-issue buttons share one ConfirmPopup: a click installs a new confirm listener and shows a
 * hint, and only confirmation calls back into MyHouseActivity or starts EntrustIssueReActivity.
 * The context must therefore be a MyHouseActivity.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixrolin.program.R;
import com.ixrolin.program.activities.EntrustIssueReActivity;
import com.ixrolin.program.activities.MyHouseActivity;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.common.PopupCallbacks;
import com.ixrolin.program.common.popupwindow.ConfirmPopup;
import com.ixrolin.program.model.MyHouseListObject;

import java.util.List;

/**
 * 我的房源适配器
 */


public class MyHouseAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to call back; confirm actions cast it to MyHouseActivity, so
     * any other Context fails with ClassCastException when the user confirms.
     */
    private Context context;
    /**
     * Held by reference and read on each getView call and again inside confirm listeners, so later
     * changes to this list show up in both.
     */
    private List<MyHouseListObject> houses;
    /**
     * One popup serves the whole list; each button click overwrites its confirm listener, so only
     * the most recently clicked button's action runs on confirm.
     */
    private ConfirmPopup popupWindow;
    


    public MyHouseAdapter(Context context, List<MyHouseListObject> houses) {
        this.context = context;
        this.houses = houses;
        popupWindow = new ConfirmPopup(context);

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list shows nothing instead of throwing, though
        // getItem and getView still assume a non-null list.
        return (houses != null && houses.size() > 0) ? houses.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return houses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the ID, so IDs do not stay with an item when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag; only a new row is inflated,
        // without a parent, and bound.
        if (convertView == null) {
            convertView = (LayoutInflater.from(context)).inflate(R.layout.item_my_house_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyHouseListObject houseItem = houses.get(position);

        // The update time is concatenated with an empty string before formatting, so it becomes a
        // string whatever its type.
        holder.text_time.setText(AppUtils.formatDateTime(houseItem.getUpdate_time() + ""));
        // The putaway label is reset on each bind because the approved-and-listed branch below
        // replaces it; without this a recycled row would keep the already-listed text.
        holder.view_but_putaway.setText(context.getResources().getString(R.string.my_house_putaway));
        holder.view_but_putaway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener reads houses.get(position) when the user confirms, not when they
                // click, so it acts on whatever item sits at that index at confirm time; 1 is
                // passed as the new status for putting the house up.
                popupWindow.setConfirmListener(new PopupCallbacks.ActionListener() {
                    @Override
                    public void onAction() {
                        ((MyHouseActivity)context).updateHouseStatus(
                                houses.get(position).getId(), houses.get(position).getType(), houses.get(position).getFlag(), 1,position);
                    }
                });
                popupWindow.showConfirmHintPopup(context.getResources().getString(R.string.my_house_putaway_hint), v);
            }
        });

        holder.view_but_sold_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same flow as putaway, but 0 is passed as the status value.
                popupWindow.setConfirmListener(new PopupCallbacks.ActionListener() {
                    @Override
                    public void onAction() {
                        ((MyHouseActivity)context).updateHouseStatus(houses.get(position).getId(), houses.get(position).getType(), houses.get(position).getFlag(), 0,position);
                    }
                });
                popupWindow.showConfirmHintPopup(context.getResources().getString(R.string.my_house_sold_hint), v);
            }
        });

        // Audit status 2 means approved, 1 means rejected, and any other value is treated as under
        // review. Each branch sets the visibility, enabled state and text of the buttons it uses,
        // so recycled rows do not keep earlier values.
        if (houseItem.getAudit_status() == 2) {  //审核成功

            holder.textview_status.setText(context.getResources().getString(R.string.my_house_audit_success));
            holder.imgview_status.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_my_house_success));

            // The refresh button is shown only while the house is listed, that is, when status is
            // 1.
            if (houseItem.getStatus() == 1) {    //房源上架中
                holder.view_but_cz.setVisibility(View.VISIBLE);
            } else {
                holder.view_but_cz.setVisibility(View.GONE);
            }

            // When isRefresh is 1, the button is disabled, greyed out and shows the
            // already-refreshed label; otherwise it is enabled in the main color.
            if (houseItem.getIsRefresh() == 1) {
                holder.view_but_cz.setEnabled(false);
                holder.view_but_cz.setText(context.getResources().getString(R.string.my_house_refresh_ed));
                holder.view_but_cz.setTextColor(context.getResources().getColor(R.color.text_hint_color));
            } else {
                holder.view_but_cz.setText(context.getResources().getString(R.string.my_house_refresh));
                holder.view_but_cz.setEnabled(true);
                holder.view_but_cz.setTextColor(context.getResources().getColor(R.color.master_color));
            }
            // On confirm, refreshHouseInfo receives the id, type and flag of the item at this
            // position.
            holder.view_but_cz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.setConfirmListener(new PopupCallbacks.ActionListener() {
                        @Override
                        public void onAction() {

                            ((MyHouseActivity)context).refreshHouseInfo(
                                    houses.get(position).getId(), houses.get(position).getType(), houses.get(position).getFlag(),position);
                        }
                    });
                    popupWindow.showConfirmHintPopup(context.getResources().getString(R.string.my_house_refresh_hint), v);
                }
            });
            // A listed house can only be taken down and an unlisted one only put up, so exactly
            // one of the two buttons is enabled here.
            if (houseItem.getStatus() == 1) {
                holder.view_but_putaway.setText(context.getResources().getString(R.string.my_house_putaway_ed));
                holder.view_but_putaway.setEnabled(false);
                holder.view_but_sold_out.setEnabled(true);
            } else {
                holder.view_but_putaway.setEnabled(true);
                holder.view_but_sold_out.setEnabled(false);
            }

        } else if (houseItem.getAudit_status() == 1) {  //审核失败
            // A rejected house always shows the action button, relabelled for re-issue, which
            // overwrites any refresh state left from a recycled row.
            holder.textview_status.setText(context.getResources().getString(R.string.my_house_audit_fail));
            holder.imgview_status.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_my_house_fail));
            holder.view_but_cz.setVisibility(View.VISIBLE);
            holder.view_but_cz.setEnabled(true);
            holder.view_but_cz.setTextColor(context.getResources().getColor(R.color.master_color));
            holder.view_but_cz.setText(context.getResources().getString(R.string.my_house_issue_re));
            holder.view_but_cz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    popupWindow.setConfirmListener(new PopupCallbacks.ActionListener() {
                        @Override
                        public void onAction() {
                            // The item travels as a Serializable extra under "listObject", along
                            // with a "start_activity" marker. It is started from MyHouseActivity
                            // with request code 1, so that activity receives the result.
                            Intent intent = new Intent(context, EntrustIssueReActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("listObject", houses.get(position));
                            bundle.putString("start_activity", "start_activity");
                            intent.putExtras(bundle);
                            ((MyHouseActivity)context).startActivityForResult(intent, 1);
                        }
                    });
                    // The popup text joins the rejection-reason label and the item's audit remark
                    // with a colon, and its OK button reads as re-issue.
                    popupWindow.showConfirmHintWithOkText(context.getResources().getString(R.string.my_house_issue_fail_resion) + ":" +
                            houses.get(position).getAudit_remark(), context.getResources().getString(R.string.my_house_issue_re), v);
                }
            });
            // Neither listing button is usable until the house passes audit.
            holder.view_but_putaway.setEnabled(false);
            holder.view_but_sold_out.setEnabled(false);
        } else {      //审核中
            // Under review, there is no action button and both listing buttons are disabled.
            holder.textview_status.setText(context.getResources().getString(R.string.my_house_audit_ing));
            holder.imgview_status.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_my_house_ing));
            holder.view_but_cz.setVisibility(View.GONE);
            holder.view_but_putaway.setEnabled(false);
            holder.view_but_sold_out.setEnabled(false);
        }

        // The title prefix depends on type (2 or 3) and flag (1 or 2) and is joined to the title
        // with " | ". Any other combination leaves house_title unchanged.
        if (houseItem.getType() == 2 && houseItem.getFlag() == 1) {
            holder.house_title.setText(context.getResources().getString(R.string.my_house_handhouse_sell) + " | " + houseItem.getTitle());
        } else if (houseItem.getType() == 2 && houseItem.getFlag() == 2) {
            holder.house_title.setText(context.getResources().getString(R.string.my_house_handhouse_buy) + " | " + houseItem.getTitle());
        } else if (houseItem.getType() == 3 && houseItem.getFlag() == 1) {
            holder.house_title.setText(context.getResources().getString(R.string.my_house_renthouse_sell) + " | " + houseItem.getTitle());
        } else if (houseItem.getType() == 3 && houseItem.getFlag() == 2) {
            holder.house_title.setText(context.getResources().getString(R.string.my_house_renthouse_buy) + " | " + houseItem.getTitle());
        }

        // areaName ends up as the area name, or empty when that is null or empty.
        String areaName = "";
        if (houseItem.getAreaName() != null && !houseItem.getAreaName().equals("")) {
            if (!"".equals("")) {
                areaName = "," + houseItem.getAreaName();

            } else {
                areaName = houseItem.getAreaName();
            }
        }

        // Zero counts are skipped, and parts are joined without separators. For example, room 2,
        // hall 1 and toilet 0 give "2" + unit_room + "1" + unit_hall.
        String roomSpaceNum = "";

        if (houseItem.getRoom() != 0) {
            roomSpaceNum = houseItem.getRoom() + context.getResources().getString(R.string.unit_room);
        }
        if (houseItem.getHall() != 0) {
            roomSpaceNum += houseItem.getHall() + context.getResources().getString(R.string.unit_hall);
        }
        if (houseItem.getToilet() != 0) {
            roomSpaceNum += houseItem.getToilet() + context.getResources().getString(R.string.unit_toilet);
        }

        // Parts are joined with a comma only when both sides are non-empty, so the description
        // never gets leading or doubled commas.
        if (!roomSpaceNum.equals("")) {
            if (!areaName.equals("")) {
                roomSpaceNum = areaName + "," + roomSpaceNum;
            }
        } else {
            roomSpaceNum = areaName;
        }

        // The unit suffix depends on type: 3 uses the rent unit, 2 the second-hand unit, and any
        // other type gets none.
        String unitPrice = "";
        if (houseItem.getType() == 3) {  //租房
            unitPrice = context.getResources().getString(R.string.unit_price_rent_house);
        } else if (houseItem.getType() == 2) {// 二手房
            unitPrice = context.getResources().getString(R.string.unit_price_hand_house);
        }


        // Flag 1 items append their single price followed by the unit.
        if (houseItem.getFlag() == 1 && houseItem.getPrice() != null && !houseItem.getPrice().equals("")) {

            if (!roomSpaceNum.equals("")) {
                roomSpaceNum += "," + houseItem.getPrice() + unitPrice;
            } else {
                roomSpaceNum = houseItem.getPrice() + unitPrice;
            }
        }


        // Flag 2 items show a range instead. Low only gives low + unit + unit_price_up; both give
        // "low-high" + unit; high only gives high + unit + unit_price_down; neither gives nothing.
        // Blankness is judged by AppUtils.isBlankToBoolean.
        String priceRange = "";

        if (houseItem.getFlag() == 2) {

            if (!AppUtils.isBlankToBoolean(houseItem.getPrice_low()) && AppUtils.isBlankToBoolean(houseItem.getPrice_high())) {
                priceRange = houseItem.getPrice_low() + unitPrice + context.getResources().getString(R.string.unit_price_up);
            } else if (!AppUtils.isBlankToBoolean(houseItem.getPrice_low()) && !AppUtils.isBlankToBoolean(houseItem.getPrice_high())) {
                priceRange = houseItem.getPrice_low() + "-" + houseItem.getPrice_high() + unitPrice;

            } else if (AppUtils.isBlankToBoolean(houseItem.getPrice_low()) && !AppUtils.isBlankToBoolean(houseItem.getPrice_high())) {
                priceRange = houseItem.getPrice_high() + unitPrice + context.getResources().getString(R.string.unit_price_down);
            }
            // The range goes after the rest of the description, or replaces it when the
            // description is empty.
            if (priceRange.equals("")) {
                priceRange = roomSpaceNum;
            } else if (!roomSpaceNum.equals("")) {

                priceRange = roomSpaceNum + "," + priceRange;
            }

        } else {
            priceRange = roomSpaceNum;
        }
        String isCharge = "";
        // For type 3, the rent mode is appended last when it is present.
        if (houseItem.getType() == 3 && houseItem.getRent_mode() != null && !houseItem.getRent_mode().equals("")) {
            if (!priceRange.equals("")) {
                isCharge = priceRange + "," + houseItem.getRent_mode();
            } else {
                isCharge = houseItem.getRent_mode();
            }
        } else {
            isCharge = priceRange;
        }
        String auditRmsk = "";
        // For a rejected house, the audit remark goes on a new line under the description, or
        // stands alone if the description is empty.
        if (houseItem.getAudit_status() == 1 && houseItem.getAudit_remark() != null && !houseItem.getAudit_remark().equals("")) {

            if (!isCharge.equals("")) {
                auditRmsk = isCharge + "\n" + houseItem.getAudit_remark();
            } else {
                auditRmsk = houseItem.getAudit_remark();
            }
        } else {
            auditRmsk = isCharge;
        }
        holder.house_dec.setText(auditRmsk);
        // Only the last row shows the bottom view; every other row hides it explicitly because
        // rows are recycled.
        if (position == houses.size() - 1){
            holder.view_bottom.setVisibility(View.VISIBLE);
        }else{
            holder.view_bottom.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's widgets so getView avoids repeated lookups; the fields are package-private
     * so the binding class can assign them.
     */
    public static class ViewHolder {
        @BindView(R.id.text_time)
        TextView text_time;
        @BindView(R.id.imgview_status)
        ImageView imgview_status;
        @BindView(R.id.textview_status)
        TextView textview_status;
        @BindView(R.id.view_but_cz)
        TextView view_but_cz;
        @BindView(R.id.view_but_putaway)
        TextView view_but_putaway;
        @BindView(R.id.view_but_sold_out)
        TextView view_but_sold_out;
        @BindView(R.id.house_title)
        TextView house_title;
        @BindView(R.id.house_dec)
        TextView house_dec;
        @BindView(R.id.view_bottom)
        View view_bottom;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

}
