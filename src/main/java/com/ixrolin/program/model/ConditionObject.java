/*
 * Condition node that can nest: list holds child ConditionObjects of the same type, so conditions
 * can form a tree of any depth.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

public class ConditionObject implements Serializable {
    private int id;
    private String key1;
    private String key2;
    private List<ConditionObject> list;
    private String name;
    private String val;

    public int getId() {
        return id;
    }

    public String getKey1() {
        return key1;
    }

    public String getKey2() {
        return key2;
    }

    public List<ConditionObject> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public String getVal() {
        return val;
    }

    /**
     * Only id and name have setters, so an object built this way has null key1, key2, list and
     * val.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
