/*
 * Serializable place picked from a search result, holding name, address, coordinates and an id;
 * AddAddressActivity receives it as the extra "poiInfo" and uses its name, or its address when the
 * name is empty, plus its coordinates.
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans;

import java.io.Serializable;

/**
 * @功能 选中的地点(百度 POI)模型
 */

public class LocationBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;//名称
    private String address;//地址
    /**
     * Primitive doubles default to 0.0 when unset, which AddAddressActivity would then send as
     * "0.0".
     */
    private double lat;//纬度
    private double lng;//经度
    private String poiId;//POI uid

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }
}
