/*
 * Collects a house-viewing appointment and posts it to the server: the chosen house, a starting
 * address, a date and time, and, for users who are not logged in, a name, phone number and SMS
 * code. onCreateView binds the views and wires the click handlers. It also registers a broadcast
 * receiver for login changes and starts a location lookup that fills the address field. Chosen
 * houses arrive from NewHouseSelectActivity through onActivityResult, or through
 * setSelectedHouses, into houseList and selectedIds, and both lists are handed back when the
 * picker reopens. Tapping submit runs the checks in onClick and then submitOrder, which picks the
 * logged-in or guest endpoint from LocalStorage.
 */
package com.ixrolin.program.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.activities.MyLookHouseRecordAcitivity;
import com.ixrolin.program.activities.NewHouseSelectActivity;
import com.ixrolin.program.activities.WebViewCommonActivity;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.popupwindow.CallPopup;
import com.ixrolin.program.common.popupwindow.DateTimePopup;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.HouseListObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.utils.SharedPreferencesUtil;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class LookHouseFrament extends BaseFragment implements View.OnClickListener {
    Context context;

    BaseActivity activity;
    LinearLayout backLayout;

    RelativeLayout callLayout;
    RelativeLayout newHouseLayout;

    TextView houseNameView;
    EditText addressEdit;

    ImageView locationIcon;
    ProgressBar locationProgress;
    BDLocationListener locationListener;

    TextView dateTimeView;

    EditText nameEdit, telEdit, codeEdit;
    LinearLayout userInfoLayout;
    Button referButton, getCodeButton;

    CheckBox agreeCheckBox;
    TextView dealView;

    CallPopup callPopup;
    DateTimePopup datePopup;

    /**
     * Set at the start of each submit and read again in the response callback, so the success
     * branch acts on the login state at the moment the order was sent.
     */
    boolean loggedIn = false;

    /**
     * Both lists are replaced as whole references by setSelectedHouses and onActivityResult, not
     * filled in place. Only element 0 of houseList is shown and sent.
     */
    List<HouseListObject> houseList = new ArrayList<HouseListObject>();
    List<Integer> selectedIds = new ArrayList<Integer>();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_call:
                // When isBlankToBoolean reports the located city's phone number as blank, the
                // default service number from resources is offered instead.
                if (AppUtils.isBlankToBoolean(MyApp.LocationCity.getTel())) {
                    callPopup.showCallPopup(context.getResources().getString(R.string.ixrolin_service_tel), callLayout);
                } else {
                    callPopup.showCallPopup(MyApp.LocationCity.getTel(), callLayout);
                }
                break;
            case R.id.but_getcode:
                // This preference key is the same one submitOrder reads back as randNum, so the
                // two must be changed together.
                activity.But_GetCode(getCodeButton, context, telEdit.getText().toString(), "http_get_code_look_house");
                break;
            case R.id.refer_info:
                // The checks run in order: address, then time, then the code, which is checked
                // only for users who are not logged in. The first failing check shows its toast,
                // and nothing is sent.
                if (addressEdit.getText().toString().trim().equals("")) {
                    ToastUtil.showToast(context,context.getResources().getString(R.string.look_house_hint_origin),ParameterConfig.TOAST_TIME);
                } else if (dateTimeView.getText().toString().trim().equals("")) {
                    ToastUtil.showToast(context,context.getResources().getString(R.string.look_house_hint_time),ParameterConfig.TOAST_TIME);
                } else if (!LocalStorage.isLoggedIn(context) && codeEdit.
                        getText().toString().trim().equals("")) {
                    ToastUtil.showToast(context,context.getResources().getString(R.string.look_house_hint_meg),ParameterConfig.TOAST_TIME);
                } else {
                    //提交订单
                    submitOrder();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the progress bar in place of the icon until the listener fires. A district "A" and
     * street "B" fill the field as "AB", and either one being null counts as "".
     */
    public void locate() {
        locationIcon.setVisibility(View.GONE);
        locationProgress.setVisibility(View.VISIBLE);
        locationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                locationIcon.setVisibility(View.VISIBLE);
                locationProgress.setVisibility(View.GONE);
                // On a null result only the failure toast appears, and stopLocate is not called on
                // this path.
                if (bdLocation == null) {
                    ToastUtil.showToast(context,context.getResources().getString(R.string.string_loaction_fail_hint),ParameterConfig.TOAST_TIME);
                } else {
                    String location, street;
                    location = bdLocation.getDistrict() == null ? "" :
                            bdLocation.getDistrict();
                    street = bdLocation.getStreet() == null ? "" :
                            bdLocation.getStreet();
                    addressEdit.setText(location + street);
                    // Places the cursor after the filled-in text.
                    addressEdit.setSelection(addressEdit.getText().length());

                    activity.stopLocate();
                }
            }
        };
        activity.startLocate(locationListener);
    }

    /**
     * A null list keeps the previous selection, but the back button is made visible in either
     * case.
     */
    public void setSelectedHouses(List<HouseListObject> list, List<Integer> ids) {
        if (list != null) {
            houseList = list;
            selectedIds = ids;
            if (list.size() > 0)
                houseNameView.setText(list.get(0).getName());
            else
                houseNameView.setText(context.getResources().getString(R.string.newhouse_select_hint));
        }
        backLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the form parameters, adds guest identity and the stored code when the user is not
     * logged in, and posts them with a loading window shown during the request.
     */
    public void submitOrder(){
        RequestParams params = new RequestParams();

        String url = "";
        // Only the first selected house is sent. With no selection, lpId and lpName are left out.
        if (houseList != null && houseList.size() > 0) {
            params.put("lpId", houseList.get(0).getId());
            params.put("lpName", houseList.get(0).getName());
        }
        params.put("fromPlace", addressEdit.getText().toString());
        try {
            // This pattern must match the text DateTimePopup places in dateTimeView. If parsing
            // fails, fromTime is left out and the request is still sent.
            SimpleDateFormat shownFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
            Date fromTime = shownFormat.parse(dateTimeView.getText().toString());
            // Sent as milliseconds since the epoch.
            params.put("fromTime",fromTime.getTime());
        } catch (ParseException e) {
        }
        params.put("platform",ParameterConfig.APP_TAG);
        params.put("siteId",MyApp.LocationCity.getId());

        loggedIn = LocalStorage.isLoggedIn(context);
        if (loggedIn) {
            url = HttpConfig.HOST_API_ORDER_LOOK_HOUSE_LOGIN;
        } else {
            // Defaults to "" when the code key has never been stored, so the empty check below
            // stops the submit.
            String randNum = (String) SharedPreferencesUtil.get(context, "http_get_code_look_house", "");
            if(null==randNum){
                ToastUtil.showToast(activity, activity.getResources().getString(R.string.string_enter_code), ParameterConfig.TOAST_TIME);
                return;
            }
            randNum=randNum.toString();
            if (randNum.equals("")) {
                ToastUtil.showToast(activity, activity.getString(R.string.string_enter_code), ParameterConfig.TOAST_TIME);
                return;
            }
            // Guest orders go to a separate endpoint and carry name, mobile, the typed code and
            // the stored randNum.
            url = HttpConfig.HOST_API_ORDER_LOOK_HOUSE_LOGIN_OUT;
            params.put("name", nameEdit.getText().toString());
            params.put("mobile", telEdit.getText().toString());
            params.put("code", codeEdit.getText().toString());
            params.put("randNum", randNum);
        }
        MyApp.httpclient.post(url, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject response) {
                try {
                    // A status of "1" means success. Any other status shows the failure text
                    // followed by ":" and the server's msg field.
                    if (response.getString("status").equals("1")) {
                        ToastUtil.showToast(activity,context.getResources().getString(R.string.look_house_order_succeed),ParameterConfig.TOAST_TIME);
                        // Only logged-in users are taken to their viewing records after success.
                        if (loggedIn) {
                            Intent intent = new Intent();
                            intent.setClass(context, MyLookHouseRecordAcitivity.class);
                            startActivity(intent);
                        }
                    } else {
                        ToastUtil.showToast(activity,context.getResources().getString(R.string.look_house_order_fail)+":"+response.getString("msg"),ParameterConfig.TOAST_TIME);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure() {
                ToastUtil.showToast(activity,context.getResources().getString(R.string.string_network_connection_fail),ParameterConfig.TOAST_TIME);
            }

            // Closes the loading window opened in onStart, after either success or failure.
            @Override
            public void onFinish() {
                ((BaseActivity)activity).mloadinghintwindow.dismiss();
            }

            @Override
            public void onStart() {
                ((BaseActivity)activity).mloadinghintwindow.showLoadingMessage(referButton,context.getResources().getString(R.string.string_refer_data));
            }
        });
    }

    /**
     * The guest-info block is shown only while no user is logged in. The broadcast receiver calls
     * this again after the login state changes.
     */
    public void refreshLoginView() {

        if (LocalStorage.isLoggedIn(context)) {
            userInfoLayout.setVisibility(View.GONE);
        } else {
            userInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode 1 is handled, whatever the requestCode. When data is null, the hint text
        // is shown but the earlier lists are kept.
        if (resultCode == 1) {
            if (data != null) {
                houseList = (List<HouseListObject>) data.getSerializableExtra("select_houseobject");
                selectedIds=(List<Integer>) data.getSerializableExtra("select_id");
                // Like setSelectedHouses, only the first returned house's name is displayed.
                if(houseList.size()>0)
                    houseNameView.setText(houseList.get(0).getName());
                else
                    houseNameView.setText(context.getResources().getString(R.string.newhouse_select_hint));
            } else {
                houseNameView.setText(context.getResources().getString(R.string.newhouse_select_hint));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_look_house, container, false);

        activity = (BaseActivity) getActivity();
        // Used for resources, toasts and intents throughout. Toasts in submitOrder use the
        // activity instead.
        context = activity.getBaseContext();

        backLayout = (LinearLayout) view.findViewById(R.id.image_back);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        callLayout = (RelativeLayout) view.findViewById(R.id.layout_call);
        callLayout.setOnClickListener(this);
        newHouseLayout = (RelativeLayout) view.findViewById(R.id.layout_newhouse_select);
        newHouseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewHouseSelectActivity.class);
                Bundle b = new Bundle();
                // Type 0 and the current selection are passed so the picker can open with the
                // earlier choices already marked.
                b.putInt("select_type", 0);
                b.putSerializable("select_houseobject", (Serializable) houseList);
                b.putSerializable("select_id",(Serializable)selectedIds);
                intent.putExtras(b);
                // Request code 1. The result arrives in onActivityResult above.
                startActivityForResult(intent, 1);
            }
        });
        houseNameView = (TextView) view.findViewById(R.id.house_name);
        addressEdit = (EditText) view.findViewById(R.id.edit_address);
        locationIcon = (ImageView) view.findViewById(R.id.but_img_location);
        locationProgress = (ProgressBar) view.findViewById(R.id.progressbar_location);
        locationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locate();
            }
        });

        dateTimeView = (TextView) view.findViewById(R.id.text_datetime);

        callPopup = new CallPopup(activity);
        datePopup = new DateTimePopup(activity);
        datePopup.setListener(new DateTimePopup.DateTimeListener() {
            @Override
            public void onDateTimeSelected(String dateTime) {
                dateTimeView.setText(dateTime);
            }
        });

        dateTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePopup.showDateTimePopup(v);
            }
        });

        userInfoLayout = (LinearLayout) view.findViewById(R.id.layout_user_info);
        nameEdit = (EditText) view.findViewById(R.id.text_name);
        telEdit = (EditText) view.findViewById(R.id.text_tel);
        codeEdit = (EditText) view.findViewById(R.id.text_code);
        getCodeButton = (Button) view.findViewById(R.id.but_getcode);
        getCodeButton.setOnClickListener(this);
        referButton = (Button) view.findViewById(R.id.refer_info);
        referButton.setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("init_lookhouse_view");
        // Registered on the activity, so the matching unregisterReceiver in onDestroy must stay in
        // place.
        activity.registerReceiver(receiver, filter);

        agreeCheckBox = (CheckBox) view.findViewById(R.id.but_agree);
        // Submit is enabled only while the agreement box is checked.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    referButton.setEnabled(true);
                else
                    referButton.setEnabled(false);
            }
        });
        dealView= (TextView) view.findViewById(R.id.but_deal);
        // Opens the agreement page in a web view, using this label's text as the page title.
        dealView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(context,WebViewCommonActivity.class);
                Bundle b=new Bundle();
                b.putString("url", HttpConfig.HTTP_DEAL_LOOKHOUSE);
                b.putString("title",dealView.getText().toString());
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        // Sets up the guest fields for the current login state, then starts locating at once, so
        // the address is filled without a tap.
        refreshLoginView();
        locate();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reacts only to the "init_lookhouse_view" action, the one added to the filter in
     * onCreateView.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {

            if (intent.getAction().equals("init_lookhouse_view")) {
                refreshLoginView();
            }
        }
    };

    @Override
    public void onDestroy() {
        activity.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
