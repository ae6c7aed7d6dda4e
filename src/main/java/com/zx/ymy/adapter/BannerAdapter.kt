package com.zx.ymy.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * 轮播图：每页为调用方已建好的一个 View（图片或视频）。
 */
class BannerAdapter(private val views: List<View>) : PagerAdapter() {

    override fun getCount(): Int = views.size

    /**
     * Each page's key is the view itself, as returned by instantiateItem.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        // A page view may still hang on a parent from an earlier pass, so it is detached first.
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // This only detaches the view. It stays in views and is added again when the page comes
        // back.
        container.removeView(`object` as View)
    }
}
