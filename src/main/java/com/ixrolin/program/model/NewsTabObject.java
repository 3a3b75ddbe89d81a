/*
 * A news tab, held as an int id and a display name, with getters only.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

public class NewsTabObject implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
