/*
 * Shared base for the entrust form screens. It loads the form's option set and, when editing, the
 * house's saved entry, and it posts a new or edited submission to one of four endpoints.
 * getEntrustItemList is the entry point for loading; with isReIssue set it chains into
 * getEntrustInfoList, which ends by calling the entrustHouseInfoLoaded hook. The four submit
 * methods share one response pattern: a loading window anchored on toolbar_title,
 * open_list_activity plus a success toast when status is "1", and the server's msg otherwise.
 * layout_content, toolbar_title and, for edits, listObject are not assigned here and must be set
 * before these methods run.
 */
package com.ixrolin.program;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrolin.program.activities.MyHouseActivity;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.popupwindow.NewHouseInformWindow;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.EntrustHouseInfoObject;
import com.ixrolin.program.model.EntrustParameterObject;
import com.ixrolin.program.model.MyHouseListObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 存放 关于委托表单 公用的成员和方法
 */
public class EntrustIssueBaseActivity extends BaseActivity {

    /**
     * Hidden by getEntrustItemList while loading and made visible only after every needed request
     * succeeds.
     */
    public RelativeLayout layout_content;
    /**
     * Serves only as the anchor view for the loading window during the four submit requests.
     */
    public TextView toolbar_title;
    /**
     * Parsed from the "data" object of the item-list response; stays null until that request
     * succeeds with status "1".
     */
    public EntrustParameterObject mEntrustParameterObject;
    public NewHouseInformWindow mNewHouseInformWindow;

    //我的房屋 - 编辑 相关
    public boolean isReIssue = false;
    /**
     * House being edited. Both update posts send its id as houseId, and getEntrustInfoList sends
     * its id and flag, so it must be non-null whenever those run.
     */
    public MyHouseListObject listObject;
    /**
     * Parsed from the house-info response; it is already set when entrustHouseInfoLoaded runs.
     */
    public EntrustHouseInfoObject mEntrustHouseInfoObject;
    LinearLayout hintLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Posts a new submission built by the caller. On status "1" open_list_activity runs before the
     * success toast. Any other status shows the server's msg. A missing status or msg key throws
     * and lands in the parse-failure toast instead.
     */
    public void http_refer_entrust_c(RequestParams params) {
        Log.e("params", params.toString());
        MyApp.httpclient.post(HttpConfig.HOST_API_ENTRUST_C, params, new JsonResponseHandler() {
            @Override
            public void onStart() {
                // Shown here and dismissed in onFinish, so the window brackets the request whether
                // it succeeds or fails.
                mloadinghintwindow.show(toolbar_title);
            }

            @Override
            public void onFinish() {
                mloadinghintwindow.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equals("1")) {
                        open_list_activity();
                        ToastUtil.showToast(mcontext, mcontext.getString(R.string.refer_to_entrust_success), ParameterConfig.TOAST_TIME);
                    } else {
                        ToastUtil.showToast(mcontext, response.getString("msg"), ParameterConfig.TOAST_TIME);
                    }


                } catch (Exception e) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                }
            }

