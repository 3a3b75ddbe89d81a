/*
 * Mutable holder of one contact's id, display name, lookup key, phone number, photo id and sort
 * key, each with a plain getter and setter.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

/**
 * A phone contact, returned as the Serializable extra "ContactBean".
 */
public class ContactBean implements Serializable {
    private long contactId;
    private String desplayName;
    private String lookUpKey;
    private String phoneNum;
    /**
     * This is a boxed Long, unlike the primitive contactId that defaults to 0, so it can be null;
     * unboxing a null getPhotoId() result into a long throws NullPointerException.
     */
    private Long photoId;
    private String sortKey;

    public long getContactId() {
        return contactId;
    }

    public String getDesplayName() {
        return desplayName;
    }

    public String getLookUpKey() {
        return lookUpKey;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public Long getPhotoId() {
        return photoId;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setDesplayName(String desplayName) {
        this.desplayName = desplayName;
    }

    public void setLookUpKey(String lookUpKey) {
        this.lookUpKey = lookUpKey;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
