/*
 * Robolectric tests that drive the app's entrust screens from the main screen, fill their pickers
 * and fields, submit, and then check the toast, the rows of my houses and the records the local
 * backend stored, read back as JSON. Each test opens its screens through taps and
 * `next`/`openedForResult`. Results from screens started for a result are handed back by hand with
 * `receiveResult`. The helpers at the end share one pattern: `ShadowToast.reset()` comes before
 * each tap whose message is checked, so an older toast is never read as the answer. Titles and
 * remarks carry a `System.nanoTime()` suffix so lookups by text find only the record made by that
 * run.
 */
package com.ixrolin.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ixrolin.program.activities.EntrustNewHouseActivity;
import com.ixrolin.program.activities.MyHouseActivity;
import com.ixrolin.program.activities.RealNameAuthActivity;
import com.ixrolin.program.model.EntrustParameterObject.ParameterObject;
import com.ixrolin.program.model.MyHouseListObject;
import com.ixrolin.program.session.LocalStorage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Entrusting a house, uploading its images, re-issuing a rejected one, "find a house for me", my houses. */
@RunWith(RobolectricTestRunner.class)
public class EntrustTest extends AppTest {

    // ------------------------------------------------------------------ entrust a second-hand or rent house

    @Test
    public void sellingAHouseStoresTheFormWithItsCommunityAndOpensMyHouses() throws Exception {
        // `form` opens the second-hand list, taps its sell-entrust button and waits for the form
        // content; the asserts then require the second-hand tab and the sell radio to be
        // preselected.
        EntrustActivity form = form(loggedIn("13800000001", "123456"), R.id.layout_but_handhouse, R.id.but_entrust_sell);
        View f = form.handHouseFragment.getView();
        assertTrue(((RadioButton) form.findViewById(R.id.but_handhouse)).isChecked() && ((RadioButton) f.findViewById(R.id.radio_sell)).isChecked());
        // In sell mode the total-price range row is hidden; the price is typed into `text_zj`
        // instead, as `fillSell` does.
        assertEquals(View.GONE, f.findViewById(R.id.layout_zj_two).getVisibility());

        // The nanoTime suffix makes the title unique, so `row` and `house` match this listing and
        // not one stored by an earlier run.
        String title = "经三路两居出售" + System.nanoTime();
        fillSell(form, f, title);
        submit(f, R.string.refer_to_entrust_success);

        // The success toast is followed by the form starting my houses; the row's description
        // joins region, room/hall/toilet counts and price from `fillSell`: 金水区, 2, 1, 1 and 95
        // give "金水区,2室1厅1卫,95万".
        View row = row((MyHouseActivity) next(form), title);
        assertEquals(Arrays.asList(text(R.string.my_house_handhouse_sell) + " | " + title, "金水区,2室1厅1卫,95万", text(R.string.my_house_audit_ing)),
                texts(row, R.id.house_title, R.id.house_dec, R.id.textview_status));
        // Stored values follow `fillSell`: area 89, price 95, rooms 2/1/1, floor 6 of 18, building
        // 5, and `paramList` holds two entries for the two features it ticks.
        assertEquals(Arrays.asList("1", "2", "2", "民航花园", "金水区经三路66号", "89", "95", "2", "1", "1", "2", "1", "6", "18", "5", "[\"1\",\"3\"]"),
                fields(house(title), "flag", "type", "xq_id", "xq_name", "xq_address", "mj", "price", "room", "hall", "toilet", "decorate",
                        "region_id", "current_floor", "total_floor", "ld_num", "paramList"));
    }

    @Test
    public void rentWantedEntrustSendsTheChosenRangesAndMyHousesShowsThem() throws Exception {
        // The rent list's find-entrust button must preselect the rent tab and the wanted radio; in
        // wanted mode the community row is hidden.
        EntrustActivity form = form(loggedIn(newUser(), "123456"), R.id.layout_but_renthouse, R.id.but_entrust_find);
        View f = form.rentHouseFragment.getView();
        assertTrue(((RadioButton) form.findViewById(R.id.but_renthouse)).isChecked() && ((RadioButton) f.findViewById(R.id.radio_buy)).isChecked());
        assertEquals(View.GONE, f.findViewById(R.id.layout_xq).getVisibility());

        String title = "求租龙子湖两居" + System.nanoTime();
        // Every field of the wanted form is a picker, so no value is typed except the title.
        choose(f, R.id.layout_area, "郑东新区");
        choose(f, R.id.layout_js_two, "二室");
        choose(f, R.id.layout_mj_two, "90-140㎡");
        choose(f, R.id.layout_zj_two, "1500-3000元");
        choose(f, R.id.layout_rentmode, "整租");
        check(f, R.id.layout_ts, "空调", "宽带");
        type(f, R.id.edit_title, title);
        submit(f, R.string.refer_to_entrust_success);

        // The wanted description joins region, room count, price range with "/月" and rent mode.
        View row = row((MyHouseActivity) next(form), title);
        assertEquals(Arrays.asList(text(R.string.my_house_renthouse_buy) + " | " + title, "郑东新区,2室,1500-3000元/月,整租"),
                texts(row, R.id.house_title, R.id.house_dec));
        // Range choices are stored as their bare bounds: "1500-3000元" becomes price "1500-3000"
        // and "90-140㎡" becomes mj "90-140".
        assertEquals(Arrays.asList("2", "3", "2", "2", "2", "1", "1500-3000", "90-140", "[\"1\",\"4\"]"),
                fields(house(title), "flag", "type", "room", "area_param", "price_param", "rent_mode", "price", "mj", "paramList"));
    }

