/*
 * Lets the user build or edit a travel plan made of day entries, choosing what to load from the
 * intent's "isAdd" value. With 0 a MakePlanDialog collects a name and dates and addPlan creates
 * the plan. With 1 an existing plan is loaded by "id". With 2 a plan is copied through reusePlan.
 * Each branch ends in getRouteList, which fills a draggable PlanTravelsAdapter; dragging, adding,
 * deleting and returning from a day's detail screen all update that list. planId, from the intent
 * or the server reply, is the key every later PlanApi request uses, and onBackPressed decides
 * which result or broadcast the screen emits.
 */
package com.zx.ymy.ui.mine.bClient.plan.make

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.PlanTravelsAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.dialog.MakePlanDialog
import com.zx.ymy.entity.PlanData
import com.zx.ymy.entity.TravelAdjustTheOrder
import com.zx.ymy.entity.TravelPlanData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.PlanApi
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.activity_make_plan.*

/**
 * 预览页面
 * 可添加行程
 */

class MakePlanActivity : BaseActivity(),View.OnClickListener {

    companion object{
        /**
         * Request code for AddRouteContentActivity; onActivityResult reloads the day list only for
         * this code together with RESULT_OK.
         */
        const val RequestCode=1006
    }


    // Stays 0 until it is read from the intent (modes 1 and 2) or taken from the addPlan reply
    // (mode 0); onBackPressed uses a non-zero value in mode 0 to know a plan was created.
    private var planId=0
    // Mode read from the intent: 0 creates a plan, 1 edits plan "id", 2 reuses plan "id"; any
    // other value starts no load at all.
    private var isAdd=0
    // Read from the intent and forwarded to PlanQuoteActivity; a non-zero value also makes
    // onBackPressed return RESULT_OK.
    private var grab_id=0
    private lateinit var adapter:PlanTravelsAdapter
    // Created only in mode 0, so dispatchKeyEvent's dialog handling has nothing to act on in the
    // other modes.
    private var makePlanDialog:MakePlanDialog?= null
    private var myBroadcastReceiver: MyBroadcastReceiver? = null
    // True while the title field is editable; mImageEdit uses it to switch between opening the
    // field and submitting it.
    private var isPlanNameEnable=false

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    // Order matters: initView creates the lateinit adapter that initListener attaches to, so
    // swapping them would fail; initView also reads the intent extras before any request is made.
    override fun onContentCreate(savedInstanceState: Bundle?) {
        registerBroadcast()
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        isAdd=intent.getIntExtra("isAdd",0)
        grab_id=intent.getIntExtra("grab_id", 0)

        ImmersionBar(R.color.white)
        mTextTitle.text = "我制作的方案"
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mImageEdit.setOnClickListener(this)
        mLinearAddDay.setOnClickListener(this)
        mTextNext.setOnClickListener(this)
        mLinearStartDate.setOnClickListener(this)

        mRecycleViewPlan.layoutManager=LinearLayoutManager(this)
        adapter= PlanTravelsAdapter(R.layout.item_travel_day,null)
        // Drag-to-reorder is wired through ItemTouchHelper and bound to each item's swipe view,
        // which is also the tap target that opens the day detail.
        val itemDragAndSwipeCallback = ItemDragAndSwipeCallback(adapter)
        val itemTouchHelper = ItemTouchHelper(itemDragAndSwipeCallback)
        itemTouchHelper.attachToRecyclerView(mRecycleViewPlan)
        adapter.enableDragItem(itemTouchHelper, R.id.swipe, true)
        adapter.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragMoving(
                p0: RecyclerView.ViewHolder?,
                p1: Int,
                p2: RecyclerView.ViewHolder?,
                p3: Int
            ) {

            }

            override fun onItemDragStart(p0: RecyclerView.ViewHolder?, p1: Int) {
                Log.d("chh","p1:$p1")
            }

            // By the end of a drag the adapter's list is already in the new order, so
            // afreshSequence can send it straight to the server.
            override fun onItemDragEnd(p0: RecyclerView.ViewHolder?, p1: Int) {
                Log.d("chh","p2:$p1")
                afreshSequence()
            }

        })
        mRecycleViewPlan.adapter=adapter
        //判断操作类型
        when(isAdd){
            // Mode 0: no plan exists yet, so the dialog cannot be dismissed by an outside touch,
            // and its dismiss callback leaves the screen through onBackPressed.
            0->{
                makePlanDialog=MakePlanDialog(this)
                    .setPlanContentCallBack { planName, startDate, endDate ->
                        mEditTitleName.setText(planName)
                        mEditTitleName.isEnabled = false
                        isPlanNameEnable = false
                        // A start date in three dash-separated parts, year-month-day, is shown as
                        // year年month月day日; any other shape leaves mTextStartDate unchanged.
                        if (startDate.isNotEmpty()){
                            val beginMStrings=startDate.split("-")
                            if (beginMStrings.size==3){
                                mTextStartDate.text = "${beginMStrings[0]}年${beginMStrings[1]}月${beginMStrings[2]}日"

                            }
                        }

                        // addPlan stores the new id in planId, so the later day-list, add and
                        // reorder calls point at this plan.
                        addPlan(planName,startDate,endDate)
                    }
                    .setDismissCallBack { onBackPressed() }

                XPopup.Builder(this).dismissOnTouchOutside(false).asCustom(makePlanDialog).show()
            }
            1->{
                planId=intent.getIntExtra("id",0)
                getPlanTravels()
            }
            // Mode 2: the reusePlan reply fills the screen like mode 1 does, and then the day list
            // is fetched separately with planId.
            2->{
                planId=intent.getIntExtra("id",0)
                runRxLoading(

                    NetWorkHelper.instance().createApi(PlanApi::class.java).reusePlan(planId),{ data ->
                        data?.let {
                            planData(it)
                            getRouteList()
                        }

                    }

                )
            }
        }

    }

    private fun initListener() {
        mEditTitleName.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Bold while the title has text and normal when it is emptied, for example after the
            // user clears it to type a new one.
            override fun afterTextChanged(s: Editable?) {
                var title=s.toString()
                if (title.length==0){
                    mEditTitleName.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }else{
                    mEditTitleName.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }
            }
        })

        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View?,
                position: Int
            ) {
                // position is captured here so that a confirmed delete removes the same row
                // locally after the server succeeds.
                val travelPlanData=adapter.data[position] as TravelPlanData
                when(view?.id){
                    R.id.swipe->{//详情
                        // Opens the day detail; the list reloads only if that screen returns
                        // RESULT_OK under RequestCode.
                        startActivityForResult(Intent(this@MakePlanActivity,AddRouteContentActivity::class.java)
                            .putExtra("routeId",travelPlanData.id),RequestCode)
                    }
                    R.id.mImageDelete->{//删除
                        XPopup.Builder(this@MakePlanActivity)
                            .asCustom(CenterSureDialog(this@MakePlanActivity,"是否删除该行程","","")
                                .callBack {
                                    deleteTravel(travelPlanData.id,position)
                                }).show()
                    }
                }
            }

        })

    }


    private fun updatePlan(title:String){
        // The field is locked and the keyboard closed only in the success callback, so a failed
        // update leaves the title still editable for another try.
        runRxLoading(
            NetWorkHelper.instance().createApi(PlanApi::class.java)
                .updatePlan(planId, title),{
                showSuccess("标题更新成功")
                isPlanNameEnable = false
                mEditTitleName.isEnabled = false
                mEditTitleName.clearFocus()
                MyUtils.closeActivityKeybord(this@MakePlanActivity)
            }
        )

    }

    //添加方案
    private fun addPlan(planName:String,beginDate:String,endDate:String){
        // The fourth argument is passed as the literal "1"; the reply's id becomes planId, any
        // days it carries are shown at once, and getRouteList then fetches the list for that id.
        runRxLoading(
            NetWorkHelper.instance().createApi(PlanApi::class.java)
                .addPlan(planName,beginDate,endDate,"1"),{ data ->
                data?.let {
                    planId=it.id
                    if (!it.travels.isNullOrEmpty()){
                        adapter.setNewData(it.travels)
                    }
                    getRouteList()
                }
            }
        )
    }

    //获取行程列表
    private fun getRouteList(){
        // A null or empty reply leaves the adapter's current items in place rather than clearing
        // them.
        runRxLoading(
            NetWorkHelper.instance().createApi(PlanApi::class.java)
                .getPlanTravels(planId),{ data ->
                if (!data.isNullOrEmpty()){
                    adapter.setNewData(data)
                }
            }
        )
    }

    //重新排序
    private fun afreshSequence(){
        // One TravelAdjustTheOrder per day, carrying only its id, in the adapter's current order;
        // for example after dragging id 7 above id 5 the list sent is [7, 5].
        val list=adapter.data
        var travelAdjustTheOrders=ArrayList<TravelAdjustTheOrder>()
        for (data in list){
            travelAdjustTheOrders.add(
                TravelAdjustTheOrder(
                    data.id
                )
            )
        }
        runRxLoading(
            NetWorkHelper.instance().createApi(PlanApi::class.java)
                .travelAdjustTheOrder(planId,travelAdjustTheOrders),{ data ->
                if (!data.isNullOrEmpty()){
                    // The day list is refetched only when the reorder reply is non-empty;
                    // otherwise the local order stays as dragged.
                    getRouteList()
                }
            }
        )
    }

    //添加行程
    private fun addTravel(){
        runRxLoading(
            NetWorkHelper.instance().createApi(PlanApi::class.java)
                .addTravelDay(planId),{ data ->
                data?.let {
                    // The new day returned by the server is appended to the end of the list
                    // without a full refetch.
                    adapter.addData(it)
                }
            }
        )
    }


    //删除行程
    fun deleteTravel(travelId:Int,position: Int){
        runRxLoading(

            NetWorkHelper.instance().createApi(PlanApi::class.java).deleteTravelDay(travelId),{
                // Removal happens locally after the server confirms: a single remaining item
                // clears the adapter with null, otherwise the row at the captured position is
                // removed and the list is set again.
                val travelPlanDatas=adapter.data as MutableList<TravelPlanData>
                if (travelPlanDatas.size == 1){
                    adapter.setNewData(null)
                }else{
                    travelPlanDatas.removeAt(position)
                    adapter.setNewData(travelPlanDatas)
                }

            }
        )
    }


    //获取方案详情
    private fun getPlanTravels(){
        // Used in mode 1: getEditPlan fills the title, date and days, then getRouteList loads the
        // day list by planId.
        runRxLoading(
            NetWorkHelper.instance().createApi(PlanApi::class.java)
                .getEditPlan(planId),{ data ->
                planData(data)
                getRouteList()
            }
        )
    }



    // A null plan changes nothing; otherwise the title is shown locked, the start date is
    // formatted as in the dialog callback, and days replace the list only when present.
    private fun planData(data: PlanData?){
        data?.let {
            mEditTitleName.setText(it.title)
            mEditTitleName.isEnabled = false
            isPlanNameEnable = false
            if (it.begin_date.isNotEmpty()){
                val beginMStrings=it.begin_date.split("-")
                if (beginMStrings.size==3){
                    mTextStartDate.text = "${beginMStrings[0]}年${beginMStrings[1]}月${beginMStrings[2]}日"

                }
            }
            if (!it.travels.isNullOrEmpty()){
                adapter.setNewData(it.travels)
            }
        }
    }

    private fun callingScheme(planName:String,startDate:String,endDate:String){
        runRxLoading(
            NetWorkHelper.instance().createApi(PlanApi::class.java)
                .travelPlan(grab_id,planName,startDate,endDate,"1"),{ data ->
                data?.let {
                    planId=it.id
                    if (!it.travels.isNullOrEmpty()){
                        adapter.setNewData(it.travels)
                    }
                }
            }
        )
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (isAdd==0){
            if (event?.keyCode == KeyEvent.KEYCODE_BACK) {
               // The dialog state is captured before dismiss() changes it, so the return below
               // reflects whether the dialog was open when the back key arrived.
               val dialogShown = makePlanDialog?.isShow == true
               makePlanDialog?.let {
                   if (it.isShow) {//判断窗口是否是显示状态
                       // 对话框出现时的处理
                       // 判断软键盘顶起状态 是就收起
                       if (KeyboardUtils.isSoftInputVisible(this)) {
                           makePlanDialog?.closeKeyBoard()
                           it.dismiss()
                           onBackPressed()
                       } else {
                           it.dismiss()

                       }
                   }
               }
               // While isAdd is 0 and the dialog is showing, the back key event is consumed here;
               // once the dialog is gone, the activity's own back handling runs.
               if (!dialogShown) return super.dispatchKeyEvent(event)
               return false
            } else {
                return super.dispatchKeyEvent(event)
            }
        }else{
            return super.dispatchKeyEvent(event)
        }


    }


    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mImageEdit->{//编辑标题
                // The first tap enables the field, moves the cursor to the end and opens the
                // keyboard; the second tap submits the title, and an empty title shows an error
                // instead.
                if (!isPlanNameEnable){
                    isPlanNameEnable = true
                    mEditTitleName.isEnabled = true
                    mEditTitleName.requestFocus()
                    mEditTitleName.setSelection(mEditTitleName.text.toString().length)
                    MyUtils.openKeybord(mEditTitleName,this)
                }else{
                    var title=mEditTitleName.text.toString()
                    if (title.length>0){
                        updatePlan(title)
                    }else{
                        showError("请输入标题名称")
                    }
                }

            }
            R.id.mLinearAddDay->{//增添行程
                addTravel()
            }
            R.id.mTextNext->{//下一步

                // Moving on needs at least one day; planId and grab_id are passed to
                // PlanQuoteActivity.
                val list=adapter.data as List<TravelPlanData>
                if (list.isNullOrEmpty()){
                    showError("请先添加行程")
                }else{
                    startActivity(Intent(this, PlanQuoteActivity::class.java)
                        .putExtra("id",planId)
                        .putExtra("grab_id",grab_id))
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            RequestCode->{
                if (resultCode== Activity.RESULT_OK){
                    getRouteList()
                }
            }
        }
    }

    /**
     * 注册广播
     */
    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        // Any broadcast with this action ends the screen with RESULT_OK; the receiver is
        // unregistered in onDestroy.
        val intentFilter = IntentFilter("action.notify.make.plan.activity")
        registerReceiver(myBroadcastReceiver, intentFilter)
    }

    override fun onDestroy() {
        myBroadcastReceiver?.let { unregisterReceiver(it) }
        super.onDestroy()
    }

    /**
     * 接收广播的内部类
     */
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }


    override fun onBackPressed() {
        // Mode 2, or any non-zero grab_id, reports RESULT_OK to the caller. Otherwise mode 0 sends
        // "action.update.my.plan" once a plan exists, and mode 1 with grab_id 0 does neither.
        if (isAdd ==2 || grab_id!=0){
            setResult(Activity.RESULT_OK)
        }else{
            if (isAdd == 0 && planId != 0){
                sendBroadcast(Intent("action.update.my.plan"))
            }
        }

        super.onBackPressed()
    }

    private fun initData() {
    }

    override fun getContentId(): Int {
        return R.layout.activity_make_plan
    }

}
