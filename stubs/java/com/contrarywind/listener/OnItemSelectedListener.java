// Stand-in for the wheel picker library (Android-PickerView): told which item a WheelView settled on after the user turned it.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
