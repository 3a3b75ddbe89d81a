/*
 * Bundles one QgHouseDetailInfoObject with a list of QgHouseListObject entries; both are stored
 * and returned by reference, and each is null until its setter runs.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

public class QgHouseDetailObject implements Serializable {


    private QgHouseDetailInfoObject info;
    private List<QgHouseListObject> same;

    public QgHouseDetailInfoObject getInfo() {
        return info;
    }

    public List<QgHouseListObject> getSame() {
        return same;
    }

    public void setInfo(QgHouseDetailInfoObject info) {
        this.info = info;
    }

    public void setSame(List<QgHouseListObject> same) {
        this.same = same;
    }
}
