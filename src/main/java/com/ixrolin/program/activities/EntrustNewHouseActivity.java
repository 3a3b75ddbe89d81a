/*
 * Collects an entrust request (property type, region, area, price, room layout, decoration,
 * features and a remark) and sends it to the server. onCreate binds the views, builds the three
 * property-type options locally with the first one preselected, and loadEntrustItems fetches the
 * other option lists into result, which the picker popup reads whenever a row is tapped. Tapping
 * submit runs submitEntrust, which checks the required rows in a fixed order and fills the shared
 * requestParams. A logged-in user's request goes out at once through submitEntrustLogin; otherwise
 * the inform popup collects mobile, name and code and calls submitEntrustWithCode, which adds them
 * to the same requestParams. Both success paths end in finishEntrust.
 */
package com.ixrolin.program.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.MyApp;
import com.ixrolin.program.R;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.popupwindow.ListPopup;
import com.ixrolin.program.common.popupwindow.NewHouseInformWindow;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.EntrustParameterObject;
import com.ixrolin.program.model.ResultObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.utils.PreferenceUtil;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EntrustNewHouseActivity extends BaseActivity {

    @BindView(R.id.image_back)
    LinearLayout image_back;//返回键
    @BindView(R.id.toolbar_title)
    TextView toolbar_title;//标题
    @BindView(R.id.relalayout_content)
    RelativeLayout layout_content;//内容部分
    @BindView(R.id.layout_yetai)
    RelativeLayout layout_yetai;//业态
    @BindView(R.id.text_yetai)
    TextView text_yetai;//业态
    @BindView(R.id.layout_area)
    RelativeLayout layout_area;//区域
    @BindView(R.id.text_area)
    TextView text_area;//区域
    @BindView(R.id.layout_price)
    RelativeLayout layout_price;//总价
    @BindView(R.id.text_price)
    TextView text_price;//总价
    @BindView(R.id.layout_mj)
    RelativeLayout layout_mj;//面积
    @BindView(R.id.text_mj)
    TextView text_mj;//面积
    @BindView(R.id.layout_hx)
    RelativeLayout layout_hx;//户型
    @BindView(R.id.text_hx)
    TextView text_hx;//户型
    @BindView(R.id.layout_zx)
    RelativeLayout layout_zx;//装修
    @BindView(R.id.text_zx)
    TextView text_zx;//装修
    @BindView(R.id.layout_ts)
    RelativeLayout layout_ts;//特色
    @BindView(R.id.text_ts)
    TextView text_ts;//特色
    @BindView(R.id.edit_remark)
    EditText edit_remark;//留言
    @BindView(R.id.but_refer)
    TextView but_refer;//提交


    /**
     * One popup shared by every picker row; each show call is given the TextView that receives the
     * choice. submitEntrust later reads the tag of text_mj and text_price as the picked
     * ParameterObject.
     */
    ListPopup pickerWindow;
    /**
     * Property-type options built in onCreate with ids 1, 2 and 3 in that order; element 0 is the
     * default shown on open.
     */
    List<EntrustParameterObject.ParameterObject> parameterList = new ArrayList<>();//业态选项

    /**
     * Replaced by each submitEntrust call and then reused by submitEntrustWithCode or
     * submitEntrustLogin, so submitEntrust must run first.
     */
    private RequestParams requestParams;

    /**
     * Server option lists (price, area, mj, zx, hx and the three feature lists); null until
     * loadEntrustItems succeeds.
     */
    ResultObject<EntrustParameterObject> result;

    /**
     * Popup for users who are not logged in; its callback, set in onCreate, leads to
     * submitEntrustWithCode.
     */
    NewHouseInformWindow informWindow;

    /**
     * Checks type, region, area, price and room in that order; the first empty one shows its own
     * hint toast and returns, so later rows are not checked and nothing is sent. Example: type set
     * and region empty leaves requestParams holding only siteId, platform and yt.
     */
    private void submitEntrust() {
        requestParams = new RequestParams();
        requestParams.put("siteId", MyApp.LocationCity.getId());
        requestParams.put("platform", ParameterConfig.APP_TAG);
        // yt is chosen by comparing the shown text with the string resources, not by the tag: sp
        // gives 2, xzl gives 3, zz gives 1, and any other text aborts with the type hint.
        if (text_yetai.getText().toString().equals(mcontext.getResources().getString(R.string.newhouse_yetai_sp))) {
            requestParams.put("yt", 2);
        } else if (text_yetai.getText().toString().equals(mcontext.getResources().getString(R.string.newhouse_yetai_xzl))) {
            requestParams.put("yt", 3);
        }else if (text_yetai.getText().toString().equals(mcontext.getResources().getString(R.string.newhouse_yetai_zz))) {
            requestParams.put("yt", 1);
        }else{
            ToastUtil.showToast(mcontext, mcontext.getString(R.string.refer_to_entrust_yt_hint), ParameterConfig.TOAST_TIME);
            return;
        }
        if (!text_area.getText().toString().equals("")) {
            requestParams.put("region", text_area.getText().toString());
        } else {
            ToastUtil.showToast(mcontext, mcontext.getString(R.string.refer_to_entrust_area_hint), ParameterConfig.TOAST_TIME);
            return;
        }
        if (!text_mj.getText().toString().equals("")) {
            // Area and price send getVal of the picked option stored as the tag, while region and
            // room send the displayed text.
            EntrustParameterObject.ParameterObject pobject = (EntrustParameterObject.ParameterObject) text_mj.getTag();
            requestParams.put("mj", pobject.getVal());
        } else {
            ToastUtil.showToast(mcontext, mcontext.getString(R.string.refer_to_entrust_mj_hint), ParameterConfig.TOAST_TIME);
            return;
        }
        if (!text_price.getText().toString().equals("")) {
            EntrustParameterObject.ParameterObject pobject = (EntrustParameterObject.ParameterObject) text_price.getTag();
            requestParams.put("price", pobject.getVal());
        } else {
            ToastUtil.showToast(mcontext, mcontext.getString(R.string.refer_to_entrust_price_hint), ParameterConfig.TOAST_TIME);
            return;
        }
        if (!text_hx.getText().toString().equals("")) {
            requestParams.put("room", text_hx.getText().toString());
        } else {
            ToastUtil.showToast(mcontext, mcontext.getString(R.string.refer_to_entrust_hx_hint), ParameterConfig.TOAST_TIME);
            return;
        }

        // Decoration, features and remark are optional and are sent as empty strings when left
        // blank.
        requestParams.put("decorate", text_zx.getText().toString());
        requestParams.put("ts", text_ts.getText().toString());
        requestParams.put("remark", edit_remark.getText().toString());

        // Logged-in users submit directly; others must first pass the code popup anchored to the
        // title bar.
        if (LocalStorage.isLoggedIn(mcontext)) {
            submitEntrustLogin();
        } else {
            informWindow.showWindow_favorable(toolbar_title);
        }
    }

    /**
     * Needs the random number saved in preferences under "http_get_code_favorable"; if it is null
     * or empty the enter-code toast shows and no request goes out. Otherwise the contact fields
     * plus flag 1 are added to the requestParams that submitEntrust prepared and sent to the
     * logged-out endpoint.
     */
    public void submitEntrustWithCode(String mobile, String name, String code) {

        String randNum = (String) PreferenceUtil.get(mcontext, "http_get_code_favorable", "");
        if (randNum == null) {
            ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_enter_code), ParameterConfig.TOAST_TIME);
        } else {
            if (randNum.equals("")) {
                ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_enter_code), ParameterConfig.TOAST_TIME);
            } else {

                requestParams.put("mobile", mobile);
                // A null name is sent as an empty string; mobile and code are passed as given.
                requestParams.put("name", name == null ? "" : name);
                requestParams.put("code", code);
                requestParams.put("randNum", randNum);
                requestParams.put("flag", 1);
                MyApp.httpclient.get(HttpConfig.HOST_API_ENTRUST_REFER__LOGINOUT, requestParams, new JsonResponseHandler() {

                    //获取数据成功会调用这里
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // status is compared as the string "1"; any other value shows the
                            // server's msg. A missing status or msg key throws, and the catch
                            // shows the parse-failure toast.
                            if (response.getString("status").equals("1")) {
                                finishEntrust();
                                ToastUtil.showToast(mcontext, mcontext.getString(R.string.refer_to_entrust_success), ParameterConfig.TOAST_TIME);
                            } else {
                                ToastUtil.showToast(mcontext, response.getString("msg"), ParameterConfig.TOAST_TIME);
                            }
                        } catch (Exception e) {
                            ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
                    }

                    @Override
                    public void onFinish() {
                        // Paired with onStart, so the loading hint is dismissed after both success
                        // and failure.
                        mloadinghintwindow.dismiss();
                    }

                    @Override
                    public void onStart() {
                        mloadinghintwindow.show(toolbar_title);
                    }

                });
            }
        }
    }

    @Override
    protected void initData() {
        loadEntrustItems();
    }

    /**
     * Hides the form and shows the loading state until the option lists arrive; the form becomes
     * visible only when status is 1, otherwise the error view replaces it.
     */
    public void loadEntrustItems() {
        layout_content.setVisibility(View.GONE);
        showLoading();
        RequestParams params = new RequestParams();
        params.put("siteId", MyApp.LocationCity.getId());
        MyApp.httpclient.get(HttpConfig.HOST_API_ENTRUST_ITEM__LIST, params, new JsonResponseHandler() {

            //获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The anonymous TypeToken subclass keeps the generic argument, so Gson builds
                    // EntrustParameterObject for the data field instead of a plain map.
                    result = MyApp.gson.fromJson(response.toString(), new TypeToken<ResultObject<EntrustParameterObject>>() {
                    }.getType());
                    if (result.getStatus() == 1) {
                        layout_content.setVisibility(View.VISIBLE);
                        showContent();
                    } else {
                        ToastUtil.showToast(mcontext, result.getMsg(), ParameterConfig.TOAST_TIME);
                        showErrorView();
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                    showErrorView();
                }
            }

            // Unlike the other failure branches, this shows the error view without a toast.
            @Override
            public void onError() {
                showErrorView();
            }
        });
    }

    /**
     * Sends the prepared requestParams without contact fields to the logged-in endpoint; success
     * and failure handling match submitEntrustWithCode.
     */
    public void submitEntrustLogin() {
        MyApp.httpclient.get(HttpConfig.HOST_API_ENTRUST_REFER__LOGIN, requestParams, new JsonResponseHandler() {
            @Override
            public void onStart() {
                mloadinghintwindow.show(toolbar_title);
            }

            @Override
            public void onFinish() {
                mloadinghintwindow.dismiss();
            }

            //获取数据成功会调用这里
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getString("status").equals("1")) {
                        finishEntrust();
                        ToastUtil.showToast(mcontext, mcontext.getString(R.string.refer_to_entrust_success), ParameterConfig.TOAST_TIME);
                    } else {
                        ToastUtil.showToast(mcontext, response.getString("msg"), ParameterConfig.TOAST_TIME);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_network_connection_fail), ParameterConfig.TOAST_TIME);
            }
        });
    }

    /**
     * A non-null "start_activity" extra means a caller waits for a result: result code 1 is set
     * and the screen closes. Without it, a logged-in user is taken to MyEntrustBuyRecordActivity
     * while this screen stays on the stack, and a logged-out user just closes it.
     */
    public void finishEntrust() {
        if (((BaseActivity) mcontext).getIntent().getStringExtra("start_activity") != null) {
            setResult(1, new Intent());
            ((BaseActivity) mcontext).finish();
        } else {
            if (LocalStorage.isLoggedIn(mcontext)) {
                startActivity(new Intent(mcontext, MyEntrustBuyRecordActivity.class));
            } else {
                ((BaseActivity) mcontext).finish();
            }
        }
    }

    @OnClick({R.id.image_back,
            R.id.layout_price,
            R.id.layout_yetai,
            R.id.layout_area,
            R.id.layout_mj,
            R.id.layout_zx,
            R.id.layout_ts,
            R.id.layout_hx,
            R.id.but_refer
    })
    public void onMainTabClick(View view) {
        // Every picker row first hides the soft keyboard, which the remark field may have open,
        // then shows the popup bound to its TextView.
        switch (view.getId()) {
            case R.id.image_back://返回
                finish();
                break;
            case R.id.layout_price://总价
                AppUtils.hideSoftInput(this);
                pickerWindow.showSingleSelect(result.getData().getPrice(), text_price);
                break;
            case R.id.layout_yetai://业态
                AppUtils.hideSoftInput(this);
                pickerWindow.showSingleSelect(parameterList, text_yetai);
                break;
            case R.id.layout_area://区域
                AppUtils.hideSoftInput(this);
                pickerWindow.showSingleSelect(result.getData().getArea(), text_area);
                break;
            case R.id.layout_mj://面积
                AppUtils.hideSoftInput(this);
                pickerWindow.showSingleSelect(result.getData().getMj(), text_mj);
                break;
            case R.id.layout_zx://装修
                AppUtils.hideSoftInput(this);
                pickerWindow.showSingleSelect(result.getData().getZx(), text_zx);
                break;
            case R.id.layout_ts://特色
                AppUtils.hideSoftInput(this);
                // The feature list depends on the current type text and opens as multi-select; if
                // the text matches none of the three types, nothing is shown.
                if(text_yetai.getText().toString().equals(mcontext.getResources().getString(R.string.newhouse_yetai_sp))){
                    pickerWindow.showMultiSelectPopup(result.getData().getSpTs(), text_ts);
                }else if(text_yetai.getText().toString().equals(mcontext.getResources().getString(R.string.newhouse_yetai_xzl))){
                    pickerWindow.showMultiSelectPopup(result.getData().getXzlTs(), text_ts);
                }else if(text_yetai.getText().toString().equals(mcontext.getResources().getString(R.string.newhouse_yetai_zz))){
                    pickerWindow.showMultiSelectPopup(result.getData().getZzTs(), text_ts);
                }
                break;
            case R.id.layout_hx://户型
                AppUtils.hideSoftInput(this);
                pickerWindow.showSingleSelect(result.getData().getHx(), text_hx);
                break;
            case R.id.but_refer://提交
                submitEntrust();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound before the title is set, the type list is filled before
        // the default is chosen, and initData runs last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrust_newhouse);
        ButterKnife.bind(this);

        toolbar_title.setText(mcontext.getResources().getString(R.string.entrust_newhouse_title));
        pickerWindow = new ListPopup(mcontext);

        informWindow = new NewHouseInformWindow(mcontext);
        // The popup reports code, mobile and name in that order; they are reordered here to match
        // submitEntrustWithCode.
        informWindow.setChickBack(new NewHouseInformWindow.InformCallback() {
            @Override
            public void onInform(int position, String code, String mobile, String name) {
                submitEntrustWithCode(mobile, name, code);
            }
        });

        // Option objects are created through an EntrustParameterObject instance, which acts only
        // as a factory here.
        EntrustParameterObject eparameters = new EntrustParameterObject();
        EntrustParameterObject.ParameterObject pobject=eparameters.createParameterObject();
        pobject.setId(1);
        pobject.setName(mcontext.getResources().getString(R.string.newhouse_yetai_zz));
        parameterList.add(pobject);

        pobject=eparameters.createParameterObject();
        pobject.setId(2);
        pobject.setName(mcontext.getResources().getString(R.string.newhouse_yetai_sp));
        parameterList.add(pobject);

        pobject=eparameters.createParameterObject();
        pobject.setId(3);
        pobject.setName(mcontext.getResources().getString(R.string.newhouse_yetai_xzl));
        parameterList.add(pobject);

        // Preselects the type at index 0 both as text and as tag, so submitEntrust sends yt 1
        // unless the user changes it.
        text_yetai.setText(mcontext.getResources().getString(R.string.newhouse_yetai_zz));
        text_yetai.setTag(parameterList.get(0));
        initData();
    }

}
