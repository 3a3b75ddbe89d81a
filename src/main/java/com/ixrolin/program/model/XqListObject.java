/*
 * Mutable holder for a named place with an address, an id and numeric lat and lng, each settable
 * and readable.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

public class XqListObject implements Serializable {
    private String address;
    private int id;
    /**
     * Unlike the map bubble types, which hold lat and lng as text, these are doubles and need no
     * parsing; both are 0.0 until set.
     */
    private double lat;
    private double lng;
    private String name;

    public String getAddress() {
        return address;
    }

    public int getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setName(String name) {
        this.name = name;
    }
}
