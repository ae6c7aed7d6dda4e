/*
 * CityPickerFragment calls onPick with the row position counted across header rows.
 */
package com.example.basecomponent.cityPicker.adapter;

import com.example.basecomponent.cityPicker.model.City;

/**
 * 城市选择回调。
 */
public interface OnPickListener {
    void onPick(int position, City data);

    void onLocate();

    void onCancel();
}
