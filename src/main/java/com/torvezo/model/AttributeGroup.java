/*
 * Named group of Attribute tags. The group name can be set but has no getter here, and
 * getAttributes returns the stored list itself.
 */
package com.torvezo.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Attribute group
 */
public final class AttributeGroup implements Serializable {
    private ArrayList<Attribute> attributes;
    private String groupName;

    public final ArrayList<Attribute> getAttributes() {
        return attributes;
    }

    public final void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public final void setAttributes(ArrayList<Attribute> attributes) {
        this.attributes = attributes;
    }
}
