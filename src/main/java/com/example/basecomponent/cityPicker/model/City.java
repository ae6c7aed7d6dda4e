/*
 * Immutable value holder: each field is set once in the constructor and only read after. The
 * picker builds every City with an empty province.
 */
package com.example.basecomponent.cityPicker.model;

/**
 * 城市：名称、所属省份、城市编码。
 */
public class City {
    private final String name;
    private final String province;
    private final String cityCode;

    public City(String name, String province, String cityCode) {
        this.name = name;
        this.province = province;
        this.cityCode = cityCode;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    public String getCityCode() {
        return cityCode;
    }
}
