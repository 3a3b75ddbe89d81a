/*
 * Lists entrust records, one row per EntrustFindListObject, and reuses rows through a tag holder.
 * getView binds each row in a fixed sequence: the creation time, then the agent's avatar, name and
 * call icon, then four progress hints chosen by type, and the progress icons and report-button
 * state chosen by status. After that it sets area visibility, the heading and the button target
 * from the category and type pair, and last builds a comma-joined detail line. The button handlers
 * cast the context to MyEntrustBuyRecordActivity to start the next screen, so the adapter has to
 * be created with that activity.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.activities.HandHouseDetailActivity;
import com.ixrolin.program.activities.MyEntrustBuyRecordActivity;
import com.ixrolin.program.activities.MyEntrustReportActivity;
import com.ixrolin.program.activities.RentHouseDetailActivity;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.common.popupwindow.CallPopup;
import com.ixrolin.program.model.EntrustFindListObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EntrustBuyRecordAdapter extends BaseAdapter {
    private Context context;
    private List<EntrustFindListObject> entries;

    public EntrustBuyRecordAdapter(Context context, List<EntrustFindListObject> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
        return entries != null && entries.size() > 0 ? entries.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EntrustBuyRecordHolder holder;
        if (convertView == null) {
            // The row is inflated with no parent, so it is attached later by the list view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.view_my_entrust_buy_record_item, null);

            holder = new EntrustBuyRecordHolder();
            holder.createTime = (TextView) convertView.findViewById(R.id.text_time);
            holder.empLayout = (LinearLayout) convertView.findViewById(R.id.layout_emp);
            holder.buttonLayout = (LinearLayout) convertView.findViewById(R.id.layout_but);
            holder.type = (TextView) convertView.findViewById(R.id.text_type);
            holder.detail = (TextView) convertView.findViewById(R.id.text_xq);
            holder.bottomLine = convertView.findViewById(R.id.view_bottom);
            holder.empName = (TextView) convertView.findViewById(R.id.emp_name);
            holder.empTel = (ImageView) convertView.findViewById(R.id.emp_tel);
            holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
            holder.progressImg1 = (ImageView) convertView.findViewById(R.id.progress_img1);
            holder.progressImg2 = (ImageView) convertView.findViewById(R.id.progress_img2);
            holder.progressImg3 = (ImageView) convertView.findViewById(R.id.progress_img3);
            holder.progressImg4 = (ImageView) convertView.findViewById(R.id.progress_img4);
            holder.progressHint1 = (TextView) convertView.findViewById(R.id.progress_hint1);
            holder.progressHint2 = (TextView) convertView.findViewById(R.id.progress_hint2);
            holder.progressHint3 = (TextView) convertView.findViewById(R.id.progress_hint3);
            holder.progressHint4 = (TextView) convertView.findViewById(R.id.progress_hint4);
            holder.reportButton = (TextView) convertView.findViewById(R.id.text_report);

            convertView.setTag(holder);
        } else {
            holder = (EntrustBuyRecordHolder) convertView.getTag();
        }

        final EntrustFindListObject entry = entries.get(position);
        // create_time is converted to its string form before AppUtils formats it.
        holder.createTime.setText(AppUtils.formatDateTime(entry.getCreate_time() + ""));

        // A missing or blank image path still calls displayImage, with a null URI, so the recycled
        // ImageView is handed to the loader for this row as well.
        if (entry.getEmpImg() != null && !entry.getEmpImg().trim().equals("")) {
            // Double slashes in the stored path are collapsed before it is appended to the fixed
            // host prefix; for example "a//b.jpg" becomes "a/b.jpg".
            ImageLoader.getInstance().displayImage("http://center.realestate.example/" + entry.getEmpImg().replace("//", "/"), holder.headImg);
        } else {
            ImageLoader.getInstance().displayImage(null, holder.headImg);
        }

        if (entry.getEmpName() != null && !entry.getEmpName().equals(""))
            holder.empName.setText(String.format(context.getResources().getString(R.string.entrust_buy_fxs), entry.getEmpName()));
        else
            holder.empName.setText(context.getResources().getString(R.string.entrust_buy_no_fxs));

        // Without a mobile number the call icon is hidden. Otherwise each bind attaches a fresh
        // listener that opens CallPopup with this entry's number.
        if(entry.getEmpMobile() != null && !entry.getEmpMobile().equals("")) {
            holder.empTel.setVisibility(View.VISIBLE);
            holder.empTel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new CallPopup(context).showCallPopup(entry.getEmpMobile(),view);
                }
            });
        } else {
            holder.empTel.setVisibility(View.GONE);
        }

        // Type 1 takes the sell hint strings; every other type value takes the buy hints.
        if (entry.getType() == 1) {
            holder.progressHint1.setText(context.getString(R.string.entrust_record_sell_hint1));
            holder.progressHint2.setText(context.getString(R.string.entrust_record_sell_hint2));
            holder.progressHint3.setText(context.getString(R.string.entrust_record_sell_hint3));
            holder.progressHint4.setText(context.getString(R.string.entrust_record_sell_hint4));
        } else {
            holder.progressHint1.setText(context.getString(R.string.entrust_record_buy_hint1));
            holder.progressHint2.setText(context.getString(R.string.entrust_record_buy_hint2));
            holder.progressHint3.setText(context.getString(R.string.entrust_record_buy_hint3));
            holder.progressHint4.setText(context.getString(R.string.entrust_record_buy_hint4));
        }

        // Status 1 enables the report button and gives all four steps the first icon. Any other
        // status disables the button and gives steps two to four the second icon.
        if(entry.getStatus() == 1){
            holder.reportButton.setEnabled(true);
            holder.progressImg1.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_entrust_progress1));
            holder.progressImg2.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_entrust_progress1));
            holder.progressImg3.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_entrust_progress1));
            holder.progressImg4.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_entrust_progress1));
        }else{
            holder.reportButton.setEnabled(false);
            holder.progressImg1.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_entrust_progress1));
            holder.progressImg2.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_entrust_progress2));
            holder.progressImg3.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_entrust_progress2));
            holder.progressImg4.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_entrust_progress2));
        }

        // unit stays empty unless a category 2 or 3 branch below sets it.
        String unit = "";
        // Category 1 shows the agent and button areas whatever the type. Its button opens
        // MyEntrustReportActivity with the record id plus image, region, price and room, and each
        // null among these becomes an empty string.
        if (entry.getCategory() == 1) {
            holder.empLayout.setVisibility(View.VISIBLE);
            holder.buttonLayout.setVisibility(View.VISIBLE);
            holder.type.setText(context.getResources().getString(R.string.entrust_record_status1));
            holder.reportButton.setText(context.getString(R.string.entrust_record_but_hint1));
            holder.reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MyEntrustReportActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("wtId", entry.getId());
                    bundle.putString("headimg", entry.getEmpImg() == null ? "" : entry.getEmpImg());
                    bundle.putString("region", entry.getRegion() == null ? "" : entry.getRegion());
                    bundle.putString("price", entry.getPrice() == null ? "" : entry.getPrice());
                    bundle.putString("room", entry.getRoom() == null ? "" : entry.getRoom());
                    intent.putExtras(bundle);
                    ((MyEntrustBuyRecordActivity)context).startActivity(intent);
                }
            });
        } else {
            // In categories 2 and 3, type 2 hides the agent and button areas, and type 1 shows
            // them with a button that opens the hand-house or rent-house detail, passing house_id
            // under "id". Any other category and type pair sets none of these views, so a recycled
            // row keeps the heading, visibility and listener from its previous binding.
            if (entry.getCategory() == 2 && entry.getType() == 2) {
                holder.empLayout.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.GONE);
                holder.type.setText(context.getResources().getString(R.string.entrust_record_status2));
                unit = context.getResources().getString(R.string.unit_price_hand_house);

            } else if (entry.getCategory() == 2 && entry.getType() == 1) {
                holder.empLayout.setVisibility(View.VISIBLE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.type.setText(context.getResources().getString(R.string.entrust_record_status3));
                holder.reportButton.setText(context.getString(R.string.entrust_record_but_hint2));
                holder.reportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, HandHouseDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", entry.getHouse_id());
                        intent.putExtras(bundle);
                        ((MyEntrustBuyRecordActivity)context).startActivity(intent);
                    }
                });
                unit = context.getResources().getString(R.string.unit_price_hand_house);
            } else if (entry.getCategory() == 3 && entry.getType() == 2) {
                holder.empLayout.setVisibility(View.GONE);
                holder.buttonLayout.setVisibility(View.GONE);
                holder.type.setText(context.getResources().getString(R.string.entrust_record_status4));
                unit = context.getResources().getString(R.string.unit_price_rent_house);

            } else if (entry.getCategory() == 3 && entry.getType() == 1) {
                holder.empLayout.setVisibility(View.VISIBLE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.type.setText(context.getResources().getString(R.string.entrust_record_status5));
                holder.reportButton.setText(context.getString(R.string.entrust_record_but_hint2));
                holder.reportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, RentHouseDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", entry.getHouse_id());
                        intent.putExtras(bundle);
                        ((MyEntrustBuyRecordActivity)context).startActivity(intent);
                    }
                });
                unit = context.getResources().getString(R.string.unit_price_rent_house);
            }

            
        }

        // Region, price, room and ts are joined with commas, skipping null or empty parts, and
        // only the first part gets no leading comma. Example: region "A", price "100", empty room
        // and ts "B" in a category 2 type 1 row give "A,100" followed by the unit and then ",B".
        String detailStr = "";
        if (entry.getRegion() != null && !entry.getRegion().equals("")) {
            detailStr = detailStr + (detailStr.equals("") ? entry.getRegion() : "," + entry.getRegion());
        }
        if (entry.getPrice() != null && !entry.getPrice().equals("")) {
            // For category 2 or 3 with type 2 the price is shown without the unit, even though the
            // branches above set one for those rows.
            if (entry.getCategory() == 2 && entry.getType() == 2) {
                detailStr = detailStr + (detailStr.equals("") ? entry.getPrice() : "," + entry.getPrice());
            }else if(entry.getCategory() == 3 && entry.getType() == 2){
                detailStr = detailStr + (detailStr.equals("") ? entry.getPrice() : "," + entry.getPrice());
            }else{
                detailStr = detailStr + (detailStr.equals("") ? entry.getPrice() + unit : "," + entry.getPrice() + unit);
            }
        }
        if (entry.getRoom() != null && !entry.getRoom().equals("")) {
            detailStr = detailStr + (detailStr.equals("") ? entry.getRoom() : "," + entry.getRoom());
        }
        if(entry.getTs() != null && !entry.getTs().equals("")){
            detailStr = detailStr + (detailStr.equals("") ? entry.getTs() : "," + entry.getTs());
        }
        holder.detail.setText(detailStr);

        // The bottom divider shows only under the last row, and a recycled row that lands
        // elsewhere hides it again.
        if(position == entries.size()-1){
            holder.bottomLine.setVisibility(View.VISIBLE);
        }else{
            holder.bottomLine.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only delegates to BaseAdapter, so every row stays enabled.
        return super.isEnabled(position);
    }

    /**
     * Caches a row's child views so a reused row skips the lookups; it is filled once when the row
     * is inflated.
     */
    public static class EntrustBuyRecordHolder {
        private TextView createTime;
        private LinearLayout empLayout;
        private LinearLayout buttonLayout;
        private TextView type;
        private TextView detail;
        private View bottomLine;
        private TextView empName;
        private ImageView empTel;
        private ImageView headImg;
        private ImageView progressImg1;
        private ImageView progressImg2;
        private ImageView progressImg3;
        private ImageView progressImg4;
        private TextView progressHint1;
        private TextView progressHint2;
        private TextView progressHint3;
        private TextView progressHint4;
        private TextView reportButton;
    }
}
