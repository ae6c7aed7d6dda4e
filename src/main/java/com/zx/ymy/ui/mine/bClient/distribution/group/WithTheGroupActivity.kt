/*
 * Hosts a two-page pager (group tours at index 0, day tours at index 1) under a header with tab
 * labels, a city picker, a search box and a batch-edit toggle. User choices reach other components
 * as app-wide broadcasts, while state they may need is kept in static companion fields.
 * onContentCreate registers the receiver, then initView reads the intent extras and wires the
 * pager, then initListener hooks the search key. Tab taps and page swipes both pass through
 * setChangeTab, which records the current tab in Type so a search goes to the matching list.
 * onDestroy clears most shared fields and unregisters the receiver.
 */
package com.zx.ymy.ui.mine.bClient.distribution.group

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CitySelectPickerDialog
import com.zx.ymy.ui.mine.bClient.distribution.DistributionSearchActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.activity_with_the_group.*

/**
 * 随团活动
 */
class WithTheGroupActivity : BaseActivity(), View.OnClickListener {
    // Static fields outlive the activity. onDestroy clears radioBtnIsVisible, the three region
    // codes and isCClient, and initView overwrites travelType and cityCode, but nothing here
    // resets Type.
    companion object {
        var travelType = 0
        var cityCode = ""
        var mProvinceCode = ""//省份
        var mCityCode = ""//城市
        var mAreaCode = ""//区县
        /**
         * Written only by setChangeTab: 0 routes searches to the group broadcast, any other value
         * to the day broadcast.
         */
        var Type = 0//当前选中的标签页
        var isCClient = false
        /**
         * True while batch mode is on. It is set in onClick and cleared by the finish branch, the
         * receiver and onDestroy.
         */
        var radioBtnIsVisible = false
    }

    // List order fixes the page indices that setChangeTab, the tab click handlers and the
    // add-store broadcast rely on.
    private var fragments: ArrayList<Fragment> = arrayListOf(
        WithTheGroupFragment(),
        DayTravelFragment()
    )
    // Kept so onDestroy can unregister the same instance it registered.
    private var myBroadcastReceiver: MyBroadcastReceiver? = null
    // Created on the first city tap and reused on later taps.
    private var citySelectPickerDialog: CitySelectPickerDialog? = null
    override fun getContentId(): Int {
        return R.layout.activity_with_the_group
    }

    override fun getToolbar(): Toolbar? {
        return null
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        registerBroadcast()
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        // Missing extras fall back to 0 and false.
        travelType = intent.getIntExtra("travelType", 0)
        isCClient = intent.getBooleanExtra("isCClient", false)
        ImmersionBar.with(this).init()
        // Each opening starts with no city code and resets the city label to its default text.
        cityCode = ""
        mTextCity.text = "全部"
        mImageBack.setOnClickListener(this)
        mTextCity.setOnClickListener(this)
        mTextGroupTravel.setOnClickListener(this)
        mTextDayTravel.setOnClickListener(this)
        mTextBatch.setOnClickListener(this)
        mTextAddStore.setOnClickListener(this)
        // The adapter is also the page listener, so swiping to a page restyles the tabs through
        // onPageSelected just as a tap does.
        val mAdapter = MyViewPagerAdapter(supportFragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT)
        mViewPager.adapter = mAdapter

        mViewPager.addOnPageChangeListener(mAdapter)
        // The tab strip stays visible only when getUserInfo returns null.
        DataStoreUtil.getUserInfo()?.let {
            mConstraintLayoutTab.visibility = View.GONE
        }
    }

    private fun initListener() {
        // p1 is the IME action id. Only the search action is consumed and returns true, so other
        // keys keep their default handling. The text, even if empty, is sent under "key".
        mTextSearch.setOnEditorActionListener { p0, p1, p2 ->
            if (p1 == EditorInfo.IME_ACTION_SEARCH) {
                val value = p0.text.toString()
                if (Type == 0) {
                    sendBroadcast(Intent("action.update.distribution.group").putExtra("key", value))
                } else {
                    sendBroadcast(Intent("action.update.distribution.day").putExtra("key", value))
                }
                MyUtils.closeActivityKeybord(this)
                true
            } else {
                false
            }
        }
    }

