/*
 * Collects a custom-travel request on one screen and submits it. Option groups for crowd, service
 * and expectation come from a config call in initData. Their names fill three flex-box selectors,
 * and the full name/value entries are kept in map. Clicks, text watchers, the date dialog and the
 * city picker result each update fields such as customNum, startDate, endDate and cityCode, then
 * call computeProgress, which sets a coarse completion bar. commit requires the mEditWXNumber
 * entry, turns the selected names back into config values and posts everything together with phone
 * and code from the launching intent; after the success dialog it opens CustomerMatchingActivity
 * and closes this screen.
 */
package com.zx.ymy.ui.custom.travel

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.GsonUtils
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CommitSuccessCenterDialog
import com.zx.ymy.dialog.SelectStartAndEndDateDialog
import com.zx.ymy.entity.Value
import com.zx.ymy.interfaces.setOnItemClickListener
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.ui.CityPickerActivity
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.activity_complete_travel_info.*

class CompleteTravelInfoActivity : BaseActivity(), View.OnClickListener {

    // Built on the first date tap and then reused, so later taps reopen the same dialog instead of
    // creating another dialog and callback.
    private var dateDialog: SelectStartAndEndDateDialog? = null
    // Config entries by key ("crowd", "travel-service", "travel-expectation") as returned by
    // getTravelConfig. commit reads this map to turn selected names into values, so if the config
    // has not arrived yet, every value list sent is empty.
    var map = HashMap<String, List<Value>>()
    // Mirror of the crowd selector's selectedData, rebuilt on each item click. The same holds for
    // the next two lists. Only computeProgress reads them, while commit reads the selectors
    // directly.
    var crowdList = mutableListOf<String>()
    var travelServiceList = mutableListOf<String>()
    var travelExpectationList = mutableListOf<String>()
    // Passed through from the launching intent into addCustomTravel; nothing on this screen edits
    // them.
    private var code = ""
    private var phone = ""
    // Option 1 to 3 chosen with the three item buttons; it starts at 1 and is sent as is.
    private var customNum = 1
    // Raw strings from the date dialog callback, in the dash-separated form that the callback
    // splits; empty until a range is picked.
    private var startDate = ""
    private var endDate = ""
    // Set only from the city picker result; while it is empty, computeProgress stays below 100.
    private var cityCode = ""

    // One listener serves every view registered in initView; any other id falls through and does
    // nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            // Copies the intent's phone into the entry, which fires that entry's TextWatcher and
            // so recomputes progress.
            R.id.mTextSamePhone -> mEditWXNumber.setText(phone)
            // Each item button sets customNum and then restyles all three buttons, so exactly one
            // looks selected.
            R.id.mTextItemsOne -> {
                customNum = 1
                setChangeCustomNum()
            }
            R.id.mTextItemsTwo -> {
                customNum = 2
                setChangeCustomNum()
            }
            R.id.mTextItemsThree -> {
                customNum = 3
                setChangeCustomNum()
            }
            R.id.mLinearDate -> selectDate()

