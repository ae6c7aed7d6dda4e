/*
 * Hosts a paged resource screen and keeps its search, city, tab and stay settings in companion
 * fields that outlive any one instance. On creation it registers a receiver, reads the intent
 * extras, wires click listeners and attaches a pager adapter that also listens for page changes to
 * restyle the tab headers. The batch button switches batch mode on or off and broadcasts the
 * change. A received finish-add-store broadcast turns batch mode off the same way. A submitted
 * search or a city chosen in the picker sends two refresh broadcasts carrying the current search
 * text.
 */
package com.zx.ymy.ui.mine.bClient.distribution.other

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.gyf.immersionbar.ImmersionBar
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.ui.CityPickerActivity
import com.zx.ymy.ui.mine.bClient.distribution.DistributionSearchActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

import kotlinx.android.synthetic.main.activity_other_type.*

class OtherTypeActivity : BaseActivity(), View.OnClickListener {

    // Companion fields are mutable process-wide state, so values set by one instance stay visible
    // after it is destroyed until something overwrites them.
    companion object {
        /**
         * Index of the selected tab, written only by setChangeTab.
         */
        var Type: Int = 0
        var childNum: Int = 0
        /**
         * True while batch mode is on. It is cleared when batch mode finishes, when the
         * finish-add-store broadcast arrives and in onDestroy.
         */
        var radioBtnIsVisible: Boolean = false
        var titleType: String = ""
        var cityCode: String = ""
        var roomNum: Int = 1
        var peopleNum: Int = 1
        var night: Int = 1
        var checkInDate: String = ""
        var checkOutDate: String = ""
    }

    // Created in registerBroadcast and unregistered in onDestroy, so onContentCreate must have run
    // before the activity is destroyed.
    private var myBroadcastReceiver: MyBroadcastReceiver? = null
    override fun getContentId(): Int {
        return com.zx.ymy.R.layout.activity_other_type

    }

    // Supplies no toolbar; back navigation goes through mImageBack instead.
    override fun getToolbar(): Toolbar? {
        return null
    }

    private fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageBack -> {
                onBackPressed()

            }
            R.id.mTextCity -> {
                // Request code 100 is matched in onActivityResult to read the chosen city.
                startActivityForResult(Intent(this, CityPickerActivity::class.java), 100)
            }
            R.id.mTextSearch -> {
                startActivity(
                    Intent(this, DistributionSearchActivity::class.java).putExtra(
                        "type",
                        2
                    )
                )
            }
            R.id.mTextPublicRes -> {
                // Header style and pager page are set together so they agree; swiping reaches
                // setChangeTab through onPageSelected instead.
                setChangeTab(0)
                mViewPager.currentItem = 0
            }
            R.id.mTextMyRes -> {
                setChangeTab(1)
                mViewPager.currentItem = 1
            }