            @Override
            public void onFailure() {
                // Network failure only shows a toast; nothing is retried and the form stays as
                // filled.
                ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);

            }
        });
    }

    /**
     * Same flow as http_refer_entrust_c but against the update endpoint. houseId is put into the
     * caller's own RequestParams, so that object is changed, and the log line above prints the
     * params without houseId.
     */
    public void http_refer_entrust_c_update(RequestParams params) {
        Log.e("params", params.toString());
        params.put("houseId", listObject.getId());
        MyApp.httpclient.post(HttpConfig.HOST_API_ENTRUST_C_UPDATE, params, new JsonResponseHandler() {
            @Override
            public void onStart() {
                mloadinghintwindow.show(toolbar_title);
            }

            @Override
            public void onFinish() {
                mloadinghintwindow.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equals("1")) {
                        open_list_activity();
                        ToastUtil.showToast(mcontext, mcontext.getString(R.string.refer_to_entrust_success), ParameterConfig.TOAST_TIME);
                    } else {
                        ToastUtil.showToast(mcontext, response.getString("msg"), ParameterConfig.TOAST_TIME);
                    }


                } catch (Exception e) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                }
            }

            @Override
            public void onFailure() {
                ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);

            }
        });
    }

    /**
     * Same response handling as http_refer_entrust_c, posted to the ENTRUST_Q endpoint with the
     * caller's params unchanged.
     */
    public void http_refer_entrust_q(RequestParams params) {
        Log.e("params", params.toString());
        MyApp.httpclient.post(HttpConfig.HOST_API_ENTRUST_Q, params, new JsonResponseHandler() {
            @Override
            public void onStart() {
                mloadinghintwindow.show(toolbar_title);
            }

            @Override
            public void onFinish() {
                mloadinghintwindow.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equals("1")) {
                        open_list_activity();
                        ToastUtil.showToast(mcontext, mcontext.getString(R.string.refer_to_entrust_success), ParameterConfig.TOAST_TIME);
                    } else {
                        ToastUtil.showToast(mcontext, response.getString("msg"), ParameterConfig.TOAST_TIME);
                    }


                } catch (Exception e) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                }
            }

            @Override
            public void onFailure() {
                ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);

            }
        });

    }

    /**
     * Update counterpart of http_refer_entrust_q; like http_refer_entrust_c_update it adds houseId
     * from listObject after logging.
     */
    public void http_refer_entrust_q_update(RequestParams params) {
        Log.e("params", params.toString());
        params.put("houseId", listObject.getId());
        MyApp.httpclient.post(HttpConfig.HOST_API_ENTRUST_Q_UPDATE, params, new JsonResponseHandler() {
            @Override
            public void onStart() {
                mloadinghintwindow.show(toolbar_title);
            }

            @Override
            public void onFinish() {
                mloadinghintwindow.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equals("1")) {
                        open_list_activity();
                        ToastUtil.showToast(mcontext, mcontext.getString(R.string.refer_to_entrust_success), ParameterConfig.TOAST_TIME);
                    } else {
                        ToastUtil.showToast(mcontext, response.getString("msg"), ParameterConfig.TOAST_TIME);
                    }


                } catch (Exception e) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                }
            }

            @Override
            public void onFailure() {
                ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);

            }
        });
    }

    /**
     * Loads the form parameters for the current site, so MyApp.LocationCity must be set. Content
     * stays invisible until loading ends. In re-issue mode the house info is fetched next, and
     * content appears only after both requests succeed. Any failure ends in showErrorView with the
     * content still hidden.
     */
    public void getEntrustItemList() {
        layout_content.setVisibility(View.INVISIBLE);
        showLoading();
        RequestParams params = new RequestParams();
        params.put("siteId", MyApp.LocationCity.getId());
        MyApp.httpclient.get(HttpConfig.HOST_API_ENTRUST_ITEM__LIST_HAND, params, new JsonResponseHandler() {

            @Override
            public void onFailure() {
                showErrorView();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equals("1")) {
                        mEntrustParameterObject = MyApp.gson.fromJson(response.getJSONObject("data").toString(), EntrustParameterObject.class);
                        // Edit mode chains the second request and leaves the loading state up, so
                        // content appears only once the house info has also arrived.
                        if (isReIssue) {
                            getEntrustInfoList();
                        } else {
                            layout_content.setVisibility(View.VISIBLE);
                            showContent();
                        }


                    } else {
                        // A non-"1" status shows the server's msg and then the error view, and the
                        // options stay unset.
                        ToastUtil.showToast(mcontext, response.getString("msg"), ParameterConfig.TOAST_TIME);
                        showErrorView();
                    }


                } catch (Exception e) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                    showErrorView();
                }
            }

        });
    }

    /**
     * Second step in edit mode, called from getEntrustItemList only after the options are parsed.
     * It shows no loading view of its own and relies on the one left up by the first request.
     */
    public void getEntrustInfoList() {

        RequestParams params = new RequestParams();
        // houseId and flag both come from listObject; a null listObject throws here before any
        // request is sent.
        params.put("houseId", listObject.getId());
        params.put("flag", listObject.getFlag());
        MyApp.httpclient.get(HttpConfig.HOST_API_ENTRUST_HOUSE_INFO, params, new JsonResponseHandler() {

            @Override
            public void onFailure() {
                showErrorView();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equals("1")) {

                        Log.e("carouse", response.getJSONObject("data").toString());
                        mEntrustHouseInfoObject = MyApp.gson.fromJson(response.getJSONObject("data").toString(), EntrustHouseInfoObject.class);
                        // Content is revealed before the hook runs. If entrustHouseInfoLoaded
                        // throws, the catch below still shows the parse-failure toast and
                        // showErrorView, even though the content is already visible.
                        layout_content.setVisibility(View.VISIBLE);
                        showContent();

                        // Runs after both mEntrustParameterObject and mEntrustHouseInfoObject are
                        // set, so an override can prefill the form from them.
                        entrustHouseInfoLoaded();

                    } else {
                        ToastUtil.showToast(mcontext, response.getString("msg"), ParameterConfig.TOAST_TIME);
                        showErrorView();
                    }


                } catch (Exception e) {
                    Log.e("carouse", e.toString());
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                    showErrorView();
                }
            }

        });
    }


    /**
     * Empty by default. An override gets control once the edited house's info is loaded and the
     * content is visible.
     */
    public void entrustHouseInfoLoaded() {
        //房屋信息加载完成后回调
    }

    /**
     * Decides where to go after a successful submit, in three cases. A "start_activity" extra (any
     * non-null value) sets result code 1 and closes this screen. Otherwise a logged-in user is
     * sent to MyHouseActivity while this screen stays open. A logged-out user just closes it.
     */
    public void open_list_activity() {
        // mcontext is cast to BaseActivity, so it must be this activity or another of that type.
        if (((BaseActivity) mcontext).getIntent().getStringExtra("start_activity") != null) {
            // The caller receives only result code 1; the Intent carries no extras.
            setResult(1, new Intent());
            ((BaseActivity) mcontext).finish();
        } else {
            if (LocalStorage.isLoggedIn(mcontext)) {
                Intent mIntent_jump_page = new Intent(mcontext, MyHouseActivity.class);
                startActivity(mIntent_jump_page);
            } else {
                ((BaseActivity) mcontext).finish();
            }
        }
    }


}