    @Test
    public void theFormNamesTheFirstMissingFieldOfEachMode() throws Exception {
        // Each `expect` below taps submit while fields are missing and requires the hint for the
        // first missing field; filling that field moves the hint to the next one.
        EntrustActivity form = form(loggedIn("13800000001", "123456"), R.id.layout_but_handhouse, R.id.but_entrust_sell);
        // Record count before the failed submits; the last assert requires that none of them
        // reached the backend.
        int before = new JSONArray(backend.records("userHouses")).length();
        View f = form.handHouseFragment.getView();
        expect(f, R.string.refer_to_entrust_area_hint);
        choose(f, R.id.layout_area, "金水区");
        expect(f, R.string.refer_to_entrust_xq_hint);
        community(form, f, "绿城");
        expect(f, R.string.refer_to_entrust_room_edit);
        // Typing only the room count is enough to pass the room check; hall and toilet stay empty.
        type(f, R.id.text_js_s, "3");
        expect(f, R.string.refer_to_entrust_mj_edit);
        type(f, R.id.text_mj, "120");
        expect(f, R.string.refer_to_entrust_price_hint);
        type(f, R.id.text_zj, "150");
        expect(f, R.string.refer_to_entrust_zx_hint);
        choose(f, R.id.layout_zx, "精装");
        // The title check is the last one reached in sell mode, and the test stops before typing a
        // title, so nothing is sent.
        expect(f, R.string.refer_to_entrust_title_hint);

        // The rent tab of the same screen, switched to wanted: ranges, then the way of renting.
        tap(form.findViewById(R.id.but_renthouse));
        // The rent fragment's view is fetched after the tab switch; its wanted radio is then set
        // directly.
        View r = form.rentHouseFragment.getView();
        ((RadioButton) r.findViewById(R.id.radio_buy)).setChecked(true);
        // The image upload row is hidden for a rent wish.
        assertEquals(View.GONE, r.findViewById(R.id.layout_upload).getVisibility());
        choose(r, R.id.layout_area, "二七区");
        expect(r, R.string.refer_to_entrust_room_hint);
        choose(r, R.id.layout_js_two, "一室");
        expect(r, R.string.refer_to_entrust_mj_hint);
        choose(r, R.id.layout_mj_two, "90㎡以下");
        expect(r, R.string.refer_to_entrust_price_hint);
        choose(r, R.id.layout_zj_two, "1500元以下");
        // The wanted rent mode stops at the rent-mode hint, again without any request being
        // stored.
        expect(r, R.string.refer_to_entrust_rentmode_hint);
        assertEquals(before, new JSONArray(backend.records("userHouses")).length());
    }

