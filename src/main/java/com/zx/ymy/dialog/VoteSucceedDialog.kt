/*
 * A centered popup tells the user how many points their vote earned and offers a turntable
 * lottery. The lottery opens BaseWebActivity with a title and a URL built from HomeActivity's
 * turntable fields and the stored token. Closing only dismisses the popup.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.core.CenterPopupView
import com.zx.ymy.base.BaseWebActivity
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.ui.HomeActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class VoteSucceedDialog(context: Context, var score: Int) : CenterPopupView(context),
    View.OnClickListener {
    override fun getImplLayoutId(): Int {
        return com.zx.ymy.R.layout.dialog_vote_succeed
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(com.zx.ymy.R.id.mTextLottery).setOnClickListener(this)
        findViewById<ImageView>(com.zx.ymy.R.id.mImageClose).setOnClickListener(this)
        val textContent = findViewById<TextView>(com.zx.ymy.R.id.mTextContent)
        textContent.text =
            "恭喜您，投票成功，可获得${score}积分\n现在就去玩大转盘，积分抽奖吧！"
    }

    /**
     * Division happens before multiplying, so the width is rounded down: 1080 px gives 108 * 7 =
     * 756, and 1085 px also gives 756.
     */
    override fun getPopupWidth(): Int {
        return ScreenUtils.getScreenWidth() / 10 * 7
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextLottery -> {
                // The id and token are joined into the query string here without any encoding.
                context.startActivity(Intent(context, BaseWebActivity::class.java)
                    .putExtra("title", MyUtils.NoEmptyString(HomeActivity.turntablesActionTitle).toString())
                    .putExtra("url", NetWorkHelper.BaseUrl + "turntable?id=" + HomeActivity.turntablesActionId + "&token=" + DataStoreUtil.getToken()))
                // Dismissed only after the web page activity has been started.
                dismiss()
            }
            R.id.mImageClose -> {
                dismiss()
            }
        }
    }
}
