/*
 * Robolectric tests for the second-hand and rent maps, the community map picker and the
 * surroundings map. openMap reaches a loaded list map from the home tab. pointOf turns a
 * coordinate into view pixels, and tap and openCommunity drive markers by those pixels. clickHouse
 * and pick work the list popups. The task count of MyApp.httpclient's thread pool is read before
 * and after a step to show whether a new request was made. The two baidu.location system
 * properties are set only inside try blocks that clear them.
 */
package com.ixrolin.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.ixrolin.program.activities.HandHouseDetailActivity;
import com.ixrolin.program.activities.MapSelectActivity;
import com.ixrolin.program.activities.RentHouseDetailActivity;
import com.ixrolin.program.activities.SearchXqActivity;
import com.ixrolin.program.model.HandHouseListObject;
import com.ixrolin.program.model.XqListObject;
import com.ixrolin.program.view.scrollview.PullToRefreshListView;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The second-hand and rent maps, the community map picker and the surroundings map.
 * Places from the backend store: 民航花园 (34.778, 113.689; one house for sale, one to rent),
 * 绿城百合公寓 (34.7941, 113.683; two for sale), 大学路小区 (34.729, 113.629), 龙湖锦艺城 (34.79, 113.781).
 */
@RunWith(RobolectricTestRunner.class)
public class MapsTest extends AppTest {

    /** The map of a home-tab list (second-hand or rent), opened by the list's map button, loaded. */
    static Activity openMap(int homeButton) throws Exception {
        Activity main = mainWithLocation();
        main.findViewById(homeButton).performClick();
        Activity list = next(main);
        // The list's toolbar button opens its map.
        list.findViewById(R.id.toolbar_layout_but).performClick();
        Activity map = next(list);
        settle();
        return map;
    }

    static MapView map(Activity activity, int id) {
        return (MapView) activity.findViewById(id);
    }

    static float zoom(MapView view) {
        return view.getMap().getMapStatus().zoom;
    }

    static void assertCentre(MapView view, double lat, double lng, float zoom) {
        LatLng target = view.getMap().getMapStatus().target;
        // Coordinates are compared to within 1e-4 degrees and zoom to within 1e-3.
        assertEquals(lat, target.latitude, 1e-4);
        assertEquals(lng, target.longitude, 1e-4);
        assertEquals(zoom, zoom(view), 1e-3);
    }

    /** The point of the map view where a place shows, from the map's own projection. */
    static float[] pointOf(MapView view, double lat, double lng) {
        Projection projection = view.getMap().getProjection();
        // Projects the view's top-left and bottom-right corners, then places the point by linear
        // interpolation between them. Example: with longitudes 113.6 and 113.8 across 1000 px,
        // 113.689 lands at 0.089 / 0.2 × 1000 = 445 px.
        LatLng a = projection.fromScreenLocation(new Point(0, 0));
        LatLng b = projection.fromScreenLocation(new Point(view.getWidth(), view.getHeight()));
        // Latitude falls from top to bottom, so the denominator is negative and y still grows
        // downward.
        return new float[]{(float) ((lng - a.longitude) / (b.longitude - a.longitude) * view.getWidth()),
                (float) ((lat - a.latitude) / (b.latitude - a.latitude) * view.getHeight())};
    }

    /** A finger tap just above a place (a marker's icon stands on its point). */
    static void tap(MapView view, double lat, double lng) {
        float[] p = pointOf(view, lat, lng);
        // Taps 4 px above the point, where the marker icon is drawn.
        touch(view, MotionEvent.ACTION_DOWN, p[0], p[1] - 4);
        touch(view, MotionEvent.ACTION_UP, p[0], p[1] - 4);
    }

    /**
     * Taps a community's marker until its houses list opens: each tap below zoom 16 zooms in by one
     * on it (a tap before the markers are loaded finds none and is tried again).
     */
    static PopupWindow openCommunity(final MapView view, final double lat, final double lng, float fromZoom) throws Exception {
        // Steps from fromZoom + 1 while below 17. From 12.5 this is 13.5, 14.5, 15.5 and 16.5;
        // from 15 it is only 16.
        for (float z = fromZoom + 1; z < 17; z++) {
            final float zoom = z;
            waitFor(() -> {
                tap(view, lat, lng);
                // Repeats the tap until the zoom exceeds the previous level, so a tap that finds
                // no marker is simply retried.
                return zoom(view) > zoom - 0.5f;
            });
            // Each accepted tap must centre on the community and reach exactly the next level.
            assertCentre(view, lat, lng, z);
        }
        // At 16 or above the marker no longer zooms and opens the houses popup instead.
        waitFor(() -> {
            tap(view, lat, lng);
            return latestPopup() != null && latestPopup().isShowing();
        });
        settle();
        return latestPopup();
    }

