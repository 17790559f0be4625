/*
 * Serializable holder for one delivery address, passed between screens as an intent extra;
 * AddAddressActivity reads it to prefill its form, and Delivery extends it.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans;

import java.io.Serializable;

/**
 * @功能 收货地址模型
 */

public class AddressBean implements Serializable {

    /**
     * A fixed version id keeps serialized extras readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String deliveryId;//地址id
    private String name;//收货人
    private String sex;//"0" 先生, "1" 女士
    private String phone;//电话
    private String city;//城市(区域)
    /**
     * AddAddressActivity saves this as the area text, one space, then the detail, and splits it
     * back on the last space when editing.
     */
    private String address;//详细地址

    public String getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
