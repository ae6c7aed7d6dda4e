/*
 * Edits one day of a travel route. It loads the day from PlanApi by routeId and sorts its items
 * into morning, afternoon and evening resource lists. The user adds, replaces or removes resources
 * for the period picked in the tab, and the edited day is sent back with updateTravelDay.
 * timeType, which the tab sets, decides which list, traffic string and adapter each handler uses.
 * initView must run before initData and initListener, because the detail callback and the
 * listeners use adapters that only initView creates.
 */
package com.zx.ymy.ui.mine.bClient.plan.make

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.RouteResSelectAdapter
import com.zx.ymy.adapter.UserCenterManageAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.dialog.PolSelectDialog
import com.zx.ymy.entity.ManageData
import com.zx.ymy.entity.Morning
import com.zx.ymy.entity.ResIDData
import com.zx.ymy.entity.ResIDRoomID
import com.zx.ymy.entity.Resource
import com.zx.ymy.entity.UpdateTravelData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.PlanApi
import com.zx.ymy.ui.mine.bClient.material.MaterialDetailActivity
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.TextColorTabNavigatorUtils
import kotlinx.android.synthetic.main.activity_add_route_content.*

//行程编辑
class AddRouteContentActivity : BaseActivity(), View.OnClickListener {
    // Read from the "routeId" extra (0 if absent), replaced by the id in the detail response, then
    // passed to updateTravelDay when saving.
    private var routeId = 0

    //时段id
    var timeType = 0

