/*
 * Holds the full detail of one entrust house as a serializable bean: identity, layout counts,
 * floor position, price and area values, images, the creating user and the linked xq record.
 * Getters and setters read and write private fields directly, with no cross-field checks, so
 * nothing stops current_floor from exceeding total_floor or a count from being negative. Unset
 * ints read 0, unset doubles 0.0 and unset references null. The two list fields are held by
 * reference, so whoever sets them and whoever gets them share one list.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

public class EntrustHouseInfoObject implements Serializable{
    private int id;
    private String title;
    private int type;
    /**
     * price and mj are text while price_param and area_param are ints; no setter syncs them, so
     * each pair must be filled separately by whoever builds the object.
     */
    private String price;
    private String mj;
    /**
     * Layout is split into separate int counts for room, hall and toilet; a value of 0 cannot be
     * told apart from a field that was never set.
     */
    private int room;
    private int hall;
    private int toilet;
    /**
     * current_floor and total_floor are independent ints, so code showing a position such as 3 of
     * 18 must take both and check their order itself.
     */
    private int current_floor;
    private int total_floor;
    private int price_param;
    private int area_param;
    private String fm;
    private int decorate;
    private String name;
    private String house_desc;
    /**
     * imgList and paramList start null, not empty, so check for null before iterating.
     */
    private List<String> imgList;
    private List<String> paramList;
    private String create_user;
    private int create_id;
    private String create_phone;
    private int create_sex;
    private String xq_name;
    private String xq_address;
    /**
     * xq_lat and xq_lng are doubles that read 0.0 when unset, so an unset pair looks the same as
     * one explicitly set to zero.
     */
    private double xq_lat;
    private double xq_lng;
    private int region_id;
    private int area_id;
    private int yt;
    private int ld_num;
    private int rent_mode;
    private int xq_id;

    public int getArea_id() {
        return area_id;
    }

    public int getArea_param() {
        return area_param;
    }

    public int getCreate_id() {
        return create_id;
    }

    public String getCreate_phone() {
        return create_phone;
    }

    public int getCreate_sex() {
        return create_sex;
    }

    public String getCreate_user() {
        return create_user;
    }

    public int getCurrent_floor() {
        return current_floor;
    }

    public int getDecorate() {
        return decorate;
    }

    public String getFm() {
        return fm;
    }

    public int getHall() {
        return hall;
    }

    public String getHouse_desc() {
        return house_desc;
    }

    public int getId() {
        return id;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public int getLd_num() {
        return ld_num;
    }

    public String getMj() {
        return mj;
    }

    public String getName() {
        return name;
    }

    public List<String> getParamList() {
        return paramList;
    }

    public String getPrice() {
        return price;
    }

    public int getPrice_param() {
        return price_param;
    }

    public int getRegion_id() {
        return region_id;
    }

    public int getRent_mode() {
        return rent_mode;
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

    public int getTotal_floor() {
        return total_floor;
    }

    public int getType() {
        return type;
    }

    public String getXq_address() {
        return xq_address;
    }

    public int getXq_id() {
        return xq_id;
    }

    public double getXq_lat() {
        return xq_lat;
    }

    public double getXq_lng() {
        return xq_lng;
    }

    public String getXq_name() {
        return xq_name;
    }

    public int getYt() {
        return yt;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public void setArea_param(int area_param) {
        this.area_param = area_param;
    }

    public void setCreate_id(int create_id) {
        this.create_id = create_id;
    }

    public void setCreate_phone(String create_phone) {
        this.create_phone = create_phone;
    }

    public void setCreate_sex(int create_sex) {
        this.create_sex = create_sex;
    }

    public void setCreate_user(String create_user) {
        this.create_user = create_user;
    }

    public void setCurrent_floor(int current_floor) {
        this.current_floor = current_floor;
    }

    public void setDecorate(int decorate) {
        this.decorate = decorate;
    }

    public void setFm(String fm) {
        this.fm = fm;
    }

    public void setHall(int hall) {
        this.hall = hall;
    }

    public void setHouse_desc(String house_desc) {
        this.house_desc = house_desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The setter stores the given list itself, not a copy, and getImgList returns that same list,
     * so later changes by either side show through; setParamList behaves the same way.
     */
    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public void setLd_num(int ld_num) {
        this.ld_num = ld_num;
    }

    public void setMj(String mj) {
        this.mj = mj;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParamList(List<String> paramList) {
        this.paramList = paramList;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPrice_param(int price_param) {
        this.price_param = price_param;
    }

    public void setRegion_id(int region_id) {
        this.region_id = region_id;
    }

    public void setRent_mode(int rent_mode) {
        this.rent_mode = rent_mode;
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

    public void setTotal_floor(int total_floor) {
        this.total_floor = total_floor;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setXq_address(String xq_address) {
        this.xq_address = xq_address;
    }

    public void setXq_id(int xq_id) {
        this.xq_id = xq_id;
    }

    public void setXq_lat(double xq_lat) {
        this.xq_lat = xq_lat;
    }

    public void setXq_lng(double xq_lng) {
        this.xq_lng = xq_lng;
    }

    public void setXq_name(String xq_name) {
        this.xq_name = xq_name;
    }

    public void setYt(int yt) {
        this.yt = yt;
    }
}
