/*
 * Robolectric tests drive the new-house list and its area, price, type and more filters, the map
 * screen and its markers, the group-buy list and its apply form, and the house picker used by the
 * viewing booking and by client recommendation. Each test opens its screen from the home tab or
 * from another screen's click, waits until loading ends, then clicks, taps rows, walks popup
 * filters or drags, and checks rows, labels, toasts, markers and the intents started. The static
 * helpers turn this into view calls: names and tapHouse map house names to adapter positions, and
 * filter walks popup lists in pairs. places, markers and tapMap read and touch the map, projecting
 * coordinates to pixels. The expected names, ids and counts are those of the default city's
 * houses.
 */
package com.ixrolin.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Projection;
import com.ixrolin.program.activities.MapNewHouseActivity;
import com.ixrolin.program.activities.MyClientsRecommendActivity;
import com.ixrolin.program.activities.NewHouseDetailActivity;
import com.ixrolin.program.activities.NewHouseFavorableActivity;
import com.ixrolin.program.activities.SearchActivity;
import com.ixrolin.program.model.CitySiteObject;
import com.ixrolin.program.model.ConditionObject;
import com.ixrolin.program.model.HouseListObject;
import com.ixrolin.program.model.NewHouseFavorableObject;
import com.ixrolin.program.session.LocalStorage;

import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpRequestInterceptor;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The new-house list and its filters, the map, the group-buy list and the picker. */
@RunWith(RobolectricTestRunner.class)
public class NewHouseListTest extends AppTest {

    /**
     * The five houses of the default city in the order the list shows them with no filter;
     * assertEquals on lists compares element by element, so the order counts as well as the names.
     */
    static final List<String> CITY = Arrays.asList("绿地滨湖国际城", "正弘中央公园", "建业天筑", "高新万达广场", "北龙湖金融岛写字楼");
    // Map places "lat,lng/maptype" (1 area bubble, 2 house) of the store's houses and regions.
    static final String JINSHUI = "34.7932,113.6821/1", ERQI = "34.7286,113.6287/1";

    // ------------------------------------------------------------------ helpers

    static Activity home() throws Exception {
        // Every path in these tests starts from this main screen.
        return mainAtOnce();
    }

    /** The new-house list, from the home tab's button, loaded. */
    static Activity openList() throws Exception {
        // The intent that the home tab's new-house button starts is started, then waitLoaded holds
        // until the loading pager hides, so callers get the rows of the first page.
        Activity list = start(startedBy(home(), R.id.layout_but_newhouse));
        waitLoaded(list);
        return list;
    }

    /** The group-buy list's intent, from the home module of type 5 "1" (the first slot). */
    static Intent favorableIntent() throws Exception {
        final Activity main = home();
        // The entrust button is clicked only once the module banner is VISIBLE, so the intent is
        // taken after the home modules have been shown.
        waitFor(() -> main.findViewById(R.id.layout_module_banner).getVisibility() == View.VISIBLE);
        return startedBy(main, R.id.main_but_entrust);
    }

    static void waitLoaded(final Activity a) throws Exception {
        // The wait ends once pager_loading is GONE or INVISIBLE, so a load that ends in the error
        // or empty pager also ends it; callers check which pager shows.
        waitFor(() -> a.findViewById(R.id.pager_loading).getVisibility() != View.VISIBLE);
    }

