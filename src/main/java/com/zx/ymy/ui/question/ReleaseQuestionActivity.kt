/*
 * Lets the user post a new answer to a question or edit an existing one, chosen by the extras the
 * caller passes in. initView turns the toolbar's right text into the submit button and reads the
 * question id, answer id, previous body and title from the intent. A click on the button sends the
 * typed content through AnswerApi via runRxLoading. On success the screen shows a message, then
 * sets a result and closes after a delay.
 */
package com.zx.ymy.ui.question

import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SizeUtils
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.AnswerApi

import kotlinx.android.synthetic.main.activity_release_question.*

class ReleaseQuestionActivity : BaseActivity() {
    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }


    override fun getContentId(): Int {
        return R.layout.activity_release_question
    }

    // Both ids default to 0 when the extra is absent. An answerId of 0 is what selects posting a
    // new answer instead of an update.
    private var questionId: Int = 0
    private var answerId: Int = 0

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mTextTitle.text = resources.getString(R.string.release_question)
        mTextRight.visibility = View.VISIBLE
        mTextRight.text = resources.getString(R.string.release)
        mTextRight.setTextColor(ContextCompat.getColor(this, R.color.white))
        mTextRight.setBackgroundResource(R.drawable.shape_orange_yellow_radius30)

        // The cast assumes mTextRight sits directly inside the Toolbar. The margins are converted
        // from dp so the pill-shaped button keeps its inset on any density; for example, 15 dp
        // becomes about 45 px at 3x density.
        val layoutParams: Toolbar.LayoutParams =
            mTextRight.layoutParams as Toolbar.LayoutParams
        layoutParams.rightMargin = SizeUtils.dp2px(15f)
        layoutParams.topMargin = SizeUtils.dp2px(6f)
        layoutParams.bottomMargin = SizeUtils.dp2px(6f)
        mTextRight.layoutParams = layoutParams

        // The branch is chosen at click time, so it uses the answerId read from the intent a few
        // lines below.
        mTextRight.setOnClickListener {
            if (answerId == 0) {
                releaseAnswer()
            } else {
                updateAnswer()
            }
        }
        questionId = intent.getIntExtra("id", 0)
        answerId = intent.getIntExtra("answerId", 0)
        mEditContent.setText(intent.getStringExtra("body"))
        mTextAnswerTitle.text = intent.getStringExtra("title")

    }

    // Only an empty string is rejected, so content made only of whitespace is still sent to the
    // server.
    private fun releaseAnswer() {
        val content: String = mEditContent.text.toString()
        if (content.isEmpty()) {
            showError("请填写回答内容")
            return
        }
        runRxLoading(
            NetWorkHelper.instance().createApi(AnswerApi::class.java).answerQuestion(
                questionId, content
            ),
            onSuccess = { t ->
                showSuccess("发布成功")
                Handler().postDelayed({
                    // The close is delayed 2000 ms so the success message is seen first. The
                    // caller gets QuestionDetailActivity.ResultCode for both create and update.
                    setResult(QuestionDetailActivity.ResultCode)
                    finish()
                }, 2000)
            }
        )
    }

    // Uses the same validation as releaseAnswer, but the request also carries answerId so the
    // server edits that answer instead of adding a new one.
    private fun updateAnswer() {
        val content: String = mEditContent.text.toString()
        if (content.isEmpty()) {
            showError("请填写回答内容")
            return
        }
        runRxLoading(
            NetWorkHelper.instance().createApi(AnswerApi::class.java).updateQuestionAnswer(
                questionId, answerId, content
            ),
            onSuccess = { t ->
                showSuccess("更新成功")
                Handler().postDelayed({
                    setResult(QuestionDetailActivity.ResultCode)
                    finish()
                }, 2000)
            }
        )
    }
}
