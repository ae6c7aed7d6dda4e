/*
 * Only the close-after-pick rule differs; loading, grouping and history come unchanged from the
 * parent.
 */
package com.example.basecomponent.cityPicker;

/**
 * 城市多选：与单选同一份城市列表，每点一个城市回调一次宿主，页面不关闭，由宿主收集并保存。
 */
public class CityMultipleChoiceFragment extends CityPickerFragment {
    @Override
    protected boolean closeOnPick() {
        return false;
    }
}
