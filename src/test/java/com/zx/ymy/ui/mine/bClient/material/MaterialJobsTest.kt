package com.zx.ymy.ui.mine.bClient.material

import com.zx.ymy.AccountSupport
import android.widget.TextView
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.entity.AddHotelDataBody
import com.zx.ymy.entity.ResData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.ResourceApi
import org.junit.Assert.assertTrue
import com.zx.zsh.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MaterialJobsTest {
    /** J32: my hotel materials are listed; a row opens its detail, filled from the server. */
    @Test
    fun materialListOpensDetail() {
        AccountSupport.login("13800000001")
        val library = Robolectric.buildActivity(MyMaterialActivity::class.java).setup().get()
        val list = CustomTravelSupport.adapter(library.window.decorView, R.id.mRecycleView)
        waitUntil { list.data.isNotEmpty() }
        val title = (list.data[0] as ResData).title
        CustomTravelSupport.clickChild(library.window.decorView, R.id.mRecycleView, 0, R.id.mLinearItem)
        val detail = Robolectric.buildActivity(MaterialDetailActivity::class.java, shadowOf(library).nextStartedActivity).setup().get()
        waitUntil { detail.findViewById<TextView>(R.id.mTextTitleName).text.toString() == title }
    }

    /** J32: deleting a material removes its row and the server no longer has it. */
    @Test
    fun deleteMaterialFromLibrary() {
        AccountSupport.login("13800000010")
        val res = NetWorkHelper.instance().createApi(ResourceApi::class.java)
        CustomTravelSupport.call(res.addResHotel("hotel", AddHotelDataBody("北山街2号", "330100", "J32", "330106", listOf(), listOf(), "330000", "J32素材")))
        val library = Robolectric.buildActivity(MyMaterialActivity::class.java).setup().get()
        val list = CustomTravelSupport.adapter(library.window.decorView, R.id.mRecycleView)
        waitUntil { list.data.any { (it as ResData).title == "J32素材" } }
        val row = list.data.indexOfFirst { (it as ResData).title == "J32素材" }
        val id = (list.data[row] as ResData).id
        CustomTravelSupport.clickChild(library.window.decorView, R.id.mRecycleView, row, R.id.delete)
        waitUntil { list.data.none { (it as ResData).id == id } }
        assertTrue(CustomTravelSupport.call(res.getMaterialData("hotel", "", "")).data!!.data.none { it.id == id })
    }
}
