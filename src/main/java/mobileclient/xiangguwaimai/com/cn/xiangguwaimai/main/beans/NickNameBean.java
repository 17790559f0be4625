/*
 * Serializable server reply carrying a result flag, an error message and the updated user record.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans;

import java.io.Serializable;

/**
 * @功能 上传头像的结果模型
 */

public class NickNameBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Compare with "success".equals(...) so that a null result counts as a failure.
     */
    private String result;//"success" 为成功
    private String msg;//错误信息
    /**
     * The user record for a successful reply; it may be null otherwise.
     */
    private UserBean user;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
