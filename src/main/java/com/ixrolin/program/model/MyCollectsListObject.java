/*
 * Ties a collect id and a long time value to one HouseListObject, through plain Serializable
 * getters and setters.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

public class MyCollectsListObject implements Serializable {
    private int collectId;
    private HouseListObject house;
    /**
     * A primitive long, so it reads 0 when never assigned; this class does not fix its unit.
     */
    private long time;

    public int getCollectId() {
        return collectId;
    }

    public HouseListObject getHouse() {
        return house;
    }

    public long getTime() {
        return time;
    }

    public void setCollectId(int collectId) {
        this.collectId = collectId;
    }

    public void setHouse(HouseListObject house) {
        this.house = house;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
