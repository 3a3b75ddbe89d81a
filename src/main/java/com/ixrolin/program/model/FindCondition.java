/*
 * Builds a tree of search conditions: each node has an id, a title and a child list of the same
 * type that is null or empty at a leaf, so traversal must recurse and check for both.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

public class FindCondition implements Serializable{
    private int id;
    private String title;
    private List<FindCondition> subFindConditions;

    public int getId() {
        return id;
    }

    public List<FindCondition> getSubFindConditions() {
        return subFindConditions;
    }

    public String getTitle() {
        return title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSubFindConditions(List<FindCondition> subFindConditions) {
        this.subFindConditions = subFindConditions;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
