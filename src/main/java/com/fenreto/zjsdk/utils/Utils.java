package com.fenreto.zjsdk.utils;

import android.view.View;

public class Utils {

    /**
     * React Native lays out its views itself and leaves a layout asked for inside a native view (such as the ad an SDK
     * puts into the banner container) undone. Before each draw, a view that still waits for its layout is measured and
     * laid out again at its own size.
     */
    public static void setupLayoutHack(final View view) {
        view.getViewTreeObserver().addOnPreDrawListener(() -> {
            if (view.isLayoutRequested()) {
                // The view is measured at its current size, so it is laid out again in place and
                // its bounds stay the same.
                view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
                view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            }
            // Returning true lets this draw go ahead after the fix-up layout.
            return true;
        });
    }
}
