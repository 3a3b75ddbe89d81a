/*
 * Shows three list pickers anchored to a TextView and writes the choice back onto it. The first is
 * a single-select parameter list, the second an area or house-type list that reports through an
 * ItemSelectListener, and the third a checkbox grid for multi-select tags. The parent must be a
 * TextView, and its current text seeds each picker. The pickers store a ParameterObject, an
 * Integer position and a list copy in the view's tag, and the first two cast that tag back to
 * their own type. All three pickers dim the host Activity while shown.
 */
package com.ixrolin.program.common.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrolin.program.R;
import com.ixrolin.program.adapter.AreaHxListAdapter;
import com.ixrolin.program.adapter.EntrustParameterAdapter;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.common.PopupCallbacks.ItemSelectListener;
import com.ixrolin.program.model.AreaHxObject;
import com.ixrolin.program.model.EntrustParameterObject;
import com.ixrolin.program.view.FlowRadioGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListPopup {

    /**
     * Shared by every showMultiSelectPopup call. It is cleared on each show and a copy of it is
     * handed to the TextView as its tag on confirm.
     */
    private List<EntrustParameterObject.ParameterObject> checkedItems=new ArrayList<>();
    private Context context;
    /**
     * Must be set before an item is picked in show, which calls it on every click.
     */
    ItemSelectListener areaListener;

    public ListPopup(Context context){
        this.context=context;
    }

    public void setAreaListener(ItemSelectListener itemSelectListener){
        this.areaListener=itemSelectListener;
    }

    /**
     * 显示所需修改的委托参数弹窗
     *
     * @param items 参数值
     * @param parent  父视图
     */
    public void showSingleSelect(final List<EntrustParameterObject.ParameterObject> items, View parent){
        // The parent is both the anchor and the output, so it must be a TextView.
        final TextView textView= (TextView) parent;
        View popView= LayoutInflater.from(context).inflate(R.layout.pop_listview_two, null);
        // Full width at content height, shown along the bottom of the screen.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        ListView listview= (ListView) popView.findViewById(R.id.listview);
        EntrustParameterAdapter adapter=new EntrustParameterAdapter(context,items,textView.getText().toString());
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                textView.setText(items.get(position).getName());

                // Stores the index on the caller's own item object, then keeps that object as the
                // tag so the next opening can scroll back to it.
                items.get(position).setPosition(position);
                textView.setTag(items.get(position));
                popupWindow.dismiss();
            }
        });

        if(textView.getTag()!=null){
            EntrustParameterObject.ParameterObject clickSave= (EntrustParameterObject.ParameterObject) textView.getTag();
            // Scrolls back to the previously picked row; the tag stays null until the first pick,
            // so a first opening starts at the top.
            listview.setSelection(clickSave.getPosition());
        }

        ViewGroup.LayoutParams layoutParams=listview.getLayoutParams();
        // More than six rows caps the list at 600 pixels, so 7 or more items scroll; six or fewer
        // keep the layout's height.
        if(items.size()>6){
            layoutParams.height=600;
            listview.setLayoutParams(layoutParams);
        }

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DimBackgroundHelper.setBackgroundAlpha(1f, (Activity) context);
            }
        });
        DimBackgroundHelper.setBackgroundAlpha(0.5f, (Activity) context);
        ColorDrawable cd = new ColorDrawable(0x0000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 显示区域/户型选择弹窗,选中结果通过监听回调
     *
     * @param items 选项列表
     * @param parent  父视图
     * @param itemType 选项类型,原样回传给监听
     */
    public void show(final List<AreaHxObject.AreaHxDataObject> items, View parent, final int itemType){

        // Unlike showSingleSelect, this method never changes the text; the listener gets the
        // value, name and itemType and decides what to show.
        final TextView textView= (TextView) parent;

        View popView= LayoutInflater.from(context).inflate(R.layout.pop_listview, null);
        // Wraps its content and is later centered, unlike the other two pickers.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        ListView listview= (ListView) popView.findViewById(R.id.listview);

        AreaHxListAdapter adapter=new AreaHxListAdapter(context,items,textView.getText().toString());
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                areaListener.onItemSelected(items.get(position).getVal(), items.get(position).getName(), itemType);
                // Stores the position as an Integer, which the unboxing cast below reads back on
                // the next opening.
                textView.setTag(position);
                popupWindow.dismiss();
            }
        });

        if(textView.getTag()!=null){
            int clickPosition= (int) textView.getTag();
            listview.setSelection(clickPosition);
        }

        ViewGroup.LayoutParams layoutParams=listview.getLayoutParams();
        // More than eight rows caps the list at 800 pixels.
        if(items.size()>8){
            layoutParams.height=800;
            listview.setLayoutParams(layoutParams);
        }

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DimBackgroundHelper.setBackgroundAlpha(1f, (Activity) context);
            }
        });
        DimBackgroundHelper.setBackgroundAlpha(0.5f, (Activity) context);
        ColorDrawable cd = new ColorDrawable(0x0000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * 显示房屋标签选择弹窗
     *
     * @param items 标签列表
     * @param parent  父视图
     */
    public void showMultiSelectPopup(final List<EntrustParameterObject.ParameterObject> items, View parent){

        final TextView textView= (TextView) parent;
        View popView= LayoutInflater.from(context).inflate(R.layout.pop_house_ts_select, null);
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        FlowRadioGroup radioGroup= (FlowRadioGroup) popView.findViewById(R.id.but_group);
        //动态生成checkbox
        LayoutInflater from=((Activity)context).getLayoutInflater();
        // Cleared so that earlier choices, including ones from a cancelled showing, do not carry
        // over; the pre-check below rebuilds it from the text.
        checkedItems.clear();
        for(int i=0;i<items.size();i++){

            final EntrustParameterObject.ParameterObject itemObj = items.get(i);
            // Each item gets a fresh checkbox whose tag is the item object, so the change listener
            // can add or remove that object.
            CheckBox rb= (CheckBox) from.inflate(R.layout.view_checkbox_ts, null);
            // Pre-checks items whose name equals one of the comma-separated names in the text.
            if(Arrays.asList(textView.getText().toString().split(",")).contains(itemObj.getName())){
                rb.setChecked(true);
                checkedItems.add(itemObj);
            }
            rb.setText(itemObj.getName());
            rb.setTag(itemObj);
            // Sets a height of 30dp and 10dp of side padding, converted to pixels for the current
            // screen density.
            rb.setHeight(AppUtils.dipToPx(context,30.0F));
            rb.setPadding(AppUtils.dipToPx(context,10.0F),0,AppUtils.dipToPx(context,10.0F),0);

            // Attached after setChecked, so pre-checked items are added once by the loop and not
            // again by this listener.
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if(isChecked){
                        checkedItems.add((EntrustParameterObject.ParameterObject) buttonView.getTag());
                    }else {
                        // Removal goes through List.remove(Object), which matches by equals on the
                        // item.
                        checkedItems.remove((EntrustParameterObject.ParameterObject) buttonView.getTag());
                    }
                }
            });
            radioGroup.addView(rb);
        }

        final TextView but_cancel= (TextView) popView.findViewById(R.id.but_cancel);
        // Cancel leaves the text and tag as they were; the discarded changes stay in checkedItems
        // until the next show clears them.
        but_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //房屋标签选择取消

                popupWindow.dismiss();
            }
        });

        final TextView but_confrim= (TextView) popView.findViewById(R.id.but_confrim);
        but_confrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //房屋标签选择确定
                String tag="";
                // Joins names with commas in the order they entered checkedItems: pre-checked
                // items in list order, then later checks in click order. For example, with A
                // pre-checked and C then checked the text becomes A,C, and with nothing checked it
                // becomes empty.
                for(int i=0;i<checkedItems.size();i++){

                    if(i==0){
                        tag=tag+checkedItems.get(i).getName();
                    }else {
                        tag=tag+","+checkedItems.get(i).getName();
                    }

                }

                // The text now holds the joined names, which the next opening splits again to
                // pre-check the boxes.
                textView.setText(tag);
                // The tag is a copy of checkedItems, so the next showing does not change it.
                textView.setTag(new ArrayList<>(checkedItems));
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DimBackgroundHelper.setBackgroundAlpha(1f, (Activity) context);
            }
        });
        DimBackgroundHelper.setBackgroundAlpha(0.5f, (Activity) context);
        ColorDrawable cd = new ColorDrawable(0x0000);
        popupWindow.setBackgroundDrawable(cd);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
