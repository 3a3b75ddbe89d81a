/*
 * Carries one set of query values: page and pageSize, a searchKey, a sort string, and many int or
 * string filter fields. Values move through plain setters and getters with no defaults, validation
 * or link between fields, so the caller that fills the object decides what each filter means.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

public class NewHouseConditionObject implements Serializable {
    /**
     * The int filters (area, hx, kp, loopid, region, station, status, traffic, ts, yhType, zx)
     * default to 0, so an unset filter and a filter set to 0 look the same to any reader.
     */
    private int area;   //面积
    private int hx;
    private String jjType;
    private int kp; //开盘时间
    private int loopid;
    /**
     * page and pageSize also start at 0. This class neither starts paging at 1 nor supplies a
     * size, so callers set both explicitly whenever 0 is not what they mean.
     */
    private int page;
    private int pageSize;
    /**
     * price, jjType, sort, wy and yt are strings and stay null when unset, unlike the int fields.
     * A reader must therefore handle both null and empty.
     */
    private String price;       //价格
    private int region;
    /**
     * Kept exactly as given, with no trimming and no empty check.
     */
    private String searchKey;
    private String sort;
    private int station;
    private int status;
    private int traffic;
    private int ts;
    private String wy;  //物业类型
    private int yhType;
    private String yt;
    private int zx;

    public int getArea() {
        return area;
    }

    public int getHx() {
        return hx;
    }

    public String getJjType() {
        return jjType;
    }

    public int getKp() {
        return kp;
    }

    public int getLoopid() {
        return loopid;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getPrice() {
        return price;
    }

    public int getRegion() {
        return region;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getSort() {
        return sort;
    }

    public int getStation() {
        return station;
    }

    public int getStatus() {
        return status;
    }

    public int getTraffic() {
        return traffic;
    }

    public int getTs() {
        return ts;
    }

    public String getWy() {
        return wy;
    }

    public int getYhType() {
        return yhType;
    }

    public String getYt() {
        return yt;
    }

    public int getZx() {
        return zx;
    }

    /**
     * Each setter below stores its argument directly, with no range check. A negative page or an
     * unknown sort string is kept as is.
     */
    public void setArea(int area) {
        this.area = area;
    }

    public void setHx(int hx) {
        this.hx = hx;
    }

    public void setJjType(String jjType) {
        this.jjType = jjType;
    }

    public void setKp(int kp) {
        this.kp = kp;
    }

    public void setLoopid(int loopid) {
        this.loopid = loopid;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRegion(int region) {
        this.region = region;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setStation(int station) {
        this.station = station;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTraffic(int traffic) {
        this.traffic = traffic;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    public void setWy(String wy) {
        this.wy = wy;
    }

    public void setYhType(int yhType) {
        this.yhType = yhType;
    }

    public void setYt(String yt) {
        this.yt = yt;
    }

    /**
     * Last setter; like the others it overwrites the field, so calling it twice keeps only the
     * second value.
     */
    public void setZx(int zx) {
        this.zx = zx;
    }
}
