/*
 * A page of QgHouseListObject entries with a total count; it has the same shape as
 * NewHouseListObject but its own entry type.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

public class QgHouseDataObject implements Serializable {
    private List<QgHouseListObject> list;
    private int total;

    public List<QgHouseListObject> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
