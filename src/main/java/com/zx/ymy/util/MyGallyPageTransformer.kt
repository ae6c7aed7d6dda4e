/*
 * Fades pages by their distance from the center, from fully opaque at the center down linearly to
 * MINALPHA at one page away or further.
 */
package com.zx.ymy.util

import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * viewpager、recyclerView等 设置 透明效果
 * 动画
 *  view.setPageTransformer(true,new  MyGallyPageTransformer());
 *
 */
class MyGallyPageTransformer : ViewPager.PageTransformer {

    private val MINALPHA=0.5f

    override fun transformPage(page: View, position: Float) {
        if ( position < -1 || position > 1) {
            page.alpha = MINALPHA;
        } else if ( position < 0 ) {
            // For example, position -0.5 gives 0.5 + 0.5 × 0.5 = 0.75, and position 0 gives 1.
            page.alpha = MINALPHA + (position + 1) * (1 - MINALPHA);
        } else {
            page.alpha = MINALPHA + (1 - position) * (1 - MINALPHA);
        }

    }
}
