package com.zx.ymy.ui.mine.bClient.distribution.other

/**
 * position is captured at click time; if the list changed before the reply, another row is
 * removed.
 */
class DeleteTagCallback(private val listener: CustomTagChildClickListener, private val position: Int): Function1<Any?, Unit> {
    override fun invoke(data: Any?) {
        listener.activity.customTagList.removeAt(position)
        listener.activity.customTagsAdapter.notifyDataSetChanged()
    }
}
