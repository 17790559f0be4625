/*
 * Serializable purchase-order entry that pairs an image path with a date, both kept as strings.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans;

import java.io.Serializable;

/**
 * @功能 采购单(图片)模型
 */

public class PurchaseOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    private String image;//图片路径
    /**
     * The date is text as received, and no format is enforced here.
     */
    private String date;//日期

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
