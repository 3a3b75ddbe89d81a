/*
 * Bundles one HandHouseInfoObject with two HandHouseListTotalObject values, sameHouse and
 * likeHouse, as one serializable result.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

public class HandHouseDetailObject implements Serializable{
    /**
     * These fields have package access rather than private, so classes in the same package can
     * read or assign them without going through the getters and setters.
     */
    HandHouseInfoObject info;
    HandHouseListTotalObject sameHouse;
    HandHouseListTotalObject likeHouse;

    public HandHouseInfoObject getInfo() {
        return info;
    }

    public HandHouseListTotalObject getLikeHouse() {
        return likeHouse;
    }

    public HandHouseListTotalObject getSameHouse() {
        return sameHouse;
    }

    public void setInfo(HandHouseInfoObject info) {
        this.info = info;
    }

    public void setLikeHouse(HandHouseListTotalObject likeHouse) {
        this.likeHouse = likeHouse;
    }

    public void setSameHouse(HandHouseListTotalObject sameHouse) {
        this.sameHouse = sameHouse;
    }
}
