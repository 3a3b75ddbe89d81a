package com.ixrolin.program.model;

import java.io.Serializable;

/**
 * A house type of a project. saleStatus 177 means not yet on sale, 178 on sale. isRecom 1 shows it
 * on the detail page.
 */
public class NewHouseHx implements Serializable {
    /**
     * Not from the server: NewHouseTypeListActivity sets them when it groups the types by room.
     */
    public int item_index; // row in the sorted list
    public int item_first; // position within its room group, 0 for the first

    private double buildMj;
    private String dpDesc1;
    private String dpDesc2;
    private String dpDesc3;
    private String dpDesc4;
    private int hall;
    private String img;
    private Integer isRecom;
    private String name;
    private String orient;
    private int room;
    private Integer saleStatus;
    private int toilet;
    private String ts;

    public double getBuildMj() {
        return buildMj;
    }

    public String getDpDesc1() {
        return dpDesc1;
    }

    public String getDpDesc2() {
        return dpDesc2;
    }

    public String getDpDesc3() {
        return dpDesc3;
    }

    public String getDpDesc4() {
        return dpDesc4;
    }

    public int getHall() {
        return hall;
    }

    public String getImg() {
        return img;
    }

    public Integer getIsRecom() {
        return isRecom;
    }

    public String getName() {
        return name;
    }

    public String getOrient() {
        return orient;
    }

    public int getRoom() {
        return room;
    }

    public Integer getSaleStatus() {
        return saleStatus;
    }

    public int getToilet() {
        return toilet;
    }

    public String getTs() {
        return ts;
    }
}
