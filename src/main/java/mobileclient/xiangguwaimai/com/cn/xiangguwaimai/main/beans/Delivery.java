package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans;

import java.io.Serializable;

/**
 * @功能 订单的收货地址模型
 */

public class Delivery implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;//收货人
    private String sex;//"0" 先生, "1" 女士
    private String phone;//电话
    private String address;//地址

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
