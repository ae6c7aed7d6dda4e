/*
 * Shows the user's points screen: score totals in a header, income and expense record lists in a
 * two-page ViewPager, a rules link and a turntable image that opens a web page. onContentCreate
 * wires the clicks and the pager, then requests turntable data once, while onResume reloads the
 * score totals on every return to the screen. Tab header styling is driven from both sides: header
 * clicks restyle the headers and move the pager, and the pager's page-selected callback restyles
 * them on swipes. id and title are filled by the turntable request and later used to build the web
 * page's URL and title.
 */
package com.zx.ymy.ui.mine.cClient.myIntegral

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.flyco.tablayout.listener.CustomTabEntity
import com.gyf.immersionbar.ImmersionBar
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.BaseWebActivity
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.IntegralApi
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.activity_integral.*

class IntegralActivity : BaseActivity(),View.OnClickListener  {

    // Turntable id from getTurntablesData; it stays 0 until that request succeeds and is then sent
    // as a URL query parameter.
    private var id: Int = 0
    private var title: String = ""

    private var fragments = ArrayList<Fragment>()

    private val mTabEntitys: ArrayList<CustomTabEntity> = ArrayList()
    
    // Index 0 is the income list and index 1 the expense list, matching the header tabs and the
    // 0/1 values passed to setChangeTab.
    private  var cFragments = arrayListOf(IntegralInlistsFragment(), IntegralOutListsFragment())

    override fun onClick(v: View?) {
        when(v?.id) {
            com.zx.zsh.R.id.mRlback -> finish()
            com.zx.zsh.R.id.mRlView -> {    //收入
                setChangeTab(0)
                // When this changes the page, onPageSelected calls setChangeTab again with the
                // same value, so the headers end in the same state.
                mViewPager.currentItem = 0
            }
            com.zx.zsh.R.id.mRlView1 -> {  //支出
                setChangeTab(1)
                mViewPager.currentItem = 1
            }
            com.zx.zsh.R.id.mTvRules ->  startActivity(Intent(this, IntegralRulesActivity::class.java))
            // The image is made visible only after getTurntables succeeds, so id and title come
            // from that response; the URL carries the turntable id and the current token as query
            // parameters.
            com.zx.zsh.R.id.mImageIntegral ->
                startActivity(Intent(this, BaseWebActivity::class.java)
                .putExtra("title", "${MyUtils.NoEmptyString(title)}")
                .putExtra("url", "${NetWorkHelper.BaseUrl}turntable?id=${id}&token=${DataStoreUtil.getToken()}"))

        }
    }

    override fun getContentId(): Int  = R.layout.activity_integral

    override fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        getTurntables()
    }

    private fun initView() {
        mRlback.setOnClickListener(this)
        mRlView.setOnClickListener(this)
        mRlView1.setOnClickListener(this)
        mTvRules.setOnClickListener(this)
        mImageIntegral.setOnClickListener(this)


        ImmersionBar.with(this)
            .reset()
            .statusBarColor(R.color.transparent)
            .autoStatusBarDarkModeEnable(true, 0.2f)
            .init()

        // getItem reads this list while getCount reads cFragments, so both must hold the same
        // fragments in the same order.
        fragments.add(cFragments[0] as Fragment)
        fragments.add(cFragments[1] as Fragment)


        val supportFragmentManager: FragmentManager = supportFragmentManager
        val adapter = MyViewPagerAdapter(supportFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT)
        // The adapter also serves as the page-change listener, so swiping between pages updates
        // the tab headers too.
        mViewPager.adapter = adapter
        mViewPager.addOnPageChangeListener(adapter)

    }

    private inner class MyViewPagerAdapter(fm: FragmentManager, behavior: Int) :
        FragmentPagerAdapter(fm, behavior), ViewPager.OnPageChangeListener {

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return cFragments.size
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        override fun onPageSelected(position: Int) {
            setChangeTab(position)
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    /**
     * tab切换
     */
    private fun setChangeTab(type: Int) {
        // Only 0 selects the income tab; any other value styles the expense tab as selected.
        if (type == 0) {
            mTvIntegralIn.setTextColor(ContextCompat.getColor(this, R.color.colorFF6600))
            mTvIntegralOut.setTextColor(ContextCompat.getColor(this, R.color.color666666))
            mTvleftline1.visibility = View.GONE
            mTvleftline.visibility = View.VISIBLE
        } else {
            mTvIntegralIn.setTextColor(ContextCompat.getColor(this, R.color.color666666))
            mTvIntegralOut.setTextColor(ContextCompat.getColor(this, R.color.colorFF6600))
            mTvleftline1.visibility = View.VISIBLE
            mTvleftline.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, the totals are reloaded each time the screen comes
        // back into view.
        initData()
    }

    private fun initData() {
        runRx(NetWorkHelper.instance().createApi(IntegralApi::class.java).getScoreinfo(),{
            if (it != null){
                mTvlogin.text = it.login_score
                mTvTotalNum.text = it.user_score.toInt().toString()
                mTvvideo.text = it.vedio_score
            }

        },{

        })
    }

    private fun getTurntables(){
        // Only a success handler is given, and the image is made visible only inside it, after a
        // non-null response.
        runRx(NetWorkHelper.instance().createApi(IntegralApi::class.java).getTurntablesData(),{
            if (it != null){
                id = it.id
                title = it.title
                mImageIntegral.visibility = View.VISIBLE
                Glide.with(this)
                    .load(R.drawable.zhuanpan)
                    .into(mImageIntegral)
            }
        })
    }

    companion object {
    }

}
