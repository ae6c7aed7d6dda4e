/*
 * Renders a day-by-day travel plan as an expandable list. Each TravelPlanData row shows its day
 * and route, and hosts a nested PlanTravelTimeResAdapter that lists that day's resources grouped
 * as morning, afternoon, then evening. Each resource row may in turn host a RoomAdapter list built
 * from its resource_child. Expand and collapse state lives in the is_up flags on the model objects
 * themselves: the child-click listeners flip a flag and call notifyItemChanged, and the next
 * convert call reads the flag back to set the arrow rotation and the list visibility. Nested
 * adapters are created afresh on every bind of their parent row.
 */
package com.zx.ymy.adapter

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.base.Constant
import com.zx.ymy.entity.HotelRoomModel
import com.zx.ymy.entity.RouteResourceItemData
import com.zx.ymy.entity.TravelPlanData
import com.zx.ymy.ui.mine.bClient.material.MaterialDetailActivity
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.MyUtils

/**
 * Outer adapter whose init listener handles only the arrow view that convert registers through
 * addOnClickListener.
 */
class PlanTravelReViewAdapter(layoutResId: Int) : BaseQuickAdapter<TravelPlanData, BaseViewHolder>(layoutResId) {
    init {
        onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                // The cast assumes position indexes this adapter's own data. notifyItemChanged
                // then re-runs convert for that row only, and convert reads the flipped is_up.
                val data = adapter?.data?.get(position) as TravelPlanData
                when (view.id) {
                    com.zx.zsh.R.id.mImageUpDown -> {
                        // 刷新布局
                        data.is_up = !data.is_up
                        adapter.notifyItemChanged(position)
                    }
                }
            }

        }
    }

    override fun convert(helper: BaseViewHolder?, item: TravelPlanData?) {
        if (helper != null && item != null) {
            // The day label comes from the model's order value, not from the row position.
            helper.setText(com.zx.zsh.R.id.mTextDay, "D" + item.order)
                    .setText(R.id.mTextTravelCity, "${item.departure} — ${item.destination}")
                    .addOnClickListener(com.zx.zsh.R.id.mImageUpDown)
            val imageViewUpDown = helper.getView<ImageView>(com.zx.zsh.R.id.mImageUpDown)
            // is_up true means expanded: the arrow turns 180 degrees and the nested list is shown.
            // setGone with true makes a view visible, and with false hides it.
            if (item.is_up){
                // up
                imageViewUpDown.rotation = 180f
                helper.setGone(R.id.mRecycleViewResPOL, true)
            }else{
                // down
                imageViewUpDown.rotation = 0f
                helper.setGone(R.id.mRecycleViewResPOL, false)
            }
            // RecycleView
            val recyclerViewResPOL = helper.getView<RecyclerView>(R.id.mRecycleViewResPOL)
            // A fresh layout manager and nested adapter are attached on every bind, so a recycled
            // row never keeps the previous day's resource list.
            recyclerViewResPOL.layoutManager = LinearLayoutManager(mContext)
            val planTravelReViewAdapter = PlanTravelTimeResAdapter(R.layout.item_plan_detail_poi_info)
            recyclerViewResPOL.adapter = planTravelReViewAdapter
            if (item.items?.isNotEmpty() == true) {
                // 分组
                val morningList = arrayListOf<RouteResourceItemData>()
                val afternoonList = arrayListOf<RouteResourceItemData>()
                var eveningList = arrayListOf<RouteResourceItemData>()
                // A single pass sorts resources into buckets by time and marks the first resource
                // in each bucket as its group head, giving it is_visible_time and that period's
                // traffic text from the day. Any time other than morning or afternoon, null
                // included, falls into the evening bucket. Example: items afternoon A, morning B,
                // morning C, evening D make B, A and D the heads, and C shows without a time
                // header.
                for ( resource in item.items!!) {
                    when(resource.time){
                        "morning" -> {
                            if (morningList.size == 0){
                                resource.traffic_content = item.traffic_morning
                                resource.is_visible_time = true
                            }
                            morningList.add(resource)
                        }
                        "afternoon" -> {
                            if (afternoonList.size == 0){
                                resource.traffic_content = item.traffic_afternoon
                                resource.is_visible_time = true
                            }
                            afternoonList.add(resource)
                        }
                        else -> {
                            if (eveningList.size == 0){
                                resource.traffic_content = item.traffic_evening
                                resource.is_visible_time = true
                            }
                            eveningList.add(resource)
                        }
                    }
                }
                // Joining the buckets fixes the display order as morning, afternoon, evening,
                // whatever the order in items.
                val list = arrayListOf<RouteResourceItemData>()
                list.addAll(morningList)
                list.addAll(afternoonList)
                list.addAll(eveningList)
                planTravelReViewAdapter.setNewData(list)
            } else {
                // Null or empty items still call setNewData with an empty list, so the nested list
                // shows no rows.
                planTravelReViewAdapter.setNewData(ArrayList())
            }
        }
    }

    /**
     * Lists one day's resources. Where time headers and traffic notes appear depends on the
     * is_visible_time and traffic_content values set by the outer convert.
     */
    inner class PlanTravelTimeResAdapter(layoutResId: Int) : BaseQuickAdapter<RouteResourceItemData, BaseViewHolder>(layoutResId) {
        /**
         * Maps the time key to its header label. A key outside these three gives null, and that
         * null is passed to setText.
         */
        private val timeMap = mapOf("morning" to "上午", "afternoon" to "下午", "evening" to "晚上")
        init {
            onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View, position: Int) {
                    val data = adapter?.data?.get(position) as RouteResourceItemData
                    // There are two click targets. The room toggle frame flips this resource's
                    // is_up and rebinds the row. The content block opens MaterialDetailActivity
                    // with resource_id and resource_type passed as the extras id and type.
                    when (view.id) {
                        R.id.mFrameLayoutRoom -> {
                            // 刷新布局
                            data.is_up = !data.is_up
                            adapter.notifyItemChanged(position)
                        }
                        R.id.mLinearResContent -> {
                            // 跳转详情页
                            mContext.startActivity(Intent(mContext, MaterialDetailActivity::class.java)
                                    .putExtra("id", data.resource_id)
                                    .putExtra("type", data.resource_type))
                        }
                    }
                }
            }
        }

        override fun convert(helper: BaseViewHolder?, item: RouteResourceItemData?) {
            if (helper != null && item != null) {
                // time
                if (item.is_visible_time) {
                    // Only group heads show the time label. The traffic strip also needs a
                    // non-empty traffic_content, otherwise it stays hidden.
                    helper.setGone(com.zx.zsh.R.id.mTextTime, true).setText(com.zx.zsh.R.id.mTextTime, timeMap[item.time])
                    if (item.traffic_content.isNotEmpty()){
                        helper.setText(R.id.mTextTrafficInfo, item.traffic_content)
                        helper.setGone(R.id.mLinearTraffic, true)
                    }else{
                        helper.setGone(R.id.mLinearTraffic, false)
                    }
                } else {
                    // Non-head rows hide both the label and the traffic strip, because a recycled
                    // view may have been a head row before.
                    helper.setGone(com.zx.zsh.R.id.mTextTime, false).setGone(R.id.mLinearTraffic, false)
                }
                // remark
                if(item.remark.isNullOrEmpty()){
                    helper.setGone(com.zx.zsh.R.id.mTextRemark, false)
                }else{
                    helper.setGone(com.zx.zsh.R.id.mTextRemark, true).setText(com.zx.zsh.R.id.mTextRemark,item.remark)
                }

                // content
                helper.setText(com.zx.zsh.R.id.mTextType, item.resource_type_zh)
                        .setText(com.zx.zsh.R.id.mTextTitleName, item.resource_title)
                        .setText(com.zx.zsh.R.id.mTextContent, item.resource_description)
                        .addOnClickListener(R.id.mLinearResContent)
                // type icon
                    if (item.resource_type == Constant.resTypeMap["民宿"]){
                        helper.setImageResource(R.id.mImageType,R.mipmap.ic_plan_detail_flow_poi_homestay)
                    }else if (item.resource_type == Constant.resTypeMap["酒店"]){
                        helper.setImageResource(R.id.mImageType,R.mipmap.ic_plan_detail_flow_poi_stay)
                    }else if (item.resource_type == Constant.resTypeMap["餐饮"]){
                        helper.setImageResource(R.id.mImageType,R.mipmap.ic_plan_detail_flow_poi_food)
                    }else if ( item.resource_type == Constant.resTypeMap["景点"]){
                        helper.setImageResource(R.id.mImageType,R.mipmap.ic_plan_detail_flow_poi_scence)
                    }else if ( item.resource_type == Constant.resTypeMap["特色"]){
                        helper.setImageResource(R.id.mImageType,R.mipmap.ic_plan_detail_flow_poi_play)
                    }
                // picture
                val mImagePicture = helper.getView<ImageView>(com.zx.zsh.R.id.mImagePicture)
                // The image is center-cropped, then given 4dp rounded corners, with a placeholder
                // shown while it loads.
                Glide.with(mContext)
                        .load(item.resource_image)
                        .apply(RequestOptions()
                                .transforms(CenterCrop(),
                                        RoundedCorners(SizeUtils.dp2px(4f)))
                                .placeholder(R.mipmap.default_img))
                        .into(mImagePicture)
                // room
                if (!item.resource_child.isNullOrEmpty()) {
                    // The room section and its toggle appear only when resource_child has entries.
                    // The toggle click is registered here so that the init listener receives it.
                    helper.setGone(com.zx.zsh.R.id.mLinearRoom, true).addOnClickListener(R.id.mFrameLayoutRoom)
                    val imageViewUpDown = helper.getView<ImageView>(com.zx.zsh.R.id.mImageUpDown)
                    // Same is_up rule as the day rows: true rotates the arrow 180 degrees and
                    // shows the room list.
                    if (item.is_up) {
                        // up
                        imageViewUpDown.rotation = 180f
                        helper.setGone(R.id.mRecycleViewRoom, true)
                    } else {
                        // down
                        imageViewUpDown.rotation = 0f
                        helper.setGone(R.id.mRecycleViewRoom, false)
                    }
                    // RecycleView
                    val recyclerViewRoom = helper.getView<RecyclerView>(R.id.mRecycleViewRoom)
                    recyclerViewRoom.layoutManager = LinearLayoutManager(mContext)
                    // A divider decoration is added only when none is present yet, so a reused
                    // view keeps a single decoration.
                    if (recyclerViewRoom.itemDecorationCount == 0) {
                        recyclerViewRoom.addItemDecoration(ItemDivider()
                                .setDividerWith(SizeUtils.dp2px(0.5f))
                                .setDividerColor(ContextCompat.getColor(mContext, R.color.colorE1E1E1))
                                .dividerMargin(SizeUtils.dp2px(8f)))
                    }
                    // A new RoomAdapter is created on each bind and receives the resource_child
                    // list directly as its data.
                    val roomAdapter = RoomAdapter(R.layout.item_poi_room)
                    recyclerViewRoom.adapter = roomAdapter
                    roomAdapter.setNewData(item.resource_child)
                } else {
                    helper.setGone(com.zx.zsh.R.id.mLinearRoom, false)
                }
            }
        }

    }

    /**
     * Read-only room rows with no click listeners, a fixed count text of x1, and item_line hidden
     * on every row. The detail line joins built-up area, bed type, capacity and breakfast, and
     * uses fixed text when breakfast is null or empty. Check-in and check-out dates pass through
     * MyUtils.EmptyToString before display.
     */
    private inner class RoomAdapter(layoutResId: Int) : BaseQuickAdapter<HotelRoomModel, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder?, item: HotelRoomModel?) {
            if (helper != null && item != null) {
                helper
                        .setText(com.zx.zsh.R.id.mTextRoomTitle, item.title)
                        .setText(R.id.mTextCount, "x1")
                        .setText(com.zx.zsh.R.id.mTextContent, "${item.builtuparea} ${item.bed_type} ${item.capacity}人 ${if (item.breakfast.isNullOrEmpty()) "不含早餐" else item.breakfast}")
                        .setText(com.zx.zsh.R.id.mTextCheckIn, "入住：${MyUtils.EmptyToString(item.check_in_date)}")
                        .setText(com.zx.zsh.R.id.mTextCheckOut, "离店：${MyUtils.EmptyToString(item.departure_date)}")
                        .setVisible(R.id.item_line,false)
            }
        }

    }
}
