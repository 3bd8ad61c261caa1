/*
 * Order record with an id, icon, name, URL, category name, an int type and raw json. id, name and
 * json can only be set here, while type, icon, url and cateName can also be read back.
 */
package com.torvezo.model;

import com.torvezo.android.lib.util.commons.BaseResult;
import java.io.Serializable;

/**
 * Order
 */
public final class Order implements BaseResult, Serializable {
    /**
     * Every field but type is a String as received.
     */
    private String id;
    private String icon;
    private String name;
    private String url;
    /**
     * Stays 0 until setType runs.
     */
    private int type;
    /**
     * Held as a raw string and not parsed here.
     */
    private String json;
    private String cateName;

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public final String getCateName() {
        return cateName;
    }

    public final void setJson(String json) {
        this.json = json;
    }

    public final String getIcon() {
        return icon;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getUrl() {
        return url;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
