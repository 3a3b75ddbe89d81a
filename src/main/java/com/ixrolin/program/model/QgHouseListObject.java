/*
 * Holds the shorter listing form of a house record as a mutable bean of plain getters and setters;
 * QgHouseDetailObject keeps a list of these next to one full QgHouseDetailInfoObject.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

public class QgHouseListObject implements Serializable {

    private String areaName;
    private int hall;
    private int id;
    /**
     * Unlike the detail type, which keeps separate low and high strings, this type has the single
     * text fields mj and price, so no low-to-high range is represented here.
     */
    private String mj;
    private String price;
    /**
     * pt and ts are lists here but maps in QgHouseDetailInfoObject; the getters return the stored
     * lists themselves, so edits made by a caller change this object.
     */
    private List<String> pt;
    private String regionName;
    private int room;
    private String title;
    private List<String> ts;
    private long updateTime;

    public String getAreaName() {
        return areaName;
    }

    public int getHall() {
        return hall;
    }

    public int getId() {
        return id;
    }

    public String getMj() {
        return mj;
    }

    public String getPrice() {
        return price;
    }

    public List<String> getPt() {
        return pt;
    }

    public String getRegionName() {
        return regionName;
    }

    public int getRoom() {
        return room;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getTs() {
        return ts;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setHall(int hall) {
        this.hall = hall;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMj(String mj) {
        this.mj = mj;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPt(List<String> pt) {
        this.pt = pt;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setRoom(int room) {
        this.room = room;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTs(List<String> ts) {
        this.ts = ts;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
