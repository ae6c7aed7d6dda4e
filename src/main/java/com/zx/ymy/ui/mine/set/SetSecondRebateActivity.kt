/*
 * Edits the second-level rebate percentage and sends it to the server. initView fills the input
 * from stored user info, and the TextWatcher added afterwards keeps inputContent at the last
 * accepted value, rolling the field back to it whenever a number above 100 is typed. Save rejects
 * empty input, then setRebate posts the field text. On success the returned user info is stored
 * after a delay and the screen closes.
 */
package com.zx.ymy.ui.mine.set

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.zx.ymy.base.BaseActivity
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.UserInfoApi
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.R

//设置二级返佣
class SetSecondRebateActivity : BaseActivity(), View.OnClickListener {
    override fun getContentId(): Int = R.layout.activity_set_second_rebate

    override fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)
    /**
     * initView runs before initListener, so filling in the stored rate does not pass through the
     * range check.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initListener()
    }

    /**
     * Last accepted percentage, or 0 when no user info is stored; used to restore the field after
     * a rejected entry.
     */
    private var inputContent = 0
    private fun initView() {
        ImmersionBar(R.color.color_window_bg)
        val mTextSave: TextView = findViewById(R.id.mTextSave)
        mTextSave.setOnClickListener(this)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        // Gives the toolbar the same color as the window background.
        toolbar.background = ContextCompat.getDrawable(this, R.color.color_window_bg)
        val mTextTitle: TextView = findViewById(R.id.mTextTitle)
        mTextTitle.text = "设置二级返佣比例"

        val data = DataStoreUtil.getUserInfo()
        if (data != null) {
            val mEditRebate: EditText = findViewById(R.id.mEditRebate)
            mEditRebate.setText(data.distribution_rate.toString())
            inputContent = data.distribution_rate
        }
    }

    private fun initListener() {
        val mEditRebate: EditText = findViewById(R.id.mEditRebate)
        mEditRebate.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Example: with inputContent 20, typing 150 shows an error, resets the text to "20"
            // and puts the cursor at position 2, while typing 80 sets inputContent to 80. Empty
            // text is skipped, so clearing the field leaves the previous value in inputContent.
            // The reset text is a previously accepted value, so the watcher run it triggers passes
            // the check.
            override fun afterTextChanged(s: Editable?) {
                val result = s.toString()
                if (result.isNotEmpty()) {
                    val temp = Integer.parseInt(result)
                    if (temp > 100) {
                        showError("请设置返佣比例在0%-100%范围内")
                        val mEditRebate: EditText = findViewById(R.id.mEditRebate)
                        mEditRebate.setText("$inputContent")
                        mEditRebate.setSelection("$inputContent".length)
                    } else {
                        inputContent = temp
                    }
                }
            }

        })

    }

    /**
     * Sends the raw field text rather than inputContent.
     */
    private fun setRebate() {
        runRxLoading(
            NetWorkHelper.instance().createApi(UserInfoApi::class.java).upSecondRebate(
                "${this.findViewById<EditText>(R.id.mEditRebate).text}"
            ), onSuccess = {
                showSuccess("设置二级返佣比例成功")
                Handler().postDelayed({
                    // The user info returned by the server replaces the stored copy only after the
                    // 2000 ms delay, just before the screen closes.
                    DataStoreUtil.saveUserInfo(it)
                    finish()
                }, 2000)
            }
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mTextSave -> {//保存比例
                val mEditRebate: EditText = findViewById(R.id.mEditRebate)
                val data = mEditRebate.text.toString()
                // Only emptiness is checked here; the 100 limit is enforced while typing.
                if (data.isEmpty()) {
                    showError("请设置分佣比例")
                    return
                }

                setRebate()
            }
        }
    }
}
