/*
 * Collects a guide request (travel dates, departure city, daily price, guide sex, specialties and
 * languages), submits it, and then opens the matching screen. On creation it reads code, phone and
 * cityName from the launching intent. It then fetches the guide config and stores each config list
 * in map by key: the "goodat-type" and "language" lists fill two flexbox pickers, and "sex" builds
 * the sex dialog. Every input change calls computeProgress, which sets the progress bar from two
 * groups of fields. On commit, the display names the user picked are turned back into config
 * values through map before addCustomGuidePersonal is called.
 */
package com.zx.ymy.ui.custom.guide

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.GsonUtils
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CommitSuccessCenterDialog
import com.zx.ymy.dialog.SelectStartAndEndDateDialog
import com.zx.ymy.dialog.SingleSelectDialog
import com.zx.ymy.entity.Value
import com.zx.ymy.interfaces.setOnItemClickListener
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.ui.CityPickerActivity
import com.zx.ymy.util.MyUtils
import com.zx.ymy.widget.SmartFlexboxLayout

/**
 * 完善行导游需求信息
 */
class CompleteGuideInfoActivity : BaseActivity(), View.OnClickListener {

    override fun getContentId(): Int {
        return R.layout.activity_complete_guide_info
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    /**
     * Built on the first selectDate call and reused on later taps.
     */
    private var dateDialog: SelectStartAndEndDateDialog? = null

    /**
     * Built by selectSex once the "sex" config arrives; until then it is null and tapping the sex
     * row does nothing.
     */
    private var sexDialog: SingleSelectDialog<String>? = null

    /**
     * Read from the launching intent and passed unchanged to addCustomGuidePersonal, together with
     * phone.
     */
    private var code = ""

    private var phone = ""

    /**
     * Config lists keyed "goodat-type", "language" and "sex", filled by getConfig. commitInfo and
     * the sex callback look up values here, so picks made before the config loads map to nothing.
     */
    var map = hashMapOf<String, List<Value>>()

    /**
     * Holds the config value of the chosen sex, not its display text. It stays empty until a
     * choice is made and is sent as it is.
     */
    private var sexType = ""

    /**
     * initView must run first because it reads the intent extras. getConfig fills the pickers
     * later, when its response arrives.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        getConfig()
        initListener()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        findViewById<Toolbar>(R.id.toolbar).background = ContextCompat.getDrawable(
            this,
            R.color.white
        )
        findViewById<TextView>(R.id.mTextTitle).text = resources.getString(R.string.complete_guide_require_info)
        findViewById<LinearLayout>(R.id.mLinearTravelDate).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLinearTravelAddress).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLinearSex).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextCommit).setOnClickListener(this)

        // The !! throws if the launching intent lacks "code" or "phone", so the screen cannot open
        // without them.
        this.code = intent.getStringExtra("code")!!
        this.phone = intent.getStringExtra("phone")!!

        // Every "市" in the name is removed, not only a trailing one. For example, cityName "X市"
        // shows as "X行导游需求".
        findViewById<TextView>(R.id.mTextGuideName).text = intent.getStringExtra("cityName")!!
            .replace("市","") + "行导游需求"
    }

    private fun initListener() {
        // Each of the three text fields reruns computeProgress after every edit. The other watcher
        // callbacks do nothing.
        findViewById<EditText>(R.id.mEditPrice).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                computeProgress()
            }
        })

        findViewById<EditText>(R.id.mEditGoodType).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                computeProgress()
            }
        })

        findViewById<EditText>(R.id.mEditLanguage).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                computeProgress()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 matches the city picker launch in onClick. A cancelled pick or a null
        // result keeps the previous city.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            findViewById<TextView>(R.id.mTextAddress).text = data.getStringExtra("name")
            // The !! throws if the picker returns OK without a "code" extra.
            this.cityCode = data.getStringExtra("code")!!
            computeProgress()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mLinearTravelDate -> selectDate()
            R.id.mLinearTravelAddress -> startActivityForResult(Intent(this, CityPickerActivity::class.java), 100)
            // The null check keeps the row inert until getConfig has built the dialog.
            R.id.mLinearSex -> if (sexDialog != null) sexDialog?.show(supportFragmentManager)
            R.id.mTextCommit -> commitInfo()
        }
    }

    /**
     * 获取配置
     */
    private fun getConfig() {
        runRxLoading(NetWorkHelper.instance().createApi(CustomTGApi::class.java).getGuideConfig()) {
            // Every entry's list is stored in map before the per-key setup, so commitInfo can
            // translate names to values for each key.
            it?.forEach {
                map[it.key] = it.value
                when(it.key){
                    "goodat-type" -> {
                        // A null or empty list leaves this picker without data, so no specialty
                        // can be tapped.
                        if (!it.value.isNullOrEmpty()) {
                            val goodTypeList = mutableListOf<String>()
                            it.value.forEach { item ->
                                goodTypeList.add(item.name)
                            }
                            findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutGoodType).setMaxSelection(3)
                            findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutGoodType).setData(
                                this@CompleteGuideInfoActivity,
                                goodTypeList
                            )
                            findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutGoodType).setListener(object :
                                setOnItemClickListener {
                                override fun onItemClick(v: View?, position: Int, isSelected: Boolean) {
                                    // The list is rebuilt from the layout's current selection on
                                    // each tap, so it mirrors what is selected, including
                                    // deselections.
                                    goodAtList.clear()
                                    goodAtList.addAll(findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutGoodType).selectedData)

                                    computeProgress()
                                }

                            })
                        }
                    }
                    "language" -> {
                        if (!it.value.isNullOrEmpty()) {
                            val languageTypeList = mutableListOf<String>()
                            it.value.forEach { item ->
                                languageTypeList.add(item.name)
                            }
                            findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutLanguage).setMaxSelection(3)
                            findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutLanguage).setData(
                                this@CompleteGuideInfoActivity,
                                languageTypeList
                            )

                            findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutLanguage).setListener(object :
                                setOnItemClickListener {
                                override fun onItemClick(v: View?, position: Int, isSelected: Boolean) {
                                    languageList.clear()
                                    languageList.addAll(findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutLanguage).selectedData)

                                    computeProgress()
                                }

                            })
                        }
                    }
                    "sex" -> {
                        if (!it.value.isNullOrEmpty()) {
                            val sexTypeList = mutableListOf<String>()
                            it.value.forEach { item ->
                                sexTypeList.add(item.name)
                            }
                            // On the first config load sexDialog is null, so this call only builds
                            // the dialog; onClick shows it later.
                            selectSex(sexTypeList)
                        }
                    }
                }
            }

        }
    }

    private var startDate = ""

    private var endDate = ""

    private var cityCode = ""

    /**
     * Holds picked display names, not config values; commitInfo converts them.
     */
    var languageList = mutableListOf<String>()

    var goodAtList = mutableListOf<String>()

    /**
     * 提交信息
     */
    private fun commitInfo() {
        // The checks run in order: dates, then city, then price. The first missing one shows its
        // message and stops the commit. Sex, tags and languages are not required to submit, even
        // though they count toward progress.
        if (startDate.isEmpty() || endDate.isEmpty()) {
            showError("请选择出游日期")
            return
        }
        if (cityCode.isEmpty()) {
            showError("请选择出发地")
            return
        }
        val price = findViewById<EditText>(R.id.mEditPrice).text.toString()
        if (price.isEmpty()) {
            showError("请填写需求导游每天的单价")
            return
        }
        // This local shadows the field: it collects config values, while this.languageList holds
        // display names.
        val languageList = arrayListOf<String>()
        val tagList = arrayListOf<String>()
        if (goodAtList.isNotEmpty()) {
            // Names without a matching config entry are dropped. For example, selected ["A"] with
            // config [{name "A", value "1"}] gives tagList ["1"]. If the config has not loaded,
            // the list stays empty.
            map["goodat-type"]?.forEach { it ->
                if (goodAtList.contains(it.name)) {
                    tagList.add(it.value)
                }
            }
        }
        if (this.languageList.isNotEmpty()) {
            map["language"]?.forEach { it ->
                if (this.languageList.contains(it.name)) {
                    languageList.add(it.value)
                }
            }
        }

        val api = NetWorkHelper.instance().createApi(CustomTGApi::class.java)
        val destCode = ""
        val destDesc = ""
        runRxLoading(
            api.addCustomGuidePersonal(
                this.phone,
                this.code,
                startDate,
                endDate,
                cityCode,
                price,
                sexType,
                destCode,
                destDesc,
                tagList,
                findViewById<EditText>(R.id.mEditGoodType).text.toString(),
                languageList,
                findViewById<EditText>(R.id.mEditLanguage).text.toString(),
                findViewById<EditText>(R.id.mEditRequire).text.toString(),
            )
        ) {
            // A null result shows nothing and leaves the form open.
            if (it != null) {
                XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .asCustom(CommitSuccessCenterDialog(this, "导游确认接单后，请前往订单中心进行支付，完成导游预约。").
                    setCommitSuccessCallBack {
                        startActivity(
                            Intent(this, GuideMatchingActivity::class.java)
                                .putExtra("data", GsonUtils.toJson(it))
                                .putExtra("type", 1)
                        )
                        // Finishing removes the form, so going back from the matching screen does
                        // not return to it.
                        finish()
                    })
                    .show()
            }
        }

    }

    /**
     * 选择性别
     */
    fun selectSex(data: List<String>) {
        // The first call builds the dialog without showing it; any later call shows the existing
        // one.
        if (sexDialog == null) {
            sexDialog = SingleSelectDialog("性别")
            sexDialog?.setCyclic(false)
                ?.setData(data as MutableList<String>)
                ?.callback { value, position ->
                    findViewById<TextView>(R.id.mTextSex).text = value
                    // The position indexes map["sex"] directly. This works because the dialog list
                    // was built from that same list in the same order, so picking position 1
                    // stores the value of the second sex entry.
                    sexType = map["sex"]?.get(position)?.value ?: ""
                    computeProgress()
                }
        } else {
            sexDialog!!.show(supportFragmentManager)
        }
    }

    /**
     * 选择日期
     */
    private fun selectDate() {
        // Closes the soft keyboard before the date popup opens.
        MyUtils.closeActivityKeybord(this)
        if (dateDialog == null) {
            dateDialog = SelectStartAndEndDateDialog(this)
                .setTravelDateCallBack { s, s1 ->
                    val start = s.split("-")
                    val end = s1.split("-")
                    findViewById<TextView>(R.id.mTextTravelDate).text =
                        "${start[0]}年${start[1]}月${start[2]}日-${end[0]}年${end[1]}月${end[2]}日"
                    startDate = s
                    endDate = s1
                    computeProgress()
                }

            // Only the first call wraps the dialog in an XPopup; later calls reuse it through
            // show().
            XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asCustom(dateDialog)
                .show()
        } else {
            dateDialog?.show()
        }
    }

    /**
     * 根据已填写的内容更新填写进度
     */
    fun computeProgress() {
        val price = findViewById<EditText>(R.id.mEditPrice).text.toString()
        val sex = findViewById<TextView>(R.id.mTextSex).text.toString()
        val tags = findViewById<EditText>(R.id.mEditGoodType).text.toString()
        val languages = findViewById<EditText>(R.id.mEditLanguage).text.toString()
        var progress = 0
        var prompt = ""
        // com1 covers the trip fields and com2 the guide fields. Specialties and languages each
        // count as filled when either the free text or the picker selection is non-empty.
        val com1 = (cityCode.isNotEmpty() && startDate.isNotEmpty() && endDate.isNotEmpty())
        val com2 = (price.isNotEmpty() && sex.isNotEmpty() && (tags.isNotEmpty() || goodAtList.isNotEmpty()) && (languages.isNotEmpty() || languageList.isNotEmpty()))
        // Both groups filled gives 100, trip fields only gives 70, guide fields only gives 60, and
        // neither gives 30. For example, a city and dates with an empty price give 70.
        if (com1 && !com2) {
            progress = 70
            prompt = "已填写70%"
        } else if (!com1 && com2) {
            progress = 60
            prompt = "已填写60%"
        } else if (com1 && com2) {
            progress = 100
            prompt = "已填写100%"
        } else {
            progress = 30
            prompt = "已填写30%"
        }
        val progress_bar = findViewById<ProgressBar>(R.id.mProgressBar)
        progress_bar.progress = progress
        findViewById<TextView>(R.id.mTextProgress).text = prompt
    }
}
