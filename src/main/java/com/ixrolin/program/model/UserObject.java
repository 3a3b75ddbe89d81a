/*
 * Mutable account holder: callers assemble it through the setters and read it back through the
 * getters, with no checks on any value.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

/**
 * The logged-in account, built by hand from the login and profile responses and stored whole by
 * LocalStorage.saveAccount. isRealauth: -1 none, 0 failed, 1 pending, 2 done.
 */
public class UserObject implements Serializable {
    private String cer;
    private String date_sign_in; // yyyy-MM-dd of the last sign-in
    private String head_url;
    /**
     * An unset isRealauth is 0, which is the failed code, not the none code (-1), so 0 alone does
     * not show that authentication was ever attempted.
     */
    private int isRealauth;
    private String mobile;
    private String name;
    private String nickname;
    private String realname;
    /**
     * score is 0 until set and accepts any int, negative ones included; no bounds are enforced.
     */
    private int score;
    private int sex; // 1 man, 2 woman
    /**
     * userid is 0 until setUserid runs, so 0 cannot be told apart from an unset id.
     */
    private int userid;

    public String getCer() {
        return cer;
    }

    public String getDate_sign_in() {
        return date_sign_in;
    }

    public String getHead_url() {
        return head_url;
    }

    public int getIsRealauth() {
        return isRealauth;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public int getScore() {
        return score;
    }

    public int getSex() {
        return sex;
    }

    public int getUserid() {
        return userid;
    }

    public void setCer(String cer) {
        this.cer = cer;
    }

    public void setDate_sign_in(String date_sign_in) {
        this.date_sign_in = date_sign_in;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public void setIsRealauth(int isRealauth) {
        this.isRealauth = isRealauth;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Any int is stored as given; values other than 1 and 2 are not rejected.
     */
    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
