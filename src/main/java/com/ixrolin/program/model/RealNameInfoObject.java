/*
 * Carries six values as a mutable Serializable bean with one plain getter and setter per field,
 * and no validation or formatting of any of them.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

public class RealNameInfoObject implements Serializable {
    private String headImg;
    private String idCard;
    private String infoImg;
    private String realName;
    private String remark;
    /**
     * status is a primitive int, so an instance built without calling setStatus reports 0; the
     * meaning of each number is decided by the code that reads it.
     */
    private int status;

    public String getHeadImg() {
        return headImg;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getInfoImg() {
        return infoImg;
    }

    public String getRealName() {
        return realName;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setInfoImg(String infoImg) {
        this.infoImg = infoImg;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
