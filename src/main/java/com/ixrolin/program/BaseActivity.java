/*
 * Base activity that subclasses extend for shared screen behaviour: a translucent, tinted status
 * bar set up in onCreate, a loading/error/empty placeholder switch bound whenever setContentView
 * runs, and helpers for SMS verification codes, chat-client login, favourites, share rewards and
 * location. onCreate must run before any helper, because it sets mcontext, the share window and
 * the loading popup that the network callbacks use. The favourite helpers swap the given icons and
 * record the outcome in collectStatus. The SMS helper keeps the returned code in TelCode and in
 * preferences under the caller's key. Location goes through the application's shared location
 * client, and locationListener holds the listener that stopLocate later unregisters.
 */
package com.ixrolin.program;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.common.Share.PopupWindowShare;
import com.ixrolin.program.common.PictureVerifyPopup;
import com.ixrolin.program.common.IdCardValidator;
import com.ixrolin.program.common.popupwindow.LoadingPopup;
import com.ixrolin.program.fragment.SystemBarTintManager;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.ixrolin.program.utils.PermissionHelper;
import com.ixrolin.program.utils.PreferenceUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class BaseActivity extends ActionBarActivity {
	/**
	 * Set to ParameterConfig.COLLECTSTATUS_YES or COLLECTSTATUS_NO only when IsCollect, addCollect
	 * or deleteCollect gets a successful reply. IsCollect only ever sets YES, so a not-collected
	 * reply leaves the previous value.
	 */
	protected int collectStatus;
	public CountDownTimer cdt;// 设置验证码获取时间
	/**
	 * A new popup is created on each But_GetCode call that passes validation.
	 */
	PictureVerifyPopup codeVerifyPopup;
	/**
	 * Set by startLocate(listener); the same reference is registered on the shared client and
	 * later unregistered in stopLocate.
	 */
	private BDLocationListener locationListener;

	/**
	 * Set to this in onCreate; every network callback and toast in this class reads it.
	 */
	public Context mcontext;

	private View loadingView;
	private View errorView;
	private View emptyView;
	/**
	 * Holds the last randNum returned by a successful SMS code request and stays empty until one
	 * succeeds.
	 */
	public  String TelCode="";
    /**
     * Created in onCreate; addCollect and deleteCollect show it when a request starts and dismiss
     * it when it finishes.
     */
    public LoadingPopup mloadinghintwindow;
	protected PopupWindowShare shareWindow;//分享窗口

	/**
	 * The client belongs to the application, so the listener receives updates from the client that
	 * all activities share.
	 */
	private void registerLocation(BDLocationListener registerListener){
	    ((MyApp)getApplication()).getLocationClient().registerLocationListener(registerListener);
    }

    /**
     * Each placeholder is optional and is null when the layout lacks its id, which is why every
     * show* method checks for null. Tapping the error view retries by calling initData again.
     */
    private void bindViews() {
        loadingView= findViewById(R.id.pager_loading);
        errorView= findViewById(R.id.pager_error);
        if (errorView != null) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        }
        emptyView= findViewById(R.id.pager_empty);
        // The decor view is what hideSystemUI and showSystemUI set flags on; it stays null until
        // setContentView has run.
        rootView = getWindow().getDecorView();

    }

    /**
     * Hook for subclasses to load their data; the error view's click calls it as a retry. It does
     * nothing here.
     */
    protected void initData() {

    }

    /**
     * Created only on API 19 and above in setupStatusBar; below that it stays null, and the system
     * UI methods skip tinting.
     */
    private SystemBarTintManager tintManager;

    private View rootView;
    // 默认显示StatusBar
    private boolean systemUiHidden;

    /**
     * Enters immersive full screen: it hides the status and navigation bars, lays content out
     * behind them, and disables the tint so no coloured strip remains.
     */
    @TargetApi(19)
    public void hideSystemUI() {
        systemUiHidden = true;
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (rootView != null) {
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
        if (tintManager != null) {
            tintManager.setStatusBarTintEnabled(false);
        }

    }

    /**
     * 渐变式Statusbar
     *
     * @param alpha 状态栏着色透明度
     */
    @TargetApi(16)
    public void showSystemUI(float alpha) {
        // Leaves full screen while keeping content laid out behind the bars, then re-enables the
        // tint and passes alpha on to the tint manager.
        systemUiHidden = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (rootView != null) {
            rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        if (tintManager != null) {
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setTintAlpha(alpha);
        }
    }

    /**
     * Uses mcontext for the colour, so it must run after onCreate has set mcontext.
     */
    @TargetApi(19)
    private void setupStatusBar() {
        // Android 4.4+ 绘制系统状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            // The translucent flags let content draw under the system bars; the tint manager then
            // paints the master colour behind the status bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(mcontext.getResources().getColor(
                    R.color.master_color));
            tintManager.setStatusBarTintEnabled(true);
        }
    }
	/**
	 * 获取短信验证码
	 *
	 */
	public void But_GetCode(final Button button, final Context c,
			final String mobile, final String codeKey) {
		// Passing no reference view makes the verification popup anchor to the button itself.
		But_GetCode(button, c, mobile, codeKey, null);
	}

	/**
	 * 获取短信验证码
	 *
	 */
	public void But_GetCode(final Button button, final Context c,
			final String mobile, final String codeKey,View rlColumnType) {
		// A null mobile would throw at this equals call, so callers must pass at least an empty
		// string. The empty check runs before the format check so that each case gets its own
		// message.
		if (mobile.equals("")) {
			ToastUtil.showToast(c, c.getResources()
					.getString(R.string.tel_verification_null),
					ParameterConfig.TOAST_TIME);
		} else if (!IdCardValidator.isValidMobile(mobile)) {
			ToastUtil
					.showToast(
							c,
							c.getResources().getString(R.string.tel_verification_right),
							ParameterConfig.TOAST_TIME);
		} else {
			//弹出验证码验证窗口
			codeVerifyPopup=new PictureVerifyPopup(c);
			//传入参照view时以其定位弹出窗口，否则以按钮定位
			if(rlColumnType==null){
				codeVerifyPopup.show(button);
			}else{
				codeVerifyPopup.show(rlColumnType);
			}
			// The countdown and the SMS request start only after the user enters the picture code
			// in the popup.
			codeVerifyPopup.setListener(new PictureVerifyPopup.CodeConfirmListener(){
				@Override
				public void onCodeEntered(String code) {
					button.setEnabled(false);//验证通过，开始计时
					// 60秒不让点
					cdt = new CountDownTimer(ParameterConfig.GET_TEL_CODE_TIME, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
							// Integer division truncates; for example 45300 ms remaining gives
							// 45300 / 1000 = 45, shown as "45s" followed by the re-get text.
							button.setText(millisUntilFinished / 1000 + "s"+ c.getResources()
									.getString(R.string.login_after_re_get_code));
						}
						@Override
						public void onFinish() {
							button.setText(c.getResources().getString(R.string.login_get_code));
							button.setEnabled(true);
						}
					};
					// The countdown runs whatever the request's outcome, and the button becomes
					// enabled again only in onFinish.
					cdt.start();
					RequestParams params = new RequestParams();
					params.put("mobile", mobile);
					// The server receives the picture code the user typed together with the mobile
					// number.
					params.put("verifyCode", code);
					MyApp.httpclient.get(HttpConfig.HOST_API_GET_TEL_CODE, params,
							new JsonResponseHandler() {
								@Override
								public void onSuccess(int statusCode, Header[] headers,
													  JSONObject response) {
									try {
										// Status "1" means the code was sent; any other status
										// shows the server's msg after the failure text. Parse
										// errors are swallowed silently.
										if (response.getString("status").equals("1")) {
											ToastUtil.showToast(
													c,
													c.getResources().getString(
															R.string.string_get_code_success),
													ParameterConfig.TOAST_TIME);
											// codeKey lets different screens keep their codes
											// apart in preferences.
											PreferenceUtil.saveRandNum(c, codeKey,
													response.getJSONObject("data").getString("randNum"));
											// ChangeTelActivity checks the typed code against this.
											TelCode = response.getJSONObject("data").getString("randNum");
										}else {
											ToastUtil.showToast(c, c.getResources().getString(R.string.string_get_code_fail)+":"+response.getString("msg"),
													ParameterConfig.TOAST_TIME);
										}
									} catch (Exception e) {
									}
								}
								@Override
								public void onFailure() {
									ToastUtil.showToast(
											c,
											c.getResources().getString(
													R.string.string_network_connection_fail),
											ParameterConfig.TOAST_TIME);
								}
							});
				}
			});
		}
	}

	/**
	 * A null username logs out. Otherwise a different logged-in user is logged out first, and login
	 * runs only while the client is not connected.
	 */
	public void IM_Login (final String username ){
		if(username==null){ //环信退出
			EMClient.getInstance().logout(true);
		}else{ //登陆
			if (EMClient.getInstance().getCurrentUser() != null &&
					!EMClient.getInstance().getCurrentUser().equals(username))
			{
				EMClient.getInstance().logout(true);//如果已经有用户登录上了，先退出这个用户
			}

			if(!EMClient.getInstance().isConnected()){
				// If the client is already connected, nothing happens, even if the logout above
				// just ran.
				EMClient.getInstance().login(username, "IM_PASSWORD_PLACEHOLDER", new EMCallBack() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String message) {
						// 用户不存在时先注册再登录
						if (code == 204){
							try{
								EMClient.getInstance().createAccount(username, "IM_PASSWORD_PLACEHOLDER");
								IM_Login(username);
							}catch (Exception e){
								Log.e("BaseActivity", "IM createAccount failed", e);
							}
						}
					}
				});

			}

		}
	}

    /**
     * Starts the login screen with request code 0, so a subclass can react to the result in
     * onActivityResult.
     */
    public void start_login(){
		Intent intent = new Intent();
		intent.setClass(mcontext,LoginActivity.class);
		startActivityForResult(intent, 0);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Hands results to PermissionHelper first so that the callbacks registered in
		// startLocate(listener) can fire.
		PermissionHelper.handleResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Logged-out users skip the request entirely. Only data "1" under status "1" changes the icons
	 * and sets YES; any other reply changes nothing. Either icon may be null. There is no failure
	 * override, so network errors give no message.
	 */
	public void IsCollect(final ImageView collectIcon,final ImageView topCollectIcon,int resId){
		if(!LocalStorage.isLoggedIn(mcontext)){
			return;
		}

		RequestParams params = new RequestParams();
		params.put("resId", resId);

		MyApp.httpclient.get(HttpConfig.HOST_API_MY_COLLECTS_IS, params,  new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				try {
					if (response.getString("status").equals("1")) {
						if(response.getString("data").equals("1")){//已收藏
							//图标显示已收藏
							if(collectIcon!=null){
								collectIcon.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.icon_collected));
							}
							if(topCollectIcon!=null){
								topCollectIcon.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.new_house_top_collected));
							}
							collectStatus=ParameterConfig.COLLECTSTATUS_YES;
							// 已收藏状态
						}
					}
				} catch (Exception e) {
					ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail),ParameterConfig.TOAST_TIME);
				}
			}
		});
	}

	public void http_share_success(){

		// This toast appears before any request is made, so logged-out users see only this
		// message.
		ToastUtil.showToast(mcontext, "分享成功", ParameterConfig.TOAST_TIME);
		if(!LocalStorage.isLoggedIn(mcontext)){
			return;
		}
		RequestParams params = new RequestParams();

		MyApp.httpclient.get(HttpConfig.HOST_API_SHARE_SUCCESS, params,  new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				try {
					// Status "1" shows the reward points from data and broadcasts init_mine_view
					// to refresh the profile screen. Status "-1" means the daily reward cap has
					// been reached. Any other status shows the server's msg.
					if (response.getString("status").equals("1")) {
						ToastUtil.showToast(mcontext, "分享成功，奖励积分："+response.getString("data"), ParameterConfig.TOAST_TIME);
						mcontext.sendBroadcast(new Intent("init_mine_view")); //刷新我的界面
					} else if(response.getString("status").equals("-1")){
						ToastUtil.showToast(mcontext, "分享成功，今日分享积分奖励已达上限！", ParameterConfig.TOAST_TIME);
					} else{
						ToastUtil.showToast(mcontext, response.getString("msg"), ParameterConfig.TOAST_TIME);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Logged-out users are sent to LoginActivity and no request is made. Otherwise resId and type
	 * are sent, and the loading popup is anchored to collectIcon while the request runs.
	 */
	public void addCollect(final ImageView collectIcon,final ImageView topCollectIcon, final int resId, int type){
		if(!LocalStorage.isLoggedIn(mcontext)){
			startActivity(new Intent(mcontext, LoginActivity.class));
		}else{
			RequestParams params = new RequestParams();
			params.put("resId", resId);
			params.put("type",type );


			MyApp.httpclient.get(HttpConfig.HOST_API_MY_COLLECTS_ADD, params,  new JsonResponseHandler() {
				@Override
				public void onStart() {
					mloadinghintwindow.showLoadingMessage(collectIcon,
							mcontext.getResources().getString(R.string.string_refer_add_collect));
				}
				@Override
				public void onFinish() {
					mloadinghintwindow.dismiss();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					try {
						if (response.getString("status").equals("1")) {
							if(collectIcon!=null){
								collectIcon.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.icon_collected));
							}
                            if(topCollectIcon!=null){
                                topCollectIcon.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.new_house_top_collected));
                            }
							ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.my_collects_success), ParameterConfig.TOAST_TIME);
							collectStatus = ParameterConfig.COLLECTSTATUS_YES;
							// 已收藏状态
						} else {
							ToastUtil.showToast(mcontext, response.getString("msg"), ParameterConfig.TOAST_TIME);
						}
					} catch (Exception e) {
						ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail),ParameterConfig.TOAST_TIME);
					}
				}
				@Override
				public void onFailure() {
					ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_network_connection_fail),ParameterConfig.TOAST_TIME);
				}
			});
		}
	}

	/**
	 * Sends only resId. This uses the library's JsonHttpResponseHandler directly, so network
	 * errors arrive through its four-argument onFailure overload.
	 */
	public void deleteCollect(final ImageView collectIcon, final ImageView topCollectIcon, int resId, int type) {
		if (!LocalStorage.isLoggedIn(mcontext)) {
			startActivity(new Intent(mcontext, LoginActivity.class));
		} else {
			RequestParams params = new RequestParams();
			params.put("resId", resId);
			MyApp.httpclient.get(HttpConfig.HOST_API_MY_COLLECTS_DELETE, params,  new JsonHttpResponseHandler() {
				@Override
				public void onStart() {
					mloadinghintwindow.showLoadingMessage(collectIcon,
							mcontext.getResources().getString(R.string.string_refer_delete_collect));
				}
				@Override
				public void onFinish() {
					mloadinghintwindow.dismiss();
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable arg2, JSONObject errorResponse) {
					ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_network_connection_fail),ParameterConfig.TOAST_TIME);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					try {
						if (response.getString("status").equals("1")) {
							if(collectIcon!=null){
								collectIcon.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.icon_collect));
							}
                            if(topCollectIcon!=null){
                                topCollectIcon.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.new_house_top_collect));
                            }
							// On success the icons revert to the not-collected drawables and the
							// state is set to NO.
							collectStatus = ParameterConfig.COLLECTSTATUS_NO;
							ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.my_collects_cancel_success), ParameterConfig.TOAST_TIME);
							// 未收藏状态
						} else {
							ToastUtil.showToast(mcontext, response.getString("msg"), ParameterConfig.TOAST_TIME);
						}
					} catch (Exception e) {
						ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.string_data_analyze_fail),ParameterConfig.TOAST_TIME);
					}
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mcontext must be set before setupStatusBar and before any helper that reads it.
		mcontext = this;
		shareWindow = new PopupWindowShare(mcontext); //实例化分享窗口
		mloadinghintwindow = new LoadingPopup(this);
        setupStatusBar();

	}

	/**
	 * Hides all three placeholders so that only the real content remains visible.
	 */
	protected void showContent() {
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// The super call comes first so that the views exist before bindViews looks them up.
		super.setContentView(layoutResID);
		bindViews();
	}

	/**
	 * Each show* method leaves at most one of the present placeholders visible.
	 */
	protected void showLoading() {
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	protected void showErrorView() {
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}

		if (errorView != null ) {
			errorView.setVisibility(View.VISIBLE);
		}

		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}


	protected void showEmptyView() {
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
		}
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}
	/**
	 * Works like showEmptyView but also sets the text of text_hint inside the empty view, which
	 * must contain that id.
	 */
	protected void showEmptyHint(String str) {
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
			((TextView)emptyView.findViewById(R.id.text_hint)).setText(str);
		}
		if (errorView != null) {
			errorView.setVisibility(View.GONE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * 开始定位
	 */
	public void startLocate() {
		// Registers whatever locationListener was last set; if startLocate is called directly
		// before startLocate(listener), that is null.
		registerLocation(locationListener);
		// An already started client needs only a new request; otherwise the client is started
		// first and then asked for a location.
		if(((MyApp)getApplication()).getLocationClient().isStarted())//如果已经开启，则只需再请求定位一次即可
		{
			((MyApp)getApplication()).getLocationClient().requestLocation();
		}else{
			((MyApp)getApplication()).getLocationClient().start();
			((MyApp)getApplication()).getLocationClient().requestLocation();
		}
	}

	public void startLocate(BDLocationListener listener) {
        locationListener = listener;
		// Runtime permission exists only from Android M onward, so older versions start locating
		// at once. Newer ones request coarse location with code 100, and the answer comes back
		// through onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			startLocate();
		} else {
			PermissionHelper.request(this, 100, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionHelper.PermissionCallback() {
				@Override
				public void onGranted() {
					// Another caller may have set its own listener while the permission was asked.
					locationListener = listener;
					startLocate();
				}
				@Override
				public void onDenied() {
					// On denial the user sees a toast and is taken to the app's settings page to
					// grant the permission.
					ToastUtil.showToast(mcontext, mcontext.getResources().getString(R.string.map_location_city_permission_fail), ParameterConfig.TOAST_TIME);
					PermissionHelper.openAppSettings(mcontext);
				}
			});
		}
	}

	public void stopLocate() {
		MyApp myApp = (MyApp)getApplication();
		// Stopping affects the application-wide client, so every listener registered on it stops
		// receiving updates, not only this activity's.
		if(myApp.getLocationClient()!= null && locationListener != null )
		{
			myApp.getLocationClient().stop();
			myApp.getLocationClient().unRegisterLocationListener(locationListener);
		}
	}
}
