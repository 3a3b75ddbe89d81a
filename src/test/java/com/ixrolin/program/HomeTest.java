/*
 * Robolectric tests for the home tab, its keyword search, the city picker and the community picker
 * reached from the sell form. Most tests start from home(), which returns a MainActivity whose
 * home list has become visible. They then click views and read the Intent each click starts, and
 * they feed picker results back by hand with receiveResult. State carries between steps through
 * LocalStorage, MyApp.LocationCity and the baidu.location system properties. Tests that set those
 * properties clear them in a finally block.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixrolin.program.activities.CitySiteListActivity;
import com.ixrolin.program.activities.EntrustNewHouseActivity;
import com.ixrolin.program.activities.HandHouseDetailActivity;
import com.ixrolin.program.activities.HandHouseListActivity;
import com.ixrolin.program.activities.LookHouseActivity;
import com.ixrolin.program.activities.MapSelectActivity;
import com.ixrolin.program.activities.NewHouseDetailActivity;
import com.ixrolin.program.activities.NewHouseFavorableActivity;
import com.ixrolin.program.activities.RentHouseDetailActivity;
import com.ixrolin.program.activities.RentHouseListActivity;
import com.ixrolin.program.activities.SearchActivity;
import com.ixrolin.program.activities.WebViewCommonActivity;
import com.ixrolin.program.common.HttpConfig;
import com.ixrolin.program.model.CitySiteObject;
import com.ixrolin.program.model.HomeInfoList;
import com.ixrolin.program.model.HomeModel;
import com.ixrolin.program.model.XqListObject;
import com.ixrolin.program.session.LocalStorage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The home tab, keyword search and the community picker. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    /** The main screen as a later start opens it, once its home tab has loaded for the saved city. */
    static MainActivity home() throws Exception {
        final MainActivity main = mainAtOnce();
        // The list turning VISIBLE marks the backend load as done. Cities with no rows leave it
        // GONE, so tests for such a city wait on GONE instead.
        waitFor(() -> main.findViewById(R.id.home_listView).getVisibility() == View.VISIBLE);
        return main;
    }

    static Intent clickRow(Activity activity, ListView list, int position) {
        // Uses the child at the same index as the adapter position, so it only hits the right row
        // while the list is scrolled to the top. The same number is passed as both position and
        // id.
        list.performItemClick(list.getChildAt(position), position, position);
        // Gives the Intent of the activity the click started, or null when none was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    static ViewPager carousel(Activity main) {
        // Relies on the banner layout holding its ViewPager as its first child.
        return (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
    }

    static int carouselPages(Activity main) {
        // Counts zero pages while the pager has no adapter yet, so wait conditions can poll this
        // before the carousel has loaded.
        return carousel(main).getAdapter() == null ? 0 : carousel(main).getAdapter().getCount();
    }

    /**
     * Builds a city with only an id and a name, enough to stand in MyApp.LocationCity for the
     * reload tests.
     */
    static CitySiteObject site(int id, String name) {
        CitySiteObject site = new CitySiteObject();
        site.setId(id);
        site.setName(name);
        return site;
    }

    // ------------------------------------------------------------------ the home tab

    @Test
    public void homeTabShowsTheCitysCarouselModulesAndInfoListAndCachesEachStage() throws Exception {
        MainActivity main = home();

        // Collects the texts across the whole scroll view, so the carousel, the module banners and
        // the info rows are checked together.
        List<String> texts = visibleTexts(main.findViewById(R.id.pull_refresh_scrollview));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("特惠楼盘", "限时优惠", "楼市资讯", "精选二手", "品质租房",
                "绿地滨湖国际城", "花园路绿城百合 南北通透三居", "绿城百合 整租两居 家电齐全", "郑州楼市一季度成交回暖")));
        assertEquals(3, carouselPages(main));
        // The saved model shows that each of the three sections (3 pages, 4 banners, 4 rows) was
        // written to storage after the load.
        HomeModel cached = LocalStorage.getHomeModel(main);
        assertEquals(3, cached.getCarouselObjects().size());
        assertEquals(4, cached.getModuleBanners().size());
        assertEquals(4, cached.getHomeInfoLists().size());
    }

    @Test
    public void theCachedHomeShowsFirstThenTheBackendsReplacesIt() throws Exception {
        // A one-row model with id 999 is saved before the screen opens, so the first render can
        // only come from the cache.
        HomeModel stale = new HomeModel();
        List<HomeInfoList> rows = new ArrayList<>();
        rows.add(MyApp.gson.fromJson("{id:999,type:1,name:'上次缓存的楼盘',price:'9999',feature:[]}", HomeInfoList.class));
        stale.setHomeInfoLists(rows);
        LocalStorage.saveHomeModel(app(), stale);

        final MainActivity main = mainAtOnce();
        // Checked straight after opening, with no wait, so the cached row must be shown before any
        // backend reply.
        assertTrue(visibleTexts(main.findViewById(R.id.home_listView)).contains("上次缓存的楼盘"));

        // Waits for both the 3 backend pages and the removal of the cached row, so that both the
        // carousel and the list have been replaced.
        waitFor(() -> carouselPages(main) == 3 && !visibleTexts(main.findViewById(R.id.home_listView)).contains("上次缓存的楼盘"));
        assertFalse(visibleTexts(main.findViewById(R.id.home_listView)).contains("上次缓存的楼盘"));
        assertTrue(visibleTexts(main.findViewById(R.id.home_listView)).contains("绿地滨湖国际城"));
        // The backend's 4 rows overwrite the one-row cache.
        assertEquals(4, LocalStorage.getHomeModel(main).getHomeInfoLists().size());
    }

    @Test
    public void carouselModulesAndInfoRowsOpenTheirTargetByType() throws Exception {
        MainActivity main = home();

        // Page 0 of the carousel points at new house 101, which is passed as lpid.
        carousel(main).getChildAt(0).performClick();
        Intent banner = shadowOf(main).getNextStartedActivity();
        assertOpens(NewHouseDetailActivity.class, banner);
        assertEquals(101, banner.getIntExtra("lpid", 0));

        // Each module banner opens a different screen by its type: the favorable list, the news
        // list with its title, a second-hand detail (id 201) or a rental detail (id 301).
        assertOpens(NewHouseFavorableActivity.class, startedBy(main, R.id.main_but_entrust));
        Intent news = startedBy(main, R.id.main_but_bus);
        assertOpens(NewsActivity.class, news);
        assertEquals("楼市资讯", news.getStringExtra("index_title"));
        Intent hand = startedBy(main, R.id.main_but_three);
        assertOpens(HandHouseDetailActivity.class, hand);
        assertEquals(201, hand.getIntExtra("id", 0));
        Intent rent = startedBy(main, R.id.main_but_four);
        assertOpens(RentHouseDetailActivity.class, rent);
        assertEquals(301, rent.getIntExtra("id", 0));

        ListView list = (ListView) main.findViewById(R.id.home_listView);
        // Rows 0 to 3 are a new house, a second-hand house, a rental and an article, in that
        // order, and each opens its own detail screen.
        Intent row = clickRow(main, list, 0);
        assertOpens(NewHouseDetailActivity.class, row);
        assertEquals(101, row.getIntExtra("lpid", 0));
        assertEquals(201, clickRow(main, list, 1).getIntExtra("id", 0));
        assertOpens(RentHouseDetailActivity.class, clickRow(main, list, 2));
        Intent article = clickRow(main, list, 3);
        assertOpens(WebViewCommonActivity.class, article);
        // The article URL is HTTP_NEWS_DETAIL formatted with the article id "1".
        assertEquals(String.format(HttpConfig.HTTP_NEWS_DETAIL, "1"), article.getStringExtra("url"));
        assertEquals("郑州楼市一季度成交回暖", article.getStringExtra("title"));
    }

    @Test
    public void pullToRefreshReloadsForTheCityAndEndsRefreshing() throws Exception {
        final MainActivity main = home();
        ViewGroup refresh = (ViewGroup) main.findViewById(R.id.pull_refresh_scrollview);

        // The city changes under the tab (as the picker stores it) without the tab being told.
        MyApp.LocationCity = site(2, "洛阳");
        pull(refresh, true);
        // For 洛阳 the backend gives one carousel page and no rows, so the list is hidden.
        waitFor(() -> carouselPages(main) == 1 && main.findViewById(R.id.home_listView).getVisibility() == View.GONE);
        assertEquals(View.GONE, main.findViewById(R.id.home_listView).getVisibility());
        // The first view inside the scroll view's content is hidden too.
        assertEquals(View.GONE, ((ViewGroup) refresh.getChildAt(0)).getChildAt(0).getVisibility());

        // Ended, so a second pull is taken too.
        MyApp.LocationCity = site(1, "郑州");
        // This pull only loads if the first refresh was ended; otherwise the wait below times out.
        pull(refresh, true);
        waitFor(() -> carouselPages(main) == 3 && main.findViewById(R.id.home_listView).getVisibility() == View.VISIBLE);
        assertEquals(3, carouselPages(main));
    }

    @Test
    public void carouselTurnsByItselfAndPausesWithTheScreen() throws Exception {
        // Stores the first-open mark the way a later start would find it. A controller with the
        // full lifecycle is then built so the test can pause and resume it.
        LocalStorage.markFirstOpen(app());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(controller);
        final MainActivity main = controller.get();
        waitFor(() -> main.findViewById(R.id.home_listView).getVisibility() == View.VISIBLE);
        ViewPager pager = carousel(main);
        assertEquals(0, pager.getCurrentItem());

        // Advancing the main looper's clock by 5 s gives exactly one turn, from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, pager.getCurrentItem());
        controller.pause();
        // While paused, 15 s pass with no turn, so the timer is stopped rather than only delayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15000));
        assertEquals(1, pager.getCurrentItem());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // After resume the timer runs again, and one more 5 s step moves the pager to page 2.
        assertEquals(2, pager.getCurrentItem());
    }

    // ------------------------------------------------------------------ the home entries

    @Test
    public void homeEntriesOpenTheirScreensWithTheExtrasTheyRead() throws Exception {
        MainActivity main = home();

        Intent search = startedBy(main, R.id.layout_search);
        assertOpens(SearchActivity.class, search);
        // The home search is opened with type 0. The house lists pass 1, 2 and 3, as the last
        // search test checks.
        assertEquals(0, search.getIntExtra("type", -1));
        assertOpens(NewsActivity.class, startedBy(main, R.id.layout_but_news));
        assertOpens(NewHouseListActivity.class, startedBy(main, R.id.layout_but_newhouse));
        assertOpens(HandHouseListActivity.class, startedBy(main, R.id.layout_but_handhouse));
        assertOpens(RentHouseListActivity.class, startedBy(main, R.id.layout_but_renthouse));
        assertOpens(EntrustNewHouseActivity.class, startedBy(main, R.id.layout_but_findhouse));
        assertOpens(LookHouseActivity.class, startedBy(main, R.id.layout_but_bus));
        assertOpens(NewHouseListActivity.class, startedBy(main, R.id.layout_houme_bottom));
        Intent mall = startedBy(main, R.id.layout_but_point);
        assertOpens(PointsMallActivity.class, mall);
        assertEquals(HttpConfig.HTTP_API_GOODS, mall.getStringExtra("url"));
        assertEquals("积分商城", mall.getStringExtra("title"));
        // The loan calculator opens the same screen as the points mall, with its own URL and
        // title, and adds Back_Finish "1".
        Intent loan = startedBy(main, R.id.layout_but_counter);
        assertOpens(PointsMallActivity.class, loan);
        assertEquals(HttpConfig.HTTP_LOAN_TOOLS, loan.getStringExtra("url"));
        assertEquals("房贷计算器", loan.getStringExtra("title"));
        assertEquals("1", loan.getStringExtra("Back_Finish"));

        // The city button starts its picker for a result, so the test reads it from the
        // started-for-result queue.
        main.findViewById(R.id.button).performClick();
        assertOpens(CitySiteListActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
    }

    // ------------------------------------------------------------------ city change

    @Test
    public void aCityPickedInThePickerReloadsTheHomeTabForIt() throws Exception {
        final MainActivity main = home();
        main.findViewById(R.id.button).performClick();
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity picker = start(request.intent);
        final ListView sites = (ListView) picker.findViewById(R.id.data_list);
        waitFor(() -> sites.getCount() >= 2);
        // Finds 洛阳 by the item's name rather than by its position, then clicks the child view at
        // that index.
        for (int i = 0; i < sites.getCount(); i++) {
            if ("洛阳".equals(((CitySiteObject) sites.getItemAtPosition(i)).getName())) {
                sites.performItemClick(sites.getChildAt(i), i, i);
            }
        }
        assertTrue(picker.isFinishing());

        // Delivers the picker's result code and Intent to the main screen, standing in for the
        // return from the picker.
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> carouselPages(main) == 1 && main.findViewById(R.id.home_listView).getVisibility() == View.GONE);
        assertEquals("洛阳", text(main, R.id.city_name));
        assertEquals(1, carouselPages(main));
        // Besides the carousel and the list, the module banners are also hidden for a city that
        // has none.
        assertEquals(View.GONE, main.findViewById(R.id.layout_module_banner).getVisibility());
        // The picked city is saved, so later starts reopen on it.
        assertEquals("洛阳", LocalStorage.getCitySite(main).getName());
    }

    @Test
    public void acceptingTheLocationOfferReloadsTheHomeTabForThatCity() throws Exception {
        // The permission and the two properties let the main screen find a position. The
        // coordinates fall in 洛阳, so the screen offers to switch to it.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("baidu.location.lat", "34.6197");
        System.setProperty("baidu.location.lng", "112.454");
        try {
            final MainActivity main = home();
            // A non-null cityPopup shows that the offer has been created. latestPopup then returns
            // it.
            waitFor(() -> main.cityPopup != null);
            PopupWindow offer = latestPopup();
            assertTrue(offer.isShowing());
            assertTrue(visibleTexts(offer.getContentView()).toString().contains("洛阳"));

            // Accepting the offer reloads the tab in the same way a pick in the picker does.
            offer.getContentView().findViewById(R.id.but_ok).performClick();
            waitFor(() -> carouselPages(main) == 1 && main.findViewById(R.id.home_listView).getVisibility() == View.GONE);
            assertEquals("洛阳", text(main, R.id.city_name));
            assertEquals(View.GONE, main.findViewById(R.id.home_listView).getVisibility());
        } finally {
            System.clearProperty("baidu.location.lat");
            System.clearProperty("baidu.location.lng");
        }
    }

    // ------------------------------------------------------------------ keyword search

    @Test
    public void searchSuggestsByKindAndAPickOpensThatListWithTheKeyAndIsRemembered() throws Exception {
        MainActivity main = home();
        final SearchActivity search = (SearchActivity) start(startedBy(main, R.id.layout_search));
        final ViewGroup hot = (ViewGroup) search.findViewById(R.id.layout_hot);
        // Waits for the three hot keys the backend returns.
        waitFor(() -> hot.getChildCount() == 3);
        assertEquals(Arrays.asList("郑东新区", "学区房", "花园路"), visibleTexts(hot));

        type(search, R.id.edit_search, "花园路");
        final ListView results = (ListView) search.findViewById(R.id.result_list);
        // Typing shows one suggestion per house kind, each with its result count.
        waitFor(() -> results.getCount() == 3);
        List<String> shown = visibleTexts(results);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("花园路-新房", "花园路-二手房", "花园路-租房", "约1条结果")));
        // The hot keys are hidden while suggestions show.
        assertEquals(View.GONE, hot.getVisibility());

        // Row 1 is the second-hand suggestion. Picking it opens that list with the keyword and
        // finishes the search screen.
        Intent picked = clickRow(search, results, 1);
        assertOpens(HandHouseListActivity.class, picked);
        assertEquals("花园路", picked.getStringExtra("search_key"));
        assertTrue(search.isFinishing());
        Activity list = start(picked);
        final ListView rows = list(list, R.id.find_house_list);
        waitFor(() -> visibleTexts(rows).contains("花园路绿城百合 南北通透三居"));
        // The opened list is filtered by the keyword, so a house that does not match 花园路 is
        // absent.
        assertFalse(visibleTexts(rows).contains("民航花园 经典三居"));

        SearchActivity again = (SearchActivity) start(startedBy(main, R.id.layout_search));
        // A new search screen lists the picked suggestion as its only record.
        assertEquals(Arrays.asList("花园路-二手房"), visibleTexts(again.findViewById(R.id.record_list)));
    }

    @Test
    public void hotKeysOpenTheirKindsListAndUnmatchedOrBlankTextShowNoSuggestion() throws Exception {
        MainActivity main = home();
        final SearchActivity search = (SearchActivity) start(startedBy(main, R.id.layout_search));
        final ViewGroup hot = (ViewGroup) search.findViewById(R.id.layout_hot);
        waitFor(() -> hot.getChildCount() == 3);

        EditText edit = (EditText) search.findViewById(R.id.edit_search);
        final ListView results = (ListView) search.findViewById(R.id.result_list);
        edit.setText("火星");
        // Waiting for an adapter shows that the search has answered. The unmatched word then
        // yields zero rows.
        waitFor(() -> results.getAdapter() != null);
        assertEquals(0, results.getCount());
        // Blank text is checked with no wait: it brings back the hot keys and hides the results
        // straight away.
        edit.setText(" ");
        assertEquals(View.VISIBLE, hot.getVisibility());
        assertEquals(View.GONE, results.getVisibility());

        // Hot key 0 opens the new-house list with that key.
        hot.getChildAt(0).performClick();
        Intent picked = shadowOf(search).getNextStartedActivity();
        assertOpens(NewHouseListActivity.class, picked);
        assertEquals("郑东新区", picked.getStringExtra("search_key"));
    }

    @Test
    public void eachHouseListOpensTheSearchWithItsOwnType() throws Exception {
        MainActivity main = home();
        // Each pair holds a home button and the search type its list passes: 1 for new houses, 2
        // for second-hand, 3 for rentals.
        int[][] lists = {{R.id.layout_but_newhouse, 1}, {R.id.layout_but_handhouse, 2}, {R.id.layout_but_renthouse, 3}};
        for (int[] l : lists) {
            Activity list = start(startedBy(main, l[0]));
            Intent search = startedBy(list, R.id.layout_search);
            assertOpens(SearchActivity.class, search);
            assertEquals(l[1], search.getIntExtra("type", -1));
        }
    }

    // ------------------------------------------------------------------ the community picker

    /** The sell form of the entrust screen, reached from the second-hand list after logging in there. */
    static EntrustActivity sellForm() throws Exception {
        MainActivity main = home();
        Activity handList = start(startedBy(main, R.id.layout_but_handhouse));
        // Before logging in, the sell button starts a screen that logIn completes.
        logIn(start(startedBy(handList, R.id.but_entrust_sell)), "13800000001", "123456");
        // After login, the same button opens the entrust form itself.
        Intent entrust = startedBy(handList, R.id.but_entrust_sell);
        return (EntrustActivity) start(entrust);
    }

    static Picker openPicker(EntrustActivity entrust) throws Exception {
        entrust.findViewById(R.id.edit_xq).performClick();
        // The request is kept so that the picker's result can later be delivered back to the form.
        IntentForResult request = shadowOf(entrust).getNextStartedActivityForResult();
        return new Picker(request, start(request.intent));
    }

    /**
     * Pairs the pick request with the picker it started, so tests can open the picker and still
     * deliver its result to the form.
     */
    static class Picker {
        final IntentForResult request;
        final Activity picker;

        Picker(IntentForResult request, Activity picker) {
            this.request = request;
            this.picker = picker;
        }
    }

    @Test
    public void theSellFormsCommunityIsPickedFromTheBackendsMatches() throws Exception {
        EntrustActivity entrust = sellForm();
        Picker xq = openPicker(entrust);
        final Activity picker = xq.picker;

        type(picker, R.id.edit_search, "民航");
        final ListView found = (ListView) picker.findViewById(R.id.listview_xq);
        // Waits for an adapter holding exactly one match for 民航.
        waitFor(() -> found.getAdapter() != null && found.getCount() == 1);
        assertTrue(visibleTexts(found).containsAll(Arrays.asList("民航花园", "金水区经三路66号")));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.layout_result).getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.layout_result_no).getVisibility());

        // A pick finishes the picker and returns the community as the serializable xq_obj extra.
        found.performItemClick(found.getChildAt(0), 0, 0);
        assertTrue(picker.isFinishing());
        assertEquals("民航花园", ((XqListObject) shadowOf(picker).getResultIntent().getSerializableExtra("xq_obj")).getName());
        shadowOf(entrust).receiveResult(xq.request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The delivered result fills the form's community field.
        assertEquals("民航花园", text(entrust, R.id.edit_xq));
    }

    @Test
    public void noMatchShowsTheNoResultViewWhoseMapPickIsPassedBack() throws Exception {
        EntrustActivity entrust = sellForm();
        Picker xq = openPicker(entrust);
        final Activity picker = xq.picker;
        final View none = picker.findViewById(R.id.layout_result_no);
        EditText edit = (EditText) picker.findViewById(R.id.edit_search);

        // The search switches between the no-result view and the result view both ways. The last
        // step leaves the no-result view showing for the map link.
        edit.setText("没有这个小区");
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, picker.findViewById(R.id.layout_result).getVisibility());
        edit.setText("绿城");
        waitFor(() -> none.getVisibility() == View.GONE);
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.layout_result).getVisibility());
        edit.setText("没有这个小区");
        waitFor(() -> none.getVisibility() == View.VISIBLE);

        picker.findViewById(R.id.view_open_map).performClick();
        // The map link starts the map picker for a result.
        IntentForResult mapRequest = shadowOf(picker).getNextStartedActivityForResult();
        assertOpens(MapSelectActivity.class, mapRequest.intent);
        final Activity map = start(mapRequest.intent);
        final ListView places = (ListView) map.findViewById(R.id.listview);
        waitFor(() -> places.getCount() > 0);
        // Selects the first place, then confirms with the toolbar button, which finishes the map
        // picker.
        places.performItemClick(places.getChildAt(0), 0, 0);
        map.findViewById(R.id.toolbar_text_right).performClick();
        assertTrue(map.isFinishing());
        // The expected name is read from the map's result rather than written in, because it is
        // whatever place comes first in the list.
        String place = ((XqListObject) shadowOf(map).getResultIntent().getSerializableExtra("xq_obj")).getName();

        shadowOf(picker).receiveResult(mapRequest.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // Receiving the map's result makes the community picker finish as well, passing the place
        // on.
        assertTrue(picker.isFinishing());
        shadowOf(entrust).receiveResult(xq.request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Delivering the picker's result shows that the place travelled from the map through the
        // community picker to the form.
        assertEquals(place, text(entrust, R.id.edit_xq));
    }
}
