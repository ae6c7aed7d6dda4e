// Stand-in for AndroidSwipeLayout: whether one row or several rows may be swiped open at a time.
package com.daimajia.swipe.util;

public class Attributes {
    public enum Mode {
        Single, Multiple
    }
}
