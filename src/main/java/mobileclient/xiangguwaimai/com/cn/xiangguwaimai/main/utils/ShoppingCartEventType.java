/*
 * A lazily created single cart holds the list of WmCurrentFood entries, an item count and a total
 * price. Nothing recomputes the count or price from the list, so callers must pair addCartList and
 * per-food changes with addNum/addPrice or reduceNum/reducePrice. Each food's quantity lives on
 * its WmFood object, so reading or changing it goes through the cart entry.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.utils;

import java.util.ArrayList;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmCurrentFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmFood;

/**
 * 购物车
 */
public class ShoppingCartEventType {

	private int num;// 数量
	private double totalprice;// 价钱
	private List<WmCurrentFood> cartList;// 本地清单列表
	private static ShoppingCartEventType shoppingCartEventType;
	/**
	 * This is scratch storage for addFoodnum only; getFoodnum uses its own local variable.
	 */
	private int foodnum;// 数量
	
	public static ShoppingCartEventType getInstence(){
		if(shoppingCartEventType==null){
			shoppingCartEventType=new ShoppingCartEventType();
		}
		return shoppingCartEventType;
	}
	private ShoppingCartEventType(){
		cartList=new ArrayList<WmCurrentFood>();
	}
	
	/**
	 * Every entry with this id is incremented, with no break, while getFoodnum stops at the first
	 * match. num and totalprice are not changed here.
	 */
	public void addFoodnum(int foodid){
		for (int i = 0; i < cartList.size(); i++) {
			if (foodid == cartList.get(i).getId()) {
				WmFood wmFood=cartList.get(i).getFood();
				foodnum=wmFood.getNumber();
				foodnum++;
				wmFood.setNumber(foodnum);
			}
		}
	}
	
	/**
	 * Returns 0 when the food is not in the cart.
	 */
	public int  getFoodnum(int foodid){
		int foodnum=0;
		for (int i = 0; i < cartList.size(); i++) {
			if (foodid == cartList.get(i).getId()) {
				foodnum=cartList.get(i).getFood().getNumber();
				break;
			}
		}
		return foodnum;
	}
	/**
	 * This returns the live list, so changes made by callers change the cart directly.
	 */
	public List<WmCurrentFood> getCartList() {
		return cartList;
	}

	public void setCartList(List<WmCurrentFood> cartList) {
		this.cartList = cartList;
	}
	
	public boolean findCartListId(int id){
		for (int  i = 0; i < cartList.size(); i++) {
			if(id==cartList.get(i).getId()){
				return true;
			}
		}
		return false;
	}
	
    //清空购物车
	public void setClearCartList() {
		// Each food's quantity is reset before the list is emptied, so WmFood objects still
		// referenced elsewhere read 0.
		for(int i=0;i<cartList.size();i++){
			cartList.get(i).getFood().setNumber(0);		
		}
		cartList.clear();
		num=0;
		totalprice=0;
	}
	
	//添加
	public void addCartList(WmCurrentFood currentFood) {
		// There is no duplicate check, so call findCartListId first to avoid two entries for one
		// food.
		cartList.add(currentFood);
	}
	public void setNum(int num) {
		this.num = num;
	}

	public void setTotalprice(double totalprice) {
		this.totalprice = totalprice;
	}

	public void addNum() {
		this.num++;
	}

	public void reduceNum() {
		this.num--;
	}
	
	public void addPrice(double price){
		this.totalprice+=price;
	}
	
	public void reducePrice(double price){
		this.totalprice-=price;
	}
	public int getNum() {
		return num;
	}

	public double getTotalprice() {
		return totalprice;
	}
}
