/*
 * Displays a guide-service evaluation screen in one of two modes picked by the "type" extra: an
 * editable form where three ratings and tags are submitted for an order, or a read-only view of an
 * existing evaluation. onContentCreate runs initView, which copies the intent extras into fields
 * and sets up the rating bars, and then initData, which fetches the tag options and reads the mode
 * that initView already stored. Submitting checks every input, posts the evaluation, then
 * broadcasts and closes after a short delay. The share button loads the avatar as a bitmap and
 * passes it with the order id to WXPay.shareMini.
 */
package com.zx.ymy.ui.mine.bClient.order

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.util.weixin.WXPay
import kotlinx.android.synthetic.main.activity_custom_guide_evaluation.*

class CustomGuideEvaluationActivity : BaseActivity(), View.OnClickListener {

    // Mode flag: 1 shows the share and submit controls, 2 fills the bars and tags read-only from
    // extras, and any other value, including the default 0, changes neither.
    private var type : Int = 0
    // Falls back to 0 when the "id" extra is absent; it is sent with the evaluation and built into
    // the share path.
    private var orderId : Int = 0
    private var title : String = ""
    // An empty avatar makes shareMini load the bundled icon instead of a remote image.
    private var avatar : String = ""

    // Clicks are matched by view id, so only the submit text and the right-hand toolbar image
    // trigger actions.
    override fun onClick(v: View?) {
        when(v?.id){
            com.zx.zsh.R.id.mTextCommit -> {
                toEvaluation()
            }
            com.zx.zsh.R.id.mImageRight -> {
                shareMini()
            }
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_custom_guide_evaluation
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }


    // initView must run first because initData reads the type field it sets.
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        avatar = intent.getStringExtra("avatar")
        title = intent.getStringExtra("title")
        type = intent.getIntExtra("type",0)
        orderId = intent.getIntExtra("id",0)
        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mTextTitle.text = "服务评价"
        mImageRight.setImageResource(R.mipmap.share_travel)
        mImageRight.setOnClickListener(this)
        mTextCommit.setOnClickListener(this)
        if (type == 1){
            mImageRight.visibility = View.VISIBLE
            mTextCommit.visibility = View.VISIBLE
        }else if (type == 2){
            mImageRight.visibility = View.GONE
            // In read-only mode the three scores come as string extras rather than floats.
            val service_attitude = intent.getStringExtra("service_attitude")
            val sight_explain = intent.getStringExtra("sight_explain")
            val travel_execution = intent.getStringExtra("travel_execution")
            // Indicator mode stops the user from changing the shown scores.
            mRatingBarService.setIsIndicator(true)
            mRatingBarSpeak.setIsIndicator(true)
            mRatingBarTravel.setIsIndicator(true)
            // An empty score string gives 0 stars; otherwise it is parsed, so "4.5" shows four and
            // a half stars.
            if (service_attitude.isNotEmpty()){
                mRatingBarService.rating = service_attitude.toFloat()
            }else{
                mRatingBarService.rating = 0f
            }
            if (sight_explain.isNotEmpty()){
                mRatingBarSpeak.rating = sight_explain.toFloat()
            }else{
                mRatingBarSpeak.rating = 0f
            }
            if (travel_execution.isNotEmpty()){
                mRatingBarTravel.rating = travel_execution.toFloat()
            }else{
                mRatingBarTravel.rating = 0f
            }
        }
    }

    /**
     * 数据
     */
    private fun initData() {
        // Only entries whose type is "tags" are used; each one's value items contribute their
        // names as tag labels.
        runRxLoading(NetWorkHelper.instance().createApi(OrderApi::class.java).orderEvaluation()
        ) { list ->
            if (!list.isNullOrEmpty()){
                list.forEach {
                    if (it.type == "tags"){
                        val dataList = ArrayList<String>()
                        it.value?.forEach { item ->
                            dataList.add(item.name)
                        }

                        // In editable mode the user may check up to three tags.
                        mSmartFlexBoxLayout.setMaxSelection(3)

                        // A max selection of 0 turns checking off before setData, so the tags of an
                        // existing evaluation are shown but cannot be changed.
                        if (type == 2){
                            mSmartFlexBoxLayout.setMaxSelection(0)
                        }

                        mSmartFlexBoxLayout.setData(this, dataList)

                        if (type == 2){
                            // Preselection happens after setData, so the saved tag strings can be
                            // matched against labels already present.
                            val mCheckData = intent.getStringArrayListExtra("tags")
                            if (!mCheckData.isNullOrEmpty()){
                                mSmartFlexBoxLayout.setSelectedDataString(mCheckData)
                            }
                        }

                    }
                }
            }
        }
    }

    private fun toEvaluation() {
        // Read before validation so the same selection is both checked and sent.
        val mLabels = mSmartFlexBoxLayout.selectedData
        // Checks run in order and stop at the first failure; a rating of 0 counts as not yet
        // given.
        if (mRatingBarService.rating == 0f){
            showError("请评价一下他的服务态度")
        }else if (mRatingBarSpeak.rating == 0f){
            showError("请评价一下他对景点讲解的熟练度")
        }else if (mRatingBarTravel.rating == 0f){
            showError("请评价一下他对行程执行的程度")
        }else if (mLabels.isNullOrEmpty()){
            showError("请至少选择一个适合他的标签")
        }else{
            // Sends the three ratings and the chosen tags, with an empty string as the final
            // argument.
            runRxLoading(NetWorkHelper.instance().createApi(OrderApi::class.java)
                .finishOrderGuideEvaluation(orderId,mRatingBarService.rating,mRatingBarSpeak.rating,mRatingBarTravel.rating,mLabels as ArrayList<String>,"")){
                showSuccess("评价成功")
                // Waiting 2000 ms lets the success message show before the "action.pay.succeed"
                // broadcast goes out and the screen closes.
                Handler().postDelayed({
                    sendBroadcast(Intent("action.pay.succeed"))
                    finish()
                },2000)
            }
        }
    }

    private fun shareMini() {
        // Progress stays visible until one of the two target callbacks below runs.
        showProgress()
        // The request has a 196×196 size and skips the memory cache, so the bitmap handed to the
        // share call is decoded fresh for it.
        Glide.with(this)
            .asBitmap()
            .load(if (avatar.isEmpty()) R.mipmap.icon_new else avatar)
            .apply(
                RequestOptions()
                    .placeholder(R.mipmap.icon_new)
                    .override(196, 196)
                    .skipMemoryCache(true)
            )
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The progress indicator is hidden when the image loads or when the load fails.
                    hidProgress()
                    // The mini-program path carries the order id, so order 42 gives
                    // "pages/evaluation/evaluation?id=42", with the title and an empty
                    // description.
                    WXPay.getInstance(this@CustomGuideEvaluationActivity)
                        .shareMini(
                            "pages/evaluation/evaluation?id=${orderId}",
                            title,
                            "",
                            resource,
                            "MINI_PROGRAM_ORIGINAL_ID"
                        )
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    hidProgress()
                }
            })
    }
}
