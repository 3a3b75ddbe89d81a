// Part of the stand-in for the Baidu search and location SDKs, with no SDK counterpart: the small
// place list (baidu-places.json on the class path) that GeoCoder, PoiSearch and LocationClient
// look places up in. It holds cities with their districts and streets, and points of interest
// whose "kind" names the words they are found by.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {
    /** A point further than this from every city centre lies in no known city. */
    private static final double CITY_RADIUS = 100000;

    private static JSONObject data;

    /** The city, district and street of a point; any of them may be null. */
    public static final class Spot {
        public final String city;
        public final String district;
        public final String street;
        public final String address;

        Spot(String province, String city, String district, String street) {
            this.city = city;
            this.district = district;
            this.street = street;
            this.address = province + city + (district == null ? "" : district) + (street == null ? "" : street);
        }
    }

    /** Where an address lies in a city (any city if none given), or null if it is not known. */
    public static LatLng geocode(String city, String address) {
        JSONArray cities = data().optJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject c = cities.optJSONObject(i);
            if (city != null && city.length() > 0 && !sameCity(c.optString("name"), city)) {
                continue;
            }
            // Most precise first: a point of interest, then a street, a district, the city itself.
            JSONArray pois = data().optJSONArray("pois");
            for (int j = 0; j < pois.length(); j++) {
                JSONObject poi = pois.optJSONObject(j);
                if (sameCity(poi.optString("city"), c.optString("name")) && address.contains(poi.optString("name"))) {
                    return at(poi);
                }
            }
            JSONArray districts = c.optJSONArray("districts");
            for (int j = 0; j < districts.length(); j++) {
                JSONArray streets = districts.optJSONObject(j).optJSONArray("streets");
                for (int k = 0; k < streets.length(); k++) {
                    if (named(streets.optJSONObject(k), address)) {
                        return at(streets.optJSONObject(k));
                    }
                }
            }
            for (int j = 0; j < districts.length(); j++) {
                if (named(districts.optJSONObject(j), address)) {
                    return at(districts.optJSONObject(j));
                }
            }
            if (named(c, address)) {
                return at(c);
            }
        }
        return null;
    }

    /** The nearest city, its nearest district and that district's nearest street, or null. */
    public static Spot reverse(LatLng location) {
        JSONObject city = nearest(data().optJSONArray("cities"), location, CITY_RADIUS);
        if (city == null) {
            return null;
        }
        JSONObject district = nearest(city.optJSONArray("districts"), location, Double.MAX_VALUE);
        JSONObject street = district == null ? null : nearest(district.optJSONArray("streets"), location, Double.MAX_VALUE);
        return new Spot(city.optString("province"), city.optString("name"),
                district == null ? null : district.optString("name"), street == null ? null : street.optString("name"));
    }

    /** Points of interest within radius metres that match the keyword, nearest first. */
    public static List<PoiInfo> nearby(final LatLng center, int radius, String keyword) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray pois = data().optJSONArray("pois");
        for (int i = 0; i < pois.length(); i++) {
            JSONObject poi = pois.optJSONObject(i);
            if (distance(center, at(poi)) <= radius && matches(poi, keyword)) {
                found.add(poi);
            }
        }
        Collections.sort(found, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(distance(center, at(a)), distance(center, at(b)));
            }
        });
        return infos(found);
    }

    /** Points of interest of a city that match the keyword. */
    public static List<PoiInfo> inCity(String city, String keyword) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray pois = data().optJSONArray("pois");
        for (int i = 0; i < pois.length(); i++) {
            JSONObject poi = pois.optJSONObject(i);
            if (sameCity(poi.optString("city"), city) && matches(poi, keyword)) {
                found.add(poi);
            }
        }
        return infos(found);
    }

    private static List<PoiInfo> infos(List<JSONObject> pois) {
        List<PoiInfo> infos = new ArrayList<PoiInfo>();
        for (JSONObject poi : pois) {
            PoiInfo info = new PoiInfo();
            info.name = poi.optString("name");
            info.address = poi.optString("address");
            info.location = at(poi);
            infos.add(info);
        }
        return infos;
    }

    /** A keyword matches a point's name or address, or a word of its kind ("公交站" finds "公交"). */
    private static boolean matches(JSONObject poi, String keyword) {
        String word = keyword.trim();
        if (poi.optString("name").contains(word) || poi.optString("address").contains(word)) {
            return true;
        }
        JSONArray kindWords = data().optJSONObject("kinds").optJSONArray(poi.optString("kind"));
        for (int i = 0; kindWords != null && i < kindWords.length(); i++) {
            if (kindWords.optString(i).contains(word) || word.contains(kindWords.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** Whether the text holds the place's name, one of its aliases, or either without its suffix. */
    private static boolean named(JSONObject place, String text) {
        List<String> names = new ArrayList<String>();
        names.add(place.optString("name"));
        JSONArray aliases = place.optJSONArray("aliases");
        for (int i = 0; aliases != null && i < aliases.length(); i++) {
            names.add(aliases.optString(i));
        }
        for (String name : names) {
            if (text.contains(name) || text.contains(core(name))) {
                return true;
            }
        }
        return false;
    }

    private static boolean sameCity(String a, String b) {
        return core(a).equals(core(b.trim()));
    }

    /** A place name without its 市/区/县 suffix ("郑州市" is "郑州"), if two characters remain. */
    private static String core(String name) {
        for (String suffix : new String[]{"市", "区", "县"}) {
            if (name.endsWith(suffix) && name.length() - suffix.length() >= 2) {
                return name.substring(0, name.length() - suffix.length());
            }
        }
        return name;
    }

    private static JSONObject nearest(JSONArray places, LatLng location, double maxMetres) {
        JSONObject best = null;
        double bestDistance = maxMetres;
        for (int i = 0; places != null && i < places.length(); i++) {
            double d = distance(location, at(places.optJSONObject(i)));
            if (d <= bestDistance) {
                best = places.optJSONObject(i);
                bestDistance = d;
            }
        }
        return best;
    }

    private static LatLng at(JSONObject place) {
        return new LatLng(place.optDouble("lat"), place.optDouble("lng"));
    }

    /** Great-circle distance in metres. */
    private static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static synchronized JSONObject data() {
        if (data == null) {
            InputStream in = Places.class.getClassLoader().getResourceAsStream("baidu-places.json");
            if (in == null) {
                throw new IllegalStateException("baidu-places.json is not on the class path");
            }
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                data = new JSONObject(bytes.toString("UTF-8"));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read baidu-places.json", e);
            }
        }
        return data;
    }
}
