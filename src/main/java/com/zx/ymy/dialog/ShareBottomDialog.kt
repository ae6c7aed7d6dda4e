/*
 * Bottom share popup that reports the chosen action as an integer code to a single callback,
 * registered through callShareType, and then closes itself.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.zx.ymy.R

/**
 * 底部分享弹框。type 为 1（视频）时多一项“下载视频”。
 * 回调的编码：1 微信小程序，6 举报，7 下载视频，8 海报；取消不回调。
 */
class ShareBottomDialog(context: Context, private val type: Int) : BottomPopupView(context),
    View.OnClickListener {

    /**
     * This stays null until callShareType is called. Clicks before that still dismiss the popup
     * but report nothing.
     */
    private var shareCall: ((callType: Int) -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_share_bottom
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.mTextWX).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextPoster).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextReport).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextCancel).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextDownload).apply {
            // Download is shown only when type is 1. A GONE view cannot be clicked, so code 7 can
            // only be reported for that type.
            visibility = if (type == 1) View.VISIBLE else View.GONE
            setOnClickListener(this@ShareBottomDialog)
        }
    }

    /**
     * Returns the dialog so the call can be chained. Calling it again replaces the earlier
     * callback.
     */
    fun callShareType(call: (callType: Int) -> Unit): ShareBottomDialog {
        shareCall = call
        return this
    }

    // Every click closes the popup; cancel only closes it.
    override fun onClick(v: View?) {
        // The callback runs before dismiss(), so it fires while the popup is still on screen.
        when (v?.id) {
            R.id.mTextWX -> shareCall?.invoke(1)//微信小程序
            R.id.mTextReport -> shareCall?.invoke(6)//举报
            R.id.mTextDownload -> shareCall?.invoke(7)//下载视频
            R.id.mTextPoster -> shareCall?.invoke(8)//海报
        }
        dismiss()
    }
}
