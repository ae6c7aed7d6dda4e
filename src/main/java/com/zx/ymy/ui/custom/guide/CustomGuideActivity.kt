/*
 * Lets a customer ask for a custom guide by showing two horizontal lists, recommended guides and
 * recommended group products, and collecting a destination city and phone number for
 * CompleteGuideInfoActivity. onContentCreate builds the views and adapters, attaches listeners,
 * and then starts both loads, the guide load first with an empty city code. A city chosen in
 * CityPickerActivity comes back through onActivityResult, which stores name and code and reloads
 * the guide list for that city. The release button checks those two fields and the phone input,
 * then passes them on.
 */
package com.zx.ymy.ui.custom.guide

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.gyf.immersionbar.ImmersionBar
import com.zx.ymy.adapter.GuideLocalAdapter
import com.zx.ymy.adapter.PlayStyleAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.BoutiquesData
import com.zx.ymy.entity.RecommendTGData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CustomTGApi
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.ui.CityPickerActivity
import com.zx.ymy.ui.HomeActivity
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupActivity
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupDetailActivity
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.widget.ReboundHScrollView
import com.zx.zsh.R
import kotlinx.android.synthetic.main.activity_custom_guide.*

/**
 * c端定制导游
 */
class CustomGuideActivity : BaseActivity(), View.OnClickListener {
    // Holds RecommendTGData items filled by getRecommendGuide; a tap opens
    // AppointmentGuideDetailActivity with the item id.
    private lateinit var optimizedGuideAdapter: GuideLocalAdapter
    // Holds BoutiquesData items filled by getRecommendYoupin.
    private lateinit var playStyleAdapter: PlayStyleAdapter
    // City name from the picker; while empty, release stops at the destination check.
    private var name = ""
    // City code from the picker, used for the guide query and forwarded on release.
    private var code = ""

    override fun getContentId(): Int {
        return com.zx.ymy.R.layout.activity_custom_guide
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(com.zx.ymy.R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        // Must run after initView, because both lateinit adapters are assigned there; calling it
        // earlier would throw on first access.
        initListener()
        // An empty city code is used for the first load, before any city has been picked.
        getRecommendGuide("")
        getRecommendYoupin(HomeActivity.locationAdCode)
    }

    private fun initView() {
        ImmersionBar.with(this)
                .reset()
                .titleBar(toolbar)
                .init()
        toolbar.navigationIcon = ContextCompat.getDrawable(this@CustomGuideActivity, com.zx.ymy.R.mipmap.back_white)
        mTextTitle.text = resources.getString(com.zx.ymy.R.string.custom_guide)
        mTextTitle.setTextColor(ContextCompat.getColor(this@CustomGuideActivity, com.zx.ymy.R.color.white))

        mTextJump.setOnClickListener(this)
        mLinearAddress.setOnClickListener(this)
        mTextRelease.setOnClickListener(this)
        //play style
        val linearLayoutManager = LinearLayoutManager(this@CustomGuideActivity)
        mRecyclePlayStyle.layoutManager = linearLayoutManager
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // Adds 10dp white gaps between the horizontal cards.
        mRecyclePlayStyle.addItemDecoration(ItemDivider().setDividerWith(SizeUtils.dp2px(10f)).setDividerColor(ContextCompat.getColor(this@CustomGuideActivity, com.zx.ymy.R.color.white)))
        playStyleAdapter = PlayStyleAdapter(com.zx.ymy.R.layout.item_play_style)
        mRecyclePlayStyle.adapter = playStyleAdapter

        //最优质的导游
        val linearLayoutManager2 = LinearLayoutManager(this@CustomGuideActivity)
        mRecycleGuide.layoutManager = linearLayoutManager2
        linearLayoutManager2.orientation = LinearLayoutManager.HORIZONTAL
        mRecycleGuide.addItemDecoration(ItemDivider().setDividerWith(SizeUtils.dp2px(10f)).setDividerColor(ContextCompat.getColor(this@CustomGuideActivity, com.zx.ymy.R.color.white)))
        optimizedGuideAdapter = GuideLocalAdapter(com.zx.ymy.R.layout.item_optimized_guide)
        mRecycleGuide.adapter = optimizedGuideAdapter
        // Builds the skip link as a plain prefix followed by underlined text in the accent colour.
        SpanUtils.with(mTextJump).append("跳过此步，直接 ").append("挑选导游").setForegroundColor(ContextCompat.getColor(this@CustomGuideActivity, com.zx.ymy.R.color.colorAccent)).setUnderline().create()
    }

    private fun initListener() {
        playStyleAdapter.setOnItemClickListener { adapter, view, position ->
            val dataX = adapter.data[position] as BoutiquesData
            // Opens the group detail with the product id and a fixed type of 0.
            startActivity(Intent(this@CustomGuideActivity, WithTheGroupDetailActivity::class.java).putExtra("id", dataX.id).putExtra("type", 0))
        }
        optimizedGuideAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as RecommendTGData
            startActivity(Intent(this@CustomGuideActivity, AppointmentGuideDetailActivity::class.java).putExtra("id", data.id))
        }
        // An over-scroll report from the scroll view opens the full group list with isCClient set
        // to true.
        mReboundHScrollView.setCallBack(object : ReboundHScrollView.OnOverScrollCallBack {
            override fun overScroll() {
                startActivity(Intent(this@CustomGuideActivity, WithTheGroupActivity::class.java).putExtra("isCClient", true))
            }
        })
    }

