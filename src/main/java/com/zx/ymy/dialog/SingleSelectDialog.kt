/*
 * Shows a bottom-anchored dialog with one wheel picker over a list of items and reports the
 * confirmed item's text and index to a callback. The host chains setData, setCyclic and callback,
 * then calls show. onViewCreated binds the wheel to mListData through an inner adapter and
 * restores the last position. onStart turns the window into a full-width bottom sheet. On confirm,
 * onClick reads the wheel position, invokes the callback and closes the dialog.
 */
package com.zx.ymy.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.view.WheelView
import com.zx.ymy.R

/**
 * 单类型弹框 不用于联动
 * @property title String
 * @property mListData ArrayList<T>
 * @property mCallback Function2<String, Int, Unit>?
 * @property loop Boolean
 * @property wheelView WheelView
 * @property currentItem Int
 */
class SingleSelectDialog<T>(var title: String = "") : DialogFragment(), View.OnClickListener {

    /**
     * One list instance for the dialog's lifetime; setData refills it in place, and the adapter
     * built in onViewCreated wraps this same list.
     */
    private val mListData: ArrayList<T> = ArrayList()
    private var mCallback: ((String, Int) -> Unit)? = null
    private var loop: Boolean = false
    private lateinit var wheelView: WheelView
    /**
     * Starting index of the wheel, 0 by default; confirm stores the picked index here, so showing
     * the same instance again reopens on the last confirmed item.
     */
    private var currentItem: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect when called before the dialog is created, which
        // DialogFragment does after onCreate.
        setStyle(STYLE_NO_TITLE, R.style.MyFullDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The system restores a shown dialog through the no-argument constructor, without the data
        // and callback its host gave it, so a restored one closes at once and builds no view.
        if (savedInstanceState != null) { dismiss(); return null }
        return inflater.inflate(R.layout.dialog_bottom_single, container, false)
    }

    /**
     * Replaces any earlier items rather than appending, and returns this so it can be chained with
     * setCyclic and callback.
     */
    fun setData(data: List<T>): SingleSelectDialog<T> {
        mListData.clear()
        mListData.addAll(data)
        return this
    }

    fun setCyclic(loop: Boolean): SingleSelectDialog<T> {
        this.loop = loop
        return this
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mTextTitle = requireView().findViewById<TextView>(R.id.mTextTitle)
        mTextTitle.text = title
        wheelView = view.findViewById(R.id.wheel)
        wheelView.adapter = WheelArrayAdapter<T>(mListData)
        // When cyclic, scrolling past the last item wraps round to the first.
        wheelView.setCyclic(loop)
        wheelView.currentItem = currentItem

        val mTextConfirm = requireView().findViewById<TextView>(R.id.confirm)
        mTextConfirm.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.confirm -> {
                currentItem = wheelView.currentItem
                // The item is passed as its toString text together with its index; with items [A,
                // B, C] and the wheel on the second, the callback gets ("B", 1).
                mCallback?.invoke("${mListData[wheelView.currentItem]}", wheelView.currentItem)
                dismiss()
            }
            com.zx.zsh.R.id.cancel -> {
                dismiss()
            }
        }
    }

    /**
     * A null callback is accepted; confirm then only records the index and closes the dialog.
     */
    fun callback(callback: ((String, Int) -> Unit)?): SingleSelectDialog<T> {
        mCallback = callback
        return this
    }

    /**
     * Window attributes are set here because the dialog's window exists by onStart; MATCH_PARENT
     * width with BOTTOM gravity gives a sheet spanning the screen along the bottom edge.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window
        val params = window?.attributes
        params?.gravity = Gravity.BOTTOM
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // 根据内容调节高度
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.windowAnimations = R.style.BottomDialog
        window?.attributes = params
        dialog?.setCanceledOnTouchOutside(true)
    }

    /**
     * Inner class so it can sit beside the dialog; it only forwards index, lookup and count calls
     * to the list it wraps.
     */
    private inner class WheelArrayAdapter<T>(val data: List<T>) : WheelAdapter<T> {
        override fun getItem(index: Int): T {
            return data[index]
        }

        override fun indexOf(o: T): Int {
            return data.indexOf(o)
        }

        override fun getItemsCount(): Int {
            return data.size
        }
    }

    /**
     * Uses the class's simple name as the fragment tag, so every instance is added under
     * "SingleSelectDialog".
     */
    fun show(manager: FragmentManager) {
        super.show(manager, SingleSelectDialog::class.java.simpleName)
    }

}
