/*
 * Holds one order row with the same thirteen fields as LookHouseDetailObject, without its track
 * list. It is a serializable bean of plain getters and setters that check nothing. Nothing in
 * either class converts one into the other, so values move between them only by copying each field
 * by name.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

public class LookHouseListObject implements Serializable {
    /**
     * driverId, driverStatus and kfStatus are primitive ints, so an unset one reads 0, which
     * cannot be told apart from a real 0.
     */
    private int driverId;
    private String driverMobile;
    private String driverName;
    private int driverStatus;
    private String fromPlace;
    private String fromTime;
    private int kfStatus;
    private String lpImg;
    /**
     * nowTime is a stored String, not a clock reading. It stays whatever was last set.
     */
    private String nowTime;
    /**
     * Keeping orderNum a String preserves text such as a leading zero in 00123, which an int would
     * drop.
     */
    private String orderNum;
    private String orderTime;
    /**
     * toLpId is text. Comparing it with an integer id needs a parse, and Integer.parseInt throws
     * NumberFormatException on a non-numeric value.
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

}
