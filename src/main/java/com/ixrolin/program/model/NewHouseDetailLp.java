/*
 * Describes one project record: its own id with loop and region ids and names, a name and address,
 * several image strings, phone and exten, lat and lng, seven pt strings, a subway map keyed by
 * Integer, an album of NewHouseDetailObject.pictures, and create and update times. Boxed fields
 * read null when absent, while the two long times read 0. Accessors contain no logic, so
 * consistency between paired fields is left to whoever fills the object.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class NewHouseDetailLp implements Serializable {
    private String about;
    private String address;
    /**
     * The element type is the nested lowercase pictures class of NewHouseDetailObject. The getter
     * returns this same list, not a copy.
     */
    private List<NewHouseDetailObject.pictures> album;
    private String carport;
    /**
     * Boxed Integer, so a missing value is null. Unboxing it to int without a null check throws a
     * NullPointerException.
     */
    private Integer cooperateStatus; //合作状态
    private Integer cooperateType;
    /**
     * createTime and updateTime are primitive long, unlike the boxed ids, so an absent time reads
     * 0 rather than null.
     */
    private long createTime;
    private String exten;
    private String floorInfo;
    /**
     * fmImg, ghImg, jsImg, sgImg and tdImg are plain strings, and this class does no format
     * handling on them.
     */
    private String fmImg;
    private String fxs;
    private Integer fybId;
    private String ghImg;
    /**
     * Because id is a boxed Integer, == compares references. Two separately boxed values of 1000
     * may be unequal under == (only -128..127 are cached), so use equals.
     */
    private Integer id; //楼盘ID
    private String jsImg;
    private String kfs;
    /**
     * lat and lng are Double and may be null. Nothing checks their ranges or that both are set
     * together.
     */
    private Double lat;
    private Double lng;
    private Integer loopId;  //板块ID
    /**
     * loopName is stored apart from loopId, and regionName apart from regionId. Nothing here keeps
     * each name matched to its id.
     */
    private String loopName;
    private String name; //楼盘名字
    private String phone;
    private String ptBank;
    /**
     * The seven pt fields, ptBank through ptTraffic, are independent strings that may be null
     * individually.
     */
    private String ptBusiness;
    private String ptHospital;
    private String ptInside;
    private String ptPlay;
    private String ptSchool;
    private String ptTraffic;
    private Integer regionId;  //片区ID
    private String regionName; //区域名字
    private String saleOffice;
    private String sgImg;
    private Integer status;
    /**
     * Keys are boxed Integer, so get(int) autoboxes the argument. The getter returns the stored
     * map itself.
     */
    private Map<Integer, String> subway;
    private String tdImg;
    private long updateTime;
    private String visitOffice;
    /**
     * Boxed Integer. Sorting by weight with Integer.compareTo throws a NullPointerException on a
     * null entry, so a comparator must place nulls explicitly.
     */
    private Integer weight;

    public String getAbout() {
        return about;
    }

    public String getAddress() {
        return address;
    }

    public List<NewHouseDetailObject.pictures> getAlbum() {
        return album;
    }

    public String getCarport() {
        return carport;
    }

    public Integer getCooperateStatus() {
        return cooperateStatus;
    }

    public Integer getCooperateType() {
        return cooperateType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getExten() {
        return exten;
    }

    public String getFloorInfo() {
        return floorInfo;
    }

    public String getFmImg() {
        return fmImg;
    }

    public String getFxs() {
        return fxs;
    }

    public Integer getFybId() {
        return fybId;
    }

    public String getGhImg() {
        return ghImg;
    }

    public Integer getId() {
        return id;
    }

    public String getJsImg() {
        return jsImg;
    }

    public String getKfs() {
        return kfs;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public Integer getLoopId() {
        return loopId;
    }

    public String getLoopName() {
        return loopName;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPtBank() {
        return ptBank;
    }

    public String getPtBusiness() {
        return ptBusiness;
    }

    public String getPtHospital() {
        return ptHospital;
    }

    public String getPtInside() {
        return ptInside;
    }

    public String getPtPlay() {
        return ptPlay;
    }

    public String getPtSchool() {
        return ptSchool;
    }

    public String getPtTraffic() {
        return ptTraffic;
    }

    public Integer getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getSaleOffice() {
        return saleOffice;
    }

    public String getSgImg() {
        return sgImg;
    }

    public Integer getStatus() {
        return status;
    }

    public Map<Integer, String> getSubway() {
        return subway;
    }

    public String getTdImg() {
        return tdImg;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getVisitOffice() {
        return visitOffice;
    }

    public Integer getWeight() {
        return weight;
    }

    /**
     * Setters store what they receive as is. Lists and maps are not copied, so a caller's later
     * changes to them show through this object.
     */
    public void setAbout(String about) {
        this.about = about;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlbum(List<NewHouseDetailObject.pictures> album) {
        this.album = album;
    }

    public void setCarport(String carport) {
        this.carport = carport;
    }

    public void setCooperateStatus(Integer cooperateStatus) {
        this.cooperateStatus = cooperateStatus;
    }

    public void setCooperateType(Integer cooperateType) {
        this.cooperateType = cooperateType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExten(String exten) {
        this.exten = exten;
    }

    public void setFloorInfo(String floorInfo) {
        this.floorInfo = floorInfo;
    }

    public void setFmImg(String fmImg) {
        this.fmImg = fmImg;
    }

    public void setFxs(String fxs) {
        this.fxs = fxs;
    }

    public void setFybId(Integer fybId) {
        this.fybId = fybId;
    }

    public void setGhImg(String ghImg) {
        this.ghImg = ghImg;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setJsImg(String jsImg) {
        this.jsImg = jsImg;
    }

    public void setKfs(String kfs) {
        this.kfs = kfs;
    }

    /**
     * Accepts null or any double, including NaN.
     */
    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public void setLoopId(Integer loopId) {
        this.loopId = loopId;
    }

    public void setLoopName(String loopName) {
        this.loopName = loopName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPtBank(String ptBank) {
        this.ptBank = ptBank;
    }

    public void setPtBusiness(String ptBusiness) {
        this.ptBusiness = ptBusiness;
    }

    public void setPtHospital(String ptHospital) {
        this.ptHospital = ptHospital;
    }

    public void setPtInside(String ptInside) {
        this.ptInside = ptInside;
    }

    public void setPtPlay(String ptPlay) {
        this.ptPlay = ptPlay;
    }

    public void setPtSchool(String ptSchool) {
        this.ptSchool = ptSchool;
    }

    public void setPtTraffic(String ptTraffic) {
        this.ptTraffic = ptTraffic;
    }

    public void setRegionId(Integer regionId) {
        this.regionId = regionId;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setSaleOffice(String saleOffice) {
        this.saleOffice = saleOffice;
    }

    public void setSgImg(String sgImg) {
        this.sgImg = sgImg;
    }

    /**
     * Accepts any Integer, including null, with no check against known status values.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Keeps the caller's map reference; replacing it drops the previous map entirely.
     */
    public void setSubway(Map<Integer, String> subway) {
        this.subway = subway;
    }

    public void setTdImg(String tdImg) {
        this.tdImg = tdImg;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVisitOffice(String visitOffice) {
        this.visitOffice = visitOffice;
    }

    /**
     * Last setter; null is stored as given, which affects any later sort by weight.
     */
    public void setWeight(Integer weight) {
        this.weight = weight;
    }
}
