/*
 * Same fields as AddressBean, under its own serialization version id.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans;

/**
 * @功能 订单的收货地址模型（与收货地址同形）
 */

public class Delivery extends AddressBean {

    private static final long serialVersionUID = 1L;
}
