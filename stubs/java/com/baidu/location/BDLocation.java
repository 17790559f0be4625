// Stand-in for the Baidu Location SDK: one location fix.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final double latitude;
    private final double longitude;
    private final String city;
    private final String locationDescribe;
    private final int locType;

    /**
     * Values are fixed here at construction, whereas the SDK's BDLocation is filled through
     * setters such as setLatitude and setLocType.
     */
    BDLocation(double latitude, double longitude, String city, String locationDescribe, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.locationDescribe = locationDescribe;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public int getLocType() {
        return locType;
    }
}
