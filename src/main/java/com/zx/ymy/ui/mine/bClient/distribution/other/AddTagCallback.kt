/*
 * On a non-null reply, copies the returned tag's fields into the customTagList entry at position,
 * marks it status 1 and redraws only that row. A null reply changes nothing.
 */
package com.zx.ymy.ui.mine.bClient.distribution.other

import com.zx.ymy.entity.AddTagData

class AddTagCallback(private val listener: CustomTagActionCallBack, private val position: Int): Function1<AddTagData?, Unit> {
    override fun invoke(data: AddTagData?) {
        if (data != null) {
            listener.activity.customTagList[position].also {
                it.id = data.id
                it.sort = data.sort
                it.status = 1
                it.title = data.title
                it.type = data.type
            }
            listener.activity.customTagsAdapter.notifyItemChanged(position)
        }
    }
}
