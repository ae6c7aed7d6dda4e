/*
 * Shows a vote activity page: its view setup builds a type-filter popup, registers a broadcast
 * receiver, wires the tabs, buttons and search box, and then requests the activity info through
 * runRx. The response fills the banner, the counters and the rule text, hands the name, images and
 * slogan to the registered myListener, and starts a countdown. A Timer posts message 1 each second
 * to timeHandler, which steps the day/hour/minute/second fields through computeTime and writes
 * them to the text views. Keyword and type filters are forwarded to the two child fragments held
 * in cFragments. onDestroy stops the timer, drops queued ticks and unregisters the receiver.
 */
package com.zx.ymy.ui.mine.bClient.vote

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.ActivityUtils
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.gyf.immersionbar.ImmersionBar
import com.beldaria.ymylive.lvb.utils.ScreenUtils
import com.youth.banner.BannerConfig
import com.zx.ymy.R
import com.zx.ymy.adapter.VoteTypeAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.base.BaseWebActivity
import com.zx.ymy.base.BaseWebViewActivity
import com.zx.ymy.entity.TabEntity
import com.zx.ymy.entity.bannerimg
import com.zx.ymy.entity.votetypedata
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.HomeApi
import com.zx.ymy.ui.VoteProjectActivity
import com.zx.ymy.ui.release.VoteToReleaseActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.GlideImageLoader
import com.zx.ymy.util.MyUtils

import kotlinx.android.synthetic.main.dialog_vote_type_popwindow.view.*
import kotlinx.android.synthetic.main.fragment_vote_project.*

import java.text.SimpleDateFormat
import java.util.Timer
import java.util.TimerTask

class VoteHomeFragment : BaseFragment(), View.OnClickListener {

    companion object {
        const val RequestCode = 1001
        const val ResultCode = 1006
    }

    /**
     * Tab titles given to mCommonTab together with cFragments; entry i is the tab for
     * cFragments[i].
     */
    private val mTabEntitys = ArrayList<CustomTabEntity>()
    /**
     * Pages served by position through MyViewPagerAdapter.getItem and counted by getCount.
     */
    private var fragments: java.util.ArrayList<Fragment> = java.util.ArrayList()
    private var voteType: String? = null

    // banner 图
    private var bannerBeans: java.util.ArrayList<bannerimg> = java.util.ArrayList()
    /**
     * Image URLs copied from bannerBeans in the same order, so a banner position is also a valid
     * index into bannerBeans.
     */
    private var images: java.util.ArrayList<String> = java.util.ArrayList()
    /**
     * Rule text from the activity info response; it stays null until that response arrives, and
     * the rule page then receives null.
     */
    private var ruledata: String? = null // 活动规则
    private var myBroadcastReceiver: MyBroadcastReceiver? = null
    private var mPopwindow: PopupWindow? = null
    private var adapter: VoteTypeAdapter? = null


    // 0 人气排行    1最新参赛
    private var selectType: Int = 0

    // 监听
    private var mOnlistener: myListener? = null

    private var votenum: Int = 0

    /**
     * Mirrors the search box text through onTextChanged; it is null until the first edit and is
     * passed unchanged to both child fragments.
     */
    private var keyword: String? = null

    // 倒计时
    private var mTimer: Timer? = null
    /**
     * Remaining time split into units; startCountDown fills these fields and computeTime lowers
     * them by one second per tick.
     */
    private var mSecond: Long = 0
    private var mMin: Long = 0
    private var mHour: Long = 0
    private var mDay: Long = 0

    /**
     * Index 0 must stay VoteRankingFragment and index 1 VoteNewsFragment, because onClick and the
     * popup item listener cast by these indexes.
     */
    private var cFragments = arrayListOf<Any>(VoteRankingFragment(), VoteNewsFragment())

    /**
     * Receives the Timer's messages on the handler's looper thread, so the text views are updated
     * there and not on the Timer thread.
     */
    private val timeHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    computeTime()
                    view?.findViewById<TextView>(R.id.mTvdays)?.text = "" + mDay.toString()
                    view?.findViewById<TextView>(R.id.mTvhours)?.text = getTv(mHour)
                    view?.findViewById<TextView>(R.id.mTvminutes)?.text = getTv(mMin)
                    view?.findViewById<TextView>(R.id.mTvseconds)?.text = getTv(mSecond)

