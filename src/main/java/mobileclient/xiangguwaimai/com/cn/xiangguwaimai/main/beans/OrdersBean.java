/*
 * Serializable order record as received, holding codes, times, status, delivery mode, dish lines,
 * money amounts, kitchen, receiver details and payment data. Most values are strings kept exactly
 * as delivered; riceQuantity is the only primitive and defaults to 0. Delivery details appear
 * twice, as a structured Delivery object and as the flat addRess, receiverName and receiverPhone
 * fields, and nothing here keeps the two in step.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans;

import java.io.Serializable;
import java.util.List;

/**
 * @功能 订单模型
 */

public class OrdersBean implements Serializable {

    /**
     * A fixed version id keeps serialized instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String orderCode;//订单编号
    private String orderTime;//下单时间
    /**
     * Branch on this value; statusStr is display text, and the two are set separately, not derived
     * from each other.
     */
    private String status;//订单状态
    private String statusStr;//订单状态文字
    private String deliveryMode;//"0" 自取, "1" 配送
    private String deliveryTime;//送达时间
    /**
     * Null when the data has no dish lines, so callers that iterate need a null check.
     */
    private List<OrderDetail> details;//订单菜品
    /**
     * The item count is kept as a string and not parsed.
     */
    private String payNume;//商品件数
    /**
     * Total, paid amount and discount are independent strings; none is computed from the others in
     * this class.
     */
    private String account;//总价
    private String payAccount;//实付
    private String preferentialAccount;//优惠
    /**
     * The kitchen that the order belongs to, as received with the order.
     */
    private Kitchen kitchen;//厨房
    private Delivery delivery;//收货地址
    private String addRess;//收货地址
    private String receiverName;//收货人
    private String receiverPhone;//收货人电话
    private String mealNumber;//取餐号
    private String dinerNum;//用餐人数
    private String remarks;//备注
    /**
     * The path of the pickup code image, used as received.
     */
    private String codePath;//取餐码图片
    /**
     * Primitive, so a missing value reads as 0 rather than null.
     */
    private int riceQuantity;//米饭份数
    /**
     * The lunchbox fee is a string here, while WmFood keeps its lunchbox fee as an Integer.
     */
    private String lunchbox;//饭盒费
    /**
     * Kept as text; any comparison with the current time needs parsing by the caller.
     */
    private String lastPayTime;//最晚支付时间
    /**
     * Kept as received for the Alipay payment step; the outcome of payV2 is what PayResult wraps.
     */
    private String alipayBody;//支付宝订单信息

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getDeliveryMode() {
        return deliveryMode;
    }

    public void setDeliveryMode(String deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public List<OrderDetail> getDetails() {
        return details;
    }

    public void setDetails(List<OrderDetail> details) {
        this.details = details;
    }

    public String getPayNume() {
        return payNume;
    }

    public void setPayNume(String payNume) {
        this.payNume = payNume;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    public String getPreferentialAccount() {
        return preferentialAccount;
    }

    public void setPreferentialAccount(String preferentialAccount) {
        this.preferentialAccount = preferentialAccount;
    }

    public Kitchen getKitchen() {
        return kitchen;
    }

    public void setKitchen(Kitchen kitchen) {
        this.kitchen = kitchen;
    }

    public Delivery getDelivery() {
        return delivery;
    }

    public void setDelivery(Delivery delivery) {
        this.delivery = delivery;
    }

    public String getAddRess() {
        return addRess;
    }

    public void setAddRess(String addRess) {
        this.addRess = addRess;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getMealNumber() {
        return mealNumber;
    }

    public void setMealNumber(String mealNumber) {
        this.mealNumber = mealNumber;
    }

    public String getDinerNum() {
        return dinerNum;
    }

    public void setDinerNum(String dinerNum) {
        this.dinerNum = dinerNum;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCodePath() {
        return codePath;
    }

    public void setCodePath(String codePath) {
        this.codePath = codePath;
    }

    public int getRiceQuantity() {
        return riceQuantity;
    }

    public void setRiceQuantity(int riceQuantity) {
        this.riceQuantity = riceQuantity;
    }

    public String getLunchbox() {
        return lunchbox;
    }

    public void setLunchbox(String lunchbox) {
        this.lunchbox = lunchbox;
    }

    public String getLastPayTime() {
        return lastPayTime;
    }

    public void setLastPayTime(String lastPayTime) {
        this.lastPayTime = lastPayTime;
    }

    public String getAlipayBody() {
        return alipayBody;
    }

    public void setAlipayBody(String alipayBody) {
        this.alipayBody = alipayBody;
    }
}
