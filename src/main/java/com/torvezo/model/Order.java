package com.torvezo.model;

import com.torvezo.android.lib.util.commons.BaseResult;
import java.io.Serializable;

/**
 * Order
 */
public final class Order implements BaseResult, Serializable {
    /**
     * Times and status are Strings as received; nothing here parses dates.
     */
    private String orderNo;
    private String status;
    private String createTime;
    private String remark;
    /**
     * The only numeric field; it defaults to 0 until set.
     */
    private int quantity;
    private String payTime;
    private String imageUrl;

    public final int getQuantity() {
        return quantity;
    }

    public final void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public final String getStatus() {
        return status;
    }

    public final void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public final String getRemark() {
        return remark;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }
}
