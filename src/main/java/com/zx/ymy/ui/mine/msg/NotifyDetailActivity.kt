/*
 * Displays a single notice from the title, time and body string extras that NotifyActivity's click
 * listener puts on the intent. The title fills both title views, and the time is shown after a
 * fixed label. initData is empty, so this screen makes no network request.
 */
package com.zx.ymy.ui.mine.msg

import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity

import kotlinx.android.synthetic.main.activity_notify_detail.*

class NotifyDetailActivity : BaseActivity() {
    override fun getContentId(): Int = R.layout.activity_notify_detail

    override fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)

    override fun onContentCreate(state: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        val title = intent.getStringExtra("title")
        val time = intent.getStringExtra("time")
        val body = intent.getStringExtra("body")
        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mTextTitle.text = title
        mTextTitleName.text = title
        // If the time extra is missing, string concatenation shows the label followed by the text
        // "null".
        mTextTimeDate.text = "发布时间："+time
        mTextContent.text = body
    }

    private fun initData() {

    }
}
