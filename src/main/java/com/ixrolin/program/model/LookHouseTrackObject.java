package com.ixrolin.program.model;

import java.io.Serializable;

/**
 * One step of a look-house order. flag 1-3 picks the icon; time is epoch milliseconds as text.
 */
public class LookHouseTrackObject implements Serializable {
    private String content;
    private int flag;
    private String time;

    public String getContent() {
        return content;
    }

    public int getFlag() {
        return flag;
    }

    public String getTime() {
        return time;
    }
}
