/*
 * Holds a geographic point with an optional city code, city, province and address, all as public
 * mutable fields. Latitude and longitude are always stored as strings, and the double constructors
 * convert them with String.valueOf, so 30.5 becomes "30.5". toString prints only the two
 * coordinates. Each constructor fills a different subset of fields and leaves the rest null, and
 * fromSp stays false unless it is set directly.
 */
package com.dradera.app.location;

import java.io.Serializable;

public class Location implements Serializable {
    public String lat, lng, cityCode, city, province, address;
    public boolean fromSp;

    public Location() {
    }

    @Override
    public String toString() {
        return String.format("latitude:%s, longitude:%s", lat, lng);
    }


    public Location(String lat, String lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public Location(String lat, String lng, String cityCode) {
        this.lat = lat;
        this.lng = lng;
        this.cityCode = cityCode;
    }

    public Location(String lat, String lng, String city, String province) {
        this.lat = lat;
        this.lng = lng;
        this.city = city;
        this.province = province;
    }

    public Location(String lat, String lng, String city, String province, String address) {
        this.lat = lat;
        this.lng = lng;
        this.city = city;
        this.province = province;
        this.address = address;
    }

    /**
     * String.valueOf on a double can give exponent form for small or large values: 0.0001 is
     * stored as "1.0E-4".
     */
    public Location(double lat, double lng) {
        this.lat = String.valueOf(lat);
        this.lng = String.valueOf(lng);
    }

    public Location(double lat, double lng, String cityCode) {
        this.lat = String.valueOf(lat);
        this.lng = String.valueOf(lng);
        this.cityCode = cityCode;
    }

    public Location(double lat, double lng, String city, String province) {
        this.lat = String.valueOf(lat);
        this.lng = String.valueOf(lng);
        this.city = city;
        this.province = province;
    }

    /**
     * Unlike the five-string constructor, this one takes city before cityCode, and province comes
     * after cityCode.
     */
    public Location(double lat, double lng, String city, String cityCode, String province, String address) {
        this.lat = String.valueOf(lat);
        this.lng = String.valueOf(lng);
        this.city = city;
        this.cityCode = cityCode;
        this.province = province;
        this.address = address;
    }

}
