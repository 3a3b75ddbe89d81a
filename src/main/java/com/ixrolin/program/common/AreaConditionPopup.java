/*
 * Shows a full-screen drop-down of up to three linked lists for picking an area filter. It writes
 * the choice into a shared PopupConditionRecord and reports it to a ConditionSetListener. The
 * caller sets the record, the listener and the level-1 items (through setItems or
 * setParentCondition) before show(), which rebuilds the adapters from the record's saved indexes.
 * Each tap fills the next list from the tapped item's sub-list. A tap that lands on a leaf or on a
 * tap item fills the record's indexes, text and result_area, calls the listener and dismisses.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Up to three cascading lists. level decides whether list 1 gets a tap item and where result keys
 * come from. Level 1 uses each level-1 item's key1 (and its key2 for a third-level choice). Any
 * other level uses parentCondition's key1 and key2.
 */
public class AreaConditionPopup {

    /**
     * Built once in the constructor and reused by every show(); width and height -1 make it fill
     * the parent, and focusable is false.
     */
    PopupWindow popupWindow;
    ListView listView1, listView2, listView3;
    ConditionListAdapter adapter1, adapter2, adapter3;
    private PopupCallbacks.ConditionSetListener listener;
    private Context context;

    /**
     * Set only by setParentCondition; when level is not 1, its key1 and key2 name the result keys.
     */
    ConditionObject parentCondition;
    /**
     * items1 is the caller's list and is changed in place when a tap item is inserted; items2 and
     * items3 are the sub-lists of the current level-1 and level-2 rows.
     */
    List<ConditionObject> items1, items2, items3;

    /**
     * Shared with the caller and changed in place; show() reads its area_item indexes, so it must
     * be set before show().
     */
    private PopupConditionRecord record;
    int level = 1;
    /**
     * Rows tapped in the current session; show() loads them from the record, and dismissal resets
     * them to 0.
     */
    private int selectedIndex1 = 0, selectedIndex2 = 0, selectedIndex3 = 0;
    private String selectedText = "";

    public AreaConditionPopup(Context context) {
        this.context = context;
        createPopup();
    }

    /**
     * Puts a tap item (id -1, find_tap text) at index 0 unless one is already there, so row 0
     * means no choice at that level. A null list becomes a new list holding only the tap item. Any
     * other list is changed in place and returned, so calling again on the same list adds no
     * second tap item.
     */
    public List<ConditionObject> withTapItem(List<ConditionObject> items) {
        ConditionObject tapItem;
        if(items == null){
            items = new ArrayList<>();
            tapItem = new ConditionObject();
            tapItem.setId(-1);
            tapItem.setName(context.getResources().getString(R.string.find_tap));
            items.add(0, tapItem);
        } else if(items != null && items.size() == 0) {
            tapItem = new ConditionObject();
            tapItem.setId(-1);
            tapItem.setName(context.getResources().getString(R.string.find_tap));
            items.add(0, tapItem);
        } else if(items != null  && items.size() > 0 && items.get(0).getId() != -1){
            tapItem = new ConditionObject();
            tapItem.setId(-1);
            tapItem.setName(context.getResources().getString(R.string.find_tap));
            items.add(0, tapItem);
        }
        return items;
    }

