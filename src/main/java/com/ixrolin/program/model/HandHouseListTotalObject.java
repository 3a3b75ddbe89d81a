/*
 * Pairs one batch of HandHouseListObject rows with an int total. Nothing ties total to
 * list.size(), so total may count rows that are not in this list.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

public class HandHouseListTotalObject implements Serializable{
    private List<HandHouseListObject> list;
    private int total;

    public List<HandHouseListObject> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<HandHouseListObject> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