                    // computeTime clamps at zero once the time runs out, so this test is met and
                    // the timer stops after 00 has been shown.
                    if (mSecond == 0L && mDay == 0L && mHour == 0L && mMin == 0L) {
                        mTimer?.cancel()
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mIvjoin -> {

                ActivityUtils.startActivity(VoteToReleaseActivity::class.java)
            }
            R.id.mTvrule -> {
                // 活动规则
                startActivity(Intent(mBaseContext, BaseWebViewActivity::class.java)
                    .putExtra("title", "活动规则")
                    .putExtra("data", ruledata))
            }
            // Hides the keyboard, then sends the same keyword to both lists so the two tabs stay
            // filtered alike.
            R.id.mTvSearchbtn -> {
                // 搜索按钮
                // 关闭键盘
                hideSoftInput()
                // 关键词搜索
                (cFragments[0] as VoteRankingFragment).keywordSearch(keyword)
                (cFragments[1] as VoteNewsFragment).keywordSearch(keyword)
            }
            R.id.mLlvotetype -> {
                // 按类型搜索
                mIvPullicon.setBackgroundResource(R.mipmap.pop_up_icon)
                // The arrow icon switches to the up image first; the item listener in initPop
                // switches it back to the down image when an item is chosen.
                mPopwindow?.showAsDropDown(mLlvotetype)

            }
        }
    }

    // 活动类型
    @SuppressLint("ResourceAsColor")
    private fun initPop() {
        // Builds the type-filter popup once per view creation: a single-column list seeded with
        // three fixed options, where a click filters both child fragments and closes the popup.
        val inflater: LayoutInflater
        inflater = LayoutInflater.from(context)
        val mrootView = inflater.inflate(R.layout.dialog_vote_type_popwindow, null)

        // Fixed width of 72dp converted to pixels; the height follows the content.
        val mWidth = ScreenUtils.dip2px(context, 72f)
        mPopwindow = PopupWindow(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        mPopwindow?.contentView = mrootView
        // A colour-0 drawable gives the popup a transparent background.
        mPopwindow?.setBackgroundDrawable(ColorDrawable(0))

        mrootView.mRecycleView.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        adapter = VoteTypeAdapter(R.layout.item_vote_type)
        mrootView.mRecycleView.adapter = adapter
        // The adapter was created just above, so this branch runs and seeds "全部" with an empty
        // value and status 1 (selected), followed by two unselected options.
        if (adapter?.data == null || adapter?.data?.size == 0) {
            var mlist: MutableList<votetypedata> = mutableListOf()
            mlist.add(votetypedata("", "全部", 1))
            mlist.add(votetypedata("short-video", "视频", 0))
            mlist.add(votetypedata("travel", "攻略", 0))
            adapter?.setNewData(mlist)
        }
        mPopwindow?.isClippingEnabled = true
        // Keeps a single selection: every status is set to 0, the clicked item is set to 1, the
        // label is updated, and the list is redrawn before its value is sent to both fragments.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val mBean = adapter.data[position] as votetypedata
            // 选中
            for (item in adapter.data) {
                item?.let { (it as votetypedata).status = 0 }
            }
            mBean.status = 1

            // 类型
            mTvtype?.text = mBean.title
            adapter.notifyDataSetChanged()
            (cFragments[0] as VoteRankingFragment).typeSearch(mBean.values)
            (cFragments[1] as VoteNewsFragment).typeSearch(mBean.values)

            mPopwindow?.dismiss()
            mIvPullicon.setBackgroundResource(R.mipmap.pop_down_icon)
        }


        mIvPullicon.setBackgroundResource(R.mipmap.pop_down_icon)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_vote_project, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The popup and the receiver come before initView, and initData comes last, so the views
        // and listeners are wired before the async response can fill them.
        ImmersionBar.with(mBaseContext).init()
        initPop()
        registerBroadcast()
        initView()
        initData()
    }

    private fun initView() {

        // 发布活动按钮
        DataStoreUtil.getUserInfo()?.supplier?.let {
            // Visibility is set only when the stored user has a supplier; without one the button
            // keeps its layout default.
            mIvjoin.visibility = if (it.can_pub_activity == 1) View.VISIBLE else View.GONE
        }



        mTabEntitys.add(TabEntity("人气排行", 0, 0))
        mTabEntitys.add(TabEntity("最新参赛", 0, 0))

        // The same cFragments list is cast and given to the tab bar, which swaps these fragments
        // inside mVoteFrameLayout.
        mCommonTab.setTabData(mTabEntitys, activity, R.id.mVoteFrameLayout, cFragments as ArrayList<Fragment>)
        mCommonTab.currentTab = 0
        mCommonTab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mCommonTab.currentTab = position
            }

            override fun onTabReselect(position: Int) {}
        })

        mIvjoin.setOnClickListener(this)
        mTvrule.setOnClickListener(this)
        mTvSearchbtn.setOnClickListener(this)
        mLlvotetype.setOnClickListener(this)


        mEtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                keyword = s.toString()
            }
        })

        // Hides the keyboard that may open when the search box appears.
        hideSoftInput()
    }


    /**
     * Configures the banner with the URLs in images, so it must run after initData has filled that
     * list.
     */
    private fun initBanner() {
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        mBanner.setIndicatorGravity(BannerConfig.CENTER)
        mBanner.setImageLoader(GlideImageLoader())
        //设置图片集合
        mBanner.setImages(images)
        //设置轮播时间
        mBanner.setDelayTime(3000)
        // pos indexes bannerBeans because images was built in the same order; a detail page opens
        // only when description is non-empty, and description is used as the URL.
        mBanner.setOnBannerListener { pos ->
            val bean = bannerBeans[pos]
            if (!TextUtils.isEmpty(bean.description)) {
                startActivity(
                    Intent(mBaseContext, BaseWebActivity::class.java)
                        .putExtra("title", "详情")
                        .putExtra("url", bean.description)
                )
            }
        }
        mBanner.start()
    }


    private fun initData() {


        // The request uses VoteProjectActivity.votenumf; the error lambda is empty, so on failure
        // the page keeps its defaults and no countdown starts.
        runRx(NetWorkHelper.instance()
            .createApi(HomeApi::class.java).getVoteActivityinfo(VoteProjectActivity.votenumf), {


                // 拿到活动详情, 更新页面数据
                it?.let { it1 -> bannerBeans = it1.banner_image as java.util.ArrayList<bannerimg>
                    for (ind in 0 until bannerBeans.size){
                        images.add(bannerBeans[ind].image_url)
                    }


                    initBanner()

                    // The counters are written as the raw numbers from the response.
                    mTvMemberCount.text = it1.participate_number.toString()
                    mTvVotetotal.text = it1.vote_number.toString()
                    mTvVotelooked.text = it1.visits.toString()
                    ruledata = it1.rule

                    // Each string passes through MyUtils.NoEmptyString before the callback; when
                    // no listener is set, nothing is called.
                    mOnlistener?.onCallBack(
                        MyUtils.NoEmptyString(it1.name),
                        MyUtils.NoEmptyString(it1.cover_image),
                        MyUtils.NoEmptyString(it1.poster_image),
                        MyUtils.NoEmptyString(it1.poster_slogan)
                    )

                    // The server's current time is the start and endtime is the end, so the
                    // countdown does not depend on the device clock.
                    startCountDown(it1.nowtime, it1.endtime)

                }


            }, {

            })


    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)


    }


    override fun onResume() {
        super.onResume()

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Type 0 selects page 0 and shows the local title large (18sp, bold, dark) with the city text
     * visible and enabled; any other value selects page 1, gives the recommend title that style,
     * and hides and disables the city text.
     */
    private fun setChangeTab(type: Int) {
        if (type == 0) {
            mTextCity.visibility = View.VISIBLE
            mTextCity.isEnabled = true
            mViewPagerHome.currentItem = 0
            mTextLocal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            mTextLocal.setTextColor(ContextCompat.getColor(mBaseContext, R.color.color28282c))
            mTextLocal.typeface= Typeface.defaultFromStyle(Typeface.BOLD)

            mTextRecommend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            mTextRecommend.setTextColor(ContextCompat.getColor(mBaseContext, R.color.color999999))
            mTextRecommend.typeface= Typeface.defaultFromStyle(Typeface.NORMAL)

            mViewLocal.visibility = View.VISIBLE
            mViewRecommend.visibility = View.INVISIBLE


        } else {
            mTextCity.visibility = View.INVISIBLE
            mTextCity.isEnabled = false
            mViewPagerHome.currentItem = 1

            mTextRecommend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            mTextRecommend.setTextColor(ContextCompat.getColor(mBaseContext, R.color.color28282c))
            mTextRecommend.typeface= Typeface.defaultFromStyle(Typeface.BOLD)

            mTextLocal.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            mTextLocal.setTextColor(ContextCompat.getColor(mBaseContext, R.color.color999999))
            mTextLocal.typeface= Typeface.defaultFromStyle(Typeface.NORMAL)

            mViewLocal.visibility = View.INVISIBLE
            mViewRecommend.visibility = View.VISIBLE

        }
    }

    /**
     * Serves the fragments list as pages and, as a page-change listener, calls setChangeTab so the
     * header follows the selected page.
     */
    private inner class MyViewPagerAdapter(fm: FragmentManager, behavior: Int) :
        FragmentPagerAdapter(fm, behavior), ViewPager.OnPageChangeListener {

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

        override fun onPageSelected(position: Int) {
            setChangeTab(position)
        }
    }


    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        // Registered on the host activity for "action.update.home.city"; onDestroy unregisters it
        // from the same activity, and onReceive here does nothing.
        activity?.registerReceiver(myBroadcastReceiver, IntentFilter("action.update.home.city"))
    }

    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    // 设置回调监听器
    fun setOnPickerListener(listener: myListener) {
        // Must be set before the activity info response arrives, or that response calls no
        // listener.
        mOnlistener = listener
    }

    // 回调
    interface myListener {
        /**
         * The last parameter receives the activity's poster_slogan.
         */
        fun onCallBack(
            title: String,
            cover_image: String,
            poster_image: String,
            wxCircle: String
        )
    }


    /**
     * Cancels the timer before removing queued message 1, so no tick queued earlier updates the
     * views after destruction.
     */
    override fun onDestroy() {
        mTimer?.cancel()
        timeHandler.removeMessages(1)
        if (myBroadcastReceiver != null) {
            activity?.unregisterReceiver(myBroadcastReceiver)
        }
        super.onDestroy()
    }

    /**
     * Casts context to Activity and uses the focused view's window token; when nothing has focus,
     * the token passed is null.
     */
    private fun hideSoftInput() {
        val manager =
            activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(
            (context as Activity).currentFocus?.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }


    // 计算时间时长
    private fun startCountDown(starttime: String, endttime: String) {
        // Each unit comes from a separate getDateDiff call, and each call parses both strings
        // again.
        mSecond = getDateDiff(starttime, endttime, "second")
        mMin = getDateDiff(starttime, endttime, "minute")
        mHour = getDateDiff(starttime, endttime, "hour")
        mDay = getDateDiff(starttime, endttime, "day")

        mTimer = Timer()
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                val message = Message.obtain()
                message.what = 1
                timeHandler.sendMessage(message)
            }
        }
        // Delay 0 and period 1000ms: the first tick runs at once and already removes one second,
        // so a 5s remainder shows 04 first.
        mTimer?.schedule(task, 0, 1000)
    }

    // 时间
    private fun getTv(date: Long): String {
        // Pads to two digits: 7 becomes "07" and 12 stays "12".
        return if (date >= 10) "" + date.toString() else "0$date"
    }

    /**
     * Borrows like a clock: 2 days 00:00:00 becomes 1 day 23:59:59; if the day count would go
     * below zero, all four fields are set to 0.
     */
    private fun computeTime() {
        mSecond--
        if (mSecond < 0) {
            mMin--
            mSecond = 59
            if (mMin < 0) {
                mMin = 59
                mHour--
                if (mHour < 0) {
                    mHour = 23
                    mDay--
                    if (mDay < 0) {
                        // 倒计时结束
                        mDay = 0
                        mHour = 0
                        mMin = 0
                        mSecond = 0
                    }
                }
            }
        }
    }

    /**
     * Peels whole days, hours, minutes and seconds off the millisecond difference, e.g.
     * 90,061,000ms gives day 1, hour 1, minute 1, second 1. Any other difftype returns days, and
     * an unparsable string makes parse throw.
     */
    private fun getDateDiff(startTime: String?, endTime: String?, difftype: String): Long {
        //"yyyy-MM-dd HH:mm:ss"
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        //获取时间
        val now: java.util.Date? = sdf.parse(startTime)
        val date: java.util.Date? = sdf.parse(endTime)
        //相减
        var l: Long = date!!.time - now!!.time


        //从总毫秒delay中得到天数
        val day = l / (24 * 60 * 60 * 1000)
        //得到天后把天转换成毫秒从delay中扣除
        l -= day * 24 * 60 * 60 * 1000

        //从总毫秒中得到小时
        val hour: Long = l / (60 * 60 * 1000)
        l -= hour * 60 * 60 * 1000

        //从总毫秒中得到分钟
        val minute: Long = l / (60 * 1000)
        l -= minute * 60 * 1000

        //从剩余毫秒中得到秒
        val seconds: Long = l / 1000
        return when (difftype) {
            "day" -> day;
            "hour" -> hour;
            "minute" -> minute
            "second" -> seconds;
            else -> day
        }
    }


}
