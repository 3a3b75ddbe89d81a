/*
 * Read-only holder of two lists of name/val pairs, one for areas and one for house types, with
 * getters and no setters.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

/**
 * The areas and house types offered when recommending a client.
 */
public class AreaHxObject implements Serializable {
    private List<AreaHxDataObject> areaList;
    private List<AreaHxDataObject> hxList;

    public List<AreaHxDataObject> getAreaList() {
        return areaList;
    }

    public List<AreaHxDataObject> getHxList() {
        return hxList;
    }

    /**
     * Each option pairs a display name with an int value; neither field has a setter.
     */
    public static class AreaHxDataObject implements Serializable {
        private String name;
        private int val;

        public String getName() {
            return name;
        }

        public int getVal() {
            return val;
        }
    }
}
