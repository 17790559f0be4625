/*
 * Plain holder grouping a kitchen string, a list of purchase orders, a list of current foods and
 * one Kitchen. Each field has a getter and setter and no other logic, and every field stays null
 * until its setter is called.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans;

import java.util.List;

public class KitListBean {
    private String kitchenStr;
    private List<PurchaseOrder> orders;
    private List<WmCurrentFood> foods;
    /**
     * Holds a single Kitchen, not a list.
     */
    private Kitchen kitchens;

    public String getKitchenStr() {
        return kitchenStr;
    }

    public void setKitchenStr(String kitchenStr) {
        this.kitchenStr = kitchenStr;
    }

    public List<PurchaseOrder> getOrders() {
        return orders;
    }

    public void setOrders(List<PurchaseOrder> orders) {
        this.orders = orders;
    }

    public List<WmCurrentFood> getFoods() {
        return foods;
    }

    public void setFoods(List<WmCurrentFood> foods) {
        this.foods = foods;
    }

    public Kitchen getKitchens() {
        return kitchens;
    }

    public void setKitchens(Kitchen kitchens) {
        this.kitchens = kitchens;
    }


}
