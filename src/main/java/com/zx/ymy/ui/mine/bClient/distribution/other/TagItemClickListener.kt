package com.zx.ymy.ui.mine.bClient.distribution.other

import android.view.View
import com.zx.ymy.entity.Public
import com.zx.ymy.interfaces.setOnItemClickListener

/**
 * Keeps selectTags in step with the checked state of the tag at position.
 */
class TagItemClickListener(
    private val publicTag: List<Public>,
    private val selectTags: ArrayList<String>): setOnItemClickListener {
    /**
     * checked is the tag's state after the click.
     */
    override fun onItemClick(view: View?, position: Int, checked: Boolean) {
        // position must be a valid index into publicTag.
        val title = publicTag[position].title
        if (checked) {
            // No duplicate check: a title is added each time a checked event arrives.
            selectTags.add(title)
        } else {
            // Removes only the first matching title, so duplicate titles leave one behind.
            selectTags.remove(title)
        }
    }
}
