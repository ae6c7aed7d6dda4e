/*
 * Builds a wrapping row of tappable tags from a list of strings and keeps each tag's selection on
 * its child view's isSelected flag. data holds the strings in the same order as the child views,
 * so index i of data and child i are the same tag. selectedData and setSelectedDataString depend
 * on this, and setData keeps it by clearing both before adding. Every tap goes through
 * onItemClick, which applies the single/multi-select and limit rules and then reports the position
 * and new state to the listener.
 */
package com.zx.ymy.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.zx.ymy.R
import com.zx.ymy.interfaces.setOnItemClickListener

/**
 * 标签选择:每个字符串一个标签(itemLayout的根视图是TextView,或其中第一个TextView显示文字),
 * 选中的标签isSelected为true。
 * selectModel:1 单选(选中新的取消旧的),0 多选(最多maxSelection个);maxSelection为0时只展示不能选,未设置时不限个数
 */
class SmartFlexboxLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FlexboxLayout(context, attrs) {

    private var maxSelection = Int.MAX_VALUE
    private var selectModel = 0
    private var listener: setOnItemClickListener? = null
    /**
     * Must stay index-aligned with the children; adding views by any other route breaks
     * selectedData.
     */
    private val data = ArrayList<String>()

    //选中的标签文字(按标签顺序)
    val selectedData: List<String>
        get() = data.filterIndexed { index, _ -> getChildAt(index)?.isSelected == true }

    init {
        flexWrap = FlexWrap.WRAP
    }

    fun setMaxSelection(max: Int) {
        maxSelection = max
    }

    fun setSelectModel(model: Int) {
        selectModel = model
    }

    fun setListener(listener: setOnItemClickListener?) {
        this.listener = listener
    }

    /**
     * 用默认样式的文字标签
     */
    fun setData(context: Context, list: List<String>?) {
        setData(context, 0, list)
    }

    fun setData(context: Context, itemLayout: Int, list: List<String>?) {
        clearData()
        // A null list leaves the layout empty after the clear above.
        list ?: return
        data.addAll(list)
        list.forEachIndexed { position, text ->
            val item = if (itemLayout != 0) {
                // Inflated against this layout for its LayoutParams but not attached; addView
                // below attaches it.
                LayoutInflater.from(context).inflate(itemLayout, this, false)
            } else {
                defaultItem(context)
            }
            // A layout with no TextView simply shows no text; the item is still added and
            // clickable.
            findTextView(item)?.text = text
            // position is fixed when the item is created and matches its index in data.
            item.setOnClickListener { onItemClick(it, position) }
            addView(item)
        }
    }

    private fun defaultItem(context: Context): View {
        val padH = SizeUtils.dp2px(12f)
        val padV = SizeUtils.dp2px(5f)
        val item = TextView(context)
        item.gravity = Gravity.CENTER
        item.setPadding(padH, padV, padH, padV)
        //选中与未选中的标签底色、字色不同
        item.setBackgroundResource(R.drawable.selector_tag_bg)
        item.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_tag_text))
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, SizeUtils.dp2px(10f), SizeUtils.dp2px(10f))
        item.layoutParams = params
        return item
    }

    /**
     * Depth-first search in child order; the view itself is checked first.
     */
    private fun findTextView(view: View): TextView? {
        if (view is TextView) {
            return view
        }
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) {
                findTextView(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    private fun onItemClick(view: View, position: Int) {
        // Display-only mode: no state change and no listener call.
        if (maxSelection <= 0) {
            return
        }
        // Tapping a selected tag always deselects it, whatever the mode.
        if (view.isSelected) {
            view.isSelected = false
        } else if (selectModel == 1 || maxSelection == 1) {
            // A maxSelection of 1 behaves like single select even with selectModel 0, so a new tap
            // moves the selection instead of hitting the limit.
            for (i in 0 until childCount) {
                getChildAt(i).isSelected = false
            }
            view.isSelected = true
        } else if (selectedData.size >= maxSelection) {
            // With maxSelection 3 and three tags selected, a fourth tap shows the toast and
            // returns before the listener, so nothing is reported.
            ToastUtils.showShort("最多选择${maxSelection}个")
            return
        } else {
            view.isSelected = true
        }
        listener?.onItemClick(view, position, view.isSelected)
    }

    /**
     * 选中文字在list中的标签
     */
    fun setSelectedDataString(list: List<String>) {
        // Matches by text, so duplicate strings in data are selected or cleared together.
        data.forEachIndexed { index, text ->
            getChildAt(index)?.isSelected = list.contains(text)
        }
    }

    /**
     * 全部取消选中
     */
    fun resetSelectData() {
        // The listener is not called here.
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = false
        }
    }

    fun clearData() {
        data.clear()
        removeAllViews()
    }
}