    private fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageBack -> {
                onBackPressed()
            }
            R.id.mTextSearch -> {
                startActivity(
                    Intent(
                        this,
                        DistributionSearchActivity::class.java
                    ).putExtra("type", 1)
                )
            }
            R.id.mTextCity -> {
                setCityDataPicker()
            }
            // setChangeTab runs first. If the page actually changes, onPageSelected then repeats
            // the same styling for the same index.
            R.id.mTextGroupTravel -> {
                setChangeTab(0)
                mViewPager.currentItem = 0
            }
            R.id.mTextDayTravel -> {
                setChangeTab(1)
                mViewPager.currentItem = 1
            }
            R.id.mTextBatch -> {
                // The label itself holds the mode: "完成" means batch mode is on. The flag and the
                // add-store button are updated before the matching broadcast is sent.
                if (mTextBatch.text == "完成") {
                    radioBtnIsVisible = false
                    mTextBatch.text = "批量"
                    mTextAddStore.visibility = View.GONE
                    sendBroadcast(Intent("action.click.finish.batch"))
                } else {
                    radioBtnIsVisible = true
                    mTextBatch.text = "完成"
                    mTextAddStore.visibility = View.VISIBLE
                    sendBroadcast(Intent("action.click.batch.button"))
                }
            }
            R.id.mTextAddStore -> {
                // Tells receivers which list is in front: 0 for group, 1 for day.
                sendBroadcast(Intent("action.batch.add.store").putExtra("type", mViewPager?.currentItem))
            }
        }
    }

    private fun setCityDataPicker() {
        if (citySelectPickerDialog == null) {
            // The callback stores the three codes, then shortens the label. A name longer than 3
            // characters shows its first two plus "...". For example, a 5-character name shows 2
            // characters and "...", while a 3-character name shows in full. The broadcast carries
            // no extras.
            citySelectPickerDialog = CitySelectPickerDialog(this).setCityCallBack { p, c, a, content ->
                mProvinceCode = p
                mCityCode = c
                mAreaCode = a
                if (content.isNotEmpty() && content.length > 3)
                    mTextCity.text = "${content.substring(0, 2)}..."
                else mTextCity.text = content
                sendBroadcast(Intent("action.update.distribution.city"))
            }
            // Only the first call builds the popup. Later taps call show on the stored dialog.
            XPopup.Builder(this)
                .asCustom(citySelectPickerDialog)
                .show()
        } else citySelectPickerDialog?.show()
    }

    // Both labels stay white, so only the underline and the bold weight mark the selected tab.
    private fun setChangeTab(type: Int) {
        Type = type
        if (type == 0) {
            mViewLineGroup.visibility = View.VISIBLE
            mViewLineDay.visibility = View.INVISIBLE
            mTextGroupTravel.setTextColor(ContextCompat.getColor(this, R.color.white))
            mTextDayTravel.setTextColor(ContextCompat.getColor(this, R.color.white))
            MyUtils.setTextType(mTextGroupTravel, Typeface.BOLD)
            MyUtils.setTextType(mTextDayTravel, Typeface.NORMAL)
        } else {
            mViewLineGroup.visibility = View.INVISIBLE
            mViewLineDay.visibility = View.VISIBLE
            mTextGroupTravel.setTextColor(ContextCompat.getColor(this, R.color.white))
            mTextDayTravel.setTextColor(ContextCompat.getColor(this, R.color.white))
            MyUtils.setTextType(mTextGroupTravel, Typeface.NORMAL)
            MyUtils.setTextType(mTextDayTravel, Typeface.BOLD)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request 100 is handled. It sets cityCode from "code", not the
        // three region codes, and shortens the "name" label the same way the picker does.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            data?.let {
                cityCode = it.getStringExtra("code")
                val content = it.getStringExtra("name")
                if (content.isNotEmpty() && content.length > 3)
                    mTextCity.text = "${content.substring(0, 2)}..."
                else mTextCity.text = content
                sendBroadcast(Intent("action.update.distribution.city"))
            }
        }
    }

    private inner class MyViewPagerAdapter(
        fm: FragmentManager,
        behavior: Int
    ) : FragmentPagerAdapter(fm, behavior), ViewPager.OnPageChangeListener {
        /**
         * Returns the same fragment instances each time rather than new ones.
         */
        override fun getItem(position: Int) = fragments[position]

        override fun getCount() = fragments.size

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        /**
         * Fires on swipes and on currentItem changes, keeping Type and the tab styling in step
         * with the visible page.
         */
        override fun onPageSelected(position: Int) {
            setChangeTab(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    // Listens for one action only, which lets other components end batch mode.
    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("action.finish.add.store")
        registerReceiver(myBroadcastReceiver, intentFilter)
    }

    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                when (intent.action) {
                    "action.finish.add.store" -> {
                        // Does the same as tapping "完成": it clears the flag, restores the label,
                        // hides the add-store button and re-broadcasts the finish action.
                        radioBtnIsVisible = false
                        mTextBatch.text = "批量"
                        mTextAddStore.visibility = View.GONE
                        sendBroadcast(Intent("action.click.finish.batch"))
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Shared fields are reset before the receiver is unregistered, and super runs last.
        radioBtnIsVisible = false
        mProvinceCode = ""
        mCityCode = ""
        mAreaCode = ""
        isCClient = false
        unregisterReceiver(myBroadcastReceiver)
        super.onDestroy()
    }
}
