/*
 * One page of items together with two category lists, recommends and extras, each held in a
 * RespList. extras has only a setter here, and each list stays null until it is set.
 */
package com.torvezo.model;

import com.torvezo.android.lib.util.commons.BaseResult;
import com.torvezo.appcommons.types.RespList;
import java.io.Serializable;

/**
 * A list of items
 */
public final class ItemPage implements BaseResult, Serializable {

    private RespList<ItemBean> items;
    private RespList<Category> recommends;
    private RespList<Category> extras;

    public final RespList<ItemBean> getItems() {
        return items;
    }

    public final void setItems(RespList<ItemBean> items) {
        this.items = items;
    }

    public final RespList<Category> getRecommends() {
        return recommends;
    }

    public final void setRecommends(RespList<Category> recommends) {
        this.recommends = recommends;
    }

    public final void setExtras(RespList<Category> extras) {
        this.extras = extras;
    }
}
