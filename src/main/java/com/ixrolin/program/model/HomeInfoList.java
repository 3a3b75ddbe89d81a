/*
 * Read-only Serializable holder for one home-list entry: a name, a price, several texts, a feature
 * list and int id and type fields. It has only getters and no constructor, so every value comes
 * from whatever fills the private fields.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

public class HomeInfoList implements Serializable {
    private String desc1;
    private String desc2;
    private List<String> feature;
    private String fm;
    private int id;
    private String name;
    /**
     * Price is kept as text, not a number, so any formatting it arrives with is kept as is.
     */
    private String price;
    private String summary;
    private String tag;
    private int type;
    private String yhInfo;
    private String yhType;

    public String getDesc1() {
        return desc1;
    }

    public String getDesc2() {
        return desc2;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object; it is null
     * when never set.
     */
    public List<String> getFeature() {
        return feature;
    }

    public String getFm() {
        return fm;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getSummary() {
        return summary;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public String getYhInfo() {
        return yhInfo;
    }

    public String getYhType() {
        return yhType;
    }
}
