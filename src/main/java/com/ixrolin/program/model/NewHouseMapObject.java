package com.ixrolin.program.model;

import java.io.Serializable;

/**
 * A map bubble: an area with its house count (stat), or one project with its average price.
 * lat and lng arrive as text and callers parse them.
 */
public class NewHouseMapObject implements Serializable {
    private int id;
    private String lat;
    private String lng;
    private String name;
    private Integer price;
    private int stat;
    private double zoom_level;

    public int getId() {
        return id;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    public Integer getPrice() {
        return price;
    }

    public int getStat() {
        return stat;
    }

    public void setZoom_level(double zoom_level) {
        this.zoom_level = zoom_level;
    }
}
