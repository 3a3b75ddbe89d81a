/*
 * Serializable wrapper for one list of news entries, exposed through a getter.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

public class NewsObject implements Serializable {
    private List<NewsListObject> list;

    public List<NewsListObject> getList() {
        return list;
    }
}
