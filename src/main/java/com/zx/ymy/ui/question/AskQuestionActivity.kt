/*
 * Lets the user write a question title and description and post them with a city code through
 * AnswerApi.releaseQuestion. initView styles the toolbar's right-hand text as the release button,
 * sets code from HomeActivity.locationAdCode, and opens CityPickerActivity with request 100 when
 * the position row is tapped. onActivityResult replaces code and the shown place name when the
 * picker returns RESULT_OK. After a successful post, the activity hands code back to its caller
 * two seconds later and closes.
 */
package com.zx.ymy.ui.question

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SizeUtils
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.AnswerApi
import com.zx.ymy.ui.CityPickerActivity
import com.zx.ymy.ui.HomeActivity
import com.zx.ymy.ui.mainFragment.QuestionFragment

import kotlinx.android.synthetic.main.activity_ask_question.*

class AskQuestionActivity : BaseActivity() {
    //城市编号
    var code = ""

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun getContentId(): Int {
        return R.layout.activity_ask_question
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mTextTitle.text = resources.getString(R.string.askQuestion)
        mTextRight.visibility = View.VISIBLE
        mTextRight.text = resources.getString(R.string.release)
        mTextRight.setTextColor(ContextCompat.getColor(this, R.color.white))
        mTextRight.setBackgroundResource(R.drawable.shape_orange_yellow_radius30)
        // The cast expects mTextRight to sit directly inside the Toolbar, and the new margins only
        // apply once layoutParams is assigned back.
        val params = mTextRight.layoutParams as Toolbar.LayoutParams
        params.rightMargin = SizeUtils.dp2px(15f)
        params.topMargin = SizeUtils.dp2px(6f)
        params.bottomMargin = SizeUtils.dp2px(6f)
        mTextRight.layoutParams = params
        mTextRight.setOnClickListener {
            toMakeQuestion()
        }
        mLinearPosition.setOnClickListener {
            //跳转修改地址页面
            startActivityForResult(Intent(this, CityPickerActivity::class.java), 100)
        }
        // Round the six-digit district code down to its city code
        if (!HomeActivity.locationAdCode.isNullOrEmpty() && HomeActivity.locationAdCode.length == 6) {
            // Integer division drops the last two digits, so "440305" becomes 4403 and then
            // 440300.
            code = (HomeActivity.locationAdCode.toInt() / 100 * 100).toString()
            Log.d("chh", "code:$code")
        }
        mTextPosition.text = HomeActivity.locationName
    }

    //发布问题
    private fun toMakeQuestion() {
        val title = mEditTitle.text.toString()
        val content = mEditContent.text.toString()
        // The title is checked first, so only one message shows at a time; text made only of
        // spaces passes, since isEmpty only rejects length zero.
        if (title.isEmpty()) {
            showError("请输入问题标题")
        } else if (content.isEmpty()) {
            showError("请输入问题详情描述")
        } else {
            // code is sent as it stands: the located city code, the picked one, or its initial
            // value if neither was set.
            runRxLoading(
                NetWorkHelper.instance().createApi(AnswerApi::class.java)
                    .releaseQuestion(title, content, code),
                onSuccess = {
                    showSuccess("问题发布成功")
                    Handler().postDelayed({
                        // Runs 2000 ms after the success message, then returns result
                        // QuestionFragment.ResultCode with the code the question was posted under.
                        setResult(QuestionFragment.ResultCode, Intent().putExtra("code", code))
                        finish()
                    }, 2000)
                })
            }
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            // The picker must return a "code" extra, because the non-null assertion throws if it
            // is missing.
            code = data.getStringExtra("code")!!
            mTextPosition.text = data.getStringExtra("name")
        }
    }
}
