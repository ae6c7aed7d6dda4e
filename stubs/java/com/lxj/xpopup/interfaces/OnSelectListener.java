// Stand-in for XPopup 2.x: told which row of a popup list was picked.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
