/*
 * Serializable city entry from the city list request; CityChooseActivity lists its name and
 * returns the chosen one as the extra "city".
 */
package mobileclient.xiangguwaimai.com.cn.xiangguwaimai.main.beans;

import java.io.Serializable;

/**
 * @功能 可选城市模型
 */

public class CityChangeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;//城市名
    /**
     * Latitude and longitude stay as strings as received and are not parsed to numbers here.
     */
    private String lat;//纬度
    private String lng;//经度

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
