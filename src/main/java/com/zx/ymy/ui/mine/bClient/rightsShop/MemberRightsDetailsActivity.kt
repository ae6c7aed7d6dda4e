/*
 * Shows the user's membership rights screen. On creation it builds a list whose header holds
 * coupon shortcuts, then loads the user's VIP data. That data fills the header counts, the level
 * title, the expiry date, a highlighted first right, and list rows for the remaining rights. Views
 * are built before the request is made and before listeners are attached, because the coupon rows
 * exist only once the header is inflated. Tapping a coupon row opens the member product page for
 * one category, and a result code of 1002 from any child screen closes this one as well.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.zx.ymy.R
import com.zx.ymy.adapter.RightsItemAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.CouponsVipItemData
import com.zx.ymy.entity.RightsItemData
import com.zx.ymy.entity.UserInfoLevels
import com.zx.ymy.entity.UserInfoLevelsBody
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.RightsShopApi
import com.zx.ymy.net.api.UserInfoApi
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.MyUtils

import kotlinx.android.synthetic.main.activity_member_rights_details_layout.*

class MemberRightsDetailsActivity : BaseActivity(), View.OnClickListener {
    // Header from header_rights_details; it is kept after it is handed to the adapter so its views
    // can be looked up later.
    private var headerView: View? = null
    // Coupon block inside the inflated header. It is null until initView runs, and every lookup
    // through it uses safe calls.
    private var mRlCoupons: RelativeLayout? = null
    private var levels: ArrayList<UserInfoLevels> = ArrayList()
    private lateinit var userInfoLevels: UserInfoLevels
    // Created in initView; the header and all rights rows live in this adapter.
    private lateinit var rightsItemAdapter: RightsItemAdapter

    /**
     * 获取toolbar
     *
     * @return 如果有直接返回 如果没有 则返回null
     */
    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    /**
     * 内容开始创建
     *
     * @param savedInstanceState 缓存器
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        // Order matters: initView inflates the header that initListener searches. Swapping the two
        // would leave the coupon rows without listeners, and the safe calls would hide it.
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        ImmersionBar.with(this).reset().init()
        mRecycleViewItem.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        rightsItemAdapter = RightsItemAdapter(R.layout.item_rights_shop_data)
        mRecycleViewItem.adapter = rightsItemAdapter
        mTvToBuyCoupons.setOnClickListener(this)
        // Inflated against the list with attachToRoot false, so it gets matching layout params but
        // is added only through the adapter as a header.
        headerView = LayoutInflater.from(mRecycleViewItem.context).inflate(
            R.layout.header_rights_details, mRecycleViewItem,
            false
        )
        mRlCoupons = headerView?.findViewById(R.id.mRlCoupons)
        rightsItemAdapter.addHeaderView(headerView)
    }

    private fun initData() {
        getUserVip()
    }

    private fun getUserVip() {
        // The first lambda receives the response, which may be null; the second lambda is left
        // empty.
        runRxLoading(
            NetWorkHelper.instance().createApi(RightsShopApi::class.java).getUserVip(),
            {
                // All view updates sit in one try block, so a throw partway through keeps whatever
                // was already set.
                try {
                    it?.let {
                        it.coupons?.let {
                            // Counts default to 0 when a module is absent, and a repeated module
                            // keeps its last count. Example: hotel 2 and life 1 give 去使用2, 去使用0
                            // and 去使用1 for the hotel, trip and life rows.
                            var hotel=0
                            var tour=0
                            var life=0
                            for (element in it) {
                                if (element.module=="hotel"){
                                    hotel=element.count
                                }else if (element.module=="tournum"){
                                    tour=element.count
                                }else if (element.module=="life"){
                                    life=element.count
                                }
                            }
                            mRlCoupons?.findViewById<TextView>(R.id.mTvHotelUse)?.text = "去使用$hotel"
                            mRlCoupons?.findViewById<TextView>(R.id.mTvTripUse)?.text = "去使用$tour"
                            mRlCoupons?.findViewById<TextView>(R.id.mTvLifeUse)?.text = "去使用$life"
                        }
                        // The level name is set even when the title is null.
                        mTvLevelName.text = it.vip?.title
                        // The level label is replaced only for a non-empty title; otherwise it
                        // keeps the layout's text.
                        if (!it.vip?.title.isNullOrEmpty()) {
                            mTvUserLevel.text = "${it.vip?.title}权益"
                        }
                        // The date is shown as received, followed by 到期; a null date is printed as
                        // the text null by the string template.
                        mTvCouponsDate.text = "${it.expiration_date}到期"
                        if (it.vip?.body?.isNotEmpty() == true) {
                            // The first body entry is the highlighted right shown above the list.
                            Glide.with(this@MemberRightsDetailsActivity)
                                .load(it.vip?.body!![0].icon)
                                .into(mIVMoreIcon)
                            mTvMore.text = it.vip?.body!![0].body
                            // Removing the first entry changes the response list itself, so the
                            // loop only turns the rest into rows. For example, three entries give
                            // one highlight and two rows. The cast throws if the list is not an
                            // ArrayList.
                            val list = ArrayList<RightsItemData>()
                            (it.vip?.body as ArrayList<CouponsVipItemData>).removeAt(0)
                            it.vip?.body?.forEach { body ->
                                list.add(
                                    RightsItemData(
                                        body.icon,
                                        body.body,
                                        body.description
                                    )
                                )
                            }
                            // Replaces the rows; the header added in initView stays.
                            rightsItemAdapter.setNewData(list)
                        }
                    }
                }catch (e:Exception){
                }
            },
            {}
        )
    }

    private fun getMemberLevel() {
        DataStoreUtil.getToken()
        runRxLoading(
            NetWorkHelper.instance().createApi(UserInfoApi::class.java).getUserLevels(),
            {
                it?.let {
                    levels = it as ArrayList<UserInfoLevels>
                    userInfoLevels = it[0]
                    if (userInfoLevels.body.isNotEmpty()) {
                        Glide.with(this@MemberRightsDetailsActivity)
                            .load(userInfoLevels.body[0].icon)
                            .into(mIVMoreIcon)
                        mTvMore.text = userInfoLevels.body[0].body
                        val list = ArrayList<RightsItemData>()
                        (userInfoLevels.body as ArrayList<UserInfoLevelsBody>).removeAt(0)
                        userInfoLevels.body.forEach {
                            list.add(
                                RightsItemData(
                                    it.icon,
                                    it.body,
                                    it.description
                                )
                            )
                        }
                        rightsItemAdapter.setNewData(list)
                    }
                }
            },
            {},
        )
    }

    override fun getContentId(): Int {
        return R.layout.activity_member_rights_details_layout
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so nothing happens.
        when (v?.id) {
            R.id.mRlBack -> {
                finish()
            }
            R.id.mTvMoreBtn, R.id.mIvMoreBtn -> {
                ActivityUtils.startActivity(CouponActivity::class.java)
            }
            R.id.mLlLife -> {
                // Each coupon row passes its display title and a shop type to the member product
                // page.
                startMemberRecommendTogether("特产", "life")
            }
            R.id.mLlTour -> {
                startMemberRecommendTogether("跟团游", "trip")
            }
            R.id.mLlHotel -> {
                startMemberRecommendTogether("酒店", "hotel")
            }
            R.id.mTvToBuyCoupons -> {
                // A plain start with no result expected, unlike the category rows.
                startActivity(Intent(this, MemberRightsActivity::class.java))
            }
        }
    }

    /**
     * 打开会员聚合商品页面
     */
    private fun startMemberRecommendTogether(title: String, shopType: String) {
        // The received extras are passed on; the result goes back under
        // MemberShopHomeActivity.RequestCode, not this class's RequestCode.
        startActivityForResult(
            Intent(this, PlayMemberShopActivityTogether::class.java)
                .putExtra(
                    "roleZh",
                    MyUtils.NoEmptyString(intent.getStringExtra("roleZh"))
                )
                .putExtra(
                    "nickname",
                    MyUtils.NoEmptyString(intent.getStringExtra("nickname"))
                )
                .putExtra(
                    "trueName",
                    MyUtils.NoEmptyString(intent.getStringExtra("trueName"))
                )
                .putExtra("avatar", MyUtils.NoEmptyString(intent.getStringExtra("avatar")))
                .putExtra("title", title)
                .putExtra("shopType", shopType)
                .putExtra("isMyselfCheck", false)
                .putExtra("userId", MemberShopHomeActivity.userId),
            MemberShopHomeActivity.RequestCode
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so a 1002 result from any child closes this screen too.
        if (resultCode == 1002) {
            finish()
        }
    }

    // Must run after initView, because the three coupon rows are found inside the header it
    // inflates.
    private fun initListener() {
        mRlBack.setOnClickListener(this)
        mTvMoreBtn.setOnClickListener(this)
        mRlCoupons?.findViewById<LinearLayout>(R.id.mLlLife)?.setOnClickListener(this)
        mRlCoupons?.findViewById<LinearLayout>(R.id.mLlTour)?.setOnClickListener(this)
        mRlCoupons?.findViewById<LinearLayout>(R.id.mLlHotel)?.setOnClickListener(this)
    }

    companion object {
        const val RequestCode = 3000
    }
}
