// Stand-in for MagicIndicator: a tab title whose colour passes from normal to selected as the pager scrolls onto its tab.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    /** fraction 1 = fully selected, 0 = normal. */
    public void onTransition(float fraction) {
        setTextColor((Integer) EVALUATOR.evaluate(fraction, getNormalColor(), getSelectedColor()));
    }
}
