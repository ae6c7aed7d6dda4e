package com.zx.ymy.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.HotelRoomModel
import com.zx.zsh.R

/**
 * 添加资源时编辑的房型：每行填写房型名称与价格，输入直接写回该行的 HotelRoomModel。
 */
class AddHotelRoomAdapter : BaseQuickAdapter<HotelRoomModel, BaseViewHolder>(R.layout.item_add_hotel_room) {
    /**
     * Edits write into the item itself, so the list's models hold the form's current values.
     */
    override fun convert(helper: BaseViewHolder?, item: HotelRoomModel?) {
        if (helper != null && item != null) {
            bind(helper.getView(R.id.mEditTitle), item.title) { item.title = it }
            bind(helper.getView(R.id.mEditPrice), item.price) { item.price = it }
        }
    }

    // A recycled row still carries the watcher of its previous item, so that one is removed
    // before the text is set and the new item's watcher is added.
    private fun bind(edit: EditText, text: String?, write: (String) -> Unit) {
        (edit.tag as? TextWatcher)?.let { edit.removeTextChangedListener(it) }
        // No watcher is attached while the text is set, so binding does not write the text back
        // into the model.
        edit.setText(text)
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                write(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        edit.addTextChangedListener(watcher)
        // The tag keeps the watcher so the next bind of this recycled row can find and remove it.
        edit.tag = watcher
    }
}
