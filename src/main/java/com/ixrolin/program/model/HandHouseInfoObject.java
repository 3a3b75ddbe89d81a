/*
 * Holds the full detail record of one house as a plain serializable bean: location codes and
 * names, layout counts, floors, price, creator details, click counts, map coordinates and three
 * keyed maps. Every getter returns its field as is and every setter overwrites it, with no checks,
 * conversions or links between fields. Nothing makes the numeric codes and their matching name
 * strings agree, and fields may be set in any order. No serialVersionUID is declared, so Java
 * derives one from the class shape; adding, removing or retyping a field changes it, and copies
 * serialized before the change will not read back.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HandHouseInfoObject implements Serializable{
    private int areaId;//区域ID
    private String areaName;//区域
    /**
     * The element type is the nested pictures type of NewHouseDetailObject, so this class compiles
     * only alongside that type. The list is null until setAlbum is called.
     */
    private List<NewHouseDetailObject.pictures> album;//相册
    private int beeId;//销售编号
    private String beeMobile;//销售电话
    private String buildYear;//建造年代
    private String createHeaderImg;//创建人头像
    private int createId;//创建人编号
    private String createPhone;//创建人电话
    /**
     * Stored as a raw long with no unit or time zone applied in this class. updateTime below
     * follows the same rule.
     */
    private long createTime;//创建时间
    private String createUser;//创建用户
    /**
     * currentFloor and totalFloor are never checked against each other, so currentFloor can exceed
     * totalFloor or be negative if it is set that way.
     */
    private int currentFloor;//所在楼层
    /**
     * Numeric code whose label is kept separately in decorateName. The two setters are
     * independent, so a caller that changes one must also change the other to keep them matching.
     */
    private int decorate;
    private String decorateName;//装修程度
    /**
     * This is the only field given a starting value. It is an empty TreeMap, so a fresh object
     * returns an empty map rather than null, and entries iterate in ascending key order: keys 7,
     * 2, 5 come back as 2, 5, 7. setFeature replaces the map outright and keeps any Map it is
     * given as is, including null or an unordered HashMap.
     */
    private Map<Integer,String> feature = new TreeMap<>();//个性特色
    private String fm;               // 封面
    private int hall;               // 厅
    private String houseDesc;       // 房源描述
    private int id;                 // 房源ID
    /**
     * initClick and realClick are separate counters, and nothing in this class combines them.
     */
    private int initClick;          // 初始点击量(点击量初始基数)
    private int lookMode;           // 看房方式
    private int loopId;             // 环线ID
    private String loopName;        // 环线名称
    /**
     * A float keeps about seven significant digits. An area of 89.35 is stored as the nearest
     * float below it, which reads as about 89.3499985 once widened to double, so round it before
     * display or comparison.
     */
    private float mj;               // 面积
    private String name;            // 房源名称(栋座、单元、门牌信息)
    private String orient;          // 朝向
    private String orientName;      // 朝向名称
    /**
     * Whole-number int price, unlike the String price in HouseListObject. No unit is applied here.
     */
    private int price;           // 价格
    /**
     * Unlike feature, pt starts null and keeps whatever Map type is passed to setPt. Callers must
     * null-check it and cannot rely on key order.
     */
    private Map<Integer,String> pt;          // 配套设施
    private int realClick;          // 实际点击量
    private int regionId;           // 片区ID
    private String regionName;      // 片区名称
    private String rentModeName;    // 出租方式名称
    /**
     * Label paired with residence. It is set independently of that code, as with decorate and
     * decorateName.
     */
    private String resideceName;    // 住宅/别墅
    private int residence;
    private int room;               // 室
    private int shopId;             // 门店编号
    private int siteId;             // 城市编号
    private int stationId;          // 地铁站点ID
    private String stationName;     // 地铁站点名称
    private int status;             // 房源状态
    private int struct;             // 房型结构
    private String structName;      // 户型描述
    /**
     * Keyed by String rather than Integer, unlike feature and pt. It is null until setSubway is
     * called.
     */
    private Map<String,String> subway;        // 地铁线路
    private int toilet;             // 卫
    private int totalFloor;         // 总楼层
    private int tradeStatus;        // 交易状态
    /**
     * type, weight, status, struct and tradeStatus are raw ints stored unchecked. An unset one
     * reads 0, so 0 cannot be told apart from never set.
     */
    private int type;
    private long updateTime;        // 修改时间
    private int weight;
    private String xqAddress;       // 小区地址
    private int xqId;               // 小区编号
    /**
     * xqLat and xqLng are independent doubles that default to 0.0. An object whose coordinates
     * were never set reads as the point 0,0 rather than as missing.
     */
    private double xqLat;           // 纬度
    private double xqLng;           // 经度
    private String xqName;          // 小区名称

    public List<NewHouseDetailObject.pictures> getAlbum() {
        return album;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public int getBeeId() {
        return beeId;
    }

    public String getBeeMobile() {
        return beeMobile;
    }

    public String getBuildYear() {
        return buildYear;
    }

    public String getCreateHeaderImg() {
        return createHeaderImg;
    }

    public int getCreateId() {
        return createId;
    }

    public String getCreatePhone() {
        return createPhone;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public int getCurrentFloor() {
        return currentFloor;
    }

    public int getDecorate() {
        return decorate;
    }

    public String getDecorateName() {
        return decorateName;
    }

    /**
     * Returns the live map, not a copy, so putting entries into it changes this object's features.
     */
    public Map<Integer, String> getFeature() {
        return feature;
    }

    public String getFm() {
        return fm;
    }

    public int getHall() {
        return hall;
    }

    public String getHouseDesc() {
        return houseDesc;
    }

    public int getId() {
        return id;
    }

    public int getInitClick() {
        return initClick;
    }

    public int getLookMode() {
        return lookMode;
    }

    public int getLoopId() {
        return loopId;
    }

    public String getLoopName() {
        return loopName;
    }

    public float getMj() {
        return mj;
    }

    public String getName() {
        return name;
    }

    public String getOrient() {
        return orient;
    }

    public String getOrientName() {
        return orientName;
    }

    public int getPrice() {
        return price;
    }

    public Map<Integer, String> getPt() {
        return pt;
    }

    public int getRealClick() {
        return realClick;
    }

    public int getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRentModeName() {
        return rentModeName;
    }

    public String getResideceName() {
        return resideceName;
    }

    public int getResidence() {
        return residence;
    }

    public int getRoom() {
        return room;
    }

    public int getShopId() {
        return shopId;
    }

    public int getSiteId() {
        return siteId;
    }

    public int getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public int getStatus() {
        return status;
    }

    public int getStruct() {
        return struct;
    }

    public String getStructName() {
        return structName;
    }

    public Map<String, String> getSubway() {
        return subway;
    }

    public int getToilet() {
        return toilet;
    }

    public int getTotalFloor() {
        return totalFloor;
    }

    public int getTradeStatus() {
        return tradeStatus;
    }

    public int getType() {
        return type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getWeight() {
        return weight;
    }

    public String getXqAddress() {
        return xqAddress;
    }

    public int getXqId() {
        return xqId;
    }

    public double getXqLat() {
        return xqLat;
    }

    public double getXqLng() {
        return xqLng;
    }

    public String getXqName() {
        return xqName;
    }

    /**
     * Stores the caller's list reference itself, so later additions to that list show up through
     * getAlbum.
     */
    public void setAlbum(List<NewHouseDetailObject.pictures> album) {
        this.album = album;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setBeeId(int beeId) {
        this.beeId = beeId;
    }

    public void setBeeMobile(String beeMobile) {
        this.beeMobile = beeMobile;
    }

    public void setBuildYear(String buildYear) {
        this.buildYear = buildYear;
    }

    public void setCreateHeaderImg(String createHeaderImg) {
        this.createHeaderImg = createHeaderImg;
    }

    public void setCreateId(int createId) {
        this.createId = createId;
    }

    public void setCreatePhone(String createPhone) {
        this.createPhone = createPhone;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setCurrentFloor(int currentFloor) {
        this.currentFloor = currentFloor;
    }

    public void setDecorate(int decorate) {
        this.decorate = decorate;
    }

    public void setDecorateName(String decorateName) {
        this.decorateName = decorateName;
    }

    /**
     * Replaces the starting TreeMap. Passing null makes getFeature return null.
     */
    public void setFeature(Map<Integer, String> feature) {
        this.feature = feature;
    }

    public void setFm(String fm) {
        this.fm = fm;
    }

    public void setHall(int hall) {
        this.hall = hall;
    }

    public void setHouseDesc(String houseDesc) {
        this.houseDesc = houseDesc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInitClick(int initClick) {
        this.initClick = initClick;
    }

    public void setLookMode(int lookMode) {
        this.lookMode = lookMode;
    }

    public void setLoopId(int loopId) {
        this.loopId = loopId;
    }

    public void setLoopName(String loopName) {
        this.loopName = loopName;
    }

    public void setMj(float mj) {
        this.mj = mj;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrient(String orient) {
        this.orient = orient;
    }

    public void setOrientName(String orientName) {
        this.orientName = orientName;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setPt(Map<Integer, String> pt) {
        this.pt = pt;
    }

    public void setRealClick(int realClick) {
        this.realClick = realClick;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setRentModeName(String rentModeName) {
        this.rentModeName = rentModeName;
    }

    public void setResideceName(String resideceName) {
        this.resideceName = resideceName;
    }

    public void setResidence(int residence) {
        this.residence = residence;
    }

    public void setRoom(int room) {
        this.room = room;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public void setStationId(int stationId) {
        this.stationId = stationId;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStruct(int struct) {
        this.struct = struct;
    }

    public void setStructName(String structName) {
        this.structName = structName;
    }

    public void setSubway(Map<String, String> subway) {
        this.subway = subway;
    }

    public void setToilet(int toilet) {
        this.toilet = toilet;
    }

    public void setTotalFloor(int totalFloor) {
        this.totalFloor = totalFloor;
    }

    public void setTradeStatus(int tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setXqAddress(String xqAddress) {
        this.xqAddress = xqAddress;
    }

    public void setXqId(int xqId) {
        this.xqId = xqId;
    }

    public void setXqLat(double xqLat) {
        this.xqLat = xqLat;
    }

    public void setXqLng(double xqLng) {
        this.xqLng = xqLng;
    }

    public void setXqName(String xqName) {
        this.xqName = xqName;
    }
}
