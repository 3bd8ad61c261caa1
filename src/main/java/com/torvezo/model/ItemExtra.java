package com.torvezo.model;

/**
 * Adds one extra string to ItemBean, inheriting its fields and serializability.
 */
public final class ItemExtra extends ItemBean {
    private String extra;

    public final String getExtra() {
        return extra;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

}
