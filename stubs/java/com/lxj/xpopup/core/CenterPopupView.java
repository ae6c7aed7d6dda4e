// Stand-in for XPopup 2.x: a popup whose layout is shown in the middle of the screen over a dimmed activity.
package com.lxj.xpopup.core;

import android.content.Context;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }
}
