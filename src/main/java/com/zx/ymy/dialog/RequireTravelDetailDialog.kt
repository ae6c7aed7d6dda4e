/*
 * Shows a bottom popup with the details of one custom travel request, passed in as a JSON string.
 * onCreate wires the close button and parses the string with Gson into TravelCustomResultData. If
 * parsing gives null, no fields are filled and the layout's own text stays. The date range is cut
 * down to month and day when both dates split into at least three parts. Crowd, service and
 * expectation each join a label field with a free-text description under the same rule.
 */
package com.zx.ymy.dialog

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.lxj.xpopup.core.BottomPopupView
import com.zx.ymy.R
import com.zx.ymy.entity.TravelCustomResultData
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.dialog_require_travel_detail.view.*

class RequireTravelDetailDialog(context: Context, private val data: String) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_require_travel_detail
    }

    override fun onCreate() {
        super.onCreate()

        this.mImageClose.setOnClickListener {
            this.dismiss()
        }

        // The whole let block is skipped when this returns null.
        val item = GsonUtils.fromJson(data, TravelCustomResultData::class.java)
        item?.let {

            this.mTextTitle.text = item.title
            this.mTextPhone.text = MyUtils.PhoneNumberFourCenter(item.mobile)
            this.mTextCustomNum.text = "${item.number_of_customizers}位"
            this.mTextTravelPersonal.text = "${item.number_of_travelers}人"

            // Dates are split on "-", so parts [year, 05, 03] and [year, 05, 07] give
            // "05月03日-05月07日" and the year is dropped.
            val travelDate: List<String> = it.travel_date.split("-")
            val endDate: List<String> = item.end_date.split("-")
            if (travelDate.size >= 3 && endDate.size >= 3) {
                this.mTextTravelDate.text = "${travelDate[1]}月${travelDate[2]}日-${endDate[1]}月${endDate[2]}日"
            } else {
                // Dates that split into fewer than three parts are shown raw, joined by "~".
                this.mTextTravelDate.text = "${it.travel_date}~${item.end_date}"
            }

            this.mTextStartCity.text = "${item.departure}"
            this.mTextPrice.text = "￥${MyUtils.doubleTrans(item.price)}"

            // Label and description are joined as "label;desc" when both are present, e.g. "A" and
            // "B" give "A;B". Either one alone is shown by itself. "无" is shown when both are null
            // or empty.
            val travelCrowd = if (item.crowd_zh.isNullOrEmpty()) {
                if (item.crowd_desc.isNullOrEmpty()) {
                    "无"
                } else {
                    item.crowd_desc
                }
            } else {
                item.crowd_zh + (if (item.crowd_desc.isNullOrEmpty()) "" else ";${item.crowd_desc}")
            }
            this.mTextTravelCrowd.text = travelCrowd

            // Same rule as the crowd text, applied to service_zh and service_desc.
            val travelService = if (item.service_zh.isNullOrEmpty()) {
                if (item.service_desc.isNullOrEmpty()) {
                    "无"
                } else {
                    item.service_desc
                }
            } else {
                item.service_zh + (if (item.service_desc.isNullOrEmpty()) "" else ";${item.service_desc}")
            }
            this.mTextService.text = travelService

            // Same rule again, applied to expectation_zh and expectation_desc.
            val travelExpectation = if (item.expectation_zh.isNullOrEmpty()) {
                if (item.expectation_desc.isNullOrEmpty()) {
                    "无"
                } else {
                    item.expectation_desc
                }
            } else {
                item.expectation_zh + (if (item.expectation_desc.isNullOrEmpty()) "" else ";${item.expectation_desc}")
            }
            this.mTextTravelExpectation.text = travelExpectation
        }

    }

}
