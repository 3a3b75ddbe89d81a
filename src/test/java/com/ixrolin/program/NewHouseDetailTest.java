/*
 * Drives the new-house detail screen, and the screens it leads to, the way a user would under
 * Robolectric. The tests check the texts each screen shows, which screens it starts and with which
 * extras, the toasts that appear and what the backend records. The static helpers at the top do
 * the navigation. openDetail walks from the home tab through the new-house list to a project's
 * row. next drains an activity's started intents until one for the wanted class appears, and
 * logInFrom fills the login screen that a guarded tap started. Each test reopens its project by
 * id, and a login made on one detail still holds when the detail is reopened.
 */
package com.ixrolin.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixrolin.program.activities.LookHouseActivity;
import com.ixrolin.program.activities.MapSupportingActivity;
import com.ixrolin.program.activities.NewHouseCommentIssueActivity;
import com.ixrolin.program.activities.NewHouseCommentListActivity;
import com.ixrolin.program.activities.NewHouseDetailActivity;
import com.ixrolin.program.activities.NewHouseDynamicActivity;
import com.ixrolin.program.activities.NewHouseTypeDetailActivity;
import com.ixrolin.program.activities.NewHouseTypeListActivity;
import com.ixrolin.program.activities.PictureAlbumActivity;
import com.ixrolin.program.activities.WebViewCommonActivity;
import com.ixrolin.program.easeui.EaseuiChatActivity;
import com.ixrolin.program.model.HouseListObject;
import com.ixrolin.program.model.MessageAttrTrack;
import com.ixrolin.program.model.NewHouseDynamicListObject;
import com.ixrolin.program.model.NewHouseHx;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tests call helpers such as start, settle, click, type, toast, popup, smsCode and backend
 * without qualification, so they come from AppTest. Project ids 101 to 105 must each be a row of
 * the new-house list for openDetail to find them.
 */
@RunWith(RobolectricTestRunner.class)
public class NewHouseDetailTest extends AppTest {

    // ------------------------------------------------------------------ how a user gets around

    /** The detail of a project, opened as a user opens it: the home tab's new-house button, then its row in the list. */
    static Activity openDetail(int id) throws Exception {
        // The list screen is not started automatically, so its intent is taken from the home
        // activity and started by hand. The same pattern repeats for every hop.
        Activity main = mainAtOnce();
        main.findViewById(R.id.layout_but_newhouse).performClick();
        Activity list = start(next(main, NewHouseListActivity.class));
        settle();
        // The row is matched by the HouseListObject id behind it, not by its position, so the
        // order of the list rows does not matter.
        clickRow(list(list, R.id.find_house_list), HouseListObject.class, house -> house.getId() == id);
        return openNext(list, NewHouseDetailActivity.class);
    }

    /** The newest screen of this class that an activity started (other intents, such as permission requests, passed over). */
    static Intent next(Activity from, Class<?> screen) {
        Intent intent;
        // Each pass consumes one intent. Intents for other screens, and implicit ones with no
        // component such as permission requests, are dropped. Intents started after the match stay
        // queued for a later call.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        // The queue ran empty without the wanted class, for example because a guarded tap opened
        // the login screen instead.
        throw new AssertionError("not started: " + screen.getSimpleName());
    }

    static Activity openNext(Activity from, Class<?> screen) throws Exception {
        Activity activity = start(next(from, screen));
        settle();
        return activity;
    }

    /** Logs in on the login screen that an activity started, as the user types it, and waits for the app's requests (see settle). */
    static void logInFrom(Activity from, String mobile, String password) throws Exception {
        Activity login = start(next(from, LoginActivity.class));
        type(login, R.id.text_name, mobile);
        type(login, R.id.text_pw, password);
        click(login, R.id.but_login);
        // The login screen finishing is the only sign that the login succeeded, so a wrong
        // password fails here and not later.
        assertTrue(login.isFinishing());
    }

