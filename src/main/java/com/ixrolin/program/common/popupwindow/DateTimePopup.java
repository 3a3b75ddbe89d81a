/*
 * Shows a bottom popup with two wheels and reports the chosen pair as one string to the
 * DateTimeListener. One wheel holds a date, today plus the six following days, and the other a
 * half-hour time slot up to 20时. The slot list depends on the chosen date: it starts after the
 * current hour in one case and after hour 8 otherwise. The listener must be set before the popup's
 * button is pressed, and the context must be an Activity for the dimming.
 */
package com.ixrolin.program.common.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ixrolin.program.R;
import com.ixrolin.program.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期,时间选择器弹出框
 */
public class DateTimePopup {

    private DateTimeListener listener;
    private Context context;

    public DateTimePopup(Context context) {
        this.context = context;
    }

    /**
     * Lists slots from hour+1 to 20 in half-hour steps, ending at 20时 00分. For hour 17 the list is
     * 18时 00分, 18时 30分, 19时 00分, 19时 30分 and 20时 00分. For hour 20 or later the list is empty.
     */
    public List<String> buildHourOptions(int hour) {

        //从hour+1时到20时,每半小时一个选项
        List list = new ArrayList();
        for (int i = hour + 1; i <= 20; i++) {
            String str = i + "时 00分";
            list.add(str);

            if(i!=20){
                String str2 = i + "时 30分";
                list.add(str2);
            }
        }
        return list;
    }

    /**
     * Returns seven labels, nowDate and the six days after it; Calendar.add carries over the ends
     * of months and years.
     */
    public List<String> buildDateOptions(Date nowDate) {
        List<String> list = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowDate);
        list.add(sdf.format(calendar.getTime()));
        calendar.add(Calendar.DATE, 1);

        list.add(sdf.format(calendar.getTime()));
        calendar.add(Calendar.DATE, 1);
        list.add(sdf.format(calendar.getTime()));
        calendar.add(Calendar.DATE, 1);
        list.add(sdf.format(calendar.getTime()));
        calendar.add(Calendar.DATE, 1);
        list.add(sdf.format(calendar.getTime()));
        calendar.add(Calendar.DATE, 1);
        list.add(sdf.format(calendar.getTime()));
        calendar.add(Calendar.DATE, 1);
        list.add(sdf.format(calendar.getTime()));

        return list;
    }

    public void showDateTimePopup(View parent) {

        View popView = LayoutInflater.from(context).inflate(R.layout.pop_datepicker, null);
        // Full width and content height, shown at the bottom.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Captured once, so the hour used for the time lists stays at the opening time for as long
        // as the popup is open.
        final Date date = new Date(System.currentTimeMillis());

        final WheelView datePicker = (WheelView) popView.findViewById(R.id.date_picker);
        final WheelView timePicker = (WheelView) popView.findViewById(R.id.time_picker);

        Button cancelButton = (Button) popView.findViewById(R.id.call_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button confirms despite its id: it joins the two selected items with a
                // space, giving a date label, a space and then a slot such as 18时 30分.
                String result = datePicker.getSeletedItem() + " " + timePicker.getSeletedItem();
                listener.onDateTimeSelected(result);

                popupWindow.dismiss();
            }
        });

        datePicker.setOffset(1);
        datePicker.setItems(buildDateOptions(date));
        datePicker.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Index 1 gets the slots after the current hour; any other index gets the full
                // list from 9时 00分 to 20时 00分, which is 23 items from buildHourOptions(8).
                if (selectedIndex == 1) {
                    timePicker.setItems(buildHourOptions(date.getHours()));
                } else {
                    timePicker.setItems(buildHourOptions(8));
                }
                // Moves the time wheel back to its first slot each time the date changes.
                timePicker.setSeletion(0);
            }
        });

        timePicker.setOffset(1);
        // The initial slots use the current hour, the same list that index 1 gets.
        timePicker.setItems(buildHourOptions(date.getHours()));
        timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("e", datePicker.getSeletedItem());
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

    public interface DateTimeListener {
        void onDateTimeSelected(String date);
    }

    public void setListener(DateTimeListener listener) {
        this.listener = listener;
    }
}
