/*
 * Fragment showing a look-house order's progress. showDetail fills the status list from the
 * detail's track entries, then shows either a finished hint or a call bar for the driver.
 * onCreateView must run before showDetail, because showDetail uses the views and the CallPopup
 * that onCreateView creates.
 */
package com.ixrolin.program.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.activities.MyLookHouseDetailActivity;
import com.ixrolin.program.adapter.LookHouseStatusAdapter;
import com.ixrolin.program.common.popupwindow.CallPopup;
import com.ixrolin.program.model.LookHouseDetailObject;
import com.ixrolin.program.model.LookHouseTrackObject;

import java.util.ArrayList;
import java.util.List;

public class LookHouseDetailProgressFrament extends BaseFragment {
    BaseActivity activity;
    ListView statusList;
    LookHouseStatusAdapter statusAdapter;
    RelativeLayout callLayout;
    Button callButton;
    CallPopup callPopup;
    ImageView overHintImage;
    List<LookHouseTrackObject> trackList = new ArrayList<LookHouseTrackObject>();
    public void showDetail(final LookHouseDetailObject detail){
        // The adapter receives both the detail's track list and the whole detail object.
        statusAdapter =new LookHouseStatusAdapter(activity,detail.getTrackList(),detail);
        statusList.setAdapter(statusAdapter);
        // Driver status 10 or 11 hides the call bar and shows the hint image; any other status
        // shows the call bar and hides the hint.
        if (detail!=null && (detail.getDriverStatus()==10 || detail.getDriverStatus()==11)){
            callLayout.setVisibility(View.GONE);
            overHintImage.setVisibility(View.VISIBLE);
        }else{
            callLayout.setVisibility(View.VISIBLE);
            overHintImage.setVisibility(View.GONE);
            // The call button is enabled only when a non-empty driver mobile exists; its listener
            // opens the CallPopup with that number, anchored at the tapped button.
            if (detail!=null && detail.getDriverMobile()!=null && !detail.getDriverMobile().equals("")){
                callButton.setEnabled(true);
                callButton.setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        callPopup.showCallPopup(detail.getDriverMobile(), v);
                    }
                });
            }
            else{
                callButton.setEnabled(false);
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化
        View v = inflater.inflate(R.layout.fragment_lookhouse_detail_progress, container, false);
        activity =(MyLookHouseDetailActivity) getActivity();

        statusList = (ListView) v.findViewById(R.id.status_list);
        callLayout = (RelativeLayout) v.findViewById(R.id.layout_call);
        callButton =(Button)v.findViewById(R.id.but_call);
        overHintImage =(ImageView)  v.findViewById(R.id.img_over_hint);
        // One CallPopup per view creation, tied to the host activity, is reused for every call
        // click until the view is recreated.
        callPopup =new CallPopup(activity);

        return v;
    }
}
