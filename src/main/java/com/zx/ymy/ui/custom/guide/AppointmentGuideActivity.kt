/*
 * Shows a paged list of tour guides that the user can narrow by city, language, guide experience,
 * and a "more" panel of price range, sex and age range. Each filter is kept in a string field, and
 * every request sends all of them with the current page to getReserveGuideList. Any filter change
 * calls mRefreshLayout.autoRefresh(), whose listener resets page to 1 and calls initData.
 * Scrolling to the end raises page and calls initData again to append. Filter options come from
 * getGuideConfig, are cached in map by key, and feed dialogs that are built on first use and shown
 * again on later taps.
 */
package com.zx.ymy.ui.custom.guide

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.AppointMentGuideAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.GuideSelectMoreDialog
import com.zx.ymy.dialog.LanguageSelectDialog
import com.zx.ymy.entity.ApponitmentGuideData
import com.zx.ymy.entity.Value
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.ui.CityPickerActivity
import com.zx.ymy.util.ListEmptyView
import kotlinx.android.synthetic.main.activity_appointment_guide.*

class AppointmentGuideActivity : BaseActivity(), View.OnClickListener {
    // Config options by key ("language", "guide-years", "sex", "age-range" and others), filled by
    // getConfig. onClick treats a non-empty map as "config already loaded" and skips the request.
    private var map = hashMapOf<String, List<Value>>()
    // City code returned by CityPickerActivity; stays empty until a city is picked.
    private var code = ""
    // Page sent with the next request. 1 means the list is replaced; higher values append. The
    // refresh listener resets it and the load-more listener increments it.
    private var page = 1

    //语言
    private var language = ""

    //导游经验
    private var guide_years = ""
    // Price bounds exactly as the more dialog returns them; an empty string is sent when no bound
    // is set.
    private var lowest_price = ""
    private var highest_price = ""
    private var sex = ""
    private var age_range = ""

