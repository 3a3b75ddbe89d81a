/*
 * Flat Serializable record of one house listing. It carries an area name, audit remark and audit
 * status, room, hall and toilet ints, three price strings, a rent mode, title, type, flags and an
 * update time. Each getter and setter pair reads or writes exactly one field, with no checking or
 * conversion, so whatever a caller or deserializer stores is what comes back out.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

public class MyHouseListObject implements Serializable {
    private String areaName;
    /**
     * The underscore names carry into accessor names such as getAudit_remark and setPrice_low, so
     * any code that maps by property name must use these exact spellings.
     */
    private String audit_remark;
    private int audit_status;
    /**
     * flag, isRefresh and the other int fields default to 0, so an unset value cannot be told
     * apart from a real 0.
     */
    private int flag;
    private int hall;
    private int id;
    private int isRefresh;
    /**
     * The three price fields are strings rather than numbers, so a caller must parse them before
     * comparing. Nothing here requires price_low to be below price_high.
     */
    private String price;
    private String price_high;
    private String price_low;
    private String rent_mode;
    private int room;
    /**
     * 0 is both the default and a possible stored value, so reading 0 does not prove the status
     * was ever set.
     */
    private int status; //发布状态
    private String title;
    private int toilet;
    private int type;
    /**
     * A primitive long that defaults to 0; its unit is not defined by this class.
     */
    private long update_time; //最后更新时间

    public String getAreaName() {
        return areaName;
    }

    public String getAudit_remark() {
        return audit_remark;
    }

    public int getAudit_status() {
        return audit_status;
    }

    public int getFlag() {
        return flag;
    }

    public int getHall() {
        return hall;
    }

    public int getId() {
        return id;
    }

    public int getIsRefresh() {
        return isRefresh;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_high() {
        return price_high;
    }

    public String getPrice_low() {
        return price_low;
    }

    public String getRent_mode() {
        return rent_mode;
    }

    public int getRoom() {
        return room;
    }

    //发布状态
    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getToilet() {
        return toilet;
    }

    public int getType() {
        return type;
    }

    //最后更新时间
    public long getUpdate_time() {
        return update_time;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setAudit_remark(String audit_remark) {
        this.audit_remark = audit_remark;
    }

    public void setAudit_status(int audit_status) {
        this.audit_status = audit_status;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setHall(int hall) {
        this.hall = hall;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsRefresh(int isRefresh) {
        this.isRefresh = isRefresh;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_high(String price_high) {
        this.price_high = price_high;
    }

    public void setPrice_low(String price_low) {
        this.price_low = price_low;
    }

    public void setRent_mode(String rent_mode) {
        this.rent_mode = rent_mode;
    }

    public void setRoom(int room) {
        this.room = room;
    }

    //发布状态
    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToilet(int toilet) {
        this.toilet = toilet;
    }

    public void setType(int type) {
        this.type = type;
    }

    //最后更新时间
    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
