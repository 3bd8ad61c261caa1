package com.torvezo.model;

import com.torvezo.android.lib.util.commons.BaseResult;
import java.io.Serializable;

/**
 * Tag, title and content are stored exactly as given, so null or empty strings pass through
 * unchanged.
 */
public final class Note implements BaseResult, Serializable {

    private String tag;
    private String title;
    private String content;

    public final String getTag() {
        return tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

}
