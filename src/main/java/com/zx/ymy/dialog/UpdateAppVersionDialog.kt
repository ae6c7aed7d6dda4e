/*
 * Centre dialog announcing a new app version with its name and description. The update button runs
 * the optional sure callback and then dismisses. The width is capped at 13/16 of the screen.
 */
package com.zx.ymy.dialog

import android.content.Context

import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.CenterPopupView
import com.zx.ymy.R
import kotlinx.android.synthetic.main.dialog_update_app_version.view.*

/**
 * 版本更新弹窗
 */
class UpdateAppVersionDialog(context: Context, var versionName: String, var versionContent: String) : CenterPopupView(context) {

    // Stays null unless setSureCallBack is called, in which case tapping update only dismisses.
    private var sureCallBack: (() -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        mTextVersionName.text = "发现新版本（V$versionName)"
        mTextDescription.text = versionContent
        mTextUpdate.setOnClickListener {
            sureCallBack?.invoke()
            dismiss()
        }
    }

    // Returns this so the callback can be chained before the dialog is shown.
    fun setSureCallBack(callBack: () -> Unit): UpdateAppVersionDialog {
        sureCallBack = callBack
        return this
    }

    override fun getMaxWidth(): Int {
        // Integer quarters give 3/4 plus 1/16 of the width; for example, 1080 px gives 270 × 3 +
        // 67 = 877 px.
        val width = ScreenUtils.getScreenWidth() / 4
        return width * 3 + width / 4;
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_update_app_version
    }
}
