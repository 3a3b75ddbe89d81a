/*
 * Drives the second-hand and rent screens end to end under Robolectric: each test opens a list
 * from the main screen, waits for its first page, then taps filters, rows and tabs and checks the
 * texts shown and the Intents started. Screens change one step at a time: a click's Intent is
 * taken from the starting screen's queue and only then started, so every assertion on a new screen
 * follows an explicit start. The helpers at the end turn a ListView into the flat list of texts
 * its adapter builds, and most checks compare slices of that list with the fixture houses. In the
 * hand and rent lists the count row sits at position 1 and houses begin at position 2. Login,
 * booking and collecting go through the same app session, and the bookings helper reads back from
 * the mine tab what a booking stored.
 */
package com.ixrolin.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrolin.program.activities.HandHouseDetailActivity;
import com.ixrolin.program.activities.HandHouseLookHouseActivity;
import com.ixrolin.program.activities.MapHandHouseActivity;
import com.ixrolin.program.activities.MapRentHouseActivity;
import com.ixrolin.program.activities.MapSupportingActivity;
import com.ixrolin.program.activities.MyLookHouseRecordAcitivity;
import com.ixrolin.program.activities.QgHouseDetailActivity;
import com.ixrolin.program.activities.QgHouseListActivity;
import com.ixrolin.program.activities.RealNameAuthActivity;
import com.ixrolin.program.activities.RentHouseDetailActivity;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.session.LocalStorage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Second-hand, rent and wanted (Qg/Qz) lists and details, and booking a viewing. */
@RunWith(RobolectricTestRunner.class)
public class ResaleTest extends AppTest {

    // ------------------------------------------------------------------ the two lists

    @Test
    public void handListShowsTheCitysHousesUnderTheirCountAndARowOpensItsDetail() throws Exception {
        // The hand list is opened from the main screen's entry button, and listed blocks until the
        // count row reads five houses, so every text below is read from a loaded first page.
        Activity list = open(mainAtOnce(), R.id.layout_but_handhouse);
        ListView rows = listed(list, R.id.find_house_list, "共找到5套房源");
        // The flat texts start with the count, so position 0 adds no visible text; then come the
        // first house's title, size and rooms, district and community, its two labels, price and
        // unit, and index 8 is already the second house's title.
        assertEquals(Arrays.asList("共找到5套房源", "花园路绿城百合 南北通透三居", "128.50㎡  3室2厅", "金水区  绿城百合公寓", "满五唯一", "学区房", "168", "万",
                "绿城百合公寓 精装两居"), texts(rows).subList(0, 9));
        // A later house of the five is also in the adapter, since texts walks adapter positions
        // rather than the rows on screen.
        assertTrue(texts(rows).contains("大学路小区 一居室"));
        // Position 1 holds the count, so the adapter must report it disabled or a tap there would
        // be taken for a house.
        assertFalse("the count is no row", rows.getAdapter().isEnabled(1));

        // Position 3 is the second house (position 2 is the first), and its id 202 reaches the
        // detail screen as the id extra.
        Intent detail = clickRow(list, rows, 3);
        assertOpens(HandHouseDetailActivity.class, detail);
        assertEquals(202, detail.getIntExtra("id", 0));
        assertOpens(MapHandHouseActivity.class, startedBy(list, R.id.toolbar_layout_but));
        // The wanted button on the hand list passes type 0; the rent list's passes 1 below, which
        // is what separates wanting to buy from wanting to rent.
        Intent wanted = startedBy(list, R.id.but_near_bee);
        assertOpens(QgHouseListActivity.class, wanted);
        assertEquals(0, wanted.getIntExtra("type", -1));
    }

