/*
 * Serializable model of one order line: the ordered food (as WmCurrentFood and WmFood plus their
 * ids), name, price, image, description, quantity, order code, chef and hearth ids, chef name and
 * like ratio. It is plain state with getters and setters and no logic.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * @功能 订单详细的消息模型
 */

public class OrderDetail implements Serializable{
    /**
     * Fixed version id; changing it breaks reading older serialized instances.
     */
    private static final long serialVersionUID = -1518959717941270344L;

    /**
     * The total is kept as a String, unlike foodPrice which is a Double.
     */
    private String money;//订单的总价
    private WmCurrentFood currentFood;//商户当中的某一个时间点
    private String image, foodDescribe;//菜品的表述信息
    /**
     * Boxed Long ids, so each may be null when absent.
     */
    private Long currentFoodId, foodId;
    private String foodName;//菜品的名字
    /**
     * Boxed Double, so it can be null; unboxing would then throw.
     */
    private Double foodPrice;//菜品的价格
    private WmFood food;//商城菜品
    /**
     * Boxed ids that may be null.
     */
    private Long orderDetailId, hearthId, chefId;
    private String chefName;
    private String orderCode;// 订单编号
    /**
     * Primitive int, so an unset quantity reads as 0.
     */
    private int number;//x 份
    /**
     * BigDecimal keeps the ratio exact rather than rounding it as a double would.
     */
    private BigDecimal ratio;//点赞占比

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public WmCurrentFood getCurrentFood() {
        return currentFood;
    }

    public void setCurrentFood(WmCurrentFood currentFood) {
        this.currentFood = currentFood;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFoodDescribe() {
        return foodDescribe;
    }

    public void setFoodDescribe(String foodDescribe) {
        this.foodDescribe = foodDescribe;
    }

    public Long getCurrentFoodId() {
        return currentFoodId;
    }

    public void setCurrentFoodId(Long currentFoodId) {
        this.currentFoodId = currentFoodId;
    }

    public Long getFoodId() {
        return foodId;
    }

    public void setFoodId(Long foodId) {
        this.foodId = foodId;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    /**
     * May return null when no price was set.
     */
    public Double getFoodPrice() {
        return foodPrice;
    }

    public void setFoodPrice(Double foodPrice) {
        this.foodPrice = foodPrice;
    }

    public WmFood getFood() {
        return food;
    }

    public void setFood(WmFood food) {
        this.food = food;
    }

    public Long getOrderDetailId() {
        return orderDetailId;
    }

    public void setOrderDetailId(Long orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * Returns 0 when no quantity was set.
     */
    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Returns the stored BigDecimal or null.
     */
    public BigDecimal getRatio() {
        return ratio;
    }

    public void setRatio(BigDecimal ratio) {
        this.ratio = ratio;
    }

    public Long getHearthId() {
        return hearthId;
    }

    public void setHearthId(Long hearthId) {
        this.hearthId = hearthId;
    }

    public Long getChefId() {
        return chefId;
    }

    public void setChefId(Long chefId) {
        this.chefId = chefId;
    }

    public String getChefName() {
        return chefName;
    }

    public void setChefName(String chefName) {
        this.chefName = chefName;
    }



}
