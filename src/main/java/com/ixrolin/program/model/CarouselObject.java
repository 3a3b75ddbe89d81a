/*
 * Read-only carousel entry holding an image, a title, an int type, an int actionType and an
 * extraData string, all private and exposed through getters only.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

public class CarouselObject implements Serializable {
    private int actionType;
    private String extraData;
    private String img;
    private String title;
    private int type;

    public int getActionType() {
        return actionType;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
