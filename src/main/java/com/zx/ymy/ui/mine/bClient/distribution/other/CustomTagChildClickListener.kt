/*
 * Routes clicks on a custom tag row's child views. The tag text toggles selection, one delete icon
 * removes the tag locally, and the other asks the server to delete it.
 */
package com.zx.ymy.ui.mine.bClient.distribution.other

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.Public
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi

class CustomTagChildClickListener(val activity: AddResourceActivity): BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
        val data = adapter!!.data[position] as Public

        when (view?.id) {
            R.id.mTextTagContent -> {
                // select works as a 0/1 flag. Any value other than 1 becomes 1.
                data.select = if (data.select == 1) {
                    0
                } else {
                    1
                }
                activity.customTagsAdapter.notifyItemChanged(position)
            }
            R.id.mImageDeleteOne -> {
                // Removes the tag from the local list only. A full refresh is used because every
                // row after the removed one moves up a position.
                activity.customTagList.removeAt(position)
                activity.customTagsAdapter.notifyDataSetChanged()
            }
            R.id.mImageDeleteTwo -> {
                // The list is not changed here. DeleteTagCallback receives the position along with
                // the server reply.
                activity.runRxLoading(
                    NetWorkHelper.instance().createApi(DistributionApi::class.java).deleteTag(data.id),
                    DeleteTagCallback(this, position)
                )
            }
        }
    }
}