    // Created in initView, which onContentCreate runs before initListener; initListener registers
    // listeners on it, so that order must be kept.
    private lateinit var appointMentGuideAdapter: AppointMentGuideAdapter

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initListener()
    }

    override fun getContentId(): Int {
        return R.layout.activity_appointment_guide
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mTextTitle.text = resources.getString(R.string.appointment_guide)
        findViewById<LinearLayout>(R.id.mLinearPosition).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLinearLanguage).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLinearYears).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLinearMore).setOnClickListener(this)
        mRecycleView.layoutManager = LinearLayoutManager(this)
        appointMentGuideAdapter = AppointMentGuideAdapter(R.layout.item_appointment_guide)
        appointMentGuideAdapter.setEnableLoadMore(true)
        mRecycleView.adapter = appointMentGuideAdapter
        // Starts the first load. The request itself is made by the refresh listener set in
        // initListener.
        mRefreshLayout.autoRefresh()
    }

    // Requests one page with the current page and filter fields. Every outcome, success or
    // failure, ends the refresh animation.
    private fun initData() {
        runRx(NetWorkHelper.instance().createApi(CustomTGApi::class.java)
                .getReserveGuideList(page, code, language, guide_years, lowest_price, highest_price, sex, age_range),
                onSuccess = {
                    mRefreshLayout.finishRefresh()
                    it?.apply {
                        if (page == 1) {
                            // An empty or missing first page clears the adapter and shows the
                            // empty-list view with its placeholder text.
                            if (data == null || data!!.isEmpty()) {
                                appointMentGuideAdapter.setNewData(null)
                                appointMentGuideAdapter.setEmptyView(ListEmptyView(mRecycleView, "暂无导游").root)
                            } else {
                                appointMentGuideAdapter.setNewData(data!!)
                            }
                        } else {
                            appointMentGuideAdapter.apply {
                                // Pages after the first are appended and the load-more spinner is
                                // released.
                                addData(data)
                                loadMoreComplete()
                            }
                        }
                        // Stops further load-more once the last page is reached. For example, with
                        // lastPage 3 this fires after page 3 is loaded, or right after page 1 when
                        // lastPage is 1.
                        if (page >= lastPage) {
                            appointMentGuideAdapter.loadMoreEnd()
                        }
                    }
                }, onFailure = {
            mRefreshLayout.finishRefresh()
            if (page == 1) {
                // A failed first page leaves an empty list.
                appointMentGuideAdapter.setNewData(null)
            } else {
                // A failed later page rolls page back so the next scroll asks for it again. For
                // example, if page 3 fails, page returns to 2 and the next load-more requests 3.
                page--
                appointMentGuideAdapter.loadMoreComplete()
            }
        })

    }

    private fun initListener() {
        // Every filter change reaches this listener through autoRefresh, so a new filter always
        // starts from page 1.
        mRefreshLayout.setOnRefreshListener {
            page = 1
            initData()
        }

        appointMentGuideAdapter.setOnLoadMoreListener({
            page++
            initData()
        }, mRecycleView)

        appointMentGuideAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position] as ApponitmentGuideData
            // Opens the detail screen and passes the tapped guide's id as the "id" extra.
            startActivity(Intent(this, AppointmentGuideDetailActivity::class.java).putExtra("id", data.id))
        }
    }

    // Loads the whole config, stores each entry under its key, then opens the requested dialog. An
    // empty type2 means a single-list filter; otherwise type and type2 feed the more dialog. If
    // the config comes back empty, no dialog opens.
    private fun getConfig(type: String, type2: String) {
        runRxLoading(NetWorkHelper.instance().createApi(CustomTGApi::class.java).getGuideConfig(), onSuccess = {
            if (!it.isNullOrEmpty()) {
                it.forEach { data ->
                    map[data.key] = data.value
                }
                if (type2.isEmpty()) {
                    setData(type)
                } else {
                    setMoreData(type, type2)
                }
            }
        })
    }

    private var languageSelectDialog: LanguageSelectDialog? = null
    private var yearsSelectDialog: LanguageSelectDialog? = null
    private var moreDialog: GuideSelectMoreDialog? = null

    // Tab number compared by changeTab: 1 position, 2 language, 3 years, 4 more. onClick sets
    // values 2 to 4.
    var tabType = 0
    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mLinearPosition -> {
                // Request code 101 is the one onActivityResult checks for the city result.
                startActivityForResult(Intent(this@AppointmentGuideActivity, CityPickerActivity::class.java), 101)
            }
            com.zx.zsh.R.id.mLinearLanguage -> {
                if (tabType != 2) {
                    tabType = 2
                }
                // Once config is cached, a tap either shows the existing dialog or builds it from
                // map without a new request.
                if (map.size > 0) {
                    if (languageSelectDialog != null) {
                        languageSelectDialog?.show()
                    } else {
                        setData("language")
                    }
                } else {
                    getConfig("language", "")
                }
            }
            com.zx.zsh.R.id.mLinearYears -> {
                if (tabType != 3) {
                    tabType = 3
                }
                if (map.size > 0) {
                    if (yearsSelectDialog != null) {
                        yearsSelectDialog?.show()
                    } else {
                        setData("guide-years")
                    }
                } else {
                    getConfig("guide-years", "")
                }
            }
            com.zx.zsh.R.id.mLinearMore -> {
                if (tabType != 4) {
                    tabType = 4
                }
                if (map.size > 0) {
                    if (moreDialog != null) {
                        moreDialog?.show()
                    } else {
                        setMoreData("sex", "age-range")
                    }
                } else {
                    getConfig("sex", "age-range")
                }
            }
        }
    }

    // Turns both option lists into name lists for the more dialog. It returns without a dialog if
    // either key is missing or empty. Positions chosen in the dialog index back into these same
    // map lists in selectMore.
    private fun setMoreData(type: String, type2: String) {
        val list = map[type]
        val list2 = map[type2]
        if (list.isNullOrEmpty() || list2.isNullOrEmpty()) return
        val list3 = arrayListOf<String>()
        val list4 = arrayListOf<String>()
        list?.let {
            list.forEach {
                list3.add(it.name)
            }
        }
        list2?.let {
            list2.forEach {
                list4.add(it.name)
            }
        }
        selectMore(list3, list4)
    }

    // Only the "language" and "guide-years" branches go on to open a dialog.
    private fun setData(type: String) {
        when (type) {
            "language" -> {
                val list = map["language"]
                if (!list.isNullOrEmpty()) {
                    val listName = arrayListOf<String>()
                    list?.let {
                        list.forEach {
                            listName.add(it.name)
                        }
                        selectLanguage(listName)
                    }
                }
            }
            "guide-years" -> {
                val list = map["guide-years"]
                if (!list.isNullOrEmpty()) {
                    val listName = arrayListOf<String>()
                    list?.let {
                        list.forEach {
                            listName.add(it.name)
                        }
                        selectYears(listName)
                    }
                }
            }
            "guide-type" -> {
            }
            "sex" -> {
                if (type == "sex") {
                    val list = map["sex"]
                    if (!list.isNullOrEmpty()) {
                        val listName = arrayListOf<String>()
                        list?.let {
                            list.forEach {
                                listName.add(it.name)
                            }
                        }
                    }
                }
            }
            "age-range" -> {
            }
            "goodat-type" -> {
                val list = map["goodat-type"]
                if (!list.isNullOrEmpty()) {
                    val listName = arrayListOf<String>()
                    list?.let {
                        list.forEach {
                            listName.add(it.name)
                        }
                    }
                }
            }
        }
    }

    private fun selectLanguage(data: List<String>) {
        if (languageSelectDialog == null) {
            // Built only once; later calls show the same instance, so its selections persist
            // between openings.
            languageSelectDialog = LanguageSelectDialog(this, data, false, 0)
                    .setLanguageCallBack { selectList ->
                        val list = map["language"]
                        language = ""
                        list?.let {
                            it.forEach {
                                if (selectList.contains(it.name)) {
                                    // Selected names are mapped back to config values and joined
                                    // with commas in config order. For example, picking the
                                    // entries whose values are "1" and "3" gives "1,3". Matching
                                    // is by name, so two entries with the same name would both be
                                    // added.
                                    language += "${if (language.isEmpty()) it.value else ",${it.value}"}"
                                }
                            }
                        }
                        mRefreshLayout.autoRefresh()
                    }
                    .setReSetCallBack {
                        // Reset clears the language filter and reloads from page 1.
                        language = ""
                        mRefreshLayout.autoRefresh()
                    }
            XPopup.Builder(this).atView(mViewLine).asCustom(languageSelectDialog).show()
        } else {
            languageSelectDialog?.show()
        }
    }

    private fun selectYears(data: List<String>) {
        if (yearsSelectDialog == null) {
            // Same flow as selectLanguage, but for the "guide-years" key and with the flag
            // argument set to true.
            yearsSelectDialog = LanguageSelectDialog(this, data, true, 0)
                    .setLanguageCallBack { selectList ->
                        val list = map["guide-years"]
                        Log.d("chh", "list.size:${list?.size} it.size${selectList.size}")
                        guide_years = ""
                        list?.let {
                            it.forEach {
                                if (selectList.contains(it.name)) {
                                    // Joined the same way as language, for example "2,5" for two
                                    // selected entries.
                                    guide_years += "${if (guide_years.isEmpty()) it.value else ",${it.value}"}"
                                }
                            }
                        }
                        Log.d("chh", "guide-years:" + guide_years)
                        mRefreshLayout.autoRefresh()
                    }
                    .setReSetCallBack {
                        guide_years = ""
                        mRefreshLayout.autoRefresh()
                    }
            XPopup.Builder(this).atView(mViewLine).asCustom(yearsSelectDialog).show()
        } else {
            yearsSelectDialog?.show()
        }
    }

    private fun selectMore(list1: MutableList<String>, list2: MutableList<String>) {
        if (moreDialog == null) {
            // The callback returns the price text and the chosen sex and age positions. A position
            // of -1 means nothing was chosen in that group, and the previous sex or age_range is
            // kept.
            moreDialog = GuideSelectMoreDialog(this, list1, list2)
                    .setGuideMoreCallBack { min, max, selectSexPosition, selectAgePosition ->
                        lowest_price = min
                        highest_price = max
                        if (selectSexPosition != -1) {
                            val list = map["sex"]
                            // The position indexes map["sex"] directly. This relies on the dialog
                            // listing names in the same order setMoreData built them.
                            sex = list?.get(selectSexPosition)?.value ?: ""
                        }
                        if (selectAgePosition != -1) {
                            val list = map["age-range"]
                            age_range = list?.get(selectAgePosition)?.value ?: ""
                        }
                        mRefreshLayout.autoRefresh()
                    }
                    .setReSetCallBack {
                        // Reset clears all four more-panel filters together before reloading.
                        lowest_price = ""
                        highest_price = ""
                        sex = ""
                        age_range = ""
                        mRefreshLayout.autoRefresh()
                    }
            XPopup.Builder(this).atView(mViewLine).asCustom(moreDialog).show()
        } else {
            moreDialog?.show()
        }
    }

    @SuppressLint("SetTextI18n")
    fun changeTab() {
        mTextPosition.setTextColor(ContextCompat.getColor(this, if (tabType == 1) R.color.colorAccent else R.color.color28282c))
        mImagePosition.setImageResource(if (tabType == 1) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)
        mTextLanguage.setTextColor(ContextCompat.getColor(this, if (tabType == 2) R.color.colorAccent else R.color.color28282c))
        mImageLanguage.setImageResource(if (tabType == 2) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)
        mTextYears.setTextColor(ContextCompat.getColor(this, if (tabType == 3) R.color.colorAccent else R.color.color28282c))
        mImageYears.setImageResource(if (tabType == 3) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)
        mTextMore.setTextColor(ContextCompat.getColor(this, if (tabType == 4) R.color.colorAccent else R.color.color28282c))
        mImageMore.setImageResource(if (tabType == 4) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the city picker is used. It updates the label and the city
        // code, then reloads from page 1.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // 处理返回的data,获取选择的城市信息
            data?.let {
                mTextPosition.text = it.getStringExtra("name")
                code = it.getStringExtra("code")
                mRefreshLayout.autoRefresh()
            }
        }
    }

}
