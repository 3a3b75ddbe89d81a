/*
 * Groups detail lists of feature strings, NewHouseHx entries, sale certificate strings and subway
 * strings, plus one NewHouseDetailXf. Getters hand back the stored references and setters replace
 * them.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

public class NewHouseDetailInfo implements Serializable{
    //特色
    private List<String> feature;
    //楼盘户型
    private List<NewHouseHx> hx;
    //销售许可证
    private List<String> saleCer;
    //地铁
    private List<String> subway;
    //新房信息
    NewHouseDetailXf xf;

    public List<String> getFeature() {
        return feature;
    }

    /**
     * Returns the list reference itself, so adding to the result changes this object's data.
     */
    public List<NewHouseHx> getHx() {
        return hx;
    }

    public List<String> getSaleCer() {
        return saleCer;
    }

    public List<String> getSubway() {
        return subway;
    }

    /**
     * xf has package-private access, unlike the other fields, so code in this package can read or
     * write it directly without going through setXf.
     */
    public NewHouseDetailXf getXf() {
        return xf;
    }

    public void setFeature(List<String> feature) {
        this.feature = feature;
    }

    public void setHx(List<NewHouseHx> hx) {
        this.hx = hx;
    }

    public void setSaleCer(List<String> saleCer) {
        this.saleCer = saleCer;
    }

    public void setSubway(List<String> subway) {
        this.subway = subway;
    }

    /**
     * Stores the reference without copying, and null is accepted.
     */
    public void setXf(NewHouseDetailXf xf) {
        this.xf = xf;
    }
}
