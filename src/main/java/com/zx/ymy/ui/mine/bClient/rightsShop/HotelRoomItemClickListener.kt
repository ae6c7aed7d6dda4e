/*
 * Opens a room detail popup when a room row in the hotel detail list is tapped, and gives it a
 * purchase action that reads the same room holder and calls back into the owning activity.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.zx.ymy.dialog.HotelRoomDetailDialog
import com.zx.ymy.entity.HotelRoomModel
import kotlin.jvm.internal.Ref

class HotelRoomItemClickListener(val activity: RightsHotelResDetailActivity) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val mode = Ref.ObjectRef<HotelRoomModel>()
        // The cast assumes each adapter item at this position is a HotelRoomModel.
        mode.element = adapter.data[position] as HotelRoomModel
        XPopup.Builder(activity).asCustom(
            HotelRoomDetailDialog(
                activity,
                mode.element,
                HotelRoomPurchaseAction(this, mode)
            )
        ).show()
    }

}
