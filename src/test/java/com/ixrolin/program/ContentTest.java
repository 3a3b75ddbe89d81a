/*
 * Robolectric tests that drive the app's screens end to end: the news tabs and article page with
 * sharing, the points-mall web page and its script bridge, JPush broadcasts turned into stored
 * system messages or screens, Hyphenate IM conversations and chat, and a contact picker fed by a
 * fake contacts provider. The static helpers build on inherited ones (start, settle, waitFor,
 * toast, pull and others) and are reused across tests. Tests share process-wide state: the IM
 * client singleton, which writes logs out and back in; the HTTP client's proxy, swapped and
 * restored in one test; and the hyphenate.offline system property. Anything that needs an account
 * logs in first, from the Mine tab or from the mall's login prompt.
 */
package com.ixrolin.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.ixrolin.program.activities.ContactListActivity;
import com.ixrolin.program.activities.MyClientsRecommendActivity;
import com.ixrolin.program.activities.NewHouseDetailActivity;
import com.ixrolin.program.activities.TextActivity;
import com.ixrolin.program.activities.WebViewCommonActivity;
import com.ixrolin.program.easeui.EaseuiChatActivity;
import com.ixrolin.program.fragment.NewsHeadFragment;
import com.ixrolin.program.model.ContactBean;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** News, web page and share, points mall, text page, pushes, messages tab, chat, contact picker. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest extends AppTest {

    /**
     * Runs after every test, so the offline flag a chat test sets to make sends fail cannot
     * outlive that test, even when it stops before clearing the flag itself.
     */
    @After
    public void reconnect() {
        System.clearProperty("hyphenate.offline");
    }

    /** Logs in from the Mine tab's login button. */
    static void login(MainActivity main, String mobile, String password) throws Exception {
        // The button only records the login activity's intent; start launches that intent, and
        // logIn fills in and submits the form.
        main.findViewById(R.id.but_login_img).performClick();
        logIn(start(shadowOf(main).getNextStartedActivity()), mobile, password);
    }

    /** Lets the app run for a second (for what must not happen). */
    static void aWhile() throws Exception {
        // The deadline is fixed before settle starts, so its condition only turns true once about
        // a second has passed, whatever the app does in between.
        long end = System.currentTimeMillis() + 1000;
        settle(() -> System.currentTimeMillis() > end);
    }

    /** The row a list shows at a position (headers counted), as its adapter binds it. */
    static View row(ListView list, int position) {
        // A null recycled view makes the adapter build a fresh row on each call, so a data row
        // fetched here is a snapshot and must be fetched again after the data changes; when the
        // adapter wraps header views, a header position returns the header view itself.
        return list.getAdapter().getView(position, null, list);
    }

    // ------------------------------------------------------------------ news, web page, share

    static NewsActivity openNews(MainActivity main) throws Exception {
        // Clicking the news entry on the main screen only records the intent; start turns it into
        // the running activity.
        main.findViewById(R.id.layout_but_news).performClick();
        return (NewsActivity) start(shadowOf(main).getNextStartedActivity());
    }

    /** The first tab's news list once its first page is there (pull header, 2 rows, pull footer). */
    static ListView newsList(NewsActivity news) throws Exception {
        // The clauses short-circuit in order: the fragments must exist, the first one's view must
        // be inflated, and only then is its list's count read; the count of 4 is header, two
        // articles and footer.
        settle(() -> !news.fragments.isEmpty() && ((NewsHeadFragment) news.fragments.get(0)).getView() != null
                && ((PullToRefreshListView) ((NewsHeadFragment) news.fragments.get(0)).getView().findViewById(R.id.news_list))
                .getRefreshableView().getAdapter().getCount() == 4);
        final NewsHeadFragment first = (NewsHeadFragment) news.fragments.get(0);
        return ((PullToRefreshListView) first.getView().findViewById(R.id.news_list)).getRefreshableView();
    }

    /** Taps the share button, then the popup's first platform, and waits for the share to end. */
    static void share(BaseActivity web) throws Exception {
        ShadowToast.reset();
        web.findViewById(R.id.image_right).performClick();
        // The popup and its platform grid belong to the activity's shareWindow field, so the grid
        // is looked up in the popup's content view, not in the activity's layout.
        GridView grid = (GridView) web.shareWindow.getContentView().findViewById(R.id.share_gridview);
        grid.performItemClick(grid, 0, 0);
        // The popup must close as soon as a platform is tapped, before the share result arrives.
        assertFalse(web.shareWindow.isShowing());
        // Only the prefix is matched, because a logged-in share may add the points reward after
        // it.
        waitFor(() -> toast().startsWith("分享成功"));
    }

    @Test
    public void newsTabsPageTheirListsAndOpenTheArticle() throws Exception {
        final NewsActivity news = openNews(mainAtOnce());
        waitFor(() -> news.fragments.size() == 3);
        // The indicator shows one label per fragment, in the pager's order.
        assertEquals(Arrays.asList("楼市快讯", "政策解读", "购房指南"), visibleTexts(news.findViewById(R.id.indicator)));
        final ListView list = newsList(news);
        // Position 0 is the pull header, so position 1 is the first article, showing its title and
        // date.
        assertEquals(Arrays.asList("郑州楼市一季度成交回暖", "2025-03-02"), visibleTexts(row(list, 1)));
        assertEquals("郑东新区新增两所学校", visibleTexts(row(list, 2)).get(0));

        // A pull asks for the next page; there is none, so the list stays and says so.
        pull((View) list.getParent(), true);
        // The pull asks for page two, which comes back empty; the list keeps its four entries and
        // only a toast reports it.
        waitFor(() -> toast().equals("没有更多数据了"));
        assertEquals(4, list.getAdapter().getCount());

        // Position 1 again means the first article, because the header takes position 0.
        list.performItemClick(list, 1, 1);
        Intent article = shadowOf(news).getNextStartedActivity();
        assertOpens(WebViewCommonActivity.class, article);
        // The article's url and summary travel as intent extras; the web activity loads the url
        // and keeps the summary for sharing.
        assertEquals("http://m.housing.example/Zx/page_artical/1/app", article.getStringExtra("url"));
        assertEquals("一季度新房成交面积同比上涨12%。", article.getStringExtra("summary"));
        BaseActivity web = (BaseActivity) start(article);
        assertEquals("郑州楼市一季度成交回暖", text(web.getWindow().getDecorView(), R.id.toolbar_title));
        // The web view must load exactly the url extra, unchanged.
        assertEquals(article.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.web_detail)).getLastLoadedUrl());
        // Logged out, a completed share only thanks.
        share(web);
        // After a second the toast is still the bare thanks, so a logged-out share brings no
        // points reply.
        aWhile();
        assertEquals("分享成功", toast());
        web.findViewById(R.id.image_close).performClick();
        // The close button finishes the page instead of going back in the web history.
        assertTrue(web.isFinishing());
    }

    @Test
    public void newsErrorViewRetriesWithoutDoublingTheTabs() throws Exception {
        MainActivity main = mainAtOnce();
        // The network is down: requests end at a gateway that answers 502.
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/", ex -> { ex.sendResponseHeaders(502, -1); ex.close(); });
        gateway.start();
        // Routing the app's shared HTTP client through the gateway makes every request fail with
        // 502 until the proxy is put back.
        MyApp.httpclient.setProxy("127.0.0.1", gateway.getAddress().getPort());
        final NewsActivity news = openNews(main);
        try {
            waitFor(() -> news.findViewById(R.id.pager_error).getVisibility() == View.VISIBLE);
        } finally {
            // The finally block points the proxy back at the test backend and stops the gateway
            // even if the wait times out; otherwise every later request in the run would keep
            // failing.
            MyApp.httpclient.setProxy("127.0.0.1", backend.port());
            gateway.stop(0);
        }
        // Tapping the error view retries the request; afterwards the view is gone and there are
        // exactly three tabs, not six, so the retry replaces the tabs instead of adding a second
        // set.
        news.findViewById(R.id.pager_error).performClick();
        waitFor(() -> news.fragments.size() == 3);
        assertEquals(View.GONE, news.findViewById(R.id.pager_error).getVisibility());
        assertEquals(3, visibleTexts(news.findViewById(R.id.indicator)).size());
    }

    @Test
    public void sharingAPageEarnsPointsUntilTheDailyCap() throws Exception {
        MainActivity main = mainAtOnce();
        // The share reward needs a logged-in account; this one is also used by other tests, so
        // today's share count may not start at zero.
        login(main, "13800000002", "654321");
        NewsActivity news = openNews(main);
        ListView list = newsList(news);
        list.performItemClick(list, 1, 1);
        BaseActivity web = (BaseActivity) start(shadowOf(news).getNextStartedActivity());
        // The store rewards 3 shares a day with 2 points each (others may have shared today).
        for (int i = 0; i < 4 && !toast().endsWith("上限！"); i++) {
            share(web);
            // share returns as soon as the bare thanks shows, so this waits for the reward reply
            // to replace it before reading it.
            waitFor(() -> !toast().equals("分享成功"));
            assertTrue(toast(), toast().equals("分享成功，奖励积分：2") || toast().equals("分享成功，今日分享积分奖励已达上限！"));
        }
        assertEquals("分享成功，今日分享积分奖励已达上限！", toast());
    }

    // ------------------------------------------------------------------ points mall

    static PointsMallActivity openMall(MainActivity main) throws Exception {
        main.findViewById(R.id.layout_but_point).performClick();
        // settle waits until the web view has loaded some URL, so page() is not null when callers
        // compare it.
        final PointsMallActivity mall = (PointsMallActivity) start(shadowOf(main).getNextStartedActivity());
        settle(() -> page(mall) != null);
        return mall;
    }

    static String page(PointsMallActivity mall) {
        return shadowOf((WebView) mall.findViewById(R.id.web_detail)).getLastLoadedUrl();
    }

    /** The bridge the page's script sees, once a page from this address has started loading. */
    static Object bridge(PointsMallActivity mall, String pageUrl) {
        WebView web = (WebView) mall.findViewById(R.id.web_detail);
        // Calling the client's onPageStarted by hand makes the activity treat pageUrl as the page
        // now loading; the interface is then looked up by the name it is exposed under to scripts.
        shadowOf(web).getWebViewClient().onPageStarted(web, pageUrl, null);
        return shadowOf(web).getJavascriptInterface("showlogininterface");
    }

    static void buy(Object bridge, String goodsId) throws Exception {
        // The bridge is called by reflection, the way page script would call it; only the goods id
        // changes between calls, and the other arguments are fixed test values.
        bridge.getClass().getMethod("BuyByPoints", String.class, String.class, String.class, int.class, String.class,
                String.class, String.class, int.class, String.class)
                .invoke(bridge, "张三", "13800000001", "金水区", 1, goodsId, "", "", 1, "");
    }

    @Test
    public void pointsMallBuysGoodsWithThePoints() throws Exception {
        MainActivity main = mainAtOnce();
        login(main, "13800000001", "123456");
        final TextView points = (TextView) main.findViewById(R.id.text_points);
        // The points label fills in asynchronously after login, so its first value is read only
        // once it is non-empty.
        settle(() -> points.getText().length() > 0);
        final String before = points.getText().toString();

        PointsMallActivity mall = openMall(main);
        // A logged-in user gets the mall URL with their user id appended as a query parameter.
        assertEquals("http://m.housing.example/ApiGoods?user_id=" + LocalStorage.getAccount(app()).getUserid(), page(mall));
        buy(bridge(mall, page(mall)), "1");
        waitFor(() -> toast().equals("兑换成功"));
        // The Mine tab hears of it and shows what the store now holds.
        settle(() -> !points.getText().toString().equals(before));
        // Goods 1 costs 100 points: a label of 300 before the purchase must read 200 after it.
        assertEquals(Integer.parseInt(before) - 100, Integer.parseInt(points.getText().toString()));
    }

    @Test
    public void pointsMallAsksForLoginReloadsAfterItAndRefusesWhatTheRulesRefuse() throws Exception {
        final PointsMallActivity mall = openMall(mainAtOnce());
        // Logged out, the mall loads with no user_id parameter.
        assertEquals("http://m.housing.example/ApiGoods", page(mall));
        Object bridge = bridge(mall, page(mall));
        // The bridge's showlogin starts the login screen from the mall, and after that login the
        // mall reloads itself with the new user's id.
        bridge.getClass().getMethod("showlogin").invoke(bridge);
        logIn(start(shadowOf(mall).getNextStartedActivity()), "13800000002", "654321");
        settle(() -> page(mall).contains("?user_id="));
        assertEquals("http://m.housing.example/ApiGoods?user_id=" + LocalStorage.getAccount(app()).getUserid(), page(mall));

        // 30 points do not buy a 500-point card.
        buy(bridge(mall, page(mall)), "2");
        // The backend refuses the order and the app shows its reason after a fixed prefix.
        waitFor(() -> toast().equals("修改失败:积分不足"));

        // A page from elsewhere cannot buy through the bridge.
        ShadowToast.reset();
        buy(bridge(mall, "http://pages.elsewhere.example/"), "1");
        aWhile();
        // No toast at all: a purchase from a page at another address neither succeeds nor reports
        // a failure.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ pushes, messages, text page

    static void push(String action, String title, String extra) {
        Bundle b = new Bundle();
        // The alert is built from the title plus a fixed suffix, which the tests later expect as a
        // row's last-message text.
        b.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, title);
        b.putString(JPushInterface.EXTRA_ALERT, title + "详情");
        b.putString(JPushInterface.EXTRA_EXTRA, extra);
        // The category is the app's package name, the category JPush broadcasts carry, so the
        // app's push receiver matches them.
        app().sendBroadcast(new Intent(action).addCategory(app().getPackageName()).putExtras(b));
        // Draining the main looper runs the receiver before push returns, so callers can check its
        // effects straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receivedPushesAreListedNewestFirstAndOpenByType() throws Exception {
        // The extra's type chooses what a push opens: 1 a house by numeric id, 2 a web page by
        // url, 3 a text page with the data as its body.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "新楼盘", "{\"type\":1,\"data\":\"101\"}");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "活动", "{\"type\":2,\"data\":\"http://m.housing.example/act/1\"}");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "公告", "{\"type\":3,\"data\":\"放假七天\"}");

        MainActivity main = mainAtOnce();
        ListView tab = list(main, R.id.listview_msg);
        // Position 1 of the messages tab is the system-message entry; settle re-reads it until it
        // shows the newest push's alert.
        final View header = row(tab, 1);
        settle(() -> text(header, R.id.msg_last).equals("公告详情"));
        assertEquals("公告详情", text(header, R.id.msg_last));
        assertEquals("系统消息", text(header, R.id.msg_title));

        tab.performItemClick(tab, 1, 1);
        Activity msgs = start(shadowOf(main).getNextStartedActivity());
        ListView list = (ListView) msgs.findViewById(R.id.bee_listview);
        // The system message list shows the three pushes newest first, so the last push received
        // sits at position 0.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("公告详情", text(row(list, 0), R.id.msg_last));
        assertEquals("新楼盘", text(row(list, 2), R.id.msg_title));

        // Type 3 opens the text page, titled with the push title and showing the data as its body.
        list.performItemClick(list, 0, 0);
        Activity page = start(shadowOf(msgs).getNextStartedActivity());
        assertTrue(page instanceof TextActivity);
        assertEquals("公告", text(page.getWindow().getDecorView(), R.id.toolbar_title));
        assertEquals("放假七天", text(page.getWindow().getDecorView(), R.id.textview));

        // Type 2 opens the common web page at the push's url, with the share button hidden.
        list.performItemClick(list, 1, 1);
        Intent web = shadowOf(msgs).getNextStartedActivity();
        assertEquals("http://m.housing.example/act/1", web.getStringExtra("url"));
        assertEquals(View.GONE, start(web).findViewById(R.id.image_right).getVisibility());

        // Type 1 opens the house detail with the data parsed into the int extra lpid, here 101.
        list.performItemClick(list, 2, 2);
        Intent house = shadowOf(msgs).getNextStartedActivity();
        assertOpens(NewHouseDetailActivity.class, house);
        assertEquals(101, house.getIntExtra("lpid", 0));
    }

    @Test
    public void anOpenedPushGoesToTheScreenOfItsType() throws Exception {
        // The app is not running.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "新楼盘", "{\"type\":1,\"data\":\"101\"}");
        // With no activity running, the opened push starts its screen from the application
        // context, so the intent is read from the application.
        Intent house = shadowOf(app()).getNextStartedActivity();
        assertOpens(NewHouseDetailActivity.class, house);
        assertEquals(101, house.getIntExtra("lpid", 0));

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "活动", "{\"type\":2,\"data\":\"http://m.housing.example/act/2\"}");
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertOpens(WebViewCommonActivity.class, web);
        assertEquals("活动", web.getStringExtra("title"));
        assertEquals("http://m.housing.example/act/2", web.getStringExtra("url"));

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "公告", "{\"type\":3,\"data\":\"正文\"}");
        Activity text = start(shadowOf(app()).getNextStartedActivity());
        assertEquals("正文", text(text.getWindow().getDecorView(), R.id.textview));

        // An unknown type, here 9, falls back to opening the main screen.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "问候", "{\"type\":9,\"data\":\"\"}");
        assertOpens(MainActivity.class, shadowOf(app()).getNextStartedActivity());

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "新楼盘", "{\"type\":1,\"data\":\"绿地\"}");
        // Data that is not a number for type 1 opens nothing and shows a parse-error toast
        // instead.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("数据解析失败", toast());
        // No opened push, valid or not, is added to the stored system messages; only received
        // pushes are listed.
        assertTrue(LocalStorage.getSystemMsg(app()).isEmpty());
    }

    // ------------------------------------------------------------------ messages tab and chat

    /**
     * Someone on the IM server writes to the user while the app's IM connection is down; then the
     * app's IM logs in again and receives it as an offline message (app null: the app is closed).
     */
    static void writes(BaseActivity app, String from, String user, String text, String nickname) throws Exception {
        EMClient im = EMClient.getInstance();
        // The app's own IM session is ended first, because the IM client is a singleton and can
        // only be logged in as one account at a time.
        im.logout(true);
        try {
            // The sender's account may already exist from an earlier call, so the failure to
            // create it again is ignored.
            im.createAccount(from, "pw");
        } catch (HyphenateException alreadyThere) {
        }
        im.login(from, "pw", new EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String message) { }
            public void onProgress(int progress, String status) { }
        });
        EMMessage m = EMMessage.createTxtSendMessage(text, user);
        // The weichat attribute carries the queue name, which the app uses as the conversation's
        // id, and the agent nickname, which the messages tab shows as its title.
        m.setAttribute("weichat", new JSONObject().put("queueName", "售前咨询").put("agent", new JSONObject().put("userNickname", nickname)));
        im.chatManager().sendMessage(m);
        // Logging the sender out leaves the message waiting on the server as an offline message
        // for the user.
        im.logout(true);
        if (app != null) {
            // Logging the app back in as the user is what delivers the offline message to it.
            app.IM_Login(user);
        }
    }

    static EaseuiChatActivity openChat(MainActivity main) throws Exception {
        final ListView tab = list(main, R.id.listview_msg);
        // More than three entries means at least one conversation below the fixed entries;
        // position 2 is the newest conversation.
        settle(() -> tab.getAdapter().getCount() > 3);
        tab.performItemClick(tab, 2, 2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertOpens(EaseuiChatActivity.class, intent);
        // The chat is opened for the queue name from the message attribute, not for the account
        // that sent the message.
        assertEquals("售前咨询", intent.getStringExtra("userId"));
        final EaseuiChatActivity chat = (EaseuiChatActivity) start(intent);
        // The message list is wrapped by two non-message entries, so a count above 2 means at
        // least one message has loaded.
        settle(() -> list(chat, R.id.msg_list).getAdapter().getCount() > 2);
        return chat;
    }

    static void send(EaseuiChatActivity chat, String text) {
        type(chat, R.id.edit_content, text);
        chat.findViewById(R.id.but_send).performClick();
        // Draining the main looper lets the send and the list refresh run before the caller checks
        // the rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message row of a chat (the list ends with the pull footer). */
    static View lastRow(EaseuiChatActivity chat) {
        ListView list = list(chat, R.id.msg_list);
        // The last entry is the pull footer, so count - 2 is the last message: with 5 entries,
        // position 3.
        return row(list, list.getAdapter().getCount() - 2);
    }

    @Test
    public void messagesTabListsConversationsAndTheChatSendsText() throws Exception {
        MainActivity main = mainAtOnce();
        login(main, "13800000001", "123456");
        writes(main, "advisor", "13800000001", "看房团", "置业顾问");
        // The short sleep gives the second message a later timestamp, so the order of the two
        // conversations is certain.
        Thread.sleep(5);
        writes(main, "customerservice", "13800000001", "您好，请讲", "客服小李");
        final ListView tab = list(main, R.id.listview_msg);
        settle(() -> tab.getAdapter().getCount() > 4);
        // The newest conversation comes first at position 2, showing its nickname, an HH:MM time,
        // its last text and an unread count.
        List<String> newest = visibleTexts(row(tab, 2));
        assertEquals("客服小李", newest.get(0));
        assertTrue(newest.get(1).matches("\\d\\d:\\d\\d"));
        assertEquals("您好，请讲", newest.get(2));
        assertTrue(Integer.parseInt(newest.get(3)) >= 1);
        assertEquals("置业顾问", visibleTexts(row(tab, 3)).get(0));

        EaseuiChatActivity chat = openChat(main);
        final ListView list = list(chat, R.id.msg_list);
        assertEquals("您好，请讲", text(lastRow(chat), R.id.tv_chatcontent));
        // Position 1, the first message row, carries a time label above its text.
        assertTrue(visibleTexts(row(list, 1)).get(0).matches("\\d\\d:\\d\\d"));
        final int shown = list.getAdapter().getCount();
        // Sending empty text adds no row, even after waiting a second.
        send(chat, "");
        aWhile();
        assertEquals(shown, list.getAdapter().getCount());

        send(chat, "想看房");
        settle(() -> list.getAdapter().getCount() == shown + 1);
        View sent = lastRow(chat);
        assertEquals("想看房", text(sent, R.id.tv_chatcontent));
        // A hidden status icon means the send succeeded, and the input box is cleared afterwards.
        assertEquals(View.GONE, sent.findViewById(R.id.msg_status).getVisibility());
        assertEquals("", text(chat.getWindow().getDecorView(), R.id.edit_content));
        // It goes to the queue that answered.
        EMMessage message = (EMMessage) list.getAdapter().getItem(shown - 1);
        // Outgoing messages copy the queue name from the conversation, so replies go back to the
        // same queue.
        assertEquals("售前咨询", new JSONObject(message.getStringAttribute("weichat", "{}")).getString("queueName"));
    }

    @Test
    public void aFailedMessageIsResentFromItsRow() throws Exception {
        MainActivity main = mainAtOnce();
        login(main, "13800000001", "123456");
        writes(main, "customerservice", "13800000001", "在的", "客服小李");
        final EaseuiChatActivity chat = openChat(main);
        final ListView list = list(chat, R.id.msg_list);
        final int shown = list.getAdapter().getCount();

        // With the offline flag set, the send fails, and its row shows the status icon.
        System.setProperty("hyphenate.offline", "true");
        send(chat, "首付多少？");
        settle(() -> list.getAdapter().getCount() == shown + 1);
        View failed = lastRow(chat);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.msg_status).getVisibility());

        System.clearProperty("hyphenate.offline");
        // Tapping the status icon resends the message; the count staying at shown + 1 shows that
        // the failed row is reused and no copy is added.
        failed.findViewById(R.id.msg_status).performClick();
        settle(() -> lastRow(chat).findViewById(R.id.msg_status).getVisibility() == View.GONE);
        assertEquals(View.GONE, lastRow(chat).findViewById(R.id.msg_status).getVisibility());
        assertEquals(shown + 1, list.getAdapter().getCount());
        assertEquals("首付多少？", text(lastRow(chat), R.id.tv_chatcontent));
    }

    @Test
    public void pullingTheChatLoadsOlderMessagesUntilThereAreNoMore() throws Exception {
        // A finger on the screen: the device is in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity main = mainAtOnce();
        login(main, "13800000001", "123456");
        writes(main, "customerservice", "13800000001", "还有问题吗", "客服小李");
        EaseuiChatActivity chat = openChat(main);
        // Together with the message received, the conversation now holds 25 messages.
        for (int i = 1; i <= 24; i++) {
            send(chat, "问题" + i);
        }
        // Destroying the chat, then logging the IM out and in again, starts from a fresh load of
        // the conversation.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(chat);
        // The app's IM logs in again: only the latest 20 messages are held.
        EMClient.getInstance().logout(true);
        main.IM_Login("13800000001");
        EaseuiChatActivity again = openChat(main);
        final ListView list = list(again, R.id.msg_list);
        // After logging in again only 20 messages are loaded, plus the two non-message entries.
        assertEquals(20 + 2, list.getAdapter().getCount());

        ShadowToast.reset();
        // Each pass scrolls to the top before pulling, since loading older messages starts there;
        // the loop ends on the no-more toast, or after at most 10 pulls.
        for (int i = 0; i < 10 && !toast().equals("没有更多消息了"); i++) {
            final int shown = list.getAdapter().getCount();
            list.setSelection(0);
            settle(() -> list.getFirstVisiblePosition() == 0);
            pull(again.findViewById(R.id.msg_list), true);
            // Each pull either adds older messages or ends with the toast; checking both keeps the
            // wait from hanging on the last pull.
            settle(() -> list.getAdapter().getCount() > shown || toast().equals("没有更多消息了"));
        }
        // In the end every message of the conversation is shown: if it holds this test's 25, the
        // list has 27 entries.
        assertEquals(EMClient.getInstance().chatManager().getConversation("customerservice").getAllMsgCount() + 2,
                list.getAdapter().getCount());
    }

    @Test
    public void anAnswerWhileTheAppWasClosedKeepsItsAgentAndQueue() throws Exception {
        MainActivity running = mainAtOnce();
        login(running, "13800000002", "654321");
        // Destroying the main screen stands for the app closing while its IM session holds the
        // user.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(running);
        // A null app means no login after sending; the new main screen's own startup login must
        // pick up the offline message.
        writes(null, "aftersales", "13800000002", "售后在此", "客服小王");
        MainActivity main = mainAtOnce();
        final ListView tab = list(main, R.id.listview_msg);
        // The conversation row is titled with the agent nickname carried by the offline message.
        settle(() -> tab.getAdapter().getCount() > 3 && visibleTexts(row(tab, 2)).get(0).equals("客服小王"));
        assertEquals("客服小王", visibleTexts(row(tab, 2)).get(0));
        // openChat also checks that the chat opens for the queue name carried in the message.
        openChat(main);
    }

    @Test
    public void pullingTheMessagesTabLeavesNoSpinner() throws Exception {
        View tab = mainAtOnce().findViewById(R.id.listview_msg);
        pull(tab, true);
        settle();
        // After the pull and settling, no progress bar may still be visible anywhere inside the
        // tab.
        assertFalse(spinning(tab));
    }

    /** Whether a progress spinner shows below a view. */
    static boolean spinning(View view) {
        // A view that is not visible hides its whole subtree, so the search skips its children.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof ProgressBar) {
            return true;
        }
        // The instanceof check sits in the loop condition, so a view that is not a group never
        // enters the loop and the cast is never reached.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (spinning(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aHouseFromAPushWhileTheAppIsClosedOffersTheCall() throws Exception {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "新楼盘", "{\"type\":1,\"data\":\"101\"}");
        Activity detail = start(shadowOf(app()).getNextStartedActivity());
        settle();
        detail.findViewById(R.id.but_call).performClick();
        // The call button shows a popup with the service phone number instead of dialling straight
        // away.
        assertEquals("400-000-0000", text(popup(), R.id.service_tel));
    }

    @Test
    public void chatFromAHouseSendsItsCard() throws Exception {
        login(mainAtOnce(), "13800000001", "123456");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "新楼盘", "{\"type\":1,\"data\":\"101\"}");
        final Activity detail = start(shadowOf(app()).getNextStartedActivity());
        // The detail layout becomes visible once the house's data has loaded, and only then does
        // the chat button have a house to send.
        settle(() -> detail.findViewById(R.id.layout_detail).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.but_line_chat).performClick();
        final EaseuiChatActivity chat = (EaseuiChatActivity) start(shadowOf(detail).getNextStartedActivity());
        // The last row is a house card once it has the card's title view, sent automatically when
        // the chat opens from a house.
        settle(() -> list(chat, R.id.msg_list).getAdapter().getCount() > 2
                && lastRow(chat).findViewById(R.id.shop_details_title_new) != null);
        View card = lastRow(chat);
        // The card title is a fixed prefix followed by the house's name.
        assertEquals("我想咨询：绿地滨湖国际城", text(card, R.id.shop_details_title_new));
        assertTrue(text(card, R.id.tv_send_desc).length() > 0);
        assertEquals(View.GONE, card.findViewById(R.id.msg_status).getVisibility());
    }

    // ------------------------------------------------------------------ contacts

    /** The phone's contacts provider with a few contacts (in sort-key order, as it sorts). */
    public static class Contacts extends ContentProvider {
        /**
         * A projection may only name these columns: for any other name indexOf returns -1 and the
         * row lookup throws.
         */
        static final List<String> COLUMNS = Arrays.asList("_id", "display_name", "data1", "sort_key", "contact_id", "photo_id", "lookup");
        /**
         * Rows 1 and 2 are two numbers of one contact (contact_id 7), and only that contact has a
         * photo id; 张伟's sort key starts with pinyin, so it sorts after the Latin names.
         */
        static final Object[][] ROWS = {
                {1, "Alice", "13900000001", "Alice", 7, 5L, "k7"},
                {2, "Alice", "13900000009", "Alice", 7, 5L, "k7"},
                {3, "Bob", "13900000002", "Bob", 8, 0L, "k8"},
                {4, "Brian", "13900000003", "Brian", 9, 0L, "k9"},
                {5, "张伟", "13900000004", "zhang 张 wei 伟", 10, 0L, "k10"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A contact's photo URI has the contact id as its second path segment; only contact 7
            // gets a one-row cursor holding a 4x4 PNG, and any other id gets an empty cursor.
            if (uri.getPath().endsWith("/photo")) {
                if (uri.getPathSegments().get(1).equals("7")) {
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
                    cursor.addRow(new Object[]{png.toByteArray()});
                }
                return cursor;
            }
            // The selection, arguments and sort order are ignored, so every query returns all rows
            // in array order.
            for (Object[] row : ROWS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row[COLUMNS.indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * Returning true reports a successful start; the other operations are unused stubs.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactPickerListsThePhonesContactsAndReturnsThePickedOne() throws Exception {
        // Registering under the contacts authority makes ContactsContract queries from the app
        // reach the fake provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        mainAtOnce();
        Activity form = start(new Intent(app(), MyClientsRecommendActivity.class));
        form.findViewById(R.id.layout_contact).performClick();
        // The picker is started for a result, so its intent is read from the for-result record.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertOpens(ContactListActivity.class, pick);
        final Activity contacts = start(pick);
        final ListView list = (ListView) contacts.findViewById(R.id.contact_list);
        settle(() -> list.getAdapter() != null);

        // A row a contact (its first number), a letter above the first of each letter.
        assertEquals(4, list.getAdapter().getCount());
        // Five provider rows give four entries: Alice's second number is dropped because it
        // belongs to the same contact, and only the first name of each letter gets a letter
        // heading, so Brian has none.
        assertEquals(Arrays.asList("A", "Alice", "13900000001"), visibleTexts(row(list, 0)));
        assertEquals(Arrays.asList("B", "Bob", "13900000002"), visibleTexts(row(list, 1)));
        assertEquals(Arrays.asList("Brian", "13900000003"), visibleTexts(row(list, 2)));
        assertEquals(Arrays.asList("Z", "张伟", "13900000004"), visibleTexts(row(list, 3)));
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.fast_scroller).getVisibility());
        // Alice's photo is her contact's.
        QuickContactBadge badge = (QuickContactBadge) row(list, 0).findViewById(R.id.qcb);
        // The badge shows the bitmap decoded from contact 7's photo query.
        assertNotNull(((BitmapDrawable) badge.getDrawable()).getBitmap());

        // Position 3 is 张伟; picking a row finishes the picker with result code 1 and the contact
        // as the serializable extra ContactBean.
        list.performItemClick(list, 3, 3);
        assertTrue(contacts.isFinishing());
        assertEquals(1, shadowOf(contacts).getResultCode());
        Intent result = shadowOf(contacts).getResultIntent();
        assertEquals("张伟", ((ContactBean) result.getSerializableExtra("ContactBean")).getDesplayName());
        // The result is fed back into the form by hand; the form fills its name and phone fields
        // from the contact.
        shadowOf(form).receiveResult(pick, 1, result);
        assertEquals("张伟", text(form.getWindow().getDecorView(), R.id.edit_name));
        assertEquals("13900000004", text(form.getWindow().getDecorView(), R.id.edit_tel));
    }
}
