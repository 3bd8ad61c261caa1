package com.torvezo.model;

import java.io.Serializable;

/**
 * Attribute
 */
public final class Attribute implements Serializable {
    /**
     * A name/value pair with an optional unit; value is a String, so numbers are kept exactly as
     * received.
     */
    private String name;
    private String value;
    private String unit;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getUnit() {
        return unit;
    }

    public final void setUnit(String unit) {
        this.unit = unit;
    }
}
