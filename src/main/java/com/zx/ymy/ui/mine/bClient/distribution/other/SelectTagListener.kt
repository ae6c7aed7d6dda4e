package com.zx.ymy.ui.mine.bClient.distribution.other

import android.view.View
import com.zx.ymy.entity.Public
import com.zx.ymy.interfaces.setOnItemClickListener
import kotlin.jvm.internal.Ref

/**
 * Keeps selectTags in step with the checked state of the tag at position; lists are read through
 * refs so later replacements are seen.
 */
class SelectTagListener(
    private val publicTag: Ref.ObjectRef<List<Public>>,
    private val selectTags: Ref.ObjectRef<ArrayList<String>>): setOnItemClickListener {
    override fun onItemClick(view: View, position: Int, checked: Boolean) {
        val title = publicTag.element[position].title
        if (checked) {
            selectTags.element.add(title)
        } else {
            // Removes only the first matching title, so duplicate titles leave one behind.
            selectTags.element.remove(title)
        }
    }
}
