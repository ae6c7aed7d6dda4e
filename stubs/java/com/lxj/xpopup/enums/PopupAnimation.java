// Stand-in for XPopup 2.x: the kind of show animation.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter
}
