/*
 * Holds an id, a title and a list of EntrustItem entries, the list null until set.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

public class EntrustType implements Serializable {
    private int id;
    private String title;
    private List<EntrustItem> items;

    public List<EntrustItem> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Spelled getid, not getId; bean introspection still pairs it with setId as the property id.
     */
    public int getid() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItems(List<EntrustItem> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
