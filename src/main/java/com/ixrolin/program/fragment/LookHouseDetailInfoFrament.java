/*
 * Fragment showing one look-house order's details. onCreateView inflates the layout, finds the
 * text views and wires the button to open LookHouseActivity; bindDetail then fills those views
 * from a detail object. bindDetail needs onCreateView to have run first, because it writes to the
 * fields that onCreateView sets.
 */
package com.ixrolin.program.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.activities.LookHouseActivity;
import com.ixrolin.program.activities.MyLookHouseDetailActivity;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.model.LookHouseDetailObject;

public class LookHouseDetailInfoFrament extends BaseFragment {
    BaseActivity activity;
    Button lookHouseButton;
    TextView orderNumText;
    TextView lpNameText;
    TextView timeText;
    TextView addressText;
    TextView driverNameText;
    TextView driverTelText;

    public void bindDetail(LookHouseDetailObject detail){
        // Each null value is shown as an empty string instead of being passed to setText; the time
        // goes through AppUtils.formatDateTime only when present.
        orderNumText.setText(detail.getOrderNum() == null ? "" : detail.getOrderNum());
        lpNameText.setText(detail.getToLpName() == null ? "" : detail.getToLpName());
        timeText.setText(detail.getFromTime() == null ? "" : AppUtils.formatDateTime(detail.getFromTime()));
        addressText.setText(detail.getFromPlace() == null ? "" : detail.getFromPlace());
        driverNameText.setText(detail.getDriverName() == null ? "" : detail.getDriverName());
        driverTelText.setText(detail.getDriverMobile() == null ? "" : detail.getDriverMobile());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //初始化
        View v = inflater.inflate(R.layout.fragment_lookhouse_detail_info, container, false);
        // The cast requires MyLookHouseDetailActivity as host and throws ClassCastException
        // otherwise; the field is typed BaseActivity, so only its methods are used here.
        activity =(MyLookHouseDetailActivity) getActivity();

        orderNumText=(TextView) v.findViewById(R.id.list_no);
        lpNameText=(TextView) v.findViewById(R.id.lp_name);
        addressText=(TextView) v.findViewById(R.id.address);
        timeText=(TextView) v.findViewById(R.id.text_time);
        driverNameText=(TextView) v.findViewById(R.id.divider_name);
        driverTelText=(TextView) v.findViewById(R.id.divider_tel);
        lookHouseButton=(Button)v.findViewById(R.id.but_lookhouse);
        lookHouseButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Starts LookHouseActivity from the host activity with no extras, so it receives
                // no data about this order.
                Intent intent = new Intent(activity, LookHouseActivity.class);
                activity.startActivity(intent);
            }
        });

        return v;
    }
}
