/*
 * A full-height dialog pinned to the top-left edge lets the user pick a resource from two pages,
 * public and own resources, switched by a tab indicator bound to a pager. The selection callback
 * must be set through setSelectResCallBack before the view is created, because initView passes it
 * to both page fragments. Search text, and a city chosen in CityPickerActivity, are forwarded to
 * both fragments so their lists refresh together. The JSON in idData is parsed into the shared
 * companion map from resource id to room id list.
 */
package com.zx.ymy.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.blankj.utilcode.util.GsonUtils
import com.zx.ymy.R
import com.zx.ymy.entity.ResIDData
import com.zx.ymy.ui.CityPickerActivity
import com.zx.ymy.ui.mine.bClient.plan.make.MyPolResFragment
import com.zx.ymy.ui.mine.bClient.plan.make.PublicPolResFragment
import com.zx.ymy.ui.mine.bClient.plan.transfer.PlanActivity
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.StatusBarHelper
import com.zx.ymy.util.TextColorTabNavigator
import com.zx.ymy.widget.NoScrollViewPager

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

class PolSelectDialog(var idData: String, var type: String, var code: String, var mContext: Context,
                      var endCityName: String) : BaseDialogFragment() {

    /**
     * Handed to both fragments with a non-null assertion, so it must be set before onViewCreated
     * runs or view creation throws.
     */
    private var selectResCallBack: ((String) -> Unit)? = null
    private lateinit var publicPolResFragment: PublicPolResFragment
    private lateinit var myPolResFragment: MyPolResFragment

    /**
     * Titles follow the same order as fragments, so tab index n shows page n.
     */
    private val dayTimeTitle = arrayOf("公共资源", "我的资源")
    private var fragments: ArrayList<Fragment> = ArrayList()

    companion object {
        // Lives in the companion, so it is shared by every dialog instance; entries for a repeated
        // resId are overwritten and nothing here clears the map.
        var map: HashMap<Int, String> = hashMapOf()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置全屏dialog
        setStyle(STYLE_NORMAL, R.style.MyFullDialog)
    }

    override fun onStart() {
        super.onStart()
        mWindow?.setGravity(Gravity.START or Gravity.TOP)
        mWindow?.setWindowAnimations(R.style.LeftDialog)
        // Width is 300/375 of the width value; for example 1080 gives 864 px after truncation to
        // Int, while the height fills the screen.
        mWindow?.setLayout((width * 300f / 375f).toInt(), WindowManager.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.setCanceledOnTouchOutside(true)
        return inflater.inflate(R.layout.dialog_plan_poi_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: initView creates the fragments and pager adapter that initData's
        // listeners and initTab's binding rely on.
        initView()
        initData()
        initTab()
    }

    private fun initView() {
        StatusBarHelper.translucent(dialog?.window)
        StatusBarHelper.setStatusBarDarkMode(dialog?.window)
        //修改原布局
        val toolbar = view!!.findViewById<LinearLayout>(R.id.toolbar)
        val statusBarHeight = StatusBarHelper.getStatusBarHeight(activity)
        // Top padding equal to the status bar height keeps toolbar content below the translucent
        // status bar.
        toolbar.setPadding(0, statusBarHeight, 0, 0)

        fitsNotchScreen()
        view!!.findViewById<TextView>(R.id.mTextCity).text = "全部"

        publicPolResFragment = PublicPolResFragment(type, code, selectResCallBack!!)
        myPolResFragment = MyPolResFragment(type, code, selectResCallBack!!)
        fragments.add(publicPolResFragment)
        fragments.add(myPolResFragment)

        // With BEHAVIOR_SET_USER_VISIBLE_HINT, pages are told their visibility through the
        // user-visible hint instead of lifecycle limits.
        val mAdapter = MyViewPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT)
        val viewPager = view!!.findViewById<NoScrollViewPager>(R.id.mViewPager)
        viewPager.adapter = mAdapter
        // An empty idData skips parsing; otherwise each entry stores its roomIdList under its
        // resId.
        if (idData.isNotEmpty()) {
            val resIDData = GsonUtils.fromJson(idData, ResIDData::class.java)
            resIDData.idData?.forEach {
                map[it.resId] = it.roomIdList
            }
        }
    }

    private fun initData() {

        view!!.findViewById<TextView>(R.id.mTextSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The keyboard is closed first, then the same query goes to both pages so they
                // stay in step.
                MyUtils.closeKeybord(view!!.findViewById<EditText>(R.id.mEditSearch), context)
                val str = view!!.findViewById<EditText>(R.id.mEditSearch).text.toString()
                publicPolResFragment.refreshData(str)
                myPolResFragment.refreshData(str)
            }

        })

        view!!.findViewById<TextView>(R.id.mTextCity).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(mContext, CityPickerActivity::class.java)
                // Request code 100 is the one onActivityResult checks for.
                startActivityForResult(intent, 100)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The "code" and "name" extras are asserted non-null, so a result without them
                // throws.
                val code = data.getStringExtra("code")!!
                PlanActivity.cityCode = code
                val cityName = data.getStringExtra("name")!!
                // Names longer than three characters show their first two characters plus "...",
                // so a five-character name becomes two characters and an ellipsis; shorter names
                // show whole.
                if (cityName.isNotEmpty() && cityName.length > 3) {
                    view!!.findViewById<TextView>(R.id.mTextCity).text = cityName.substring(0, 2) + "..."
                } else
                    view!!.findViewById<TextView>(R.id.mTextCity).text = cityName

                // Both pages reload using the code just stored in PlanActivity.cityCode.
                publicPolResFragment.refreshDataWihtCityCode(PlanActivity.cityCode)
                myPolResFragment.refreshDataWihtCityCode(PlanActivity.cityCode)

            }
        }
    }

    /**
     * Pages come straight from fragments, so there are two, in the order of dayTimeTitle.
     */
    private inner class MyViewPagerAdapter : FragmentPagerAdapter {

        constructor(fm: FragmentManager, behavior: Int) : super(fm, behavior)

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }

    /**
     * Returns the dialog itself so the call can be chained before showing it.
     */
    fun setSelectResCallBack(callBack: (String) -> Unit): PolSelectDialog {
        selectResCallBack = callBack
        return this
    }

    private fun initTab() {
        // A tab click moves the pager to the same index; the bind below makes the indicator follow
        // page changes.
        val navigatorHelper = TextColorTabNavigator(context, dayTimeTitle) { _, index ->
            view!!.findViewById<NoScrollViewPager>(R.id.mViewPager).currentItem = index
        }
        navigatorHelper.textSize = 15f
        navigatorHelper.normalColor = ContextCompat.getColor(activity, R.color.translucent_white)
        navigatorHelper.selectedColor = ContextCompat.getColor(activity, R.color.white)
        navigatorHelper.drawLineBg = false
        navigatorHelper.lineColor = ContextCompat.getColor(activity, R.color.white)
        navigatorHelper.indicatorWidth = 50f
        view!!.findViewById<MagicIndicator>(R.id.mMagicIndicator).navigator = navigatorHelper
        ViewPagerHelper.bind(view!!.findViewById(R.id.mMagicIndicator), view!!.findViewById(R.id.mViewPager))
    }



    private fun fitsNotchScreen() {
        // Cutout modes exist only from API 28; short-edges mode lets the window draw into the
        // notch area behind the translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = dialog?.window?.attributes
            lp?.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            // The edited attributes are written back so the cutout mode takes effect.
            mWindow?.attributes = lp
        }
    }
}
