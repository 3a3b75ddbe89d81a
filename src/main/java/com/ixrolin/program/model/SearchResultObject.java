/*
 * One search result: a key, a count and an int type, each read through a getter.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

public class SearchResultObject implements Serializable {
    private int count;
    private String key;
    private int type;

    public int getCount() {
        return count;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }
}