    public void createPopup() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_find_condition_area, null);
        popupWindow = new PopupWindow(contentView, -1, -1, false);
        // Reset the filter tab's text color and the selection indexes when the popup closes
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Assumes the context is an Activity whose layout has area_text; any other Context
                // fails the cast.
                TextView filterTab = ((TextView) ((Activity)context).findViewById(R.id.area_text));
                filterTab.setTextColor(context.getResources().getColor(R.color.main_text_color));
                // Only the session indexes are reset; the record keeps the last committed choice,
                // which show() reads back.
                selectedIndex1 = 0;
                selectedIndex2 = 0;
                selectedIndex3 = 0;
            }
        });

        ((LinearLayout) contentView.findViewById(R.id.below)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        listView1 = (ListView) contentView.findViewById(R.id.area_list1);
        listView1.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView2 = (ListView) contentView.findViewById(R.id.area_list2);
        listView2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView3 = (ListView) contentView.findViewById(R.id.area_list3);
        listView3.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView3.setVisibility(View.GONE);

        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // At level 1, tapping the row that is already selected does nothing, so list 2
                // keeps its state.
                if (selectedIndex1 == position && level == 1) {

                } else if (level != 1) {
                    selectedIndex2 = 0;

                    selectedIndex1 = position;
                    adapter1.setSelectedIndex(position);
                    adapter1.notifyDataSetInvalidated();

                    if(position != 0){
                        listView2.setVisibility(View.VISIBLE);
                        items2 = items1.get(position).getList();
                        items2 = withTapItem(items2);
                        // selectedIndex2 was reset to 0 above, so the new list opens with its tap
                        // item highlighted.
                        adapter2.setSelectedIndex(selectedIndex2);
                        adapter2.setConditions(items2);
                        adapter2.notifyDataSetInvalidated();
                        listView3.setVisibility(View.GONE);
                    }else{
                        listView2.setVisibility(View.GONE);
                        // With every index back at 0, the next show() opens on the tap item with
                        // list 2 hidden.
                        record.area_item1 = 0;
                        record.area_item2 = 0;
                        record.area_item3 = 0;
                        record.text = "";
                        record.result_area.clear();

                        listener.onConditionSet(record);
                        popupWindow.dismiss();
                    }

                } else {
                    // At level 1, list 1 has no tap item, so every row opens its sub-list, which
                    // gets its own tap item at row 0.
                    selectedIndex2 = 0;

                    selectedIndex1 = position;
                    adapter1.setSelectedIndex(position);
                    adapter1.notifyDataSetInvalidated();

                    items2 = items1.get(position).getList();
                    items2 = withTapItem(items2);
                    adapter2.setSelectedIndex(selectedIndex2);
                    adapter2.setConditions(items2);
                    adapter2.notifyDataSetInvalidated();
                    listView3.setVisibility(View.GONE);
                }
            }
        });

        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex2 = position;
                adapter2.setSelectedIndex(position);
                adapter2.notifyDataSetInvalidated();
                selectedText = ((TextView)view.findViewById(R.id.area_name)).getText().toString();

                //如果第三个列表没有值，则表示该二级菜单没有三级菜单
                items3 = items2.get(position).getList();
                // A null or empty sub-list makes the tapped row a leaf, so the choice is committed
                // now.
                if (items3 == null || items3.size() <= 0) {
                    listView3.setVisibility(View.GONE);

                    // Row 0 is the tap item; any other row records a full two-level choice.
                    if (selectedIndex2 != 0) {
                        record.area_item1 = selectedIndex1;
                        record.area_item2 = selectedIndex2;
                        record.area_item3 = 0;
                        record.text = ((TextView)view.findViewById(R.id.area_name)).getText().toString();
                        record.result_area.clear();

                        // Example at level 1: list-1 row 2 with key1 "k" and list-2 row 3 with val
                        // 7 give result_area {k: "7"}. At other levels, the parent's key1 takes
                        // the list-1 value and its key2 the list-2 value.
                        if (level == 1) {
                            record.result_area.put(items1.get(selectedIndex1).getKey1(), "" + items2.get(position).getVal());

                        } else {
                            record.result_area.put(parentCondition.getKey1(), "" + items1.get(selectedIndex1).getVal());
                            record.result_area.put(parentCondition.getKey2(), "" + items2.get(position).getVal());
                        }

                    } else {
                        // At level 1, the tap item clears the whole filter even though a list-1
                        // row is highlighted. At other levels it keeps only the list-1 choice
                        // under the parent's key1.
                        if (level == 1) {
                            record.area_item1 = 0;
                            record.area_item2 = 0;
                            record.area_item3 = 0;
                            record.text = "";
                            record.result_area.clear();
                        } else {
                            record.area_item1 = selectedIndex1;
                            record.area_item2 = 0;
                            record.area_item3 = 0;
                            record.text = items1.get(selectedIndex1).getName();
                            record.result_area.clear();
                            record.result_area.put(parentCondition.getKey1(), "" + items1.get(selectedIndex1).getVal());
                        }
                    }

                    listener.onConditionSet(record);
                    popupWindow.dismiss();

                }else {//第三个列表有值，那么显示该项对应的三级菜单

                    //三级菜单静态显示，不做动画效果
                    listView3.setVisibility(View.VISIBLE);

                    // A new adapter is built for the third list of the tapped row, with no saved
                    // highlight. Row 0 is the tap item, as show() gives it.
                    items3 = withTapItem(items3);
                    adapter3 = new ConditionListAdapter(context, items3);
                    listView3.setAdapter(adapter3);
                }
            }
        });

        listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A third-level choice keeps the second-level one: the level-1 item's key1 carries
                // the second-level value and its key2 the third-level value. The tap item (row 0)
                // leaves the second-level choice alone.
                record.area_item1 = selectedIndex1;
                record.area_item2 = selectedIndex2;
                record.area_item3 = position;
                record.text = position != 0 ? items3.get(position).getName() : items2.get(selectedIndex2).getName();
                record.result_area.clear();
                record.result_area.put(items1.get(selectedIndex1).getKey1(), "" + items2.get(selectedIndex2).getVal());
                if (position != 0) {
                    record.result_area.put(items1.get(selectedIndex1).getKey2(), "" + items3.get(position).getVal());
                }
                listener.onConditionSet(record);
                popupWindow.dismiss();
            }
        });

        // Fully transparent background (alpha 0).
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
    }

    public void show(View layout) {
        // Only levels other than 1 give list 1 a tap item. The insert changes the caller's list,
        // and a second show() leaves it as it is.
        if(level != 1){
            items1 = withTapItem(items1);
        }
        // The saved area_item1 is highlighted and scrolled to, so it must be a valid row of
        // items1.
        adapter1 = new ConditionListAdapter(context, items1, record.area_item1);
        listView1.setAdapter(adapter1);
        listView1.setSelection(record.area_item1);
        selectedIndex1 = record.area_item1;

        // After withTapItem, items2 is never null and row 0 always exists, even when the saved
        // level-1 row is the tap item.
        items2 = items1.get(selectedIndex1).getList();
        // Outside level 1, a saved tap-item choice means no area, so list 2 stays hidden.
        if(selectedIndex1 == 0 && level != 1){
            listView2.setVisibility(View.GONE);
        }else{
            listView2.setVisibility(View.VISIBLE);
        }
        items2 = withTapItem(items2);
        adapter2 = new ConditionListAdapter(context, items2, record.area_item2);
        listView2.setAdapter(adapter2);
        listView2.setSelection(record.area_item2);
        selectedIndex2 = record.area_item2;
        // List 3 is rebuilt only when the saved level-2 row has children, and its saved index
        // restores the highlight.
        items3 = items2.get(record.area_item2).getList();

        if(items3 != null && items3.size() > 0){
            //三级菜单静态显示，不做动画效果
            listView3.setVisibility(View.VISIBLE);

            items3 = withTapItem(items3);
            adapter3 = new ConditionListAdapter(context, items3, record.area_item3);
            listView3.setAdapter(adapter3);
            listView3.setSelection(record.area_item3);
        }else{
            listView3.setVisibility(View.GONE);
        }

        popupWindow.showAsDropDown(layout);
    }

    public void setRecord(PopupConditionRecord record){
        this.record = record;
    }

    public void setListener(PopupCallbacks.ConditionSetListener listener){
        this.listener = listener;
    }

    /**
     * Uses the parent's children as list 1 and its key1 and key2 as the result keys; those keys
     * are used only when level is not 1.
     */
    public void setParentCondition(ConditionObject parentCondition, int level){
        this.parentCondition = parentCondition;
        items1 = this.parentCondition.getList();
        this.level = level;
    }

    /**
     * Takes list 1 as given. With level 1, each item's own key1 and key2 become the result keys,
     * so parentCondition can stay unset.
     */
    public void setItems(List<ConditionObject> items1, int level){
        this.items1 = items1;
        this.level = level;
    }

    public void dismiss(){
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    public boolean isShowing(){
        // popupWindow is built in the constructor, so it is not null here.
        return popupWindow.isShowing();
    }
}
