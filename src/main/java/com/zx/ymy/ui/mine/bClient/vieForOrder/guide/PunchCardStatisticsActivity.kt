/*
 * Lets a guide enter a head count for a clock-in, registers it with the backend, then shares a
 * WeChat mini-program page that points at the new clock-in. initView reads the guide id and title
 * from the launching intent. The share button checks the input and passes it to addClock, which
 * posts guideId and the count through CustomTGApi. When the response carries data, its id and
 * guideId go into the page path, the share is sent and the activity closes.
 */
package com.zx.ymy.ui.mine.bClient.vieForOrder.guide

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.gyf.immersionbar.ImmersionBar
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.ClockingData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.util.weixin.WXPay
import kotlinx.android.synthetic.main.activity_punch_card_statistics.*

class PunchCardStatisticsActivity : BaseActivity() {
    // Guide id from the "id" extra, 0 when absent; it is sent with the clock-in request and
    // embedded in the shared path.
    private var guideId = 0
    private var title = ""

    override fun getContentId(): Int {
        return R.layout.activity_punch_card_statistics
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        guideId = intent.getIntExtra("id", 0)
        // The "title" extra is required: the !! throws if the caller did not supply it.
        title = intent.getStringExtra("title")!!
        ImmersionBar.with(this).titleBar(findViewById<View>(R.id.toolbar)).init()
        toolbar.background = ContextCompat.getDrawable(this, R.color.transparent)
        toolbar.navigationIcon = ContextCompat.getDrawable(this,R.mipmap.back_white)
        mTextTitle.text = resources.getString(R.string.punch_card_statistics)
        mTextTitle.setTextColor(ContextCompat.getColor(this, R.color.white))

        mButtonShare.setOnClickListener {
            val input = mEditPunchCard.text.toString()
            // Only emptiness is checked; the raw text is passed on as a string without parsing.
            if (input.isEmpty()) {
                showError("请先填写打卡人数")
            } else {
                // 此处请求后台 获取clickId
                addClock(input)

            }
        }

    }

    @SuppressLint("CheckResult")
    private fun addClock(num:String){
        NetWorkHelper.instance().createApi(CustomTGApi::class.java)
            .addClockins(guideId,num)
            .runRxLoading { data: ClockingData? ->
                data?.run {
                    val instance = WXPay.getInstance(this@PunchCardStatisticsActivity)
                    // Inside run the receiver is the ClockingData, so id is the clock-in id
                    // returned by the server; e.g. guideId 5 and id 12 give
                    // ...guideid=5&clickid=12.
                    val path = "pages/clockin/click/click?guideid=${guideId}&clickid=${id}"
                    // Qualified so it reads the activity's title field rather than anything on the
                    // ClockingData receiver.
                    val activityTitle = this@PunchCardStatisticsActivity.title
                    val summary = if (activityTitle.isEmpty()) "" else activityTitle
                    val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_new, null)
                    instance.shareMini(path, summary, "", bitmap, "MINI_PROGRAM_ORIGINAL_ID")
                    // The screen closes only after a non-null response; with null data nothing is
                    // shared and the screen stays open.
                    finish()
                }
            }
    }
}
