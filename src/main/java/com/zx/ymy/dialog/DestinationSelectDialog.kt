/*
 * Drop-down picker with two panes: a vertical list of ValueData entries on the left and a
 * two-column grid of the chosen entry's destinations on the right. Selection is stored in each
 * item's status field, set to selectFlag for the chosen row and cleared for the rest, and both
 * adapters' convert methods style rows from that field. Picking a left row swaps the grid's data;
 * picking a grid cell reports its id through the area callback and dismisses the popup. Show and
 * dismiss events are forwarded to optional callbacks, and every setter returns the dialog for
 * chaining.
 */
package com.zx.ymy.dialog

import android.content.Context

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.impl.PartShadowPopupView
import com.zx.ymy.R
import com.zx.ymy.entity.DestinationData
import com.zx.ymy.entity.ValueData

class DestinationSelectDialog(context: Context,var data :ArrayList<ValueData>) :PartShadowPopupView(context){
    private var showCallBack: (() -> Unit)? = null
    private var dismissCallBack: (() -> Unit)? = null
    private lateinit var provinceAdapter: ProvinceAdapter
    private lateinit var areaAdapter: AreaAdapter
    private var areaCallBack: ((value:String)->Unit)?=null
    /**
     * Status value that marks the selected row in either list; the click handlers write it and the
     * convert methods compare against it.
     */
    private var selectFlag = "select"

    override fun onCreate() {
        super.onCreate()
        initView()
    }

    override fun onShow() {
        super.onShow()
        this.showCallBack?.invoke()
    }

    override fun onDismiss() {
        super.onDismiss()
        this.dismissCallBack?.invoke()
    }

    private fun initView() {
        val recycleViewArea = findViewById<RecyclerView>(R.id.mRecycleViewArea)
        recycleViewArea.layoutManager = LinearLayoutManager(context)
        provinceAdapter = ProvinceAdapter(R.layout.item_area)
        findViewById<RecyclerView>(R.id.mRecycleViewArea).adapter = provinceAdapter
        // Preselects the first entry and fills the grid with its destinations, so data must hold
        // at least one entry or this index throws.
        data[0].status = selectFlag
        provinceAdapter.setNewData(data)

        val recycleViewAreaRecommend = findViewById<RecyclerView>(R.id.mRecycleViewAreaRecommend)
        recycleViewAreaRecommend.layoutManager = GridLayoutManager(context,2)
        areaAdapter = AreaAdapter(R.layout.item_destination_area)
        findViewById<RecyclerView>(R.id.mRecycleViewAreaRecommend).adapter = areaAdapter
        areaAdapter.setNewData(data[0].destinations)
    }

    inner class ProvinceAdapter(layoutResId: Int) : BaseQuickAdapter<ValueData, BaseViewHolder>(layoutResId){
        init {
            this.setOnItemClickListener { adapter, _, position ->
                val data = adapter.data as List<ValueData>
                val model = data[position]
                // Tapping the row that is already selected does nothing.
                if(model.status == selectFlag){
                }else{
                    for (valueData in data){
                        valueData.status = ""
                    }
                    model.status = selectFlag

                    // Clears statuses on the outgoing destinations too; they are the same objects
                    // held in data, so without this, returning to that entry would still show its
                    // old pick highlighted.
                    val adapterDatas = areaAdapter.data as List<DestinationData>?
                    if (adapterDatas != null) {
                        for (adapterData in adapterDatas) {
                            adapterData.status = ""
                        }
                    }
                    areaAdapter.setNewData(model.destinations)
                    // Full refresh so both the previously selected row and the new one redraw with
                    // their background colours.
                    this.notifyDataSetChanged()
                }
            }
        }
        override fun convert(helper: BaseViewHolder?, item: ValueData?) {
            if(helper!=null&&item!=null){
                helper.setText(com.zx.zsh.R.id.mTextArea,item.text)
                if(item.status == selectFlag){
                    helper.setBackgroundColor(com.zx.zsh.R.id.mTextArea,ContextCompat.getColor(context,R.color.white))
                }else{
                    helper.setBackgroundColor(com.zx.zsh.R.id.mTextArea,ContextCompat.getColor(context,R.color.colorF8F8F8))
                }
            }
        }
    }

    inner class AreaAdapter(layoutResId: Int):BaseQuickAdapter<DestinationData,BaseViewHolder>(layoutResId) {
        init {
            this.setOnItemClickListener { adapter, _, position ->
                val data = adapter.data as List<DestinationData>
                val model = data[position]
                for (valueData in data){
                    valueData.status = ""
                }
                model.status = selectFlag
                // The id is turned into a string by the template, e.g. id 12 is sent as "12".
                areaCallBack?.invoke("${model.id}")
                this.notifyDataSetChanged()
                // Dismissing runs onDismiss, which then fires the dismiss callback.
                dismiss()
            }
        }

        override fun convert(helper: BaseViewHolder?, item: DestinationData?) {
            if(helper!=null&&item!=null){
                helper.setText(com.zx.zsh.R.id.mTextName,item.text)
                // Selected cells get the highlight drawable and accent text; all others get the
                // grey drawable and grey text.
                if(item.status == selectFlag){
                    helper.setBackgroundRes(com.zx.zsh.R.id.mTextName,R.drawable.shape_15ff6600_radius2)
                        .setTextColor(com.zx.zsh.R.id.mTextName,ContextCompat.getColor(context,R.color.colorAccent))
                }else{
                    helper.setBackgroundRes(com.zx.zsh.R.id.mTextName,R.drawable.shape_f8f8f8_radius2)
                        .setTextColor(com.zx.zsh.R.id.mTextName,ContextCompat.getColor(context,R.color.color666666))
                }
            }
        }

    }

    fun setAreaCallBack(callBack :(value:String)->Unit):DestinationSelectDialog{
        this.areaCallBack = callBack
        return this
    }

    fun setShowCallBack(callBack: (() -> Unit)):DestinationSelectDialog{
        this.showCallBack = callBack
        return this
    }
    fun setDismissCallBack(callBack: (() -> Unit)):DestinationSelectDialog{
        this.dismissCallBack = callBack
        return this
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_destion_select
    }
}
