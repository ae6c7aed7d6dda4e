package com.zx.ymy.ui.mine.bClient.distribution.other

/**
 * The tag at position is captured at click time and that same tag is removed when the reply
 * arrives.
 */
class DeleteTagCallback(private val listener: CustomTagChildClickListener, private val position: Int): Function1<Any?, Unit> {
    private val tag = listener.activity.customTagList.getOrNull(position)

    override fun invoke(data: Any?) {
        if (!listener.activity.customTagList.removeAll { it === tag }) return
        listener.activity.customTagsAdapter.notifyDataSetChanged()
    }
}
