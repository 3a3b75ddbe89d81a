/*
 * Holds one row of an entrust listing as a plain serializable bean; every field is private and
 * read or written only through its matching getter and setter, with no constructor logic,
 * validation or derived values. Int fields read 0 and text fields null until set, so 0 or null can
 * mean either a stored value or an unset field. No serialVersionUID is declared, so Java computes
 * one from the class shape, and adding, removing or retyping a field makes earlier serialized
 * instances unreadable.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

public class EntrustFindListObject implements Serializable {
    private int id;
    private int house_id;
    private int category;
    private int status;
    private int type;
    private int empId;
    private int yt;
    /**
     * price, mj and ld are kept as text rather than numbers, so any sum, range check or numeric
     * sort needs parsing by the caller, and the caller must cope with null or non-numeric strings.
     */
    private String price;
    private String region;
    private String decorate;
    private String room;
    private String mj;
    private String ld;
    private String remark;
    private String xqName;
    private String empName;
    private String empMobile;
    private String empImg;
    private String ts;
    /**
     * create_time is the only long field and stays 0 until setCreate_time runs; nothing links it
     * to the text field ts, so setting one never changes the other.
     */
    private long create_time;

    public int getCategory() {
        return category;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getDecorate() {
        return decorate;
    }

    public int getEmpId() {
        return empId;
    }

    public String getEmpImg() {
        return empImg;
    }

    public String getEmpMobile() {
        return empMobile;
    }

    public String getEmpName() {
        return empName;
    }

    /**
     * Getter and setter names copy the snake_case field names, so bean introspection exposes
     * properties such as house_id and create_time; renaming a method pair renames that property
     * for anything that binds by name.
     */
    public int getHouse_id() {
        return house_id;
    }

    public int getId() {
        return id;
    }

    public String getLd() {
        return ld;
    }

    public String getMj() {
        return mj;
    }

    public String getPrice() {
        return price;
    }

    public String getRegion() {
        return region;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoom() {
        return room;
    }

    public int getStatus() {
        return status;
    }

    public String getTs() {
        return ts;
    }

    public int getType() {
        return type;
    }

    public String getXqName() {
        return xqName;
    }

    public int getYt() {
        return yt;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setDecorate(String decorate) {
        this.decorate = decorate;
    }

    public void setEmpId(int empId) {
        this.empId = empId;
    }

    public void setEmpImg(String empImg) {
        this.empImg = empImg;
    }

    public void setEmpMobile(String empMobile) {
        this.empMobile = empMobile;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public void setHouse_id(int house_id) {
        this.house_id = house_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLd(String ld) {
        this.ld = ld;
    }

    public void setMj(String mj) {
        this.mj = mj;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setXqName(String xqName) {
        this.xqName = xqName;
    }

    public void setYt(int yt) {
        this.yt = yt;
    }
}
