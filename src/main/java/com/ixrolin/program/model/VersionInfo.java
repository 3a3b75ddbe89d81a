/*
 * Describes one released build as a mutable bean. Text fields hold the content, version name,
 * creation time and file URL, and numeric fields hold the size, version number and flags, each
 * read and written through plain accessors.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    private String content;
    private String createTime;
    /**
     * fileSize is a double, so it can carry a fractional size; its unit is not fixed by this
     * class.
     */
    private double fileSize;
    private String fileUrl;
    /**
     * force, osType and platform are plain ints with no named constants in this class, so each
     * reader decides what the numbers mean; all of them read 0 until set.
     */
    private int force;
    private int id;
    private int osType;
    private int platform;
    private String versionName;
    private int versionNum;

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public double getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getForce() {
        return force;
    }

    public int getId() {
        return id;
    }

    public int getOsType() {
        return osType;
    }

    public int getPlatform() {
        return platform;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionNum() {
        return versionNum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionNum(int versionNum) {
        this.versionNum = versionNum;
    }
}