    @Test
    public void rentListShowsRentRowsAPullFindsNoMoreAndItsTabsLeadToTheRentDetailMapAndWants() throws Exception {
        Activity list = open(mainAtOnce(), R.id.layout_but_renthouse);
        ListView rows = listed(list, R.id.find_house_list, "共找到5套房源");
        // Rent rows put a lease-kind label after the title and a monthly unit after the price;
        // indices 1 to 7 are the first rent house because index 0 is the count.
        assertEquals(Arrays.asList("绿城百合 整租两居 家电齐全", "整租", "89.00㎡  2室1厅", "金水区  绿城百合公寓", "拎包入住", "2800", "元/月"),
                texts(rows).subList(1, 8));
        // On the rent list the two entrust tabs carry the rent wording instead of the buy and sell
        // wording.
        assertEquals("委托求租", trimmedText(list, R.id.but_entrust_find));
        assertEquals("委托出租", trimmedText(list, R.id.but_entrust_sell));
        // After this pull the list toasts its no-more-houses hint and keeps its rows: 3 + 5 is the
        // five houses plus three entries that are not houses, so the pull added nothing.
        pull(list.findViewById(R.id.find_house_list), true);
        waitFor(() -> text(R.string.newhouse_list_null_hint).equals(toast()));
        assertEquals(3 + 5, rows.getAdapter().getCount());

        // Position 2 is the first rent house, whose id is 301.
        Intent detail = clickRow(list, rows, 2);
        assertOpens(RentHouseDetailActivity.class, detail);
        assertEquals(301, detail.getIntExtra("id", 0));
        assertOpens(MapRentHouseActivity.class, startedBy(list, R.id.toolbar_layout_but));
        assertEquals(1, startedBy(list, R.id.but_near_bee).getIntExtra("type", -1));
    }

    @Test
    public void eachFilterReloadsPageOneAndTheirChoicesAddUpUntilNothingMatches() throws Exception {
        Activity list = open(mainAtOnce(), R.id.layout_but_handhouse);
        ListView rows = listed(list, R.id.find_house_list, "共找到5套房源");

        // The area popup holds two lists; row 1 of the first, then row 1 of the second, narrows to
        // one sub-area, and the reloaded page shows two houses.
        list.findViewById(R.id.area_layout).performClick();
        pickRow(R.id.area_list1, 1);
        pickRow(R.id.area_list2, 1);
        waitFor(() -> texts(rows).contains("共找到2套房源"));
        // The area label takes the chosen sub-area's name in place of its placeholder.
        assertEquals("花园路", trimmedText(list, R.id.area_text));

        // Room type is added to the area choice rather than replacing it: both together leave one
        // house.
        list.findViewById(R.id.type_layout).performClick();
        pickRow(R.id.preferential_list1, 3);
        waitFor(() -> texts(rows).contains("共找到1套房源"));
        assertEquals("三室", trimmedText(list, R.id.type_text));

        // Row 0 of the area list clears the area, so the label returns to its placeholder while
        // the room-type choice stays and two three-room houses are found.
        list.findViewById(R.id.area_layout).performClick();
        pickRow(R.id.area_list1, 0);
        waitFor(() -> texts(rows).contains("共找到2套房源"));
        assertEquals("区域", trimmedText(list, R.id.area_text));
        assertTrue(texts(rows).containsAll(Arrays.asList("花园路绿城百合 南北通透三居", "民航花园 经典三居")));
        // 2 + 2 + 1 is the two matching houses and the three other entries; page one was reloaded,
        // not appended to the earlier rows.
        assertEquals(2 + 2 + 1, rows.getAdapter().getCount());

        // The more popup takes two picks and is applied only through its own confirm button, after
        // which one house remains.
        list.findViewById(R.id.more_layout).performClick();
        pickRow(R.id.more_list1, 1);
        pickRow(R.id.more_list2, 3);
        popup().findViewById(R.id.more_set).performClick();
        waitFor(() -> texts(rows).contains("共找到1套房源"));
        assertTrue(texts(rows).contains("花园路绿城百合 南北通透三居"));

        // The price label is set as soon as row 2 is picked; no house left matches, so the list is
        // hidden and the empty page with the no-house hint takes its place.
        list.findViewById(R.id.price_layout).performClick();
        pickRow(R.id.price_list1, 2);
        assertEquals("80-150万", trimmedText(list, R.id.price_text));
        waitFor(() -> list.findViewById(R.id.pager_empty).getVisibility() == View.VISIBLE);
        assertEquals(text(R.string.handhouse_list_null_house_hint), trimmedText(list, R.id.text_hint));
        assertEquals(View.GONE, list.findViewById(R.id.find_house_list).getVisibility());
    }