    /** The houses a list shows, in order. */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only HouseListObject items are kept; items at header positions are of other kinds or
            // null, so the result indexes houses alone, 0 being the first house.
            if (list.getAdapter().getItem(i) instanceof HouseListObject) {
                names.add(((HouseListObject) list.getAdapter().getItem(i)).getName());
            }
        }
        return names;
    }

    static void tapHouse(ListView list, String name) {
        // names() counts houses only, so adding the header count turns a house's index into its
        // adapter position: with one header, the third house (index 2) is row 3. The name must be
        // shown, since indexOf gives -1 for a missing one.
        tapRow(list, names(list).indexOf(name) + list.getHeaderViewsCount());
    }

    /** Opens a filter tab and taps rows of its popup's lists: pairs of list id and row. */
    static void filter(Activity screen, int tab, int... listAndRow) {
        // The tab click opens its popup; each pair then looks the latest popup up again and taps
        // row listAndRow[i+1] of list listAndRow[i], so a tap that reveals a further list, such as
        // the third area list, lets a later pair reach it.
        screen.findViewById(tab).performClick();
        // Pairs run in order and the array must have an even length; an odd one fails with an
        // index error when the missing row is read.
        for (int i = 0; i < listAndRow.length; i += 2) {
            tapRow((ListView) popup().findViewById(listAndRow[i]), listAndRow[i + 1]);
        }
    }

    /** A finger drag on a view, in five steps. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        // The moves fall at a quarter, a half, three quarters and all of the way: a drag from y 20
        // to 320 moves through 95, 170, 245 and 320, then lifts at 320.
        for (int i = 1; i <= 4; i++) {
            touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4);
        }
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** Where the map's markers stand, each place once (the stand-in keeps them for its surface). */
    static Set<String> places(MapView map) throws Exception {
        // A LinkedHashSet keeps each place once; the tests compare it with Set equality, so order
        // does not count, and markers() is read where repeats must be counted.
        Set<String> places = new LinkedHashSet<>();
        for (Object o : markers(map)) {
            Marker m = (Marker) o;
            // Each entry is latitude and longitude joined by a comma, then a slash and the integer
            // maptype from the marker's extra-info bundle, the same shape as JINSHUI and ERQI.
            places.add(m.getPosition().latitude + "," + m.getPosition().longitude + "/" + m.getExtraInfo().getInt("maptype"));
        }
        return places;
    }

    static List<?> markers(MapView map) throws Exception {
        // The draw-order list is reached by reflection: getDeclaredMethod and setAccessible let
        // the call go through even if the method is not public, and invoke runs it on this view's
        // BaiduMap.
        Method drawn = BaiduMap.class.getDeclaredMethod("markersInDrawOrder");
        drawn.setAccessible(true);
        return (List<?>) drawn.invoke(map.getMap());
    }

    static Set<String> places(String... places) {
        // The expected side of a places() comparison: the given strings as a set.
        return new LinkedHashSet<>(Arrays.asList(places));
    }

    /** A tap on the map dy pixels below where a point lies (area bubbles are centred on it, house markers stand on it). */
    static void tapMap(MapView map, double lat, double lng, int dy) {
        Projection p = map.getMap().getProjection();
        double west = p.fromScreenLocation(new Point(0, 0)).longitude, east = p.fromScreenLocation(new Point(map.getWidth(), 0)).longitude;
        // x follows longitude linearly between the left and right edges: with west 113.60, east
        // 113.70 and a width of 500, longitude 113.65 gives x 250.
        int x = (int) Math.round((lng - west) / (east - west) * map.getWidth()), y = 0, hi = map.getHeight();
        // Binary search down column x for the first screen row whose latitude is at or below lat,
        // relying on latitude falling as y grows; it takes about log2(height) projections, and a
        // point south of the view ends at the height itself.
        while (y < hi) {
            int mid = (y + hi) / 2;
            if (p.fromScreenLocation(new Point(x, mid)).latitude > lat) y = mid + 1; else hi = mid;
        }
        // Down then up on the map's first child, dy pixels off the found row, with no move in
        // between, so the pair reads as a tap rather than a drag.
        touch(map.getChildAt(0), MotionEvent.ACTION_DOWN, x, y + dy);
        touch(map.getChildAt(0), MotionEvent.ACTION_UP, x, y + dy);
    }

    static Intent tapHouseMarker(MapView map, double lat, double lng) {
        Activity screen = (Activity) map.getContext();
        // Intents started before are drained first so that getNextStartedActivity below gives the
        // one the marker tap starts, or null if it starts none.
        drain(screen);
        // -5 puts the tap just above the point, on the body of a house marker that stands on its
        // position.
        tapMap(map, lat, lng, -5);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The map, from the list's map button, loaded. */
    static MapView openMap() throws Exception {
        Intent intent = startedBy(openList(), R.id.toolbar_layout_but);
        // The target class is checked on the intent before start(), so a wrong target fails here
        // and not in the map lookup that follows.
        assertEquals(MapNewHouseActivity.class.getName(), intent.getComponent().getClassName());
        MapView map = (MapView) start(intent).findViewById(R.id.newhouse_map);
        // settle() runs before the map is handed back, since the tests read markers straight
        // after.
        settle();
        return map;
    }

    // ------------------------------------------------------------------ the list

    @Test
    public void listShowsTheCityHousesAndLeadsOn() throws Exception {
        Activity list = openList();
        ListView rows = list(list, R.id.find_house_list);
        // The count label and the five names agree: the city's first page holds every house.
        assertEquals("共找到5个楼盘", text(list, R.id.but_amount));
        assertEquals(CITY, names(rows));

        // Intents started while loading are drained so that the next started activity is the
        // detail that the row tap opens.
        drain(list);
        tapHouse(rows, "建业天筑");
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(NewHouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // lpid carries the tapped house's id, 103 for the third house.
        assertEquals(103, detail.getIntExtra("lpid", 0));
        Intent search = startedBy(list, R.id.layout_search);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen gets type 1 when opened from this list.
        assertEquals(1, search.getIntExtra("type", 0));

        // A pull asks for the next page; the city has no second page, so the rows stay.
        drag(list.findViewById(R.id.find_house_list), 100, 20, 100, 320);
        // The toast comes once the page request returns, hence the wait before the assertion.
        waitFor(() -> "没有更多数据了".equals(toast()));
        assertEquals("没有更多数据了", toast());
        assertEquals(CITY, names(rows));
    }

    @Test
    public void aCityWithoutFilterGroupsGetsTheServersWord() throws Exception {
        // A city with id 2 is saved before the list opens, so the list loads that city's filter
        // groups and shows the backend's message toast.
        CitySiteObject luoyang = new CitySiteObject();
        luoyang.setId(2);
        luoyang.setName("洛阳");
        LocalStorage.saveCitySite(app(), luoyang);
        Activity list = openList();
        assertEquals("没有筛选条件", toast());
        // With no filter groups the error pager shows and the filter bar is GONE.
        assertEquals(View.VISIBLE, list.findViewById(R.id.pager_error).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.mTopContainer).getVisibility());
    }

    // ------------------------------------------------------------------ filters

    @Test
    public void areaFilterHasTwoLevelsAndAThirdWhereTheAreaHasOne() throws Exception {
        Activity list = openList();
        ListView rows = list(list, R.id.find_house_list);

        // 区域 > 郑东新区 shows its third list; 龙子湖 there sends regionId and areaId: no house.
        filter(list, R.id.area_layout, R.id.area_list2, 2);
        ListView third = (ListView) popup().findViewById(R.id.area_list3);
        assertEquals(View.VISIBLE, third.getVisibility());
        assertEquals("龙子湖", ((ConditionObject) third.getAdapter().getItem(2)).getName());
        tapRow(third, 2);
        waitLoaded(list);
        assertEquals("龙子湖", text(list, R.id.area_text));
        // An empty result shows the empty pager and its hint instead of rows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.pager_empty).getVisibility());
        assertEquals("暂无符合条件的楼盘", text(list, R.id.text_hint));

        // The third list's 不限 keeps the region alone.
        filter(list, R.id.area_layout, R.id.area_list3, 0);
        waitLoaded(list);
        assertEquals("郑东新区", text(list, R.id.area_text));
        // Two of the five houses lie in the chosen region.
        assertEquals(Arrays.asList("绿地滨湖国际城", "北龙湖金融岛写字楼"), names(rows));

        // A choice in another first-level group (环线) replaces the region.
        filter(list, R.id.area_layout, R.id.area_list1, 1, R.id.area_list2, 2);
        waitLoaded(list);
        assertEquals("二环至三环", text(list, R.id.area_text));
        assertEquals(Arrays.asList("建业天筑", "北龙湖金融岛写字楼"), names(rows));

        // Row 0 of the second list clears the area filter: the tab shows its plain label again and
        // all five houses return.
        filter(list, R.id.area_layout, R.id.area_list2, 0);
        waitLoaded(list);
        assertEquals("区域", text(list, R.id.area_text));
        assertEquals(CITY, names(rows));
    }

    @Test
    public void priceTypeAndMoreFiltersAddUpAndClear() throws Exception {
        Activity list = openList();
        ListView rows = list(list, R.id.find_house_list);

        // Row 3 of the price list is the top band; the count label follows the filtered total, 2
        // here.
        filter(list, R.id.price_layout, R.id.price_list1, 3);
        waitLoaded(list);
        assertEquals("16000元/㎡以上", text(list, R.id.price_text));
        assertEquals(Arrays.asList("正弘中央公园", "北龙湖金融岛写字楼"), names(rows));
        assertEquals("共找到2个楼盘", text(list, R.id.but_amount));

        // The type filter adds to the price one: of the two houses in the top band, one is
        // residential.
        filter(list, R.id.type_layout, R.id.preferential_list1, 1);
        waitLoaded(list);
        assertEquals("住宅", text(list, R.id.type_text));
        assertEquals(Arrays.asList("正弘中央公园"), names(rows));

        // Clearing the price keeps the type filter, so the three residential houses remain.
        filter(list, R.id.price_layout, R.id.price_list1, 0);
        waitLoaded(list);
        assertEquals("价格", text(list, R.id.price_text));
        List<String> homes = Arrays.asList("绿地滨湖国际城", "正弘中央公园", "建业天筑");
        assertEquals(homes, names(rows));

        // More: 特色 > 地铁沿线, confirmed; then its reset, confirmed.
        filter(list, R.id.more_layout, R.id.more_list1, 1, R.id.more_list2, 1);
        // more_set confirms the choices tapped above and reloads; only two of the three
        // residential houses carry that feature.
        popup().findViewById(R.id.more_set).performClick();
        waitLoaded(list);
        assertEquals(Arrays.asList("绿地滨湖国际城", "建业天筑"), names(rows));
        // The tab is opened again, its reset clears the choices and more_set confirms, giving back
        // the three houses the type filter still allows.
        list.findViewById(R.id.more_layout).performClick();
        popup().findViewById(R.id.more_reset).performClick();
        popup().findViewById(R.id.more_set).performClick();
        waitLoaded(list);
        assertEquals(homes, names(rows));
    }

    // ------------------------------------------------------------------ the map

    @Test
    public void mapShowsAreaBubblesThenHousesAndOpensOne() throws Exception {
        MapView map = openMap();

        // The city (郑州) at zoom 12.5: bubbles for the regions whose houses lie in view.
        assertEquals(12.5f, map.getMap().getMapStatus().zoom, 0.01);
        assertEquals(places(JINSHUI, ERQI), places(map));

        // A bubble tap zooms in around it; at 14 or more the houses show, and one opens.
        tapMap(map, 34.7932, 113.6821, 0);
        settle();
        assertEquals(13.5f, map.getMap().getMapStatus().zoom, 0.01);
        assertEquals(places(JINSHUI), places(map));
        // places() drops repeats, so the marker count is read directly to show one bubble is
        // drawn, not several at one spot.
        assertEquals("each bubble drawn once", 1, markers(map).size());
        tapMap(map, 34.7932, 113.6821, 0);
        settle();
        assertEquals(14.5f, map.getMap().getMapStatus().zoom, 0.01);
        // At 14.5, past 14, the same point carries a house marker, maptype 2, in place of the
        // bubble.
        assertEquals(places("34.7932,113.6821/2"), places(map));
        Intent detail = tapHouseMarker(map, 34.7932, 113.6821);
        assertEquals(NewHouseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The house at that point has id 102.
        assertEquals(102, detail.getIntExtra("lpid", 0));
    }

    @Test
    public void mapReloadsOnPanAndFiltersAndCentresARegion() throws Exception {
        MapView map = openMap();
        Activity screen = (Activity) map.getContext();

        // A pan east: the bounds now in view hold one house of 郑东新区.
        drag(map.getChildAt(0), 300, 235, 50, 235);
        settle();
        assertEquals(places("34.777,113.7395/1"), places(map));

        // A price filter shows the city again, with the region of a house of 16000 or more.
        filter(screen, R.id.price_layout, R.id.price_list1, 3);
        settle();
        assertEquals("16000元/㎡以上", text(screen, R.id.price_text));
        assertEquals(places(JINSHUI), places(map));
        // Clearing the price brings both bubbles back.
        filter(screen, R.id.price_layout, R.id.price_list1, 0);
        settle();
        assertEquals(places(JINSHUI, ERQI), places(map));

        // A region is looked up and shown at zoom 15, where its house shows; it opens.
        filter(screen, R.id.area_layout, R.id.area_list2, 4);
        settle();
        assertEquals("高新区", text(screen, R.id.area_text));
        assertEquals(15f, map.getMap().getMapStatus().zoom, 0.01);
        assertEquals(places("34.8133,113.5568/2"), places(map));
        // A house marker tap at that point starts its detail with lpid 104.
        assertEquals(104, tapHouseMarker(map, 34.8133, 113.5568).getIntExtra("lpid", 0));
    }

    @Test
    public void mapKeywordSearchKeepsItsHistory() throws Exception {
        MapView map = openMap();
        Activity screen = (Activity) map.getContext();

        // The search bar's click shows its edit field.
        screen.findViewById(R.id.layout_search).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_search_edit).getVisibility());
        type(screen, R.id.edit_search, "建业");
        // The word shows in text_search, and only the bubble of the matching house's region stays.
        screen.findViewById(R.id.but_search).performClick();
        settle();
        assertEquals("建业", text(screen, R.id.text_search));
        assertEquals(places(ERQI), places(map));

        // An empty search drops the word.
        screen.findViewById(R.id.layout_search).performClick();
        type(screen, R.id.edit_search, "");
        screen.findViewById(R.id.but_search).performClick();
        settle();
        assertEquals(places(JINSHUI, ERQI), places(map));

        // The word stays in the history, on a new map screen too, where a tap searches it again.
        Activity again = start(new Intent(screen.getIntent()));
        settle();
        ListView history = (ListView) again.findViewById(R.id.record_list);
        // One entry: the empty search added none.
        assertEquals(1, history.getAdapter().getCount());
        again.findViewById(R.id.layout_search).performClick();
        // The layout_search click shows the history list before its first row is tapped.
        tapRow(history, 0);
        settle();
        assertEquals("建业", text(again, R.id.text_search));
        assertEquals(places(ERQI), places((MapView) again.findViewById(R.id.newhouse_map)));
    }

    // ------------------------------------------------------------------ group-buy list

    /** The row whose first house is this one. */
    static NewHouseFavorableObject favorableRow(Activity screen, int houseId) {
        ListView list = list(screen, R.id.find_house_grid);
        // Each item pairs up to two houses; items that are not NewHouseFavorableObject, such as
        // header items, are skipped, and only the first house is matched, so a house in the second
        // slot is not found.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NewHouseFavorableObject && ((NewHouseFavorableObject) item).getmHouseListObject01().getId() == houseId) {
                return (NewHouseFavorableObject) item;
            }
        }
        // A missing house fails the test with its id.
        throw new AssertionError("no row for " + houseId);
    }

    static View favorableRowView(Activity screen, int position) {
        ListView list = list(screen, R.id.find_house_grid);
        // getView with a null convertView binds a new row from the adapter's current data, so a
        // row read after a change shows the new values; the header count turns a data position
        // into an adapter position.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void groupBuyListPairsHousesAndApplyingRaisesTheCount() throws Exception {
        Intent intent = favorableIntent();
        assertEquals(NewHouseFavorableActivity.class.getName(), intent.getComponent().getClassName());
        final Activity screen = start(intent);
        waitLoaded(screen);
        // The carousel banner shows once the group-buy list has loaded.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.convenientBanner).getVisibility());
        // Houses 101 and 103 share row 0: 101 in the first slot, 103 in the second, as the bound
        // row shows too.
        assertEquals("建业天筑", favorableRow(screen, 101).getmHouseListObject02().getName());
        View row = favorableRowView(screen, 0);
        assertEquals("绿地滨湖国际城", text(row, R.id.name_01));
        // The applicant count before applying, compared with the count after below.
        final int before = favorableRow(screen, 101).getmHouseListObject01().getPerson();
        assertEquals("" + before, text(row, R.id.person_01));

        // A row opens the detail or the booking.
        assertEquals(103, startedBy(screen, row.findViewById(R.id.layout_content_02)).getIntExtra("lpid", 0));
        assertEquals("绿地滨湖国际城", startedBy(screen, row.findViewById(R.id.but_lookhouse_01)).getStringExtra("lp_name"));

        // Apply: name, mobile, SMS code.
        row.findViewById(R.id.but_apply_01).performClick();
        View form = popup();
        type(form, R.id.edit_name, "团购客");
        type(form, R.id.edit_tel, "13900000141");
        // The code typed is the one smsCode returns for this mobile after asking for it through
        // but_getcode.
        type(form, R.id.edit_code, smsCode(form.findViewById(R.id.but_getcode), "13900000141"));
        form.findViewById(R.id.but_ok).performClick();
        // The count is read from the adapter's data, which changes only when the apply call
        // returns, so it is waited for.
        waitFor(() -> favorableRow(screen, 101).getmHouseListObject01().getPerson() == before + 1);
        // A freshly bound row shows the raised count.
        assertEquals("" + (before + 1), ((TextView) favorableRowView(screen, 0).findViewById(R.id.person_01)).getText().toString());

        // The store keeps the application: the list opened again counts it.
        Activity again = start(intent);
        waitLoaded(again);
        assertEquals(before + 1, (int) favorableRow(again, 101).getmHouseListObject01().getPerson());
    }

    @Test
    public void groupBuyFiltersReloadAndAnOddHouseTakesARowAlone() throws Exception {
        Activity screen = start(favorableIntent());
        waitLoaded(screen);

        // Row 1 of the price list keeps houses under 10000; their number is odd, so house 103 sits
        // alone in its row with no second house.
        filter(screen, R.id.price_layout, R.id.price_list1, 1);
        waitLoaded(screen);
        assertEquals("10000元/㎡以下", text(screen, R.id.price_text));
        assertNull(favorableRow(screen, 103).getmHouseListObject02());
        // The empty second slot is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, favorableRowView(screen, 0).findViewById(R.id.layout_content_02).getVisibility());

        // No house fits row 3's band here, so the empty pager shows.
        filter(screen, R.id.price_layout, R.id.price_list1, 3);
        waitLoaded(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pager_empty).getVisibility());
    }

    @Test
    public void applyChecksMobileAndCodes() throws Exception {
        final Activity screen = start(favorableIntent());
        waitLoaded(screen);
        int before = favorableRow(screen, 101).getmHouseListObject01().getPerson();
        favorableRowView(screen, 0).findViewById(R.id.but_apply_01).performClick();
        View form = popup();

        // The checks come in this order: an empty mobile on submit, a short mobile when asking for
        // a code, then a missing code on submit with a valid mobile.
        form.findViewById(R.id.but_ok).performClick();
        assertEquals("手机号不能为空", toast());
        type(form, R.id.edit_tel, "1390000");
        form.findViewById(R.id.but_getcode).performClick();
        assertEquals("请输入正确的手机号", toast());
        type(form, R.id.edit_tel, "13900000142");
        form.findViewById(R.id.but_ok).performClick();
        assertEquals("请输入正确的验证码", toast());

        // A wrong SMS code gets the backend's word, and nobody is added.
        type(form, R.id.edit_tel, "13900000142");
        // The code typed never matches the one sent: 111111 when the sent code is 000000, 000000
        // otherwise.
        type(form, R.id.edit_code, "000000".equals(smsCode(form.findViewById(R.id.but_getcode), "13900000142")) ? "111111" : "000000");
        form.findViewById(R.id.but_ok).performClick();
        waitFor(() -> "短信验证码错误".equals(toast()));
        assertEquals("短信验证码错误", toast());
        // House 101's applicant count is unchanged after the refusal.
        assertEquals(before, (int) favorableRow(screen, 101).getmHouseListObject01().getPerson());
    }

    @Test
    public void groupBuyListStillLoadsWhenTheCarouselFails() throws Exception {
        // The intent is taken before the interceptor is added, so the home screen loads normally
        // and only the group-buy screen's requests meet it.
        Intent intent = favorableIntent();
        // The carousel's host does not answer.
        ((DefaultHttpClient) MyApp.httpclient.getHttpClient()).addRequestInterceptor(new HttpRequestInterceptor() {
            @Override
            public void process(HttpRequest request, HttpContext context) throws SocketTimeoutException {
                // Only requests whose URI holds the carousel path fail, with a socket timeout;
                // every other request passes.
                if (request.getRequestLine().getUri().contains("/Carousel/get.action")) {
                    throw new SocketTimeoutException("carousel");
                }
            }
        });
        Activity screen = start(intent);
        waitLoaded(screen);
        // The rows still load and pair houses as when the carousel answers.
        assertEquals("建业天筑", favorableRow(screen, 101).getmHouseListObject02().getName());
    }

    // ------------------------------------------------------------------ the picker

    @Test
    public void lookHouseBookingPicksOneHouse() throws Exception {
        Activity booking = start(startedBy(home(), R.id.layout_but_bus));
        Intent pick = startedBy(booking, R.id.layout_newhouse_select);
        // The booking asks the picker for select_type 0, the single-pick mode.
        assertEquals(0, pick.getIntExtra("select_type", -1));
        Activity picker = start(pick);
        waitLoaded(picker);
        ListView rows = list(picker, R.id.find_house_list);
        assertEquals(CITY, names(rows));

        // The keyword, then a filter (its listener joined): each reloads page 1.
        type(picker, R.id.edit_search, "龙湖");
        picker.findViewById(R.id.but_search).performClick();
        waitLoaded(picker);
        assertEquals(Arrays.asList("北龙湖金融岛写字楼"), names(rows));
        // The keyword is cleared before the filter so that the filter's reload is not narrowed by
        // it.
        type(picker, R.id.edit_search, "");
        // Row 0 of the third list keeps the whole region.
        filter(picker, R.id.area_layout, R.id.area_list2, 2, R.id.area_list3, 0);
        waitLoaded(picker);
        assertEquals("郑东新区", text(picker, R.id.area_text));
        assertEquals(Arrays.asList("绿地滨湖国际城", "北龙湖金融岛写字楼"), names(rows));

        // One pick: the second tap replaces the first.
        tapHouse(rows, "绿地滨湖国际城");
        tapHouse(rows, "北龙湖金融岛写字楼");
        picker.findViewById(R.id.but_refer).performClick();
        // The picker answers with result code 1 and the ids of the picked houses, here only 105.
        assertEquals(1, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Arrays.asList(105), result.getSerializableExtra("select_id"));

        // The result is handed to the booking screen as if the picker had finished.
        shadowOf(booking).receiveResult(pick, 1, result);
        assertEquals("北龙湖金融岛写字楼", text(booking, R.id.house_name));
    }

    @Test
    public void clientRecommendationPicksUpToThreeHouses() throws Exception {
        // home() brings up the main screen before the recommend screen is started on its own.
        home();
        Activity recommend = start(new Intent(app(), MyClientsRecommendActivity.class));
        Intent pick = startedBy(recommend, R.id.layout_intent_house);
        // The recommend screen asks for select_type 1, the multi-pick mode.
        assertEquals(1, pick.getIntExtra("select_type", -1));
        Activity picker = start(pick);
        waitLoaded(picker);
        ListView rows = list(picker, R.id.find_house_list);

        for (String name : new String[] {"绿地滨湖国际城", "正弘中央公园", "建业天筑", "高新万达广场"}) {
            tapHouse(rows, name);
        }
        // The fourth tap is refused with a toast; three houses stay picked.
        assertEquals("最多只能选择3个楼盘", toast());
        // Tapping a picked house again drops it, freeing a place for the house refused before.
        tapHouse(rows, "正弘中央公园");
        tapHouse(rows, "高新万达广场");
        picker.findViewById(R.id.but_refer).performClick();

        assertEquals(1, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // Ids and house objects come back in two extras, in the same order.
        assertEquals(Arrays.asList(101, 103, 104), result.getSerializableExtra("select_id"));
        assertEquals(Arrays.asList("绿地滨湖国际城", "建业天筑", "高新万达广场"), names(result));

        shadowOf(recommend).receiveResult(pick, 1, result);
        // The recommend screen lists the three houses it received.
        assertEquals(3, ((ListView) recommend.findViewById(R.id.house_list)).getAdapter().getCount());
    }

    static List<String> names(Intent pickResult) {
        List<String> names = new ArrayList<>();
        // The extra is a serialized list of HouseListObject; names come in the list's order.
        for (Object house : (List<?>) pickResult.getSerializableExtra("select_houseobject")) {
            names.add(((HouseListObject) house).getName());
        }
        return names;
    }
}
