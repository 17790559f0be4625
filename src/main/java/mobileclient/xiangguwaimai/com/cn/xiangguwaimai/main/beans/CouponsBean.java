/*
 * Serializable coupon with an id and an amount string; CouponsAdapter displays the amount and
 * treats null as 0.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans;

import java.io.Serializable;

/**
 * @功能 优惠券(红包)模型
 */

public class CouponsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String couponId;//优惠券id
    /**
     * Kept as text, so its format comes straight from the source data.
     */
    private String amount;//金额

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
