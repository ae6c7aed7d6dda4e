/*
 * Bottom popup that shows the reserveRestrict text and closes when mImageDown is tapped.
 */
package com.zx.ymy.dialog

import android.content.Context
import android.view.View

import com.lxj.xpopup.core.BottomPopupView
import com.zx.zsh.R
import kotlinx.android.synthetic.main.dialog_book_limit.view.*

class BookLimitDialog(context: Context, var reserveRestrict: String): BottomPopupView(context),View.OnClickListener {
    override fun onClick(v: View?) {
        v?.let {
            when(it.id){
                R.id.mImageDown->{
                    dismiss()
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        mImageDown.setOnClickListener(this)
        // The text is set once at creation, so changing reserveRestrict afterwards does not update
        // the view.
        mTextContent.text = reserveRestrict
    }

    override fun getImplLayoutId(): Int {
        return com.zx.ymy.R.layout.dialog_book_limit
    }
}
