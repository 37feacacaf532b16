package com.dradera.app.model;

/**
 * A province and city set on the debug screen to stand in for the device's location.
 */
public class MockLocation {
    private String province;
    private String city;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
