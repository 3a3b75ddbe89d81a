/*
 * Serializable city record of code, id, coordinates, name and phone. Code, id, lat, lng and name
 * can be set, while the getters cover every field except code.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

/**
 * A city site from the site list. Held in MyApp.LocationCity and stored by
 * LocalStorage.saveCitySite.
 */
public class CitySiteObject implements Serializable {
    private String code;
    private int id;
    /**
     * lat and lng are doubles that stay 0.0 until their setters run.
     */
    private double lat;
    private double lng;
    private String name;
    /**
     * tel has a getter but no setter, so on a site built with the setters it stays null.
     */
    private String tel;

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

    public String getTel() {
        return tel;
    }

    public void setCode(String code) {
        this.code = code;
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
