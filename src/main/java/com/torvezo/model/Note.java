package com.torvezo.model;

import com.torvezo.android.lib.util.commons.BaseResult;
import java.io.Serializable;

/**
 * Name, icon and id are stored exactly as given, so null or empty strings pass through
 * unchanged.
 */
public final class Note implements BaseResult, Serializable {

    private String name;
    private String icon;
    private String id;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getIcon() {
        return icon;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

}
