/*
 * Collects extra trip details for an existing travel entry identified by the "id" extra, then
 * submits them through TravelReleaseApi.upgradeTravel. The destination comes back from
 * CityPickerActivity through onActivityResult, which stores both the displayed name and the
 * cityCode sent to the server. The departure date comes from a DatePickerDialog, and a single
 * onClick handles every tappable view. Whether the user submits or skips, onDestroy broadcasts
 * "action.update.travel".
 */
package com.zx.ymy.ui.release

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.DatePicker

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.ymy.ui.CityPickerActivity
import com.zx.zsh.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.activity_complete_information.*

class CompleteInformationActivity : BaseActivity(), View.OnClickListener {
    override fun getToolbar(): Toolbar? {
        return findViewById(com.zx.ymy.R.id.toolbar)
    }


    override fun getContentId(): Int {
        return com.zx.ymy.R.layout.activity_complete_information
    }

    private var travelId: Int = 0
    // This request code is matched in onActivityResult to recognise the city picker's reply.
    private val addressRequestCode = 100

    // Set only together with mTextDestination from the picker result; it stays an empty string
    // until then.
    private var cityCode = ""

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        ImmersionBar(com.zx.ymy.R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, com.zx.ymy.R.color.white)
        mTextTitle.text = resources.getString(com.zx.ymy.R.string.complete_info)
        mTextJump.setOnClickListener(this)
        mLinearDestination.setOnClickListener(this)
        mLinearDepartDate.setOnClickListener(this)
        mButtonCommit.setOnClickListener(this)

        // Builds the label as a coloured asterisk followed by the plain caption, which marks the
        // destination as required.
        val spi = SpanUtils.with(mTextTitleDestination).append("*")
            .setForegroundColor(ContextCompat.getColor(this, com.zx.ymy.R.color.colorF50000))
        spi.append(" 出行目的地").create()
        travelId = intent.getIntExtra("id", 0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextJump -> {
                finish()
            }
            R.id.mLinearDestination -> {
                ActivityUtils.startActivityForResult(
                    this,
                    CityPickerActivity::class.java,
                    addressRequestCode
                )
            }
            R.id.mLinearDepartDate -> {
                val calendar = Calendar.getInstance()

                val datePickerDialog = DatePickerDialog(
                    this,
                    DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                        calendar[year, month] = dayOfMonth
                        mTextDepartDate.text = TimeUtils.date2String(
                            calendar.time,
                            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        )
                    },
                    calendar[Calendar.YEAR],
                    calendar[Calendar.MONTH],
                    calendar[Calendar.DAY_OF_MONTH]
                )
                //可选日期范围为 2015-01-01 至当前时间
                val datePicker: DatePicker = datePickerDialog.datePicker
                datePicker.minDate = TimeUtils.string2Millis("2015-01-01 00:00:00")
                // This is read before any date is picked, so maxDate is the moment the dialog
                // opened and later dates are disabled.
                datePicker.maxDate = calendar.timeInMillis
                datePickerDialog.show()
            }
            R.id.mButtonCommit -> {
                commitContent()
            }
        }
    }

    // Only the destination is required. The departure date, days, head count and cost go to the
    // server as typed, including empty strings.
    private fun commitContent() {
        val destination: String = mTextDestination.text.toString()
        val departDate: String = mTextDepartDate.text.toString()
        val days: String = mTextDays.text.toString()
        val inavailable: String = mTextPersonalNum.text.toString()
        val cost: String = mTextCost.text.toString()
        if (destination.isEmpty()) {
            showError("请选择出行目的地")
            return
        }
        runRxLoading(
            NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).upgradeTravel(
                travelId, cityCode, departDate, inavailable, days, cost
            ),
            onSuccess = { t ->
                showSuccess("已成功升级为攻略")
                Handler().postDelayed({
                    finish()
                }, 2000)
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a null intent leaves the previous destination and cityCode
        // unchanged.
        if (requestCode == addressRequestCode && resultCode == RESULT_OK && data != null) {
            mTextDestination.text = data.getStringExtra("name")
            cityCode = data.getStringExtra("code")
        }
    }

    // This runs on every close, including after the skip link, so the broadcast does not depend on
    // a successful upgrade.
    override fun onDestroy() {
        sendBroadcast(Intent("action.update.travel"))
        super.onDestroy()
    }
}
