// Stand-in for XPopup 2.x: the options a popup is shown with (the view it attaches to, whether a touch outside closes it).
package com.lxj.xpopup.core;

import android.view.View;

public class PopupInfo {
    public View atView;
    public boolean isDismissOnTouchOutside = true;
}
