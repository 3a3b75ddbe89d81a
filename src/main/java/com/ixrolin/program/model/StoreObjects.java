/*
 * Pairs one StoreObject under shop with a list of StoreObject under list; both are held by
 * reference and are null until set.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

public class StoreObjects implements Serializable {

    private List<StoreObject> list;
    private StoreObject shop;

    public List<StoreObject> getList() {
        return list;
    }

    public StoreObject getShop() {
        return shop;
    }

    public void setList(List<StoreObject> list) {
        this.list = list;
    }

    public void setShop(StoreObject shop) {
        this.shop = shop;
    }
}
