package com.torvezo.model;

import java.io.Serializable;

/**
 * Attribute
 */
public final class Attribute implements Serializable {
    /**
     * One tag of a search category: the name it shows, its icon and the key it searches, each kept
     * exactly as received.
     */
    private String name;
    private String icon;
    private String searchKey;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getIcon() {
        return icon;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    public final String getSearchKey() {
        return searchKey;
    }

    public final void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
