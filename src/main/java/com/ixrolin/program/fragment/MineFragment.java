/*
 * Builds the profile page, which shows either a login prompt or the signed-in user's nickname,
 * head image, points and daily sign-in state. Every redraw reads the account stored in
 * LocalStorage through refreshView. The network calls (autoLogin, fetchPersonalInfo, signIn)
 * update that stored account first and then redraw. The static ParameterConfig.AUTO_LOGIN_SUCCESS
 * flag is shared across the app: it is cleared on view creation and on the init_mine_view
 * broadcast, and set once profile data loads or the server rejects the stored credential. The
 * broadcast receiver is registered on the host activity in onCreateView and removed in onDestroy.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolin.program.LoginActivity;
import com.ixrolin.program.MainActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.PersonalInfoActivity;
import com.ixrolin.program.PointsMallActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.activities.MyClientsActivity;
import com.ixrolin.program.activities.MyCollectsActivity;
import com.ixrolin.program.activities.MyEntrustBuyRecordActivity;
import com.ixrolin.program.activities.MyHouseActivity;
import com.ixrolin.program.activities.MyLookHouseRecordAcitivity;
import com.ixrolin.program.activities.MyLookHouseTrackActivity;
import com.ixrolin.program.activities.SettingActivity;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.UserObject;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.view.CircleImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity, cast once in onCreateView and used for toasts, resources, the loading window
     * and receiver registration.
     */
    MainActivity mainActivity;
    RelativeLayout clientsButton;
    RelativeLayout bookingsButton;
    RelativeLayout lookHouseTrackButton;
    RelativeLayout collectionButton;
    RelativeLayout settingButton;
    RelativeLayout entrustBuyButton;
    RelativeLayout loanCounterButton;
    /**
     * Shown only while no usable account is stored; refreshView keeps it and loggedInLayout
     * mutually exclusive.
     */
    RelativeLayout loginPromptLayout;
    RelativeLayout loggedInLayout;
    CircleImageView loginImage;
    CircleImageView headImage;
    TextView pointsText;
    TextView nickNameText;
    /**
     * Label of the sign-in control, switched between the signed and unsigned strings by
     * refreshView and signIn.
     */
    TextView signInText;
    /**
     * Tap target for signing in; it is disabled once today's date is stored as the sign-in date.
     */
    LinearLayout signInLayout;

    RelativeLayout myHouseLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // The fragment must be hosted by MainActivity, or this cast throws; signIn also relies on
        // MainActivity's loading window.
        mainActivity = (MainActivity) getActivity();
        // mcontext is inherited and read by the storage and resource lookups, so it must be set
        // before refreshView and autoLogin run below.
        mcontext = mainActivity;
        clientsButton = (RelativeLayout) view.findViewById(R.id.but_my_clients);
        clientsButton.setOnClickListener(this);
        bookingsButton = (RelativeLayout) view.findViewById(R.id.but_my_bookings);
        bookingsButton.setOnClickListener(this);
        collectionButton=(RelativeLayout)view.findViewById(R.id.but_my_collection);
        collectionButton.setOnClickListener(this);
        entrustBuyButton=(RelativeLayout)view.findViewById(R.id.but_my_entrust_buy);
        entrustBuyButton.setOnClickListener(this);
        settingButton=(RelativeLayout)view.findViewById(R.id.but_my_setting);
        settingButton.setOnClickListener(this);
        lookHouseTrackButton=(RelativeLayout)view.findViewById(R.id.but_my_lookhouse_track);
        lookHouseTrackButton.setOnClickListener(this);
        loanCounterButton=(RelativeLayout)view.findViewById(R.id.but_my_loancounter);
        loanCounterButton.setOnClickListener(this);
        loggedInLayout = (RelativeLayout) view.findViewById(R.id.mine_top_login);
        loginPromptLayout = (RelativeLayout) view.findViewById(R.id.mine_top);
        nickNameText=(TextView)view.findViewById(R.id.nick_name);
        loginImage=(CircleImageView) view.findViewById(R.id.but_login_img);
        loginImage.setOnClickListener(this);
        headImage=(CircleImageView) view.findViewById(R.id.image_head);
        headImage.setOnClickListener(this);
        myHouseLayout=(RelativeLayout)view.findViewById(R.id.layout_my_house);
        myHouseLayout.setOnClickListener(this);

        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("init_mine_view");
        // The receiver is registered on the activity rather than the fragment, so it stays active
        // until onDestroy unregisters it from the same activity.
        mainActivity.registerReceiver(mineViewReceiver, mIntentFilter);

        pointsText=(TextView)view.findViewById(R.id.text_points);
        signInLayout=(LinearLayout) view.findViewById(R.id.layout_sign_in);
        signInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        signInText=(TextView)view.findViewById(R.id.text_sign_in);

        // Draws from the cached account at once, so stored data appears before any network reply
        // arrives.
        refreshView();
        // Clearing the flag just before autoLogin makes that call take the credential path instead
        // of only refetching profile data.
        ParameterConfig.AUTO_LOGIN_SUCCESS=false;
        autoLogin();
        return view;
    }

    /**
     * 接收 init_mine_view 广播，刷新界面并重新获取个人信息
     */
    private BroadcastReceiver mineViewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When the action matches, the flag is reset, the view is redrawn from storage, and
            // profile data is requested again. The request is skipped if no one is logged in, so
            // after a logout only the redraw happens.
            if (intent.getAction().equals("init_mine_view")) {
                ParameterConfig.AUTO_LOGIN_SUCCESS = false;
                refreshView();
                fetchPersonalInfo();
            }
        }
    };

    /**
     * 获取个人信息
     */
    private void fetchPersonalInfo(){
        // Runs only with a stored login; otherwise nothing is requested and the view keeps its
        // current state.
        if (LocalStorage.isLoggedIn(mcontext)) {
            MyApp.httpclient.get(HttpConfig.HOST_API_PERSONAL_INFO, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // The server's status is compared as a string, and only "1" counts as
                        // success.
                        if (response.getString("status").equals("1")) {
                            JSONObject jsonObject = response.getJSONObject("data");
                            // Loads the stored account and overwrites the profile fields on it, so
                            // fields not set here (such as userid and cer) survive the save.
                            UserObject userObject = LocalStorage.getAccount(mainActivity);
                            userObject.setRealname(jsonObject.getString("name"));
                            userObject.setNickname(jsonObject.getString("nickName"));
                            userObject.setHead_url(jsonObject.getString("headImg"));
                            userObject.setSex(jsonObject.getInt("sex"));
                            userObject.setScore(jsonObject.getInt("score"));
                            userObject.setIsRealauth(jsonObject.getInt("isRealauth"));
                            userObject.setMobile(jsonObject.getString("mobile"));
                            userObject.setName(jsonObject.getString("name"));
                            // When the server reports isSign "1", today's date is stored in
                            // yyyy-MM-dd form, which is the same format refreshView compares
                            // against. Any other value leaves the previously stored date
                            // untouched.
                            if(jsonObject.getString("isSign").equals("1")){
                                userObject.setDate_sign_in(AppUtils.getCurrentTime("yyyy-MM-dd"));
                            }
                            // A missing key makes the getters above throw before this save, so a
                            // partial reply changes neither storage nor the view.
                            LocalStorage.saveAccount(mcontext,userObject);
                            // Marks profile loading as done; autoLogin later uses this to skip
                            // re-authentication and just refetch.
                            ParameterConfig.AUTO_LOGIN_SUCCESS = true;
                            refreshView();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * 签到
     */
    private void signIn(){
        // The loading window is anchored to the sign-in control while the request runs and is
        // dismissed in onFinish.
        MyApp.httpclient.get (HttpConfig.HOST_API_SIGN_IN, null, new JsonResponseHandler() {
            @Override
            public void onStart() {
                ((MainActivity) mainActivity).mloadinghintwindow
                        .show(signInLayout);
            }

            @Override
            public void onFinish() {

                ((MainActivity) mainActivity).mloadinghintwindow.dismiss();
            }

            @Override
            public void onNetworkFailure() {
                ToastUtil.showToast(mainActivity, mainActivity.getResources().getString(R.string.string_network_connection_fail),
                        ParameterConfig.TOAST_TIME);
            }

            @Override
            public void onSuccess(final int statusCode, final Header[] headers,
                          JSONObject response) {
                try{
                    // On success, today's date is saved and the control is disabled right away.
                    // fetchPersonalInfo then reloads the updated score from the server.
                    if(response.getString("status").equals("1")){
                        UserObject userObject=LocalStorage.getAccount(mcontext);
                        userObject.setDate_sign_in(AppUtils.getCurrentTime("yyyy-MM-dd"));
                        LocalStorage.saveAccount(mcontext,userObject);
                        signInText.setText(mainActivity.getResources().getString(R.string.mine_sign_in_ed));
                        signInLayout.setEnabled(false);
                        ToastUtil.showToast(mainActivity,mainActivity.getResources().getString(R.string.mine_sign_in_sucess), ParameterConfig.TOAST_TIME);
                        fetchPersonalInfo();
                    }else{
                        ToastUtil.showToast(mainActivity,mainActivity.getResources().getString(R.string.mine_sign_in_fail), ParameterConfig.TOAST_TIME);
                    }
                }catch (Exception e){
                }
            }
        });
    }

    /**
     * 刷新界面
     */
    public void refreshView(){
        UserObject userObject=LocalStorage.getAccount(mcontext);
        // Both a login and a readable account are required; either one missing shows the login
        // prompt instead.
        if (LocalStorage.isLoggedIn(mcontext)&&userObject!=null) {
            loggedInLayout.setVisibility(View.VISIBLE);
            loginPromptLayout.setVisibility(View.GONE);
            nickNameText.setText(userObject.getNickname());
            // A null or empty head path falls back to the bundled default image. Otherwise the
            // stored path is placed between a fixed host prefix and a fixed suffix before loading.
            if(userObject.getHead_url()==null||userObject.getHead_url().equals("")){
                headImage.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.default_head));
            }else{
                ImageLoader.getInstance().displayImage("http://center.realty.example/" + userObject.getHead_url() + "@!touxiang", headImage);
            }
            // Concatenating with an empty string turns the integer score into display text.
            pointsText.setText(userObject.getScore()+"");
            // The stored sign-in date matches only when it equals today's date formatted
            // yyyy-MM-dd. A null or older date re-enables the control.
            if(userObject.getDate_sign_in()!=null&&userObject.getDate_sign_in().equals(AppUtils.getCurrentTime("yyyy-MM-dd"))){
                signInLayout.setEnabled(false);
                signInText.setText(mcontext.getResources().getString(R.string.mine_sign_in_ed));
            }else{
                signInLayout.setEnabled(true);
                signInText.setText(mcontext.getResources().getString(R.string.mine_sign_in));
            }
        }else{
            loggedInLayout.setVisibility(View.GONE);
            loginPromptLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        mainActivity.unregisterReceiver(mineViewReceiver);
        super.onDestroy();
    }

    public void autoLogin(){
        // While the flag is false, the stored credential is re-validated with the server. Once
        // true, only the profile is refetched.
        if(!ParameterConfig.AUTO_LOGIN_SUCCESS){
            if(LocalStorage.isLoggedIn(mainActivity)){
                UserObject userObject=LocalStorage.getAccount(mainActivity);
                // Without a stored cer value no request is made, and the view keeps what
                // refreshView drew from storage.
                if(userObject.getCer()!=null){
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("cer", userObject.getCer());
                    requestParams.put("platform", ParameterConfig.APP_TAG);
                    MyApp.httpclient.get(HttpConfig.HOST_API_AUTOLOGIN, requestParams, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                // On success, the stored account is replaced by a new object
                                // holding only the returned userId and cer. fetchPersonalInfo then
                                // loads that object and fills in the profile fields. Until the
                                // server reports isSign "1", no sign-in date is stored.
                                if (response.getString("status").equals("1")) {
                                    JSONObject jsonObject=response.getJSONObject("data");
                                    UserObject userObject=new UserObject();
                                    userObject.setUserid(jsonObject.getInt("userId"));
                                    userObject.setCer(jsonObject.getString("cer"));
                                    LocalStorage.saveAccount(mcontext,userObject);
                                    fetchPersonalInfo();
                                } else {
                                    // A rejected credential removes the stored account. Setting
                                    // the flag to true marks auto-login as handled, and
                                    // refreshView then shows the login prompt.
                                    LocalStorage.deleteAccount(mainActivity);
                                    ToastUtil.showToast(mainActivity, mcontext.getResources().getString(R.string.login_auto_fail), ParameterConfig.TOAST_TIME);
                                    ParameterConfig.AUTO_LOGIN_SUCCESS=true;
                                    refreshView();
                                }
                            } catch(Exception e){}
                        }
                        @Override
                        public void onNetworkFailure() {
                            // A network failure only shows a toast and leaves the flag false, so a
                            // later autoLogin call retries the credential.
                            ToastUtil.showToast(mainActivity, mainActivity.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
                        }
                    });
                }
            }
        }else{
            fetchPersonalInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            switch (requestCode) {
                case 0:
                    if(data.getStringExtra( "status").equals("1")){
                    }
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        Intent localIntent;
        // Most entries first check for a stored login and open LoginActivity with request code 0
        // when there is none. The settings and loan-counter entries open without that check.
        switch (v.getId()) {
            case R.id.but_my_clients:
                if(LocalStorage.isLoggedIn(mcontext)){
                    UserObject userObject=LocalStorage.getAccount(mcontext);
                    localIntent = new Intent(mcontext, MyClientsActivity.class);
                    Bundle b = new Bundle();
                    // The client list receives page index 1 and the stored user id in its extras.
                    b.putInt("pager_index", 1);
                    b.putInt("userid", userObject.getUserid());
                    localIntent.putExtras(b);
                    startActivityForResult(localIntent, 0);
                }else{
                    localIntent = new Intent();
                    localIntent.setClass(getActivity(), LoginActivity.class);
                    this.startActivityForResult(localIntent,0);
                }
                break;
            case R.id.but_my_bookings:
                if(LocalStorage.isLoggedIn(mcontext)){
                    localIntent=new Intent();
                    localIntent.setClass(mcontext, MyLookHouseRecordAcitivity.class);
                    startActivityForResult(localIntent,0);
                }else {
                    localIntent = new Intent();
                    localIntent.setClass(getActivity(), LoginActivity.class);
                    this.startActivityForResult(localIntent,0);
                }
                break;
            case R.id.but_my_entrust_buy:
                if(LocalStorage.isLoggedIn(mcontext)){
                    localIntent=new Intent();
                    localIntent.setClass(mcontext, MyEntrustBuyRecordActivity.class);
                    startActivityForResult(localIntent,0);
                }else{
                    localIntent = new Intent();
                    localIntent.setClass(getActivity(), LoginActivity.class);
                    this.startActivityForResult(localIntent,0);
                }
                break;
            case R.id.but_my_collection:
                if(LocalStorage.isLoggedIn(mcontext)){
                    localIntent = new Intent();
                    localIntent.setClass(getActivity(), MyCollectsActivity.class);
                    // Collections are opened with startActivity, so no result comes back to
                    // onActivityResult.
                    startActivity(localIntent);
                }else {
                    localIntent = new Intent();
                    localIntent.setClass(getActivity(), LoginActivity.class);
                    this.startActivityForResult(localIntent,0);
                }
                break;
            case R.id.but_my_setting:
                localIntent = new Intent();
                localIntent.setClass(getActivity(), SettingActivity.class);
                startActivity(localIntent);
                break;
            case R.id.but_my_lookhouse_track:
                if(LocalStorage.isLoggedIn(mcontext)){
                    localIntent = new Intent(mcontext, MyLookHouseTrackActivity.class);
                    startActivityForResult(localIntent, 0);
                }else{
                    localIntent = new Intent();
                    localIntent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(localIntent, 0);
                }
                break;
            case R.id.but_my_loancounter:
                // The loan calculator reuses PointsMallActivity, passing a title, the loan-tools
                // address and Back_Finish "1" as extras.
                localIntent = new Intent(mainActivity, PointsMallActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("title", mainActivity.getResources().getString(R.string.loan_counter_title));
                bundle.putString("url", HttpConfig.HTTP_LOAN_TOOLS);
                bundle.putString("Back_Finish","1");
                localIntent.putExtras(bundle);
                startActivityForResult(localIntent, 0);
                break;
            case R.id.but_login_img:
                localIntent = new Intent();
                localIntent.setClass(getActivity(), LoginActivity.class);
                startActivityForResult(localIntent, 0);
                break;
            case R.id.image_head:
                localIntent = new Intent();
                localIntent.setClass(getActivity(), PersonalInfoActivity.class);
                // Personal info is started with request code 1, while every other result-returning
                // entry uses 0.
                startActivityForResult(localIntent, 1);
                break;
            case R.id.layout_my_house:
                if(LocalStorage.isLoggedIn(mcontext)){
                    localIntent = new Intent();
                    localIntent.setClass(getActivity(), MyHouseActivity.class);
                    // Like collections, My House is started without requesting a result.
                    startActivity(localIntent);
                }else{
                    localIntent = new Intent();
                    localIntent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(localIntent, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


}
