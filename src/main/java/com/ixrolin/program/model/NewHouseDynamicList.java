/*
 * Serializable wrapper holding one list of project dynamic entries, read through its single
 * getter.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

public class NewHouseDynamicList implements Serializable {
    private List<NewHouseDynamicListObject> list;

    public List<NewHouseDynamicListObject> getList() {
        return list;
    }
}
