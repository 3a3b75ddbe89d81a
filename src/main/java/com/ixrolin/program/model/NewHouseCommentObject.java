/*
 * Groups several average values kept as strings, an int total and a list of
 * NewHouseDetailObject.Track entries. Accessors store and return each value as given, with no
 * calculation done here.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

public class NewHouseCommentObject implements Serializable {
    /**
     * All six averages are strings, so any arithmetic or sorting on them needs parsing first, and
     * their format is whatever was stored.
     */
    private String areaAvg;
    private String hjAvg;
    private String hxAvg;
    private String priceAvg;
    private String ptAvg;
    private String scoreAvg;
    /**
     * total is set on its own and is not tied to tracks.size(). The two can differ, so use total
     * for the count and tracks for the entries actually present.
     */
    private int total;
    /**
     * The element type is nested in NewHouseDetailObject, so changing Track there changes what
     * this list holds. The getter returns the stored list itself.
     */
    private List<NewHouseDetailObject.Track> tracks;

    public String getAreaAvg() {
        return areaAvg;
    }

    public String getHjAvg() {
        return hjAvg;
    }

    public String getHxAvg() {
        return hxAvg;
    }

    public String getPriceAvg() {
        return priceAvg;
    }

    public String getPtAvg() {
        return ptAvg;
    }

    public String getScoreAvg() {
        return scoreAvg;
    }

    public int getTotal() {
        return total;
    }

    public List<NewHouseDetailObject.Track> getTracks() {
        return tracks;
    }

    public void setAreaAvg(String areaAvg) {
        this.areaAvg = areaAvg;
    }

    public void setHjAvg(String hjAvg) {
        this.hjAvg = hjAvg;
    }

    public void setHxAvg(String hxAvg) {
        this.hxAvg = hxAvg;
    }

    public void setPriceAvg(String priceAvg) {
        this.priceAvg = priceAvg;
    }

    public void setPtAvg(String ptAvg) {
        this.ptAvg = ptAvg;
    }

    public void setScoreAvg(String scoreAvg) {
        this.scoreAvg = scoreAvg;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTracks(List<NewHouseDetailObject.Track> tracks) {
        this.tracks = tracks;
    }
}