    @Test
    public void sellingNeedsRealNameAuthenticationAndOffersIt() throws Exception {
        // With this seeded account, touching the sell radio brings up the not-authenticated popup
        // instead of selecting sell.
        MyHouseActivity mine = myHouses(loggedIn("13800000002", "654321"));
        EntrustActivity form = (EntrustActivity) next(mine, mine.findViewById(R.id.toolbar_text_right));
        waitFor(() -> form.layout_content.getVisibility() == View.VISIBLE);
        View sell = form.handHouseFragment.getView().findViewById(R.id.radio_sell);

        // A raw ACTION_DOWN at (5,5) followed by ACTION_UP 10 ms later goes through the radio's
        // touch handling, as a finger would.
        long t = SystemClock.uptimeMillis();
        sell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        sell.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(text(R.string.real_name_auth_no_hint), text(popup(), R.id.text_hint));
        popup().findViewById(R.id.but_ok).performClick();
        // Confirming the popup starts the real-name screen, and the form stays out of sell mode:
        // the radio is unchecked and the community row hidden.
        assertEquals(RealNameAuthActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertFalse(((RadioButton) sell).isChecked());
        assertEquals(View.GONE, form.handHouseFragment.getView().findViewById(R.id.layout_xq).getVisibility());
    }

    // ------------------------------------------------------------------ upload the house images

    @Test
    public void eachPickedImageIsUploadedAsItselfAndTheFormShowsTheFirstAndTheCount() throws Exception {
        EntrustActivity form = form(loggedIn("13800000001", "123456"), R.id.layout_but_handhouse, R.id.but_entrust_sell);
        View f = form.handHouseFragment.getView();
        // Swapped dimensions let each uploaded image be told apart by its size alone.
        File wide = picture(320, 200), tall = picture(200, 320);
        IntentForResult request = openedForResult(form, f.findViewById(R.id.layout_upload));
        // The upload screen is opened with the int extra "type" set to 2.
        assertEquals(2, request.intent.getIntExtra("type", 0));
        Activity upload = start(request.intent);
        ViewGroup grid = (ViewGroup) upload.findViewById(R.id.but_group);
        pick(upload, grid, wide, tall);
        // Two image tiles plus the trailing add tile that `pick` taps.
        assertEquals(3, grid.getChildCount());
        assertEquals(text(R.string.entrust_upload_images), text(upload, R.id.toolbar_right));

        // A snapshot of the app's image folder, so files written by this upload can be singled out
        // below.
        File saves = new File(LocalStorage.getImageDir(upload));
        List<File> before = Arrays.asList(saves.listFiles());
        tap(upload.findViewById(R.id.layout_right));
        // The right toolbar button is enabled again once the upload is over; each tile then shows
        // the uploaded label.
        waitFor(() -> upload.findViewById(R.id.layout_right).isEnabled());
        assertEquals(Arrays.asList(text(R.string.entrust_upload_ed), text(R.string.entrust_upload_ed)),
                Arrays.asList(text(grid.getChildAt(0), R.id.view_load_status), text(grid.getChildAt(1), R.id.view_load_status)));
        // After a successful upload the toolbar label changes from "upload" to the confirm text,
        // and the next tap returns the result.
        assertEquals(text(R.string.entrust_upload_but_text), text(upload, R.id.toolbar_right));
        // Each image is saved to a file of its own before it is sent, and the backend got each one.
        HashSet<String> saved = new HashSet<>(), stored = new HashSet<>();
        // Only new files count; their sizes must be exactly 320x200 and 200x320, one saved file
        // per picked image.
        for (File file : saves.listFiles()) if (!before.contains(file)) saved.add(size(ImageIO.read(file)));
        assertEquals(new HashSet<>(Arrays.asList("320x200", "200x320")), saved);

        tap(upload.findViewById(R.id.layout_right));
        assertTrue(upload.isFinishing());
        @SuppressWarnings("unchecked")
        List<String> names = (List<String>) shadowOf(upload).getResultIntent().getSerializableExtra("imgStr");
        for (String name : names) {
            // Each name is fetched from the local backend with `Proxy.NO_PROXY`, so a system proxy
            // setting cannot intercept the loopback request.
            stored.add(size(ImageIO.read(new URL("http://127.0.0.1:" + backend.port() + "/" + name).openConnection(Proxy.NO_PROXY).getInputStream())));
        }
        // Sets are compared, so the order in which the uploads finished does not matter.
        assertEquals(saved, stored);

        // Robolectric does not deliver activity results on its own, so the upload screen's result
        // is handed to the form here.
        shadowOf(form).receiveResult(request.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        assertEquals(View.GONE, f.findViewById(R.id.layout_add).getVisibility());
        // With images present the add tile hides and the count reads "共2张".
        assertEquals("共2张", text(f, R.id.view_img_count));
        String title = "带图出售" + System.nanoTime();
        fillSell(form, f, title);
        submit(f, R.string.refer_to_entrust_success);
        // The submitted listing stores the names as a JSON array and uses the first name as `fm`.
        assertEquals(Arrays.asList(new JSONArray(names).toString(), names.get(0)), fields(house(title), "imgList", "fm"));
    }

    @Test
    public void anImageGoneBeforeItsUploadFailsWithTheReasonAndARemovedTileIsNotReturned() throws Exception {
        EntrustActivity form = form(loggedIn("13800000001", "123456"), R.id.layout_but_handhouse, R.id.but_entrust_sell);
        View f = form.handHouseFragment.getView();
        File gone = picture(300, 300);
        IntentForResult request = openedForResult(form, f.findViewById(R.id.layout_upload));
        Activity upload = start(request.intent);
        ViewGroup grid = (ViewGroup) upload.findViewById(R.id.but_group);
        pick(upload, grid, gone);
        // The file is deleted after it was picked but before upload, so the upload has nothing to
        // read.
        assertTrue(gone.delete());

        tap(upload.findViewById(R.id.layout_right));
        // The failure toast joins the fail label, a colon and the backend's reason.
        waitForToast(text(R.string.entrust_upload_fail) + ":请选择图片");
        waitFor(() -> upload.findViewById(R.id.layout_right).isEnabled());
        // After a failure the toolbar offers a retry instead of confirming.
        assertEquals(text(R.string.entrust_upload_re_img), text(upload, R.id.toolbar_right));

        ViewGroup tile = (ViewGroup) grid.getChildAt(0);
        // A tile's last child is its delete control; removing the only image tile leaves just the
        // add tile.
        tile.getChildAt(tile.getChildCount() - 1).performClick();
        assertEquals(1, grid.getChildCount());
        tap(upload.findViewById(R.id.layout_right));
        assertTrue(upload.isFinishing());
        shadowOf(form).receiveResult(request.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        // Confirming with no images returns nothing the form shows, so its add tile stays visible.
        assertEquals(View.VISIBLE, f.findViewById(R.id.layout_add).getVisibility());
    }

    @Test
    public void anUploadedTileDeletedBeforeConfirmingIsNotReturned() throws Exception {
        EntrustActivity form = form(loggedIn("13800000001", "123456"), R.id.layout_but_handhouse, R.id.but_entrust_sell);
        Activity upload = start(openedForResult(form, form.handHouseFragment.getView().findViewById(R.id.layout_upload)).intent);
        ViewGroup grid = (ViewGroup) upload.findViewById(R.id.but_group);
        pick(upload, grid, picture(300, 300));
        tap(upload.findViewById(R.id.layout_right));
        waitFor(() -> upload.findViewById(R.id.layout_right).isEnabled());
        // The tile is marked as uploaded before it is deleted.
        assertEquals(text(R.string.entrust_upload_ed), text(grid.getChildAt(0), R.id.view_load_status));

        ViewGroup tile = (ViewGroup) grid.getChildAt(0);
        tile.getChildAt(tile.getChildCount() - 1).performClick();
        tap(upload.findViewById(R.id.layout_right));
        assertTrue(upload.isFinishing());
        // Deleting an uploaded tile drops it from the result: no `imgStr` extra is returned.
        assertFalse(shadowOf(upload).getResultIntent().hasExtra("imgStr"));
    }

    // ------------------------------------------------------------------ re-issue a rejected listing

    @Test
    public void aRejectedSaleIsReissuedFromItsRecordAndMyHousesReloads() throws Exception {
        // Seeded data holds this rejected sale; its row shows the rejection reason on a second
        // line of the description.
        MyHouseActivity mine = myHouses(loggedIn("13800000001", "123456"));
        String title = "民航花园 南北两居出售";
        assertEquals(Arrays.asList(text(R.string.my_house_audit_fail), "金水区,2室1厅1卫,95万\n请上传房源实拍图片"),
                texts(row(mine, title), R.id.textview_status, R.id.house_dec));
        // `reissue` confirms the popup that shows the reason and returns the request that starts
        // the re-issue form.
        IntentForResult request = reissue(mine, title, "请上传房源实拍图片");
        Activity re = start(request.intent);
        View f = re.getWindow().getDecorView();
        // A filled title is taken as the sign that the stored record has been loaded into the
        // form.
        waitFor(() -> text(f, R.id.edit_title).length() > 0);

        // Every field is refilled from the stored record, including the image count from its one
        // image.
        assertEquals(Arrays.asList(title, "住宅", "金水区", "民航花园", "5", "6", "18", "2", "1", "1", "89", "95", "简装", "近地铁", "共1张", "随时看房"),
                texts(f, R.id.edit_title, R.id.text_yetai, R.id.text_area, R.id.edit_xq, R.id.edit_ld, R.id.edit_lc, R.id.edit_lc_cut,
                        R.id.text_js_s, R.id.text_js_t, R.id.text_js_w, R.id.text_mj, R.id.text_zj, R.id.text_zx, R.id.text_ts,
                        R.id.view_img_count, R.id.edit_remark));
        assertTrue(((RadioButton) f.findViewById(R.id.radio_sell)).isChecked());
        // In re-issue mode the deal direction and the property type cannot be changed.
        assertFalse(f.findViewById(R.id.radio_buy).isEnabled() || f.findViewById(R.id.layout_yetai).isEnabled());

        type(f, R.id.text_zj, "92");
        tap(f.findViewById(R.id.but_refer));
        waitFor(re::isFinishing);
        // Handing the form's result back makes my houses reload; the row then shows the new price
        // and pending audit.
        shadowOf(mine).receiveResult(request.intent, shadowOf(re).getResultCode(), shadowOf(re).getResultIntent());
        waitFor(() -> text(row(mine, title), R.id.textview_status).equals(text(R.string.my_house_audit_ing)));
        assertEquals("金水区,2室1厅1卫,92万", text(row(mine, title), R.id.house_dec));
        // The re-issue keeps community and images, changes only the price and sets `audit_status`
        // back to "0".
        assertEquals(Arrays.asList("2", "92", "0", "[\"upload\\/house\\/demo-1.jpg\"]"), fields(house(title), "xq_id", "price", "audit_status", "imgList"));
    }

    @Test
    public void aRejectedRentWishIsReissuedWithItsRangesPrefilled() throws Exception {
        MyHouseActivity mine = myHouses(loggedIn("13800000001", "123456"));
        String title = "求租高新区一居";
        // The stored range shows as "1500元/月以下" in the row, while the form's picker label for it
        // is "1500元以下".
        assertEquals("高新区,1室,1500元/月以下,合租\n预算与区域不符", text(row(mine, title), R.id.house_dec));
        IntentForResult request = reissue(mine, title, "预算与区域不符");
        Activity re = start(request.intent);
        View f = re.getWindow().getDecorView();
        waitFor(() -> text(f, R.id.edit_title).length() > 0);
        assertTrue(((RadioButton) f.findViewById(R.id.radio_buy)).isChecked());
        assertEquals(Arrays.asList(title, "高新区", "一室", "90㎡以下", "1500元以下", "毛坯", "合租", "冰箱"), texts(f, R.id.edit_title,
                R.id.text_area, R.id.text_js_two, R.id.text_mj_two, R.id.text_zj_two, R.id.text_zx, R.id.text_rentmode, R.id.text_ts));

        // Only the price range changes; the row's description then carries the new range.
        choose(f, R.id.layout_zj_two, "1500-3000元");
        tap(f.findViewById(R.id.but_refer));
        waitFor(re::isFinishing);
        shadowOf(mine).receiveResult(request.intent, shadowOf(re).getResultCode(), shadowOf(re).getResultIntent());
        waitFor(() -> text(row(mine, title), R.id.house_dec).equals("高新区,1室,1500-3000元/月,合租"));
        // The reset `audit_status` "0" and the one-entry `paramList` for the single refilled
        // feature 冰箱 are both kept.
        assertEquals(Arrays.asList("2", "3", "2", "2", "0", "[\"2\"]"), fields(house(title), "flag", "type", "price_param", "rent_mode", "audit_status", "paramList"));
    }

    // ------------------------------------------------------------------ find a house for me

    @Test
    public void findAHouseForMeChecksItsPickersAndStoresTheWishThenShowsTheRecords() throws Exception {
        // A fresh number, so the records screen is expected to list only this one wish.
        String mobile = newUser();
        MainActivity main = loggedIn(mobile, "123456");
        Activity find = next(main, main.findViewById(R.id.layout_but_findhouse));
        View f = find.getWindow().getDecorView();
        waitFor(() -> f.findViewById(R.id.relalayout_content).getVisibility() == View.VISIBLE);
        // The property type comes preselected as 住宅; the stored `yt` for it is "1".
        assertEquals("住宅", text(f, R.id.text_yetai));

        expect(f, R.string.refer_to_entrust_area_hint);
        choose(f, R.id.layout_area, "郑东新区");
        expect(f, R.string.refer_to_entrust_mj_hint);
        choose(f, R.id.layout_mj, "90-140㎡");
        expect(f, R.string.refer_to_entrust_price_hint);
        choose(f, R.id.layout_price, "10000-16000元/㎡");
        // The room-type hint is the last required one; decoration and features are optional.
        expect(f, R.string.refer_to_entrust_hx_hint);
        choose(f, R.id.layout_hx, "三室");
        choose(f, R.id.layout_zx, "精装");
        check(f, R.id.layout_ts, "地铁沿线", "学区房");
        String remark = "靠近地铁" + System.nanoTime();
        type(f, R.id.edit_remark, remark);
        submit(f, R.string.refer_to_entrust_success);

        // After success the find screen starts the records screen, which loads the user's wishes.
        Activity records = next(find);
        waitFor(() -> rows(records) != null && rows(records).getCount() == 1);
        assertEquals(1, rows(records).getCount());
        // Ranges are stored without units ("10000-16000") and the features as names joined by
        // commas.
        assertEquals(Arrays.asList(mobile, "1", "郑东新区", "90-140", "10000-16000", "三室", "精装", "地铁沿线,学区房"),
                fields(record("wts", "remark", remark), "mobile", "yt", "region", "mj", "price", "room", "decorate", "ts"));
    }

    @Test
    public void aGuestFindsAHouseThroughTheNoticeFormWithTheSmsCode() throws Exception {
        // Without a login the find button opens the new-house entrust screen, and submit asks for
        // contact details in a popup.
        MainActivity main = main();
        Activity find = next(main, main.findViewById(R.id.layout_but_findhouse));
        assertTrue(find instanceof EntrustNewHouseActivity);
        View f = find.getWindow().getDecorView();
        waitFor(() -> f.findViewById(R.id.relalayout_content).getVisibility() == View.VISIBLE);
        choose(f, R.id.layout_yetai, "商铺");
        choose(f, R.id.layout_area, "金水区");
        choose(f, R.id.layout_mj, "90㎡以下");
        choose(f, R.id.layout_price, "16000元/㎡以上");
        choose(f, R.id.layout_hx, "一室");
        String remark = "临街商铺" + System.nanoTime();
        type(f, R.id.edit_remark, remark);
        tap(f.findViewById(R.id.but_refer));

        View notice = popup();
        // Eleven digits: "136" plus the random number zero-padded to eight, e.g. 4217 gives
        // "13600004217".
        String mobile = "136" + String.format("%08d", new Random().nextInt(100000000));
        type(notice, R.id.edit_name, "王先生");
        type(notice, R.id.edit_tel, mobile);
        // `smsCode` taps get-code and returns the code issued for that number.
        String code = smsCode(notice.findViewById(R.id.but_getcode), mobile);
        // Any code other than the real one is wrong: "000000", or "111111" when the real code is
        // "000000".
        type(notice, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
        notice.findViewById(R.id.but_ok).performClick();
        waitForToast("短信验证码错误");
        // A wrong code keeps the screen open so the guest can correct it.
        assertFalse(find.isFinishing());

        type(notice, R.id.edit_code, code);
        notice.findViewById(R.id.but_ok).performClick();
        waitForToast(text(R.string.refer_to_entrust_success));
        assertTrue(find.isFinishing());
        // The open-ended top price range is stored as "16000-0".
        assertEquals(Arrays.asList(mobile, "王先生", "2", "金水区", "16000-0", "一室"),
                fields(record("wts", "remark", remark), "mobile", "name", "yt", "region", "price", "room"));
    }

    // ------------------------------------------------------------------ my houses

    @Test
    public void aListingIsTakenOffPutOnSaleAndRefreshedAfterEachConfirmation() throws Exception {
        MainActivity main = loggedIn("13800000001", "123456");
        MyHouseActivity mine = myHouses(main);
        String title = "绿城百合公寓 自住三居出售";
        // An approved listing on sale cannot be put on sale again, and a pending one allows
        // neither action.
        assertEquals(text(R.string.my_house_audit_success), text(row(mine, title), R.id.textview_status));
        assertFalse(row(mine, title).findViewById(R.id.view_but_putaway).isEnabled());
        View pending = row(mine, "求租郑东新区两居");
        assertEquals(text(R.string.my_house_audit_ing), text(pending, R.id.textview_status));
        assertFalse(pending.findViewById(R.id.view_but_putaway).isEnabled() || pending.findViewById(R.id.view_but_sold_out).isEnabled());

        // Taking the listing off sets `status` "0"; only putting it back is then possible, and the
        // refresh button disappears.
        confirm(row(mine, title).findViewById(R.id.view_but_sold_out), R.string.my_house_sold_hint, R.string.refer_to_reset_success);
        assertEquals("0", fields(house(title), "status").get(0));
        View off = row(mine, title);
        assertTrue(off.findViewById(R.id.view_but_putaway).isEnabled() && !off.findViewById(R.id.view_but_sold_out).isEnabled());
        assertEquals(View.GONE, off.findViewById(R.id.view_but_cz).getVisibility());

        // Putting it back sets `status` "1" and shows the refresh action again.
        confirm(off.findViewById(R.id.view_but_putaway), R.string.my_house_putaway_hint, R.string.refer_to_reset_success);
        assertEquals("1", fields(house(title), "status").get(0));
        View on = row(mine, title);
        assertEquals(Arrays.asList(text(R.string.my_house_putaway_ed), text(R.string.my_house_refresh)), texts(on, R.id.view_but_putaway, R.id.view_but_cz));

        confirm(on.findViewById(R.id.view_but_cz), R.string.my_house_refresh_hint, R.string.refer_to_refresh_success);
        // The refreshed state is checked on this screen and on a freshly opened one, so it comes
        // from the backend and not only from the current row.
        for (View r : Arrays.asList(row(mine, title), row(myHouses(main), title))) {
            assertEquals(text(R.string.my_house_refresh_ed), text(r, R.id.view_but_cz));
            assertFalse(r.findViewById(R.id.view_but_cz).isEnabled());
        }
    }

    @Test
    public void myHousesPagesByPullsAndReloadsAfterANewEntrust() throws Exception {
        String mobile = newUser();
        // Listings are created straight through the backend with the session cookie, 21 of them,
        // one more than a page.
        String[] cookie = backendLogin(mobile, "123456");
        for (int i = 1; i <= 21; i++) {
            call(cookie, "/UserHouse/addHouseInfoIssue.action", "type=2&siteId=1&yt=1&regionId=1&room=2&priceVal=80-150&areaVal=90-140&title="
                    + URLEncoder.encode("求购" + i, "UTF-8"));
        }
        MyHouseActivity mine = myHouses(loggedIn(mobile, "123456"));
        // The first page holds 20 rows and starts with the newest, "求购21".
        assertEquals(20, rows(mine).getCount());
        assertEquals(Arrays.asList(text(R.string.my_house_handhouse_buy) + " | 求购21", "金水区,2室,80-150万"),
                texts(row(mine, "求购21"), R.id.house_title, R.id.house_dec));

        // Pulling up at the bottom loads the second page with the 21st row.
        flingAndPull(mine, false);
        waitFor(() -> rows(mine).getCount() == 21);
        assertEquals(21, rows(mine).getCount());
        // Cleared so the empty-page toast must come from the following pull.
        ShadowToast.reset();
        flingAndPull(mine, false);
        waitForToast(text(R.string.newhouse_list_null_hint));
        // Pulling down at the top reloads only the first page.
        flingAndPull(mine, true);
        waitFor(() -> rows(mine).getCount() == 20);
        assertEquals(20, rows(mine).getCount());

        IntentForResult request = openedForResult(mine, mine.findViewById(R.id.toolbar_text_right));
        EntrustActivity form = (EntrustActivity) start(request.intent);
        waitFor(() -> form.layout_content.getVisibility() == View.VISIBLE);
        View f = form.handHouseFragment.getView();
        choose(f, R.id.layout_area, "高新区");
        choose(f, R.id.layout_js_two, "四室");
        choose(f, R.id.layout_mj_two, "140㎡以上");
        choose(f, R.id.layout_zj_two, "150万以上");
        type(f, R.id.edit_title, "求购高新区大四居");
        tap(f.findViewById(R.id.but_refer));
        waitFor(form::isFinishing);
        // The form finishes with result code 1 when opened from my houses; passing it back makes
        // the list reload.
        assertEquals(1, shadowOf(form).getResultCode());
        shadowOf(mine).receiveResult(request.intent, 1, shadowOf(form).getResultIntent());
        // The new listing comes first and the list is back to one page of 20.
        waitFor(() -> rows(mine).getCount() == 20 && ((MyHouseListObject) rows(mine).getItem(0)).getTitle().equals("求购高新区大四居"));
        assertEquals("高新区,4室,150万以上", text(row(mine, "求购高新区大四居"), R.id.house_dec));
    }

    // ------------------------------------------------------------------ helpers

    /** The form's fields of a house for sale, the community picked with the app's picker. */
    static void fillSell(Activity form, View f, String title) throws Exception {
        // The community is picked through the search picker before the typed fields.
        choose(f, R.id.layout_area, "金水区");
        community(form, f, "民航");
        int[] ids = {R.id.edit_ld, R.id.edit_lc, R.id.edit_lc_cut, R.id.text_js_s, R.id.text_js_t, R.id.text_js_w, R.id.text_mj, R.id.text_zj,
                R.id.edit_title, R.id.edit_remark};
        String[] values = {"5", "6", "18", "2", "1", "1", "89", "95", title, "南北通透"};
        // `ids` and `values` pair by index, so both arrays must keep the same length and order.
        for (int i = 0; i < ids.length; i++) type(f, ids[i], values[i]);
        choose(f, R.id.layout_zx, "简装");
        check(f, R.id.layout_ts, "满五唯一", "近地铁");
    }

    /** Picks the community through the form's search picker, which hands its pick back to the form. */
    static void community(Activity form, View f, String key) throws Exception {
        // Tapping the community field opens the search screen for a result.
        IntentForResult request = openedForResult(form, f.findViewById(R.id.edit_xq));
        Activity picker = start(request.intent);
        type(picker, R.id.edit_search, key);
        ListView found = (ListView) picker.findViewById(R.id.listview_xq);
        waitFor(() -> found.getAdapter() != null && found.getCount() > 0);
        // The first hit is taken; callers pass a key that matches the wanted community first.
        found.performItemClick(found.getChildAt(0), 0, 0);
        shadowOf(form).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Picks images in the image selector that the upload grid's add tile opens, and hands the selection back. */
    static void pick(Activity upload, ViewGroup grid, File... files) throws Exception {
        // The add tile is always the grid's last child; the selector is opened with request code
        // 1002.
        IntentForResult request = openedForResult(upload, grid.getChildAt(grid.getChildCount() - 1));
        assertEquals(1002, request.requestCode);
        Activity selector = start(request.intent);
        // The selector's views are reached by position: its first content child holds a bar at
        // index 0, whose third child confirms, and the image grid at index 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        GridView images = (GridView) root.getChildAt(1);
        for (File file : files) {
            for (int i = 0; i < images.getCount(); i++) {
                // Grid items are compared with the `File` objects; a file not shown is not picked,
                // which the size assert below then catches.
                if (images.getAdapter().getItem(i).equals(file)) images.performItemClick(null, i, i);
            }
        }
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        assertEquals(files.length, shadowOf(selector).getResultIntent().getStringArrayListExtra("select_result").size());
        shadowOf(upload).receiveResult(request.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    /** A picture of the given size in the device's pictures folder. */
    static File picture(int width, int height) throws Exception {
        // `mkdirs` makes the public pictures folder when it does not exist yet; the nanoTime name
        // keeps files apart.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, System.nanoTime() + ".png");
        // A blank RGB image written as PNG keeps exactly the given width and height.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    static String size(BufferedImage image) {
        // For example 320 by 200 gives "320x200".
        return image.getWidth() + "x" + image.getHeight();
    }

    /** Confirms the re-issue popup of a rejected row, which tells the reason; the request that it starts. */
    static IntentForResult reissue(MyHouseActivity mine, String title, String reason) throws Exception {
        tap(row(mine, title).findViewById(R.id.view_but_cz));
        View confirm = popup();
        // The popup must show the reason after the reason label and a colon, and a re-issue label
        // on its confirm button.
        assertEquals(Arrays.asList(text(R.string.my_house_issue_fail_resion) + ":" + reason, text(R.string.my_house_issue_re)),
                texts(confirm, R.id.text_hint, R.id.but_ok));
        confirm.findViewById(R.id.but_ok).performClick();
        return shadowOf(mine).getNextStartedActivityForResult();
    }

    /** Taps the submit button and expects the form's own message at once. */
    static void expect(View f, int message) {
        // The message is read at once, without waiting, because these checks are answered by the
        // form without a backend call.
        ShadowToast.reset();
        tap(f.findViewById(R.id.but_refer));
        assertEquals(text(message), toast());
    }

    /** Taps the submit button and waits for the message of the backend's answer. */
    static void submit(View f, int message) throws Exception {
        // Waits because the message comes only after the backend answers.
        ShadowToast.reset();
        tap(f.findViewById(R.id.but_refer));
        waitForToast(text(message));
    }

    /** Taps a row button, confirms its popup and waits for the answer's message. */
    static void confirm(View button, int hint, int done) throws Exception {
        // Used for the row actions of my houses; each must show its own hint before it is
        // confirmed.
        ShadowToast.reset();
        tap(button);
        View pop = popup();
        assertEquals(text(hint), text(pop, R.id.text_hint));
        pop.findViewById(R.id.but_ok).performClick();
        waitForToast(text(done));
    }

    /** Picks an option of a picker row's single-choice popup. */
    static void choose(View root, int rowId, String name) {
        // The name must be one of the popup's options; picking it closes the choice without a
        // separate confirm.
        tap(root.findViewById(rowId));
        ListView list = (ListView) popup().findViewById(R.id.listview);
        int i = 0;
        while (!((ParameterObject) list.getAdapter().getItem(i)).getName().equals(name)) i++;
        list.performItemClick(null, i, i);
    }

    /** Ticks options of a picker row's multiple-choice popup and confirms. */
    static void check(View root, int rowId, String... names) {
        tap(root.findViewById(rowId));
        View pop = popup();
        ViewGroup boxes = (ViewGroup) pop.findViewById(R.id.but_group);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = (CheckBox) boxes.getChildAt(i);
            // Every box is set, so boxes left ticked from an earlier pick are cleared unless named
            // again.
            box.setChecked(Arrays.asList(names).contains(box.getText().toString()));
        }
        pop.findViewById(R.id.but_confrim).performClick();
    }

    /** The row of my houses that shows a title, as the list binds it on screen (waits for it). */
    static View row(MyHouseActivity mine, String title) throws Exception {
        // Waits until the adapter's data holds the title, collecting all titles on each try.
        List<String> titles = new ArrayList<>();
        waitFor(() -> {
            titles.clear();
            for (int i = 0; rows(mine) != null && i < rows(mine).getCount(); i++) titles.add(((MyHouseListObject) rows(mine).getItem(i)).getTitle());
            return titles.contains(title);
        });
        ListView list = list(mine);
        // List positions run one ahead of the data indices, so the title at index 24 sits at list
        // position 25; selecting it scrolls it on screen.
        list.setSelection(titles.indexOf(title) + 1);
        frame();
        // The child index is the list position minus the first visible position, e.g. 25 − 25
        // gives child 0.
        return list.getChildAt(titles.indexOf(title) + 1 - list.getFirstVisiblePosition());
    }

    /** The list view of a list screen (see AppTest.list). */
    static ListView list(Activity a) {
        return list(a, R.id.listview_datas);
    }

    /** The rows of a list screen (see AppTest.rows); null before they are set. */
    static ListAdapter rows(Activity a) {
        // Callers wait on it and check for null before reading counts.
        return rows(list(a));
    }

    /** My houses, opened from the mine tab, its first page loaded. */
    static MyHouseActivity myHouses(MainActivity main) throws Exception {
        // Waits until at least one row is loaded, so callers may read the first page right away.
        MyHouseActivity mine = (MyHouseActivity) next(main, main.mineFragment.getView().findViewById(R.id.layout_my_house));
        waitFor(() -> rows(mine).getCount() > 0);
        return mine;
    }

    /** The entrust form that a house list's entrust button opens, its options loaded. */
    static EntrustActivity form(MainActivity main, int listButton, int entrustButton) throws Exception {
        Activity list = next(main, main.findViewById(listButton));
        EntrustActivity form = (EntrustActivity) next(list, list.findViewById(entrustButton));
        // The form content turns visible once its options are loaded.
        waitFor(() -> form.layout_content.getVisibility() == View.VISIBLE);
        return form;
    }

    /** A finger flings my houses' list to its top or bottom, then pulls it down (refresh) or up (next page). */
    static void flingAndPull(MyHouseActivity mine, boolean down) {
        // Thirty scrolls of 400 px reach either end of a 20- or 21-row list; the frame lays the
        // list out before the pull.
        for (int i = 0; i < 30; i++) list(mine).scrollListBy(down ? -400 : 400);
        frame();
        pull(mine.findViewById(R.id.listview_datas), down);
    }

    /** Lets the next frame be drawn (a layout after a scroll). */
    static void frame() {
        // Runs main-looper tasks scheduled within the next 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static JSONObject house(String title) throws Exception {
        // The stored house record with exactly this title.
        return record("userHouses", "title", title);
    }

    static List<String> fields(JSONObject record, String... keys) {
        List<String> values = new ArrayList<>();
        // `optString` gives "" for a missing key and a number as its text, so every value compares
        // as a string such as "2".
        for (String key : keys) values.add(record.optString(key));
        return values;
    }
}
