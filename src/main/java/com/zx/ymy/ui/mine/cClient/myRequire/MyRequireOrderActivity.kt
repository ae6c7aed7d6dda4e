/*
 * Hosts two request-order lists, custom travel and custom guide, as ViewPager pages under a
 * two-tab header. The header taps and page swipes both go through setChangeTab, so the tab styling
 * follows whichever page is shown. The adapter reads the activity's fragments list directly, and
 * it also serves as the pager's page-change listener.
 */
package com.zx.ymy.ui.mine.cClient.myRequire

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.R
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R as ZshR
import kotlinx.android.synthetic.main.activity_my_require_order.*

//我的需求单
class MyRequireOrderActivity : BaseActivity(), View.OnClickListener {

    // Shared with MyViewPagerAdapter. Index 0 holds the custom-travel list and index 1 the
    // custom-guide list, which match the tab numbers setChangeTab expects.
    private var fragments = arrayListOf<Fragment>()

    // A tap restyles the tabs and then moves the pager. When the page really changes,
    // onPageSelected calls setChangeTab again with the same index, and that repeat produces the
    // same styling.
    override fun onClick(v: View?) {
        when (v?.id) {
            ZshR.id.mLinearMyCustomTravel -> {
                setChangeTab(0)
                mViewPager.currentItem = 0
            }
            ZshR.id.mLinearMyCustomGuide -> {
                setChangeTab(1)
                mViewPager.currentItem = 1
            }
        }
    }

    override fun getToolbar(): Toolbar? {
        return toolbar
    }

    override fun getContentId(): Int {
        return R.layout.activity_my_require_order
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        ImmersionBar(R.color.colorAccent)

        toolbar.background = ContextCompat.getDrawable(this, R.color.colorAccent)
        mTextTitle.text = resources.getString(R.string.my_require_order)

        mTextTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.mipmap.back_white)

        mLinearMyCustomTravel.setOnClickListener(this)
        mLinearMyCustomGuide.setOnClickListener(this)

        // Both pages must be added before the adapter is attached, because getItem and getCount
        // read this list and do not keep a copy.
        fragments.add(RequireCustomTravelFragment())
        fragments.add(RequireCustomGuideFragment())

        // The same adapter object is registered as the page listener, so swiping between pages
        // also updates the header tabs.
        val adapter = MyViewPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT)
        mViewPager.adapter = adapter
        mViewPager.addOnPageChangeListener(adapter)
    }

    /**
     *  0 定制行程
     *  1 定制向导
     *
     */
    private fun setChangeTab(type: Int) {
        // Any value other than 0 selects the second tab. The selected label gets white text, a
        // VISIBLE marker view and text type 1. The other label gets transparent_whiteBB text, an
        // INVISIBLE marker that keeps its space, and type 0.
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
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        /**
         * Page positions 0 and 1 map directly to the tab indexes that setChangeTab handles.
         */
        override fun onPageSelected(position: Int) {
            setChangeTab(position)
        }
    }
}
