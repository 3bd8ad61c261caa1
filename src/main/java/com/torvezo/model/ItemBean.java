/*
 * Item record used both as a BaseResult and as a Serializable intent extra, as
 * DetailActivity.start does. No setter validates or converts its input, and brand and count can be
 * set but have no getter here.
 */
package com.torvezo.model;

import com.torvezo.android.lib.util.commons.BaseResult;
import java.io.Serializable;

/**
 * Item information
 */
public class ItemBean implements BaseResult, Serializable {
    private String id;
    private String shop;
    /**
     * DetailActivity treats an empty or null SKU as an item that cannot be collected; the SKU is
     * also the key for its collected check.
     */
    private String sku;
    private String brand;
    private String category;
    private String title;
    /**
     * Kept as text, so no parsing or number formatting happens here.
     */
    private String price;
    /**
     * Separate from url, with its own getter and setter.
     */
    private String shareUrl;
    private String url;
    /**
     * imgUrl and picUrl are two separate fields, each with its own accessors.
     */
    private String imgUrl;
    private String picUrl;
    private String description;
    /**
     * Defaults to false and count to 0 until the setters run.
     */
    private boolean favored;
    private int count;

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setFavored(boolean favored) {
        this.favored = favored;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getShareUrl() {
        return shareUrl;
    }

    public final void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final boolean isFavored() {
        return favored;
    }

    public final String getUrl() {
        return url;
    }

    public final void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public final String getImgUrl() {
        return imgUrl;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }

    public final void setBrand(String brand) {
        this.brand = brand;
    }

    public final String getSku() {
        return sku;
    }

    public final void setSku(String sku) {
        this.sku = sku;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getPicUrl() {
        return picUrl;
    }

    public final void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public final String getPrice() {
        return price;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final String getShop() {
        return shop;
    }

    public final void setShop(String shop) {
        this.shop = shop;
    }

    public final String getCategory() {
        return category;
    }

    public final void setCategory(String category) {
        this.category = category;
    }
}
