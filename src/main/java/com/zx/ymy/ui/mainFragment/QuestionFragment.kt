/*
 * Runs a two-page question screen: a ViewPager with a local-questions page at index 0 and a
 * recommended-questions page at index 1, plus header tabs, a city selector, a search entry and an
 * ask button. Tab clicks and page swipes both lead to setChangeTab, which moves the pager,
 * restyles the tabs and shows the city selector only on the local page. The shared cityCode is
 * first copied from HomeActivity and is replaced when the city picker returns. Results from the
 * picker or the ask screen send an "action.update.data" broadcast.
 */
package com.zx.ymy.ui.mainFragment

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.zx.ymy.base.BaseFragment
import com.zx.ymy.ui.CityPickerActivity
import com.zx.ymy.ui.HomeActivity
import com.zx.ymy.ui.question.AskQuestionActivity
import com.zx.ymy.ui.question.LocalQuestionsFragment
import com.zx.ymy.ui.question.QuestionSearchActivity
import com.zx.ymy.ui.question.RecommendQuestionsFragment
import com.zx.ymy.R

import org.greenrobot.eventbus.EventBus

/**
 *      desc   :   问答Fragment:包括：1.同城提问 2.推荐提问
 */
class QuestionFragment : BaseFragment(), View.OnClickListener {

    /**
     * Pages in pager order, so position 0 is the local page and 1 is the recommended page,
     * matching the indices setChangeTab uses. The list is cleared before it is refilled, so a
     * recreated view does not add duplicate pages.
     */
    private var fragments = ArrayList<Fragment>()  //视图集合

