/*
 * Shows a list of video URLs from the intent as ViewPager pages, one VideoFragment per URL, and
 * keeps only the selected page playing. initView builds every fragment up front and marks the one
 * at the intent's position to start by itself. MyViewPagerAdapter only hands out those prebuilt
 * fragments. currentPosition is shared by the page listener and the lifecycle methods, which use
 * it to find the fragment to pause or resume, so it must always hold the index of the page last
 * selected.
 */
package com.zx.ymy.ui.mine.bClient.tutorial

import android.os.Bundle
import android.util.Log
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import kotlinx.android.synthetic.main.activity_tutorials_player.*

class TutorialsPlayerActivity : BaseActivity() {

    private var currentPosition = 0
    private var fragments = ArrayList<VideoFragment>()

    override fun onContentCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .init()

        initView()
    }

    private fun initView() {
        val url = intent.getStringArrayListExtra("UrlList") //获取URL
        val position = intent.getIntExtra("position", 0) //获取播放序号
        currentPosition = position
        if (!url.isNullOrEmpty()) {
            for (i in url.indices) {
                val videoFragment = VideoFragment()

                val bundle = Bundle()
                bundle.putString("URL", url[i])
                // On each pass fragments.size equals i, so only the fragment at index position
                // gets player=true. With three URLs and position 1 the second one autostarts; a
                // position outside the list autostarts none.
                if (fragments.size == position) {
                    bundle.putBoolean("player", true)
                } else {
                    bundle.putBoolean("player", false)
                }
                videoFragment.arguments = bundle

                fragments.add(videoFragment)
            }
            val mAdapter = MyViewPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT)
            // Keeps up to four pages on each side of the current one alive, so their players are
            // not torn down while swiping.
            mVerticalViewPage.offscreenPageLimit = 4
            mVerticalViewPage.adapter = mAdapter //设置Adapter
            mVerticalViewPage.currentItem = position //设置当前选中的项数
        }

        // The listener is attached even when no URL was passed; the ViewPager then has no pages to
        // select.
        mVerticalViewPage.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                Log.d("chh", "onPageSelected:" + position)
                // currentPosition still holds the previous page here, so that page is paused
                // before the new one plays, and currentPosition is only updated at the end.
                val fragment: VideoFragment = fragments[currentPosition]
                if (fragment.getVideoIsPlaying()) {
                    fragment.setPause()
                }
                val fragment1: VideoFragment = fragments[position]
                fragment1.setPlayerStatus()
                currentPosition = position
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (fragments.isNotEmpty()) {
            // Returning to the activity plays the current page again, and setPlayerStatus decides
            // between start and resume.
            fragments[currentPosition].setPlayerStatus()
        }
    }

    override fun onPause() {
        super.onPause()
        if (fragments.isNotEmpty()) {
            fragments[currentPosition].setPause()
        }
    }

    override fun onDestroy() {
        if (fragments.isNotEmpty()) {
            for (f in fragments) {
                // Every fragment that still has a view is released, not only the visible one,
                // because the offscreen limit keeps several players alive.
                if (f.view != null) {
                    f.setRelease()
                }
            }
        }
        super.onDestroy()
    }


    private inner class MyViewPagerAdapter : FragmentPagerAdapter {
        constructor(fm: FragmentManager, behavior: Int) : super(fm, behavior)

        /**
         * Returns the fragment built in initView rather than a new one, so page indexes match the
         * fragments list the page listener reads.
         */
        override fun getItem(position: Int): Fragment {
            Log.d("chh", "getItem:" + position)
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_tutorials_player
    }

    override fun getToolbar(): Toolbar? {
        return null
    }

    companion object {
        var isFlag = false
    }
}
