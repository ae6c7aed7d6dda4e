/*
 * The first test fills in the add-address form, picks an area from the wheel picker, saves, and
 * checks that a newly opened list screen loads the new receiver. The second test walks the save
 * checks in order: receiver name, then phone format, then area. Each later field is filled only
 * after the earlier refusal is seen.
 */
package com.zx.ymy.ui.mine.bClient.order.address

import com.zx.ymy.AccountSupport
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.zx.ymy.AppTestApplication.Companion.waitUntil
import com.zx.ymy.MallSupport
import com.zx.ymy.adapter.AddressAdapter
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddressActivityTest {
    @Test
    fun addAddressWithPickedAreaThenListShowsIt() {
        AccountSupport.login("13800000006")
        val list = Robolectric.buildActivity(AddressActivity::class.java).setup().get()
        list.findViewById<android.view.View>(R.id.mTextAddAddress).performClick()
        // The add screen is built from the intent the list screen recorded for its add button.
        val add = Robolectric.buildActivity(AddAddressActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        add.findViewById<EditText>(R.id.mEditReceiver).setText("收货人甲")
        add.findViewById<EditText>(R.id.mEditLinkPhone).setText("13912345678")
        add.findViewById<EditText>(R.id.mEditDetailAddress).setText("文三路1号")
        add.findViewById<android.view.View>(R.id.mLinearSelectAddress).performClick()
        // Waits for the picker's sure button to exist before reading the wheels.
        waitUntil { add.findViewById<android.view.View>(R.id.mTextSure) != null }
        val area = add.findViewById<com.contrarywind.view.WheelView>(R.id.wheelArea)
        // Tapping sure before the district wheel is filled would leave the area empty.
        waitUntil { area.adapter?.getItem(0) is com.zx.ymy.entity.CityAreaData } // the picker's own loads (provinces, cities, then districts) have come
        add.findViewById<android.view.View>(R.id.mTextSure).performClick()
        assertTrue(add.findViewById<android.widget.TextView>(R.id.mTextArea).text.isNotBlank())
        add.findViewById<android.view.View>(R.id.mTextSave).performClick()
        MallSupport.tipShown("保存成功")

        // A new list screen is used so the list comes from a fresh request, not from the first
        // screen's load.
        val again = Robolectric.buildActivity(AddressActivity::class.java).setup().get()
        val adapter = again.findViewById<RecyclerView>(R.id.mRecycleView).adapter as AddressAdapter
        // The row is matched by receiver name because this account may hold other addresses, for
        // example those added by the refund test.
        waitUntil { adapter.data.any { it.name == "收货人甲" } }
    }

    @Test
    fun saveRefusesMissingFieldsAndBadPhone() {
        AccountSupport.login("13800000006")
        val add = Robolectric.buildActivity(AddAddressActivity::class.java).setup().get()
        add.findViewById<android.view.View>(R.id.mTextSave).performClick()
        // The first refusal is read at once, without waiting.
        assertEquals(true, AccountSupport.tip().contains("请输入收货人姓名"))
        add.findViewById<EditText>(R.id.mEditReceiver).setText("乙")
        // "123" is too short to pass the phone check, so the refusal moves on to the phone.
        add.findViewById<EditText>(R.id.mEditLinkPhone).setText("123")
        add.findViewById<android.view.View>(R.id.mTextSave).performClick()
        MallSupport.tipShown("手机号码格式不正确")
        add.findViewById<EditText>(R.id.mEditLinkPhone).setText("13912345678")
        add.findViewById<android.view.View>(R.id.mTextSave).performClick()
        // Name and phone are now valid, so the missing area is what gets refused.
        MallSupport.tipShown("请选择所在地区")
    }
}
