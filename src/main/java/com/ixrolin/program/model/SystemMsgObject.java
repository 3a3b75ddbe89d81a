/*
 * Mutable holder built field by field through setters and read back through getters; none of them
 * check their input.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A received push message. type 1 makes data a project id, 2 a URL, anything else plain text.
 */
public class SystemMsgObject implements Serializable {
    private String alert;
    private String data;
    /**
     * Holds the same Date object passed to setTime, not a copy, so later changes to that Date show
     * here.
     */
    private Date time;
    private String title;
    /**
     * type is 0 when setType is never called, which falls in the plain-text case.
     */
    private int type;

    public String getAlert() {
        return alert;
    }

    public String getData() {
        return data;
    }

    public Date getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
