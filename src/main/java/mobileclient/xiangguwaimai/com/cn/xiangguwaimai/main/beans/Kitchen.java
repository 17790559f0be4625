/*
 * Serializable data model of a kitchen (merchant): name, logo, location, licences, contact people
 * and phones, delivery range, like count, state, registration time, addresses, and one main plus
 * three extra video cover/URL pairs. It holds no logic, only getters and setters. WmCurrentFood
 * and ListOfDishesBean embed it.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans;

import java.io.Serializable;

/**
 * @功能 厨房(商户)模型
 */

public class Kitchen implements Serializable {

    /**
     * Changing this value makes previously serialized Kitchen objects fail to deserialize.
     */
    private static final long serialVersionUID = 3475697594535304183L;
    /**
     * Stored as a String here, while PurchaseOrderResult carries a kitchen id as Long.
     */
    private String id;
    private String kitchenName;
    /**
     * Main video: a cover image and the video address, kept as a pair.
     */
    private String videoImage, videoUrl;
    private String videoImage1, videoImage2, videoImage3; // 商户精彩瞬间的视频封面
    private String videoUrl1, videoUrl2, videoUrl3; // 商户精彩瞬间的视频url地址
    private Long franchiseeId;//加盟商家id
    /**
     * Logo image reference as a plain string; nothing here checks its form.
     */
    private String logoPic;
    //商圈名称
    private String kitchenStr;
    /**
     * Both coordinates are strings, so callers must parse them before using them as numbers.
     */
    private String kitchenLatitude;//纬度
    private String kitchenLongitude;//经度
    /**
     * Business and hygienic licence values are plain strings with no format enforced here.
     */
    private String businessLicence;
    private String hygienicLicense;
    //负责人姓名
    private String charger;
    //负责人电话
    private String chargePhone;
    //配送范围
    private double sendRange;
    //厨房电话
    private String phone;
    //固定电话
    private String fixedCall;
    //商户赞总数
    private Integer hearthCount;
    //商户状态
    private Integer kitchenState;
    //商户注册时间
    private String registerTime;
    //详细地址
    private String addressPcd;
    //联系地址
    private String address;

    /**
     * Numbered URLs pair with the same-numbered cover images, e.g. videoUrl2 with videoImage2.
     */
    public String getVideoUrl1() {
        return videoUrl1;
    }

    public void setVideoUrl1(String videoUrl1) {
        this.videoUrl1 = videoUrl1;
    }

    public String getVideoUrl2() {
        return videoUrl2;
    }

    public void setVideoUrl2(String videoUrl2) {
        this.videoUrl2 = videoUrl2;
    }

    public String getVideoUrl3() {
        return videoUrl3;
    }

    public void setVideoUrl3(String videoUrl3) {
        this.videoUrl3 = videoUrl3;
    }

    /**
     * Cover image for the first highlight video; pairs with videoUrl1.
     */
    public String getVideoImage1() {
        return videoImage1;
    }

    public void setVideoImage1(String videoImage1) {
        this.videoImage1 = videoImage1;
    }

    public String getVideoImage2() {
        return videoImage2;
    }

    public void setVideoImage2(String videoImage2) {
        this.videoImage2 = videoImage2;
    }

    public String getVideoImage3() {
        return videoImage3;
    }

    public void setVideoImage3(String videoImage3) {
        this.videoImage3 = videoImage3;
    }

    public String getKitchenStr() {
        return kitchenStr;
    }

    public void setKitchenStr(String kitchenStr) {
        this.kitchenStr = kitchenStr;
    }

    public String getLogoPic() {
        return logoPic;
    }

    public void setLogoPic(String logoPic) {
        this.logoPic = logoPic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKitchenName() {
        return kitchenName;
    }

    public void setKitchenName(String kitchenName) {
        this.kitchenName = kitchenName;
    }

    /**
     * Cover for the main video, distinct from the three numbered highlight covers.
     */
    public String getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(String videoImage) {
        this.videoImage = videoImage;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getKitchenLongitude() {
        return kitchenLongitude;
    }

    public void setKitchenLongitude(String kitchenLongitude) {
        this.kitchenLongitude = kitchenLongitude;
    }

    /**
     * Returns the raw string exactly as set, with no numeric validation.
     */
    public String getKitchenLatitude() {
        return kitchenLatitude;
    }

    public void setKitchenLatitude(String kitchenLatitude) {
        this.kitchenLatitude = kitchenLatitude;
    }

    public String getBusinessLicence() {
        return businessLicence;
    }

    public void setBusinessLicence(String businessLicence) {
        this.businessLicence = businessLicence;
    }

    public String getHygienicLicense() {
        return hygienicLicense;
    }

    public void setHygienicLicense(String hygienicLicense) {
        this.hygienicLicense = hygienicLicense;
    }

    public String getCharger() {
        return charger;
    }

    public void setCharger(String charger) {
        this.charger = charger;
    }

    public String getChargePhone() {
        return chargePhone;
    }

    public void setChargePhone(String chargePhone) {
        this.chargePhone = chargePhone;
    }

    /**
     * Returns 0.0 when the range was never set.
     */
    public double getSendRange() {
        return sendRange;
    }

    public void setSendRange(double sendRange) {
        this.sendRange = sendRange;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFixedCall() {
        return fixedCall;
    }

    public void setFixedCall(String fixedCall) {
        this.fixedCall = fixedCall;
    }

    /**
     * May return null when the count is missing.
     */
    public Integer getHearthCount() {
        return hearthCount;
    }

    public void setHearthCount(Integer hearthCount) {
        this.hearthCount = hearthCount;
    }

    /**
     * May return null; meanings of the state values are not defined here.
     */
    public Integer getKitchenState() {
        return kitchenState;
    }

    public void setKitchenState(Integer kitchenState) {
        this.kitchenState = kitchenState;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getAddressPcd() {
        return addressPcd;
    }

    public void setAddressPcd(String addressPcd) {
        this.addressPcd = addressPcd;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Boxed Long, so it may be null when no franchisee is linked.
     */
    public Long getFranchiseeId() {
        return franchiseeId;
    }

    public void setFranchiseeId(Long franchiseeId) {
        this.franchiseeId = franchiseeId;
    }
}
