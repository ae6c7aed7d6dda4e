/*
 * Exercises the question and answer flows. It covers the Question tab's recommend list and its
 * praise toggle, asking a question, answering one and seeing the answer count grow, deleting one's
 * only answer, and answering a missing question. Lists are read through ContentSupport.data, and
 * praise is checked on the same QuestionsData object that the clicks update, not on a fresh copy.
 */
package com.zx.ymy.ui.question

import com.zx.ymy.AccountSupport
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zx.ymy.AppTestApplication
import com.zx.ymy.ContentSupport
import com.zx.ymy.CustomTravelSupport
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.QuestionAnswerData
import com.zx.ymy.entity.QuestionsData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.AnswerApi
import com.zx.ymy.ui.HomeActivity
import com.zx.ymy.ui.mine.cClient.myQuestion.MyAnswerFragment
import com.zx.ymy.ui.mine.cClient.myQuestion.MyQuestionAnswerActivity
import com.zx.zsh.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuestionJobTest {
    /**
     * A getter, so each use reads the current test application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun questionTabListsQuestionsTogglesPraiseAndOpensOne() {
        AccountSupport.login("13800000002")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.mLinearQuestion).performClick()
        // settle(300) lets the tab switch create its fragments; single fails if there are none or
        // more than one recommend fragment.
        AppTestApplication.settle(300)
        val recommend = home.supportFragmentManager.fragments.filterIsInstance<RecommendQuestionsFragment>().single()
        val rv = recommend.requireView().findViewById<RecyclerView>(R.id.mRecycleView)
        AppTestApplication.waitUntil { ContentSupport.data(rv).isNotEmpty() }
        val q = ContentSupport.data(rv)[0] as QuestionsData
        val (voted, count) = q.voted to q.votes_count
        ContentSupport.clickRow(rv, 0, R.id.mLinearPraise)
        // voted is toggled as 1 - voted: with voted 0 and 7 votes, the first click must give 1 and
        // a count other than 7, and the second click must restore 0 and 7.
        AppTestApplication.waitUntil { q.voted == 1 - voted && q.votes_count != count }
        ContentSupport.clickRow(rv, 0, R.id.mLinearPraise)
        AppTestApplication.waitUntil { q.voted == voted && q.votes_count == count }
        // Earlier starts are cleared so the row click's intent is the one read next.
        shadowOf(app).clearNextStartedActivities()
        ContentSupport.clickRow(rv, 0)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(QuestionDetailActivity::class.java.name, started.component!!.className)
        assertEquals((ContentSupport.data(rv)[0] as QuestionsData).id, started.getIntExtra("id", 0))
    }

    @Test
    fun askNeedsTitleAndBodyThenPublishes() {
        AccountSupport.login("13800000002")
        val ask = Robolectric.buildActivity(AskQuestionActivity::class.java).setup().get()
        val send = ask.findViewById<View>(R.id.mTextRight)
        send.performClick()
        // Each refusal shows right after the click, so the tip is read without waiting; the title
        // is checked before the body.
        assertEquals("请输入问题标题", AccountSupport.tip())
        ask.findViewById<EditText>(R.id.mEditTitle).setText("西湖哪里看日落？")
        send.performClick()
        assertEquals("请输入问题详情描述", AccountSupport.tip())
        ask.findViewById<EditText>(R.id.mEditContent).setText("想拍照")
        send.performClick()
        AppTestApplication.waitUntil { AccountSupport.tip() == "问题发布成功" }
    }

    @Test
    fun answerIsPostedAndShownOnTheQuestion() {
        AccountSupport.login("13800000005")
        val detail = Robolectric.buildActivity(QuestionDetailActivity::class.java, Intent().putExtra("id", 1)).setup().get()
        val rv = detail.findViewById<RecyclerView>(R.id.mRecycleView)
        // The count text is filled apart from the list, so both are waited on.
        AppTestApplication.waitUntil { ContentSupport.data(rv).isNotEmpty() && AccountSupport.row(rv, 0).findViewById<TextView>(R.id.mTextAnswerNum).text.isNotEmpty() }
        fun count() = AccountSupport.row(rv, 0).findViewById<TextView>(R.id.mTextAnswerNum).text.toString()
        // "12条回答" becomes 12, and after posting the text must read "13条回答".
        val before = count().removeSuffix("条回答").toInt()
        AccountSupport.row(rv, 0).findViewById<View>(R.id.mTextToAnswer).performClick()
        // The answer screen is started for a result, and its intent is kept so that result can be
        // handed back to the detail screen.
        val asked = shadowOf(detail).nextStartedActivityForResult.intent
        val answer = Robolectric.buildActivity(ReleaseQuestionActivity::class.java, asked).setup().get()
        answer.findViewById<View>(R.id.mTextRight).performClick()
        assertEquals("请填写回答内容", AccountSupport.tip())
        // nanoTime makes the body unique, so the search finds this run's answer and not an older
        // one.
        val text = "三月" + System.nanoTime()
        answer.findViewById<EditText>(R.id.mEditContent).setText(text)
        answer.findViewById<View>(R.id.mTextRight).performClick()
        AppTestApplication.waitUntil { AccountSupport.tip() == "发布成功" }
        AccountSupport.later()
        // The answer screen's result is delivered to the detail screen by hand, and the list and
        // count refresh only after that.
        shadowOf(detail).receiveResult(asked, shadowOf(answer).resultCode, shadowOf(answer).resultIntent)
        AppTestApplication.waitUntil { ContentSupport.data(rv).any { (it as QuestionAnswerData).body == text } && count() == "${before + 1}条回答" }
        ContentSupport.wordsShown(rv, ContentSupport.data(rv).indexOfFirst { (it as QuestionAnswerData).body == text }, R.id.mTextName, R.id.mTextReleaseDate)
    }

    @Test
    fun deletingMyLastAnswerLeavesTheEmptyList() {
        AccountSupport.loginNewUser()
        // The new user posts one answer through the API first, so My Answers holds exactly one
        // row.
        NetWorkHelper.instance().createApi(AnswerApi::class.java).answerQuestion(2, "四月").blockingFirst()
        val mine = Robolectric.buildActivity(MyQuestionAnswerActivity::class.java).setup().get()
        mine.findViewById<View>(R.id.mLinearMyAnswer).performClick()
        var rv: RecyclerView? = null
        // The fragment's view exists only after the tab click has been processed, so the lookup is
        // retried inside the wait.
        AppTestApplication.waitUntil { rv = mine.supportFragmentManager.fragments.filterIsInstance<MyAnswerFragment>().firstOrNull()?.view?.findViewById(R.id.mRecycleView); rv != null && ContentSupport.data(rv!!).isNotEmpty() }
        ContentSupport.clickRow(rv!!, 0, R.id.mTextDelete)
        CustomTravelSupport.shown(mine, CenterSureDialog::class.java).findViewById<View>(R.id.mTextSure).performClick()
        AccountSupport.waitTip("删除成功")
        // A forced measure and layout at a fixed size lets the list apply the removal before its
        // rows are counted.
        rv!!.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        rv!!.layout(0, 0, 1080, 8000)
        assertEquals(0, ContentSupport.data(rv!!).size)
    }

    @Test
    fun answeringAMissingQuestionShowsTheServerMessage() {
        AccountSupport.login("13800000005")
        // No question exists with id 999, and the server's message is shown as given.
        val answer = Robolectric.buildActivity(ReleaseQuestionActivity::class.java, Intent().putExtra("id", 999)).setup().get()
        answer.findViewById<EditText>(R.id.mEditContent).setText("答案")
        answer.findViewById<View>(R.id.mTextRight).performClick()
        AppTestApplication.waitUntil { AccountSupport.tip() == "问题不存在" }
    }
}
