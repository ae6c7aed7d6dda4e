/*
 * Shows a partial-shadow popup with two lists side by side: parent areas on one side and the
 * children of the chosen area on the other. onCreate sets up both RecyclerViews and fills the
 * parent list from the constructor data. The child list stays empty until setAreaChildData is
 * called. Tapping a parent marks it as selected through its initial field and reports its code
 * through the area callback. Tapping a child reports its code and name, then closes the popup.
 * Each setter returns the dialog, so calls can be chained.
 */
package com.zx.ymy.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.impl.PartShadowPopupView
import com.zx.ymy.R
import com.zx.ymy.entity.CityAreaData

/**
 * The items in data hold the selection state in their initial field, so a parent tap changes the
 * caller's objects.
 */
class AreaDialog(context: Context, var data:ArrayList<CityAreaData>):PartShadowPopupView(context){
    /**
     * Both adapters are assigned only in onCreate, so calling setAreaData or setAreaChildData
     * earlier throws on the uninitialized lateinit property.
     */
    private lateinit var areaAdapter:AreaAdapter
    private lateinit var areaChildAdapter: AreaChildAdapter
    /**
     * Each callback is optional, and an event whose callback was never set is ignored.
     */
    private var showCallBack : (()->Unit)? =  null
    private var dismissCallBack:(()->Unit)?=null
    private var areaCallBack:((code:String)->Unit)?= null
    private var areaChildCallBack:((code:String,name:String)->Unit)? = null

    override fun onCreate() {
        super.onCreate()
        findViewById<RecyclerView>(R.id.mRecycleViewArea).layoutManager = LinearLayoutManager(context)
        areaAdapter = AreaAdapter(R.layout.item_area)
        findViewById<RecyclerView>(R.id.mRecycleViewArea).adapter = areaAdapter
        // Only the first fill comes from the constructor data, and later parent lists arrive
        // through setAreaData.
        areaAdapter.setNewData(data)
        findViewById<RecyclerView>(R.id.mRecycleViewAreaChild).layoutManager = LinearLayoutManager(context)
        // The child adapter gets no data here, so the child list starts empty.
        areaChildAdapter = AreaChildAdapter(R.layout.item_area_child)
        findViewById<RecyclerView>(R.id.mRecycleViewAreaChild).adapter = areaChildAdapter
    }

    override fun onShow() {
        super.onShow()
        if (showCallBack!=null) showCallBack?.invoke()
    }

    override fun onDismiss() {
        super.onDismiss()
        if (dismissCallBack!=null) dismissCallBack?.invoke()
    }

    fun setAreaCallBack(callBack:(code:String)->Unit):AreaDialog{
        this.areaCallBack = callBack
        return this
    }

    fun setAreaChildCallBack(callBack:(code:String,name:String)->Unit):AreaDialog{
        this.areaChildCallBack = callBack
        return this
    }

    fun setShowCallBack(callBack: (() -> Unit)):AreaDialog{
        this.showCallBack = callBack
        return this
    }

    fun setDismissCallBack(callBack: (() -> Unit)):AreaDialog{
        this.dismissCallBack = callBack
        return this
    }

    /**
     * Replaces the whole child list, for example with the children of the parent just reported
     * through the area callback.
     */
    fun setAreaChildData(data: List<CityAreaData>){
        areaChildAdapter.setNewData(data)
    }

    /**
     * Clears the child list as well, because children shown for an earlier parent would no longer
     * match the new parent list.
     */
    fun setAreaData(data: List<CityAreaData>){
        areaAdapter.setNewData(data)
        areaChildAdapter.setNewData(null)
    }

    /**
     * A row counts as selected only when initial equals "select", and it is then drawn on the
     * F8F8F8 background instead of white.
     */
    inner class AreaAdapter (layoutResId: Int) : BaseQuickAdapter<CityAreaData, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: CityAreaData?) {
            if (helper!=null&&item!=null){
                helper.setText(com.zx.zsh.R.id.mTextArea,item.name)
                if ("select"==item.initial){
                    helper.setBackgroundColor(com.zx.zsh.R.id.mTextArea, ContextCompat.getColor(context,R.color.colorF8F8F8))
                }else{
                    helper.setBackgroundColor(com.zx.zsh.R.id.mTextArea, ContextCompat.getColor(context,R.color.white))
                }
            }
        }

        init {
            // Clears the mark on every item, marks the tapped one, reports its code, then redraws.
            // For example, tapping index 2 of 5 leaves only item 2 marked.
            setOnItemClickListener { adapter, view, i ->
                val list = adapter.data as List<CityAreaData>
                val cityAreaData = list[i]
                for (data in list){
                    data.initial = ""
                }
                cityAreaData.initial = "select"
                if (areaCallBack!=null) areaCallBack?.invoke(cityAreaData.code)
                // The whole list is redrawn because the row that was highlighted before may be
                // anywhere in it.
                this.notifyDataSetChanged()
            }
        }
    }

    /**
     * Child rows show only the name and keep no selection state.
     */
    inner class AreaChildAdapter (layoutResId: Int) : BaseQuickAdapter<CityAreaData, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: CityAreaData?) {
            if (helper!=null&&item!=null){
                helper.setText(R.id.mTextAreaChild,item.name)
            }
        }

        init {
            setOnItemClickListener { adapter, view, i ->
                val cityAreaData = adapter.data[i] as CityAreaData
                if (areaChildCallBack!=null) areaChildCallBack?.invoke(cityAreaData.code,cityAreaData.name)
                // Dismisses right after reporting, so a single child tap ends the popup.
                dismiss()
            }
        }
    }

    /**
     * This layout has to contain both mRecycleViewArea and mRecycleViewAreaChild, because onCreate
     * looks them up.
     */
    override fun getImplLayoutId(): Int {
       return R.layout.dialog_area
    }

}
