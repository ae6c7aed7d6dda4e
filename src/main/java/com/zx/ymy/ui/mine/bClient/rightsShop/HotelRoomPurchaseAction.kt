/*
 * Runs when purchase is chosen in the room popup. It builds a one-line room summary from the model
 * and passes it to the activity's purchaseHotel, together with the id, cover, price and title.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop

import com.zx.ymy.entity.HotelRoomModel
import com.zx.ymy.util.MyUtils
import kotlin.jvm.internal.Ref

class HotelRoomPurchaseAction( private val listener: HotelRoomItemClickListener, private val hotelRoomMode: Ref.ObjectRef<HotelRoomModel>) :
    () -> Unit {
    override fun invoke() {
        val model = hotelRoomMode.element
        val capacity = MyUtils.NoEmptyString(model.capacity)
        val breakfast = model.breakfast
        // In the summary, a bed type longer than 10 characters is cut to its first 10 plus "...".
        // Capacity gets "㎡" appended unless it already carries an area unit, so "30" becomes "30㎡"
        // while "30平米" stays unchanged.
        val bedType = MyUtils.NoEmptyString(model.bed_type)
        // Room summary: breakfast；bed type；area；window；non-smoking
        val des = "${if (breakfast.isNullOrEmpty() || breakfast == "无") "无早餐" else breakfast}；${
            if (bedType.length > 10) {
                "${bedType.substring(0, 10)}..."
            } else {
                bedType
            }
        }；${
            if (capacity.contains("㎡") || capacity.contains("m²") || capacity.contains("平米")) {
                capacity
            } else {
                "${capacity}㎡"
            }
        }；${model.is_have_window_zh}；禁烟"
        // Distribution mode sends model.price and otherwise purchase_price, as a string. A null id
        // is passed on as null.
        listener.activity.purchaseHotel(
            model.id?.toInt(),
            model.cover_image,
            (if (listener.activity.isDistribution) model.price else model.purchase_price).toString(),
            MyUtils.NoEmptyString(model.title),
            des
        )
    }

}
