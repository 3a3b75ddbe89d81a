/*
 * Mutable holder for a house card's title, description, price and two URLs. Callers fill it
 * through the setters and read it back through the getters, each a plain field access with no
 * checks.
 */
package com.ixrolin.program.model;

import java.io.Serializable;

/**
 * The house card sent to customer service chat, passed as the Serializable argument "msgtype".
 */
public class MessageAttrTrack implements Serializable {
    private String desc;
    private String img_url;
    private String item_url;
    /**
     * Price is held as text, so whatever formatting the caller supplies is sent on unchanged.
     */
    private String price;
    private String title;

    public String getDesc() {
        return desc;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getItem_url() {
        return item_url;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setItem_url(String item_url) {
        this.item_url = item_url;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
