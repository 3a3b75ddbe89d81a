/*
 * Shows a full-screen drop-down with one list of preferential options. It writes the chosen option
 * into a shared PopupConditionRecord and reports it to a ConditionSetListener. The caller calls
 * setRecord, setListener and setConditions before show(), which adds a tap item at row 0 and
 * restores the highlight from record.preferential_item1. Row 0 clears result_preferential; any
 * other row puts its value under the key given to setConditions.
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

public class PreferentialConditionPopup {

    PopupWindow popupWindow;
    ListView listView;
    ConditionListAdapter adapter;
    private PopupCallbacks.ConditionSetListener listener;

    private Context context;
    List<ConditionObject> conditions;
    /**
     * The single result key; each chosen value is stored under it.
     */
    private String key;

    private PopupConditionRecord record;

    public PreferentialConditionPopup(Context context) {
        this.context = context;
        createPopup();
    }

    public void createPopup() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_find_condition_preferential, null);
        popupWindow = new PopupWindow(contentView, -1, -1, false);
        // Reset the filter tab's text color when the popup closes
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Assumes the context is an Activity with type_text in its layout.
                TextView filterTab = ((TextView) ((Activity)context).findViewById(R.id.type_text));
                filterTab.setTextColor(context.getResources().getColor(R.color.main_text_color));
            }
        });

        ((LinearLayout) contentView.findViewById(R.id.below)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        listView = (ListView) contentView.findViewById(R.id.preferential_list1);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int preferential_item1, long id) {
                // The row index is saved even for row 0, so the next show() highlights the tap
                // item.
                record.preferential_item1 = preferential_item1;
                if(preferential_item1 != 0){
                    // The text comes from the row view's area_name label. The map holds one entry,
                    // for example key to "5" when the row's val is 5.
                    record.text = ((TextView)view.findViewById(R.id.area_name)).getText().toString();
                    record.result_preferential.clear();
                    record.result_preferential.put(key, "" + conditions.get(preferential_item1).getVal());
                }else{
                    record.text = "";
                    record.result_preferential.clear();
                }
                listener.onConditionSet(record);
                popupWindow.dismiss();
            }
        });

        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
    }

    public void show(View layout) {
        // Changes the caller's list in place. A list that already starts with id -1 is left alone,
        // so repeated shows add only one tap item.
        addTapItem(conditions);
        adapter = new ConditionListAdapter(context, conditions, record.preferential_item1);
        listView.setAdapter(adapter);
        listView.setSelection(record.preferential_item1);
        popupWindow.showAsDropDown(layout);
    }

    public void setRecord(PopupConditionRecord record){
        this.record = record;
    }

    public void setListener(PopupCallbacks.ConditionSetListener listener){
        this.listener = listener;
    }

    /**
     * Only a non-empty list whose row 0 is not a tap item gets one; a null or empty list is left
     * as it is.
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

    /**
     * The list is kept by reference, so show() inserts the tap item into the caller's list.
     */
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
