/*
 * Holds the full set of values for one house record as a plain mutable bean. Each private field is
 * read through a matching getter and replaced through a matching setter, with no validation,
 * defaults or derived values. It is the type of the info part of QgHouseDetailObject, which pairs
 * it with a list of the lighter QgHouseListObject entries. Nothing is computed here, so any
 * parsing or range checks on the paired low and high values happen in the code that reads them.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.Map;

public class QgHouseDetailInfoObject implements Serializable {

    /**
     * Area and price bounds are kept as text pairs (areaLow/areaHigh, priceLow/priceHigh), so this
     * class never compares or parses them; a caller that needs numbers must parse both and handle
     * null or non-numeric text itself.
     */
    private String areaHigh;
    private String areaLow;
    private String areaName;
    private String createHeaderImg;
    private String createName;
    private String createPhone;
    /**
     * createSex, hall, room, toilet and id are primitives, so an instance whose setters were never
     * called reports 0 for them rather than null, and that 0 cannot be told apart from a value
     * that was really set to 0.
     */
    private int createSex;
    private String decorate;
    private String decorateName;
    private int hall;
    private String houseDesc;
    private int id;
    private String priceHigh;
    private String priceLow;
    /**
     * pt and ts are string-to-string maps here, whereas QgHouseListObject declares fields of the
     * same names as lists of strings, so these values cannot be moved between the two types
     * without conversion.
     */
    private Map<String, String> pt;
    private String regionName;
    private String rentModeName;
    private int room;
    private String title;
    private int toilet;
    private Map<String, String> ts;
    private long updateTime;

    public String getAreaHigh() {
        return areaHigh;
    }

    public String getAreaLow() {
        return areaLow;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCreateHeaderImg() {
        return createHeaderImg;
    }

    public String getCreateName() {
        return createName;
    }

    public String getCreatePhone() {
        return createPhone;
    }

    public int getCreateSex() {
        return createSex;
    }

    public String getDecorate() {
        return decorate;
    }

    public String getDecorateName() {
        return decorateName;
    }

    public int getHall() {
        return hall;
    }

    public String getHouseDesc() {
        return houseDesc;
    }

    public int getId() {
        return id;
    }

    public String getPriceHigh() {
        return priceHigh;
    }

    public String getPriceLow() {
        return priceLow;
    }

    /**
     * Returns the stored map itself rather than a copy, so changes made by the caller show up in
     * this object; the result is null until setPt is called.
     */
    public Map<String, String> getPt() {
        return pt;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRentModeName() {
        return rentModeName;
    }

    public int getRoom() {
        return room;
    }

    public String getTitle() {
        return title;
    }

    public int getToilet() {
        return toilet;
    }

    public Map<String, String> getTs() {
        return ts;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAreaHigh(String areaHigh) {
        this.areaHigh = areaHigh;
    }

    public void setAreaLow(String areaLow) {
        this.areaLow = areaLow;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCreateHeaderImg(String createHeaderImg) {
        this.createHeaderImg = createHeaderImg;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public void setCreatePhone(String createPhone) {
        this.createPhone = createPhone;
    }

    public void setCreateSex(int createSex) {
        this.createSex = createSex;
    }

    public void setDecorate(String decorate) {
        this.decorate = decorate;
    }

    public void setDecorateName(String decorateName) {
        this.decorateName = decorateName;
    }

    public void setHall(int hall) {
        this.hall = hall;
    }

    public void setHouseDesc(String houseDesc) {
        this.houseDesc = houseDesc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPriceHigh(String priceHigh) {
        this.priceHigh = priceHigh;
    }

    public void setPriceLow(String priceLow) {
        this.priceLow = priceLow;
    }

    /**
     * Stores the given reference as is; Java serialization of this object only succeeds if the
     * map's implementation is itself serializable.
     */
    public void setPt(Map<String, String> pt) {
        this.pt = pt;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setRentModeName(String rentModeName) {
        this.rentModeName = rentModeName;
    }

    public void setRoom(int room) {
        this.room = room;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToilet(int toilet) {
        this.toilet = toilet;
    }

    public void setTs(Map<String, String> ts) {
        this.ts = ts;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
