/*
 * Groups three lists into one serializable object: carousel objects, home info lists and module
 * banners. Each list starts null, and each setter stores the caller's list directly.
 */
package com.ixrolin.program.model;

import java.io.Serializable;
import java.util.List;

public class HomeModel  implements Serializable{

    private List<CarouselObject> carouselObjects;

    public List<CarouselObject> getCarouselObjects() {
        return carouselObjects;
    }

    public List<HomeInfoList> getHomeInfoLists() {
        return homeInfoLists;
    }

    public List<ModuleBanner> getModuleBanners() {
        return moduleBanners;
    }

    /**
     * Declared after the getters that read it, which Java allows. Moving declarations around does
     * not change behavior.
     */
    private List<HomeInfoList> homeInfoLists;
    private List<ModuleBanner> moduleBanners;

    public void setCarouselObjects(List<CarouselObject> carouselObjects) {
        this.carouselObjects = carouselObjects;
    }

    public void setHomeInfoLists(List<HomeInfoList> homeInfoLists) {
        this.homeInfoLists = homeInfoLists;
    }

    public void setModuleBanners(List<ModuleBanner> moduleBanners) {
        this.moduleBanners = moduleBanners;
    }
}
