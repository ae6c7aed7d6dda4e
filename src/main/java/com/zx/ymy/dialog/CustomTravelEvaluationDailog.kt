/*
 * Bottom popup that collects a service rating, a plan rating and a remark. Both the close image
 * and the save text route to the shared onClick handler. Submission reaches the caller only
 * through the callback set by setEvaluationCallBack; if none is set, a valid save just closes the
 * popup.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.lxj.xpopup.core.BottomPopupView
import com.zx.ymy.base.BaseActivity
import com.zx.zsh.R

class CustomTravelEvaluationDailog(context: Context) : BottomPopupView(context), View.OnClickListener {
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageClose -> {
                dismiss()
            }
            R.id.mTextSave -> {
                val editRemark = findViewById<EditText>(com.zx.ymy.R.id.mEditRemark)
                val remark = editRemark.text.toString()
                val ratingBarService = findViewById<RatingBar>(com.zx.ymy.R.id.mRatingBarService)
                // A rating of zero means the bar was never touched. Service is checked before
                // plan, so at most one error shows per tap, and the popup stays open until both
                // are rated.
                if(ratingBarService.rating==0.0f){
                    (context as BaseActivity).showError("请对服务进行评分")
                }else{
                    val ratingBarPlan = findViewById<RatingBar>(com.zx.ymy.R.id.mRatingBarPlan)
                    if(ratingBarPlan.rating==0.0f){
                        (context as BaseActivity).showError("请对方案进行评分")
                    }else{
                        // Arguments go in the order service, plan, remark; for example 4.0, 5.0,
                        // "ok".
                        evaluationCallBack?.invoke(ratingBarService.rating,ratingBarPlan.rating,remark)
                        dismiss()
                    }
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        val imageClose = findViewById<ImageView>(com.zx.ymy.R.id.mImageClose)
        imageClose.setOnClickListener(this)
        val textSave = findViewById<TextView>(com.zx.ymy.R.id.mTextSave)
        textSave.setOnClickListener(this)
    }

    override fun getImplLayoutId(): Int {
        return com.zx.ymy.R.layout.dilaog_custom_travel_evaluation
    }

    private var evaluationCallBack:((float1:Float,float2:Float,remark:String)->Unit)?=null
    /**
     * Returns the dialog itself so the callback can be chained onto construction.
     */
    fun setEvaluationCallBack(callback:(float1:Float,float2:Float,remark:String)->Unit):CustomTravelEvaluationDailog{
        this.evaluationCallBack = callback
        return this
    }
}
