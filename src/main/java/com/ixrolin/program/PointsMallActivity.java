/*
 * Hosts a mall web page in a WebView and lets that page place points orders through a JavaScript
 * bridge. onCreate reads the title, start url and flags from the launching Intent, wires the
 * toolbar, configures the WebView and its clients, registers a "web_login" receiver and calls
 * loadPage. The WebViewClient records each loading page's origin in pageOrigin. The bridge's
 * BuyByPoints runs buyByPoints only when that origin matches the start url's origin. A successful
 * order, like a "web_login" broadcast, calls loadPage again, which reloads the start url with the
 * current user id and clears back history a second later.
 */
package com.ixrolin.program;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.common.ParameterConfig;
import com.ixrolin.program.http.JsonResponseHandler;
import com.ixrolin.program.model.UserObject;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.ui.ToastUtil;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class PointsMallActivity extends BaseActivity {
    TextView titleView;
    LinearLayout backLayout;
    LinearLayout rightLayout;
    LinearLayout closeLayout;
    /**
     * Both title and url come from Intent extras and are "" when absent. The url is the start page
     * that loadPage reloads and the reference origin for isPageFromMall.
     */
    String title = "";
    String url = "";
    WebView webView;
    /**
     * The value "1" shows the right toolbar layout; any other value hides it.
     */
    String shareFlag = "0";
    /**
     * When this is "1", back always finishes the activity instead of stepping back through WebView
     * history.
     */
    String backFinishFlag = "0";
    /**
     * Set by onReceivedError during a load and read in onPageFinished to choose the error view.
     * onPageStarted resets it at the start of each load.
     */
    boolean pageError = false;
    /**
     * Written on the UI thread in onPageStarted and read by the bridge, whose methods WebView
     * invokes on its own background thread. Being volatile makes the latest origin visible to that
     * thread.
     */
    private volatile String pageOrigin = null;

    private static String originOf(String address) {
        if (address == null) {
            return null;
        }
        Uri uri = Uri.parse(address);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return null;
        }
        return uri.getScheme().toLowerCase() + "://" + uri.getHost().toLowerCase() + ":" + uri.getPort();
    }

    /**
     * True only when the current page's origin equals the start url's origin. The "user_id" query
     * that loadPage appends is dropped by originOf, so the reloaded start page still matches. An
     * empty or schemeless url makes this always false.
     */
    private boolean isPageFromMall() {
        String expected = originOf(url);
        return expected != null && expected.equals(pageOrigin);
    }

    // 根据积分下单
    public void buyByPoints(String displaynam_s, String mobile_s,
                            String address_s, int recipt_i, final String goodsno_s, String gspec_s,
                            String gcolor_s, int count_i, String remark_s) {
        // Each order argument is sent under a fixed parameter key of a GET request to the
        // buy-by-points endpoint.
        RequestParams params = new RequestParams();

        params.put("name", displaynam_s);
        params.put("mobile", mobile_s);
        params.put("address", address_s);
        params.put("receiptType", recipt_i);
        params.put("goodsId", goodsno_s);
        params.put("spec", gspec_s);
        params.put("color", gcolor_s);
        params.put("goodsNum", count_i);
        params.put("remark", remark_s);

        MyApp.httpclient.get(HttpConfig.HOST_API_BUY_BY_POINTS, params, new JsonResponseHandler() {

            @Override
            public void onStart() {

                // The loading-window calls go through handler so they run on the main thread,
                // whatever thread reports the request start. The dismiss in onFinish is posted the
                // same way.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mloadinghintwindow.show(titleView);
                    }
                });
            }

            @Override
            public void onFinish() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mloadinghintwindow.dismiss();
                    }
                });
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    // Only status "1" counts as success. A missing "status" or "msg" key makes
                    // getString throw, and the catch then shows the data-parse toast.
                    if (response.getString("status").equals("1")) {

                        ToastUtil.showToast(
                                mcontext,
                                mcontext.getResources().getString(
                                        R.string.pointsmall_buy_success), ParameterConfig.TOAST_TIME);

                        // Reloading the start url refreshes the mall page after the order. The
                        // "init_mine_view" broadcast then lets any receiver of that action refresh
                        // its own view.
                        loadPage();

                        mcontext.sendBroadcast(new Intent("init_mine_view"));

                    } else {
                        // Failure shows the change_nickname_fail string resource followed by ":"
                        // and the server's msg.
                        ToastUtil.showToast(
                                mcontext,
                                mcontext.getResources().getString(
                                        R.string.change_nickname_fail)
                                        + ":" + response.getString("msg"), ParameterConfig.TOAST_TIME);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(
                            mcontext,
                            mcontext.getResources().getString(
                                    R.string.string_data_analyze_fail), ParameterConfig.TOAST_TIME);
                    Log.e("eeee", e.toString());
                }

            }

            @Override
            public void onFailure() {
                ToastUtil.showToast(mcontext, mcontext.getResources()
                        .getString(R.string.string_network_connection_fail),
                        ParameterConfig.TOAST_TIME);
            }

        });
    }

    /**
     * Page scripts see this object under the name "showlogininterface". WebView calls its methods
     * on a background thread, not the UI thread.
     */
    private final class JsBridge {
        @JavascriptInterface
        public void BuyByPoints(String displaynam_s, String mobile_s,
                                String address_s, int recipt_i, final String goodsno_s, String gspec_s,
                                String gcolor_s, int count_i, String remark_s) {
            // An order is dropped without any message when the current page's origin differs from
            // the start url's origin.
            if (!isPageFromMall()) {
                return;
            }
            buyByPoints(displaynam_s, mobile_s, address_s, recipt_i, goodsno_s,
                    gspec_s, gcolor_s, count_i, remark_s);
        }

        @JavascriptInterface
        public void showlogin() {

            // Opens LoginActivity. The "web_login" receiver below reloads this page when that
            // action is broadcast.
            Intent intent = new Intent(mcontext, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void initData() {
        // Reloads whatever page the WebView currently shows, unlike loadPage, which returns to the
        // start url.
        webView.reload();
    }

    public void loadPage() {
        // Posting to the WebView queues the load on its UI thread, so loadPage can be called from
        // the network callback and from the login receiver. When logged in, a url "U" with user id
        // 42 loads "U?user_id=42"; otherwise the bare url loads.
        webView.post(new Runnable() {
            @Override
            public void run() {

                if (LocalStorage.isLoggedIn(mcontext)) {

                    UserObject localObject = LocalStorage.getAccount(mcontext);
                    webView.loadUrl(url + "?user_id=" + localObject.getUserid());

                } else {

                    webView.loadUrl(url);
                }
            }
        });
        // One second later the back history is cleared. After a reload, back navigation then
        // cannot return to earlier pages, and canGoBack, which drives the close button and
        // goBackOrFinish, starts fresh.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                webView.clearHistory();
            }
        }, 1000);
    }

    public void goBackOrFinish() {
        // Back steps through WebView history unless backFinishFlag is "1" or there is nothing to
        // go back to; in those cases the activity finishes.
        if (webView.canGoBack() && !backFinishFlag.equals("1")) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back and the toolbar back button share this rule.
        goBackOrFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview_common);

        // Missing extras fall back to "" for title and url, and to "0" for the share and
        // Back_Finish flags.
        title = getIntent().getStringExtra("title") == null ? "" : getIntent()
                .getStringExtra("title");
        url = getIntent().getStringExtra("url") == null ? "" : getIntent()
                .getStringExtra("url");

        shareFlag = getIntent().getStringExtra("share") == null ? "0" : getIntent()
                .getStringExtra("share");
        backFinishFlag = getIntent().getStringExtra("Back_Finish") == null ? "0" : getIntent()
                .getStringExtra("Back_Finish");

        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(title);

        rightLayout = (LinearLayout) findViewById(R.id.image_right);
        if (shareFlag.equals("1")) {
            rightLayout.setVisibility(View.VISIBLE);
        } else {
            rightLayout.setVisibility(View.GONE);
        }

        backLayout = (LinearLayout) findViewById(R.id.image_back);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBackOrFinish();
            }
        });

        closeLayout = (LinearLayout) findViewById(R.id.image_close);
        closeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The close button stays hidden until onPageFinished finds WebView history to go back
        // through. Once shown, it finishes the activity in one tap.
        closeLayout.setVisibility(View.GONE);

        webView = (WebView) findViewById(R.id.web_detail);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        // The bridge is added before loadPage runs, so the first page already sees it.
        webView.addJavascriptInterface(new JsBridge(), "showlogininterface");

        // 自适应屏幕
        // 将图片调整到适合webview的大小
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 讲页面尺寸调整为适合屏幕缩放
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title replaces the Intent title in the toolbar.
                titleView.setText(title);
            }

        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView and returning true stops any other
                // handling. This keeps navigation inside the activity and keeps onPageStarted
                // updating pageOrigin.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                pageError = true;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The url parameter here is the page being loaded, not the start url field. Its
                // origin is what the bridge checks.
                pageOrigin = originOf(url);

                // The WebView stays invisible behind the loading view until onPageFinished chooses
                // between content and the error view. pageError is cleared here so an error from
                // an earlier load does not carry over.
                webView.setVisibility(View.INVISIBLE);
                showLoading();
                pageError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (pageError) {
                    showErrorView();
                    webView.setVisibility(View.INVISIBLE);
                } else {
                    webView.setVisibility(View.VISIBLE);
                    showContent();
                }

                // The close button appears only when there is WebView history to go back through.
                if (webView.canGoBack()) {
                    closeLayout.setVisibility(View.VISIBLE);
                } else {
                    closeLayout.setVisibility(View.GONE);
                }
            }

        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("web_login");
        // The receiver is registered in onCreate and unregistered in onDestroy, so it lives
        // exactly as long as the activity.
        registerReceiver(loginReceiver, filter);

        loadPage();
    }

    @Override
    public void onDestroy() {
        mcontext.unregisterReceiver(loginReceiver);
        super.onDestroy();
    }

    // Reloads the page after a login from the web page
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("web_login")) {
                loadPage();
            }
        }
    };

    /**
     * Created along with the activity on the main thread, so it posts to the main Looper.
     */
    private Handler handler = new Handler();

}
