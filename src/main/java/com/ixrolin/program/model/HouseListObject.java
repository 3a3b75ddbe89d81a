/*
 * Holds one row of a general house list as a serializable bean whose numeric fields are mostly
 * boxed Integer or Long, so each can be null, while price, houseSize and rentVal are strings.
 * Accessors read or overwrite a single field without checks, and mixing field declarations among
 * methods has no effect. It carries both a String price and an Integer totalPrice, plus a begin,
 * end, text and type for yh, each set independently.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

public class HouseListObject implements Serializable {
   private String areaName;
   private String exten;
   private List<String> feature;
   private String fm;
   /**
    * Boxed Integer fields start null. Assigning getHall() or any similar getter to an int unboxes
    * it and throws NullPointerException when the value was never set.
    */
   private Integer hall;
   /**
    * Size is kept as a String and returned exactly as stored, so it must be parsed before any
    * arithmetic. HandHouseListObject uses a float houseSize instead.
    */
   private String houseSize;
   private String houseStatusName;
   private Integer id;
   /**
    * An Integer has three possible states here: null, 0 and other values. Compare with equals, or
    * unbox after a null check. == on Integer compares references outside the cached range of -128
    * to 127, so two Integer 1000 values can be unequal by == while two Integer 1 values are equal.
    */
   private Integer isShowTotalPrice;
   private String lpAddress;
   private Integer lpId;
   /**
    * The one primitive among the numbers, so updateTime defaults to 0 rather than null when unset.
    */
   private long updateTime;

   public long getUpdateTime() {
      return updateTime;
   }

   public void setUpdateTime(long updateTime) {
      this.updateTime = updateTime;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   private String name;
   private Integer person;
   /**
    * price is a String while totalPrice is an Integer. Neither is derived from the other, so both
    * must be set.
    */
   private String price;

   public String getRegionName() {
      return regionName;
   }

   public void setRegionName(String regionName) {
      this.regionName = regionName;
   }

   private String regionName;
   private String rentModeName;
   private String rentVal;
   private Integer room;
   private String saleStatusName;
   private Integer siteId;

   private Integer totalPrice;
   private Integer tradeStatus;
   private Integer type;
   private String xqAddress;
   private String xqName;
   /**
    * yhBeginDate and yhEndDate are boxed Long values with no unit applied here. Either may be
    * null, and nothing checks that begin is not after end.
    */
   private Long yhBeginDate;
   private Long yhEndDate;
   private String yhInfo;
   private Integer yhType;
   /**
    * yt is a boxed Integer like the others and reads null until setYt is called.
    */
   private Integer yt;


   public String getAreaName() {
      return this.areaName;
   }

   public String getExten() {
      return this.exten;
   }

   public List<String> getFeature() {
      return this.feature;
   }

   public String getFm() {
      return this.fm;
   }

   public Integer getHall() {
      return this.hall;
   }

   public String getHouseSize() {
      return this.houseSize;
   }

   public String getHouseStatusName() {
      return this.houseStatusName;
   }

   public Integer getId() {
      return this.id;
   }

   public Integer getIsShowTotalPrice() {
      return this.isShowTotalPrice;
   }

   public String getLpAddress() {
      return this.lpAddress;
   }

   public Integer getLpId() {
      return this.lpId;
   }


   public Integer getPerson() {
      return this.person;
   }

   public String getPrice() {
      return this.price;
   }

   public String getRentModeName() {
      return this.rentModeName;
   }

   public String getRentVal() {
      return this.rentVal;
   }

   public Integer getRoom() {
      return this.room;
   }

   public String getSaleStatusName() {
      return this.saleStatusName;
   }

   public Integer getSiteId() {
      return this.siteId;
   }

   public Integer getTotalPrice() {
      return this.totalPrice;
   }

   public Integer getTradeStatus() {
      return this.tradeStatus;
   }

   public Integer getType() {
      return this.type;
   }

   public String getXqAddress() {
      return this.xqAddress;
   }

   public String getXqName() {
      return this.xqName;
   }

   public Long getYhBeginDate() {
      return this.yhBeginDate;
   }

   public Long getYhEndDate() {
      return this.yhEndDate;
   }

   public String getYhInfo() {
      return this.yhInfo;
   }

   public Integer getYhType() {
      return this.yhType;
   }

   public Integer getYt() {
      return this.yt;
   }

   public void setAreaName(String areaName) {
      this.areaName = areaName;
   }

   public void setExten(String exten) {
      this.exten = exten;
   }

   /**
    * Stores the caller's list directly. null is accepted and later returned by getFeature.
    */
   public void setFeature(List<String> feature) {
      this.feature = feature;
   }

   public void setFm(String fm) {
      this.fm = fm;
   }

   public void setHall(Integer hall) {
      this.hall = hall;
   }

   public void setHouseSize(String houseSize) {
      this.houseSize = houseSize;
   }

   public void setHouseStatusName(String houseStatusName) {
      this.houseStatusName = houseStatusName;
   }

   public void setId(Integer id) {
      this.id = id;
   }

   public void setIsShowTotalPrice(Integer isShowTotalPrice) {
      this.isShowTotalPrice = isShowTotalPrice;
   }

   public void setLpAddress(String lpAddress) {
      this.lpAddress = lpAddress;
   }

   public void setLpId(Integer lpId) {
      this.lpId = lpId;
   }


   public void setPerson(Integer person) {
      this.person = person;
   }

   public void setPrice(String price) {
      this.price = price;
   }

   public void setRentModeName(String rentModeName) {
      this.rentModeName = rentModeName;
   }

   public void setRentVal(String rentVal) {
      this.rentVal = rentVal;
   }

   public void setRoom(Integer room) {
      this.room = room;
   }

   public void setSaleStatusName(String saleStatusName) {
      this.saleStatusName = saleStatusName;
   }

   public void setSiteId(Integer siteId) {
      this.siteId = siteId;
   }

   public void setTotalPrice(Integer totalPrice) {
      this.totalPrice = totalPrice;
   }

   public void setTradeStatus(Integer tradeStatus) {
      this.tradeStatus = tradeStatus;
   }

   public void setType(Integer type) {
      this.type = type;
   }

   public void setXqAddress(String xqAddress) {
      this.xqAddress = xqAddress;
   }

   public void setXqName(String xqName) {
      this.xqName = xqName;
   }

   public void setYhBeginDate(Long yhBeginDate) {
      this.yhBeginDate = yhBeginDate;
   }

   public void setYhEndDate(Long yhEndDate) {
      this.yhEndDate = yhEndDate;
   }

   public void setYhInfo(String yhInfo) {
      this.yhInfo = yhInfo;
   }

   public void setYhType(Integer yhType) {
      this.yhType = yhType;
   }

   public void setYt(Integer yt) {
      this.yt = yt;
   }
}
