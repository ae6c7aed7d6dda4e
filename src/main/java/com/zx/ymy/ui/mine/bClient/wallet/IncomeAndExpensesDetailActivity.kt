/*
 * Hosts three record lists (order earnings, commission earnings, withdrawal records) in a
 * ViewPager under a tab header, with a summary block whose amounts come from Intent extras. Tab
 * clicks call changeTab and set the pager item, while swipes reach changeTab through the adapter's
 * onPageSelected, so changeTab is the one place that restyles the tabs and rewrites the summary
 * texts. The extras must be read before changeTab first runs, because it prints them. When
 * MyWalletActivity.isBClient is false, the order tab is hidden and the pager opens on the
 * commission page.
 */
package com.zx.ymy.ui.mine.bClient.wallet

import android.graphics.Typeface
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
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.activity_income_and_expenses_detail.*

/**
 * 收支明细
 */
class IncomeAndExpensesDetailActivity : BaseActivity(), View.OnClickListener {

    // Tab indexes 0, 1 and 2 match positions in fragments; setting currentItem to a different page
    // also fires onPageSelected, which calls changeTab again with the same index.
    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mLinearOrder -> {
                changeTab(0)
                mViewPager.currentItem = 0
            }
            com.zx.zsh.R.id.mLinearCentCommission -> {
                changeTab(1)
                mViewPager.currentItem = 1
            }
            com.zx.zsh.R.id.mLinearWithdraw -> {
                changeTab(2)
                mViewPager.currentItem = 2
            }
        }
    }

    override fun getToolbar(): Toolbar? = toolbar

    override fun getContentId(): Int = R.layout.activity_income_and_expenses_detail

    // List order fixes the tab indexes: 0 order earnings, 1 commission earnings, 2 withdrawal
    // records. The instances are built once per activity and handed out by position.
    private var fragments: ArrayList<BaseFragment> = arrayListOf(OrderEarningsFragment(), CentCommissionEarningsFragment(), WithdrawRecordFragment())

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        mTextTitle.text = resources.getString(R.string.income_expenses_detail)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mLinearOrder.setOnClickListener(this)
        mLinearCentCommission.setOnClickListener(this)
        mLinearWithdraw.setOnClickListener(this)
        // Read before the changeTab calls below, which display these values; a missing extra gives
        // 0.0.
        canWithdraw = intent.getDoubleExtra("canWithdraw", 0.00)
        canWithdrawDistribution = intent.getDoubleExtra("canWithdrawDistribution", 0.00)
        canWithdrawCommission = intent.getDoubleExtra("canWithdrawCommission", 0.00)
        totalWithdraw = intent.getDoubleExtra("totalWithdraw", 0.00)
        totalDistribution = intent.getDoubleExtra("totalDistribution", 0.00)
        totalCommission = intent.getDoubleExtra("totalCommission", 0.00)
        // Non-B clients get no order tab, so the header starts on the commission tab instead.
        if (MyWalletActivity.isBClient) {
            mLinearOrder.visibility = View.VISIBLE
            changeTab(0)
        } else {
            mLinearOrder.visibility = View.GONE
            changeTab(1)
            mViewPager.currentItem = 1
        }
    }

    // Available-to-withdraw amount; every tab shows it as the main summary figure.
    private var canWithdraw = 0.00

    // 可提佣金
    private var canWithdrawCommission = 0.00

    // 可提分销收益
    private var canWithdrawDistribution = 0.00

    // 总提现
    private var totalWithdraw = 0.00

    // 分销总收益
    private var totalDistribution = 0.00

    // 分佣总收益
    private var totalCommission = 0.00
    private fun initData() {
        // The adapter is also registered as the page listener, so swiping keeps the tab header and
        // summary in step with the visible page.
        val adapter = MyViewPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT)
        mViewPager.adapter = adapter
        mViewPager.addOnPageChangeListener(adapter)
        // Selecting page 1 here again, now that the adapter is attached, is what moves the pager
        // to the commission list.
        if (!MyWalletActivity.isBClient) {
            mViewPager.currentItem = 1
        }
    }

    // type is expected to be 0 to 2; any other value greys out all three tabs, hides every
    // indicator and leaves an empty title, 0 overage and an empty total line.
    private fun changeTab(type: Int) {
        mTextOrder.setTextColor(ContextCompat.getColor(this, if (type == 0) R.color.colorAccent else R.color.color666666))
        mTextOrder.typeface = Typeface.defaultFromStyle(if (type == 0) Typeface.BOLD else Typeface.NORMAL)
        mViewOrder.visibility = if (type == 0) View.VISIBLE else View.INVISIBLE
        mTextCentCommission.setTextColor(ContextCompat.getColor(this, if (type == 1) R.color.colorAccent else R.color.color666666))
        mTextCentCommission.typeface = Typeface.defaultFromStyle(if (type == 1) Typeface.BOLD else Typeface.NORMAL)
        mViewCentCommission.visibility = if (type == 1) View.VISIBLE else View.INVISIBLE
        mTextWithdraw.setTextColor(ContextCompat.getColor(this, if (type == 2) R.color.colorAccent else R.color.color666666))
        mTextWithdraw.typeface = Typeface.defaultFromStyle(if (type == 2) Typeface.BOLD else Typeface.NORMAL)
        mViewWithdraw.visibility = if (type == 2) View.VISIBLE else View.INVISIBLE
        var title = ""
        var overage = 0.00
        var totalWithdrawn = ""
        // Title and overage are the same in every case; only the second summary line changes,
        // naming the total that matches the tab.
        when (type) {
            0 -> {
                title = "可提现总金额"
                overage = canWithdraw
                totalWithdrawn = "分销总收益：${MyUtils.doubleTrans(totalDistribution)}"
            }
            1 -> {
                title = "可提现总金额"
                overage = canWithdraw
                totalWithdrawn = "分佣总收益：${MyUtils.doubleTrans(totalCommission)}"
            }
            2 -> {
                title = "可提现总金额"
                overage = canWithdraw
                totalWithdrawn = "累计已提现总额：${MyUtils.doubleTrans(totalWithdraw)}"
            }
        }
        mTextWithdrawTitle.text = title
        // The overage is formatted through MyUtils.doubleTrans and then turned into text.
        mTextOverage.text = MyUtils.doubleTrans(overage).toString()
        mTextTotalWithdrawn.text = totalWithdrawn
    }

    private inner class MyViewPagerAdapter(fm: FragmentManager, behavior: Int) : FragmentPagerAdapter(fm, behavior), ViewPager.OnPageChangeListener {

        /**
         * Returns the prebuilt instance for the position; FragmentPagerAdapter calls this only
         * when the fragment manager holds no fragment for that position yet.
         */
        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getCount(): Int = fragments.size

        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        /**
         * Syncs the header after a swipe, and after a tab click that changed the page.
         */
        override fun onPageSelected(position: Int) {
            changeTab(position)
        }
    }
}
