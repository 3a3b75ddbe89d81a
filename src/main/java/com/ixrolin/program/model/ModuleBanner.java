/*
 * Read-only Serializable holder for a banner entry: name, description, image, colour, an int type
 * and extraData, each read through a plain getter.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

public class ModuleBanner implements Serializable {
    private String color;
    private String description;
    /**
     * extraData is opaque text; nothing in this class interprets it.
     */
    private String extraData;
    private String img;
    private String name;
    private int type;

    public String getColor() {
        return color;
    }

    public String getDescription() {
        return description;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
