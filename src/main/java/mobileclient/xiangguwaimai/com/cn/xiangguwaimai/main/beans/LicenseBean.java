/*
 * Serializable holder of one certificate image: its URL and a description, both supplied by the
 * only constructor.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans;

import java.io.Serializable;

/**
 * 资质证件
 */
public class LicenseBean implements Serializable
{

    /**
     * Constant 1L version id; changing it breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = 1L;

    private String imgUrl;//图片地址
    private String imgDescripte;//图片描述

    /**
     * Both values are required at construction; there is no no-arg constructor.
     */
    public LicenseBean(String imgUrl, String imgDescripte)
    {
        this.imgUrl = imgUrl;
        this.imgDescripte = imgDescripte;
    }

    public String getImgUrl()
    {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl)
    {
        this.imgUrl = imgUrl;
    }

    public String getImgDescripte()
    {
        return imgDescripte;
    }

    public void setImgDescripte(String imgDescripte)
    {
        this.imgDescripte = imgDescripte;
    }
}