    companion object {
        // The picker and the ask screen both use this request code, so onActivityResult tells them
        // apart only by their result code.
        const val RequestCode = 1001
        // onActivityResult treats this result as a question returned from the ask screen, and
        // RESULT_OK as a city chosen in the picker.
        const val ResultCode = 1005
        // Stored in the companion, so it is shared by all instances. It stays empty until iniData
        // copies HomeActivity.locationAdCode into it.
        var cityCode = ""// 当前城市编码
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mTextCity -> {
                //选择城市
                startActivityForResult(
                    Intent(activity, CityPickerActivity::class.java),
                    RequestCode
                )
            }
            com.zx.zsh.R.id.mTextUpdate -> {
                //开始提问
                startActivityForResult(
                    Intent(mBaseContext, AskQuestionActivity::class.java),
                    RequestCode
                )
            }
            com.zx.zsh.R.id.mLinearToSearch -> {
                //去搜索
                startActivity(Intent(mBaseContext, QuestionSearchActivity::class.java))
            }
            com.zx.zsh.R.id.mTextLocal -> {
                setChangeTab(0)
            }
            com.zx.zsh.R.id.mTextRecommend -> {
                setChangeTab(1)

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        iniData()
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.mTextCity).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mLinearToSearch).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mTextUpdate).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mTextLocal).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mTextRecommend).setOnClickListener(this)

        // 加入视图Fragment
        fragments.clear()
        fragments.add(LocalQuestionsFragment()) //同城提问
        fragments.add(RecommendQuestionsFragment())//推荐提问
        // The same adapter instance is also registered as the page-change listener just below, so
        // swipes reach setChangeTab through onPageSelected.
        val adapter = MyViewPagerAdapter(activity!!.supportFragmentManager, 0)
        requireView().findViewById<ViewPager>(R.id.mViewPager).adapter = adapter
        requireView().findViewById<ViewPager>(R.id.mViewPager)
            .addOnPageChangeListener(adapter)
        // Opens on the recommended page. That branch hides the city selector and posts no EventBus
        // load event.
        setChangeTab(1)
    }

    private fun iniData() {
        // Shows the full location name here, while the picker path shortens names.
        requireView().findViewById<TextView>(R.id.mTextCity).text = HomeActivity.locationName
        cityCode = HomeActivity.locationAdCode
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On the ask-screen branch the local tab is selected, which posts its load event. The
        // broadcast goes out only when the returned code equals cityCode, and a missing extra
        // never matches.
        if (requestCode == RequestCode && resultCode == ResultCode && data != null) {
            setChangeTab(0)
            //提问成功返回时切换到同城提问，城市与当前城市一致时才请求更新数据
            if (data.getStringExtra("code") == cityCode)
                mBaseContext.sendBroadcast(Intent("action.update.data"))   //发送广播请求更新数据
        }else if (requestCode == RequestCode && resultCode == Activity.RESULT_OK && data != null) {
            //选择城市返回来更新当前城市
            cityCode = data.getStringExtra("code")!!
            val cityName = data.getStringExtra("name")
            // Names longer than 3 characters keep their first 2 plus "..." (for example, a
            // 5-character name shows 2 characters and an ellipsis). Names of 1 to 3 characters are
            // shown whole, and a null name leaves the text empty.
            if (cityName?.isNotEmpty() == true && cityName.length > 3) {
                requireView().findViewById<TextView>(R.id.mTextCity).text =
                    "${cityName.substring(0, 2)}..."
            } else {
                requireView().findViewById<TextView>(R.id.mTextCity).text = cityName
            }
            // Sent after every city change, whichever tab is showing.
            mBaseContext.sendBroadcast(Intent("action.update.data"))  //发送广播请求更新数据
        }
    }


    /**
     * An argument of 0 selects the local page and any other value selects the recommended page.
     * The active tab gets 18sp bold text and a visible underline view. The other tab gets 15sp
     * normal text and an INVISIBLE underline, which keeps its layout space.
     */
    private fun setChangeTab(type: Int) {
        when (type) {
            0 -> {
                //同城提问
                requireView().findViewById<TextView>(R.id.mTextCity).visibility = View.VISIBLE  //定位城市显示
                requireView().findViewById<TextView>(R.id.mTextCity).isEnabled = true  //选择城市
                // Changing currentItem can fire onPageSelected, which calls this method again with
                // the same index. That second pass sets an unchanged item, so it stops there.
                requireView().findViewById<ViewPager>(R.id.mViewPager).currentItem = 0
                requireView().findViewById<TextView>(R.id.mTextLocal).textSize = 18f
                requireView().findViewById<TextView>(R.id.mTextLocal).typeface =
                    Typeface.defaultFromStyle(Typeface.BOLD)
                requireView().findViewById<TextView>(R.id.mTextRecommend).textSize = 15f
                requireView().findViewById<TextView>(R.id.mTextRecommend).typeface =
                    Typeface.defaultFromStyle(Typeface.NORMAL)
                requireView().findViewById<View>(R.id.mViewLocal).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.mViewRecommend).visibility =
                    View.INVISIBLE
                // Posted as a plain String, so only EventBus subscribers that accept a String
                // receive it.
                EventBus.getDefault().post("action.request.LocalQuestionsFragment")    //发送事件用于同城切换页面加载数据
            }
            else -> {
                //推荐提问
                requireView().findViewById<TextView>(R.id.mTextCity).visibility = View.INVISIBLE //定位城市隐藏
                requireView().findViewById<TextView>(R.id.mTextCity).isEnabled = false  //选择城市
                requireView().findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
                requireView().findViewById<TextView>(R.id.mTextRecommend).textSize = 18f
                requireView().findViewById<TextView>(R.id.mTextRecommend).typeface =
                    Typeface.defaultFromStyle(Typeface.BOLD)
                requireView().findViewById<TextView>(R.id.mTextLocal).textSize = 15f
                requireView().findViewById<TextView>(R.id.mTextLocal).typeface =
                    Typeface.defaultFromStyle(Typeface.NORMAL)
                requireView().findViewById<View>(R.id.mViewLocal).visibility =
                    View.INVISIBLE
                requireView().findViewById<View>(R.id.mViewRecommend).visibility =
                    View.VISIBLE
            }
        }

    }


    /**
     * Serves the prebuilt instances from fragments and does not create new ones. getCount follows
     * the list size, so it is 2 after initView.
     */
    private inner class MyViewPagerAdapter(fm: FragmentManager, behavior: Int) : FragmentPagerAdapter(fm, behavior), ViewPager.OnPageChangeListener {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int = fragments.size

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        /**
         * Runs for both swipes and programmatic page changes, so the tab styling follows the page
         * either way.
         */
        override fun onPageSelected(position: Int) {
            setChangeTab(position)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

}
