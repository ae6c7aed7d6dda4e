/*
 * Shows the content text of each message in its row, and leaves rows with a null holder or item
 * unbound.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.MessageData

class MessageCenterAdapter(layoutResId: Int) : BaseQuickAdapter<MessageData, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder?, item: MessageData?) {

        if (item == null || helper == null) return

        helper.setText(R.id.mTextMsgContent, item.content)

    }
}
