/*
 * A page of house entries: list holds the items and total a separate count, both filled only from
 * outside.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

public class NewHouseListObject implements Serializable {
    private List<HouseListObject> list;
    private int total;

    public List<HouseListObject> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
