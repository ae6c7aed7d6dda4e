/*
 * Shows a two-page screen with a tab header above a ViewPager: page 0 holds MyQuestionFragment and
 * page 1 holds MyAnswerFragment. Tapping a header item and swiping the pager both end in
 * setChangeTab, which restyles the header for the chosen page. The fragments list is shared by the
 * activity and its inner adapter, and it is filled before the adapter is attached.
 */
package com.zx.ymy.ui.mine.cClient.myQuestion

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.util.MyUtils

import kotlinx.android.synthetic.main.activity_my_question_answer.*

class MyQuestionAnswerActivity : BaseActivity(), View.OnClickListener {
    // Page position, list index and tab type are the same number, so the order of the adds in
    // initView decides which page is which.
    private var fragments: ArrayList<Fragment> = ArrayList()

    override fun getContentId(): Int {
        return R.layout.activity_my_question_answer
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        ImmersionBar(R.color.colorAccent)
        toolbar.background = ContextCompat.getDrawable(this, R.color.colorAccent)
        mTextTitle.text = resources.getString(R.string.my_question)
        mTextTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.mipmap.back_white)

        mLinearMyQuestion.setOnClickListener(this)
        mLinearMyAnswer.setOnClickListener(this)

        // Added first so the question page sits at position 0, which matches setChangeTab(0) and
        // the first header item.
        fragments.add(MyQuestionFragment())
        fragments.add(MyAnswerFragment())

        // The adapter also listens for page changes to keep the tab header in sync
        val myViewPagerAdapter = MyViewPagerAdapter(supportFragmentManager, 0)
        mViewPager.adapter = myViewPagerAdapter
        mViewPager.addOnPageChangeListener(myViewPagerAdapter)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mLinearMyQuestion -> {
                setChangeTab(0)
                // When the page really changes, ViewPager also calls onPageSelected, so
                // setChangeTab runs a second time with the same value and the same result.
                mViewPager.currentItem = 0
            }
            com.zx.zsh.R.id.mLinearMyAnswer -> {
                setChangeTab(1)
                mViewPager.currentItem = 1
            }
        }
    }

    // A type of 0 highlights the question tab, and any other value highlights the answer tab. The
    // unselected underline is set to INVISIBLE rather than GONE, so it keeps its space and the
    // header does not shift.
    private fun setChangeTab(type: Int) {
        if (type == 0) {
            mViewMyQuestion.visibility = View.VISIBLE
            mViewMyAnswer.visibility = View.INVISIBLE

            mTextMyQuestion.setTextColor(ContextCompat.getColor(this, R.color.white))
            mTextMyAnswer.setTextColor(ContextCompat.getColor(this, R.color.transparent_whiteBB))

            MyUtils.setTextType(mTextMyQuestion, 1)
            MyUtils.setTextType(mTextMyAnswer, 0)

        } else {
            mViewMyQuestion.visibility = View.INVISIBLE
            mViewMyAnswer.visibility = View.VISIBLE

            mTextMyQuestion.setTextColor(ContextCompat.getColor(this, R.color.transparent_whiteBB))
            mTextMyAnswer.setTextColor(ContextCompat.getColor(this, R.color.white))

            MyUtils.setTextType(mTextMyQuestion, 0)
            MyUtils.setTextType(mTextMyAnswer, 1)
        }
    }

    private inner class MyViewPagerAdapter(fm: FragmentManager, behavior: Int) : FragmentPagerAdapter(fm, behavior), ViewPager.OnPageChangeListener {
        override fun getItem(position: Int): Fragment {
            // Returns the stored instance itself, and an index at or beyond fragments.size throws.
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        /**
         * Keeps the header in step with swipes: a swipe to position 1 calls setChangeTab(1).
         */
        override fun onPageSelected(position: Int) {
            setChangeTab(position)
        }
    }
}
