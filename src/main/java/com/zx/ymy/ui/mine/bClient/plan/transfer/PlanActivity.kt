/*
 * Hosts two plan-list pages in a ViewPager, with a pair of tab labels, a city picker and a search
 * box. onContentCreate registers with EventBus and wires the views, and initView fills the
 * fragment list in an order set by the grab_id extra. Tab taps and page swipes both go through
 * setChangeTab, which stores the selected position in the static type. The search box reads that
 * value to choose which broadcast carries the query. A picked city updates cityCode and sends a
 * refresh broadcast.
 */
package com.zx.ymy.ui.mine.bClient.plan.transfer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.ui.CityPickerActivity
import com.zx.ymy.ui.HomeActivity
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R
import kotlinx.android.synthetic.main.activity_plan.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlanActivity : BaseActivity(), View.OnClickListener {

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageBack -> onBackPressed()
            // Request code 100 is the one onActivityResult checks before accepting the picked
            // city.
            R.id.mTextCity -> startActivityForResult(
                Intent(
                    this@PlanActivity,
                    CityPickerActivity::class.java
                ), 100
            )
            R.id.mTextSearch -> {
            }
            R.id.mTextPublicPlan -> {
                // setChangeTab restyles the tabs at once; setting currentItem then moves the page,
                // and onPageSelected repeats the same styling if the page actually changes.
                setChangeTab(0)
                mViewPager.currentItem = 0
            }
            R.id.mTextMyPlan -> {
                setChangeTab(1)
                mViewPager.currentItem = 1
            }

        }
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {

        // Registered here and unregistered in onDestroy, so the subscriber below receives events
        // only while the activity exists.
        EventBus.getDefault().register(this)
        initView()
        initListener()
    }

    companion object {

        var grab_id = 0   //为 0 时同城方案在前，否则我的方案在前

        /**
         * Companion fields are static: they outlive the activity, and each new PlanActivity
         * overwrites them in initView.
         */
        var isTransferPlan = 0

        var type = 0 //当前选中的页签，决定搜索时发送的广播

        var cityCode = ""  //选择的城市编码
    }

    override fun getToolbar(): Toolbar? {
        return null
    }

    override fun getContentId(): Int {
        return com.zx.ymy.R.layout.activity_plan
    }

    private fun initView() {

        grab_id = intent.getIntExtra("grab_id", 0)
        isTransferPlan = intent.getIntExtra("isTransferPlan", 0)
        type = 0
        ImmersionBar.with(this).init()
        // The city defaults to the location held by HomeActivity; a pick from CityPickerActivity
        // replaces both the code and the label.
        cityCode = HomeActivity.locationAdCode
        mTextCity.text = HomeActivity.locationName
        mImageBack.setOnClickListener(this)
        mTextCity.setOnClickListener(this)
        mTextPublicPlan.setOnClickListener(this)
        mTextMyPlan.setOnClickListener(this)
        // Only the page order and label texts swap. Position 0 stays bound to mTextPublicPlan and
        // mViewLineGroup, so styling and the search broadcast follow positions, not fragment
        // kinds. For example, with grab_id 3, position 0 shows MyPlanFragment.
        if (grab_id == 0) {
            fragments.add(PublicPlanFragment())
            fragments.add(MyPlanFragment())
            mTextPublicPlan.text = "同城方案"
            mTextMyPlan.text = "我的方案"
        } else {
            fragments.add(MyPlanFragment())
            fragments.add(PublicPlanFragment())
            mTextPublicPlan.text = "我的方案"
            mTextMyPlan.text = "同城方案"
        }
        // With this behavior, the pager marks the shown fragment through setUserVisibleHint as
        // pages change. The adapter also listens for page changes, so swipes restyle the tabs.
        val pagerAdapter = MyViewPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT)
        mViewPager.adapter = pagerAdapter
        mViewPager.addOnPageChangeListener(pagerAdapter)
    }

    private inner class MyViewPagerAdapter : FragmentPagerAdapter, ViewPager.OnPageChangeListener {

        constructor(fm: FragmentManager, behavior: Int) : super(fm, behavior)

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            setChangeTab(position)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    /**
     * Initialised at construction, so the list already exists when initView fills it, even though
     * it is declared below.
     */
    private var fragments = ArrayList<Fragment>()

    private fun initListener() {
        mTextSearch.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyStr = v.text.toString()
                // type is static and is reset to 0 in initView, then set by setChangeTab. It stays 0
                // until a tab is chosen or swiped.
                if (type == 0) {
                    // Position 0 sends the group action and position 1 the day action, each with
                    // the typed text as extra "key".
                    sendBroadcast(Intent("action.update.distribution.group").putExtra("key", keyStr))
                } else {
                    sendBroadcast(Intent("action.update.distribution.day").putExtra("key", keyStr))
                }
                MyUtils.closeActivityKeybord(this@PlanActivity)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    private fun setChangeTab(type: Int) {
        // The parameter shadows the static, so the Companion qualifier is needed to store the
        // selection.
        Companion.type = type
        // Position 0 shows the group underline and passes 1 to MyUtils.setTextType for the first
        // label and 0 for the second; any other value reverses both.
        if (type == 0) {
            mViewLineGroup.visibility = View.VISIBLE
            mViewLineDay.visibility = View.INVISIBLE
            mTextPublicPlan.setTextColor(ContextCompat.getColor(this@PlanActivity, com.zx.ymy.R.color.white))
            mTextMyPlan.setTextColor(ContextCompat.getColor(this@PlanActivity, com.zx.ymy.R.color.white))
            MyUtils.setTextType(mTextPublicPlan, 1)
            MyUtils.setTextType(mTextMyPlan, 0)
        } else {
            mViewLineGroup.visibility = View.INVISIBLE
            mViewLineDay.visibility = View.VISIBLE
            mTextPublicPlan.setTextColor(ContextCompat.getColor(this@PlanActivity, com.zx.ymy.R.color.white))
            mTextMyPlan.setTextColor(ContextCompat.getColor(this@PlanActivity, com.zx.ymy.R.color.white))
            MyUtils.setTextType(mTextPublicPlan, 0)
            MyUtils.setTextType(mTextMyPlan, 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or missing data leaves the current city unchanged.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            cityCode = data.getStringExtra("code")
            val city = data.getStringExtra("name")
            // Names longer than three characters are cut to their first two plus "...". For
            // example, "ABCD" shows as "AB...", while a three-character name shows in full.
            if (city.isNotEmpty() && city.length > 3) {
                mTextCity.text = city.substring(0, 2) + "..."
            } else {
                mTextCity.text = city
            }
            // Sent after a city is chosen, so receivers registered for this action can reload.
            sendBroadcast(Intent("action.update.my.plan"))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlanActivityFinish(action: String) {
        // Any String posted on the bus reaches this method; only the exact value
        // "planActivityFinish" closes the activity.
        if (action == "planActivityFinish") this.finish()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
