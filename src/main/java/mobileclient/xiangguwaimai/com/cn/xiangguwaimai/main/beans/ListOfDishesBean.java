/*
 * Groups a city, a kitchen and that kitchen's list of current-period foods (WmCurrentFood) into
 * one model. Unlike the other beans here it is not Serializable.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans;

import java.util.List;

/**
 * @功能 商户的所有菜品信息 模型  (商户信息 + 商户下的所有当前时间段的菜品)
 */
public class ListOfDishesBean {

    private String city;
    private List<WmCurrentFood> foods;
    private Kitchen kitchen;



    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns the stored list itself, so callers share it.
     */
    public List<WmCurrentFood>  getFoods(){
        return  foods;
    }

    public void setFoods(List<WmCurrentFood> foods){
        this.foods=foods;
    }

    public Kitchen getKitchen(){
        return kitchen;
    }
    /**
     * Stores the single Kitchen passed in.
     */
    public void setKitchen(Kitchen kitchens){
        this.kitchen=kitchens;
    }
}
