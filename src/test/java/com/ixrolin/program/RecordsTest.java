/*
 * Robolectric tests walk a user's record screens: entrust records and a report, collects, clients
 * down five levels with a status timeline and sharing, recommending a client, booking a viewing as
 * a signed-in user and as a guest, viewing orders, the viewing track, and a session the backend
 * refuses. Most tests sign in, open a screen from the mine tab through mine(), and wait with
 * loaded() until the list holds the rows they expect. They then read freshly bound rows with row()
 * and texts(), tap views and compare the intents started. Some seed data first through a backend
 * login cookie and call(), or read back what a form stored with record(), so both the screen and
 * the stored data are checked. The helpers at the end find rows by id, name or order number, pick
 * popup options by their shown text and set the booking's date wheel.
 */
package com.ixrolin.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.ixrolin.program.activities.*;
import com.ixrolin.program.common.AppUtils;
import com.ixrolin.program.model.*;
import com.ixrolin.program.view.WheelView;

import cz.msebera.android.httpclient.client.CookieStore;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** My entrust records and reports, my collects, my clients and recommending one, booking a viewing and its records. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends AppTest {

    // ------------------------------------------------------------------ my find-house entrust records

    @Test
    public void entrustRecordsShowTheAgentProgressAndDetailAndOpenTheReportOrTheHouse() throws Exception {
        // The seeded account has four entrusts; loaded() waits until at least that many rows are
        // bound.
        MyEntrustBuyRecordActivity records = (MyEntrustBuyRecordActivity) mine(loggedIn("13800000001", "123456"), R.id.but_my_entrust_buy);
        ListView list = loaded(records, R.id.listview_datas, 4);
        // Rows are found by entrust id, not by position, so the order the backend returns does not
        // matter.
        View done = entrustRow(list, 1);
        // The agent line, the status, a comma-joined summary of region, price, room and tags, and
        // the formatted creation time, compared in that order.
        assertEquals(Arrays.asList(String.format(text(R.string.entrust_buy_fxs), "王经纪"), text(R.string.entrust_record_status1),
                "郑东新区,10000-16000,三室,地铁沿线,品牌地产", AppUtils.formatDateTime("1738281600000")), texts(done, R.id.emp_name,
                R.id.text_type, R.id.text_xq, R.id.text_time));
        // A record with an agent shows the first icon on both the first and the last of its four
        // steps.
        assertEquals(Arrays.asList(R.drawable.icon_entrust_progress1, R.drawable.icon_entrust_progress1), progress(done));
        tap(done.findViewById(R.id.emp_tel));
        // Tapping the agent's phone opens a popup showing the service number.
        assertEquals("13900000011", text(popup(), R.id.service_tel));
        Intent report = opened(records, done.findViewById(R.id.text_report));
        assertEquals(MyEntrustReportActivity.class.getName(), report.getComponent().getClassName());
        // The report gets the entrust id with its region, price and room as extras.
        assertEquals(Arrays.asList(1, "郑东新区", "10000-16000", "三室"), Arrays.asList(report.getIntExtra("wtId", 0),
                report.getStringExtra("region"), report.getStringExtra("price"), report.getStringExtra("room")));

        View waiting = entrustRow(list, 2);
        assertEquals(text(R.string.entrust_buy_no_fxs), text(waiting, R.id.emp_name));
        assertEquals(View.GONE, waiting.findViewById(R.id.emp_tel).getVisibility());
        // With no agent there is no phone, the report button is disabled and the last step shows
        // the second icon.
        assertFalse(waiting.findViewById(R.id.text_report).isEnabled());
        assertEquals(Arrays.asList(R.drawable.icon_entrust_progress1, R.drawable.icon_entrust_progress2), progress(waiting));

        // A house for sale opens its detail; a rent wish has no agent nor button, and no unit after its price.
        View selling = entrustRow(list, 3);
        // A sale entrust shows its price with the second-hand price unit appended.
        assertEquals(Arrays.asList(text(R.string.entrust_record_status3), "金水区,168" + text(R.string.unit_price_hand_house) + ",三室"),
                texts(selling, R.id.text_type, R.id.text_xq));
        Intent house = opened(records, selling.findViewById(R.id.text_report));
        // Class name and id are joined so a single assertion shows both when it fails.
        assertEquals(HandHouseDetailActivity.class.getName() + " 201", house.getComponent().getClassName() + " " + house.getIntExtra("id", 0));
        View wanted = entrustRow(list, 4);
        assertEquals(Arrays.asList(text(R.string.entrust_record_status4), "郑东新区,1500-3000,二室,整租"), texts(wanted, R.id.text_type, R.id.text_xq));
        // The whole button bar is GONE for a rent wish.
        assertEquals(View.GONE, wanted.findViewById(R.id.layout_but).getVisibility());
    }

    @Test
    public void entrustRecordsPageByPullsAndReloadAfterANewEntrustFromTheirOwnButton() throws Exception {
        // A new user, so the list holds only the 21 entrusts made below.
        String mobile = newUser();
        String[] cookie = backendLogin(mobile, "123456");
        // Each entrust gets region r1 to r21 in creation order; the list shows the newest first.
        for (int i = 1; i <= 21; i++) {
            call(cookie, "/UserWt/addWtByLogin.action", "siteId=1&platform=8&yt=1&region=r" + i + "&mj=0-90&price=0-10000&room=x");
        }
        MyEntrustBuyRecordActivity records = (MyEntrustBuyRecordActivity) mine(loggedIn(mobile, "123456"), R.id.but_my_entrust_buy);
        // The first page holds 20 rows with r21 on top; the pull brings the 21st row, r1, at index
        // 20.
        ListView list = loaded(records, R.id.listview_datas, 20);
        assertEquals("r21", region(list, 0));
        pullUp(records, R.id.listview_datas);
        waitFor(() -> rows(list).getCount() == 21);
        assertEquals("r1", region(list, 20));
        // The pull has ended, so the next one is taken: nothing more.
        ShadowToast.reset();
        pullUp(records, R.id.listview_datas);
        waitForToast(text(R.string.newhouse_list_null_hint));

        // The toolbar's right button opens the find-house form for a result, with request code 1.
        IntentForResult request = openedForResult(records, records.findViewById(R.id.toolbar_text_right));
        assertEquals(1, request.requestCode);
        Activity find = start(request.intent);
        View f = find.getWindow().getDecorView();
        // The form's content must be VISIBLE before its fields are tapped.
        waitFor(() -> f.findViewById(R.id.relalayout_content).getVisibility() == View.VISIBLE);
        // Each field opens a popup, and option() taps the row that shows the given text.
        tap(f.findViewById(R.id.layout_area));
        option("郑东新区");
        tap(f.findViewById(R.id.layout_mj));
        option("90-140㎡");
        tap(f.findViewById(R.id.layout_price));
        option("10000-16000元/㎡");
        tap(f.findViewById(R.id.layout_hx));
        option("三室");
        tap(f.findViewById(R.id.but_refer));
        // Submitting finishes the form; its result code and intent are then delivered to the
        // records screen by hand.
        waitFor(find::isFinishing);
        shadowOf(records).receiveResult(request.intent, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
        // The reload brings back the first page: 20 of the 22 entrusts, the new one on top and r21
        // next.
        waitFor(() -> rows(list).getCount() == 20 && "郑东新区".equals(region(list, 0)));
        assertEquals("r21", region(list, 1));
    }

    // ------------------------------------------------------------------ an entrust report

    @Test
    public void aReportShowsItsAgentTagsAndRatedHousesAndAHouseOpensItsDetail() throws Exception {
        MyEntrustBuyRecordActivity records = (MyEntrustBuyRecordActivity) mine(loggedIn("13800000001", "123456"), R.id.but_my_entrust_buy);
        ListView list = loaded(records, R.id.listview_datas, 4);
        // Entrust 1's report, opened through its record row's report button.
        Activity report = start(opened(records, entrustRow(list, 1).findViewById(R.id.text_report)));
        waitFor(() -> report.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);

        assertEquals(Arrays.asList("王经纪", AppUtils.formatDateTime("1738454400000"), "根据您的需求，为您精选以下楼盘。"),
                texts(report.findViewById(R.id.layout_content), R.id.empname, R.id.text_time, R.id.text_content));
        // visibleTexts of but_group gives the tag views that show: region, price and room.
        assertEquals(Arrays.asList("郑东新区", "10000-16000", "三室"), visibleTexts(report.findViewById(R.id.but_group)));
        ListView houses = (ListView) report.findViewById(R.id.list_recommend);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < houses.getAdapter().getCount(); i++) {
            View row = houses.getAdapter().getView(i, null, houses);
            // Each line joins the house's name and reason with the rating bar's value.
            shown.add(texts(row, R.id.lp_name, R.id.text_reason) + " " + ((RatingBar) row.findViewById(R.id.mratingbar)).getRating());
        }
        assertEquals(Arrays.asList("[绿地滨湖国际城, 紧邻地铁1号线，品牌开发商。] 4.5", "[北龙湖金融岛写字楼, 金融岛核心位置。] 4.0",
                "[正弘中央公园, 学区配套成熟。] 3.5"), shown);
        // Tapping the second house opens its detail, id 105.
        houses.performItemClick(houses.getAdapter().getView(1, null, houses), 1, 1);
        Intent detail = shadowOf(report).getNextStartedActivity();
        assertEquals(NewHouseDetailActivity.class.getName() + " 105", detail.getComponent().getClassName() + " " + detail.getIntExtra("lpid", 0));
    }

    // ------------------------------------------------------------------ my collects

    @Test
    public void collectsShowEveryKindInItsRowAndOpenItsDetailAndALongPressDeletesOne() throws Exception {
        String mobile = newUser();
        String[] cookie = backendLogin(mobile, "123456");
        // Types 1 to 5 each collect resId type*100+1, that is 101, 201, 301, 401 and 501, added in
        // that order.
        for (int type = 1; type <= 5; type++) call(cookie, "/UserCollect/addUserCollect.action", "type=" + type + "&resId=" + (type * 100 + 1));
        MyCollectsActivity collects = (MyCollectsActivity) mine(loggedIn(mobile, "123456"), R.id.but_my_collection);
        ListView list = loaded(collects, R.id.house_list, 5);

        // Newest first: rent wanted and buy wanted (their own row), rent, second-hand, new.
        String rent = text(R.string.unit_price_rent_house);
        // Newest first, so type 5 (resId 501) is row 0 and type 1 (101) is row 4.
        assertEquals(Arrays.asList("求租花园路整租两居", rent), texts(row(list, 0), R.id.title_name, R.id.price_unit));
        assertNotNull(row(list, 1).findViewById(R.id.updateTime));
        assertEquals(Arrays.asList("绿城百合 整租两居 家电齐全", rent), texts(row(list, 2), R.id.title_name, R.id.price_unit));
        assertEquals(Arrays.asList("花园路绿城百合 南北通透三居", text(R.string.state_hand_hosue)), texts(row(list, 3), R.id.title_name, R.id.type_tag));
        assertEquals("绿地滨湖国际城", text(row(list, 4), R.id.title_name));
        assertNotNull(row(list, 4).findViewById(R.id.description2));
        List<String> opens = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Each row is clicked with position i+1 and id i.
            list.performItemClick(row(list, i), i + 1, i);
            Intent detail = shadowOf(collects).getNextStartedActivity();
            // The id extra is read first and lpid as its fallback, with type -1 when absent, so
            // every kind's detail intent reads in one form.
            opens.add(detail.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + detail.getIntExtra("id", detail.getIntExtra("lpid", 0))
                    + " " + detail.getIntExtra("type", -1));
        }
        // Both wanted kinds open the same detail screen, told apart by type: 1 for the newest
        // collect and 0 for the next.
        assertEquals(Arrays.asList("QgHouseDetailActivity 501 1", "QgHouseDetailActivity 401 0", "RentHouseDetailActivity 301 -1",
                "HandHouseDetailActivity 201 -1", "NewHouseDetailActivity 101 -1"), opens);

        // The collect id of row 3, the second-hand house, is kept to check storage after the
        // delete.
        int gone = ((MyCollectsListObject) rows(list).getItem(3)).getCollectId();
        // The long-press listener is called directly; the confirm popup's OK then deletes the
        // collect.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 3), 4, 3);
        popup().findViewById(R.id.but_ok).performClick();
        waitFor(() -> rows(list).getCount() == 4);
        assertEquals("取消收藏成功", toast());
        // No remaining row holds house 201.
        for (int i = 0; i < 4; i++) assertTrue(((MyCollectsListObject) rows(list).getItem(i)).getHouse().getId() != 201);
        JSONArray stored = new JSONArray(backend.records("collects"));
        // The stored collects no longer hold the deleted collect id.
        for (int i = 0; i < stored.length(); i++) assertTrue(stored.getJSONObject(i).getInt("id") != gone);
    }

    // ------------------------------------------------------------------ my clients

    @Test
    public void myClientsShowTheCountsAndClientsAndOpenTheirClientsDownToTheFifthLevel() throws Exception {
        // The seeded account's counts: two direct, one indirect and one deal.
        Activity level = clients(loggedIn("13800000001", "123456"));
        assertEquals(Arrays.asList(text(R.string.my_clients_mine), "2", "1", "1"), texts(level.getWindow().getDecorView(), R.id.text_name,
                R.id.text_directcount, R.id.text_indirectcount, R.id.text_dealcount));
        assertEquals("[[刘先生, 已看房, 直接推荐], [周先生, 已注册, 间接推荐], [陈女士, 已签约, 直接推荐]]", clientRows(level).toString());

        // 刘先生's clients, theirs, and so on: five levels, the last without a way further down.
        String[] next = {"刘先生", "周先生", "吴先生", "郑女士"};
        // Each round opens the client named in next through layout_cut, checks that pager_index
        // equals the depth, 2 to 5, and that the new screen is titled after that client.
        for (int depth = 2; depth <= 5; depth++) {
            View row = clientRow(level, next[depth - 2]);
            assertEquals(View.VISIBLE, row.findViewById(R.id.icon_arrows).getVisibility());
            Intent deeper = opened(level, row.findViewById(R.id.layout_cut));
            assertEquals(depth, deeper.getIntExtra("pager_index", 0));
            Activity shown = start(deeper);
            waitFor(() -> shown.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
            assertEquals(Arrays.asList(next[depth - 2] + "的客户", next[depth - 2]), texts(shown.getWindow().getDecorView(), R.id.toolbar_title, R.id.text_name));
            // The next round searches the screen just opened.
            level = shown;
        }
        // At level 5 the single client has no arrow, and a tap on its row starts nothing.
        assertEquals("[[王先生, 已注册, 直接推荐]]", clientRows(level).toString());
        View last = clientRow(level, "王先生");
        assertEquals(View.GONE, last.findViewById(R.id.icon_arrows).getVisibility());
        tap(last.findViewById(R.id.layout_cut));
        assertNull(shadowOf(level).getNextStartedActivity());
    }

    @Test
    public void aClientsStatusTimelineAndTheRecommendationLinkShare() throws Exception {
        Activity clients = clients(loggedIn("13800000001", "123456"));
        // The client's status screen opens from the head of its row.
        Activity status = start(opened(clients, clientRow(clients, "陈女士").findViewById(R.id.layout_head)));
        waitFor(() -> status.findViewById(R.id.text_name).getVisibility() == View.VISIBLE);
        // Name and mobile share one text, two spaces apart.
        assertEquals("陈女士  13500000042", text(status.getWindow().getDecorView(), R.id.text_name));
        ListView timeline = (ListView) status.findViewById(R.id.status_list);
        List<String> steps = new ArrayList<>();
        for (int i = 0; i < timeline.getAdapter().getCount(); i++) {
            steps.add(texts(timeline.getAdapter().getView(i, null, timeline), R.id.status_name, R.id.status_time).toString());
        }
        // Five steps, the newest status first, each with its formatted time.
        assertEquals(Arrays.asList("[已签约, " + AppUtils.formatDateTime("1738281600000") + "]", "[已认购, " + AppUtils.formatDateTime("1736985600000") + "]",
                "[已看房, " + AppUtils.formatDateTime("1736467200000") + "]", "[已注册, " + AppUtils.formatDateTime("1736208000000") + "]",
                "[未注册, " + AppUtils.formatDateTime("1736121600000") + "]"), steps);

        // The share button opens a popup grid of six platforms; the first shows the share-start
        // toast and closes the popup.
        tap(clients.findViewById(R.id.toolbar_text_right));
        PopupWindow share = latestPopup();
        AdapterView<?> platforms = (AdapterView<?>) share.getContentView().findViewById(R.id.share_gridview);
        assertEquals(6, platforms.getAdapter().getCount());
        platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);
        assertEquals(text(R.string.string_share_start_hint), toast());
        assertFalse(share.isShowing());
    }

    // ------------------------------------------------------------------ recommend a client

    @Test
    public void aRecommendedClientIsCheckedThenStoredWithThePickedContactAreaAndHouses() throws Exception {
        // A new user, so the recommended client is stored for this account alone.
        Activity clients = clients(loggedIn(newUser(), "123456"));
        Activity form = start(opened(clients, clients.findViewById(R.id.but_recommend)));
        View f = form.getWindow().getDecorView();
        // Submitting checks the name first, then that a mobile is given, then its form, one toast
        // at a time.
        expect(f.findViewById(R.id.but_recommend), R.string.my_clients_recommend_name_hint);
        type(f, R.id.edit_name, "赵女士");
        expect(f.findViewById(R.id.but_recommend), R.string.my_clients_recommend_tel_hint);
        type(f, R.id.edit_tel, "1390000");
        expect(f.findViewById(R.id.but_recommend), R.string.tel_verification_right);

        // The phone's contact picker and the new-house picker hand back their picks.
        IntentForResult contacts = openedForResult(form, f.findViewById(R.id.layout_contact));
        assertEquals(ContactListActivity.class.getName(), contacts.intent.getComponent().getClassName());
        ContactBean contact = new ContactBean();
        contact.setDesplayName("孙女士");
        // A random 8-digit tail keeps the client's mobile new on each run, since the second form
        // below must be refused for this very mobile.
        String tel = "139" + String.format("%08d", new Random().nextInt(100000000));
        contact.setPhoneNum(tel);
        // The contact picker's result fills both name and mobile, replacing the name typed before.
        shadowOf(form).receiveResult(contacts.intent, Activity.RESULT_OK, new Intent().putExtra("ContactBean", contact));
        assertEquals(Arrays.asList("孙女士", tel), texts(f, R.id.edit_name, R.id.edit_tel));
        IntentForResult houses = openedForResult(form, f.findViewById(R.id.layout_intent_house));
        // The house picker is asked for in multi-pick mode.
        assertEquals(1, houses.intent.getIntExtra("select_type", 0));
        ArrayList<HouseListObject> picked = new ArrayList<>();
        for (String name : new String[]{"101 绿地滨湖国际城", "102 正弘中央公园", "105 北龙湖金融岛写字楼"}) {
            HouseListObject house = new HouseListObject();
            house.setId(Integer.valueOf(name.split(" ")[0]));
            house.setName(name.split(" ")[1]);
            picked.add(house);
        }
        // The picks are delivered with result code 1, the code the picker itself returns.
        shadowOf(form).receiveResult(houses.intent, 1, new Intent().putExtra("select_houseobject", picked)
                .putExtra("select_id", new ArrayList<>(Arrays.asList(101, 102, 105))));
        ListView intended = (ListView) f.findViewById(R.id.house_list);
        // Deleting the second house leaves 101 and 105, which the stored lpIds show below.
        intended.getAdapter().getView(1, null, intended).findViewById(R.id.img_delete).performClick();
        assertEquals(Arrays.asList("绿地滨湖国际城", "北龙湖金融岛写字楼"), Arrays.asList(text(intended.getAdapter().getView(0, null, intended),
                R.id.house_name), text(intended.getAdapter().getView(1, null, intended), R.id.house_name)));

        // The area and house-type options come from the backend; a tap before they arrive does nothing.
        waitFor(() -> {
            // Each round taps the area field again until a popup with the option list shows.
            tap(f.findViewById(R.id.text_area));
            return latestPopup() != null && latestPopup().isShowing() && popup().findViewById(R.id.listview) != null;
        });
        option("郑东新区");
        tap(f.findViewById(R.id.text_hx));
        option("三室");
        ((RadioButton) f.findViewById(R.id.radio_woman)).setChecked(true);
        type(f, R.id.edit_age, "35");
        type(f, R.id.edit_price, "150");
        type(f, R.id.edit_mj, "120");
        type(f, R.id.edit_remark, "周末看房");
        ((CheckBox) f.findViewById(R.id.but_inform)).setChecked(true);
        // Submitting stores the client; userSex 2 follows from the checked woman radio.
        tap(f.findViewById(R.id.but_recommend));
        waitFor(form::isFinishing);
        // record() finds the stored client by its mobile once the form finishes.
        JSONObject c = record("clients", "userMobile", tel);
        assertEquals(Arrays.asList("孙女士", 2, "35", "郑东新区", "150", "120", "三室", "101,105", "周末看房", "0", 0),
                Arrays.asList(c.getString("userName"), c.getInt("userSex"), c.getString("age"), c.getString("area"), c.getString("price"),
                        c.getString("acreage"), c.getString("hx"), c.getString("lpIds"), c.getString("remark"), c.getString("isInform"), c.getInt("userStatus")));

        // A second form with the same contact is refused with the user hint, and the form stays
        // open.
        Activity again = start(opened(clients, clients.findViewById(R.id.but_recommend)));
        type(again.getWindow().getDecorView(), R.id.edit_name, "孙女士");
        type(again.getWindow().getDecorView(), R.id.edit_tel, tel);
        tap(again.findViewById(R.id.but_recommend));
        waitForToast(text(R.string.my_clients_recommend_user_hint));
        assertFalse(again.isFinishing());
    }

    // ------------------------------------------------------------------ book a viewing

    @Test
    public void bookingFromTheTabStoresTheOrderWithTheLocatedAddressAndPickedTimeThenOpensTheRecords() throws Exception {
        // The coarse location grant lets the booking tab fill the origin address itself, checked
        // non-empty below.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = loggedIn(newUser(), "123456");
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(2).performClick();
        // The indicator's third tab shows the booking fragment inside the main screen.
        View f = main.lookHouseFragment.getView();
        // A signed-in user books without the name and mobile fields.
        assertEquals(View.GONE, f.findViewById(R.id.layout_user_info).getVisibility());
        String address = text(f, R.id.edit_address);
        assertFalse(address.isEmpty());
        // The checks go origin first, then time: with the address restored the message turns to
        // the missing time.
        type(f, R.id.edit_address, "");
        expect(f.findViewById(R.id.refer_info), R.string.look_house_hint_origin);
        type(f, R.id.edit_address, address);
        expect(f.findViewById(R.id.refer_info), R.string.look_house_hint_time);
        ((CheckBox) f.findViewById(R.id.but_agree)).setChecked(false);
        // Unticking the agreement disables submit.
        assertFalse(f.findViewById(R.id.refer_info).isEnabled());
        ((CheckBox) f.findViewById(R.id.but_agree)).setChecked(true);

        IntentForResult pick = openedForResult(main, f.findViewById(R.id.layout_newhouse_select));
        assertEquals(0, pick.intent.getIntExtra("select_type", -1));
        Activity picker = start(pick.intent);
        ListView houses = list(picker, R.id.find_house_list);
        // The picker's list is waited for until it holds more than two items, so the wanted house
        // is bound.
        waitFor(() -> houses.getAdapter() != null && houses.getAdapter().getCount() > 2);
        for (int i = 0; i < houses.getAdapter().getCount(); i++) {
            Object h = houses.getAdapter().getItem(i);
            // Every matching item is clicked at its adapter position.
            if (h instanceof HouseListObject && ((HouseListObject) h).getName().equals("北龙湖金融岛写字楼")) {
                houses.performItemClick(houses.getAdapter().getView(i, null, houses), i, i);
            }
        }
        tap(picker.findViewById(R.id.but_refer));
        shadowOf(main).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("北龙湖金融岛写字楼", text(f, R.id.house_name));

        // The time the wheel selects, kept to compare with the stored fromTime.
        long at = tomorrowAtNine(f);
        tap(f.findViewById(R.id.refer_info));
        waitForToast(text(R.string.look_house_order_succeed));
        // A signed-in user's booking success opens the viewing records.
        Activity records = start(shadowOf(main).getNextStartedActivity());
        assertTrue(records instanceof MyLookHouseRecordAcitivity);
        View row = row(loaded(records, R.id.record_list, 1), 0);
        // The new order is pending and has no driver.
        assertEquals(Arrays.asList("北龙湖金融岛写字楼", "待处理", text(R.string.lookhouse_record_list_driver) + text(R.string.lookhouse_record_list_driver_no)),
                texts(row, R.id.lp_name, R.id.order_state, R.id.driver_name));
        // The stored order is found by the number the row shows; it carries house 105, the
        // address, the picked time in ms as text, and site 1.
        JSONObject order = record("orders", "orderNum", text(row, R.id.orderNum));
        assertEquals(Arrays.asList("105", address, String.valueOf(at), "1"), Arrays.asList(order.getString("toLpId"),
                order.getString("fromPlace"), order.getString("fromTime"), order.getString("siteId")));
    }

    @Test
    public void aGuestBooksWithTheSmsCodeOfTheMobileTheyGive() throws Exception {
        // Not signed in, so the form shows the name and mobile fields.
        MainActivity main = main();
        Activity booking = start(opened(main, main.findViewById(R.id.layout_but_bus)));
        View f = booking.getWindow().getDecorView();
        assertEquals(View.VISIBLE, f.findViewById(R.id.layout_user_info).getVisibility());
        type(f, R.id.edit_address, "郑州东站");
        tomorrowAtNine(f);
        // With address and time given, the missing name and mobile come next.
        expect(f.findViewById(R.id.refer_info), R.string.look_house_hint_meg);
        String mobile = "136" + String.format("%08d", new Random().nextInt(100000000));
        type(f, R.id.text_name, "钱先生");
        type(f, R.id.text_tel, mobile);
        type(f, R.id.text_code, "123456");
        // No code was asked for yet.
        expect(f.findViewById(R.id.refer_info), R.string.string_enter_code);

        // The code sent for this mobile; the first submit uses any other code, so the backend
        // refuses it and its message is appended to the failure toast.
        String code = smsCode(f.findViewById(R.id.but_getcode), mobile);
        type(f, R.id.text_code, code.equals("000000") ? "111111" : "000000");
        tap(f.findViewById(R.id.refer_info));
        waitForToast(text(R.string.look_house_order_fail) + ":短信验证码错误");

        type(f, R.id.text_code, code);
        tap(f.findViewById(R.id.refer_info));
        waitForToast(text(R.string.look_house_order_succeed));
        // A guest is not sent to the records screen: each started activity is drained and none of
        // them is it.
        for (Intent i; (i = shadowOf(booking).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(i.getComponent()).contains("MyLookHouseRecordAcitivity"));
        }
        JSONObject order = record("orders", "mobile", mobile);
        // The order carries the guest's name and address with userId 0.
        assertEquals(Arrays.asList("钱先生", "郑州东站", "0"), Arrays.asList(order.getString("name"), order.getString("fromPlace"), order.getString("userId")));
    }

    // ------------------------------------------------------------------ my viewing orders and my viewing track

    @Test
    public void viewingOrdersOpenTheirDetailWithTheTimelineAndTheDriver() throws Exception {
        // Two seeded orders; rows are found by order number.
        Activity records = mine(loggedIn("13800000001", "123456"), R.id.but_my_bookings);
        ListView list = loaded(records, R.id.record_list, 2);
        int done = orderRow(list, "2025030100001");
        assertEquals(Arrays.asList("绿地滨湖国际城", "正常结束", text(R.string.lookhouse_record_list_driver) + "赵师傅"),
                texts(row(list, done), R.id.lp_name, R.id.order_state, R.id.driver_name));

        // order() opens the detail by a row tap and waits for its content.
        Activity detail = order(records, list, done);
        ListView timeline = (ListView) detail.findViewById(R.id.status_list);
        List<String> steps = new ArrayList<>();
        for (int i = 0; i < timeline.getAdapter().getCount(); i++) {
            steps.add(texts(timeline.getAdapter().getView(i, null, timeline), R.id.status_name, R.id.update_time).toString());
        }
        // Three steps, the oldest first.
        assertEquals(Arrays.asList("[预约看房已提交, " + AppUtils.formatDateTime("1740700800000") + "]", "[司机已接单, "
                + AppUtils.formatDateTime("1740787200000") + "]", "[看房完成, " + AppUtils.formatDateTime("1740798000000") + "]"), steps);
        // A finished order shows the over mark and hides the call bar.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_over_hint).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layout_call).getVisibility());
        assertEquals(Arrays.asList("2025030100001", "绿地滨湖国际城", AppUtils.formatDateTime("1740787200000"), "郑州火车站", "赵师傅", "13600000031"),
                texts(detail.getWindow().getDecorView(), R.id.list_no, R.id.lp_name, R.id.text_time, R.id.address, R.id.divider_name, R.id.divider_tel));
        // The detail's booking button opens the booking screen.
        assertEquals(LookHouseActivity.class.getName(), opened(detail, detail.findViewById(R.id.but_lookhouse)).getComponent().getClassName());

        // An order without a driver yet: the call bar shows, its button off.
        Activity open = order(records, list, orderRow(list, "2025032600002"));
        assertEquals(View.VISIBLE, open.findViewById(R.id.layout_call).getVisibility());
        assertFalse(open.findViewById(R.id.but_call).isEnabled());
        // The records screen's own booking button opens the booking screen as well.
        assertEquals(LookHouseActivity.class.getName(), opened(records, records.findViewById(R.id.but_lookhouse)).getComponent().getClassName());
    }

    @Test
    public void theViewingTrackListsTheHousesSeenAndOpensOne() throws Exception {
        Activity track = mine(loggedIn("13800000001", "123456"), R.id.but_my_lookhouse_track);
        ListView list = loaded(track, R.id.house_list, 1);
        assertEquals(1, rows(list).getCount());
        View row = row(list, 0);
        // The track shows the date only, formatted yyyy-MM-dd from the same time stamp.
        assertEquals(Arrays.asList("绿地滨湖国际城", AppUtils.formatTimestamp("1740787200000", "yyyy-MM-dd")), texts(row, R.id.house_name, R.id.text_time));
        // The first row is clicked with position 1 and id 0.
        list.performItemClick(row, 1, 0);
        Intent detail = shadowOf(track).getNextStartedActivity();
        assertEquals(NewHouseDetailActivity.class.getName() + " 101", detail.getComponent().getClassName() + " " + detail.getIntExtra("lpid", 0));
    }

    @Test
    public void aSessionTheBackendRefusesSendsTheOrdersAndTheTrackToTheLogin() throws Exception {
        // A second seeded account.
        MainActivity main = loggedIn("13800000002", "654321");
        // The app still holds the account, but its session cookie is gone.
        ((CookieStore) MyApp.httpclient.getHttpContext().getAttribute("http.cookie-store")).clear();
        for (int id : new int[]{R.id.but_my_bookings, R.id.but_my_lookhouse_track}) {
            // The toast is reset each round so the wait sees this screen's hint.
            ShadowToast.reset();
            Intent intent = opened(main, main.mineFragment.getView().findViewById(id));
            // Started as is: the screen may finish and hand on to the login while it starts.
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            waitForToast(text(R.string.string_login_hint));
            // The screen finishes itself and starts the login screen.
            assertTrue(screen.isFinishing());
            assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // ------------------------------------------------------------------ helpers

    static String region(ListView list, int i) {
        // The region of the entrust at index i of rows().
        return ((EntrustFindListObject) rows(list).getItem(i)).getRegion();
    }

    /** The record row of the entrust with this id. */
    static View entrustRow(ListView list, int id) {
        // Rows are scanned by entrust id and bound fresh; a missing id fails the test.
        for (int i = 0; i < rows(list).getCount(); i++) {
            if (((EntrustFindListObject) rows(list).getItem(i)).getId() == id) return row(list, i);
        }
        throw new AssertionError("no entrust " + id);
    }

    /** The drawables of the first and the last of a record's four progress steps. */
    static List<Integer> progress(View row) {
        // getCreatedFromResId gives the resource each ImageView's drawable came from, so icons
        // compare as R.drawable ids.
        return Arrays.asList(shadowOf(((ImageView) row.findViewById(R.id.progress_img1)).getDrawable()).getCreatedFromResId(),
                shadowOf(((ImageView) row.findViewById(R.id.progress_img4)).getDrawable()).getCreatedFromResId());
    }

    /** Picks the option that shows this name in the latest list popup (a picker's options). */
    static void option(String name) {
        ListView options = (ListView) popup().findViewById(R.id.listview);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            // An option matches if any shown text of its bound row equals name; the first match is
            // clicked with a null view and i as both position and id.
            if (visibleTexts(options.getAdapter().getView(i, null, options)).contains(name)) {
                options.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no option " + name);
    }

    /** My clients, opened from the mine tab and loaded. */
    static Activity clients(MainActivity main) throws Exception {
        Activity clients = mine(main, R.id.but_my_clients);
        // Loaded means layout_content is VISIBLE.
        waitFor(() -> clients.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        return clients;
    }

    static List<List<String>> clientRows(Activity clients) {
        List<List<String>> l = new ArrayList<>();
        ListView list = list(clients, R.id.client_list);
        // Each row gives name, status and source, the form that clientRows' string is compared in.
        for (int i = 0; i < rows(list).getCount(); i++) l.add(texts(row(list, i), R.id.text_name, R.id.userstatus, R.id.recsource));
        return l;
    }

    static View clientRow(Activity clients, String name) {
        ListView list = list(clients, R.id.client_list);
        for (int i = 0; i < rows(list).getCount(); i++) {
            // Clients are matched on userName from the data, not on the row's text.
            if (((MyClientsListObject) rows(list).getItem(i)).getUserName().equals(name)) return row(list, i);
        }
        throw new AssertionError("no client " + name);
    }

    static int orderRow(ListView list, String orderNum) {
        for (int i = 0; i < rows(list).getCount(); i++) {
            if (((LookHouseListObject) rows(list).getItem(i)).getOrderNum().equals(orderNum)) return i;
        }
        throw new AssertionError("no order " + orderNum);
    }

    /** The detail of the order in a row of my viewing orders, opened by a tap and loaded. */
    static Activity order(Activity records, ListView list, int position) throws Exception {
        // The click uses position+1 and id position, as the other list taps here do.
        list.performItemClick(row(list, position), position + 1, position);
        // The detail started by the tap is taken and started.
        Activity detail = start(shadowOf(records).getNextStartedActivity());
        waitFor(() -> detail.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Picks tomorrow, first slot, in the booking's date popup; the time (ms) that it names. */
    static long tomorrowAtNine(View f) throws Exception {
        tap(f.findViewById(R.id.text_datetime));
        // The main looper is idled so the popup shows before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View pop = popup();
        WheelView dates = (WheelView) pop.findViewById(R.id.date_picker);
        // The date wheel is scrolled by 40dp, converted to pixels for the display density, then an
        // ACTION_UP at (5,5) lets it settle on the row scrolled to.
        dates.scrollTo(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, dates.getResources().getDisplayMetrics()));
        long t = SystemClock.uptimeMillis();
        dates.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        // 200 ms of looper time let the wheel finish settling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // call_cancel closes the popup; the label then shows the picked date and the first time
        // slot.
        pop.findViewById(R.id.call_cancel).performClick();
        Calendar day = Calendar.getInstance();
        // The expected time is the next calendar day at 09:00:00.000 local time; Calendar.add
        // rolls month and year over, so the last day of a month gives the first of the next.
        day.add(Calendar.DATE, 1);
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), 9, 0, 0);
        day.set(Calendar.MILLISECOND, 0);
        // The label shows the date, then 9时 00分 after a space.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(day.getTime()) + " 9时 00分", text(f, R.id.text_datetime));
        return day.getTimeInMillis();
    }

    /** Taps a form's submit button and expects its message. */
    static void expect(View submit, int message) {
        // Earlier toasts are reset so only the one this tap raises is compared.
        ShadowToast.reset();
        tap(submit);
        assertEquals(text(message), toast());
    }

    /** A list screen's list, once it holds at least this many rows. */
    static ListView loaded(Activity a, int id, int count) throws Exception {
        ListView list = list(a, id);
        // rows() may be null before the adapter is set, so null is waited past as well; at least
        // count rows are needed, more are allowed.
        waitFor(() -> rows(list) != null && rows(list).getCount() >= count);
        return list;
    }

    /** A row as the list's adapter binds it. */
    static View row(ListView list, int position) {
        // A null convertView binds a new row from the data now in the adapter.
        return rows(list).getView(position, null, list);
    }

    /** A finger pulls a list up from its bottom. */
    static void pullUp(Activity a, int id) {
        ListView list = list(a, id);
        // The footer row is not selectable: select the last row.
        list.setSelection(list.getAdapter().getCount() - 2);
        // Idling lets the selection take effect before the pull.
        shadowOf(Looper.getMainLooper()).idle();
        pull(a.findViewById(id), false);
    }

    /** The screen that a mine-tab entry opens, started. */
    static Activity mine(MainActivity main, int id) throws Exception {
        // The entry is looked up in the mine fragment's view and handed to next().
        return next(main, main.mineFragment.getView().findViewById(id));
    }
}
