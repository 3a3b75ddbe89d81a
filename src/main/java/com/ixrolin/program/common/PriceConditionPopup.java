/*
 * Shows a full-screen drop-down with one list of price options. It stores the chosen row in a
 * shared PopupConditionRecord and reports it to a ConditionSetListener. setRecord, setListener and
 * setConditions must come before show(), which adds a tap item at row 0 and highlights
 * record.price_item1. A tap on row 0 clears result_price; a tap on any other row maps the key from
 * setConditions to that row's value, then the popup closes.
 */
package com.ixrolin.program.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.adapter.ConditionListAdapter;
import com.ixrolin.program.model.ConditionObject;

import java.util.List;

public class PriceConditionPopup {

    PopupWindow popupWindow;
    ListView listView;
    ConditionListAdapter adapter;
    private PopupCallbacks.ConditionSetListener listener;

    private Context context;
    List<ConditionObject> conditions;
    /**
     * The one key under which a chosen price value is stored.
     */
    private String key;

    private PopupConditionRecord record;

    public PriceConditionPopup(Context context) {
        this.context = context;
        createPopup();
    }

    public void createPopup() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_find_condition_price, null);
        popupWindow = new PopupWindow(contentView, -1, -1, false);
        // Reset the filter tab's text color when the popup closes
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Needs an Activity context whose layout holds price_text.
                TextView filterTab = ((TextView) ((Activity)context).findViewById(R.id.price_text));
                filterTab.setTextColor(context.getResources().getColor(R.color.main_text_color));

            }
        });

        ((LinearLayout) contentView.findViewById(R.id.below)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        listView = (ListView) contentView.findViewById(R.id.price_list1);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int price_item1, long id) {
                // Row 0 is saved too, so the tap item is highlighted when show() runs again.
                record.price_item1 = price_item1;
                if(price_item1 != 0){
                    // Example: a tap on a row whose val is 3 leaves result_price with the single
                    // entry key to "3", and the text is that row's area_name label.
                    record.text = ((TextView)view.findViewById(R.id.area_name)).getText().toString();
                    record.result_price.clear();
                    record.result_price.put(key, "" + conditions.get(price_item1).getVal());
                }else{
                    record.text = "";
                    record.result_price.clear();
                }
                listener.onConditionSet(record);
                popupWindow.dismiss();
            }
        });

        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
    }

    public void show(View layout) {
        // Inserts into the caller's list only when row 0 is not already a tap item, so repeated
        // shows keep one tap item.
        addTapItem(conditions);
        adapter = new ConditionListAdapter(context, conditions, record.price_item1);
        listView.setAdapter(adapter);
        listView.setSelection(record.price_item1);
        popupWindow.showAsDropDown(layout);
    }

    public void setRecord(PopupConditionRecord record){
        this.record = record;
    }

    public void setListener(PopupCallbacks.ConditionSetListener listener){
        this.listener = listener;
    }

    /**
     * A null or empty list, or one already starting with id -1, is left unchanged.
     */
    public void addTapItem(List<ConditionObject> filterOptions) {
        ConditionObject tapItem;
        if(filterOptions != null && filterOptions.size() > 0 && filterOptions.get(0).getId() != -1){
            tapItem = new ConditionObject();
            tapItem.setId(-1);
            tapItem.setName(context.getResources().getString(R.string.find_tap));
            filterOptions.add(0, tapItem);
        }
    }

    public void setConditions(List<ConditionObject> conditions, String key){
        this.conditions = conditions;
        this.key = key;
    }

    public void dismiss(){
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    public boolean isShowing(){
        return popupWindow.isShowing();
    }
}
