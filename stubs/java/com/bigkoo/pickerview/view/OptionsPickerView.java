// Stand-in for the wheel picker library (Android-PickerView): the options picker type (the code only holds a field of it).
package com.bigkoo.pickerview.view;

public class OptionsPickerView<T> {
}
