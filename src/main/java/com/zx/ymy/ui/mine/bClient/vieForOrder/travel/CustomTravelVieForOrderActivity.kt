/*
 * Shows a two-page screen whose ViewPager holds a pending-order list fragment and an already-taken
 * fragment, with two header tabs that track the visible page. A tab tap and a swipe both end in
 * setChangeTab, so header styling and pager position stay in step. A broadcast receiver is
 * registered first, switches the pager to page 1 whenever its action arrives, and is unregistered
 * in onDestroy.
 */
package com.zx.ymy.ui.mine.bClient.vieForOrder.travel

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
import com.zx.ymy.R

class CustomTravelVieForOrderActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set only by registerBroadcast; the null check in onDestroy skips unregistering when it was
     * never created.
     */
    private var myBroadcastReceiver: MyBroadcastReceiver? = null
    /**
     * Page list in tab order: index 0 matches tab type 0 and index 1 matches type 1. The adapter
     * reads it live, so pages must be added before the adapter is attached.
     */
    private var fragments: ArrayList<Fragment> = ArrayList()

    override fun getContentId(): Int = R.layout.activity_custom_travel_vie_for_order

    override fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)

    override fun onContentCreate(savedInstanceState: Bundle?) {

        //注册广播
        registerBroadcast()

        initView()
    }

    private fun initView(){

        ImmersionBar(R.color.colorAccent)

        findViewById<Toolbar>(R.id.toolbar).apply {
            background = ContextCompat.getDrawable(this@CustomTravelVieForOrderActivity, R.color.colorAccent)
        }
        findViewById<TextView>(R.id.mTextTitle).apply{
            text = resources.getString(R.string.custom_travel_vie_for_order)
            setTextColor(ContextCompat.getColor(this@CustomTravelVieForOrderActivity,R.color.white))
        }
        findViewById<Toolbar>(R.id.toolbar).apply {
            navigationIcon = ContextCompat.getDrawable(this@CustomTravelVieForOrderActivity,R.mipmap.back_white)
        }
        findViewById<LinearLayout>(R.id.mLinearMyCustomTravel).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLinearMyCustomGuide).setOnClickListener(this)


        // The order here fixes which fragment each header tab and the broadcast (page 1) lead to.
        fragments.add(VieForOrderListFragment())
        fragments.add(AlreadyVieForOrderFragment())

        // The same object is both adapter and page listener, so a swipe reaches setChangeTab
        // through onPageSelected.
        val adapter = MyViewPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT)
        findViewById<ViewPager>(R.id.mViewPager).adapter = adapter
        findViewById<ViewPager>(R.id.mViewPager).addOnPageChangeListener(adapter)
    }


    /**
     * Type 0 styles the first tab as active and any other value styles the second. For example,
     * setChangeTab(1) hides mViewMyQuestion, shows mViewMyAnswer, turns mTextMyAnswer white and
     * fades mTextMyQuestion.
     */
    private fun setChangeTab(type : Int){

        if(type == 0){
            findViewById<View>(R.id.mViewMyQuestion).visibility = View.VISIBLE
            findViewById<View>(R.id.mViewMyAnswer).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.mTextMyQuestion).apply {
                setTextColor(ContextCompat.getColor(this@CustomTravelVieForOrderActivity,R.color.white))
            }
            findViewById<TextView>(R.id.mTextMyAnswer).apply {
                setTextColor(ContextCompat.getColor(this@CustomTravelVieForOrderActivity,R.color.transparent_whiteBB))
            }
            MyUtils.setTextType(findViewById(R.id.mTextMyQuestion),1)
            MyUtils.setTextType(findViewById(R.id.mTextMyAnswer),0)
        }else{
            findViewById<View>(R.id.mViewMyQuestion).visibility = View.INVISIBLE
            findViewById<View>(R.id.mViewMyAnswer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mTextMyQuestion).apply {
                setTextColor(ContextCompat.getColor(this@CustomTravelVieForOrderActivity,R.color.transparent_whiteBB))
            }
            findViewById<TextView>(R.id.mTextMyAnswer).apply {
                setTextColor(ContextCompat.getColor(this@CustomTravelVieForOrderActivity,R.color.white))
            }
            MyUtils.setTextType(findViewById(R.id.mTextMyQuestion),0)
            MyUtils.setTextType(findViewById(R.id.mTextMyAnswer),1)
        }
    }

    /**
     * 切换页卡Adapter
     */
    private inner class MyViewPagerAdapter(
        fm: FragmentManager,
        behavior: Int
    ) : FragmentPagerAdapter(fm, behavior),ViewPager.OnPageChangeListener {

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Returns the stored instance rather than a new fragment, so each page is the one created
         * in initView.
         */
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * 页面滑动时
         */
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        /**
         * 页面选中时
         */
        override fun onPageSelected(position: Int) {
            // Also runs when setCurrentItem changes the page, so the header follows a tap or a
            // broadcast.
            setChangeTab(position)
        }

        override fun onPageScrollStateChanged(state: Int) {

        }

    }

    /**
     * 点击监听
     */
    override fun onClick(v: View?) {
        // A null view or an unmatched id does nothing.
        when(v?.id){
            com.zx.zsh.R.id.mLinearMyCustomTravel ->
            {
                setChangeTab(0)
                // The tab is styled first because ViewPager sends no onPageSelected when this page
                // is already current.
                findViewById<ViewPager>(R.id.mViewPager).setCurrentItem(0)
            }
            com.zx.zsh.R.id.mLinearMyCustomGuide -> {
                setChangeTab(1)
                findViewById<ViewPager>(R.id.mViewPager).setCurrentItem(1)
            }
        }
    }

    /**
     * 注册刷新的广播
     */
    private fun registerBroadcast() {
        // Only intents with this exact action string reach the receiver.
        val filter = IntentFilter("action.update.viefor.refresh")
        myBroadcastReceiver = MyBroadcastReceiver()
        registerReceiver(myBroadcastReceiver, filter)
    }

    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any non-null intent counts. setCurrentItem(1) then reaches onPageSelected, which
            // styles the second tab unless page 1 is already showing.
            if (intent != null) {
                findViewById<ViewPager>(R.id.mViewPager).setCurrentItem(1)
            }
        }
    }


    override fun onDestroy() {
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver)
        }
        super.onDestroy()
    }

}
