/*
 * Shows the user's saved collections as swipeable pages under a tab indicator. The "roleType"
 * intent extra chooses between two sets. A value of 0, which is also the default when the extra is
 * absent, gives the three-tab set; any other value gives the seven-tab set. The tab navigator and
 * the pager adapter both branch on roleType, so tab titles and pages line up by index.
 * ViewPagerHelper keeps the indicator in step with swipes. Fragment instances for both sets are
 * created when the activity is constructed, even though only one set is shown.
 */
package com.zx.ymy.ui.mine.collect

import android.content.Context
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.util.TextColorTabNavigator

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

/**
 * @Description: 我的收藏
 */
class MyCollectActivity : BaseActivity() {
    override fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)

    override fun getContentId(): Int = R.layout.activity_my_collect

    /**
     * Must be read from the intent before the pager adapter is attached, because getCount and
     * getItem consult it.
     */
    private var roleType =0

    /**
     * Titles line up by index with cFragments, so the two arrays must have the same length and
     * order.
     */
    private var cTabs = arrayOf("游记", "视频", "问答")

    /**
     * Titles line up by index with fragments, so the seven entries must stay in step with that
     * array.
     */
    private var tabs = arrayOf("游记", "视频", "问答", "资源", "特产", "跟团", "周边")

    private var cFragments = arrayOf<BaseFragment>(
            TravelCollectFragment(),
            VideoCollectFragment(),
            QuestionAnswerCollectFragment())
    private var fragments = arrayOf<BaseFragment>(
            TravelCollectFragment(),
            VideoCollectFragment(),
            QuestionAnswerCollectFragment(),
            ResourceCollectFragment(),
            SpecialtyFragment(),
            StandardCollectFragment(),
            TourSurroundCollectFragment())


    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        roleType = intent.getIntExtra("roleType",0)
        ImmersionBar(R.color.white)
        val context: Context = this
        findViewById<Toolbar>(R.id.toolbar).apply {
            background = ContextCompat.getDrawable(context,R.color.white)
        }
        findViewById<TextView>(R.id.mTextTitle).text = getString(R.string.my_collect)
        // The behavior flag 0 passed here is FragmentPagerAdapter's user-visible-hint mode;
        // roleType is already set at this point.
        findViewById<ViewPager>(R.id.mViewPager).adapter = CollectionPagerAdapter(supportFragmentManager, 0)

        if (roleType ==0)
            findViewById<MagicIndicator>(R.id.mMagicIndicator).apply {
                navigator = TextColorTabNavigator(context,
                        cTabs, true) { _, index ->
                    this@MyCollectActivity.findViewById<ViewPager>(R.id.mViewPager).currentItem = index
                }
            }
        else
            findViewById<MagicIndicator>(R.id.mMagicIndicator).apply {
                navigator = TextColorTabNavigator(context,
                        tabs, true) { _, index ->
                    this@MyCollectActivity.findViewById<ViewPager>(R.id.mViewPager).currentItem = index
                }
            }

        // Binding connects page swipes back to the indicator; tab taps already move the pager
        // through the navigator callbacks above.
        ViewPagerHelper.bind(findViewById(R.id.mMagicIndicator), findViewById(R.id.mViewPager))
    }

    private inner class CollectionPagerAdapter(fm: FragmentManager, behavior: Int) : FragmentPagerAdapter(fm, behavior) {
        //获取对应的Fragment
        override fun getItem(position: Int): Fragment {
            // Returns the same preallocated fragment instance for a position each time it is
            // asked, instead of creating a new one.
            return if (roleType==0) cFragments[position] else fragments[position]
        }

        //获取item的个数
        override fun getCount(): Int {
            return if (roleType==0) cFragments.size else fragments.size
        }
    }
}
