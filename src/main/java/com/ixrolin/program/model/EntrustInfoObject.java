/*
 * Groups entrust items into three separately held lists, zf, es and xf, all with the same element
 * type; each list is null until its setter runs and is stored and returned by reference, not
 * copied.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

public class EntrustInfoObject implements Serializable{
    private List<EntrustItemObject> zf;
    private List<EntrustItemObject> es;
    private List<EntrustItemObject> xf;

    public List<EntrustItemObject> getEs() {
        return es;
    }

    public List<EntrustItemObject> getXf() {
        return xf;
    }

    public List<EntrustItemObject> getZf() {
        return zf;
    }

    public void setEs(List<EntrustItemObject> es) {
        this.es = es;
    }

    public void setXf(List<EntrustItemObject> xf) {
        this.xf = xf;
    }

    public void setZf(List<EntrustItemObject> zf) {
        this.zf = zf;
    }
}