            R.id.mTextBatch -> {
                // The button label doubles as the mode flag: "完成" means batch mode is on, so a tap
                // ends it. Any other label starts batch mode.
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
            // Tags the add-store request with the current page index.
            R.id.mTextAddStore -> {
                sendBroadcast(
                    Intent("action.batch.add.store").putExtra(
                        "type",
                        mViewPager?.currentItem
                    )
                )
            }
        }
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        // The receiver is registered before the views are built, so a finish broadcast is handled
        // from the start.
        registerBroadcast()
        initView()
        initListener()
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        // The "type" extra is required; if it is missing, this line throws.
        titleType = intent!!.getStringExtra("type")!!
        night = intent!!.getIntExtra("night", 0)
        // A night value of 0, the default when absent, means no stay was passed. In that case the
        // dates and guest counts keep their earlier companion values instead of being reset.
        if (night != 0) {
            checkInDate = intent!!.getStringExtra("checkInDate")!!
            checkOutDate = intent!!.getStringExtra("checkOutDate")!!
            roomNum = intent!!.getIntExtra("roomNum", 1)
            peopleNum = intent!!.getIntExtra("peopleNum", 1)
            childNum = intent!!.getIntExtra("childNum", 0)
        }
        // The city filter resets to empty and the label to "全部" on every creation, whatever an
        // earlier instance picked.
        cityCode = ""
        mTextCity.text = "全部"
        mImageBack.setOnClickListener(this)
        mTextCity.setOnClickListener(this)
        mTextPublicRes.setOnClickListener(this)
        mTextMyRes.setOnClickListener(this)
        mTextBatch.setOnClickListener(this)
        mTextAddStore.setOnClickListener(this)
        // Behavior 0 is FragmentPagerAdapter's user-visible-hint mode.
        var myViewPagerAdapter = MyViewPagerAdapter(supportFragmentManager, 0)
        mViewPager.adapter = myViewPagerAdapter
        mViewPager.addOnPageChangeListener(myViewPagerAdapter)
        // Hides the resource title bar whenever stored user info exists.
        if (DataStoreUtil.getUserInfo() != null) {
            mConstraintLayoutResTitle.visibility = View.GONE
        }
    }

    // The pager's pages come from this list; getCount follows its size, so each fragment added
    // here becomes a page.
    private var fragments: ArrayList<Fragment> = arrayListOf(MyResFragment())
    private inner class MyViewPagerAdapter(fm: FragmentManager, behavior: Int) :
        FragmentPagerAdapter(
            fm,
            behavior
        ), ViewPager.OnPageChangeListener {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        // Keeps the tab headers in step with swipes as well as taps.
        override fun onPageSelected(position: Int) {
            setChangeTab(position)
        }

    }

    private fun initListener() {
        mTextSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(
                view: TextView,
                actionId: Int,
                keyEvent: KeyEvent?
            ): Boolean {
                // 3 is the IME "search" action
                if (actionId == 3) {
                    // The same search text goes out under both update actions, so each listener
                    // refreshes with one key.
                    sendBroadcast(
                        Intent("action.update.distribution.group").putExtra(
                            "key",
                            view.text.toString()
                        )
                    )
                    sendBroadcast(
                        Intent("action.update.distribution.day").putExtra(
                            "key",
                            view.text.toString()
                        )
                    )
                    // Hides the keyboard after a search. Returning true consumes the action, while
                    // false leaves other IME actions to default handling.
                    MyUtils.closeActivityKeybord(this@OtherTypeActivity)
                    return true
                }
                return false
            }
        })
    }

    // Stores the tab in Type and shows one underline while hiding the other with INVISIBLE, which
    // keeps its layout space. MyUtils.setTextType gets 1 for the selected label and 0 for the
    // other.
    private fun setChangeTab(type: Int) {
        Type = type
        if (type == 0) {
            mViewLineGroup.visibility = View.VISIBLE
            mViewLineDay.visibility = View.INVISIBLE
            mTextPublicRes.setTextColor(ContextCompat.getColor(this, com.zx.ymy.R.color.white))
            mTextMyRes.setTextColor(ContextCompat.getColor(this, com.zx.ymy.R.color.white))
            MyUtils.setTextType(mTextPublicRes, 1)
            MyUtils.setTextType(mTextMyRes, 0)
        } else {
            mViewLineGroup.visibility = View.INVISIBLE
            mViewLineDay.visibility = View.VISIBLE
            mTextPublicRes.setTextColor(ContextCompat.getColor(this, com.zx.ymy.R.color.white))
            mTextMyRes.setTextColor(ContextCompat.getColor(this, com.zx.ymy.R.color.white))
            MyUtils.setTextType(mTextPublicRes, 0)
            MyUtils.setTextType(mTextMyRes, 1)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Both fragment classes' refresh-area flags are raised before the refresh
                // broadcasts go out.
                PublicResFragment.isRefreshAreaData = true
                MyResFragment.isRefreshAreaData = true
                // On an OK result, both the "code" and "name" extras are required; a missing one
                // throws.
                cityCode = data?.getStringExtra("code")!!
                val cityName: String = data.getStringExtra("name")!!

                // Names longer than 3 characters are cut to their first two plus "...". For
                // example, a five-character name shows as two characters and an ellipsis, while a
                // three-character name shows in full.
                if (cityName.isNotEmpty() && cityName.length > 3) {
                    mTextCity.text = cityName.substring(0, 2) + "..."
                } else {
                    mTextCity.text = cityName
                }
                // Sends the current search text again so listeners refresh under the new city.
                sendBroadcast(
                    Intent("action.update.distribution.group").putExtra(
                        "key",
                        mTextSearch.text.toString()
                    )
                )
                sendBroadcast(
                    Intent("action.update.distribution.day").putExtra(
                        "key",
                        mTextSearch.text.toString()
                    )
                )
            }
        }
    }

    // Handles batch completion that starts outside this screen and mirrors the finish branch of
    // the batch button.
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "action.finish.add.store" -> {
                    radioBtnIsVisible = false
                    mTextBatch.text = "批量"
                    mTextAddStore.visibility = View.GONE
                    // Re-broadcasts the finish action as if the button had been tapped.
                    sendBroadcast(Intent("action.click.finish.batch"))

                }
            }
        }
    }

    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("action.finish.add.store")
        registerReceiver(myBroadcastReceiver, intentFilter)

    }

    override fun onDestroy() {
        // Resets the shared flag so a later instance starts with batch mode off. The receiver is
        // unregistered before super.onDestroy.
        radioBtnIsVisible = false
        unregisterReceiver(myBroadcastReceiver)
        super.onDestroy()
    }
}
