/*
 * A generic bottom-anchored list dialog: the caller chains setData and callback, then shows it,
 * and each item appears as a row with its toString text. onViewCreated wires a RecyclerView to
 * SheetAdapter over mListData, and onStart pins the window to the bottom at full width. Tapping a
 * row passes the row's text and index to the stored callback, then dismisses the dialog.
 */
package com.zx.ymy.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R

class BottomSheetDialog<T> : DialogFragment() {
    private lateinit var bottomList: RecyclerView
    /**
     * Owned copy of the items; the adapter is given this same list when the view is created.
     */
    private val mListData = ArrayList<T>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the no-title full-dialog style; setStyle must run before the dialog is built,
        // hence here in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.MyFullDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_bottom_list, container, false)
    }

    /**
     * Replaces the contents rather than appending; an empty list gives an empty sheet, and nothing
     * here notifies an adapter, so call it before showing.
     */
    fun setData(data: MutableList<T>): BottomSheetDialog<T> {
        mListData.clear()
        mListData.addAll(data)
        return this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bottomList = view.findViewById(R.id.bottom_list)
        bottomList.layoutManager = LinearLayoutManager(activity)
        bottomList.setHasFixedSize(true)
        bottomList.adapter = SheetAdapter(mListData)
    }

    private var mCallback: ((String, Int) -> Unit)? = null
    /**
     * Passing null clears any earlier callback, so taps only dismiss.
     */
    fun callback(callback: ((String, Int) -> Unit)?): BottomSheetDialog<T> {
        mCallback = callback
        return this
    }

    /**
     * Window attributes are changed here because the dialog's window exists by onStart; the edited
     * params are written back so they take effect.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val windowParams = window?.attributes
        windowParams?.gravity = Gravity.BOTTOM
        windowParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        windowParams?.windowAnimations = R.style.BottomDialog
        window?.attributes = windowParams
        dialog?.setCanceledOnTouchOutside(true)
    }

    inner class SheetAdapter(data: MutableList<T>) :
        BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_bottom_item_list, data) {
        init {
            // Reports the item's toString text, e.g. the row at index 2 gives its label and 2,
            // then closes the sheet.
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position)
                mCallback?.invoke(item.toString(), position)
                dismiss()
            }
        }

        override fun convert(helper: BaseViewHolder, item: T) {
            helper.setText(R.id.item_title, item.toString())
        }
    }
}
