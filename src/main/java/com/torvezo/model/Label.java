/*
 * Single text label returned as a BaseResult; unlike the other model classes, it is not
 * Serializable.
 */
package com.torvezo.model;

import com.torvezo.android.lib.util.commons.BaseResult;

public final class Label implements BaseResult {
    private String text;

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }
}
