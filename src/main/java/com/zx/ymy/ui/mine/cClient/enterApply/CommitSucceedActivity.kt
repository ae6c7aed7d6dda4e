/*
 * Shows the result screen of an entry application. It picks the status line, icon and which extra
 * views appear from the integer "type" extra of the launching intent. The type is read once in
 * onContentCreate and kept in a field, because the click handler on mTextToOther and onDestroy
 * both branch on it later. Type 3 also stores the "id" extra so a new application can be started
 * for the same record. Type 1 broadcasts "action.finish.activity" when this screen is destroyed.
 */
package com.zx.ymy.ui.mine.cClient.enterApply

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity

class CommitSucceedActivity : BaseActivity() {
    /**
     * Read from the intent's "type" extra and 0 when absent; values other than 0 to 3 match no
     * branch, so the layout's own texts and visibility stay as they are.
     */
    private var type = 0
    /**
     * Set only for type 3, then passed on as the "id" extra to EnterApplyActivity.
     */
    private var id = 0
    private var toRole = ""
    override fun getToolbar() = findViewById<Toolbar>(R.id.toolbar)
    override fun getContentId() = R.layout.activity_commit_succeed

    override fun onContentCreate(savedInstanceState: Bundle?) {
        ImmersionBar(R.color.white)
        findViewById<TextView>(R.id.mTextTitle).text = resources.getString(R.string.system_check)
        findViewById<Toolbar>(R.id.toolbar).background = ContextCompat.getDrawable(this,R.color.white)

        type = intent.getIntExtra("type", 0)
        when (type) {
            0 -> {
                //提交成功
                //返回个人中心
                findViewById<TextView>(R.id.mTextState).text = "提交成功！"
                findViewById<TextView>(R.id.mTextContent).text = intent.getStringExtra("msg")
                findViewById<ImageView>(R.id.mImageState).setImageResource(R.mipmap.enter_succeed)
                // The link text is shown only for a failed review (type 3); every other handled
                // type hides it.
                findViewById<TextView>(R.id.mTextLink).visibility = View.GONE
                findViewById<TextView>(R.id.mTextToOther).text = "返回个人中心"
                findViewById<TextView>(R.id.mTextToOther).visibility = View.VISIBLE

            }
            1 -> {
                //提交申请
                findViewById<TextView>(R.id.mTextState).text = "您已提交申请！"
                findViewById<ImageView>(R.id.mImageState).setImageResource(R.mipmap.enter_checking)
                findViewById<TextView>(R.id.mTextLink).visibility = View.GONE
                findViewById<TextView>(R.id.mTextToOther).visibility = View.GONE
            }
            2 -> {
                //审核成功
                findViewById<TextView>(R.id.mTextState).text = "审核成功！"
                findViewById<ImageView>(R.id.mImageState).setImageResource(R.mipmap.enter_succeed)
                findViewById<TextView>(R.id.mTextLink).visibility = View.GONE
                findViewById<TextView>(R.id.mTextToOther).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mTextToOther).text = "进入我的工作室"
            }

            3 -> {
                //审核失败, 可重新申请
                findViewById<TextView>(R.id.mTextState).text = "审核失败！"
                findViewById<TextView>(R.id.mTextContent).text = intent.getStringExtra("msg")
                id = intent.getIntExtra("id", 0)
                toRole = intent.getStringExtra("toRole")
                findViewById<ImageView>(R.id.mImageState).setImageResource(R.mipmap.enter_failed)
                findViewById<TextView>(R.id.mTextLink).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mTextToOther).visibility = View.VISIBLE
                findViewById<TextView>(R.id.mTextToOther).text = "重新申请入驻"
            }

        }
        findViewById<TextView>(R.id.mTextToOther).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Type 3 replaces this screen with a new application that carries the stored id,
                // and type 0 just closes this screen.
                if (type == 3) {
                    startActivity(Intent(this@CommitSucceedActivity, EnterApplyActivity::class.java).putExtra("id", id))
                    finish()
                } else if (type == 0) {
                    finish()
                }

            }
        })

    }

    override fun onDestroy() {
        // The broadcast is sent before super.onDestroy, and only when the screen showed the
        // application-submitted state.
        if (type == 1) {
            sendBroadcast(Intent("action.finish.activity"))
        }
        super.onDestroy()
    }
}
