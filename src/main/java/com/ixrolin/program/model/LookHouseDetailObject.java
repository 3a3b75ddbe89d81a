/*
 * Holds one order record: driver fields, fromPlace and fromTime, order number and time,
 * destination fields, and a trackList of LookHouseTrackObject entries. It repeats every field of
 * LookHouseListObject and adds trackList, but it does not extend that class, so a field change in
 * one must be copied to the other by hand. Accessors read or overwrite one field without checks,
 * in any order.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

public class LookHouseDetailObject implements Serializable{
    private int driverId;
    private String driverMobile;
    private String driverName;
    private int driverStatus;
    private String fromPlace;
    /**
     * fromTime, nowTime and orderTime are Strings, not longs. They hold whatever text was set and
     * need parsing before any comparison.
     */
    private String fromTime;
    private int kfStatus;
    private String lpImg;
    private String nowTime;
    private String orderNum;
    private String orderTime;
    /**
     * toLpId is a String here, although lpId is an Integer in HouseListObject. One side must be
     * converted before their values are compared.
     */
    private String toLpId;
    private String toLpName;


    public int getDriverId() {
        return driverId;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public String getDriverName() {
        return driverName;
    }

    public int getDriverStatus() {
        return driverStatus;
    }

    public String getFromPlace() {
        return fromPlace;
    }

    public String getFromTime() {
        return fromTime;
    }

    public int getKfStatus() {
        return kfStatus;
    }

    public String getLpImg() {
        return lpImg;
    }

    public String getNowTime() {
        return nowTime;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public String getToLpId() {
        return toLpId;
    }

    public String getToLpName() {
        return toLpName;
    }

    public List<LookHouseTrackObject> getTrackList() {
        return trackList;
    }

    /**
     * Declared after its getter. It starts null, and setTrackList stores the caller's list without
     * copying it.
     */
    private List<LookHouseTrackObject> trackList;


    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setDriverStatus(int driverStatus) {
        this.driverStatus = driverStatus;
    }

    public void setFromPlace(String fromPlace) {
        this.fromPlace = fromPlace;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public void setKfStatus(int kfStatus) {
        this.kfStatus = kfStatus;
    }

    public void setLpImg(String lpImg) {
        this.lpImg = lpImg;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public void setToLpId(String toLpId) {
        this.toLpId = toLpId;
    }

    public void setToLpName(String toLpName) {
        this.toLpName = toLpName;
    }

    public void setTrackList(List<LookHouseTrackObject> trackList) {
        this.trackList = trackList;
    }
}
