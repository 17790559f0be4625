/*
 * Serializable model of one food offered by a kitchen in a given time period, linking the WmFood,
 * its Kitchen and WmChef with price, stock and sales figures. ShoppingCartAdapter uses these as
 * cart entries: it reads and changes the wrapped food's number and caps it at getTotalQuantity. It
 * holds no logic beyond getters and setters.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans;

import java.io.Serializable;

/**
 * @功能 不同的时间段  商城所对应的菜品的 消息模型
 */

public class WmCurrentFood implements Serializable {

    /**
     * Fixed version id; changing it breaks reading older serialized instances.
     */
    private static final long serialVersionUID = 6815114540105463402L;

    /**
     * Primitive int, so an unset id reads as 0.
     */
    private int id;
    private String kitchenName, realName, foodName;
    /**
     * The cart reads this food's sale price and number, and changes the number in place.
     */
    private WmFood food;
    private Long foodId;
    /**
     * Boxed Double, may be null when no active price is set.
     */
    private Double activePrice;
    /**
     * Boxed counts; totalQuantity serves as the cart's upper limit, and unboxing a null would
     * throw.
     */
    private Integer totalQuantity, saledQuantity;
    private Kitchen kitchen;
    private String totalTime;
    /**
     * Boxed values that may be null; their codes are not interpreted here.
     */
    private Integer commentQuantity, foodActiveState;
    /**
     * Date kept as a raw string without parsing.
     */
    private String currDate;
    private WmChef chef;//厨师

    public Kitchen getKitchen() {
        return kitchen;
    }

    public void setKitchen(Kitchen kitchen) {
        this.kitchen = kitchen;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKitchenName() {
        return kitchenName;
    }

    public void setKitchenName(String kitchenName) {
        this.kitchenName = kitchenName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public Long getFoodId() {
        return foodId;
    }

    public void setFoodId(Long foodId) {
        this.foodId = foodId;
    }

    /**
     * Returns the shared WmFood, so changes to its number show everywhere it is referenced.
     */
    public WmFood getFood() {
        return food;
    }

    public void setFood(WmFood food) {
        this.food = food;
    }

    public Double getActivePrice() {
        return activePrice;
    }

    public void setActivePrice(Double activePrice) {
        this.activePrice = activePrice;
    }

    /**
     * ShoppingCartAdapter compares the food's number against this value before allowing another
     * unit.
     */
    public Integer getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(Integer totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public Integer getSaledQuantity() {
        return saledQuantity;
    }

    public void setSaledQuantity(Integer saledQuantity) {
        this.saledQuantity = saledQuantity;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public Integer getCommentQuantity() {
        return commentQuantity;
    }

    public void setCommentQuantity(Integer commentQuantity) {
        this.commentQuantity = commentQuantity;
    }

    public Integer getFoodActiveState() {
        return foodActiveState;
    }

    public void setFoodActiveState(Integer foodActiveState) {
        this.foodActiveState = foodActiveState;
    }

    public String getCurrDate() {
        return currDate;
    }

    public void setCurrDate(String currDate) {
        this.currDate = currDate;
    }

    /**
     * Returns the chef object as stored, possibly null.
     */
    public WmChef getChef() {
        return chef;
    }

    public void setChef(WmChef chef) {
        this.chef = chef;
    }
}
