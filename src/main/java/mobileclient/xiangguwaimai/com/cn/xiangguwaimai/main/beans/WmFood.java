/*
 * Serializable dish record with name, prices, image, description, sale type, group-buy threshold,
 * purchase limit, lunchbox fee and a cart count. Prices mix boxed Doubles and strings, and the
 * limit count and lunchbox fee are boxed Integers, so any of these may be null. number is a
 * primitive int that starts at 0.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans;

import java.io.Serializable;

/**
 * @功能 菜品模型
 */

public class WmFood implements Serializable {

    private static final long serialVersionUID = 1L;

    private String foodName;//菜名
    /**
     * Boxed, so unboxing a null value in arithmetic throws NullPointerException; check it before
     * summing.
     */
    private Double salePrice;//售价
    /**
     * Defaults to 0 for a dish that has not been added to the cart.
     */
    private int number;//购物车中的份数
    private String image;//图片路径
    private String foodDescribe;//描述
    private String type;//"0" 起团, "1"/"3" 优惠("3" 抢购), "2" 普通
    private String typeStr;
    /**
     * Held as a string, so comparing it with number needs parsing first.
     */
    private String saletuancount;//起团份数
    private String benifitsaleprice;//原价
    private String limitType;//"0" 不限购
    private String limitTypeStr;
    /**
     * Boxed and null when absent, which differs from a limit of 0.
     */
    private Integer limitCount;//限购份数
    /**
     * An Integer here, whereas OrdersBean keeps its lunchbox fee as a string.
     */
    private Integer lunchbox;//饭盒费
    /**
     * Stored separately from salePrice; this class does not relate the two.
     */
    private Double foodPrice;//价格

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public Double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(Double salePrice) {
        this.salePrice = salePrice;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public String getSaletuancount() {
        return saletuancount;
    }

    public void setSaletuancount(String saletuancount) {
        this.saletuancount = saletuancount;
    }

    public String getBenifitsaleprice() {
        return benifitsaleprice;
    }

    public void setBenifitsaleprice(String benifitsaleprice) {
        this.benifitsaleprice = benifitsaleprice;
    }

    public String getLimitType() {
        return limitType;
    }

    public void setLimitType(String limitType) {
        this.limitType = limitType;
    }

    public String getLimitTypeStr() {
        return limitTypeStr;
    }

    public void setLimitTypeStr(String limitTypeStr) {
        this.limitTypeStr = limitTypeStr;
    }

    public Integer getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(Integer limitCount) {
        this.limitCount = limitCount;
    }

    public Integer getLunchbox() {
        return lunchbox;
    }

    public void setLunchbox(Integer lunchbox) {
        this.lunchbox = lunchbox;
    }

    public Double getFoodPrice() {
        return foodPrice;
    }

    public void setFoodPrice(Double foodPrice) {
        this.foodPrice = foodPrice;
    }
}
