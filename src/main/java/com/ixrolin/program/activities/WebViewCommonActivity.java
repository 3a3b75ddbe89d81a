/*
 * Shows a web page in an embedded WebView. The page's address, title, summary, share image and
 * share flag come from the launching intent's extras. onCreate wires the toolbar: a title, a share
 * button shown only when the "share" extra is "1", a back button that steps through the WebView
 * history before finishing, and a close button that finishes at once. A WebViewClient shares the
 * loadFailed flag across each page load: onPageStarted clears it and hides the page behind the
 * loading view, onReceivedError sets it, and onPageFinished uses it to choose the error view or
 * the content. Share results reaching the activity's own PlatformActionListener methods are posted
 * through UIHandler to handleMessage, which shows a toast on failure and dismisses the share
 * window.
 */
package com.ixrolin.program.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.ixrolin.program.BaseActivity;
import com.ixrolin.program.R;
import com.ixrolin.program.common.Share.PopupWindowShare;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

public class WebViewCommonActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {


    TextView titleView;
    LinearLayout shareLayout;
    LinearLayout backLayout;
    LinearLayout closeLayout;
    WebView webView;

    /**
     * Set by onReceivedError and cleared by onPageStarted, so it describes only the current load;
     * onPageFinished reads it to choose between the error view and the page.
     */
    boolean loadFailed = false;

    @Override
    protected void initData() {
        // Reloads whatever the WebView last loaded; webView is null until onCreate assigns it, so
        // this must not run before then.
        webView.reload();
    }

    String title = "";
    String url = "";
    /**
     * "0" is the default when no "share" extra is passed, which keeps the share button hidden.
     */
    String shareFlag = "0";
    String shareImage = "";

    String summary = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview_common);

        /*
        * get parameters from intent
        * */
        this.title = (getIntent().getStringExtra("title") == null) ? "" : getIntent().getStringExtra("title");
        // As with title above, a missing extra becomes an empty string, so the later setText,
        // setShareContent and loadUrl calls get non-null text.
        this.url = (getIntent().getStringExtra("url") == null) ? "" : getIntent().getStringExtra("url");
        this.summary = (getIntent().getStringExtra("summary") == null) ? "" : getIntent().getStringExtra("summary");
        this.shareFlag = (getIntent().getStringExtra("share") == null) ? "0" : getIntent().getStringExtra("share");
        // Unlike the other extras, share_img gets no default, so shareImage can be null when
        // handed to setShareContent.
        this.shareImage = getIntent().getStringExtra("share_img");

        titleView = (TextView)findViewById(R.id.toolbar_title);
        titleView.setText(this.title);

        shareLayout = (LinearLayout)findViewById(R.id.image_right);
        // The match is exact: only "1" shows the button, and any other value hides it with GONE so
        // it takes no space in the toolbar.
        if (this.shareFlag.equals("1")) {
            shareLayout.setVisibility(View.VISIBLE);
        }
        else {
            shareLayout.setVisibility(View.GONE);
        }

        /*
        * set share callback
        * */
        shareWindow.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, final HashMap<String, Object> stringObjectHashMap) {
                // A completed share on any platform triggers http_share_success; errors and
                // cancels reported through this listener do nothing.
                http_share_success();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mcontext.getResources().getString(R.string.shar_store_text);
                // Uses the fields read from the intent, not the page title later shown in the
                // toolbar, so the shared title stays the one passed in.
                shareWindow.setShareContent(url, title, summary ,shareImage );
                shareWindow.show(view);
            }
        });

        backLayout = (LinearLayout)findViewById(R.id.image_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back through the WebView history first; the activity finishes only when
                // there is no earlier page.
                goBackOrFinish();
            }
        });

        closeLayout = (LinearLayout)findViewById(R.id.image_close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the activity regardless of the page history, unlike the back button.
                finish();
            }
        });

        webView = (WebView)findViewById(R.id.web_detail);

        /*
        * set web view settings
        * */
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Wide viewport together with overview mode lets pages lay out at their declared width and
        // open zoomed out to fit the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        //设置Web视图
        webView.setWebChromeClient(
                new WebChromeClient() {
                    /**
                     * 加载标题
                     *
                     * @param view
                     * @param title
                     */
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);

                        // The page's own title replaces the intent's title in the toolbar once it
                        // arrives.
                        titleView.setText(title);
                    }
                }
        );

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Reads the flag that onReceivedError may have set during this load; on failure
                // the WebView stays invisible so only the error view is seen.
                if(loadFailed) { // 加载失败
                    showErrorView();
                    WebViewCommonActivity.this.webView.setVisibility(View.INVISIBLE);
                } else {
                    WebViewCommonActivity.this.webView.setVisibility(View.VISIBLE);
                    showContent();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                WebViewCommonActivity.this.webView.setVisibility(View.INVISIBLE);
                showLoading();
                // Reset at each start so an error from an earlier load does not mark a new load as
                // failed.
                loadFailed = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only records the failure; the switch to the error view waits for onPageFinished.
                loadFailed = true;
                super.onReceivedError(view, errorCode, description, failingUrl);
            }



            /*
            * 点击超链接在当前view中打开
            * */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every followed link inside this WebView and returns true, so the URL is
                // not handed to another app.
                view.loadUrl(url);
                return true;
            }
        });

        // The first load starts only after both clients are set, so its start, error and finish
        // callbacks all reach the handlers above.
        webView.loadUrl(this.url);
    }


    //返回按钮触发的事件
    public void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
        else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(shareWindow!=null){
            // Dismisses a share window still open when the user comes back to this screen.
            shareWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ShareSDK when this activity is destroyed.
        ShareSDK.stopSDK(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // what 1 is posted by onError and what 0 by onCancel; only 1 shows a toast, and every case
        // then dismisses the share window.
        switch (msg.what) {
            case 0:
                break;
            case 1:
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                break;
        }
        if(shareWindow!=null){
            shareWindow.dismiss();
        }
        return false;
    }

    //按返回键

    @Override
    public void onBackPressed() {
        // The hardware back key follows the same history-first rule as the toolbar back button.
        goBackOrFinish();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        Message msg = new Message();
        // This sets arg1 rather than what. what therefore stays at its default of 0, and
        // handleMessage treats it like a cancel: no toast, only a dismiss.
        msg.arg1 = 1;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Message msg = new Message();
        // An error posts what = 1, so handleMessage shows the failure toast on the UI thread.
        msg.what = 1;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Message msg = new Message();
        msg.what = 0;
        UIHandler.sendMessage(msg, this);
    }
}
