/*
 * Serializable login result that combines the user record, a kitchen record and an account type
 * string.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans;

import java.io.Serializable;

/**
 * @功能 登录结果模型 (用户 + 厨房账号信息)
 */

public class LoginInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private UserBean user;
    private Kitchen kitchen;//厨房账号时的厨房
    /**
     * A raw string as received; this class does not decide which values mean which kind of
     * account.
     */
    private String type;//账号类型

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public Kitchen getKitchen() {
        return kitchen;
    }

    public void setKitchen(Kitchen kitchen) {
        this.kitchen = kitchen;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
