/*
 * A bottom popup showing purchase rules: the brief is rendered as HTML with remote images fetched
 * through HtmlHttpImageGetter, and the title replaces the layout's default only when non-empty.
 * The close button, the only one wired, dismisses it.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BottomPopupView
import com.zx.ymy.R
import kotlinx.android.synthetic.main.activity_buynotice_layout.view.*
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter

/**
 * @desc 购买须知的规则的dialog
 */
class BuyNoticeDialog(context: Context, var brief: String, var title: String) : BottomPopupView(context),
    View.OnClickListener {

    override fun getImplLayoutId(): Int {
        return R.layout.activity_buynotice_layout
    }

    override fun onCreate() {
        super.onCreate()
        mIvClose.setOnClickListener(this)
        // An empty brief hides the body entirely instead of rendering nothing.
        if (brief.isNotEmpty()) {
            mTextCostDescBody.visibility = View.VISIBLE
            try {
                mTextCostDescBody.setHtml(
                    brief, HtmlHttpImageGetter(
                        mTextCostDescBody,
                        null,
                        true
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            mTextCostDescBody.visibility = View.GONE
        }

        if (title.isNotEmpty()) {
            // An empty title keeps the layout's own default text.
            mTvTitle.text = title
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {

        }
        dismiss()
    }
}