    /** Clicks the row of the house with this id; gives the number of house rows the list holds. */
    static int clickHouse(ListView rows, int id) {
        int houses = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // Only house objects are counted. Other adapter items are skipped.
            if (item instanceof HandHouseListObject) {
                houses++;
                if (((HandHouseListObject) item).getId() == id) {
                    // Passes the list itself as the clicked view and the index as both position
                    // and id. The loop keeps going, so the count covers the whole list.
                    rows.performItemClick(rows, i, i);
                }
            }
        }
        // The count comes back even when no row has the id, so passing id 0 only counts the
        // houses.
        return houses;
    }

    static void search(Activity map, String word) throws Exception {
        // Opens the search panel, types the word and submits it.
        map.findViewById(R.id.layout_search).performClick();
        type(map, R.id.edit_search, word);
        map.findViewById(R.id.but_search).performClick();
        settle();
    }

    /** Taps a row of a list in a popup. */
    static void pick(PopupWindow popup, int list, int position) {
        tapRow((ListView) popup.getContentView().findViewById(list), position);
    }

    @Test
    public void handMapMarksCommunitiesAndListsTheHousesOfOne() throws Exception {
        Activity map = openMap(R.id.layout_but_handhouse);
        MapView view = map(map, R.id.newhouse_map);
        assertCentre(view, 34.752895, 113.666275, 12.5f); // the located city, 郑州

        PopupWindow popup = openCommunity(view, 34.778, 113.689, 12.5f);
        List<String> shown = visibleTexts(popup.getContentView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("民航花园", "1套", "民航花园 经典三居", "金水区经三路66号")));

        // A pull asks for the next page; there is none, and the list keeps its row.
        PullToRefreshListView pull = (PullToRefreshListView) popup.getContentView().findViewById(R.id.house_list);
        // A 290 px downward drag from the top of the list acts as a pull.
        touch(pull, MotionEvent.ACTION_DOWN, 10, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 10, 300);
        touch(pull, MotionEvent.ACTION_UP, 10, 300);
        settle();
        // The toast shows that the next page came back empty.
        assertEquals("没有更多数据了", toast());
        assertEquals(1, clickHouse(pull.getRefreshableView(), 203));
        Intent detail = shadowOf(map).getNextStartedActivity();
        assertEquals(HandHouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(203, detail.getIntExtra("id", 0));

        // Closing the list takes the camera back to where it was, without reloading.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) MyApp.httpclient.getThreadPool();
        // The task count is read before dismissing, so an equal count afterwards means no new
        // request was made.
        long before = requests.getTaskCount();
        popup.getContentView().findViewById(R.id.but_dismiss).performClick();
        settle();
        assertFalse(popup.isShowing());
        // The camera stays at 16.5, the level the zoom steps from 12.5 reached, centred on the
        // community.
        assertCentre(view, 34.778, 113.689, 16.5f);
        assertEquals(before, requests.getTaskCount());

        // On the map the same toolbar id closes the screen.
        map.findViewById(R.id.toolbar_layout_but).performClick();
        assertTrue(map.isFinishing());
    }

    @Test
    public void rentMapOpensRentalsAndMovesToAChosenRegion() throws Exception {
        Activity map = openMap(R.id.layout_but_renthouse);
        MapView view = map(map, R.id.newhouse_map);

        PopupWindow popup = openCommunity(view, 34.778, 113.689, 12.5f);
        assertTrue(visibleTexts(popup.getContentView()).containsAll(java.util.Arrays.asList("民航花园", "1套", "民航花园 合租主卧")));
        clickHouse(list(popup.getContentView(), R.id.house_list), 302);
        Intent detail = shadowOf(map).getNextStartedActivity();
        assertEquals(RentHouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(302, detail.getIntExtra("id", 0));
        // Dismissed directly, so no close-button behaviour is checked on the rent map.
        popup.dismiss();
        settle();

        map.findViewById(R.id.area_layout).performClick();
        PopupWindow area = latestPopup();
        pick(area, R.id.area_list1, 1); // 金水区
        // Position 0 of the second list, 不限, keeps the whole district and centres on it at zoom
        // 15.
        pick(area, R.id.area_list2, 0); // 不限: the whole region
        settle();
        assertEquals("金水区", text(map, R.id.area_text));
        assertCentre(view, 34.7930, 113.6730, 15f);

        map.findViewById(R.id.image_back).performClick();
        assertTrue(map.isFinishing());
    }

    @Test
    public void filtersNarrowTheMarkersAndTheHousesList() throws Exception {
        Activity map = openMap(R.id.layout_but_handhouse);
        MapView view = map(map, R.id.newhouse_map);

        map.findViewById(R.id.area_layout).performClick();
        PopupWindow area = latestPopup();
        pick(area, R.id.area_list1, 1); // 金水区
        // Picking a sub-area centres on it at zoom 15 and shows its name as the label.
        pick(area, R.id.area_list2, 1); // 花园路
        settle();
        assertEquals("花园路", text(map, R.id.area_text));
        assertCentre(view, 34.7900, 113.6780, 15f);

        map.findViewById(R.id.price_layout).performClick();
        // Position 3 of the price list is the top band.
        pick(latestPopup(), R.id.price_list1, 3); // 150万以上
        settle();
        assertEquals("150万以上", text(map, R.id.price_text));

        // 绿城百合公寓 has two houses for sale, one of them over 150万.
        PopupWindow popup = openCommunity(view, 34.7941, 113.683, 15f);
        List<String> shown = visibleTexts(popup.getContentView());
        assertTrue(shown.toString(), shown.contains("1套") && shown.contains("花园路绿城百合 南北通透三居"));
        // Id 0 matches no house, so this only counts the rows: one of the two houses is left after
        // the price filter.
        assertEquals(1, clickHouse(list(popup.getContentView(), R.id.house_list), 0));
        popup.dismiss();

        // 不限 drops the area and goes back to the whole city.
        map.findViewById(R.id.area_layout).performClick();
        // 不限 in the first list clears the area, restores the 区域 label and returns to the city view
        // at 12.5.
        pick(latestPopup(), R.id.area_list1, 0);
        settle();
        assertEquals("区域", text(map, R.id.area_text));
        assertCentre(view, 34.752895, 113.666275, 12.5f);
    }

    @Test
    public void aPanReloadsTheMarkersOnce() throws Exception {
        Activity map = openMap(R.id.layout_but_handhouse);
        final MapView view = map(map, R.id.newhouse_map);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) MyApp.httpclient.getThreadPool();

        long before = requests.getTaskCount();
        // One pan made of two moves and a lift, 400 px in all.
        touch(view, MotionEvent.ACTION_DOWN, 300, 300);
        touch(view, MotionEvent.ACTION_MOVE, 250, 300);
        touch(view, MotionEvent.ACTION_MOVE, -100, 300);
        touch(view, MotionEvent.ACTION_UP, -100, 300);
        settle();
        // Exactly one new task shows that the markers reload once per gesture, not once per move.
        assertEquals(before + 1, requests.getTaskCount());
    }

    @Test
    public void keywordSearchKeepsAHistoryThatBothResaleMapsShare() throws Exception {
        Activity hand = openMap(R.id.layout_but_handhouse);
        MapView view = map(hand, R.id.newhouse_map);
        search(hand, "民航");
        assertEquals("民航", text(hand, R.id.text_search));
        final MapView first = view;
        waitFor(() -> {
            // A tap on a community the keyword excludes finds no marker, so the zoom stays at
            // 12.5.
            tap(first, 34.729, 113.629); // 大学路小区 does not match
            assertEquals(12.5f, zoom(first), 1e-3);
            tap(first, 34.778, 113.689);
            // The matching community's marker zooms in by one. The block is retried until the
            // keyword's markers have loaded.
            return zoom(first) > 13;
        });
        assertCentre(view, 34.778, 113.689, 13.5f);
        hand.finish();

        Activity rent = openMap(R.id.layout_but_renthouse);
        rent.findViewById(R.id.layout_search).performClick();
        assertEquals(View.VISIBLE, rent.findViewById(R.id.scrollview).getVisibility());
        // The rent map's history already holds the keyword searched on the second-hand map.
        assertEquals("民航", ((ListView) rent.findViewById(R.id.record_list)).getAdapter().getItem(0));
        search(rent, "大学路");
        rent.finish();

        hand = openMap(R.id.layout_but_handhouse);
        view = map(hand, R.id.newhouse_map);
        hand.findViewById(R.id.layout_search).performClick();
        ListView history = (ListView) hand.findViewById(R.id.record_list);
        // History lists the newest search first: 大学路 from the rent map, then 民航.
        assertEquals(2, history.getCount());
        assertEquals("大学路", history.getAdapter().getItem(0));
        assertEquals("民航", history.getAdapter().getItem(1));
        // Picking a history entry reapplies it and returns to the map view.
        history.performItemClick(history, 1, 1);
        settle();
        assertEquals("民航", text(hand, R.id.text_search));
        assertEquals(View.VISIBLE, hand.findViewById(R.id.layout_map).getVisibility());

        // An empty search drops the keyword: 大学路小区 shows again.
        search(hand, "");
        assertEquals("", text(hand, R.id.text_search));
        final MapView again = view;
        waitFor(() -> {
            tap(again, 34.729, 113.629);
            return zoom(again) > 13;
        });
        assertCentre(view, 34.729, 113.629, 13.5f);
    }

    /** The entrust sell form of user 13800000001 (real-name verified), reached from the second-hand list. */
    static Activity entrustSellForm() throws Exception {
        Activity main = mainWithLocation();
        main.findViewById(R.id.layout_but_handhouse).performClick();
        Activity list = next(main);
        list.findViewById(R.id.but_entrust_sell).performClick();
        // The first sell click goes to a screen that logIn completes. The second opens the form.
        logIn(next(list), "13800000001", "123456");
        settle();
        list.findViewById(R.id.but_entrust_sell).performClick();
        Activity form = next(list);
        settle();
        return form;
    }

    @Test
    public void pickerListsCommunitiesNearTheUserAndReturnsThePick() throws Exception {
        Activity form = entrustSellForm();
        // Set before the picker opens, so the picker centres on this position.
        System.setProperty("baidu.location.lat", "34.7905");
        System.setProperty("baidu.location.lng", "113.6785");
        try {
            form.findViewById(R.id.imgview_map_xq).performClick();
            Intent request = shadowOf(form).getNextStartedActivity();
            Activity picker = start(request);
            settle();
            // The picker starts at zoom 16 on the device position.
            assertCentre(map(picker, R.id.mapview), 34.7905, 113.6785, 16f);

            ListView list = (ListView) picker.findViewById(R.id.listview);
            // The first place in the list is the one nearest the position.
            PoiInfo nearest = (PoiInfo) list.getAdapter().getItem(0);
            assertEquals("花园路小区", nearest.name);
            assertTrue(visibleTexts(list).containsAll(java.util.Arrays.asList("花园路小区", "金水区花园路")));

            // Confirming with nothing selected shows a toast and keeps the picker open.
            picker.findViewById(R.id.toolbar_text_right).performClick();
            settle();
            assertEquals("请先选择一个小区", toast());
            assertFalse(picker.isFinishing());

            list.performItemClick(list, 0, 0);
            picker.findViewById(R.id.toolbar_text_right).performClick();
            settle();
            assertTrue(picker.isFinishing());
            Intent result = shadowOf(picker).getResultIntent();
            XqListObject xq = (XqListObject) result.getSerializableExtra("xq_obj");
            // The result carries the place's own address and coordinates (34.791, 113.679), not
            // the device position.
            assertEquals("金水区花园路", xq.getAddress());
            assertEquals(34.791, xq.getLat(), 1e-6);
            assertEquals(113.679, xq.getLng(), 1e-6);

            shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), result);
            assertEquals("花园路小区", text(form, R.id.edit_xq));
        } finally {
            System.clearProperty("baidu.location.lat");
            System.clearProperty("baidu.location.lng");
        }
    }

    @Test
    public void pickerSearchesTheCityFromTheCommunitySearch() throws Exception {
        Activity form = entrustSellForm();
        form.findViewById(R.id.edit_xq).performClick();
        // The form's community field opens the community search, and that screen's map link opens
        // the map picker.
        Intent toSearch = shadowOf(form).getNextStartedActivity();
        assertEquals(SearchXqActivity.class.getName(), toSearch.getComponent().getClassName());
        Activity searchXq = start(toSearch);
        searchXq.findViewById(R.id.view_open_map).performClick();
        Intent toPicker = shadowOf(searchXq).getNextStartedActivity();
        assertEquals(MapSelectActivity.class.getName(), toPicker.getComponent().getClassName());
        Activity picker = start(toPicker);
        settle();
        MapView view = map(picker, R.id.mapview);
        // Without the properties the picker centres on the default position at zoom 16.
        assertCentre(view, 34.752895, 113.666275, 16f); // the device's position, by default central Zhengzhou

        EditText word = (EditText) picker.findViewById(R.id.edit_search);
        word.setText("游泳馆");
        settle();
        // A word with no nearby place gives a toast instead of a list.
        assertEquals("附近没有找到相关地点", toast());
        word.setText("花园");
        settle();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.layout_result).getVisibility());
        ListView results = (ListView) picker.findViewById(R.id.listview_result);
        assertEquals("花园路小区", ((PoiInfo) results.getAdapter().getItem(0)).name);

        results.performItemClick(results, 0, 0);
        settle();
        assertEquals(View.GONE, picker.findViewById(R.id.layout_result).getVisibility());
        // Picking a search result hides the result list and recentres on that place at zoom 16.
        assertCentre(view, 34.791, 113.679, 16f);
        ListView list = (ListView) picker.findViewById(R.id.listview);
        // The nearby list is rebuilt around the picked place, which now comes first.
        assertEquals("花园路小区", ((PoiInfo) list.getAdapter().getItem(0)).name);

        list.performItemClick(list, 0, 0);
        picker.findViewById(R.id.toolbar_text_right).performClick();
        settle();
        // The map's result goes to the community search, which finishes and passes it on to the
        // form.
        shadowOf(searchXq).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(searchXq.isFinishing());
        shadowOf(form).receiveResult(toSearch, shadowOf(searchXq).getResultCode(), shadowOf(searchXq).getResultIntent());
        assertEquals("花园路小区", text(form, R.id.edit_xq));
    }

    @Test
    public void surroundingsMapMarksThePlaceAndSearchesEachTab() throws Exception {
        Activity main = mainWithLocation();
        main.findViewById(R.id.layout_but_handhouse).performClick();
        final Activity list = next(main);
        final ListView rows = list(list, R.id.find_house_list);
        // Repeats until the list has loaded and house 201 is clicked.
        waitFor(() -> clickHouse(rows, 201) > 0);
        final Activity detail = next(list);
        // Waits for the detail screen to fill in the community name before the map button is used.
        waitFor(() -> ((TextView) detail.findViewById(R.id.text_xqname)).length() > 0);
        detail.findViewById(R.id.but_map_location).performClick();
        Activity surroundings = next(detail);
        settle();
        MapView view = map(surroundings, R.id.supporting_map);
        assertEquals("周边配套", text(surroundings, R.id.toolbar_title));
        // The surroundings map centres on the house's community at zoom 15.
        assertCentre(view, 34.7941, 113.683, 15f);

        // Tapping the community's marker shows its name and address inside the map view.
        tap(view, 34.7941, 113.683);
        settle();
        assertTrue(visibleTexts(view).containsAll(java.util.Arrays.asList("绿城百合公寓", "金水区花园路88号")));

        // Switching the tab searches for another kind of place nearby. Tapping one of its markers
        // recentres on it at the same zoom.
        surroundings.findViewById(R.id.tab_house).performClick();
        settle();
        tap(view, 34.791, 113.679);
        settle();
        assertTrue(visibleTexts(view).containsAll(java.util.Arrays.asList("花园路小区", "金水区花园路")));
        assertCentre(view, 34.791, 113.679, 15f);

        surroundings.findViewById(R.id.tab_bus).performClick();
        settle();
        // A tab with nothing nearby gives a toast.
        assertEquals("附近没有找到相关地点", toast());
    }
}
