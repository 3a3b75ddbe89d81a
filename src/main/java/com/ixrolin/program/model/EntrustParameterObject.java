/*
 * Holds fourteen option lists for the entrust forms, each a list of ParameterObject with a getter
 * and no setter. A ParameterObject carries an id, a display name, a string val and an int
 * position; id, name and position can be set, while val can only be read.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

/**
 * The option lists of the entrust forms. price comes only from the new-house endpoint.
 */
public class EntrustParameterObject implements Serializable {
    /**
     * None of these lists has a setter or an initializer, so on an object made with new every
     * getter returns null.
     */
    private List<ParameterObject> area;
    private List<ParameterObject> hx;
    private List<ParameterObject> mj;
    private List<ParameterObject> price;
    private List<ParameterObject> pt;
    private List<ParameterObject> rentMode;
    private List<ParameterObject> spTs;
    private List<ParameterObject> syPrice;
    private List<ParameterObject> syZj;
    private List<ParameterObject> xzlTs;
    private List<ParameterObject> zx;
    private List<ParameterObject> zzPrice;
    private List<ParameterObject> zzTs;
    private List<ParameterObject> zzZj;

    /**
     * Returns a new ParameterObject with id and position 0 and null name and val; it is not added
     * to any of this object's lists.
     */
    public ParameterObject createParameterObject() {
        return new ParameterObject();
    }

    public List<ParameterObject> getArea() {
        return area;
    }

    public List<ParameterObject> getHx() {
        return hx;
    }

    public List<ParameterObject> getMj() {
        return mj;
    }

    public List<ParameterObject> getPrice() {
        return price;
    }

    public List<ParameterObject> getPt() {
        return pt;
    }

    public List<ParameterObject> getRentMode() {
        return rentMode;
    }

    public List<ParameterObject> getSpTs() {
        return spTs;
    }

    public List<ParameterObject> getSyPrice() {
        return syPrice;
    }

    public List<ParameterObject> getSyZj() {
        return syZj;
    }

    public List<ParameterObject> getXzlTs() {
        return xzlTs;
    }

    public List<ParameterObject> getZx() {
        return zx;
    }

    public List<ParameterObject> getZzPrice() {
        return zzPrice;
    }

    public List<ParameterObject> getZzTs() {
        return zzTs;
    }

    public List<ParameterObject> getZzZj() {
        return zzZj;
    }

    /**
     * One option. val is the value sent to the server; position is the row ListPopup last picked,
     * kept so the popup can scroll back to it.
     */
    public static class ParameterObject implements Serializable {
        private int id;
        private String name;
        /**
         * Stays 0, the first row, until setPosition is called.
         */
        private int position;
        /**
         * val has no setter, so a ParameterObject from createParameterObject keeps a null val even
         * after its id, name and position are set.
         */
        private String val;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getPosition() {
            return position;
        }

        public String getVal() {
            return val;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
