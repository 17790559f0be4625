/*
 * Holds one shared cart: a list of WmCurrentFood entries plus a running item count and total
 * price. The list and the totals are updated separately. Adding to cartList does not change num or
 * totalPrice, so callers must pair addCartList or addFoodNum with addNum and addPrice, and the
 * reduce calls likewise. Only setClearCartList resets the list and the totals together. Per-item
 * quantities live in each entry's WmFood number.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.utils;

import java.util.ArrayList;
import java.util.List;

import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmCurrentFood;
import mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans.WmFood;

public class ShoppingCartEventType {
	private static ShoppingCartEventType shoppingCartEventType;

	private int num;//商品数量
	private double totalPrice;//商品总价
	private List<WmCurrentFood> cartList = new ArrayList<>();//食物购物车集合
	/**
	 * Holds the count from the last matching entry in addFoodNum and is never reset.
	 */
	private int foodNum;//商品的数量

	public static ShoppingCartEventType getInstance() {
		if (shoppingCartEventType == null) {
			shoppingCartEventType = new ShoppingCartEventType();
		}
		return shoppingCartEventType;
	}

	private ShoppingCartEventType() {
	}

	/**
	 * Increments the WmFood number of every entry whose id matches; an id not in the cart changes
	 * nothing.
	 */
	public void addFoodNum(int id) {
		for (WmCurrentFood w : cartList) {//遍历购物车
			if (id == w.getId()) {//购物车中存在该商品
				WmFood wmFood = w.getFood();
				foodNum = wmFood.getNumber();
				foodNum++;
				wmFood.setNumber(foodNum);
			}
		}
	}

	/**
	 * Returns the first matching entry's WmFood number, or 0 when the id is not in the cart.
	 */
	public int getFoodNum(int id) {
		int foodNum = 0;
		for (WmCurrentFood w : cartList) {//遍历购物车
			if (id == w.getId()) {//购物车中存在该商品
				WmFood wmFood = w.getFood();
				foodNum = wmFood.getNumber();
				break;
			}
		}
		return foodNum;
	}

	public List<WmCurrentFood> getCartList() {
		// Returns the list object itself, so changes made by callers act on the cart directly.
		return cartList;
	}

	public void setCartList(List<WmCurrentFood> cartList) {
		this.cartList = cartList;
	}

	/**
	 * 判断购物车中是否包含某商品
	 * @param id
	 * @return
	 */
	public boolean findCartListId(int id) {
		boolean flag = false;
		for (WmCurrentFood w : cartList) {//遍历购物车
			if (id == w.getId()) {//购物车中存在该商品
				flag = true;
				break;
			}
		}
		return flag;
	}

	public void setClearCartList() {
		for (WmCurrentFood w : cartList) {//遍历购物车
			// Quantities are zeroed on the WmFood objects before the list is emptied, so any other
			// holder of those objects also sees 0.
			w.getFood().setNumber(0);
		}
		cartList.clear();
		num = 0;
		totalPrice = 0;
	}

	public void addCartList(WmCurrentFood food) {
		cartList.add(food);
	}

	public void addNum() {
		num++;
	}

	public void reduceNum() {
		num--;
	}

	public void addPrice(double price) {
		// For example, addPrice(12.5) twice from 0 gives 25.0; double sums can leave small
		// rounding remainders, such as 0.1 + 0.2 = 0.30000000000000004.
		totalPrice += price;
	}

	public void reducePrice(double price) {
		totalPrice -= price;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public int getNum() {
		return num;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

}
