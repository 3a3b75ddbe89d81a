/*
 * Describes one store as a mutable bean of plain getters and setters; StoreObjects holds a single
 * one of these as shop and a list of them as list.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

public class StoreObject implements Serializable {

    private String address;
    private String fm;
    private int id;
    private List<String> imgList;
    /**
     * lat and lng are kept as strings, so any map or distance code must parse them and handle null
     * or malformed text; this class never converts them.
     */
    private String lat;
    private String leader;
    private String lng;
    private String mobile;
    private String name;

    public String getAddress() {
        return address;
    }

    public String getFm() {
        return fm;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the stored image list itself, so callers that change it change this object; it is
     * null until setImgList is called.
     */
    public List<String> getImgList() {
        return imgList;
    }

    public String getLat() {
        return lat;
    }

    public String getLeader() {
        return leader;
    }

    public String getLng() {
        return lng;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setFm(String fm) {
        this.fm = fm;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }
}