    /**
     * Area and room type are picked back to back without waiting for the area reload, so two loads
     * can overlap; the rows read afterwards must belong only to the combined filter.
     */
    @Test
    public void aFilterChosenWhileTheLastOneStillLoadsShowsOnlyItsOwnRows() throws Exception {
        Activity list = open(mainAtOnce(), R.id.layout_but_handhouse);
        ListView rows = listed(list, R.id.find_house_list, "共找到5套房源");
        list.findViewById(R.id.area_layout).performClick();
        pickRow(R.id.area_list1, 1);
        pickRow(R.id.area_list2, 1);
        list.findViewById(R.id.type_layout).performClick();
        pickRow(R.id.preferential_list1, 3);
        waitFor(() -> texts(rows).contains("共找到1套房源"));
        // settle gives any slower answer a chance to land before the rows are read again, so a
        // late area-only page would show here as extra houses.
        settle();
        assertEquals(Arrays.asList("共找到1套房源", "花园路绿城百合 南北通透三居"), texts(rows).subList(0, 2));
        // 2 + 1 + 1 is the three non-house entries and the single matching house.
        assertEquals(2 + 1 + 1, rows.getAdapter().getCount());
    }

    // ------------------------------------------------------------------ the list tabs

    @Test
    public void entrustTabsAskAGuestToLogInThenOpenTheBuyFormOrOfferRealNameAuthentication() throws Exception {
        // As a guest the find tab leads to the login screen, and logIn signs that user in there.
        Activity list = open(mainAtOnce(), R.id.layout_but_handhouse);
        logIn(open(list, R.id.but_entrust_find), "13800000002", "654321");
        // Once logged in, the same tab opens the entrust form directly.
        Intent find = startedBy(list, R.id.but_entrust_find);
        assertOpens(EntrustActivity.class, find);
        // Hand find gives type 2 and buy_sell 2; the rent test below gets 3 and 1 for letting and
        // 3 and 2 for seeking, so type follows the kind of house and buy_sell the direction.
        assertEquals(Arrays.asList(2, 2), Arrays.asList(find.getIntExtra("type", 0), find.getIntExtra("buy_sell", 0)));

        // This user has no real-name authentication, so the sell tab shows a confirm popup instead
        // of the form, and its OK button leads to the authentication screen.
        list.findViewById(R.id.but_entrust_sell).performClick();
        View confirm = popup();
        assertEquals(text(R.string.real_name_auth_no_hint), trimmedText(confirm, R.id.text_hint));
        confirm.findViewById(R.id.but_ok).performClick();
        assertOpens(RealNameAuthActivity.class, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void rentSellTabOpensTheLetFormOnceRealNameIsDone() throws Exception {
        Activity list = open(mainAtOnce(), R.id.layout_but_renthouse);
        // This user's real name is authenticated, so after the login the rent sell tab goes
        // straight to the letting form.
        logIn(open(list, R.id.but_entrust_sell), "13800000001", "123456");
        Intent sell = startedBy(list, R.id.but_entrust_sell);
        assertOpens(EntrustActivity.class, sell);
        assertEquals(Arrays.asList(3, 1), Arrays.asList(sell.getIntExtra("type", 0), sell.getIntExtra("buy_sell", 0)));
        Intent find = startedBy(list, R.id.but_entrust_find);
        assertEquals(Arrays.asList(3, 2), Arrays.asList(find.getIntExtra("type", 0), find.getIntExtra("buy_sell", 0)));
    }

    @Test
    public void sellTabOnlyTellsAUserWhoseRealNameIsInReviewToWait() throws Exception {
        Activity list = open(mainAtOnce(), R.id.layout_but_handhouse);
        // This user's authentication is still under review: the sell tab starts nothing and only
        // toasts the waiting hint.
        logIn(open(list, R.id.but_entrust_sell), "13800000016", "888888");
        assertNull(startedBy(list, R.id.but_entrust_sell));
        assertEquals(text(R.string.real_name_auth_ing_hint), toast());
    }

    // ------------------------------------------------------------------ the details

    @Test
    public void handDetailShowsTheHouseAndLeadsToItsToolsMapAndSameCommunityHouses() throws Exception {
        // handDetail(2) opens the first house of the hand list.
        Activity d = handDetail(2);
        assertEquals("花园路绿城百合 南北通透三居", trimmedText(d, R.id.house_title));
        assertEquals("绿城百合公寓", trimmedText(d, R.id.toolbar_title));
        // visibleTexts skips hidden views, so the label block yields just the house's two labels.
        assertEquals(Arrays.asList("满五唯一", "学区房"), visibleTexts(d.findViewById(R.id.layout_ts)));
        // The unit price is derived from price and area: 1,680,000 / 128.50 ≈ 13073.93, shown as
        // 13073, so the fraction is dropped rather than rounded.
        assertEquals(Arrays.asList("168", "万", "(13073元/㎡)", "3室2厅2卫", "128.50㎡", "12/26", "南北", "精装", "2012年", "地铁  公园", "绿城百合公寓", "金水区花园路88号"),
                Arrays.asList(trimmedText(d, R.id.mprice), trimmedText(d, R.id.munit), trimmedText(d, R.id.unit_price), trimmedText(d, R.id.text_room), trimmedText(d, R.id.text_mj),
                        trimmedText(d, R.id.text_floor), trimmedText(d, R.id.text_orient), trimmedText(d, R.id.text_zx), trimmedText(d, R.id.text_age),
                        trimmedText(d, R.id.text_pt), trimmedText(d, R.id.text_xqname), trimmedText(d, R.id.text_address)));
        // Only the tail of the issue-time line is checked: a slash followed by the look-house
        // order text.
        assertTrue(trimmedText(d, R.id.issue_time).endsWith("/" + text(R.string.hand_house_lookhouse_order)));
        // 1/2 means the first of the house's two pictures is on show.
        assertEquals("1/2", trimmedText(d, R.id.picture_indicater));
        assertEquals("业主诚心出售，拎包入住。", trimmedText(d, R.id.text_describe));
        assertEquals("金水区花园路88号", trimmedText(d, R.id.map_address));
        // A guest sees the agent's mobile with its middle digits masked; the login test below
        // shows it in full.
        assertEquals(Arrays.asList("王经纪", "139****0011"), Arrays.asList(trimmedText(d, R.id.bee_name), trimmedText(d, R.id.bee_mobile)));
        ListView same = (ListView) d.findViewById(R.id.samehouselist), like = (ListView) d.findViewById(R.id.likehouselist);
        // The same-community list starts with the hand list's second house, which shares this
        // community.
        assertEquals("绿城百合公寓 精装两居", texts(same).get(0));
        assertEquals("民航花园 经典三居", texts(like).get(0));

        // The loan-tools image opens the web screen with the loan URL and Back_Finish set to "1".
        Intent loan = startedBy(d, R.id.img_loan_tools);
        assertOpens(PointsMallActivity.class, loan);
        assertEquals(Arrays.asList(HttpConfig.HTTP_LOAN_TOOLS, "1"), Arrays.asList(loan.getStringExtra("url"), loan.getStringExtra("Back_Finish")));
        // The map button passes the community's coordinates as one comma-separated string along
        // with its name.
        Intent map = startedBy(d, R.id.but_map_location);
        assertOpens(MapSupportingActivity.class, map);
        assertEquals(Arrays.asList("113.683,34.7941", "绿城百合公寓"), Arrays.asList(map.getStringExtra("position"), map.getStringExtra("name")));
        // Row 0 of the similar list opens the detail of house 203.
        assertEquals(203, clickRow(d, like, 0).getIntExtra("id", 0));

        // The same-community link opens a full list with its own title, whose row 1 opens a
        // hand-house detail for id 202.
        Activity more = open(d, R.id.layout_same_list);
        ListView rows = listed(more, R.id.house_list, "绿城百合公寓 精装两居");
        assertEquals(text(R.string.handhouse_same_list_title), trimmedText(more, R.id.toolbar_title));
        Intent row = clickRow(more, rows, 1);
        assertOpens(HandHouseDetailActivity.class, row);
        assertEquals(202, row.getIntExtra("id", 0));
    }

    @Test
    public void rentDetailShowsRentTermsAndItsSimilarHousesOpenAsRentHouses() throws Exception {
        Activity list = open(mainAtOnce(), R.id.layout_but_renthouse);
        ListView rows = listed(list, R.id.find_house_list, "共找到5套房源");
        // Position 4 is the third rent house.
        Activity d = detail(clickRow(list, rows, 4));
        assertEquals(Arrays.asList("4500", "元/月", "整租", "空调  冰箱  洗衣机  宽带"),
                Arrays.asList(trimmedText(d, R.id.mprice), trimmedText(d, R.id.munit), trimmedText(d, R.id.text_house_type), trimmedText(d, R.id.text_pt)));
        // Rent details hide the unit price, the loan tools and the same-community block, all of
        // which a hand detail shows.
        assertEquals(View.GONE, d.findViewById(R.id.unit_price).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.img_loan_tools).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.layout_samehouse).getVisibility());

        // The similar-houses list opened from a rent detail shows monthly rents, and its rows open
        // rent details rather than hand details.
        Activity more = open(d, R.id.layout_like_list);
        ListView similar = listed(more, R.id.house_list, "德化新街公寓 整租三居");
        assertEquals(text(R.string.handhouse_like_list_title), trimmedText(more, R.id.toolbar_title));
        assertTrue(texts(similar).contains("元/月"));
        Activity other = detail(clickRow(more, similar, 1));
        assertTrue(other instanceof RentHouseDetailActivity);
        assertEquals("德化新街公寓 整租三居", trimmedText(other, R.id.house_title));
        // This house has no facilities or labels: both blocks are hidden and the facilities line
        // falls back to the no-data text.
        assertEquals(View.GONE, other.findViewById(R.id.layout_supporting).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.layout_ts).getVisibility());
        assertEquals("暂无资料", trimmedText(other, R.id.text_pt));
    }

    @Test
    public void agentsPhoneShowsInFullAfterALoginAndTheCallButtonDialsIt() throws Exception {
        Activity d = handDetail(2);
        // As a guest the call button leads to login; after it the open detail reloads and shows
        // the agent's number unmasked.
        logIn(open(d, R.id.but_store), "13800000001", "123456");
        waitFor(() -> trimmedText(d, R.id.bee_mobile).equals("13900000011"));

        // With CALL_PHONE already granted no permission request is started, so the popup's send
        // button starts the dial Intent directly.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        d.findViewById(R.id.but_store).performClick();
        View call = popup();
        assertEquals("13900000011", trimmedText(call, R.id.service_tel));
        call.findViewById(R.id.call_send).performClick();
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Arrays.asList(Intent.ACTION_CALL, "tel:13900000011"), Arrays.asList(dial.getAction(), dial.getDataString()));
    }

    @Test
    public void collectingAfterALoginIsKeptAndUndoneAndASharedHouseEarnsPoints() throws Exception {
        // handDetail(4) is the third house; the first collect tap logs this user in, the second
        // one collects.
        Activity d = handDetail(4);
        logIn(open(d, R.id.layout_collect), "13800000016", "888888");
        d.findViewById(R.id.layout_collect).performClick();
        waitFor(() -> text(R.string.my_collects_success).equals(toast()));

        // A fresh detail started from the same Intent has to load the collected state itself, and
        // collectStatus turns 1 once it has.
        BaseActivity again = (BaseActivity) detail(d.getIntent());
        waitFor(() -> again.collectStatus == 1);
        again.findViewById(R.id.layout_collect).performClick();
        waitFor(() -> text(R.string.my_collects_cancel_success).equals(toast()));
        // Uncollecting has set collectStatus back to 0 by the time its toast shows.
        assertEquals(0, again.collectStatus);

        again.findViewById(R.id.layout_share).performClick();
        GridView grid = (GridView) popup().findViewById(R.id.share_gridview);
        // The share grid's first target is tapped through the adapter's own view; the share ends
        // with a toast naming 2 reward points.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        waitFor(() -> "分享成功，奖励积分：2".equals(toast()));
    }

    // ------------------------------------------------------------------ booking a viewing

    @Test
    public void aGuestBooksAViewingWithTheTimeAndAnSmsCodeAndItJoinsTheirBookings() throws Exception {
        Activity d = handDetail(2);
        // The booking button passes the house id 201 of the first list house, not the list
        // position.
        Intent form = startedBy(d, R.id.but_lookhouse);
        assertEquals(201, form.getIntExtra("id", 0));
        Activity book = start(form);
        // Submitting an empty form names the missing time first.
        book.findViewById(R.id.but_refer).performClick();
        assertEquals(text(R.string.look_house_hint_time), toast());
        // Closing the time picker with its cancel button still leaves today's date in the field,
        // so the next submit moves on to the contact check.
        book.findViewById(R.id.text_datetime).performClick();
        popup().findViewById(R.id.call_cancel).performClick();
        assertTrue(trimmedText(book, R.id.text_datetime).startsWith(new SimpleDateFormat("yyyy年MM月dd日").format(new Date())));
        book.findViewById(R.id.but_refer).performClick();
        assertEquals(text(R.string.look_house_hint_meg), toast());

        String mobile = "13800000002";
        // A guest types a name and the mobile; smsCode presses the get-code button and returns the
        // code sent to that mobile.
        type(book, R.id.text_name, "房友");
        type(book, R.id.edit_tel, mobile);
        String code = smsCode(book.findViewById(R.id.but_get_code), mobile);
        // Types a code sure to differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000; the booking then fails with the SMS-code reason after the failure
        // text.
        type(book, R.id.edit_code, "000000".equals(code) ? "111111" : "000000");
        book.findViewById(R.id.but_refer).performClick();
        waitFor(() -> (text(R.string.look_house_order_fail) + ":短信验证码错误").equals(toast()));
        // Retyping the real code into the same field books the viewing.
        type(book, R.id.edit_code, code);
        book.findViewById(R.id.but_refer).performClick();
        waitFor(() -> text(R.string.look_house_order_succeed).equals(toast()));

        // The booking is kept for that mobile: after logging in with its password the mine tab's
        // bookings list the house.
        assertTrue(bookings(mobile, "654321").contains("花园路绿城百合 南北通透三居"));
    }

    @Test
    public void aLoggedInUserBooksARentHouseWithoutACode() throws Exception {
        Activity list = open(mainAtOnce(), R.id.layout_but_renthouse);
        // Position 3 is the second rent house.
        Activity d = detail(clickRow(list, listed(list, R.id.find_house_list, "共找到5套房源"), 3));
        logIn(open(d, R.id.but_store), "13800000001", "123456");
        // Rent houses book through the hand-house booking form.
        Activity book = open(d, R.id.but_lookhouse);
        assertTrue(book instanceof HandHouseLookHouseActivity);
        book.findViewById(R.id.text_datetime).performClick();
        popup().findViewById(R.id.call_cancel).performClick();
        // A logged-in user is asked for no name, phone or code: a date alone lets the booking go
        // through.
        book.findViewById(R.id.but_refer).performClick();
        waitFor(() -> text(R.string.look_house_order_succeed).equals(toast()));

        assertTrue(bookings("13800000001", "123456").contains("民航花园 合租主卧"));
    }

    // ------------------------------------------------------------------ wanted lists and details

    @Test
    public void wantedToBuyListFiltersAndItsDetailShowsRangesLabelsAndSimilarWants() throws Exception {
        // The wanted-to-buy list is reached through the hand list's wanted button, which passes
        // type 0.
        Activity list = open(open(mainAtOnce(), R.id.layout_but_handhouse), R.id.but_near_bee);
        assertEquals("求购", trimmedText(list, R.id.toolbar_title));
        ListView rows = listed(list, R.id.find_house_list, "共找到4套房源");
        // A want with no upper price reads "from ... up".
        assertTrue(texts(rows).contains("400万以上"));
        list.findViewById(R.id.area_layout).performClick();
        pickRow(R.id.area_list1, 1);
        pickRow(R.id.area_list2, 1);
        // The area filter works here as on the hand list and leaves a single want.
        waitFor(() -> texts(rows).contains("共找到1套房源"));

        // Position 2 is that want; the detail gets type 0 and id 401.
        Intent open = clickRow(list, rows, 2);
        assertOpens(QgHouseDetailActivity.class, open);
        assertEquals(Arrays.asList(0, 401), Arrays.asList(open.getIntExtra("type", -1), open.getIntExtra("id", 0)));
        Activity d = detail(open);
        // A want's detail shows price and area as ranges, then rooms, district, decoration,
        // description and a masked contact number.
        assertEquals(Arrays.asList("求购详情", "求购金水区学区三居", "150-200万", "100-140㎡", "3室2厅", "金水区", "精装", "孩子上学用，预算充足。", "李女士", "137****0021"),
                Arrays.asList(trimmedText(d, R.id.toolbar_title), trimmedText(d, R.id.house_title), trimmedText(d, R.id.view_price),
                        trimmedText(d, R.id.view_mj), trimmedText(d, R.id.view_room), trimmedText(d, R.id.view_area), trimmedText(d, R.id.view_zx),
                        trimmedText(d, R.id.text_describe), trimmedText(d, R.id.bee_name), trimmedText(d, R.id.bee_mobile)));
        assertEquals(Arrays.asList("学区房"), visibleTexts(d.findViewById(R.id.layout_ts)));

        // Row 0 of the similar list is another want whose area has no upper bound and whose
        // description block is hidden.
        Activity similar = detail(clickRow(d, (ListView) d.findViewById(R.id.samehouselist), 0));
        assertEquals(Arrays.asList("求购经三路两居", "100-130万", "80㎡以上", "简装"), Arrays.asList(trimmedText(similar, R.id.house_title),
                trimmedText(similar, R.id.view_price), trimmedText(similar, R.id.view_mj), trimmedText(similar, R.id.view_zx)));
        assertEquals(View.GONE, similar.findViewById(R.id.layout_describe).getVisibility());
    }

    @Test
    public void wantedToRentDetailIsCollectedAsType5AndCalledOnlyAfterALogin() throws Exception {
        // The wanted-to-rent list comes from the rent list's wanted button (type 1).
        Activity list = open(open(mainAtOnce(), R.id.layout_but_renthouse), R.id.but_near_bee);
        assertEquals("求租", trimmedText(list, R.id.toolbar_title));
        ListView rows = listed(list, R.id.find_house_list, "共找到2套房源");
        Activity d = detail(clickRow(list, rows, 2));
        // Rent wants show a monthly range and put the lease kind after the rooms.
        assertEquals(Arrays.asList("求租详情", "2000-3000元/月", "2室1厅   整租"),
                Arrays.asList(trimmedText(d, R.id.toolbar_title), trimmedText(d, R.id.view_price), trimmedText(d, R.id.view_room)));
        assertEquals(Arrays.asList("空调", "宽带"), visibleTexts(d.findViewById(R.id.layout_ts)));

        // As a guest the call button leads to login, after which the detail shows the contact
        // number in full.
        logIn(open(d, R.id.but_store), "13800000016", "888888");
        waitFor(() -> trimmedText(d, R.id.bee_mobile).equals("13700000021"));
        d.findViewById(R.id.layout_collect).performClick();
        waitFor(() -> text(R.string.my_collects_success).equals(toast()));
        // As on a house detail, a fresh screen from the same Intent reloads the collected state,
        // and uncollecting sets it back to 0.
        BaseActivity again = (BaseActivity) detail(d.getIntent());
        waitFor(() -> again.collectStatus == 1);
        again.findViewById(R.id.layout_collect).performClick();
        waitFor(() -> again.collectStatus == 0);
        // Once logged in, the call button opens the call popup with the full number instead of the
        // login screen.
        again.findViewById(R.id.but_store).performClick();
        assertEquals("13700000021", trimmedText(popup(), R.id.service_tel));
    }

    // ------------------------------------------------------------------ helpers

    /** The text of a text view of a screen, trimmed. */
    static String trimmedText(Activity a, int id) {
        // The view is cast without a check, so the id must name a TextView or a subclass such as a
        // Button; trim lets comparisons ignore surrounding spaces.
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    /** The text of a text view below a view, trimmed. */
    static String trimmedText(View v, int id) {
        // Same as the screen form, for popups and rows that are not part of an Activity's content.
        return ((TextView) v.findViewById(id)).getText().toString().trim();
    }

    /** Clicks a view of a screen (see startedBy) and starts the screen that it opens. */
    static Activity open(Activity from, int id) throws Exception {
        // One screen change: the click's Intent is taken and then that Intent is started.
        return start(startedBy(from, id));
    }

    /** Taps a row of a list as its user does and returns the Intent it starts. */
    static Intent clickRow(Activity from, ListView list, int position) {
        // After drain(from) the row view is built by the adapter rather than found on screen, so
        // rows outside the visible area can be tapped; the Intent comes from that screen's queue
        // and is null if the tap started nothing.
        drain(from);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        return shadowOf(from).getNextStartedActivity();
    }

    /** Taps a row of a list in the popup shown last. */
    static void pickRow(int listId, int position) {
        // popup() is the popup shown last, so pickRow must follow the click that opened the popup
        // holding this list.
        tapRow((ListView) popup().findViewById(listId), position);
    }

    /** The texts of a list's rows (its headers included) as its adapter makes them. */
    static List<String> texts(ListView list) {
        List<String> out = new ArrayList<>();
        // Adapter positions are walked with a fresh view each and no recycled one, so rows
        // scrolled out still count and a list with no adapter yet gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.addAll(visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** The pull-to-refresh list of a screen, once it shows the text. */
    static ListView listed(Activity a, int id, String shown) throws Exception {
        ListView rows = list(a, id);
        waitFor(() -> texts(rows).contains(shown));
        // Asserting again after the wait fails with the texts actually loaded when the expected
        // one never came.
        assertTrue(texts(rows).toString(), texts(rows).contains(shown));
        return rows;
    }

    /** Starts a detail screen and waits for its content. */
    static Activity detail(Intent intent) throws Exception {
        Activity d = start(intent);
        // layout_content turning visible marks the detail as loaded, and the assertion fails the
        // test if it never does.
        waitFor(() -> d.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, d.findViewById(R.id.layout_content).getVisibility());
        return d;
    }

    /** The second-hand detail of the list's row at this position (2 is the first house). */
    static Activity handDetail(int row) throws Exception {
        Activity list = open(mainAtOnce(), R.id.layout_but_handhouse);
        // A new main screen is used each time, so the detail does not depend on a list left open
        // by an earlier step.
        return detail(clickRow(list, listed(list, R.id.find_house_list, "共找到5套房源"), row));
    }

    /** The house names of a user's viewing bookings, read on the mine tab's bookings screen after a login. */
    static List<String> bookings(String mobile, String password) throws Exception {
        MainActivity main = mainAtOnce();
        // A guest's tap on the bookings button opens login first; after logging in the button is
        // tapped again to reach the records.
        if (!LocalStorage.isLoggedIn(main)) {
            main.mineFragment.getView().findViewById(R.id.but_my_bookings).performClick();
            logIn(start(shadowOf(main).getNextStartedActivity()), mobile, password);
        }
        main.mineFragment.getView().findViewById(R.id.but_my_bookings).performClick();
        Activity records = start(shadowOf(main).getNextStartedActivity());
        assertTrue(records instanceof MyLookHouseRecordAcitivity);
        ListView list = list(records, R.id.record_list);
        // The records are read once the list shows any text at all, so the returned list holds
        // every booking row on that screen.
        waitFor(() -> texts(list).size() > 0);
        return texts(list);
    }

}
