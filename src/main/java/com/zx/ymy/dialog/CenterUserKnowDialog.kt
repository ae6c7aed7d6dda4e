/*
 * Shows a privacy-consent popup whose styled text links to the user agreement page. Each button
 * saves the user's choice through DataStoreUtil and then dismisses. onDismiss then runs the
 * optional dismiss callback, so the caller can act once the dialog is gone.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.core.CenterPopupView
import com.zx.ymy.R
import com.zx.ymy.base.BaseWebActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.util.DataStoreUtil
import kotlinx.android.synthetic.main.dialog_user_know.view.*

class CenterUserKnowDialog(context: Context) : CenterPopupView(context) {
    private var dismissCallBack: (() -> Unit?)? = null
    override fun onCreate() {
        super.onCreate()
        // In SpanUtils, each style call applies to the segment appended just before it. This gives
        // the agreement title the accent colour and an underline, and the closing warning the dark
        // colour.
        SpanUtils.with(mTextContent).append("感谢您信任并使用掌商惠！我们非常重视您的个人信息和隐私保护：\n\n").append("1、在浏览和使用时，我们会收集、使用设备标识信息用于推荐。\n\n")
            .append("2、我们可能会申请位置权限，用于帮助您在定位当前城市数据，方便数据检索。城市位置仅通过经纬度定位获取，不会收集精确位置信息。\n\n").append("3、您可查看完整版").append("《用户协议和隐私政策》").setForegroundColor(ContextCompat.getColor(context, R.color.colorAccent))
            .setUnderline().append("以便了解我们收集、使用、共享、存储信息情况及对信息的保护措施。\n\n").append("如果您同意请点击下方按钮。").append("注意：如果不同意将无法正常使用应用内的功能。")
            .setForegroundColor(ContextCompat.getColor(context, R.color.color28282c)).create()
        // The listener is on the whole TextView, so a tap anywhere in the text opens the agreement
        // page, not only on the underlined title.
        mTextContent.setOnClickListener {
            context.startActivity(
                Intent(
                    context, BaseWebActivity::class.java
                ).putExtra("title", "用户协议和隐私政策").putExtra("url", Constant.userAgreement)
            )
        }
        // The choice is saved before dismiss(), so it is already stored when the dismiss callback
        // runs.
        mTextNO.setOnClickListener {
            DataStoreUtil.saveAgreePrivacy(false)
            dismiss()
        }
        mTextYES.setOnClickListener {
            DataStoreUtil.saveAgreePrivacy(true)
            dismiss()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // This runs on every dismissal that reaches onDismiss, not only after a button press.
        dismissCallBack?.invoke()
    }

    fun setDismissCallBack(callBack: () -> Unit?): CenterUserKnowDialog {
        this.dismissCallBack = callBack
        return this
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_user_know
    }
}
