package com.ixrolin.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.BackendServer;

import com.baidu.mapapi.map.MapView;
import com.ixrolin.program.common.PasswordUtil;
import com.ixrolin.program.session.LocalStorage;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import butterknife.internal.DebouncingOnClickListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * What the app's tests share: the backend stand-in on a loopback port, reached through the JVM's proxy
 * settings as the app reads them, starting screens the way the app and its launcher start them, and
 * the helpers that several test classes use.
 */
public abstract class AppTest {

    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        }
    }

    /**
     * Butter Knife takes a click only while its shared flag is set, which a runnable posted by each click
     * sets again; a click at the end of an earlier test leaves it unset, so it is set here, and each test
     * ends with the posted work run.
     */
    @Before
    public void butterKnifeTakesClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void runPostedWork() {
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<? extends Activity> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        screens.clear();
        // The app's process ends with the test: the next start has to restore its city.
        MyApp.LocationCity = null;
    }

    // ------------------------------------------------------------------ the app and its start

    /** The application, as the host created it. */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The activity that the MAIN/LAUNCHER intent resolves to, as the manifest declares it, started. */
    public static Activity launch() throws Exception {
        MyApp app = (MyApp) app();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, info.activityInfo.name);
        return start(main);
    }

    /**
     * The screens started in a test; its end destroys them, as leaving the app does, so that none of them
     * listens (to the IM, to broadcasts) in the next test.
     */
    public static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Starts the activity that an intent names, and follows it while it hands on to another and finishes. */
    public static Activity start(Intent intent) throws Exception {
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        screens.add(screen);
        Activity activity = screen.setup().get();
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (activity.isFinishing() && next != null) {
            return start(shadowOf(activity).getNextStartedActivity());
        }
        return activity;
    }

    /** The main screen from the launcher on a later start (guide seen), at once: its start-up requests may still run. */
    public static MainActivity mainAtOnce() throws Exception {
        LocalStorage.markFirstOpen(app());
        return (MainActivity) launch();
    }

    /** The main screen from the launcher on a later start, once its start-up requests (version, sites, location) have run. */
    public static MainActivity main() throws Exception {
        MainActivity main = mainAtOnce();
        waitFor(() -> !main.citySites.isEmpty());
        return main;
    }

    /** The main screen on a later start with the location allowed earlier (so not asked for), the screens started before forgotten. */
    public static MainActivity mainWithLocation() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app()).clearNextStartedActivities();
        return mainAtOnce();
    }

    // ------------------------------------------------------------------ waiting

    /** Runs the main looper until the condition holds (work that the HTTP client posts back), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper with its clock going until the condition holds (timers, animations), at most 10 s. */
    public static void settle(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Runs the main looper until the app's HTTP requests and what they start are done: nothing in the
     * client's pool, no JSON handler parsing a reply on a thread of its own, nothing due on the looper,
     * three times in a row.
     */
    public static void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) MyApp.httpclient.getThreadPool();
        int[] quiet = {0};
        waitFor(() -> {
            boolean now = pool.getTaskCount() == pool.getCompletedTaskCount() && !parsing()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quiet[0] = now ? quiet[0] + 1 : 0;
            return quiet[0] >= 3;
        });
    }

    /** loopj's JSON handler parses each reply on a new unnamed thread ("Thread-N"), then posts the result. */
    static boolean parsing() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (!thread.getKey().getName().matches("Thread-\\d+") || !thread.getKey().isAlive()) {
                continue;
            }
            if (thread.getValue().length == 0) {
                return true; // started, not yet running
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.loopj.android.http.JsonHttpResponseHandler")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for a toast with this text (see waitFor), and asserts it. */
    public static void waitForToast(String expected) throws Exception {
        waitFor(() -> expected.equals(toast()));
        assertEquals(expected, toast());
    }

    // ------------------------------------------------------------------ what a screen shows

    /** A string resource of the app. */
    public static String text(int id) {
        return app().getString(id);
    }

    /** The text of a text view below a view. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of a text view of a screen. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of text views below a view, in the order of the ids. */
    public static List<String> texts(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) texts.add(text(root, id));
        return texts;
    }

    /** The texts that a screen shows, in the order of its views. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The text of the latest toast; "" when none was shown. */
    public static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text;
    }

    /** The popup window shown last. */
    public static PopupWindow latestPopup() {
        return shadowOf(app()).getLatestPopupWindow();
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        return latestPopup().getContentView();
    }

    /** The list view of a screen's pull-to-refresh list (its header and footer rows counted). */
    public static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The list view of a pull-to-refresh list below a view (its header and footer rows counted). */
    public static ListView list(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    /** A pull-to-refresh list's rows without its header and footer; null before it is set. */
    public static ListAdapter rows(ListView list) {
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    // ------------------------------------------------------------------ what a user does

    /** Types a text into a text view below a view. */
    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Types a text into a text view of a screen. */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** A tap, after the frames before it have run (Butter Knife drops a second click within one frame). */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** A view of a screen (for the main screen, of its mine tab) or below a view. */
    public static View view(Object in, int id) {
        if (in instanceof MainActivity) {
            return ((MainActivity) in).mineFragment.getView().findViewById(id);
        }
        return in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
    }

    /** A tap (see tap) on a view of a screen or below a view, and what it asks of the backend done (see settle). */
    public static void click(Object in, int id) throws Exception {
        tap(view(in, id));
        settle();
    }

    /** A finger touches a view (a map: its surface) at a point. */
    public static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        ((View) (view instanceof MapView ? ((MapView) view).getChildAt(0) : view))
                .dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A finger pulls a pull-to-refresh view down from its top (down) or up from its bottom, far enough to refresh. */
    public static void pull(View view, boolean down) {
        int[][] moves = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_MOVE, 560}, {MotionEvent.ACTION_UP, 560}};
        for (int[] m : moves) {
            touch(view, m[0], 100, down ? 50 + m[1] : 610 - m[1]);
        }
    }

    /** Gets an SMS code through a get-code button, as its user reads the captcha and then the SMS; the code. */
    public static String smsCode(View button, String mobile) throws Exception {
        String before = backend.lastSmsCode(mobile);
        tap(button);
        answerCaptcha(null);
        waitFor(() -> backend.lastSmsCode(mobile) != null && !backend.lastSmsCode(mobile).equals(before));
        settle();
        return backend.lastSmsCode(mobile);
    }

    /** Taps a list's row at a position (headers counted), as its adapter binds it. */
    public static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    // ------------------------------------------------------------------ the screens that a tap starts

    /** Drops the intents started so far (e.g. the main screen's location permission request). */
    public static void drain(Activity screen) {
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** What a click on a view of a screen starts, clicked at once (null: nothing). */
    public static Intent startedBy(Activity screen, View view) {
        drain(screen);
        view.performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** What a click on the view with this id starts, clicked at once (null: nothing). */
    public static Intent startedBy(Activity screen, int id) {
        return startedBy(screen, screen.findViewById(id));
    }

    /** The intent of the screen that a tap (see tap) on a view starts; there must be one. */
    public static Intent opened(Activity from, View button) {
        drain(from);
        tap(button);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** The request of the screen that a tap (see tap) on a view starts for a result; there must be one. */
    public static IntentForResult openedForResult(Activity from, View button) {
        while (shadowOf(from).getNextStartedActivityForResult() != null) { }
        tap(button);
        IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(request);
        return request;
    }

    /** The screen that an activity started last, started; there must be one. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return start(intent);
    }

    /** The screen that a tap (see tap) on a view starts, started. */
    public static Activity next(Activity from, View button) throws Exception {
        return start(opened(from, button));
    }

    /** Asserts that an intent starts this screen, and that the manifest declares it. */
    public static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertNotNull("not in the manifest: " + screen, app().getPackageManager().resolveActivity(intent, 0));
    }

    // ------------------------------------------------------------------ accounts

    /** Waits for the picture of the captcha popup shown last, types the answer (null: the code drawn on it) and confirms. */
    public static void answerCaptcha(String answer) throws Exception {
        View pop = popup();
        ImageView pic = (ImageView) pop.findViewById(R.id.imageview_pic);
        waitFor(() -> pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 100
                && pic.isEnabled());
        ((TextView) pop.findViewById(R.id.edit_code)).setText(answer == null ? backend.lastCaptcha() : answer);
        pop.findViewById(R.id.but_ok).performClick();
    }

    /** Logs in by password on an open login screen, as its user types it, and waits for it to close. */
    public static void logIn(Activity login, String mobile, String password) throws Exception {
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.text_name, mobile);
        type(login, R.id.text_pw, password);
        tap(login.findViewById(R.id.but_login));
        waitFor(login::isFinishing);
        assertTrue(toast(), login.isFinishing());
    }

    /** The main screen (see main), logged in through the login screen of its mine tab. */
    public static MainActivity loggedIn(String mobile, String password) throws Exception {
        MainActivity main = main();
        logIn(next(main, main.mineFragment.getView().findViewById(R.id.but_login_img)), mobile, password);
        assertTrue(LocalStorage.isLoggedIn(main));
        return main;
    }

    /** A mobile number that no account has yet (most likely). */
    public static String newMobile() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** A new account (password 123456) registered straight with the backend; its mobile. */
    public static String newUser() throws Exception {
        String mobile = newMobile();
        String[] cookie = {null};
        call(cookie, "/Sms/getImgVerify.action", "");
        call(cookie, "/Sms/sendSmsCode.action", "mobile=" + mobile + "&verifyCode=" + backend.lastCaptcha());
        JSONObject reg = call(cookie, "/Register/reg.action", "mobile=" + mobile + "&code=" + backend.lastSmsCode(mobile)
                + "&password=" + PasswordUtil.encode("123456") + "&platform=8");
        assertEquals("1", reg.getString("status"));
        return mobile;
    }

    /** A session of this user, logged in straight with the backend (not through the app), for setting up its data. */
    public static String[] backendLogin(String mobile, String password) throws Exception {
        String[] cookie = {null};
        call(cookie, "/Auth/loginByPwd.action", "mobile=" + mobile + "&platform=8&password=" + PasswordUtil.encrypt(password));
        return cookie;
    }

    /** Calls the backend straight (not through the app) in a session whose cookie it keeps; its JSON answer. */
    public static JSONObject call(String[] cookie, String path, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port() + path + "?" + query).openConnection(Proxy.NO_PROXY);
        if (cookie[0] != null) c.setRequestProperty("Cookie", cookie[0]);
        byte[] body = c.getInputStream().readAllBytes();
        if (c.getHeaderField("Set-Cookie") != null) cookie[0] = c.getHeaderField("Set-Cookie").split(";")[0];
        return path.endsWith("getImgVerify.action") ? null : new JSONObject(new String(body, StandardCharsets.UTF_8));
    }

    /** The backend store's record of a collection whose field has this value. */
    public static JSONObject record(String collection, String key, String value) throws Exception {
        JSONArray all = new JSONArray(backend.records(collection));
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString(key).equals(value)) return all.getJSONObject(i);
        }
        throw new AssertionError("no " + collection + " with " + key + " " + value);
    }
}
