/*
 * Lets the user report a target by picking one of six reasons and submitting it. The intent
 * supplies the report kind, target id and a style flag. A config request fills the reason labels
 * and keeps the list whose entries carry the submitted values. Tapping a row records its index and
 * moves the check mark to it. Submitting looks up the entry at that index and sends it, then
 * closes the screen two seconds after a success message.
 */
package com.zx.ymy.ui.mine.cClient.myTravel

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.Value
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.ConfigApi

class ReportActivity : BaseActivity(),View.OnClickListener {

    /**
     * Maps each reason row to an index from 0 to 5, in the order listed at the type field, which
     * is also the position read from the config list on submit. The report button sends instead.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            com.zx.zsh.R.id.mConstraintLayoutSexContent ->{
                setChangeSelect(0)
            }
            com.zx.zsh.R.id.mConstraintPoliticalSensitive->{
                setChangeSelect(1)
            }
            com.zx.zsh.R.id.mConstraintSpam->{
                setChangeSelect(2)
            }
            com.zx.zsh.R.id.mConstraintStealing -> {
                setChangeSelect(3)
            }
            com.zx.zsh.R.id.mConstraintUnderageMisconduct ->{
                setChangeSelect(4)
            }
            com.zx.zsh.R.id.mConstraintNotSuitableForViewing ->{
                setChangeSelect(5)
            }
            com.zx.zsh.R.id.mTextToReport -> {
                report()
            }
        }
    }

    /**
     * Id of the reported target, read from the "id" extra; it is 0 when the extra is absent.
     */
    private var targetId = 0

    //选中项：
    // 0-性相关内容
    // 1-政治敏感
    // 2-广告引流
    // 3-盗用他人信息
    // 4-未成年不当行为
    // 5-不适合观看
    private var type = 0

    /**
     * Report kind passed through unchanged as the first argument of the report request.
     */
    private var reportType  = ""

    /**
     * Read from the "style" extra; report only sends anything when this is 0.
     */
    private var style  = 0

    /**
     * Reasons from the config response; it stays null until that response arrives, so report does
     * nothing before then.
     */
    private var value:List<Value>? = null

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun getContentId(): Int {
        return R.layout.activity_report
    }

    /**
     * initView must read the intent extras before any submit can use them.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }



    private fun initView() {
        // The !! makes a missing "reportType" extra throw here, so callers must always supply it.
        reportType = intent.getStringExtra("reportType")!!
        style =intent.getIntExtra("style",0)
        ImmersionBar(R.color.white)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        val tv_title = findViewById<TextView>(R.id.mTextTitle)
        tv_title.text = getString(R.string.report)

        findViewById<ConstraintLayout>(R.id.mConstraintLayoutSexContent).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.mConstraintPoliticalSensitive).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.mConstraintSpam).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.mConstraintStealing).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.mConstraintUnderageMisconduct).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.mConstraintNotSuitableForViewing).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextToReport).setOnClickListener(this)
        targetId = intent.getIntExtra("id",0)
    }

    private fun initData() {
        // Only the first element of the response is used; its value list both labels the rows and
        // backs the submitted values.
        runRxLoading(NetWorkHelper.instance().createApi(ConfigApi::class.java).getConfigReport(),{
            if (it!=null){
                val reportData = it[0]
                this.value = reportData.value
                val value = this.value
                if (value!=null && value.isNotEmpty()) {
                        // Entries are matched to rows by position. Entries past index 5 are
                        // ignored. With fewer than six entries, the remaining rows keep their
                        // layout text.
                        for (i in value.indices) {
                            when (i) {
                                0 -> {
                                    val mTextSexContent = findViewById<TextView>(R.id.mTextSexContent)
                                    mTextSexContent.text = value[i].name
                                }
                                1 -> {
                                    val mTextPoliticalSensitive =
                                            findViewById<TextView>(R.id.mTextPoliticalSensitive)
                                    mTextPoliticalSensitive.text = value[i].name
                                }
                                2 -> {
                                    val mTextSpam = findViewById<TextView>(R.id.mTextSpam)
                                    mTextSpam.text = value[i].name
                                }
                                3 -> {
                                    val mTextStealing = findViewById<TextView>(R.id.mTextStealing)
                                    mTextStealing.text = value[i].name
                                }
                                4 -> {
                                    val mTextUnderageMisconduct =
                                            findViewById<TextView>(R.id.mTextUnderageMisconduct)
                                    mTextUnderageMisconduct.text = value[i].name
                                }
                                5 -> {
                                    val mTextNotSuitableForViewing =
                                            findViewById<TextView>(R.id.mTextNotSuitableForViewing)
                                    mTextNotSuitableForViewing.text = value[i].name
                                }
                            }

                    }
                }
            }
        })
    }
    
    /**
     * Stores the choice and shows only the matching check image, hiding the other five, so exactly
     * one mark is visible after any tap.
     */
    private fun setChangeSelect(type:Int){
        this.type = type
        findViewById<ImageView>(R.id.mImageSexContent).visibility =
            if (type == 0) View.VISIBLE else View.INVISIBLE
        findViewById<ImageView>(R.id.mImagePoliticalSensitive).visibility = if (type == 1) View.VISIBLE else View.INVISIBLE
        findViewById<ImageView>(R.id.mImageSpam).visibility =
            if (type == 2) View.VISIBLE else View.INVISIBLE
        findViewById<ImageView>(R.id.mImageStealing).visibility =
            if (type == 3) View.VISIBLE else View.INVISIBLE
        findViewById<ImageView>(R.id.mImageUnderageMisconduct).visibility =
            if (type == 4) View.VISIBLE else View.INVISIBLE
        findViewById<ImageView>(R.id.mImageNotSuitableForViewing).visibility =
            if (type == 5) View.VISIBLE else View.INVISIBLE
    }

    private fun report() {
        val value = this.value
        // Index guard. If the config returned 4 entries and row 5 was picked, 5 < 4 fails and
        // nothing is sent. If no row was tapped, type is still 0 and the first entry is used.
        if (value != null && type < value.size) {
            if (style == 0){
                // Sends the chosen entry's own value field, not its display name.
                runRxLoading(NetWorkHelper.instance().createApi(ConfigApi::class.java).report(
                    reportType,
                    targetId,
                    value[type].value
                )){
                    showSuccess("举报成功")
                    // Closes the screen 2000 ms after the success message is shown.
                    val handler = Handler()
                    handler.postDelayed({
                        finish()
                    }, 2000)
                }
            }
        }



    }

}