    /** The detail opened by a logged-in user: logged out, a tap on the chat button leads to the login screen first. */
    static Activity openDetailLoggedIn(int id, String mobile, String password) throws Exception {
        Activity detail = openDetail(id);
        detail.findViewById(R.id.but_line_chat).performClick();
        logInFrom(detail, mobile, password);
        // The first detail was opened while logged out, so a fresh one is opened to load the
        // logged-in state. The old one is left in place.
        return openDetail(id);
    }

    /** Clicks the row of a list whose item is of this type and satisfies the test; returns that item. */
    static <T> T clickRow(ListView rows, Class<T> type, java.util.function.Predicate<T> which) throws Exception {
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (type.isInstance(item) && which.test(type.cast(item))) {
                // The row index also serves as the item id. settle then lets the click's work run
                // before the item is returned.
                rows.performItemClick(rows.getChildAt(i), i, i);
                settle();
                return type.cast(item);
            }
        }
        throw new AssertionError("no such row");
    }

    static List<String> texts(Activity activity) {
        // Collects the texts visible anywhere in the activity's window, including lists and cards,
        // so that assertions can look them up by value.
        return visibleTexts(activity.getWindow().getDecorView());
    }

    static int shownIcon(Activity activity, int id) {
        // Compares icons by the resource id their drawable was created from, because two drawables
        // cannot be compared directly.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    // ------------------------------------------------------------------ the detail

    @Test
    public void detailShowsTheProjectAsTheStoreHoldsIt() throws Exception {
        // Project 101 is the richest project: it has a dynamic, a comment, recommended types,
        // three pictures and a recommended project.
        Activity detail = openDetail(101);

        List<String> texts = texts(detail);
        for (String shown : new String[]{"绿地滨湖国际城", "15800", "元/㎡", "2025-01-31(首批次加推300套)", "2026-02-25(一期交房)",
                "郑东新区龙子湖", "绿地滨湖国际城 3号楼封顶", "A户型", "3室 建面118.5㎡", "地段不错，地铁很近，样板间做得用心。", "正弘中央公园"}) {
            assertTrue(shown, texts.contains(shown));
        }
        assertFalse(texts.contains("B户型")); // only the recommended house types get a card
        // The indicator counts from 1 over the project's pictures: the first of three shows "1/3".
        assertEquals("1/3", text(detail, R.id.picture_indicater));
        assertEquals(R.drawable.icon_new_house_saling, shownIcon(detail, R.id.sale_status));
        View chat = ((ViewGroup) detail.findViewById(R.id.mWebViewContainer)).getChildAt(0);
        // The first child of the container is a WebView, and the URL it loaded carries the project
        // id as info_id.
        assertTrue(shadowOf((android.webkit.WebView) chat).getLastLoadedUrl().endsWith("price_line?info_id=101"));

        // Lets a second of main-looper time pass so that the discount block is shown or hidden.
        // The block stays hidden here because the discount's end has passed.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, detail.findViewById(R.id.layout_djyh).getVisibility()); // its discount has ended

        ListView recommend = (ListView) detail.findViewById(R.id.list_recommend);
        recommend.performItemClick(recommend.getChildAt(0), 0, 0);
        // Row 0 of the recommendations is project 102. Tapping it opens another detail screen with
        // that id in the lpid extra.
        assertEquals(102, next(detail, NewHouseDetailActivity.class).getIntExtra("lpid", 0));
    }

    @Test
    public void priceModes() throws Exception {
        // Project 104 has only a total price, so the figure is shown in units of ten thousand (万)
        // instead of per ㎡.
        Activity total = openDetail(104); // a total price, no average price
        assertEquals("320", text(total, R.id.price_text));
        assertEquals("万", text(total, R.id.price_unit));

        Activity notOnSale = openDetail(103);
        assertEquals("9800", text(notOnSale, R.id.price_text));
        // Project 103 is not on sale, so it shows the other status icon while still showing its
        // average price.
        assertEquals(R.drawable.icon_new_house_sale, shownIcon(notOnSale, R.id.sale_status));
    }

    @Test
    public void aPhotoOpensTheAlbumWithATabPerPictureType() throws Exception {
        Activity detail = openDetail(101);
        ((ViewPager) detail.findViewById(R.id.pager_pictures)).getChildAt(0).performClick();
        // The album gets one tab per picture type. With three types the third tab is the showroom
        // pictures.
        Activity album = openNext(detail, PictureAlbumActivity.class);

        LinearLayout tabs = (LinearLayout) album.findViewById(R.id.layout_tab);
        assertEquals(3, tabs.getChildCount());
        assertEquals("绿地滨湖国际城", text(album, R.id.toolbar_title));
        assertEquals("样板间", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        tabs.getChildAt(2).performClick();
        settle();
        // Tapping tab 2 moves the pager to that type's first picture. It is picture 3 of 3, so
        // each type here holds one picture.
        assertEquals(2, ((ViewPager) album.findViewById(R.id.pager_pictures)).getCurrentItem());
        assertEquals("3/3", text(album, R.id.picture_indicater));
        assertTrue(tabs.getChildAt(2).isSelected());
    }

    // ------------------------------------------------------------------ collect, share, call, loan, map

    @Test
    public void collectNeedsALoginAndIsShownOnReopening() throws Exception {
        // Project 105 starts uncollected for this user. Tapping the bottom collect icon while
        // logged out leads to the login screen.
        Activity detail = openDetail(105);
        detail.findViewById(R.id.img_collect).performClick();
        logInFrom(detail, "13800000002", "654321");

        // Reopened after the login, the project is still uncollected, so the earlier tap did not
        // collect it.
        detail = openDetail(105);
        assertEquals(R.drawable.icon_collect, shownIcon(detail, R.id.img_collect));
        click(detail, R.id.top_img_collect);
        assertEquals("收藏成功", toast());
        // Each change is checked on a freshly opened detail, so the icons shown come from the
        // stored state and not from the tap itself.
        detail = openDetail(105);
        assertEquals(R.drawable.icon_collected, shownIcon(detail, R.id.img_collect));
        assertEquals(R.drawable.new_house_top_collected, shownIcon(detail, R.id.top_img_collect));

        // Either collect icon toggles the same state, so the bottom icon cancels what the top icon
        // set.
        click(detail, R.id.img_collect);
        assertEquals("已取消收藏", toast());
        detail = openDetail(105);
        assertEquals(R.drawable.icon_collect, shownIcon(detail, R.id.img_collect));
    }

    @Test
    public void sharingEarnsTheShareReward() throws Exception {
        // A new user, with no shares today.
        Activity detail = openDetailLoggedIn(101, newUser(), "123456");
        click(detail, R.id.layout_share);
        GridView platforms = (GridView) popup().findViewById(R.id.share_gridview);
        // Item 0 of the share grid is the first platform. settle lets the share report return
        // before the reward toast is read.
        platforms.performItemClick(platforms.getChildAt(0), 0, 0);
        settle();
        assertEquals("分享成功，奖励积分：2", toast());
    }

    @Test
    public void callLoanCalculatorAndSurroundingsMap() throws Exception {
        Activity detail = openDetail(101);
        // CALL_PHONE is granted first, so the popup's send button starts the call at once. Without
        // it, a permission request would come instead.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(detail, R.id.but_call);
        assertEquals("400-000-0000", text(popup(), R.id.service_tel));
        click(popup(), R.id.call_send);
        // The call intent is implicit and has no component, so next would skip it. The queue is
        // read directly instead.
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        click(detail, R.id.img_loan_tools);
        // The loan calculator opens as a web page in the points-mall screen, addressed by its url
        // extra.
        assertTrue(next(detail, PointsMallActivity.class).getStringExtra("url").endsWith("Tool/app/"));

        click(detail, R.id.layout_supporting);
        Intent map = next(detail, MapSupportingActivity.class);
        // The map gets the project's position as one text value: longitude and latitude joined by
        // a comma.
        assertEquals("113.7702,34.7881", map.getStringExtra("position"));
        assertEquals("绿地滨湖国际城", map.getStringExtra("name"));
        // Starting the map screen checks only that it opens with these extras without throwing.
        start(map);
    }

    // ------------------------------------------------------------------ notices and the discount

    @Test
    public void priceDropAndOpeningNoticesAreStored() throws Exception {
        Activity detail = openDetail(103);
        // Project 103 is used because it is not on sale, so it offers both the price-change and
        // the opening notice.
        click(detail, R.id.layout_inform_depreciate);
        View form = popup();
        assertEquals("变价通知", text(form, R.id.infrom_title));
        type(form, R.id.edit_tel, "13900000151");
        // smsCode presses the code button for that mobile and returns the code the backend sent,
        // so the form can be filled as a user would.
        type(form, R.id.edit_code, smsCode(form.findViewById(R.id.but_getcode), "13900000151"));
        click(form, R.id.but_ok);
        assertEquals("订阅成功，有消息会第一时间通知您", toast());

        click(detail, R.id.layout_inform_open);
        form = popup();
        assertEquals("开盘通知", text(form, R.id.infrom_title));
        type(form, R.id.edit_tel, "13900000152");
        type(form, R.id.edit_code, smsCode(form.findViewById(R.id.but_getcode), "13900000152"));
        click(form, R.id.but_ok);
        assertEquals("订阅成功，有消息会第一时间通知您", toast());

        String stored = backend.records("rss");
        // The stored records are matched as JSON text. This pins the key order and the empty name
        // that this form sends.
        assertTrue(stored.contains("\"lpId\":103,\"name\":\"\",\"mobile\":\"13900000151\",\"type\":\"变价通知\""));
        assertTrue(stored.contains("\"lpId\":103,\"name\":\"\",\"mobile\":\"13900000152\",\"type\":\"开盘通知\""));
    }

    @Test
    public void aNoticeFormChecksItsMobileAndCode() throws Exception {
        Activity detail = openDetail(103);
        click(detail, R.id.layout_inform_depreciate);
        View form = popup();
        // The checks run in order: an empty mobile is reported before anything else, and each step
        // below clears one error to reach the next.
        click(form, R.id.but_ok);
        assertEquals(text(R.string.string_enter_tel), toast());
        click(form, R.id.but_getcode);
        assertEquals(text(R.string.tel_verification_null), toast());
        // A four-digit mobile is accepted by the field but rejected when a code is requested.
        type(form, R.id.edit_tel, "1234");
        click(form, R.id.but_getcode);
        assertEquals(text(R.string.tel_verification_right), toast());
        click(form, R.id.but_ok); // a mobile typed, no code
        assertEquals(text(R.string.string_enter_code), toast());

        type(form, R.id.edit_tel, "13900000153");
        String code = smsCode(form.findViewById(R.id.but_getcode), "13900000153");
        // Picks whichever of two fixed codes differs from the real one, so the code is wrong
        // whatever code was sent.
        type(form, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
        click(form, R.id.but_ok);
        assertEquals("短信验证码错误", toast());
        // A rejected code stores no subscription for that mobile.
        assertFalse(backend.records("rss").contains("13900000153"));
    }

    @Test
    public void theDiscountCountsDownAndIsClaimed() throws Exception {
        Activity detail = openDetail(103);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_djyh).getVisibility());
        assertEquals("首付分期", text(detail, R.id.favorable_name));
        // Whole days left until the discount ends; the division drops the fraction. For example,
        // 42.9 days remaining gives 42, which "%03d" pads to "042".
        long days = (4102444800000L - System.currentTimeMillis()) / 86400000L;
        assertEquals(String.format("%03d", days), text(detail, R.id.remaining_days));

        click(detail, R.id.but_get_favorable);
        View form = popup();
        click(form, R.id.but_ok);
        // With an empty form, the mobile check comes first, even though a name is also missing.
        assertEquals(text(R.string.tel_verification_null), toast());
        type(form, R.id.edit_name, "王先生");
        type(form, R.id.edit_tel, "13900000154");
        type(form, R.id.edit_code, smsCode(form.findViewById(R.id.but_getcode), "13900000154"));
        click(form, R.id.but_ok);
        // Success is shown in a popup, not as a toast.
        assertTrue(visibleTexts(popup()).contains("申请成功"));
        // The discount record carries its id and site as strings, and the name typed in the form,
        // unlike the notice records.
        assertTrue(backend.records("yhs").contains("\"infoId\":\"103\",\"userMobile\":\"13900000154\",\"siteId\":\"1\","
                + "\"yhInfo\":\"首付分期\",\"userName\":\"王先生\""));
    }

    // ------------------------------------------------------------------ dynamics

    @Test
    public void allDynamicsPageAndOpenTheArticle() throws Exception {
        Activity detail = openDetail(101);
        click(detail, R.id.layout_dynamic);
        Activity dynamics = openNext(detail, NewHouseDynamicActivity.class);
        List<String> texts = texts(dynamics);
        // Dynamics are listed newest first: the topping-out item comes above the show-flat
        // opening.
        assertTrue(texts.indexOf("绿地滨湖国际城 3号楼封顶") < texts.indexOf("绿地滨湖国际城 样板间开放"));
        assertTrue(texts.contains("2025-02-10"));

        PullToRefreshListView list = (PullToRefreshListView) dynamics.findViewById(R.id.dynamic_list);
        int rows = list.getRefreshableView().getCount();
        // Pulling asks for the next page. With none left, the list shows the empty-page hint and
        // keeps its row count.
        pull(list, true);
        settle();
        assertEquals(text(R.string.newhouse_list_null_hint), toast());
        assertEquals(rows, list.getRefreshableView().getCount());

        // The row is found by the end of its title, so its position in the list does not matter.
        clickRow(list.getRefreshableView(), NewHouseDynamicListObject.class, d -> d.getName().endsWith("样板间开放"));
        Intent article = next(dynamics, WebViewCommonActivity.class);
        // The article opens in the common web view at a URL ending in the dynamic's id, with its
        // title passed along.
        assertTrue(article.getStringExtra("url").endsWith("Zx/page_artical/6/app"));
        assertEquals("绿地滨湖国际城 样板间开放", article.getStringExtra("title"));
    }

    // ------------------------------------------------------------------ comments

    @Test
    public void allCommentsShowTheAveragesAndPage() throws Exception {
        Activity detail = openDetail(101);
        click(detail, R.id.layout_but_comment);
        Activity comments = openNext(detail, NewHouseCommentListActivity.class);
        List<String> texts = texts(comments);
        // The score shown is the average of the project's comments on a ten-point scale.
        assertEquals("7.6", text(comments, R.id.text_score));
        assertTrue(texts.contains("价格稍高，户型方正。"));

        PullToRefreshListView list = (PullToRefreshListView) comments.findViewById(R.id.comment_list);
        pull(list, true);
        settle();
        assertEquals(text(R.string.newhouse_list_null_hint), toast());
    }

    @Test
    public void aWrittenCommentShowsInTheListAndTheDetail() throws Exception {
        // Project 102 has no comments, so the detail hides its comment bar and the list shows its
        // empty page.
        Activity detail = openDetail(102);
        assertEquals(View.GONE, detail.findViewById(R.id.layout_bar).getVisibility());
        click(detail, R.id.layout_but_comment);
        Activity comments = openNext(detail, NewHouseCommentListActivity.class);
        assertEquals(View.VISIBLE, comments.findViewById(R.id.pager_empty).getVisibility());

        click(comments, R.id.but_issue);
        writeComment(comments, "采光很好，物业负责。", 4);
        List<String> texts = texts(comments);
        assertTrue(texts.contains("采光很好，物业负责。"));
        // Written while logged out, so the comment shows the anonymous-user name.
        assertTrue(texts.contains("匿名用户")); // logged out
        // Four stars on every rating score 8: stars times two, shown with one decimal.
        assertEquals("8.0", text(comments, R.id.text_score));

        // The same form is opened from the detail. Its result refreshes the detail's comment bar
        // and count.
        click(detail, R.id.but_issue);
        writeComment(detail, "交通方便。", 3);
        texts = texts(detail);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_bar).getVisibility());
        assertEquals("（2）", text(detail, R.id.comment_count));
        // The detail lists comments newest first: the one just written comes before the earlier
        // one.
        assertTrue(texts.indexOf("交通方便。") < texts.indexOf("采光很好，物业负责。"));

        // Half a star counts (3.5 stars score 7), and the list's averages follow the new comment.
        click(comments, R.id.but_issue);
        writeComment(comments, "户型方正。", 3.5f);
        // The three comments score 8, 6 and 7, and their average is 7.0. The list therefore counts
        // the comment written from the detail too.
        assertEquals("7.0", text(comments, R.id.text_score));
    }

    /** Fills and sends the comment form that a screen opened for a result, and hands the result back to that screen. */
    static void writeComment(Activity from, String content, float stars) throws Exception {
        // The intent is kept so the result can be routed back to the same request below.
        Intent intent = next(from, NewHouseCommentIssueActivity.class);
        Activity issue = start(intent);
        // Every one of the five ratings must be set, or the form refuses to send.
        for (int id : new int[]{R.id.ratingbar_area, R.id.ratingbar_hx, R.id.ratingbar_price, R.id.ratingbar_pt, R.id.ratingbar_hj}) {
            ((RatingBar) issue.findViewById(id)).setRating(stars);
        }
        type(issue, R.id.edit_content, content);
        // radio2 is one of the purchase-intention choices, which the form also requires.
        issue.findViewById(R.id.radio2).performClick();
        click(issue, R.id.but_issue);
        assertEquals("点评发表成功", toast());
        assertTrue(issue.isFinishing());
        // Hands the form's result code and intent back to the screen that asked for it, so that
        // screen's result handling runs. The text checks made after this call depend on that.
        shadowOf(from).receiveResult(intent, shadowOf(issue).getResultCode(), shadowOf(issue).getResultIntent());
        settle();
    }

    @Test
    public void theCommentFormChecksItsFieldsAndOffersAnonymityWhenLoggedIn() throws Exception {
        Activity detail = openDetailLoggedIn(105, "13800000001", "123456");
        click(detail, R.id.but_issue);
        Activity issue = start(next(detail, NewHouseCommentIssueActivity.class));
        click(issue, R.id.but_issue);
        // The form checks the ratings first, then the content, then the purchase intention.
        assertEquals("请为每一项打分", toast());
        for (int id : new int[]{R.id.ratingbar_area, R.id.ratingbar_hx, R.id.ratingbar_price, R.id.ratingbar_pt, R.id.ratingbar_hj}) {
            ((RatingBar) issue.findViewById(id)).setRating(5);
        }
        // Content made only of spaces counts as empty.
        type(issue, R.id.edit_content, "   ");
        click(issue, R.id.but_issue);
        assertEquals("请填写点评内容", toast());
        // 250 characters are typed, but the counter reads "200/200", so the field keeps at most
        // 200.
        type(issue, R.id.edit_content, new String(new char[250]).replace('\0', '好'));
        assertEquals("200/200", text(issue, R.id.text_count));
        click(issue, R.id.but_issue);
        assertEquals("请选择购房意向", toast());

        CheckBox anonymous = (CheckBox) issue.findViewById(R.id.but_niming);
        // The anonymity box is shown because the user is logged in.
        assertEquals(View.VISIBLE, anonymous.getVisibility());
        anonymous.setChecked(true);
        issue.findViewById(R.id.radio1).performClick();
        click(issue, R.id.but_issue);
        assertEquals("点评发表成功", toast());
        // An anonymous comment still records the user's id but stores the anonymous-user name as
        // its nickname.
        assertTrue(backend.records("comments").contains("\"lpId\":105,\"siteId\":1,\"userId\":1,\"nickname\":\"匿名用户\""));
    }

    // ------------------------------------------------------------------ house types

    @Test
    public void houseTypesAreGroupedByRoomsAndOpenTheirDetail() throws Exception {
        Activity detail = openDetail(101);
        click(detail, R.id.layout_but_type);
        Activity types = openNext(detail, NewHouseTypeListActivity.class);
        List<String> texts = texts(types);
        // Tabs group the types by room count, with fewer rooms first, so type B (two rooms) is
        // listed before type A (three rooms).
        assertTrue(texts.indexOf("二居(1)") < texts.indexOf("三居(1)"));
        assertTrue(texts.indexOf("B户型") < texts.indexOf("A户型"));
        // 89 ㎡ × 15800 = 1,406,200, which is 140.62 in units of ten thousand. The list shows the
        // whole part, "140万".
        assertTrue(texts.contains("140万")); // 89 ㎡ at 15800 a ㎡
        LinearLayout tabs = (LinearLayout) types.findViewById(R.id.layout_tab);
        ListView rows = (ListView) types.findViewById(R.id.newhouse_type_list);
        tabs.getChildAt(1).performClick();
        // Tapping tab 1 selects list position 1, the first type of that group.
        assertEquals(1, rows.getSelectedItemPosition());

        settle();
        // After settle, the row views exist. Row 0 is type B, which opens its own detail with the
        // type object and project id.
        rows.getChildAt(0).findViewById(R.id.layout_item).performClick();
        Intent one = next(types, NewHouseTypeDetailActivity.class);
        assertEquals("B户型", ((NewHouseHx) one.getSerializableExtra("hx")).getName());
        assertEquals(101, one.getIntExtra("lpid", 0));
        assertEquals("2室2厅1卫", text(start(one), R.id.type_name));
    }

    @Test
    public void oneHouseTypeShowsItsEstimateAndPictureAndOffersBookingAndChat() throws Exception {
        Activity detail = openDetail(101);
        ((LinearLayout) detail.findViewById(R.id.layout_types)).getChildAt(0).performClick();
        Activity type = openNext(detail, NewHouseTypeDetailActivity.class);
        List<String> texts = texts(type);
        // 118.5 ㎡ × 15800 = 1,872,300, which gives about 187 in units of ten thousand. The area is
        // shown with two decimals.
        for (String shown : new String[]{"3室2厅1卫", "面积：118.50㎡", "约187万", "南北通透", "绿地滨湖国际城", "主卧带衣帽间"}) {
            assertTrue(shown, texts.contains(shown));
        }

        click(type, R.id.img_hx);
        Activity album = openNext(type, PictureAlbumActivity.class);
        // The type's album is titled with the layout text instead of the project name, and its one
        // tab holds the floor plan.
        assertEquals("3室2厅1卫", text(album, R.id.toolbar_title));
        assertEquals("户型图", ((TextView) ((LinearLayout) album.findViewById(R.id.layout_tab)).getChildAt(0)).getText().toString());

        click(type, R.id.img_loan_tools);
        next(type, PointsMallActivity.class);
        click(type, R.id.but_order_bus);
        Intent booking = next(type, LookHouseActivity.class);
        assertEquals(101, booking.getIntExtra("lp_id", 0));
        assertEquals("绿地滨湖国际城", booking.getStringExtra("lp_name"));
        click(type, R.id.but_line_chat);
        // The user is logged out, so chat from a type leads to the login screen, just as it does
        // from the detail.
        next(type, LoginActivity.class); // logged out
    }

    // ------------------------------------------------------------------ booking and chat

    @Test
    public void bookingPreselectsTheProjectAndChatNeedsALogin() throws Exception {
        Activity detail = openDetail(101);
        click(detail, R.id.but_order_bus);
        Activity booking = openNext(detail, LookHouseActivity.class);
        // The booking screen opens with this project already chosen.
        assertEquals("绿地滨湖国际城", text(booking, R.id.house_name));

        click(detail, R.id.but_line_chat);
        logInFrom(detail, "13800000001", "123456");
        // The detail is reopened after the login so that the chat button sees the logged-in state
        // and opens the chat instead of the login screen.
        detail = openDetail(101);
        click(detail, R.id.but_line_chat);
        Intent chat = next(detail, EaseuiChatActivity.class);
        assertEquals("agent101", chat.getStringExtra("userId"));
        // The chat carries a card for the project: a title naming it, the average price with its
        // unit, and the area description shown on the detail.
        MessageAttrTrack card = (MessageAttrTrack) chat.getSerializableExtra("msgtype");
        assertEquals("我想咨询：绿地滨湖国际城", card.getTitle());
        assertEquals("15800元/㎡", card.getPrice());
        assertEquals("郑东新区龙子湖", card.getDesc());
    }
}
