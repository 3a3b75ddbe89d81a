/*
 * Holds an Integer info id, a remark and two Long dates, all boxed so that a missing value is null
 * rather than 0. Accessors pass values through unchanged.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

public class NewHouseDetailKp implements Serializable {
    /**
     * Both dates are boxed Long. Assigning getExpectDate() or getSureDate() to a primitive long
     * while the field is null throws a NullPointerException, so check for null first.
     */
    private Long expectDate; //预计开盘时间
    /**
     * Boxed Integer; compare ids with equals, not ==.
     */
    private Integer infoId;
    private String remark;
    private Long sureDate;  //解筹时间

    public Long getExpectDate() {
        return expectDate;
    }

    public Integer getInfoId() {
        return infoId;
    }

    public String getRemark() {
        return remark;
    }

    public Long getSureDate() {
        return sureDate;
    }

    public void setExpectDate(Long expectDate) {
        this.expectDate = expectDate;
    }

    public void setInfoId(Integer infoId) {
        this.infoId = infoId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSureDate(Long sureDate) {
        this.sureDate = sureDate;
    }
}