            // Request code 100 must match the check in onActivityResult, which reads the picked
            // city's name and code.
            R.id.mLinearStartPosition -> startActivityForResult(
                Intent(
                    this,
                    CityPickerActivity::class.java
                ), 100
            )
            R.id.mTextCommit -> commit()
        }
    }

    override fun getToolbar() = toolbar

    override fun getContentId() = R.layout.activity_complete_travel_info

    // initView runs first because it reads the intent extras and registers click listeners.
    // initData only starts the config request, so the selectors are filled later, in its callback.
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mTextTitle.text = resources.getString(R.string.complete_travel_custom_info)

        mTextSamePhone.setOnClickListener(this)
        mTextItemsOne.setOnClickListener(this)
        mTextItemsTwo.setOnClickListener(this)
        mTextItemsThree.setOnClickListener(this)
        mLinearDate.setOnClickListener(this)
        mLinearStartPosition.setOnClickListener(this)
        mTextCommit.setOnClickListener(this)
        // Read from the extras with no defaults; commit sends them unchanged.
        code = intent.getStringExtra("code")
        phone = intent.getStringExtra("phone")
        // Removes every "市" character from the city name before appending the title suffix.
        mTextTravelName.text =
            intent.getStringExtra("cityName").replace("市", "") + "定制游"
    }

    private fun initData() {
        // The result is keyed by config type. Each entry is copied into map, and for the three
        // known keys its names are shown in a selector; other keys are stored but never displayed.
        runRxLoading(NetWorkHelper.instance().createApi(CustomTGApi::class.java)
            .getTravelConfig(), {
            it?.run {
                if (it.isNotEmpty()) {
                    it.forEach { item ->
                        map[item.key] = item.value
                        when (item.key) {
                            "crowd" -> { //人群
                                // A null or empty list leaves this selector without data or
                                // listener, so the group can then count as filled only through its
                                // text entry.
                                item.value?.run {
                                    if (isNotEmpty()) {
                                        val list = mutableListOf<String>()
                                        forEach { value ->
                                            list.add(value.name)
                                        }
                                        // The crowd group passes its own option count as the
                                        // maximum, whereas the service and expectation groups pass
                                        // 3.
                                        mSmartFlexBoxLayoutTravelPeopleType.setMaxSelection(list.size)
                                        mSmartFlexBoxLayoutTravelPeopleType.setData(this@CompleteTravelInfoActivity, list)
                                        // On every click the mirror list is cleared and refilled
                                        // from selectedData, so it never keeps stale or duplicated
                                        // names; progress is then recomputed.
                                        mSmartFlexBoxLayoutTravelPeopleType.setListener(object :setOnItemClickListener{
                                            override fun onItemClick(view: View?, position: Int, isSelected: Boolean) {
                                                crowdList.clear()
                                                crowdList.addAll(mSmartFlexBoxLayoutTravelPeopleType.selectedData)
                                                computeProgress()
                                            }

                                        })

                                    }
                                }
                            }
                            "travel-service" -> { //服务
                                item.value?.run {
                                    if (isNotEmpty()) {
                                        val list = mutableListOf<String>()
                                        forEach { value ->
                                            list.add(value.name)
                                        }
                                        mSmartFlexBoxLayoutRequireService.setMaxSelection(3)
                                        mSmartFlexBoxLayoutRequireService.setData(this@CompleteTravelInfoActivity, list)
                                        mSmartFlexBoxLayoutRequireService.setListener(object :setOnItemClickListener{
                                            override fun onItemClick(view: View?, position: Int, isSelected: Boolean) {
                                                travelServiceList.clear()
                                                travelServiceList.addAll(mSmartFlexBoxLayoutRequireService.selectedData)
                                                computeProgress()
                                            }
                                        })
                                    }
                                }
                            }
                            "travel-expectation" -> { //旅行定制体验
                                item.value?.run {
                                    if (isNotEmpty()) {
                                        val list = mutableListOf<String>()
                                        forEach { value ->
                                            list.add(value.name)
                                        }
                                        mSmartFlexBoxLayoutTravelExpect.setMaxSelection(3)
                                        mSmartFlexBoxLayoutTravelExpect.setData(this@CompleteTravelInfoActivity, list)
                                        mSmartFlexBoxLayoutTravelExpect.setListener(object :setOnItemClickListener{
                                            override fun onItemClick(view: View?, position: Int, isSelected: Boolean) {
                                                travelExpectationList.clear()
                                                travelExpectationList.addAll(mSmartFlexBoxLayoutTravelExpect.selectedData)
                                                computeProgress()
                                            }
                                        })
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    private fun initListener() {
        // Six text entries each get a watcher that reacts only in afterTextChanged. Every edit,
        // including a programmatic setText, therefore recomputes progress.
        mEditWXNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
             computeProgress()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        mEditTravelNum.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                computeProgress()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        mEditPrice.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                computeProgress()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        mEditTravelPeopleType.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                computeProgress()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        mEditTravelRequireService.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                computeProgress()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        mEditTravelExpect.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                computeProgress()
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    // Only the mEditWXNumber entry is checked here; all other fields, even empty ones, are sent as
    // typed or chosen.
    private fun commit() {
        val wx = mEditWXNumber.text.toString()
        if (wx.isEmpty()) {
            showError("请填写微信号，便于定制师与您联系")
            return
        }
        // Each list collects config values, not displayed names, in config order rather than
        // selection order. Example: crowd entries named A, B, C with values a, b, c, with C and
        // then A selected, give ["a", "c"]. If two entries share a selected name, both values are
        // added.
        val crowdValueList = arrayListOf<String>()
        val serviceValueList = arrayListOf<String>()
        val expectValueList = arrayListOf<String>()

        val people = mSmartFlexBoxLayoutTravelPeopleType.selectedData
        val requireService = mSmartFlexBoxLayoutRequireService.selectedData
        val travelExpect = mSmartFlexBoxLayoutTravelExpect.selectedData
        if (people.isNotEmpty()) {
            map["crowd"]?.forEach {
                if (people.contains(it.name)) {
                    crowdValueList.add(it.value)
                }
            }
        }
        if (requireService.isNotEmpty()) {
            map["travel-service"]?.forEach {
                if (requireService.contains(it.name)) {
                    serviceValueList.add(it.value)
                }
            }
        }
        if (travelExpect.isNotEmpty()) {
            map["travel-expectation"]?.forEach {
                if (travelExpect.contains(it.name)) {
                    expectValueList.add(it.value)
                }
            }
        }

        // Argument order must match addCustomTravel's parameters. Each group sends its chosen
        // value list next to its free-text entry, and the last argument is always an empty string.
        runRxLoading(NetWorkHelper.instance().createApi(CustomTGApi::class.java)
            .addCustomTravel(
                phone, code, wx, customNum,
                mEditTravelNum.text.toString(), startDate, endDate, cityCode,
                mEditPrice.text.toString(), crowdValueList,
                mEditTravelPeopleType.text.toString(), serviceValueList,
                mEditTravelRequireService.text.toString(),
                expectValueList, mEditTravelExpect.text.toString(),""
            ), { result ->
            XPopup.Builder(this@CompleteTravelInfoActivity).dismissOnTouchOutside(false)
                .asCustom(
                    CommitSuccessCenterDialog(this@CompleteTravelInfoActivity,  "定制师接单后，会尽快联系您")
                        .setCommitSuccessCallBack {
                            // The server result is serialized to JSON and passed as the "data"
                            // extra, with type 1, for the next screen to read.
                            startActivity(
                                Intent(
                                    this@CompleteTravelInfoActivity,
                                    CustomerMatchingActivity::class.java
                                )
                                    .putExtra("data", GsonUtils.toJson(result))
                                    .putExtra("type", 1)
                            )
                            // Closes this form, so going back does not return to a request that
                            // has already been submitted.
                            finish()
                        })
                .show()
        })
    }

    // Derives all three buttons' styling from customNum alone. The selected button gets
    // colorAccent text and the shape_15ff6600 background; the others get color28282c and
    // shape_f8f8f8.
    private fun setChangeCustomNum() {
        mTextItemsOne.setTextColor(
            ContextCompat.getColor(
                this,
                if (customNum == 1) R.color.colorAccent else R.color.color28282c
            )
        )
        mTextItemsOne.setBackgroundResource(
            if (customNum == 1) R.drawable.shape_15ff6600_radius2
            else R.drawable.shape_f8f8f8_radius2
        )

        mTextItemsTwo.setTextColor(
            ContextCompat.getColor(
                this,
                if (customNum == 2) R.color.colorAccent else R.color.color28282c
            )
        )
        mTextItemsTwo.setBackgroundResource(
            if (customNum == 2) R.drawable.shape_15ff6600_radius2
            else R.drawable.shape_f8f8f8_radius2
        )

        mTextItemsThree.setTextColor(
            ContextCompat.getColor(
                this,
                if (customNum == 3) R.color.colorAccent else R.color.color28282c
            )
        )
        mTextItemsThree.setBackgroundResource(
            if (customNum == 3) R.drawable.shape_15ff6600_radius2
            else R.drawable.shape_f8f8f8_radius2
        )
    }


    /**
     * 选择旅行时间
     */
    private fun selectDate() {
        // Hides the keyboard first so it does not cover the dialog.
        MyUtils.closeActivityKeybord(this@CompleteTravelInfoActivity)
        // The callback is attached only when the dialog is created; reopening it through show
        // keeps that callback, which writes into this activity.
        if (dateDialog == null) {
            dateDialog = SelectStartAndEndDateDialog(this)
                .setTravelDateCallBack { startDate, endDate ->
                    val start = startDate.split("-")
                    // Assumes each date splits on "-" into at least three parts, shown in the
                    // label as year, month and day.
                    val end = endDate.split("-")
                    mTextDate.text =
                        "${start[0]}年${start[1]}月${start[2]}日-${end[0]}年${end[1]}月${end[2]}日"
                    // Qualified with the activity because the lambda parameters have the same
                    // names as the fields and would otherwise shadow them.
                    this@CompleteTravelInfoActivity.startDate = startDate
                    this@CompleteTravelInfoActivity.endDate = endDate
                    computeProgress()
                }

            XPopup.Builder(this).dismissOnTouchOutside(false).asCustom(dateDialog).show()
        } else dateDialog?.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored, leaving the previous city in place.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            mTextStartPosition.text = data.getStringExtra("name")
            cityCode = data.getStringExtra("code")
            computeProgress()
        }
    }

    // Maps the form to one of four fixed levels. 100 needs mEditWXNumber, cityCode, both dates,
    // mEditTravelNum and mEditPrice filled. It also needs, for each of the three groups, either
    // its text entry or at least one selected chip. Otherwise a non-empty mEditWXNumber gives 70,
    // and an empty one with every other condition met gives 60. Example: only mEditWXNumber filled
    // gives 70; everything except mEditWXNumber gives 60.
    fun computeProgress() {
        if (mEditWXNumber.text.toString().isNotEmpty() &&
            cityCode.isNotEmpty() &&
            startDate.isNotEmpty() &&
            endDate.isNotEmpty() &&
            mEditTravelNum.text.toString().isNotEmpty() &&
            mEditPrice.text.toString().isNotEmpty() &&
            (mEditTravelPeopleType.text.toString().isNotEmpty() || crowdList.size > 0) &&
            (mEditTravelRequireService.text.toString().isNotEmpty() || travelServiceList.size > 0) &&
            (mEditTravelExpect.text.toString().isNotEmpty() || travelExpectationList.size > 0)
        ) {
            mProgressBar.progress = 100
            mTextProgress.text = "已填写100%"
        } else if (mEditWXNumber.text.toString().isNotEmpty()) {
            // 已填微信号但其余未填全
            mProgressBar.progress = 70
            mTextProgress.text = "已填写70%"
        } else if (
            mEditWXNumber.text.toString().isEmpty() &&
            cityCode.isNotEmpty() &&
            startDate.isNotEmpty() &&
            endDate.isNotEmpty() &&
            mEditTravelNum.text.toString().isNotEmpty() &&
            mEditPrice.text.toString().isNotEmpty() &&
            (mEditTravelPeopleType.text.toString().isNotEmpty() || crowdList.size > 0) &&
            (mEditTravelRequireService.text.toString().isNotEmpty() || travelServiceList.size > 0) &&
            (mEditTravelExpect.text.toString().isNotEmpty() || travelExpectationList.size > 0)
        ) {
            mProgressBar.progress = 60
            mTextProgress.text = "已填写60%"
        } else {
            // Covers an empty mEditWXNumber with any other field or group still missing, including
            // a fresh form.
            mProgressBar.progress = 30
            mTextProgress.text = "已填写30%"
        }
    }
}
