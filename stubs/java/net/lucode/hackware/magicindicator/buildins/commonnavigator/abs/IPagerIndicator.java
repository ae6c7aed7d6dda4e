// Stand-in for MagicIndicator: the mark under the selected tab; it gets the tab bounds and follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The bounds of each tab title inside the navigator. */
    void onPositionDataProvide(List<Rect> titleBounds);
}
