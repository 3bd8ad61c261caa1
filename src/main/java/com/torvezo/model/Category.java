/*
 * Category record with a name, code, icon and URL, each a plain string. Only the name and code
 * have getters here, and it can be passed as a Serializable extra.
 */
package com.torvezo.model;

import com.torvezo.android.lib.util.commons.BaseResult;
import java.io.Serializable;

public final class Category implements BaseResult, Serializable {
    private String cateName; // 类别名称
    private String cateCode; // 类别编码
    private String cateIcon; // 分类图标
    private String cateUrl;

    public final String getCateCode() {
        return cateCode;
    }

    public final void setCateUrl(String cateUrl) {
        this.cateUrl = cateUrl;
    }

    public final String getCateName() {
        return cateName;
    }

    public final void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public final void setCateCode(String cateCode) {
        this.cateCode = cateCode;
    }

    public final void setCateIcon(String cateIcon) {
        this.cateIcon = cateIcon;
    }
}
