package com.torvezo.model;

import com.torvezo.android.lib.util.commons.BaseResult;
import java.io.Serializable;

/**
 * Shop info
 */
public final class ShopInfo implements BaseResult, Serializable {
    /**
     * Plain shop record; shopId is kept as a String, and every field stays null until its setter
     * runs, with no trimming or validation.
     */
    private String sellerNick;
    private String logo;
    private String shopId;
    private String shopName;

    public final String getSellerNick() {
        return sellerNick;
    }

    public final void setSellerNick(String sellerNick) {
        this.sellerNick = sellerNick;
    }

    public final String getLogo() {
        return logo;
    }

    public final void setLogo(String logo) {
        this.logo = logo;
    }

    public final String getShopId() {
        return shopId;
    }

    public final void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public final String getShopName() {
        return shopName;
    }

    public final void setShopName(String shopName) {
        this.shopName = shopName;
    }

}
