/*
 * Serializable result that bundles a kitchen's id, business and hygienic licence strings, its
 * chefs (ChefResult) and a list of PurchaseOrder. It only stores and returns these values.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans;

import java.io.Serializable;
import java.util.List;

public class PurchaseOrderResult implements Serializable
{

    /**
     * Fixed version id; changing it breaks reading older serialized results.
     */
    private static final long serialVersionUID = 7380008789687262172L;
    private String kitchenBusinessLicence;
    private String kitchenHygienicLicense;
    /**
     * Each ChefResult pairs a chef id with a health-card string.
     */
    private List<ChefResult> chefList;
    /**
     * Field and accessors use the spelling purcheseOrderList; renaming changes the bean property
     * name.
     */
    private List<PurchaseOrder> purcheseOrderList;
    /**
     * Boxed Long, unlike Kitchen's String id.
     */
    private Long kitchenId;

    public String getKitchenBusinessLicence()
    {
        return kitchenBusinessLicence;
    }

    public void setKitchenBusinessLicence(String kitchenBusinessLicence)
    {
        this.kitchenBusinessLicence = kitchenBusinessLicence;
    }

    public String getKitchenHygienicLicense()
    {
        return kitchenHygienicLicense;
    }

    public void setKitchenHygienicLicense(String kitchenHygienicLicense)
    {
        this.kitchenHygienicLicense = kitchenHygienicLicense;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<ChefResult> getChefList()
    {
        return chefList;
    }

    public void setChefList(List<ChefResult> chefList)
    {
        this.chefList = chefList;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<PurchaseOrder> getPurcheseOrderList()
    {
        return purcheseOrderList;
    }

    public void setPurcheseOrderList(List<PurchaseOrder> purcheseOrderList)
    {
        this.purcheseOrderList = purcheseOrderList;
    }

    public Long getKitchenId()
    {
        return kitchenId;
    }

    public void setKitchenId(Long kitchenId)
    {
        this.kitchenId = kitchenId;
    }
}
