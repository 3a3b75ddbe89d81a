/*
 * Holds one row of a house list as a smaller serializable bean than HandHouseInfoObject. Features
 * are a plain string list, and the size is a float named houseSize rather than mj. Each accessor
 * reads or overwrites one field with no checks, and fields may be set in any order.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

public class HandHouseListObject implements Serializable{
    private int id;
    private String name;       // 栋座、单元、门牌信息
    private int tradeStatus;    // 交易状态
    private String fm;          // 封面
    private String rentModeName;
    private String regionName;
    private String xqName;
    private String xqAddress;
    /**
     * A List of strings rather than the integer-keyed map in HandHouseInfoObject. It starts null,
     * and setFeature stores the caller's list without copying it.
     */
    private List<String> feature;
    /**
     * These int fields default to 0, so an unset price, room or hall reads 0.
     */
    private int price;
    private int room;
    private int hall;
    /**
     * Float area, so 89.35 comes back as about 89.3499985 once widened to double. Round it before
     * showing.
     */
    private float houseSize;

    public List<String> getFeature() {
        return feature;
    }

    public String getFm() {
        return fm;
    }

    public int getHall() {
        return hall;
    }

    public float getHouseSize() {
        return houseSize;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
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

    public int getTradeStatus() {
        return tradeStatus;
    }

    public String getXqAddress() {
        return xqAddress;
    }

    public String getXqName() {
        return xqName;
    }

    public void setFeature(List<String> feature) {
        this.feature = feature;
    }

    public void setFm(String fm) {
        this.fm = fm;
    }

    public void setHall(int hall) {
        this.hall = hall;
    }

    public void setHouseSize(float houseSize) {
        this.houseSize = houseSize;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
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

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public void setXqAddress(String xqAddress) {
        this.xqAddress = xqAddress;
    }

    public void setXqName(String xqName) {
        this.xqName = xqName;
    }
}
