/*
 * Holds one client row as a serializable bean: three counts, a source code, and the user's id,
 * name, mobile, head image, sex and status. Getters come before the fields they read, which Java
 * allows. Each setter overwrites one field with no checks.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

public class MyClientsListObject implements Serializable{
    public int getDealCount() {
        return dealCount;
    }

    public int getDirectCount() {
        return directCount;
    }

    public int getIndirectCount() {
        return indirectCount;
    }

    public int getRecSource() {
        return recSource;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserSex() {
        return userSex;
    }

    public int getUserStatus() {
        return userStatus;
    }

    /**
     * dealCount, directCount and indirectCount are independent ints. Nothing here sums, orders or
     * bounds them, so negative or inconsistent values are stored as given.
     */
    private int dealCount;
    private int directCount;
    private int indirectCount;
    private int recSource;
    private String userHeadImg;
    private int userId;
    private String userMobile;
    private String userName;
    /**
     * userSex, userStatus and recSource are raw int codes. An unset one reads 0, and this class
     * maps none of them to names.
     */
    private int userSex;
    private int userStatus;

    public void setDealCount(int dealCount) {
        this.dealCount = dealCount;
    }

    public void setDirectCount(int directCount) {
        this.directCount = directCount;
    }

    public void setIndirectCount(int indirectCount) {
        this.indirectCount = indirectCount;
    }

    public void setRecSource(int recSource) {
        this.recSource = recSource;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

}
