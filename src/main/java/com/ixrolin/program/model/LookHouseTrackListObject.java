/*
 * Pairs one HouseListObject with a time string. Both start null, and the setters store what they
 * are given without copying or parsing.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

public class LookHouseTrackListObject implements Serializable{
    public HouseListObject getHouse() {
        return house;
    }

    public String getTime() {
        return time;
    }

    private HouseListObject house;
    private String time;

    public void setHouse(HouseListObject house) {
        this.house = house;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
