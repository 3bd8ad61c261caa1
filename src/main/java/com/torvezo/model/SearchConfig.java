/*
 * Search setup: a list of keywords plus attribute groups keyed by a string. The getters return the
 * stored collections themselves, so changes made through them also change this object.
 */
package com.torvezo.model;

import com.torvezo.android.lib.util.commons.BaseResult;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Search configurations
 */
public final class SearchConfig implements BaseResult, Serializable {

    private List<Keyword> keywords;

    /**
     * Each key maps to a list of AttributeGroup, and each group holds its own Attribute tags.
     */
    private HashMap<String, List<AttributeGroup>> groups;

    public final List<Keyword> getKeywords() {
        return keywords;
    }

    public final void setGroups(HashMap<String, List<AttributeGroup>> groups) {
        this.groups = groups;
    }

    public final void setKeywords(List<Keyword> keywords) {
        this.keywords = keywords;
    }

    public final HashMap<String, List<AttributeGroup>> getGroups() {
        return groups;
    }

}
