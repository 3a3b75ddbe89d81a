package com.ixrolin.program.model;

import java.io.Serializable;

/**
 * A community bubble on the hand/rent house map; stat is its house count. lat and lng arrive as
 * text and callers parse them. Put in the marker Bundle as "houseinfo".
 */
public class HandHouseMapObject implements Serializable {
    private String address;
    private int id;
    private String lat;
    private String lng;
    private String name;
    private int stat;

    public String getAddress() {
        return address;
    }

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

    public int getStat() {
        return stat;
    }
}
