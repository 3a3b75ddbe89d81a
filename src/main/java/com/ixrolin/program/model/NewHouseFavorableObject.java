package com.ixrolin.program.model;

import java.io.Serializable;

/**
 * One row of the favorable list: two houses side by side. The second is null on an odd last row.
 */
public class NewHouseFavorableObject implements Serializable {
    private HouseListObject mHouseListObject01;
    private HouseListObject mHouseListObject02;

    public HouseListObject getmHouseListObject01() {
        return mHouseListObject01;
    }

    public HouseListObject getmHouseListObject02() {
        return mHouseListObject02;
    }

    public void setmHouseListObject01(HouseListObject mHouseListObject01) {
        this.mHouseListObject01 = mHouseListObject01;
    }

    public void setmHouseListObject02(HouseListObject mHouseListObject02) {
        this.mHouseListObject02 = mHouseListObject02;
    }
}
