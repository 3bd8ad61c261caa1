/*
 * Serializable holder for one keyword string, as stored.
 */
package com.torvezo.model;

import java.io.Serializable;

/**
 * Keyword
 */
public final class Keyword implements Serializable {
    private String keyword;

    public final String getKeyword() {
        return keyword;
    }

    public final void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
