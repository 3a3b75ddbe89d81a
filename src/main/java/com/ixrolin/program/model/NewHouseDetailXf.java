/*
 * Getter-only Serializable holder for a project's sale data, nesting a NewHouseDetailLp and a list
 * of NewHouseDetailKp. The boxed fields tell an absent value from zero; the int fields lpId and
 * saleStatus cannot.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

/**
 * The sale part of a project detail. The Integer and Long fields stay null when the server leaves
 * them out, so callers null-check them. Times are epoch milliseconds.
 */
public class NewHouseDetailXf implements Serializable {
    /**
     * Boxed, so assigning it to an int, as in int p = getAvgPrice(), throws NullPointerException
     * when the value is missing.
     */
    private Integer avgPrice;
    private List<String> buildType;
    private String decorateName;
    /**
     * djyhBeginTime and djyhEndTime are separate Long values, and either may be null without the
     * other, so check each one before comparing them.
     */
    private Long djyhBeginTime;
    private String djyhDesc;
    private Long djyhEndTime;
    private String gdfs;
    private String ghs;
    private String gnfs;
    private String grfs;
    private String gsfs;
    private List<NewHouseDetailKp> intoDate;
    /**
     * An Integer flag rather than a boolean, so it may be null or any number; this class gives
     * none of them a meaning.
     */
    private Integer isShowTotalPrice;
    private String lhl;
    private NewHouseDetailLp lp;
    private int lpId;
    /**
     * openLpDate is a Long time with openLpDesc as its text counterpart; test it for null before
     * unboxing.
     */
    private Long openLpDate;
    private String openLpDesc;
    private String property;
    private String rjl;
    /**
     * A primitive int: unlike the boxed fields, a missing value reads as 0.
     */
    private int saleStatus;
    /**
     * Like avgPrice, totalPrice is null when it is absent, so check it before any arithmetic.
     */
    private Integer totalPrice;
    private String wyCompany;
    private String wyPrice;

    public Integer getAvgPrice() {
        return avgPrice;
    }

    public List<String> getBuildType() {
        return buildType;
    }

    public String getDecorateName() {
        return decorateName;
    }

    public Long getDjyhBeginTime() {
        return djyhBeginTime;
    }

    public String getDjyhDesc() {
        return djyhDesc;
    }

    public Long getDjyhEndTime() {
        return djyhEndTime;
    }

    public String getGdfs() {
        return gdfs;
    }

    public String getGhs() {
        return ghs;
    }

    public String getGnfs() {
        return gnfs;
    }

    public String getGrfs() {
        return grfs;
    }

    public String getGsfs() {
        return gsfs;
    }

    public List<NewHouseDetailKp> getIntoDate() {
        return intoDate;
    }

    public Integer getIsShowTotalPrice() {
        return isShowTotalPrice;
    }

    public String getLhl() {
        return lhl;
    }

    public NewHouseDetailLp getLp() {
        return lp;
    }

    public int getLpId() {
        return lpId;
    }

    public Long getOpenLpDate() {
        return openLpDate;
    }

    public String getOpenLpDesc() {
        return openLpDesc;
    }

    public String getProperty() {
        return property;
    }

    public String getRjl() {
        return rjl;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public Integer getTotalPrice() {
        return totalPrice;
    }

    public String getWyCompany() {
        return wyCompany;
    }

    public String getWyPrice() {
        return wyPrice;
    }
}
