/*
 * Shows one custom-travel order loaded by id and adapts its bottom actions to myOrderType (1 or 2)
 * and the order's status_en. initData fetches the detail, fills the header, and starts a pay
 * countdown for unpaid orders. It shows any stored evaluation and converts the nested product into
 * OrderTravelCustomResultData to read guide, plan, grab and contract data. onClick routes taps to
 * payment, evaluation, cancel, the contract template or contract submission; picked images join
 * contractUrlList, and updateImages uploads local files before uploadContractModel submits every
 * URL. A pay-success broadcast, the countdown end and successful actions reload through initData
 * and set isRefreshOrderList, so leaving returns RESULT_OK.
 */
package com.zx.ymy.ui.mine.bClient.order

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.ContractAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.dialog.ContractModelDialog
import com.zx.ymy.dialog.CustomTravelEvaluationDailog
import com.zx.ymy.entity.ContractData
import com.zx.ymy.entity.ContractModel
import com.zx.ymy.entity.OrderTravelCustomResultData
import com.zx.ymy.entity.UpLoadPictureResult
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.ymy.ui.custom.guide.PayTypeActivity
import com.zx.ymy.ui.mine.bClient.plan.transfer.PlanDetailActivity
import com.zx.ymy.util.MyUtils

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class OrderCustomTravelPayActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read from the intent; values 1 and 2 pick separate branches in initData, while onClick
     * treats every value other than 1 like 2 through its else branches.
     */
    private var myOrderType = 0
    /**
     * Order id from the intent (default 0), used for the detail, cancel, evaluation and payment
     * calls.
     */
    private var id = 0
    /**
     * Taken from product.grab_id; uploadContract sends it, so it stays 0 until a detail with a
     * product has loaded.
     */
    private var grabId = 0
    /**
     * Taken from product.plan_id and passed as "id" to PlanDetailActivity.
     */
    private var planId = 0
    private lateinit var adapter: ContractAdapter
    /**
     * Set after any change to the order; once true, onBackPressed hands RESULT_OK back to the
     * caller.
     */
    private var isRefreshOrderList = false

    /**
     * Guide mobile from grabbed_user; while it stays empty, tapping the phone icon does nothing.
     */
    private var phone = ""
    /**
     * Order amount from the detail, passed as "price" to PayTypeActivity.
     */
    private var amount = 0.0

    /**
     * Stays -1 until the first detail arrives; branching everywhere uses status_en rather than
     * this number.
     */
    private var status = -1
    private var status_en = ""
    /**
     * Product id (not the order id), passed to AlreadyCancelCustomerActivity.
     */
    private var travelId = 0

    /**
     * At most one countdown is kept; it is cancelled before being replaced and again in onDestroy.
     */
    private var mSmsTimer: CountDownTimer? = null //倒计时

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    /**
     * The receiver is registered before the first load, and initView must run before initData
     * because it reads id from the intent and creates the lateinit adapter that initData's
     * callback fills.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        registerBroadcast()
        initView()
        initData()
    }

    private fun initView() {
        // initData depends on this id, so it must be read before the first request.
        id = intent.getIntExtra("id", 0)
        myOrderType = intent.getIntExtra("myOrderType", 0)
        ImmersionBar(R.color.colorF8F8F8)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.background = ContextCompat.getDrawable(this, R.color.colorF8F8F8)
        findViewById<ImageView>(R.id.mImagePhone).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextCheckPlan).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLinearViewMoreCustomer).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextUpdate).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextCancelOrder).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextToPay).setOnClickListener(this)
        // Contract images are laid out three per row.
        findViewById<RecyclerView>(R.id.mRecycleViewContract).layoutManager =
                GridLayoutManager(this, 3)
        adapter = ContractAdapter(R.layout.item_contract)
        findViewById<RecyclerView>(R.id.mRecycleViewContract).adapter = adapter
        // Tapping an item's child view deletes that image from contractUrlList; the size check
        // ignores positions that no longer exist.
        adapter.setOnItemChildClickListener { _, _, position ->
            //删除图片
            if (contractUrlList.isNotEmpty()) {
                if (contractUrlList.size > position) {
                    contractUrlList.removeAt(position)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    private var contractUrlList: ArrayList<ContractData> = ArrayList()

    /**
     * Can run many times (first open, after evaluation, on broadcast, when the countdown ends);
     * each run hides the pay-time text first, and views hidden in an earlier run are not shown
     * again by later runs.
     */
    fun initData() {
        runRxLoading(NetWorkHelper.instance().createApi(OrderApi::class.java).getOrderDetail(id), {
            it?.apply {
                this@OrderCustomTravelPayActivity.findViewById<TextView>(R.id.mTextTitle).text =
                        this.title
                this@OrderCustomTravelPayActivity.findViewById<TextView>(R.id.mTextTitleName).text =
                        this.title
                this@OrderCustomTravelPayActivity.findViewById<TextView>(R.id.mTextStatus).text =
                        this.status_zh
                this@OrderCustomTravelPayActivity.findViewById<TextView>(R.id.mTextOrderNumber).text =
                        "订单号：${this.number}"
                this@OrderCustomTravelPayActivity.findViewById<TextView>(R.id.mTextCost).text =
                        "${MyUtils.doubleTrans(this.amount)}"
                this@OrderCustomTravelPayActivity.amount = this.amount
                this@OrderCustomTravelPayActivity.status = this.status.toInt()
                this@OrderCustomTravelPayActivity.status_en = this.status_en
                // Hidden by default; only an unexpired countdown below makes it visible again.
                this@OrderCustomTravelPayActivity.findViewById<TextView>(R.id.mTextPayTime).visibility =
                        View.GONE

                // Branch 1 offers pay/cancel for to_be_paid, an evaluate button for completed and
                // the stored evaluation for evaluated; paid and cancelled hide the bottom bar.
                when(myOrderType){
                    1->{
                        when(this.status_en){
                            "to_be_paid"->{
                                this@OrderCustomTravelPayActivity.findViewById<LinearLayout>(R.id.mLinearBottom).visibility =
                                        View.VISIBLE
                                if (this.auto_close_time.isNotEmpty()){

                                    // Example: auto_close_time 10:30:00 with now at 10:00:00 gives
                                    // 1,800,000 ms, so a timer ticks every second for 30 minutes;
                                    // if the deadline has passed or is exactly now, no timer
                                    // starts and the text stays hidden.
                                    val mEndMills = TimeUtils.string2Millis(this.auto_close_time)
                                    val nowMills = TimeUtils.getNowMills()

                                    //结束时间 - 当前时间 > 0 才表示支付未过期
                                    if ((mEndMills - nowMills) > 0){
                                        this@OrderCustomTravelPayActivity.findViewById<TextView>(R.id.mTextPayTime).visibility =
                                                View.VISIBLE
                                        // Cancelling first keeps a reload from leaving two timers
                                        // writing the same text.
                                        mSmsTimer?.cancel()
                                        mSmsTimer = SmsCountDown(mEndMills - nowMills)
                                        mSmsTimer?.start()
                                    }
                                }
                            }
                            "paid","cancelled"->{
                                this@OrderCustomTravelPayActivity.findViewById<LinearLayout>(R.id.mLinearBottom).visibility =
                                        View.GONE
                            }
                            "completed"->{ //待评价-点击弹出评价
                                this@OrderCustomTravelPayActivity.findViewById<LinearLayout>(R.id.mLinearBottom).visibility =
                                        View.VISIBLE
                                this@OrderCustomTravelPayActivity.findViewById<TextView>(R.id.mTextCancelOrder).visibility =
                                        View.GONE
                                this@OrderCustomTravelPayActivity.findViewById<TextView>(R.id.mTextToPay).text =
                                        "评价"
                            }
                            "evaluated"->{ //已完成-直接展示评价
                                this@OrderCustomTravelPayActivity.findViewById<LinearLayout>(R.id.mLinearBottom).visibility =
                                        View.GONE
                                // Only the first evaluation entry is shown, the rating bars become
                                // read-only indicators, and a missing score shows as 0.
                                val evaluation = this.evaluation
                                if (!evaluation.isNullOrEmpty()){
                                    this@OrderCustomTravelPayActivity.findViewById<LinearLayout>(R.id.mLinearEvaluation).visibility =
                                            View.VISIBLE
                                    this@OrderCustomTravelPayActivity.findViewById<RatingBar>(R.id.mRatingBarService).setIsIndicator(true)
                                    this@OrderCustomTravelPayActivity.findViewById<RatingBar>(R.id.mRatingBarPlan).setIsIndicator(true)

                                    val evaluateData = evaluation[0]
                                    if (evaluateData != null){
                                        if (!evaluateData.service_score.isNullOrEmpty()) {
                                            this@OrderCustomTravelPayActivity.findViewById<RatingBar>(R.id.mRatingBarService).rating =
                                                    evaluateData.service_score.toFloat()
                                        } else {
                                            this@OrderCustomTravelPayActivity.findViewById<RatingBar>(R.id.mRatingBarService).rating =
                                                    0F
                                        }
                                        if (!evaluateData.plan_score.isNullOrEmpty()) {
                                            this@OrderCustomTravelPayActivity.findViewById<RatingBar>(R.id.mRatingBarPlan).rating =
                                                    evaluateData.plan_score.toFloat()
                                        } else {
                                            this@OrderCustomTravelPayActivity.findViewById<RatingBar>(R.id.mRatingBarPlan).rating =
                                                    0F
                                        }
                                        this@OrderCustomTravelPayActivity.findViewById<TextView>(R.id.mTextRemark).text =
                                                MyUtils.NoEmptyString(evaluateData.body)
                                    }
                                }
                            }
                        }
                    }
                    // Branch 2 hides the divider and the more-customers row; for to_be_paid and
                    // paid the cancel button becomes get-contract (opens the template) and the pay
                    // button becomes submit-contract-voucher, while mTextUpdate opens the picker.
                    2->{
                        this@OrderCustomTravelPayActivity.findViewById<LinearLayout>(R.id.mLinearBottom).visibility =
                                View.VISIBLE
                        this@OrderCustomTravelPayActivity.findViewById<View>(R.id.mViewHorizontalLine).visibility =
                                View.GONE
                        this@OrderCustomTravelPayActivity.findViewById<LinearLayout>(R.id.mLinearViewMoreCustomer).visibility =
                                View.GONE
                        when(this.status_en){
                            "to_be_paid","paid"->{
                                this@OrderCustomTravelPayActivity.findViewById<TextView>(R.id.mTextUpdate).visibility =
                                        View.VISIBLE
                                this@OrderCustomTravelPayActivity.findViewById<TextView>(R.id.mTextCancelOrder).text =
                                        "获取合同"
                                this@OrderCustomTravelPayActivity.findViewById<TextView>(R.id.mTextToPay).text =
                                        "提交合同凭证"
                            }
                            "completed"->{
                                this@OrderCustomTravelPayActivity.findViewById<TextView>(R.id.mTextUpdate).visibility =
                                        View.GONE
                                this@OrderCustomTravelPayActivity.findViewById<LinearLayout>(R.id.mLinearBottom).visibility =
                                        View.GONE
                            }
                            "evaluated"->{ //已完成-直接展示评价
                                this@OrderCustomTravelPayActivity.findViewById<TextView>(R.id.mTextUpdate).visibility =
                                        View.GONE
                                this@OrderCustomTravelPayActivity.findViewById<LinearLayout>(R.id.mLinearBottom).visibility =
                                        View.GONE
                                val evaluation = this.evaluation
                                if (!evaluation.isNullOrEmpty()){
                                    this@OrderCustomTravelPayActivity.findViewById<LinearLayout>(R.id.mLinearEvaluation).visibility =
                                            View.VISIBLE
                                    this@OrderCustomTravelPayActivity.findViewById<RatingBar>(R.id.mRatingBarService).setIsIndicator(true)
                                    this@OrderCustomTravelPayActivity.findViewById<RatingBar>(R.id.mRatingBarPlan).setIsIndicator(true)

                                    val evaluateData = evaluation[0]
                                    if (evaluateData != null){
                                        if (!evaluateData.service_score.isNullOrEmpty()) {
                                            this@OrderCustomTravelPayActivity.findViewById<RatingBar>(R.id.mRatingBarService).rating =
                                                    evaluateData.service_score.toFloat()
                                        } else {
                                            this@OrderCustomTravelPayActivity.findViewById<RatingBar>(R.id.mRatingBarService).rating =
                                                    0F
                                        }
                                        if (!evaluateData.plan_score.isNullOrEmpty()) {
                                            this@OrderCustomTravelPayActivity.findViewById<RatingBar>(R.id.mRatingBarPlan).rating =
                                                    evaluateData.plan_score.toFloat()
                                        } else {
                                            this@OrderCustomTravelPayActivity.findViewById<RatingBar>(R.id.mRatingBarPlan).rating =
                                                    0F
                                        }
                                        this@OrderCustomTravelPayActivity.findViewById<TextView>(R.id.mTextRemark).text =
                                                MyUtils.NoEmptyString(evaluateData.body)
                                    }
                                }
                            }
                            "cancelled"->{
                                // A cancelled order also hides the whole contract section.
                                this@OrderCustomTravelPayActivity.findViewById<LinearLayout>(R.id.mLinearContract).visibility =
                                        View.GONE
                                this@OrderCustomTravelPayActivity.findViewById<LinearLayout>(R.id.mLinearBottom).visibility =
                                        View.GONE
                            }
                        }
                    }
                }

                val data = this.product
                data?.let {

                    // The product field is serialized back to JSON and parsed again to obtain a
                    // typed OrderTravelCustomResultData.
                    val productData = GsonUtils.fromJson(GsonUtils.toJson(it),
                            OrderTravelCustomResultData::class.java)
                    productData?.apply {

                        // Inside this apply, this.id and this.status_zh belong to the product, not
                        // to the activity or the order.
                        travelId = this.id
                        this@OrderCustomTravelPayActivity.findViewById<TextView>(R.id.mTextState).text =
                                this.status_zh
                        grabId = this.grab_id
                        planId = this.plan_id
                        this.grabbed_user?.let {
                            Glide.with(this@OrderCustomTravelPayActivity).load(it.avatar)
                                    .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
                                    .into(this@OrderCustomTravelPayActivity.findViewById<CircleImageView>(R.id.mCircleImage))
                            this@OrderCustomTravelPayActivity.findViewById<TextView>(R.id.mTextNickName).text =
                                    it.nickname
                            this@OrderCustomTravelPayActivity.findViewById<TextView>(R.id.mTextStarPoint).text =
                                    "${it.rating}分"
                            this@OrderCustomTravelPayActivity.findViewById<TextView>(R.id.mTextGoodAt).text =
                                    "擅长：${it.goodat_type_zh}"
                            this@OrderCustomTravelPayActivity.findViewById<TextView>(R.id.mTextContent).text =
                                    it.profile
                            // phone is only set when a grabbed user is present, so without one the
                            // call button stays inert.
                            phone = it.mobile
                        }
                        val contract = this.contract
                        // When a contract exists, the condition groups as (type 2 and to_be_paid)
                        // or status paid for either type, and then the upload and bottom controls
                        // are hidden; without a contract, type 1 hides the section and type 2
                        // keeps it for uploading.
                        if (!contract.isNullOrEmpty()){
                            //如果已提交合同则不显示上传合同的按钮和取消订单，显示已提交合同
                            if (myOrderType == 2 && this@OrderCustomTravelPayActivity.status_en == "to_be_paid"
                                || this@OrderCustomTravelPayActivity.status_en == "paid") {
                                this@OrderCustomTravelPayActivity.findViewById<TextView>(R.id.mTextUpdate).visibility = View.GONE
                                this@OrderCustomTravelPayActivity.findViewById<LinearLayout>(R.id.mLinearBottom).visibility = View.GONE
                            }

                            // Clearing first means a reload replaces the list with the server URLs
                            // instead of adding duplicates, and any local picks not yet submitted
                            // are dropped.
                            contractUrlList.clear()
                            contract.forEach { url ->
                                val data = ContractData()
                                data.url = url
                                contractUrlList.add(data)
                            }
                            adapter.setNewData(contractUrlList)
                        }else{
                            when(myOrderType){
                                1->{
                                    this@OrderCustomTravelPayActivity.findViewById<LinearLayout>(R.id.mLinearContract).visibility =
                                            View.GONE
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mImagePhone -> {
                if (!phone.isNullOrEmpty()){
                    MyUtils.callPhone(phone)
                }
            }
            // Type 1 opens the plan with type -1 and any other type with type 0; both pass from =
            // 2.
            com.zx.zsh.R.id.mTextCheckPlan -> {
                when(myOrderType){
                    1->{
                        startActivity(Intent(this, PlanDetailActivity::class.java)
                                .putExtra("type", -1)
                                .putExtra("id", planId)
                                .putExtra("from", 2)
                        )
                    }
                    else->{
                        startActivity(Intent(this, PlanDetailActivity::class.java)
                                .putExtra("type", 0)
                                .putExtra("id", planId)
                                .putExtra("from", 2)
                        )
                    }
                }
            }
            // Passes the product id and the title currently shown on screen.
            com.zx.zsh.R.id.mLinearViewMoreCustomer -> {
                //已取消客户
                startActivity(Intent(this, AlreadyCancelCustomerActivity::class.java).putExtra("travelId",travelId)
                    .putExtra("title",findViewById<TextView>(R.id.mTextTitle).text.toString()))
            }
            com.zx.zsh.R.id.mTextUpdate -> {
                //上传图片
                selectImages()
            }
            // The same button cancels the order for type 1 and shows the contract template for
            // other types.
            com.zx.zsh.R.id.mTextCancelOrder -> {
                when(myOrderType){
                    1->{
                        cancelOrder()
                    }
                    else->{
                        getContractModel()
                    }
                }
            }
            com.zx.zsh.R.id.mTextToPay -> {
                when(myOrderType){
                    1->{
                        // Payment success is not returned here; the screen refreshes when the
                        // action.pay.succeed broadcast arrives.
                        if (this.status_en == "to_be_paid"){
                            startActivity(Intent(this,PayTypeActivity::class.java)
                                .putExtra("orderId",id)
                                    .putExtra("price",amount).putExtra("fromType",5))
                        }else if(this.status_en == "completed"){
                            // The dialog hands back both scores and the text; after a successful
                            // submit the flag is set and initData reloads, showing the evaluated
                            // layout once the server reports that status.
                            XPopup.Builder(this)
                                    .asCustom(CustomTravelEvaluationDailog(this)
                                            .setEvaluationCallBack { service_score, plan_score, body ->
                                                runRxLoading(NetWorkHelper.instance()
                                                        .createApi(OrderApi::class.java)
                                                        .finishOrderTravelEvaluation(
                                                                id,
                                                                service_score,
                                                                plan_score,
                                                                body
                                                        ), {
                                                    showSuccess("评价成功")
                                                    isRefreshOrderList = true
                                                    initData()
                                                })
                                            })
                                    .show()
                        }
                    }
                    else->{
                        // Submitting needs at least one image; after confirmation, updateImages
                        // uploads local files and then submits.
                        if (contractUrlList.isEmpty()){
                            showError("请先上传合同凭证")
                            return
                        }
                        XPopup.Builder(this).asCustom(CenterSureDialog(this, "是否确认提交？确认提交后合同文件不能进行修改哦！", "", "").callBack {
                            updateImages()
                        }).show()
                    }
                }
            }
        }
    }

    /**
     * Nothing is sent until the user confirms; on success the flag is set and onBackPressed closes
     * the screen with RESULT_OK.
     */
    private fun cancelOrder() {
        XPopup.Builder(this).asCustom(CenterSureDialog(this, "取消后，将无法享受该服务，是否确认取消订单？", "我再想想", "确定取消").callBack {
            runRxLoading(NetWorkHelper.instance().createApi(OrderApi::class.java).cancelOrder(id), {
                isRefreshOrderList = true
                onBackPressed()
            })
        }).show()
    }

    /**
     * A null model shows nothing; otherwise its url is shown in ContractModelDialog.
     */
    private fun getContractModel() {
        runRxLoading(NetWorkHelper.instance().createApi(OrderApi::class.java).getContractModel(), { contractModel: ContractModel? ->
            if (contractModel != null) {
                XPopup.Builder(this).asCustom(ContractModelDialog(this, contractModel.url)).show()
            }
        })
    }

    //上传合同凭证
    private fun uploadContractModel(imgList: ArrayList<String>) {
        // Submits the complete URL list for grabId; on success the upload controls are hidden and
        // every image's visibleDelete is set to 0 so it can no longer be removed.
        runRxLoading(NetWorkHelper.instance().createApi(OrderApi::class.java)
            .uploadContract(grabId, imgList), {
            showSuccess("合同凭证提交成功")
            findViewById<TextView>(R.id.mTextUpdate).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLinearBottom).visibility = View.GONE
            val imageList = adapter.data as ArrayList<ContractData>
            if (imageList.isNotEmpty()) {
                imageList.forEach {
                    it.visibleDelete = 0
                }
                adapter.setNewData(imageList)
            }
        })
    }

    //上传本地图片
    private fun updateImages() {

        //已上传的
        val imgList = ArrayList<String>()
        //待上传的
        val imgListNative = ArrayList<File>()
        // Example: two server URLs and one local file give one multipart part under "file[]" plus
        // domain=true; the returned full_path is appended after the two URLs and all three are
        // submitted.
        val uploadBuild = MultipartBody.Builder().setType(MultipartBody.FORM)
        // The check is a substring match anywhere in the string, not a prefix test.
        contractUrlList.forEach { data ->
            if (data.url.contains("http://") ||
                    data.url.contains("https://")
            ) {
                imgList.add(data.url)
            } else {
                imgListNative.add(File(data.url))
            }
        }
        if (imgListNative.isNotEmpty()) { //有图片进行上传
            imgListNative.forEach { file ->
                uploadBuild.addFormDataPart(
                        "file[]",
                        file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file)
                )
            }
            val body = uploadBuild
                    .addFormDataPart("domain","true")
                    .build()

            val travelReleaseApi = NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
            // An empty or null upload result stops here without submitting anything.
            runRxLoading(travelReleaseApi.uploadPicture(body), { data: List<UpLoadPictureResult>? ->
                if (data != null && data.isNotEmpty()) {
                    data.forEach {
                        imgList.add(it.full_path)
                    }
                    uploadContractModel(imgList)
                }
            })
        } else {
            // With no local files, existing URLs are submitted directly; an empty list submits
            // nothing.
            if (imgList.isNotEmpty()) {
                uploadContractModel(imgList)
            }
        }
    }

    /**
     * Multiple images, compressed, camera allowed, no crop and no GIF; results arrive in
     * onActivityResult under CHOOSE_REQUEST.
     */
    private fun selectImages() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.MULTIPLE) //选择模式
                .compress(true)
                .enableCrop(false)//是否裁剪
                .isCamera(true)
                .isGif(false)
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    override fun onBackPressed() {
        // With the flag set, RESULT_OK is set and finish is called, and super.onBackPressed still
        // runs afterwards.
        if (isRefreshOrderList) {
            setResult(Activity.RESULT_OK)
            finish()
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a missing data intent changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            when (requestCode) {
                // The request code CHOOSE_REQUEST must match the one passed to forResult in
                // selectImages. Picked images are appended to the existing images rather than
                // replacing them, and are marked as deletable.
                PictureConfig.CHOOSE_REQUEST -> { //合同照片
                    val selectList =
                            PictureSelector.obtainMultipleResult(data)
                    if (!selectList.isNullOrEmpty()) {
                        selectList.forEach {
                            val data = ContractData()
                            data.url = it.path
                            data.visibleDelete = 1
                            contractUrlList.add(data)
                        }
                        adapter.setNewData(contractUrlList)
                    }
                }
            }
        }
    }

    /**
     * Ticks once a second and shows the remaining time through MyUtils.formatMillis.
     */
    private inner class SmsCountDown(mTime: Long) : CountDownTimer(mTime, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            findViewById<TextView>(R.id.mTextPayTime).text = "请在${MyUtils.formatMillis(millisUntilFinished)}内完成支付"
        }

        override fun onFinish() {
            // When time runs out, the reload shows the server's new status and the list is marked
            // for refresh.
            initData()
            isRefreshOrderList = true
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_order_custom_travel_pay
    }

    /**
     * Kept in a field so onDestroy can unregister the same instance.
     */
    private var myBroadcastReceiver : MyBroadcastReceiver? = null

    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        val intentFilter = IntentFilter()
        // Only this action is listened for, and any intent received with it triggers a reload and
        // list refresh.
        intentFilter.addAction("action.pay.succeed")
        registerReceiver(myBroadcastReceiver, intentFilter)
    }

    private inner class MyBroadcastReceiver: BroadcastReceiver(){
        override fun onReceive(p0: Context?, p1: Intent?) {
            p1?.let {
                isRefreshOrderList = true
                initData()
            }
        }
    }

    /**
     * Unregistering the receiver and cancelling the timer stops either from calling initData after
     * the activity is gone.
     */
    override fun onDestroy() {
        myBroadcastReceiver?.apply {
            unregisterReceiver(this)
        }
        mSmsTimer?.cancel()
        super.onDestroy()
    }
}
