/*
 * Covers the shell around the house screens: the guide pages, the main screen's tabs, the update
 * offer, the located-city offer and city picker, the double-back exit and the settings entries.
 * Popups are read straight from the window manager's root views through window, which ties each to
 * the screen that owns it. Permission dialogs are answered by finding the request Intent a screen
 * started and feeding a result back through answer, while started collects Intents from the app's
 * queue. The backend's store is reached by reflection so a test can add a version or read
 * submitted feedback, holding the backend's lock while it does and undoing its own edits in a
 * finally block.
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
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import backend.BackendServer;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixrolin.program.activities.AboutUsActivity;
import com.ixrolin.program.activities.FeedbackActivity;
import com.ixrolin.program.activities.QuickMarkActivity;
import com.ixrolin.program.model.UserObject;
import com.ixrolin.program.services.DownloadService;
import com.ixrolin.program.session.LocalStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShellTest extends AppTest {

    /** The last screen started with this action since the last look. */
    static Intent started(String action) {
        // Drains every Intent the app has started so far and keeps the last one with this action;
        // the queue is empty afterwards, so a later call sees only newer starts, and null means
        // none matched.
        Intent found = null;
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (action.equals(next.getAction())) found = next;
        }
        return found;
    }

    /** The window (popup) of this screen, shown last, that holds a view with this id, or null. */
    static View window(Activity owner, int id) {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        String[] names = global.getViewRootNames();
        // Root views are scanned from the last added, so the newest popup wins; the context check
        // keeps a popup of an earlier screen still attached in the same test from being taken for
        // this screen's.
        for (int i = names.length - 1; i >= 0; i--) {
            View root = global.getRootView(names[i]);
            if (root != null && root.findViewById(id) != null && root.findViewById(id).getContext() == owner) {
                return root;
            }
        }
        return null;
    }

    /** A first start after the guide: the app asks for the location permission, and the user answers. */
    static MainActivity askedForLocation(boolean grant) throws Exception {
        final MainActivity main = mainAtOnce();
        // The permission request is answered only after the three city sites have loaded.
        waitFor(() -> main.citySites.size() == 3);
        answer(main, Manifest.permission.ACCESS_COARSE_LOCATION, grant);
        return main;
    }

    /** The user answers the permission dialog that the screen shows last, which asks for this one permission. */
    static void answer(Activity activity, String permission, boolean grant) {
        Intent dialog = null;
        // Every pending start-for-result is drained and the last permission request kept; if none
        // was started dialog stays null and the call fails.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) dialog = next.intent;
        }
        // Exactly this one permission must have been requested, no more.
        assertEquals(Arrays.asList(permission), Arrays.asList(dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
        if (grant) {
            // Granting in the shadow app first makes later permission checks agree with the result
            // delivered below.
            shadowOf(app()).grantPermissions(permission);
        }
        // The result is delivered as the system dialog does: permission names and grant codes in
        // matching arrays, with RESULT_OK either way.
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
    }

    /** The installed app is older than the store's newest Android version (1). */
    static void installedVersion(int code) {
        // Sets the versionCode the package manager reports for this app: 0 makes the store's
        // version 1 newer, while the untouched value counts as up to date.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = code;
    }

    /** The backend stand-in's store, where the operators publish versions and read feedback. */
    static JsonObject store() throws Exception {
        // Reads the backend's private db field by reflection; the cast returns the object held
        // there, so edits to it change what the backend holds.
        Field db = BackendServer.class.getDeclaredField("db");
        db.setAccessible(true);
        return (JsonObject) db.get(backend);
    }

    static Activity settings(MainActivity main) throws Exception {
        // The settings button's Intent is started as the settings screen on top of main.
        main.findViewById(R.id.but_my_setting).performClick();
        return start(shadowOf(main).getNextStartedActivity());
    }

    static void back(Activity activity) {
        // Both key halves are sent because an Activity turns a back key into onBackPressed on the
        // up event only after it has tracked the matching down.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** A finger swipes across a view from one x to another. */
    static void swipe(View view, float downX, float upX) {
        long t = SystemClock.uptimeMillis();
        // Down and up share a start time and y of 100 and come 50 ms apart with no moves between,
        // so only the two x values differ from swipe to swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, downX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, upX, 100, 0));
    }

    @After
    public void deviceBackInZhengzhou() {
        // The location that the city test sets through system properties is cleared, so later
        // tests start from the default location again.
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
    }

    // ---- start and tabs

    @Test
    public void guideLeavesForTheMainScreenOnlyFromItsLastPage() throws Exception {
        // launch starts the first screen, which on a fresh install is the guide.
        Activity guide = launch();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);

        // A swipe with no horizontal travel on the first page must not leave.
        swipe(pager, 100, 100);
        // Jumps to the last page (index 3) without animation, then swipes right, back towards
        // earlier pages, which must neither leave nor set the first-open flag.
        pager.setCurrentItem(3, false);
        swipe(pager, 100, 300);
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertNull(LocalStorage.getFirstOpenFlag(app()));

        // A left swipe on the last page starts the main screen, finishes the guide and stores the
        // first-open flag, so a second launch goes straight to MainActivity.
        swipe(pager, 300, 100);
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void mainScreenHasFourTabsAndShowingMineRefreshesIt() throws Exception {
        MainActivity main = mainWithLocation();
        // The four tab views are the children of the indicator's first child.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
        assertEquals(Arrays.asList("首页", "消息", "看房", "我的"), visibleTexts(tabs));
        // Index 1 of the compound drawables is the top one, so the mine tab has its icon above its
        // label.
        assertNotNull(((TextView) tabs.getChildAt(3)).getCompoundDrawables()[1]);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_top).getVisibility());

        // an account stored meanwhile (by a login elsewhere) shows when the mine tab is shown
        UserObject user = new UserObject();
        user.setUserid(1);
        user.setNickname("小郑");
        LocalStorage.saveAccount(app(), user);
        // Clicking the tab and idling the main looper lets the page change finish and the mine
        // page pick up the stored account.
        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(3).isSelected());
        assertEquals("小郑", text(main, R.id.nick_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_top_login).getVisibility());
    }

    // ---- update offer

    @Test
    public void startOffersANewerVersionAndOkDownloadsAndOpensTheInstaller() throws Exception {
        // Installed version 0 is below the store's 1, so the main screen offers the update on
        // start.
        installedVersion(0);
        final MainActivity main = mainWithLocation();
        waitFor(() -> window(main, R.id.text_version) != null);
        View popup = window(main, R.id.text_version);
        // The popup shows the version name, the size in megabytes, the release notes and the
        // optional cancel label.
        assertEquals("1.0", text(popup, R.id.text_version));
        assertEquals("0.01M", text(popup, R.id.text_size));
        assertEquals("首个版本\n新房、二手房、租房一站找齐", text(popup, R.id.text_content));
        assertEquals("以后再说", text(popup, R.id.but_cancel));

        // OK closes the popup and starts the download service with the file URL as an extra.
        popup.findViewById(R.id.but_ok).performClick();
        assertNull(window(main, R.id.text_version));
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://apicommon.housing.example/download/ixrolin-1.0.apk", service.getStringExtra("url"));

        // The service is built from that very Intent and given one start command; the download
        // counts as finished once the installer is started.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        final File apk = new File(LocalStorage.getImageDir(app()), "ixrolin-1.0.apk");
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // 343 is the length of the file as served, so the whole file was written into the image
        // directory.
        assertEquals(343, apk.length());
        Intent installer = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The installer is opened by the package-archive MIME type on the downloaded file's path.
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getPath(), installer.getData().getPath());

        // Notification 0 carries the progress layout; inflating its RemoteViews shows the finished
        // label and 100%.
        Notification shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        View progress = shown.contentView.apply(app(), new FrameLayout(app()));
        assertEquals(Arrays.asList("下载完毕!", "100%"), visibleTexts(progress));
    }

    @Test
    public void backClosesAnOptionalUpdateButLeavesTheAppOnAForcedOne() throws Exception {
        installedVersion(0);
        final MainActivity main = mainWithLocation();
        waitFor(() -> window(main, R.id.text_version) != null);
        // Back on an optional update only closes the popup and keeps the main screen running.
        back(main);
        assertNull(window(main, R.id.text_version));
        assertFalse(main.isFinishing());

        // A version 9 marked force 1 is added to the store's list, so every later start sees a
        // forced update above the installed one.
        JsonObject forced = new JsonObject();
        forced.addProperty("platform", 8);
        forced.addProperty("osType", 2);
        forced.addProperty("versionNum", 9);
        forced.addProperty("versionName", "9.0");
        forced.addProperty("fileUrl", "http://apicommon.housing.example/download/ixrolin-1.0.apk");
        forced.addProperty("fileSize", 0.01);
        forced.addProperty("force", 1);
        forced.addProperty("content", "必须更新");
        JsonArray versions = store().getAsJsonArray("versions");
        // The edit holds the backend's lock so it cannot interleave with code that locks on the
        // same object.
        synchronized (backend) {
            versions.add(forced);
        }
        try {
            final MainActivity second = mainWithLocation();
            waitFor(() -> window(second, R.id.text_version) != null);
            View popup = window(second, R.id.text_version);
            assertEquals("9.0", text(popup, R.id.text_version));
            // On a forced update the cancel button reads as quitting, and back finishes the main
            // screen instead of only closing the popup.
            assertEquals("退出应用", text(popup, R.id.but_cancel));
            back(second);
            assertTrue(second.isFinishing());

            final MainActivity third = mainWithLocation();
            waitFor(() -> window(third, R.id.text_version) != null);
            // The cancel button quits the same way back does.
            window(third, R.id.text_version).findViewById(R.id.but_cancel).performClick();
            assertTrue(third.isFinishing());

            // settings offer the same version, but not forced
            final Activity settings = settings(mainWithLocation());
            settings.findViewById(R.id.layout_update).performClick();
            waitFor(() -> window(settings, R.id.text_version) != null);
            popup = window(settings, R.id.text_version);
            assertEquals("9.0", text(popup, R.id.text_version));
            popup.findViewById(R.id.but_cancel).performClick();
            assertNull(window(settings, R.id.text_version));
            assertFalse(settings.isFinishing());
        } finally {
            synchronized (backend) {
                // Removing the forced entry in the finally block keeps it out of later tests even
                // when an assertion above fails.
                versions.remove(forced);
            }
        }
    }

    @Test
    public void settingsCheckSaysUpToDateOrOffersTheNewerVersion() throws Exception {
        final Activity settings = settings(mainWithLocation());
        settings.findViewById(R.id.layout_update).performClick();
        // With the installed version untouched the check only toasts that it is up to date, and
        // the screen shows version name 1.0.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前已是最新版本", toast());
        assertEquals("1.0", text(settings, R.id.text_versionname));

        // Lowering the installed version on the open screen makes the next check offer the update,
        // here with the optional cancel label.
        installedVersion(0);
        settings.findViewById(R.id.layout_update).performClick();
        waitFor(() -> window(settings, R.id.text_version) != null);
        View popup = window(settings, R.id.text_version);
        assertEquals("以后再说", text(popup, R.id.but_cancel));
        popup.findViewById(R.id.but_ok).performClick();
        assertEquals("http://apicommon.housing.example/download/ixrolin-1.0.apk", shadowOf(settings).getNextStartedService().getStringExtra("url"));
    }

    // ---- city

    @Test
    public void startOffersTheCityWhereTheDeviceIsAndOkSwitchesHome() throws Exception {
        // Places the device at coordinates that the app locates in another city; the @After method
        // clears them.
        System.setProperty("baidu.location.lat", "34.6197");
        System.setProperty("baidu.location.lng", "112.454");
        MainActivity main = askedForLocation(true);
        // No toast means granting the permission did not produce the no-permission message.
        assertNull(ShadowToast.getTextOfLatestToast());
        waitFor(() -> window(main, R.id.text_hint) != null);
        View popup = window(main, R.id.text_hint);
        assertEquals("定位到您在洛阳市，是否切换到该城市？", text(popup, R.id.text_hint));

        final View homeList = main.findViewById(R.id.home_listView);
        // Before the switch the home list holds an entry that leaves once the city changes, so its
        // disappearance marks the reload.
        waitFor(() -> visibleTexts(homeList).contains("绿地滨湖国际城"));
        assertTrue(visibleTexts(homeList).contains("绿地滨湖国际城"));

        popup.findViewById(R.id.but_ok).performClick();
        waitFor(() -> !visibleTexts(homeList).contains("绿地滨湖国际城"));
        assertFalse(visibleTexts(homeList).contains("绿地滨湖国际城"));
        // OK updates the app-wide location city, the stored city site (id 2) and the city label
        // together.
        assertEquals("洛阳", MyApp.LocationCity.getName());
        assertEquals(2, LocalStorage.getCitySite(app()).getId());
        assertEquals("洛阳", text(main, R.id.city_name));

        // settings then offer that city's service number
        TextView tel = (TextView) settings(main).findViewById(R.id.text_tel);
        // The service number is now the located city's own rather than the one checked in the call
        // test.
        assertEquals("0379-55550102", tel.getText().toString());
    }

    @Test
    public void noCityIsOfferedWithoutLocationPermissionOrInTheCurrentCity() throws Exception {
        askedForLocation(false);
        // Denying shows the no-permission toast and opens the app's details settings page.
        assertEquals("没有定位权限，无法获取当前位置", toast());
        assertNotNull(started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));

        final MainActivity again = mainWithLocation();
        // With the permission and the device in the current city, the location client stops once
        // sites are loaded and no switch popup appears, so the city label keeps its value.
        waitFor(() -> again.citySites.size() == 3 && !((MyApp) app()).getLocationClient().isStarted());
        assertNull(window(again, R.id.text_hint));
        assertEquals("郑州", text(again, R.id.city_name));
    }

    @Test
    public void cityPickerListsTheSitesShowsTheLocatedCityAndReturnsThePick() throws Exception {
        MainActivity main = mainWithLocation();
        main.findViewById(R.id.button).performClick();
        // The picker is started for a result, and the request is kept so that result can be
        // delivered back to main below.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        final Activity picker = start(request.intent);
        final ListView sites = (ListView) picker.findViewById(R.id.data_list);
        waitFor(() -> sites.getCount() == 3);
        // The located-city line fills in separately from the site list, so it gets its own wait.
        waitFor(() -> ((TextView) picker.findViewById(R.id.text_city)).length() > 0);
        assertEquals("郑州市", text(picker, R.id.text_city));
        // Index 0 of the screen's texts is skipped; the rest are the title, the located-city
        // header, the located city, the all-cities header and the three sites in order.
        assertEquals(Arrays.asList("选择城市", "当前定位城市", "郑州市", "全部城市", "郑州", "洛阳", "开封"),
                visibleTexts(picker.findViewById(android.R.id.content)).subList(1, 8));

        // Tapping position 2, the third site, stores it and finishes the picker with result code
        // 2; main shows the new city only after that result is delivered.
        sites.performItemClick(sites.getChildAt(2), 2, 2);
        assertTrue(picker.isFinishing());
        assertEquals(2, shadowOf(picker).getResultCode());
        assertEquals("开封", LocalStorage.getCitySite(app()).getName());
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("开封", text(main, R.id.city_name));
    }

    // ---- exit

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        MainActivity main = mainWithLocation();
        // The first back only toasts; a second has to follow within two seconds to leave.
        back(main);
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        // Sleeping 2.1 s lets that window run out, so the next back only starts a new one and the
        // third, right after it, leaves.
        Thread.sleep(2100);
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    // ---- settings

    @Test
    public void pushSwitchStopsAndResumesPushAndIsRemembered() throws Exception {
        MainActivity main = mainWithLocation();
        // Push starts enabled, and unchecking the switch stops push at once.
        ToggleButton push = (ToggleButton) settings(main).findViewById(R.id.toggle_push);
        assertTrue(push.isChecked());
        push.performClick();
        assertTrue(JPushInterface.isPushStopped(app()));

        // A new settings screen reads the stopped state back as unchecked; checking it again
        // resumes push and the next screen shows it checked.
        push = (ToggleButton) settings(main).findViewById(R.id.toggle_push);
        assertFalse(push.isChecked());
        assertTrue(JPushInterface.isPushStopped(app()));
        push.performClick();
        assertFalse(JPushInterface.isPushStopped(app()));
        assertTrue(((ToggleButton) settings(main).findViewById(R.id.toggle_push)).isChecked());
    }

    @Test
    public void callingCustomerServiceAsksForThePhonePermissionThenDials() throws Exception {
        Activity settings = settings(mainWithLocation());
        assertEquals("400-000-0000", text(settings, R.id.text_tel));

        // The call popup offers the same number the settings screen shows.
        settings.findViewById(R.id.layout_call).performClick();
        View popup = window(settings, R.id.service_tel);
        assertEquals("400-000-0000", text(popup, R.id.service_tel));
        // Send closes the popup before asking for CALL_PHONE; a refusal toasts and opens the app's
        // details settings instead of dialling.
        popup.findViewById(R.id.call_send).performClick();
        assertNull(window(settings, R.id.service_tel));
        answer(settings, Manifest.permission.CALL_PHONE, false);
        assertEquals("没有拨打电话权限，无法拨号", toast());
        assertNotNull(started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));

        settings.findViewById(R.id.layout_call).performClick();
        window(settings, R.id.service_tel).findViewById(R.id.call_send).performClick();
        // With the grant the same steps end in an ACTION_CALL on a tel URI of that number.
        answer(settings, Manifest.permission.CALL_PHONE, true);
        assertEquals("tel:400-000-0000", started(Intent.ACTION_CALL).getDataString());
    }

    @Test
    public void aboutUsOpensTheMobileSiteAndTheQrPageShows() throws Exception {
        Activity settings = settings(mainWithLocation());
        settings.findViewById(R.id.layout_about).performClick();
        Activity about = start(shadowOf(settings).getNextStartedActivity());
        assertTrue(about instanceof AboutUsActivity);
        // The mobile-site line opens the site in a browser through ACTION_VIEW.
        about.findViewById(R.id.text_3g).performClick();
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://m.housing.example/", site.getDataString());

        settings.findViewById(R.id.layout_quickmark).performClick();
        Activity qr = start(shadowOf(settings).getNextStartedActivity());
        assertTrue(qr instanceof QuickMarkActivity);
        assertEquals("二维码", text(qr, R.id.toolbar_title));
        ViewGroup page = (ViewGroup) ((ViewGroup) qr.findViewById(android.R.id.content)).getChildAt(0);
        // The QR image sits at content, first child, second child, second child; a drawable and a
        // width above 0 show it was loaded and laid out.
        ImageView code = (ImageView) ((ViewGroup) page.getChildAt(1)).getChildAt(1);
        assertNotNull(code.getDrawable());
        assertTrue(code.getWidth() > 0);
    }

    @Test
    public void feedbackNeedsALoginRefusesAnEmptyTextAndReachesTheStore() throws Exception {
        Activity settings = settings(mainWithLocation());
        // As a guest the feedback entry opens login first; after logging in the same entry opens
        // the form.
        settings.findViewById(R.id.layout_feedback).performClick();
        final Activity login = start(shadowOf(settings).getNextStartedActivity());
        assertTrue(login instanceof LoginActivity);
        logIn(login, "13800000002", "654321");

        settings.findViewById(R.id.layout_feedback).performClick();
        final Activity feedback = start(shadowOf(settings).getNextStartedActivity());
        assertTrue(feedback instanceof FeedbackActivity);
        // A text of only spaces counts as empty: the form toasts and stays open.
        type(feedback, R.id.edit_idea, "   ");
        feedback.findViewById(R.id.toolbar_text_right).performClick();
        assertEquals("请输入反馈内容", toast());
        assertFalse(feedback.isFinishing());

        // nanoTime makes the text unique, so it can be picked out from feedback sent by earlier
        // runs.
        String idea = "地图找房希望加上地铁线 " + System.nanoTime();
        type(feedback, R.id.edit_idea, idea);
        feedback.findViewById(R.id.toolbar_text_right).performClick();
        waitFor(() -> feedback.isFinishing());
        assertEquals("反馈提交成功，谢谢您的意见", toast());
        JsonObject sent = null;
        // The store is read under the backend's lock; the matching entry carries the logged-in
        // mobile and the app version 1.0.
        synchronized (backend) {
            for (JsonElement e : store().getAsJsonArray("feedbacks")) {
                if (e.getAsJsonObject().get("content").getAsString().equals(idea)) sent = e.getAsJsonObject();
            }
        }
        assertEquals("13800000002", sent.get("mobile").getAsString());
        assertEquals("1.0", sent.get("version").getAsString());
    }

    @Test
    public void cacheSizeIsShownAndClearedOnlyAfterTheConfirm() throws Exception {
        File big = new File(app().getCacheDir(), "pictures.bin");
        // A file of 3 × 1024 × 1024 = 3,145,728 zero bytes in the cache directory; the settings
        // screen reports it as 3.00MB, dividing by 1024 twice.
        try (FileOutputStream out = new FileOutputStream(big)) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        Activity settings = settings(mainWithLocation());
        TextView size = (TextView) settings.findViewById(R.id.file_size);
        assertEquals("3.00MB", size.getText().toString());

        settings.findViewById(R.id.layout_clear).performClick();
        View popup = window(settings, R.id.text_hint);
        assertEquals("确定要清除缓存吗？", text(popup, R.id.text_hint));
        // Cancel leaves the file in place.
        popup.findViewById(R.id.but_cancel).performClick();
        assertTrue(big.exists());

        settings.findViewById(R.id.layout_clear).performClick();
        // OK deletes the cache file at once and the size label drops to 0K.
        window(settings, R.id.text_hint).findViewById(R.id.but_ok).performClick();
        assertFalse(big.exists());
        assertEquals("0K", size.getText().toString());
    }
}
