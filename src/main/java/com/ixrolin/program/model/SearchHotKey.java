/*
 * Holds one search keyword entry with its integer id, isHot and resType values as a plain mutable
 * bean.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

public class SearchHotKey implements Serializable {

    private int id;
    /**
     * isHot is an int, not a boolean, so code reading it must decide which numbers count as set;
     * it reads 0 until setIsHot is called.
     */
    private int isHot;
    private String keyword;
    private int resType;

    public int getId() {
        return id;
    }

    public int getIsHot() {
        return isHot;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getResType() {
        return resType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }
}