    override fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)
    override fun getContentId(): Int = R.layout.activity_add_route_content
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
        //初始化时段tab
        initTrafficTimeTab()
    }

    // Quick-add entries shown in the 4-column grid; each name is also the key looked up in
    // Constant.resTypeMap when the resource dialog opens for that entry.
    private var polData =
        arrayListOf(ManageData("酒店", R.mipmap.order_hotel),
            ManageData("景点", R.mipmap.order_spots),
            ManageData("餐饮", R.mipmap.order_have_dinner),
            ManageData("特色", R.mipmap.order_feature))

    // Tab titles; the selected index 0, 1 or 2 becomes timeType and selects amData, pmData or
    // nightData.
    private val dayTimeTitle = arrayOf("上午", "下午", "晚上")

    // One list per period, each bound to its own adapter; completeRoute wraps each list in a
    // Morning with that period's traffic text. Most handlers treat timeType 0 as morning, 1 as
    // afternoon and any other value as evening.
    var amData = mutableListOf<Resource>()
    var pmData = mutableListOf<Resource>()
    var nightData = mutableListOf<Resource>()

    //最后输入的交通方式
    private var amTraffic = ""
    // mEditTraffic is one field shared by all periods, so its text is stored per period on every
    // change and put back when the tab switches.
    private var pmTraffic = ""
    private var nightTraffic = ""

    // Codes come from the detail response; endCityCode and endCityName, which starts as "全部", are
    // passed to PolSelectDialog as the destination filter.
    private var startCityCode = ""
    var endCityCode = ""
    var endCityName = "全部"

    @SuppressLint("SetTextI18n")
    private fun initView() {
        ImmersionBar(R.color.white)
        mTextTitle.text = "我制作的方案"
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)

        // Both views route to onClick, which switches on the view id.
        mLinearAddPol.setOnClickListener(this)
        mTextComplete.setOnClickListener(this)


        //快速添加
        mRecycleViewPol.layoutManager = GridLayoutManager(this, 4)
        // The quick-add grid lists the four polData entries; tapping one opens the resource dialog
        // in initListener.
        polAdapter = UserCenterManageAdapter(R.layout.item_plan_pol)
        mRecycleViewPol.adapter = polAdapter
        polAdapter.setNewData(polData)

        //上午，下午，晚上列表
        mRecycleViewAM.layoutManager = LinearLayoutManager(this)
        // The three period adapters share one item layout; getRouteDetail and the tab callback
        // later give each adapter data through setNewData.
        aMAdapter = RouteResSelectAdapter(R.layout.item_plan_day_poi)
        mRecycleViewAM.adapter = aMAdapter
        aMAdapter.setNewData(amData)

        mRecycleViewPM.layoutManager = LinearLayoutManager(this)
        pMAdapter = RouteResSelectAdapter(R.layout.item_plan_day_poi)
        mRecycleViewPM.adapter = pMAdapter
        pMAdapter.setNewData(amData)

        mRecycleViewAtNight.layoutManager = LinearLayoutManager(this)
        nightAdapter = RouteResSelectAdapter(R.layout.item_plan_day_poi)
        mRecycleViewAtNight.adapter = nightAdapter
        nightAdapter.setNewData(amData)
    }

    private fun initData() {
        // routeId must be set before getRouteDetail, because the request is built from it.
        routeId = intent.getIntExtra("routeId", 0)
        getRouteDetail()
    }

    private fun initListener() {
        //交通方式更改
        mEditTraffic.addTextChangedListener(object : TextWatcher {
            // Stores the edited traffic text under the current period; a timeType outside 0..2 is
            // ignored here.
            override fun afterTextChanged(s: Editable?) {
                val str = s.toString()
                when (timeType) {
                    0 -> {
                        amTraffic = str
                    }
                    1 -> {
                        pmTraffic = str
                    }
                    2 -> {
                        nightTraffic = str
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Limits the departure field. temp is filled before each edit, so the length check in
        // afterTextChanged looks at that captured value.
        mEtStartCity.addTextChangedListener(object : TextWatcher {
            private var temp: CharSequence? = null
            private var editStart = 0
            private var editEnd = 0
            //输入文本之前的状态
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                temp = s
            }
            //输入文本中的状态
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            //输入文本之后的状态
            override fun afterTextChanged(s: Editable?) {
                editStart = mEtStartCity.selectionStart
                editEnd = mEtStartCity.selectionEnd
                // temp holds the text captured in beforeTextChanged. Once it is longer than 10
                // characters, one character before the cursor is deleted and the cursor is put
                // where that character was.
                if (temp!!.length > 10) {
                    showError("你输入已经超过限制！")
                    s!!.delete(editStart - 1, editEnd)
                    val tempSelection = editStart - 1
                    mEtStartCity.text = s
                    mEtStartCity.setSelection(tempSelection)
                }
            }
        })

        // Same 10-character limit and cursor handling for the destination field.
        mEtEndCity.addTextChangedListener(object : TextWatcher {
            private var temp: CharSequence? = null
            private var editStart = 0
            private var editEnd = 0
            //输入文本之前的状态
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                temp = s
            }
            //输入文本中的状态
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            //输入文本之后的状态
            override fun afterTextChanged(s: Editable?) {
                editStart = mEtEndCity.selectionStart
                editEnd = mEtEndCity.selectionEnd
                if (temp!!.length > 10) {
                    showError("你输入已经超过限制！")
                    s!!.delete(editStart - 1, editEnd)
                    val tempSelection = editStart - 1
                    mEtEndCity.text = s
                    mEtEndCity.setSelection(tempSelection)
                }
            }
        })

        //添加资源事件
        polAdapter.setOnItemClickListener { adapter, _, position ->
            val startCity = mEtStartCity.text.toString()
            // Only the typed text is checked; the city codes loaded with the route are not checked
            // here.
            if (startCity.trim().isEmpty()) {
                showError("请先选择出发地")
                return@setOnItemClickListener
            }
            val endCity = mEtEndCity.text.toString()
            if (endCity.trim().isEmpty()) {
                showError("请先选择目的地")
                return@setOnItemClickListener
            }
            // Builds the JSON given to the dialog: each hotel or homestay resource in the current
            // period becomes a ResIDRoomID. Other resource types are left out, and idData is set
            // even when the list is empty.
            val resData = ResIDData()
            val selResDataList = arrayListOf<ResIDRoomID>()
            when (timeType) {
                0 -> {
                    for (res in amData) {
                        if (res.type == Constant.resTypeMap["酒店"]
                            || res.type == Constant.resTypeMap["民宿"]
                        ) {
                            //酒店类进行特殊处理，其他进行默认处理
                            val resIDRoomID = ResIDRoomID()
                            resIDRoomID.resId = res.id
                            var roomIdStr = ""
                            res.items?.forEach {
                                // Joins room ids with commas and no leading comma, e.g. items with
                                // ids 5 and 8 give "5,8"; null items give "".
                                roomIdStr += if (roomIdStr.isEmpty()) {
                                    it.id
                                } else {
                                    "," + it.id
                                }
                            }
                            resIDRoomID.roomIdList = roomIdStr
                            selResDataList.add(resIDRoomID)
                        }
                    }
                    resData.idData = selResDataList
                }
                // Same collection for the afternoon list.
                1 -> {
                    for (res in pmData) {
                        if (res.type == Constant.resTypeMap["酒店"]
                            || res.type == Constant.resTypeMap["民宿"]
                        ) {
                            //酒店类进行特殊处理，其他进行默认处理
                            val resIDRoomID = ResIDRoomID()
                            resIDRoomID.resId = res.id
                            var roomIdStr = ""
                            res.items?.forEach {
                                roomIdStr += if (roomIdStr.isEmpty()) {
                                    it.id
                                } else {
                                    "," + it.id
                                }
                            }
                            resIDRoomID.roomIdList = roomIdStr
                            selResDataList.add(resIDRoomID)
                        }
                    }
                    resData.idData = selResDataList
                }
                else -> {
                    // The else branch takes timeType 2 and any other value, so the evening list is
                    // used.
                    for (res in nightData) {
                        if (res.type == Constant.resTypeMap["酒店"]
                            || res.type == Constant.resTypeMap["民宿"]
                        ) {
                            //酒店类进行特殊处理，其他进行默认处理
                            val resIDRoomID = ResIDRoomID()
                            resIDRoomID.resId = res.id
                            var roomIdStr = ""
                            res.items?.forEach {
                                roomIdStr += if (roomIdStr.isEmpty()) {
                                    it.id
                                } else {
                                    "," + it.id
                                }
                            }
                            resIDRoomID.roomIdList = roomIdStr
                            selResDataList.add(resIDRoomID)
                        }
                    }
                    resData.idData = selResDataList
                }
            }
            // The tapped grid entry's name picks the type from resTypeMap; a name missing from the
            // map is sent as the string "null" by toString.
            val selData = adapter.data[position] as ManageData
            polSelectDialog = PolSelectDialog(
                GsonUtils.toJson(resData),
                Constant.resTypeMap[selData.name].toString(),
                endCityCode,
                this,
                endCityName
            ).setSelectResCallBack {
                // The dialog hands back a Resource as JSON; an empty string means nothing was
                // chosen, and the lists stay unchanged.
                if (it.isNotEmpty()) {
                    val res = GsonUtils.fromJson(it, Resource::class.java)
                    when (timeType) {
                        0 -> {
                            if (res.type == Constant.resTypeMap["酒店"]
                                || res.type == Constant.resTypeMap["民宿"]
                            ) {
                                // For hotel-type results, a matching id in the list decides the
                                // action. No match adds the resource. A match with null or empty
                                // items removes the entry, and a match with rooms replaces it.
                                // Example: a hotel with id 7 at index 2, returned with no items,
                                // gives isHavePosition 1 and havePostion 2, so index 2 is removed.
                                // If several entries share the id, the last index wins.
                                var isHavePosition = 0
                                var havePostion = 0
                                for (count in amData.indices) {
                                    if (amData[count].id == res.id) {
                                        isHavePosition = if (res.items.isNullOrEmpty()) {
                                            1
                                        } else {
                                            2
                                        }
                                        havePostion = count
                                    }
                                }
                                //0是添加，1是删除，2是更新
                                when (isHavePosition) {
                                    0 -> {
                                        // Non-hotel resources skip the id check, so the same one
                                        // can be added more than once.
                                        amData.add(res)
                                    }
                                    1 -> {
                                        amData.removeAt(havePostion)
                                    }
                                    else -> {
                                        amData[havePostion] = res
                                    }
                                }
                            } else {
                                //除了酒店的，都可以随意添加
                                amData.add(res)
                            }
                            // A full refresh is used because the change may be an add, a removal
                            // or a replacement at any index.
                            aMAdapter.notifyDataSetChanged()
                        }
                        1 -> {
                            // Same add, remove or replace rule applied to the afternoon list.
                            if (res.type == Constant.resTypeMap["酒店"]
                                || res.type == Constant.resTypeMap["民宿"]
                            ) {
                                var isHavePosition = 0
                                var havePostion = 0
                                for (count in pmData.indices) {
                                    if (pmData[count].id == res.id) {
                                        isHavePosition = if (res.items.isNullOrEmpty()) {
                                            1
                                        } else {
                                            2
                                        }
                                        havePostion = count
                                    }
                                }
                                //0是添加，1是删除，2是更新
                                when (isHavePosition) {
                                    0 -> {
                                        pmData.add(res)
                                    }
                                    1 -> {
                                        pmData.removeAt(havePostion)
                                    }
                                    else -> {
                                        pmData[havePostion] = res
                                    }
                                }
                            } else {
                                //除了酒店的，都可以随意添加
                                pmData.add(res)
                            }
                            pMAdapter.notifyDataSetChanged()
                        }
                        else -> {
                            // Same rule for the evening list, reached for any timeType other than
                            // 0 and 1.
                            if (res.type == Constant.resTypeMap["酒店"]
                                || res.type == Constant.resTypeMap["民宿"]
                            ) {
                                var isHavePosition = 0
                                var havePostion = 0
                                for (count in nightData.indices) {
                                    if (nightData[count].id == res.id) {
                                        isHavePosition = if (res.items.isNullOrEmpty()) {
                                            1
                                        } else {
                                            2
                                        }
                                        havePostion = count
                                    }
                                }
                                //0是添加，1是删除，2是更新
                                when (isHavePosition) {
                                    0 -> {
                                        nightData.add(res)
                                    }
                                    1 -> {
                                        nightData.removeAt(havePostion)
                                    }
                                    else -> {
                                        nightData[havePostion] = res
                                    }
                                }
                            } else {
                                //除了酒店的，都可以随意添加
                                nightData.add(res)
                            }
                            nightAdapter.notifyDataSetChanged()
                        }
                    }
                    // Posted to the main looper so the scroll runs after the list has been laid
                    // out again with the new row, which lets it reach the real bottom.
                    Handler().post {
                        //把滑条自动下放
                        scrollView.fullScroll(NestedScrollView.FOCUS_DOWN)
                    }
                }
            }
            // A new dialog is built on every grid tap; polSelectDialog keeps only the latest one.
            polSelectDialog?.show(
                supportFragmentManager,
                "AddRouteContentActivity"
            )
        }
        // In each period list, the delete child asks for confirmation before removing, and
        // mLinearClickItem opens the resource detail.
        aMAdapter.setOnItemChildClickListener { adapter, view, position ->
            val res = adapter.data[position] as Resource
            when (view?.id) {
                R.id.delete -> {
                    // The row position is captured at click time and used later, when the user
                    // confirms.
                    removePosition(position)
                }
                R.id.mLinearClickItem -> {
                    toResDetailActivity(res)
                }
            }
        }
        pMAdapter.setOnItemChildClickListener { adapter, view, position ->
            val res = adapter.data[position] as Resource
            when (view?.id) {
                R.id.delete -> {
                    removePosition(position)
                }
                R.id.mLinearClickItem -> {
                    toResDetailActivity(res)
                }
            }
        }
        nightAdapter.setOnItemChildClickListener { adapter, view, position ->
            val res = adapter.data[position] as Resource
            when (view?.id) {
                R.id.delete -> {
                    removePosition(position)
                }
                R.id.mLinearClickItem -> {
                    toResDetailActivity(res)
                }
            }
        }
    }

    // Opens the detail screen with the resource id and type as extras; no result is expected back.
    private fun toResDetailActivity(res: Resource) {
        startActivity(
            Intent(
                this,
                MaterialDetailActivity::class.java
            ).putExtra("id", res.id)
                .putExtra("type", res.type)
        )
    }

    // The list to change is chosen by timeType when the user confirms, not by which adapter raised
    // the click. notifyItemRemoved updates only that one row.
    private fun removePosition(position: Int) {
        val dialog = CenterSureDialog(this, "确定要删除?", "", "")
            .callBack {
                when (timeType) {
                    0 -> {
                        amData.removeAt(position)
                        aMAdapter.notifyItemRemoved(position)
                    }
                    1 -> {
                        pmData.removeAt(position)
                        pMAdapter.notifyItemRemoved(position)
                    }
                    else -> {
                        nightData.removeAt(position)
                        nightAdapter.notifyItemRemoved(position)
                    }
                }
            }
        // The confirmation dialog is shown through XPopup; nothing is removed if the user doesn't
        // confirm.
        XPopup.Builder(this).asCustom(dialog).show()
    }

    /**
     * 获取行程详情
     */
    @SuppressLint("SetTextI18n")
    private fun getRouteDetail() {
        // The callback receives the day's detail; a null response leaves the screen in its initial
        // state.
        runRxLoading(
            NetWorkHelper.instance().createApi(PlanApi::class.java)
                .getTravelDetail(routeId)
        ) {
            if (it != null) {
                routeId = it.id
                // Shows the day label, e.g. order 3 gives "D3".
                mTextDay.text = "D" + it.order
                mEtStartCity.setText(it.departure)
                startCityCode = it.departure_code
                mEtEndCity.setText(it.destination)
                endCityCode = it.destination_code
                val dateStr = it.travel_date
                if (!dateStr.isNullOrEmpty()) {
                    // A date with exactly three dash-separated parts a-b-c is shown as a年b月c日; any
                    // other shape leaves mTextTravelDate unchanged.
                    val dataList = dateStr.split("-")
                    if (dataList.size == 3) {
                        mTextTravelDate.text = dataList[0] + "年" + dataList[1] + "月" + dataList[2] + "日"
                    }
                }
                mEditRouteInfo.setText(it.description)

                // All three traffic strings are loaded, but the field shows the morning one
                // because timeType starts at 0.
                amTraffic = it.traffic_morning
                pmTraffic = it.traffic_afternoon
                nightTraffic = it.traffic_evening
                mEditTraffic.setText(amTraffic)

                // Each item becomes a Resource, with a null or empty resource_child turned into an
                // empty list. Its time value picks the period list, so an item whose time is not
                // morning, afternoon or evening is dropped.
                if (!it.items.isNullOrEmpty()) {
                    for (item in it.items) {
                        val resource = Resource(
                            MyUtils.NoEmptyString(item.resource_image),
                            item.description,
                            item.resource_id,
                            if (item.resource_child.isNullOrEmpty()) {
                                arrayListOf()
                            } else {
                                item.resource_child
                            },
                            item.resource_price.toString(),
                            item.remark,
                            item.resource_title,
                            item.resource_type
                        )
                        when (item.time) {
                            "morning" -> {
                                amData.add(resource)
                            }
                            "afternoon" -> {
                                pmData.add(resource)
                            }
                            "evening" -> {
                                nightData.add(resource)
                            }
                        }
                    }
                    // The lists are filled in place and then handed to the adapters so each
                    // adapter shows its own period's list.
                    aMAdapter.setNewData(amData)
                    pMAdapter.setNewData(pmData)
                    nightAdapter.setNewData(nightData)
                }
            }
        }
    }


    //选择的结果合并进行完成
    private fun completeRoute() {
        // Checks both city fields, then sends the edited day; the description may be empty.
        val discription = mEditRouteInfo.text.toString()

        val startCity = mEtStartCity.text.toString()
        if (startCity.trim().isEmpty()) {
            showError("请先选择出发地")
            return
        }
        val endCity = mEtEndCity.text.toString()
        if (endCity.trim().isEmpty()) {
            showError("请先选择目的地")
        } else {
            val amMorning = Morning(amData, amTraffic)
            val pMMorning = Morning(pmData, pmTraffic)
            val nightMorning = Morning(nightData, nightTraffic)
            // The constructor arguments go by position: afternoon, departure text, description,
            // destination text, evening, then morning.
            val updateData = UpdateTravelData(
                pMMorning,
                mEtStartCity.text.toString(),
                discription,
                mEtEndCity.text.toString(),
                nightMorning,
                amMorning
            )
            // On success a message is shown, and after 2000 ms the screen returns RESULT_OK and
            // closes.
            runRxLoading(
                NetWorkHelper.instance().createApi(PlanApi::class.java)
                    .updateTravelDay(
                        routeId,
                        updateData
                    )
            ) {
                showSuccess("行程更新成功")
                Handler().postDelayed({
                    setResult(Activity.RESULT_OK)
                    finish()
                }, 2000)
            }
        }
    }

    /**
     * 初始化时段的tab
     */
    private fun initTrafficTimeTab() {
        // Builds the three-period tab bar. The callback runs when a tab is selected and tells the
        // navigator of the selection and offset itself, so the indicator moves.
        val trafficTab = TextColorTabNavigatorUtils(
            this,
            dayTimeTitle,
            true,
            15F,
            ContextCompat.getColor(this, R.color.colorAccent),
            ContextCompat.getColor(this, R.color.color7a7a7a),
            ContextCompat.getColor(this, R.color.colorAccent),
            ContextCompat.getColor(this, R.color.white),
            SizeUtils.dp2px(50f).toFloat()
        ) { commonNavigator, index ->
            commonNavigator.onPageSelected(index)
            commonNavigator.onPageScrolled(index, 0F, 0)
            //记录选择的时段，供资源选择标识使用
            timeType = index
            // Only the chosen period's list is made visible; its traffic text is restored, and its
            // list is bound to its adapter again.
            when (index) {
                0 -> {
                    mRecycleViewAM.visibility = View.VISIBLE
                    mRecycleViewPM.visibility = View.GONE
                    mRecycleViewAtNight.visibility = View.GONE
                    // timeType is set before setText, so the watcher fired by setText stores the
                    // restored text under the new period and does not overwrite the one just left.
                    mEditTraffic.setText(amTraffic)
                    aMAdapter.setNewData(amData as MutableList<Resource>)
                }
                1 -> {
                    mRecycleViewAM.visibility = View.GONE
                    mRecycleViewPM.visibility = View.VISIBLE
                    mRecycleViewAtNight.visibility = View.GONE
                    mEditTraffic.setText(pmTraffic)
                    pMAdapter.setNewData(pmData as MutableList<Resource>)
                }
                2 -> {
                    mRecycleViewAM.visibility = View.GONE
                    mRecycleViewPM.visibility = View.GONE
                    mRecycleViewAtNight.visibility = View.VISIBLE
                    mEditTraffic.setText(nightTraffic)
                    nightAdapter.setNewData(nightData as MutableList<Resource>)
                }
            }
        }
        // Attaches the tab bar to the indicator view; until a tab is clicked, timeType keeps its
        // initial 0.
        mMagicIndicator.navigator = trafficTab
    }

    /**
     * 按钮点击
     */
    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        // The add-resource header shows or hides the quick-add grid; the arrow is turned 180
        // degrees while the grid is open and back to 0 when it is closed.
        when (v?.id) {
            com.zx.zsh.R.id.mLinearAddPol -> {
                if (mRecycleViewPol.visibility == View.VISIBLE) {
                    mRecycleViewPol.visibility = View.GONE
                    mImageAddPol.rotation = 0F
                } else {
                    mRecycleViewPol.visibility = View.VISIBLE
                    mImageAddPol.rotation = 180F
                }
            }
            // The complete button validates and saves through completeRoute.
            com.zx.zsh.R.id.mTextComplete -> {
                //完成修改
                completeRoute()
            }
        }
    }

    /**
     * 添加地点的进入
     */
    companion object {
        const val StartRequestCode = 300
        const val EndRequestCode = 400
    }

    // Assigned only in initView; using them before initView has run throws
    // UninitializedPropertyAccessException.
    lateinit var aMAdapter: RouteResSelectAdapter
    lateinit var pMAdapter: RouteResSelectAdapter
    lateinit var nightAdapter: RouteResSelectAdapter

    private lateinit var polAdapter: UserCenterManageAdapter


    // Null until the first quick-add tap; then it holds the last dialog built.
    var polSelectDialog: PolSelectDialog? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }
}
