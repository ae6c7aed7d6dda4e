/*
 * Builds an empty-state view for a list. It inflates one of two layouts, fills in the title and
 * image, and exposes the result as root for the caller to attach.
 */
package com.zx.ymy.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.zx.ymy.R

/**
 * 用来做空布局
 */
class ListEmptyView(
    parent: ViewGroup,
    title: String = "暂无数据",
    @DrawableRes emptyImg: Int = R.mipmap.img_empty_content,
    paddingBottom: Int = 0,
    isWrap: Boolean = false
) {
    /**
     * attachToRoot is false, so parent only supplies layout params and the caller must add root
     * itself.
     */
    val root: View = if (isWrap) {
        LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_wrap_empty, parent, false)
    } else {
        LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_list_empty, parent, false)
    }
    private val mTitle: TextView = root.findViewById(R.id.empty_title)
    /**
     * All three ids must exist in both layouts, because assigning a missing view to these non-null
     * fields throws during construction.
     */
    private val mContent: TextView = root.findViewById(R.id.empty_content)
    private val mEmptyView: ImageView = root.findViewById(R.id.empty_img)

    init {
        mTitle.text = title
        mEmptyView.setImageResource(emptyImg)
        // Only the bottom padding is applied, and the other three sides are reset to 0.
        root.setPadding(0, 0, 0, paddingBottom)
    }
}
