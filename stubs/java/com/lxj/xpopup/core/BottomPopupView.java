// Stand-in for XPopup 2.x: a popup whose layout is shown at the bottom of the screen, full width over a dimmed activity.
package com.lxj.xpopup.core;

import android.content.Context;

public class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context);
    }
}
