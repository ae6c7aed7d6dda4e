/*
 * Shows a paged list of tour products that can be filtered and sorted, and lets the user either
 * open a product's detail screen or, in batch mode, tick products and add them to a store in one
 * request. Every filter change (destination, trip tricks, days, supplier, start date, price order,
 * search keyword) first rewrites a field and then calls autoRefresh. That refresh listener resets
 * page to 1 and calls initData, so all filter state flows into a single getTourList request.
 * Filter options come from a config request cached in map, and each filter popup is built once and
 * reused afterwards. Broadcasts received on mBaseContext drive searching, city changes, batch-mode
 * redraws and the batch add.
 */
package com.zx.ymy.ui.mine.bClient.distribution.group

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.zx.ymy.R
import com.zx.ymy.adapter.WithTheGroupAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.DestinationSelectDialog
import com.zx.ymy.dialog.LanguageSelectDialog
import com.zx.ymy.entity.BoutiquesData
import com.zx.ymy.entity.Value
import com.zx.ymy.entity.ValueData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.ConfigApi
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.MyUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class WithTheGroupFragment : BaseFragment(), View.OnClickListener {


    /**
     * Read only by changeTab. Each dialog's show callback sets it to that filter's number, and
     * each dismiss callback sets it back to -1 before calling changeTab.
     */
    var tabType: Int = 0

    /**
     * Filled by getConfig with one entry per config type, such as "trick", "last_days" and
     * "supplier_id". Once it is non-empty, filter taps build their dialogs from it without another
     * request.
     */
    private var map: HashMap<String, List<Value>> = HashMap()// 保存配置
    /**
     * Comma-joined config values of the chosen options. Empty means no filter; the same holds for
     * days and supplier.
     */
    private var trick = ""              // 营销技巧
    private var days = ""               // 游玩天数
    private var supplier = ""           // 供应商
    /**
     * Page requested by initData. It is reset to 1 on refresh and incremented on load-more, then
     * decremented again when a later page fails or is abandoned in onStop.
     */
    private var page = 1
    private var size = 10
    /**
     * Tour-type key chosen in initView from WithTheGroupActivity.travelType. It is sent with the
     * list, destination-config and batch-add requests.
     */
    private var type = ""
    private var destinationCode = ""
    /**
     * Search keyword, set only from the "action.update.distribution.group" broadcast.
     */
    private var q = ""
    private var travelDate = ""//出发日生成，年月日
    /**
     * Row index of the last item tap, read by onActivityResult to mark that row as distributed.
     */
    private var clickCurrentPosition = -1
    /**
     * Used as an index into Constant.priceArray, so it must stay within 0..2. changeTab moves it
     * from 0 to 1 on the first price tap and then alternates between 1 and 2.
     */
    private var priceType = 0    //默认为0，价格排列类型（0无序，1价格从低到高、2价格从高到低）
    /**
     * Id string handed back by the destination dialog's area callback and passed unchanged to
     * getTourList.
     */
    private var destination_ids = ""
    /**
     * Each dialog reference stays null until its first build. After that, onClick shows the
     * existing instance, so options fetched once are not fetched again.
     */
    private var supplierDialog: LanguageSelectDialog? = null
    private var trickDialog: LanguageSelectDialog? = null
    private var destinationDialog: DestinationSelectDialog? = null
    private var daysDialog: LanguageSelectDialog? = null
    private var myBroadcastReceiver: MyBroadcastReceiver? = null
    private lateinit var adapter: WithTheGroupAdapter

    companion object {
        /**
         * Request code for the detail screen; onActivityResult reacts only when it comes back with
         * ResultCodeLogo.
         */
        const val RequestCode = 3000
        const val ResultCodeLogo = 3003
    }


    override fun onClick(v: View?) {
        when (v?.id) {

            // The first tap fetches destination config and builds the dialog; later taps reuse it.
            R.id.mLinearDestination -> {
                if (destinationDialog == null) {
                    getDestinationData()
                } else {
                    destinationDialog?.show()
                }
            }
            R.id.mLinearLinePlay -> {
                // map is non-empty after any successful config fetch, so the first tap on any of
                // these three filters loads the options for all of them at once.
                if (map.size > 0) {
                    if (trickDialog != null) trickDialog?.show() else setData("trick")
                } else {
                    getConfig("trick")//行程技巧
                }
            }
            //游玩天数
            R.id.mLinearDays -> {
                if (map.size > 0) {
                    if (daysDialog != null) daysDialog?.show() else setData("last_days")
                } else {
                    getConfig("last_days")//游玩天数
                }
            }
            //出发日
            R.id.mLinearStartDate -> {
                // Clears every header highlight before opening the date picker; the picked date
                // then triggers a refresh.
                tabType = -1
                changeTab()
                getStartDay()
            }
            R.id.mLinearPrice -> {//价格
                // With tabType 2, changeTab both advances priceType and starts the reload.
                tabType = 2
                changeTab()
            }
            R.id.mLinearSupplier -> {
                if (map.size > 0) {
                    if (supplierDialog != null) supplierDialog?.show() else setData("supplier_id")//供应商
                } else {
                    getConfig("supplier_id")//供应商
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_with_the_grop, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here. initView creates the adapter that initListener attaches to, and
        // autoRefresh must come after the refresh listener is set, because that listener is what
        // loads page 1.
        registerBroadcast()
        initView()
        initListener()
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
    }

    private fun initView() {
        // Maps travelType 0, travelType 2, and any other value to three different keys of
        // Constant.tourMap.
        type = if (WithTheGroupActivity.travelType == 0) {
            Constant.tourMap["跟团游"].toString()
        } else if (WithTheGroupActivity.travelType == 2) {
            Constant.tourMap["特色游"].toString()
        } else {
            Constant.tourMap["周边游"].toString()
        }
        requireView().findViewById<LinearLayout>(R.id.mLinearLinePlay).setOnClickListener(this)//行程技巧
        requireView().findViewById<LinearLayout>(R.id.mLinearPrice).setOnClickListener(this)//价格
        requireView().findViewById<LinearLayout>(R.id.mLinearDays).setOnClickListener(this)//游玩天数
        requireView().findViewById<LinearLayout>(R.id.mLinearSupplier).setOnClickListener(this)//供应商
        requireView().findViewById<LinearLayout>(R.id.mLinearStartDate).setOnClickListener(this)//出发日
        requireView().findViewById<LinearLayout>(R.id.mLinearDestination).setOnClickListener(this)//目的地
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).layoutManager = LinearLayoutManager(mBaseContext)
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).addItemDecoration(
                ItemDivider().setNoDividerNum(2).setDividerWith(SizeUtils.dp2px(0.5f)).setDividerColor(ContextCompat.getColor(mBaseContext, R.color.colorE1E1E1)).dividerMargin(SizeUtils.dp2px(15f))
        )
        adapter = WithTheGroupAdapter(R.layout.item_with_the_group)
        adapter.setEnableLoadMore(true)
        requireView().findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter
        destinationCode = WithTheGroupActivity.cityCode
        // Travel types 0 and 2 filter by trip length and all others by start date, so only one of
        // those two headers is visible.
        if (WithTheGroupActivity.travelType == 0) {
            requireView().findViewById<LinearLayout>(R.id.mLinearDays).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.mLinearStartDate).visibility = View.GONE
        } else if (WithTheGroupActivity.travelType == 2) {
            requireView().findViewById<LinearLayout>(R.id.mLinearDays).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.mLinearStartDate).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.mLinearDays).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.mLinearStartDate).visibility = View.VISIBLE
        }
    }

    private fun initData() {
        // Sends every current filter field in one request. priceType picks the sort string from
        // Constant.priceArray, and the province, city and area codes are read from
        // WithTheGroupActivity at call time.
        runRx(NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .getTourList(type, page, size, 2, q, Constant.priceArray[priceType] as String,
                        WithTheGroupActivity.mProvinceCode, WithTheGroupActivity.mCityCode, WithTheGroupActivity.mAreaCode, travelDate, days, destination_ids, trick, supplier), {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            it?.let { response ->
                val maxPage = response.lastPage
                // Page 1 replaces the list and shows the empty view when no rows come back; later
                // pages append and end the current load-more.
                if (page == 1) {
                    if (response.data.isNullOrEmpty()) {
                        adapter.setNewData(null)
                        adapter.setEmptyView(ListEmptyView(requireView().findViewById(R.id.mRecycleView), "暂无数据").root)
                    } else {
                        adapter.setNewData(response.data)
                    }
                } else {
                    adapter.addData(response.data)
                    adapter.loadMoreComplete()
                }
                // Example: with lastPage 3, loading page 3 marks load-more as finished, so no page
                // 4 is requested.
                if (page >= maxPage) adapter.loadMoreEnd()
            }
        }, {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            // On failure the first page is cleared. A failed later page rolls page back so the
            // next load-more asks for it again.
            if (page == 1) adapter.setNewData(null) else {
                page--
                adapter.loadMoreComplete()
            }
        })
    }

    //初始化监听
    private fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener {
            // Every refresh, whether pulled by the user or started by autoRefresh from a filter,
            // restarts at page 1.
            page = 1
            initData()
        }
        adapter.setOnLoadMoreListener({
            page++
            initData()
        }, requireView().findViewById(R.id.mRecycleView))

        adapter.setOnItemClickListener { adapter, view, position ->
            clickCurrentPosition = position
            val data = adapter.data[position] as BoutiquesData
            // In batch mode a tap toggles selection, except on products with is_distribute == 1,
            // which stay unselectable. Outside batch mode a tap opens the detail screen and waits
            // for a result.
            if (WithTheGroupActivity.radioBtnIsVisible) {
                if (data.is_distribute != 1) {
                    data.isSelect = !data.isSelect
                    adapter.notifyItemChanged(position)
                }
            } else {
                startActivityForResult(Intent(mBaseContext, WithTheGroupDetailActivity::class.java)
                        .putExtra("travelType", data.type)
                        .putExtra("type", 3).putExtra("id", data.id)
                        .putExtra("type", if (!WithTheGroupActivity.isCClient) 0 else 3), RequestCode)
            }
        }

    }

    private fun getConfig(type: String) {
        // Fetches all config groups in one call, keys them by type, then opens the dialog for the
        // requested type. A null or empty reply opens nothing.
        runRxLoading(NetWorkHelper.instance().createApi(ConfigApi::class.java).getConfigBoutiques(), {
            if (!it.isNullOrEmpty()) {
                for (data in it) {//type - list
                    map[data.type] = data.value
                }
                setData(type)
            }
        })
    }

    private fun setData(type: String) {
        val list: MutableList<String> = mutableListOf()
        // The trick dialog opens even with an empty option list, while the supplier and days
        // dialogs open only when their list has entries.
        when (type) {
            "trick" -> {//营销技巧列表
                val value = map["trick"]
                if (!value.isNullOrEmpty()) {
                    for (data in value) {
                        list.add(data.name)
                    }
                    trickDialog(list)
                } else {//空
                    trickDialog(list)
                }
            }
            "supplier_id" -> {//供应商
                val value = map["supplier_id"]
                if (!value.isNullOrEmpty()) {
                    for (data in value) {
                        list.add(data.name)
                    }
                    supplierDialog(list)
                }
            }

            "last_days" -> {//游玩天数
                val value = map["last_days"]
                if (!value.isNullOrEmpty()) {
                    for (data in value) {
                        list.add(data.name)
                    }
                    daysDialog(list)
                }
            }

        }
    }

    private fun trickDialog(data: MutableList<String>) {

        // Built and shown only on the first call; after that, onClick shows the existing instance.
        if (trickDialog == null) {
            trickDialog = LanguageSelectDialog(mBaseContext, data, false, 3)
                    .setLanguageCallBack { selected ->
                        val values = map["trick"]
                        // Rebuilds the filter from scratch. For config values [A→1, B→2, C→3] and
                        // selected names [C, A], trick becomes "1,3", following config order
                        // rather than selection order.
                        trick = ""
                        values?.let {
                            for (item in values) {
                                if (selected.contains(item.name)) trick = "$trick${if (trick.isEmpty()) item.value else ",${item.value}"}"
                            }
                        }
                        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
                    }
                    .setReSetCallBack {
                        // Reset clears the filter and reloads page 1.
                        trick = ""
                        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
                    }.setShowCallBack {
                        tabType = 1
                        changeTab()
                    }.setDismissCallBack {
                        tabType = -1
                        changeTab()
                    }
            // Every filter popup is anchored at the same mViewLine view.
            XPopup.Builder(mBaseContext)
                    .atView(requireView().findViewById(R.id.mViewLine))
                    .asCustom(trickDialog)
                    .show()
        }
    }

    private fun daysDialog(data: MutableList<String>) {
        if (daysDialog == null) {
            daysDialog = LanguageSelectDialog(mBaseContext, data, true, 0)
                    .setLanguageCallBack { selected ->
                        val values = map["last_days"]
                        // Same joining rule as the trick filter: matching config values,
                        // comma-separated, in config order, starting from an empty string.
                        days = ""
                        values?.let {
                            for (item in values) {
                                if (selected.contains(item.name)) days = "$days${if (days.isEmpty()) item.value else ",${item.value}"}"
                            }
                        }
                        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
                    }
                    .setReSetCallBack {
                        days = ""
                        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
                    }.setShowCallBack {
                        tabType = 3
                        changeTab()
                    }.setDismissCallBack {
                        tabType = -1
                        changeTab()
                    }
            XPopup.Builder(mBaseContext)
                    .atView(requireView().findViewById(R.id.mViewLine))
                    .asCustom(daysDialog)
                    .show()
        }
    }

    private fun getStartDay() {
        val calendar = Calendar.getInstance()
        val picker = DatePickerDialog(mBaseContext, DatePickerDialog.OnDateSetListener { view: DatePicker?, year: Int, month: Int, dayOfMonth: Int ->
            calendar[year, month] = dayOfMonth
            travelDate = TimeUtils.date2String(calendar.time, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
        }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
        val datePicker = picker.datePicker
        // minDate is the current moment, so dates before today cannot be picked.
        datePicker.minDate = calendar.timeInMillis
        picker.show()
    }

    private fun supplierDialog(data: MutableList<String>) {
        if (supplierDialog == null) {
            supplierDialog = LanguageSelectDialog(mBaseContext, data, true, 0)
                    .setLanguageCallBack { selected ->
                        val values = map["supplier_id"]
                        // Cleared first so that a selection with no matching names leaves no
                        // supplier filter.
                        supplier = ""
                        values?.let {
                            for (item in values) {
                                if (selected.contains(item.name)) supplier = "$supplier${if (supplier.isEmpty()) item.value else ",${item.value}"}"
                            }
                        }
                        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
                    }
                    .setReSetCallBack {
                        supplier = ""
                        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
                    }.setShowCallBack {
                        tabType = 4
                        changeTab()
                    }.setDismissCallBack {
                        tabType = -1
                        changeTab()
                    }
            XPopup.Builder(mBaseContext)
                    .atView(requireView().findViewById(R.id.mViewLine))
                    .asCustom(supplierDialog)
                    .show()
        }

    }

    private fun getDestinationData() {
        runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .getProductConfig(type), {
            if (!it.isNullOrEmpty()) {
                for (item in it) {
                    // The null check stops a second "destination_ids" item from building another
                    // dialog. The item's value text, from toString, is parsed as a JSON array of
                    // ValueData.
                    if (destinationDialog == null && item.type == "destination_ids") {
                        val listArray = MyUtils.JsonToArrayList(item.value.toString(), ValueData::class.java)
                        DestinationDialog(listArray)
                    }
                }
            }
        })
    }

    private fun DestinationDialog(list: ArrayList<ValueData>) {
        if (destinationDialog == null) {
            destinationDialog = DestinationSelectDialog(mBaseContext, list)
                    .setAreaCallBack {
                        // The dialog returns destination_ids as a ready-made string, which is
                        // stored as-is and triggers a reload.
                        destination_ids = it
                        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
                    }.setShowCallBack {
                        tabType = 1
                        changeTab()
                    }.setDismissCallBack {
                        tabType = -1
                        changeTab()
                    }
            XPopup.Builder(mBaseContext)
                    .atView(requireView().findViewById(R.id.mViewLine))
                    .asCustom(destinationDialog)
                    .show()
        } else {
            // getDestinationData calls this only while destinationDialog is null, so this branch
            // is not reached from that path.
            destinationDialog?.show()
        }
    }

    private fun batchAddStore() {
        // Collects ids of selected rows across all loaded pages. An empty list, or a list with
        // nothing selected, shows an error instead of sending a request.
        val idList = ArrayList<Int>()
        val resList = adapter.data
        if (resList.isNotEmpty()) {
            for (response in resList) {
                if (response.isSelect) {
                    idList.add(response.id)
                }
            }
            if (idList.isNotEmpty()) {
                runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java)
                        .batchAddToStore(type, idList), {
                    mBaseContext.showSuccess("加入店铺成功")
                    // After success, selected rows are unticked and marked distributed so they can
                    // no longer be selected, and the "action.finish.add.store" broadcast is sent.
                    for (response in resList) {
                        if (response.isSelect) {
                            response.isSelect = false
                            response.is_distribute = 1
                        }
                    }
                    mBaseContext.sendBroadcast(Intent("action.finish.add.store"))
                })
            } else {
                mBaseContext.showError("请先选择要加入店铺的产品")
            }
        } else {
            mBaseContext.showError("暂无可添加的产品")

        }
    }

    //-1-都不选择，1-目的地，2-价格，3-游玩天数，4-供应商，5-出发日
    fun changeTab() {

        // Each header is highlighted only when tabType equals its number; every other header gets
        // color28282c and the reverse_triangle icon.
        requireView().findViewById<TextView>(R.id.mTextDestination).setTextColor(ContextCompat.getColor(mBaseContext, if (tabType == 1) R.color.colorAccent else R.color.color28282c))//目的地
        requireView().findViewById<ImageView>(R.id.mImageDestination).setImageResource(if (tabType == 1) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)
        requireView().findViewById<TextView>(R.id.mTextDays).setTextColor(ContextCompat.getColor(mBaseContext, if (tabType == 3) R.color.colorAccent else R.color.color28282c))//游玩天数
        requireView().findViewById<ImageView>(R.id.mImageDays).setImageResource(if (tabType == 3) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)
        requireView().findViewById<TextView>(R.id.mTextSupplier).setTextColor(ContextCompat.getColor(mBaseContext, if (tabType == 4) R.color.colorAccent else R.color.color28282c))//供应商
        requireView().findViewById<ImageView>(R.id.mImageSupplier).setImageResource(if (tabType == 4) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)
        requireView().findViewById<TextView>(R.id.mTextStartDate).setTextColor(
                ContextCompat.getColor(mBaseContext, if (tabType == 5) R.color.colorAccent else R.color.color28282c))//出发日
        requireView().findViewById<ImageView>(R.id.mImageStartDate).setImageResource(if (tabType == 5) R.mipmap.positive_triangle else R.mipmap.reverse_triangle)
        // Price has no color highlight. Instead, tabType 2 advances the sort: 0 goes to 1
        // (price_low icon), 1 to 2 (price_up icon), 2 back to 1, and then the list reloads.
        if (tabType == 2) {
            when (priceType) {
                0 -> {
                    priceType = 1
                    requireView().findViewById<ImageView>(R.id.mImagePrice).setImageResource(R.mipmap.price_low)
                }
                1 -> {
                    priceType = 2
                    requireView().findViewById<ImageView>(R.id.mImagePrice).setImageResource(R.mipmap.price_up)
                }
                2 -> {
                    priceType = 1
                    requireView().findViewById<ImageView>(R.id.mImagePrice).setImageResource(R.mipmap.price_low)
                }
            }
            Log.d("chh", "priceType:$priceType");
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops a running refresh when the screen stops. If a load-more is in flight instead, page
        // is rolled back so the next load-more requests that page again.
        if (requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.state == RefreshState.Refreshing) {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishRefresh()
        } else if (adapter.isLoading) {
            page--
            adapter.loadMoreComplete()
        }

    }

    private fun registerBroadcast() {
        // Registered on mBaseContext, so it must also be unregistered there.
        myBroadcastReceiver = MyBroadcastReceiver()
        val filter = IntentFilter()
        filter.addAction("action.update.distribution.city")
        filter.addAction("action.update.distribution.group")
        filter.addAction("action.click.batch.button")
        filter.addAction("action.click.finish.batch")
        filter.addAction("action.batch.add.store")
        // The matching unregister is in onDestroyView.
        mBaseContext.registerReceiver(myBroadcastReceiver, filter)
    }


    @SuppressLint("NotifyDataSetChanged")
    private inner class MyBroadcastReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            // City codes are read inside initData, so a plain refresh picks up a new city. A
            // search stores its keyword in q before refreshing, and batch-mode toggles only redraw
            // rows. A batch add runs only when the "type" extra is 0, which is also the default
            // when the extra is missing.
            when (intent?.action) {
                "action.update.distribution.city" -> requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
                "action.update.distribution.group" -> {
                    val key = intent.getStringExtra("key")
                    q = key
                    requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
                }
                "action.click.batch.button", "action.click.finish.batch" -> adapter.notifyDataSetChanged()
                "action.batch.add.store" -> {
                    val type = intent.getIntExtra("type", 0)
                    if (type == 0) batchAddStore()

                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Marks the row the user last opened as distributed when the detail screen returns
        // ResultCodeLogo. The size check skips the update if the list no longer reaches that
        // index, for example 5 rows with clickCurrentPosition 7.
        if (RequestCode == requestCode && resultCode == ResultCodeLogo) {
            //如果没有添加则在界面上添加一个logo并存到list中
            val resList = adapter.data
            if (resList.isNotEmpty()) {
                if (resList.size > clickCurrentPosition) {
                    val response = resList[clickCurrentPosition]
                    response.is_distribute = 1
                    adapter.notifyItemChanged(clickCurrentPosition)
                }
            }
        }
    }

    override fun onDestroyView() {
        // Unregisters the receiver and sets it to null along with the view, so the same check in
        // onDestroy does not unregister it a second time.
        if (myBroadcastReceiver != null) mBaseContext.unregisterReceiver(myBroadcastReceiver)
        myBroadcastReceiver = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Unregisters only when onDestroyView has not already cleared the receiver.
        if (myBroadcastReceiver != null) mBaseContext.unregisterReceiver(myBroadcastReceiver)
        super.onDestroy()
    }

}