    private fun getRecommendGuide(cityCode: String) {
        // Sends 4 and the given city code; each new result replaces the whole list.
        runRxLoading(NetWorkHelper.instance().createApi(CustomTGApi::class.java).getRecommendGuide(4, cityCode)
                , { it ->
            if (!it.isNullOrEmpty()) {
                optimizedGuideAdapter.setNewData(it)
            } else {
                // A null or empty result clears the list and shows the empty placeholder, so
                // guides from an earlier city don't stay on screen.
                optimizedGuideAdapter.setNewData(null)
                optimizedGuideAdapter.setEmptyView(ListEmptyView(mRecycleGuide, "暂无相关内容哦~").root)

            }
        })
    }

    private fun getRecommendYoupin(cityCode: String) {
        // Sends 4 and an empty string, so this list does not change with cityCode.
        runRx(NetWorkHelper.instance().createApi(DistributionApi::class.java).getRecommendBoutiquesList(4, "")
                , { it ->
            if (!it.isNullOrEmpty()) {
                playStyleAdapter.setNewData(it)
            } else {
                // Uses an empty list here rather than null, then shows the same empty placeholder.
                playStyleAdapter.setNewData(ArrayList())
                playStyleAdapter.setEmptyView(ListEmptyView(mRecyclePlayStyle, "暂无相关内容哦~").root)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results from the city picker that carry data are accepted; a cancelled pick
        // keeps the earlier name and code.
        if (requestCode == RequestCode && resultCode == Activity.RESULT_OK && data != null) {
            name = data.getStringExtra("name")
            code = data.getStringExtra("code")
            // Shows the chosen city, then reloads the guides filtered by its code.
            mEditAddress.text = name

            getRecommendGuide(code)
        }
    }

    private fun initData() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextJump -> {
                ActivityUtils.startActivity(AppointmentGuideActivity::class.java)
            }
            R.id.mLinearAddress -> {
                // The result comes back in onActivityResult, matched by RequestCode.
                ActivityUtils.startActivityForResult(this@CustomGuideActivity, CityPickerActivity::class.java, RequestCode)
            }
            R.id.mTextRelease -> {
                val phone = mEditPhone.text.toString()
                // Checks run in order, destination, then a non-empty phone, then the simple mobile
                // format, and the first failure shows its message and stops. For example, no city
                // and a blank phone shows only the destination message.
                if (name.isEmpty()) {
                    showError("请选择目的地")
                    return
                }
                if (phone.isEmpty()) {
                    showError("请填写手机号，便于联系您")
                    return
                }
                if (!RegexUtils.isMobileSimple(phone)) {
                    showError("请填写正确的手机号")
                    return
                }
                // Forwards the city code, phone and city name as extras.
                startActivity(Intent(this@CustomGuideActivity, CompleteGuideInfoActivity::class.java)
                        .putExtra("code", code)
                        .putExtra("phone", phone)
                        .putExtra("cityName", name)
                )
            }
        }
    }

    companion object {
        /**
         * Shared by startActivityForResult and the onActivityResult check so that picker results
         * can be recognised.
         */
        const val RequestCode = 1000
    }
}
