package com.zx.ymy.ui.mine.bClient.plan.make

import com.zx.ymy.entity.ResData
import com.zx.ymy.entity.ResourceX
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zx.ymy.AccountSupport
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.AppTestApplication
import com.zx.ymy.MallSupport
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.PlanApi
import androidx.recyclerview.widget.RecyclerView
import com.zx.ymy.ContentSupport
import com.zx.ymy.entity.Morning
import com.zx.ymy.entity.Resource
import com.zx.ymy.entity.ResourceData
import com.zx.ymy.entity.UpdateTravelData
import com.zx.ymy.net.api.ResourceApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.content.Intent
import com.zx.zsh.R

@RunWith(RobolectricTestRunner::class)
class PlanQuoteJobsTest {
    /** Quoting my plan with the model text stores the quotation and goes on to sharing. */
    @Test
    fun quoteWithModelTextThenShare() {
        AccountSupport.login("13800000007")
        val plans = NetWorkHelper.instance().createApi(PlanApi::class.java)
        val id = CustomTravelSupport.call(plans.addPlan("模板报价", CustomTravelSupport.day(5), CustomTravelSupport.day(6), "1")).data!!.id
        val quote = Robolectric.buildActivity(PlanQuoteActivity::class.java, Intent().putExtra("id", id)).setup().get()
        waitUntil { quote.findViewById<TextView>(R.id.mTextTotalPrice).text.isNotEmpty() } // its own quotation has come, so it does not overwrite the model text
        quote.findViewById<View>(R.id.mTextUseModel).performClick()
        waitUntil { quote.findViewById<EditText>(R.id.mEditNoIncludeFee).text.toString() == "以上报价含税，有效期7天。" }
        quote.findViewById<View>(R.id.mTextNext).performClick()
        waitUntil { quote.isFinishing }
        val share = shadowOf(quote).nextStartedActivity
        assertEquals(PlanShareActivity::class.java.name, share.component!!.className)
        assertEquals(id, share.getIntExtra("id", 0))
        assertEquals("以上报价含税，有效期7天。", CustomTravelSupport.call(plans.getPlanQuotation(id)).data!!.not_included)
        // saving on the share screen with no new photo keeps the pictures the plan already has
        val picture = AppTestApplication.backend.baseUrl() + "media/cover-7.png"
        CustomTravelSupport.call(plans.planShare(id, "亮点", arrayListOf(picture), "1"))
        val sharing = Robolectric.buildActivity(PlanShareActivity::class.java, share).setup().get()
        waitUntil { sharing.findViewById<EditText>(R.id.mEditTip).text.toString() == "亮点" }
        sharing.findViewById<View>(R.id.mTextSave).performClick()
        MallSupport.tipShown("方案已保存成功")
        assertEquals(listOf(picture), CustomTravelSupport.call(plans.getPlanDetail(id)).data!!.images)
    }

    /** A material picked for a day (from the picker's list, api/materials) is quoted as itself, under its own type. */
    @Test
    fun pickedMaterialIsQuotedAsItself() {
        val (m, rows) = hotelQuote("素材报价", 1)
        assertEquals("酒店", AccountSupport.row(rows, 0).findViewById<TextView>(R.id.mTextTypeName).text.toString())
        assertEquals(m.title, (ContentSupport.data(rows)[0] as ResourceData).resource!![0].title)
    }

    /** A quote row bound again to the next item of its list (as a recycled row is) edits that item only; the item it showed before keeps its total. */
    @Test
    fun recycledQuoteRowEditsOnlyItsNewItem() {
        val rows = hotelQuote("两家酒店", 2).second
        val inner = AccountSupport.row(rows, 0).findViewById<RecyclerView>(R.id.mRecycleViewTypeChild)
        @Suppress("UNCHECKED_CAST")
        val hotels = inner.adapter as BaseQuickAdapter<ResourceX, BaseViewHolder>
        val holder = inner.findViewHolderForAdapterPosition(0) as BaseViewHolder
        hotels.onBindViewHolder(holder, 1)
        val total = hotels.data[0].total_fee
        holder.getView<EditText>(R.id.mEditPrice).setText("500")
        assertEquals(500.0, hotels.data[1].price, 0.001)
        assertEquals(total, hotels.data[0].total_fee, 0.001)
    }

    /** My new one-day plan whose day holds the first hotel material (from the picker's list, api/materials) [count] times: the material and the quote screen's list, filled. */
    private fun hotelQuote(title: String, count: Int): Pair<ResData, RecyclerView> {
        AccountSupport.login("13800000007")
        val plans = NetWorkHelper.instance().createApi(PlanApi::class.java)
        val plan = CustomTravelSupport.call(plans.addPlan(title, CustomTravelSupport.day(5), CustomTravelSupport.day(5), "1")).data!!
        val m = CustomTravelSupport.call(NetWorkHelper.instance().createApi(ResourceApi::class.java).getResList(1, 10, "hotel", "", "", "", "", "")).data!!.data.first()
        val none = Morning(listOf(), "")
        val picked = Morning(List(count) { Resource(m.cover_image, m.description, m.id, listOf(), m.price.toString(), "", m.title, m.type) }, "")
        CustomTravelSupport.call(plans.updateTravelDay(plan.travels[0].id, UpdateTravelData(none, "", "", "", none, picked)))
        val quote = Robolectric.buildActivity(PlanQuoteActivity::class.java, Intent().putExtra("id", plan.id)).setup().get()
        val rows = quote.findViewById<RecyclerView>(R.id.mRecycleView)
        waitUntil { ContentSupport.data(rows).isNotEmpty() }
        return m to rows
    }
}
