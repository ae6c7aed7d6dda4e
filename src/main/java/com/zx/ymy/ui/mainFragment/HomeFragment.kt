/*
 * Home tab with a two-page ViewPager (recommend and local) and two text headers that act as its
 * tabs. Header clicks, page swipes and the first layout all go through setChangeTab, which moves
 * the pager and restyles the headers so the two cannot disagree. The companion keeps the city code
 * as process-wide state, outside any fragment instance.
 */
package com.zx.ymy.ui.mainFragment

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zx.ymy.R
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.ui.home.HomeLocalFragment
import com.zx.ymy.ui.home.HomeRecommendFragment

/**
 *      desc   :   首页Fragment（HomeActivity 第一个标签）：包括：1.推荐 2.同城
 */
class HomeFragment : BaseFragment(), View.OnClickListener {

    /**
     * The value is not saved with the fragment's state, so it starts empty on every process start
     * until it is written again.
     */
    companion object {
        // 当前城市编码：定位成功后由 HomeActivity 写入定位的区县编码，同城页按它请求数据
        @JvmField
        var cityCode = ""

        fun getCityCode(): String = cityCode
    }

    // 推荐在 0，同城在 1；setChangeTab 依赖这个顺序
    private val fragments = arrayListOf<Fragment>(HomeRecommendFragment(), HomeLocalFragment())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.mTextRecommend).setOnClickListener(this)
        view.findViewById<TextView>(R.id.mTextLocal).setOnClickListener(this)
        val mViewPager = view.findViewById<ViewPager>(R.id.mViewPager)
        // getItem returns the pre-built instances. The child FragmentManager only asks for a page
        // it has not added yet. BEHAVIOR_SET_USER_VISIBLE_HINT reports page visibility through
        // setUserVisibleHint.
        mViewPager.adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            override fun getItem(position: Int): Fragment = fragments[position]

            override fun getCount(): Int = fragments.size
        }
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                setChangeTab(position)
            }
        })
        // Applies the styling for page 0 when the view is first created. The pager is already on
        // 0, so no selection callback fires.
        setChangeTab(0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextRecommend -> setChangeTab(0)
            R.id.mTextLocal -> setChangeTab(1)
        }
    }

    /**
     * 切换标签：选中的标题加粗放大。设置 currentItem 会回调 onPageSelected，再以同一位置进入这里。
     */
    private fun setChangeTab(position: Int) {
        // Returns early when the fragment has no view, for example when a callback arrives after
        // the view has been destroyed.
        val view = view ?: return
        // The re-entry through onPageSelected stops here, because setting the item the pager is
        // already on fires no second selection. A header click therefore styles the headers twice,
        // and a swipe styles them once.
        view.findViewById<ViewPager>(R.id.mViewPager).currentItem = position
        // The list order must match the page order: index 0 is recommend and index 1 is local.
        val tabs = listOf(view.findViewById<TextView>(R.id.mTextRecommend), view.findViewById<TextView>(R.id.mTextLocal))
        tabs.forEachIndexed { index, textView ->
            textView.textSize = if (index == position) 18f else 15f
            // The selected header becomes 18sp bold and the other 15sp normal. textSize is set in
            // sp units.
            textView.typeface = Typeface.defaultFromStyle(if (index == position) Typeface.BOLD else Typeface.NORMAL)
        }
    }
}
