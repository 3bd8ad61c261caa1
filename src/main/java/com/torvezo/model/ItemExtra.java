package com.torvezo.model;

/**
 * Adds one extra string to ItemBean, inheriting its fields and serializability.
 */
public final class ItemExtra extends ItemBean {
    private String extra;
    private String rawJson;
    private String discount;

    /**
     * The setters below put the daily pick's keys where ProductItemAdapter and DetailActivity read
     * them: name as title, discount price as price, icon as the picture (imgUrl).
     */
    public final void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }

    public final void setIcon(String icon) {
        setImgUrl(icon);
    }

    public final void setCostPrice(String costPrice) {
        setPicUrl(costPrice);
    }

    public final void setName(String name) {
        setTitle(name);
    }

    public final void setDiscountPrice(String discountPrice) {
        setPrice(discountPrice);
    }

    public final void setHot(String hot) {
        setUrl(hot);
    }

    public final void setDiscount(String discount) {
        this.discount = discount;
    }

    public final void setHeight(int height) {
        setCount(height);
    }

    public final String getExtra() {
        return extra;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

}
