package com.ixrolin.program.model;

import java.io.Serializable;

public class NewHouseDynamicListObject implements Serializable {
    private long deployTime;
    private String fm;
    private int id;
    private String name;
    private String summary;

    public long getDeployTime() {
        return deployTime;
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

    public String getSummary() {
        return summary;
    }
}
