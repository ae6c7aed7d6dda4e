/*
 * Copies an edited field's text into the given CheckInName's name after every change; the
 * before-change and on-change callbacks do nothing.
 */
package com.zx.ymy.ui.mine.bClient.order

import android.text.Editable
import android.text.TextWatcher

import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.CheckInName

internal class CheckInNameTextWatcher(
    private val item: CheckInName,
    @Suppress("unused") private val holder: BaseViewHolder,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // A null Editable becomes the string "null", since toString on a nullable receiver yields
        // that.
        item.name = s.toString()
    }
}
