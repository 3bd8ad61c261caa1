/*
 * One page of search results, with a total and the page's items. total is set on its own, and
 * nothing here ties it to the size of the list.
 */
package com.torvezo.model;

import com.torvezo.android.lib.util.commons.BaseResult;
import com.torvezo.appcommons.types.RespList;
import java.io.Serializable;

/**
 * The search page
 */
public final class SearchPage implements BaseResult, Serializable {
    /**
     * Package-private, unlike the private fields of the other models.
     */
    int total;
    RespList<ItemBean> items;

    public final int getTotal() {
        return total;
    }

    public final void setItems(RespList<ItemBean> items) {
        this.items = items;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    public final RespList<ItemBean> getItems() {
        return items;
    }

}
