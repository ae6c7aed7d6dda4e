/*
 * Shows a screen with a coloured toolbar, a ViewPager holding two fragments, and a pair of header
 * tabs kept in step with the pager in both directions. Tapping a header LinearLayout calls
 * setChangeTab and moves the pager. Swiping reaches setChangeTab through the adapter's
 * onPageSelected. The fragments list is shared by the activity and its inner adapter. A broadcast
 * receiver is registered in onContentCreate and released in onDestroy; when its action arrives, it
 * moves the pager to the second page.
 */
package com.zx.ymy.ui.mine.bClient.vieForOrder.guide

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.zx.ymy.base.BaseActivity
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

import java.util.ArrayList

/**
 *   描述：B端展示的竞标记录
 */
class GuideToVieForOrderActivity : BaseActivity(), View.OnClickListener {

    /**
     * List order fixes the page index: index 0 is the first tab and index 1 the second. onClick,
     * setChangeTab and the receiver all hard-code these indices.
     */
    private var fragments = ArrayList<Fragment>()
    /**
     * Stays null until registerBroadcast runs, so onDestroy only unregisters a receiver that was
     * actually registered.
     */
    private var myBroadcastReceiver: MyBroadcastReceiver? = null

    override fun getContentId(): Int {
        return R.layout.activity_guide_to_vie_for_order
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        // The receiver is registered before the pager exists. onReceive is dispatched on the main
        // thread, so it can only run after onContentCreate, and therefore initView, has returned.
        registerBroadcast()
        initView()
    }

    private fun initView() {
        ImmersionBar(R.color.colorAccent)

        val toolBar = findViewById<Toolbar>(R.id.toolbar)
        toolBar.background = ContextCompat.getDrawable(
            this@GuideToVieForOrderActivity, R.color.colorAccent)
        findViewById<TextView>(R.id.mTextTitle).text = resources.getString(R.string.guide_vie_for_order)

        findViewById<TextView>(R.id.mTextTitle).setTextColor(
            ContextCompat.getColor(this@GuideToVieForOrderActivity, R.color.white))
        findViewById<Toolbar>(R.id.toolbar).navigationIcon =
            ContextCompat.getDrawable(this@GuideToVieForOrderActivity, R.mipmap.back_white)

        findViewById<LinearLayout>(R.id.mLinearMyCustomTravel).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLinearMyCustomGuide).setOnClickListener(this)

        // Pages are appended here. initView is called only from onContentCreate, so the list
        // always ends up holding exactly two pages.
        fragments.add(GuideVieForOrderListFragment())
        fragments.add(AlreadyGuideVieForOrderListFragment())
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the legacy behaviour in which fragments receive
        // setUserVisibleHint calls as pages change.
        val myViewPagerAdapter = MyViewPagerAdapter(supportFragmentManager ,
            FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT)
        findViewById<ViewPager>(R.id.mViewPager).adapter = myViewPagerAdapter
        // The adapter doubles as the page listener, so swipes update the header through
        // onPageSelected.
        findViewById<ViewPager>(R.id.mViewPager).addOnPageChangeListener(myViewPagerAdapter)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mLinearMyCustomTravel -> {
                // Setting currentItem afterwards also fires onPageSelected when the page really
                // changes, so setChangeTab runs twice with the same value. This is harmless
                // because it only sets fixed styles.
                setChangeTab(0)
                findViewById<ViewPager>(R.id.mViewPager).currentItem = 0
            }
            R.id.mLinearMyCustomGuide -> {
                setChangeTab(1)
                findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
            }
            else -> {}
        }
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    // 切换头部的选择卡
    private fun setChangeTab(type : Int) {
        // Any value other than 0 selects the second tab. For example, position 1 from
        // onPageSelected hides mViewMyQuestion, shows mViewMyAnswer and bolds mTextMyAnswer.
        if (type == 0) {
            findViewById<View>(R.id.mViewMyQuestion).visibility = View.VISIBLE
            findViewById<View>(R.id.mViewMyAnswer).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.mTextMyQuestion).setTextColor(
                ContextCompat.getColor(this@GuideToVieForOrderActivity, R.color.white))
            findViewById<TextView>(R.id.mTextMyAnswer).setTextColor(
                ContextCompat.getColor(this@GuideToVieForOrderActivity, R.color.transparent_whiteBB))
            MyUtils.setTextType(findViewById(R.id.mTextMyQuestion), 1) // 0正常，1加粗
            MyUtils.setTextType(findViewById(R.id.mTextMyAnswer), 0) // 0正常，1加粗
        } else {
            findViewById<View>(R.id.mViewMyQuestion).visibility = View.INVISIBLE
            findViewById<View>(R.id.mViewMyAnswer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mTextMyQuestion).setTextColor(
                ContextCompat.getColor(this@GuideToVieForOrderActivity, R.color.transparent_whiteBB))
            findViewById<TextView>(R.id.mTextMyAnswer).setTextColor(
                ContextCompat.getColor(this@GuideToVieForOrderActivity, R.color.white))
            MyUtils.setTextType(findViewById(R.id.mTextMyQuestion), 0) // 0正常，1加粗
            MyUtils.setTextType(findViewById(R.id.mTextMyAnswer), 1) // 0正常，1加粗
        }
    }

    private inner class MyViewPagerAdapter(fm: FragmentManager, behavior : Int)
        : FragmentPagerAdapter(fm, behavior),
        ViewPager.OnPageChangeListener {

        override fun getItem(position: Int): Fragment {
            // position comes from the ViewPager and lies between 0 and getCount() - 1, which is 0
            // or 1 here.
            return fragments?.get(position)!!
        }

        override fun getCount(): Int {
            return fragments?.size!!
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        /**
         * Fires for both user swipes and programmatic currentItem changes, which keeps the header
         * in step in every case.
         */
        override fun onPageSelected(position: Int) {
            setChangeTab(position)
        }
    }

    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any non-null intent matching the filter triggers the switch, and its extras are
            // ignored. Moving the pager from page 0 to page 1 also restyles the header through
            // onPageSelected.
            if (intent != null) {
                findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
            }
        }
    }

    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        val intentFilter = IntentFilter()
        // 更新竞标投标的列表，B端自动跳转到竞标订单里面去
        intentFilter.addAction("action.update.viefor.refresh")
        // Registered against this activity's context, so it must be unregistered before the
        // activity is destroyed.
        registerReceiver(myBroadcastReceiver, intentFilter)
    }

    override fun onDestroy() {
        if (myBroadcastReceiver != null) {
            // Unregistering before super.onDestroy keeps the receiver from outliving the activity
            // whose views it touches.
            unregisterReceiver(myBroadcastReceiver)
        }
        super.onDestroy()
    }
}
