/*
 * Serializable pair of a chef's Long id and a health-card string; PurchaseOrderResult holds a list
 * of these.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans;

import java.io.Serializable;

public class ChefResult implements Serializable
{

    /**
     * Fixed so serialized instances still load while the fields stay compatible.
     */
    private static final long serialVersionUID = 5683656492648678062L;
    private Long chefId;
    private String healthCard;

    public Long getChefId()
    {
        return chefId;
    }

    public void setChefId(Long chefId)
    {
        this.chefId = chefId;
    }

    public String getHealthCard()
    {
        return healthCard;
    }

    public void setHealthCard(String healthCard)
    {
        this.healthCard = healthCard;
    }
}
