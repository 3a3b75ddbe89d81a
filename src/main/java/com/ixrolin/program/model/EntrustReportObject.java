/*
 * Holds one entrust report as a serializable bean: ids, text content and employee fields, plus
 * three slots, each a group of lpId, reason and score sharing the same numeric suffix. Getters and
 * setters only read and write fields; nothing checks that a slot's three values are filled
 * together or that slots are used in order.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

public class EntrustReportObject implements Serializable{
    /**
     * id, wtid and empid are primitives and read 0 until set, unlike the nullable lpId fields.
     */
    private int id;
    private int wtid;
    private String content;
    private String empName;
    private int empid;
    private String createTime;
    /**
     * lpId1 to lpId3 are boxed Integer rather than int, so an empty slot reads null instead of 0;
     * unboxing a null one, for example assigning getLpId2() to an int, throws
     * NullPointerException.
     */
    private Integer lpId1;
    private String reason1;
    /**
     * Scores are kept as String, so comparing them as text orders "10" before "9"; parse them
     * before any numeric comparison.
     */
    private String score1;
    private Integer lpId2;
    private String reason2;
    private String score2;
    private Integer lpId3;
    private String reason3;
    private String score3;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEmpName() {
        return empName;
    }

    public int getEmpid() {
        return empid;
    }

    public int getId() {
        return id;
    }

    public Integer getLpId1() {
        return lpId1;
    }

    public Integer getLpId2() {
        return lpId2;
    }

    public Integer getLpId3() {
        return lpId3;
    }

    public String getReason1() {
        return reason1;
    }

    public String getReason2() {
        return reason2;
    }

    public String getReason3() {
        return reason3;
    }

    public String getScore1() {
        return score1;
    }

    public String getScore2() {
        return score2;
    }

    public String getScore3() {
        return score3;
    }

    public int getWtid() {
        return wtid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public void setEmpid(int empid) {
        this.empid = empid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLpId1(Integer lpId1) {
        this.lpId1 = lpId1;
    }

    public void setLpId2(Integer lpId2) {
        this.lpId2 = lpId2;
    }

    public void setLpId3(Integer lpId3) {
        this.lpId3 = lpId3;
    }

    public void setReason1(String reason1) {
        this.reason1 = reason1;
    }

    public void setReason2(String reason2) {
        this.reason2 = reason2;
    }

    public void setReason3(String reason3) {
        this.reason3 = reason3;
    }

    public void setScore1(String score1) {
        this.score1 = score1;
    }

    public void setScore2(String score2) {
        this.score2 = score2;
    }

    public void setScore3(String score3) {
        this.score3 = score3;
    }

    public void setWtid(int wtid) {
        this.wtid = wtid;
    }
}
