/*
 * Builds the settings screen. onCreate gives each row its click action and fills the push switch,
 * service phone and cache size from stored state. The push toggle keeps the push service, the
 * stored switch flag and the limit toggle in step. Tapping the update row runs checkUpdate, which
 * compares the server's newest version with the installed one and, on confirm, hands the download
 * URL to DownloadService. The update and clear-cache actions both replace the shared popupWindow
 * field with a new ConfirmPopup.
 */
package com.ixrolin.program.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.LoginActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.PopupCallbacks;
import com.ixrolin.program.common.popupwindow.CallPopup;
import com.ixrolin.program.common.popupwindow.ConfirmPopup;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.VersionInfo;
import com.ixrolin.program.services.DownloadService;
import com.ixrolin.program.session.CacheManager;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    TextView toolbarTitle, textVersionName, textTel, textFileSize;
    LinearLayout layoutBack, layoutLimit;
    RelativeLayout layoutAbout, layoutQuickMark, layoutCall, layoutFeedback, layoutUpdate, layoutClear;
    ToggleButton toggleLimit, togglePush;
    CallPopup callPopup;
    ConfirmPopup popupWindow;

    /**
     * Latest server version from the last check; the confirm listener reads this field at tap time
     * rather than keeping its own copy.
     */
    VersionInfo versionInfo;
    public void checkUpdate(){
        RequestParams params = new RequestParams();
        params.put("platform", ParameterConfig.APP_TAG);
        params.put("osType", 2);
        MyApp.httpclient.get(HttpConfig.HOST_API_APP_BEST_VERSION, params, new JsonResponseHandler(){
            @Override
            public void onStart() {
                // The loading hint is anchored on the update row and removed in onFinish.
                mloadinghintwindow.showLoadingMessage(layoutUpdate, mcontext.getResources().getString(R.string.string_loading_version_update));
            }
            @Override
            public void onFinish() {
                mloadinghintwindow.dismiss();
            }
            @Override
            public void onNetworkFailure() {
                ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
            }
            @Override
            public void onJsonSuccess(int statusCode, Header[] headers, JSONObject object) {
                try {
                    // status is compared as text, so both a numeric 1 and the string "1" in the
                    // JSON pass.
                    if (object.getString("status").equals("1")) {
                        versionInfo = MyApp.gson.fromJson(object.getString("data"), VersionInfo.class);
                        // Offers the update only when the server's number is strictly greater than
                        // the installed version code. For example, 12 against 11 shows the popup,
                        // while 11 against 11 shows the up-to-date toast.
                        if(versionInfo.getVersionNum() > AppUtils.getVersionCode(mcontext)){
                            //更新新版软件
                            popupWindow = new ConfirmPopup(mcontext);
                            popupWindow.setConfirmListener(new PopupCallbacks.ActionListener(){
                                @Override
                                public void onAction() {
                                    //开始更新
                                    Intent intent = new Intent();
                                    //启动Service
                                    intent.setClass(mcontext, DownloadService.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", versionInfo.getFileUrl());
                                    intent.putExtras(bundle);
                                    // The download runs in DownloadService with the file URL as
                                    // the "url" extra; this screen does not follow its progress.
                                    startService(intent);
                                }
                            });
                            popupWindow.showVersionUpdatePopup(layoutUpdate, versionInfo, false);
                        }else{
                            ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.setting_version_no_update), ParameterConfig.TOAST_TIME);
                        }
                    } else {
                        ToastUtil.showToast(mcontext, object.getString("msg"), ParameterConfig.TOAST_TIME);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        callPopup = new CallPopup(mcontext);

        toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.setting_title));
        layoutBack = (LinearLayout)findViewById(R.id.image_back);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                finish();
            }
        });
        layoutLimit = (LinearLayout)findViewById(R.id.layout_limit);
        toggleLimit = (ToggleButton)findViewById(R.id.toggle_limit);
        togglePush = (ToggleButton)findViewById(R.id.toggle_push);
        // The listener is attached before the stored state is restored below, so restoring "ON"
        // runs it too: push is resumed and the limit toggle synced. setChecked calls it only when
        // the checked state actually changes.
        togglePush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //开启推送
                    JPushInterface.resumePush(getApplicationContext());
                    LocalStorage.saveJpushSwitch(mcontext, "ON");
                    // The limit toggle is synced from the stored time flag only when push is
                    // switched on; switching off leaves it as it was.
                    if(LocalStorage.getJpushTime(mcontext).equals("ON")){
                        toggleLimit.setChecked(true);
                    }else{
                        toggleLimit.setChecked(false);
                    }
                } else {
                    //暂停推送
                    JPushInterface.stopPush(getApplicationContext());
                    LocalStorage.saveJpushSwitch(mcontext, "OFF");
                }
            }
        });
        // Any stored value other than "ON" counts as off.
        if(LocalStorage.getJpushSwitch(mcontext).equals("ON")){
            togglePush.setChecked(true);
        }else{
            togglePush.setChecked(false);
        }

        textTel = (TextView)findViewById(R.id.text_tel);
        // A blank city phone falls back to the service number from resources; the call row dials
        // whatever text is shown here.
        if(AppUtils.isBlankToBoolean(MyApp.LocationCity.getTel())){
            textTel.setText(mcontext.getResources().getString(R.string.ixrolin_service_tel));
        }else{
            textTel.setText(MyApp.LocationCity.getTel());
        }
        layoutCall = (RelativeLayout)findViewById(R.id.layout_call);
        layoutCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //呼叫客服
                callPopup.showCallPopup(textTel.getText().toString(), v);
            }
        });
        layoutAbout = (RelativeLayout)findViewById(R.id.layout_about);
        layoutAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关于我们
                Intent intent = new Intent(mcontext, AboutUsActivity.class);
                startActivity(intent);
            }
        });
        layoutQuickMark = (RelativeLayout)findViewById(R.id.layout_quickmark);
        layoutQuickMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mcontext, QuickMarkActivity.class);
                startActivity(intent);
            }
        });
        layoutFeedback = (RelativeLayout)findViewById(R.id.layout_feedback);
        layoutFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //意见反馈
                if(LocalStorage.isLoggedIn(mcontext)) {
                    Intent intent = new Intent(mcontext, FeedbackActivity.class);
                    startActivity(intent);
                }else{
                    //未登录
                    Intent intent = new Intent();
                    intent.setClass(mcontext, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        layoutUpdate = (RelativeLayout)findViewById(R.id.layout_update);
        layoutUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //版本更新
                checkUpdate();
            }
        });
        textVersionName = (TextView)findViewById(R.id.text_versionname);
        textVersionName.setText(AppUtils.getVersionName(mcontext));
        textFileSize = (TextView)findViewById(R.id.file_size);
        try{
            // If the size cannot be computed, the exception is ignored and the label keeps its
            // layout text.
            textFileSize.setText(CacheManager.getTotalCacheSize(mcontext));
        }catch (Exception e){}
        layoutClear = (RelativeLayout)findViewById(R.id.layout_clear);
        layoutClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow = new ConfirmPopup(mcontext);
                // The confirm listener is attached right after showing; its action clears the
                // cache and then recomputes the size label.
                popupWindow.showConfirmHintPopup(mcontext.getResources().getString(R.string.setting_clear_cache_if), v);
                popupWindow.setConfirmListener(new PopupCallbacks.ActionListener() {
                    @Override
                    public void onAction() {
                        //清除缓存
                        CacheManager.clearCache(mcontext);
                        try{
                            textFileSize.setText(CacheManager.getTotalCacheSize(mcontext));
                        }catch (Exception e){}
                    }
                });
            }
        });
    }
}
