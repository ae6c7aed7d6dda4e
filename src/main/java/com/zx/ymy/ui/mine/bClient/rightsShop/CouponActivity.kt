/*
 * Lists coupons fetched page by page from RightsShopApi, filtered by an unused/used tab.
 * onContentCreate sets up the RecyclerView and adapter, requests data, then wires the listeners.
 * Tab clicks, pull-to-refresh and load-more each change page or curPosition and then call
 * initData, which maps curPosition to a status string and merges the result into the adapter.
 * Because every request reads page and curPosition, both must be set before initData runs. Tapping
 * a child view of a coupon opens a product page whose type follows the coupon's module, and a 1002
 * result from any started activity closes this screen as well.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.zx.ymy.R
import com.zx.ymy.adapter.CouponItemAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.CouponsItemData
import com.zx.ymy.entity.UserInfoLevels
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.RightsShopApi
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.ListEmptyView
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.activity_rights_coupon_layout.*

/**
 * @Description # 用户权益优惠券
 */
class CouponActivity : BaseActivity(), View.OnClickListener {
    // Created in initView, so initView must run before initListener, which registers listeners on
    // it.
    private lateinit var couponItemAdapter: CouponItemAdapter
    // 0 selects the "unused" status in initData and any other value selects "used"; tabChange sets
    // it to 0 or 1.
    private var curPosition: Int = 0
    private var views: ArrayList<View> = arrayListOf()
    private var levels: ArrayList<UserInfoLevels> = arrayListOf()
    // 1-based page sent to the API; load-more increments it before the request and a failed later
    // page decrements it again.
    private var page = 1
    private var size = 10

    companion object {
        const val RequestCode = 3000
    }

    // Handles the back button and the two tab headers registered in initListener.
    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mRlBack -> finish()
            com.zx.zsh.R.id.mLlUse -> {
                //已使用
                tabChange(true)
            }
            com.zx.zsh.R.id.mLlUnUse -> {
                //未使用
                tabChange(false)
            }
        }
    }


    override fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)

    override fun getContentId(): Int = R.layout.activity_rights_coupon_layout


    // initView comes first because initListener dereferences the lateinit adapter.
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecycleView.layoutManager = linearLayoutManager
        couponItemAdapter = CouponItemAdapter(R.layout.item_coupon_data)
        couponItemAdapter.setEnableLoadMore(true)
        mRecycleView.adapter = couponItemAdapter
        initData()
    }


    /**
     * 优惠券筛选
     */
    private fun initData() {
        DataStoreUtil.getToken()
        // For example, curPosition 1 (the used tab) sends "used" with the current page.
        val status = if (curPosition == 0) "unused" else "used"
        runRxLoading(
            NetWorkHelper.instance().createApi(RightsShopApi::class.java).getUserCoupons(status, page),
            onSuccess = { data ->
                mRefreshLayout.finishRefresh()
                data?.apply {
                    when {
                        // An empty first page replaces the whole list with the empty view; an empty
                        // later page keeps what is already loaded.
                        isEmpty() -> {
                            //没有数据
                            if (page == 1) {
                                // Clearing the data first ensures no stale coupons from the other
                                // tab or an earlier load stay under the empty view.
                                couponItemAdapter.setNewData(null)
                                couponItemAdapter.setEmptyView(ListEmptyView(mRecycleView, "暂无数据").root)
                            }
                        }

                        else -> if (page == 1) couponItemAdapter.setNewData(data) else couponItemAdapter.addData(data)
                    }
                    couponItemAdapter.loadMoreComplete()
                    couponItemAdapter.loadMoreEnd()
                }
            },
            onFailure = {
                mRefreshLayout.finishRefresh()
                if (page == 1) {
                    // When the first page fails, the list is emptied rather than left showing the
                    // previous tab's data.
                    couponItemAdapter.setNewData(null)
                } else {
                    // Rolls back the load-more increment, so that if page 3 fails, page returns to
                    // 2 and the next load-more asks for 3 again.
                    page--
                    couponItemAdapter.loadMoreComplete()
                }
            }
        )
    }

    /**
     * 使用和未使用的切换
     */
    private fun tabChange(type: Boolean) {
        // Switching tabs resets page, so the new status is fetched from page 1.
        page = 1
        when (type) {
            true -> {
                mTvUse.setTextColor(ContextCompat.getColor(this, R.color.color28282c))
                mTvUnUse.setTextColor(ContextCompat.getColor(this, R.color.color999999))
                mUseLine.visibility = View.VISIBLE
                mUnUseLine.visibility = View.GONE
                // Marks the used tab, so initData requests "used" coupons.
                curPosition = 1
                initData()
            }

            false -> {
                mTvUse.setTextColor(ContextCompat.getColor(this, R.color.color999999))
                mTvUnUse.setTextColor(ContextCompat.getColor(this, R.color.color28282c))
                mUseLine.visibility = View.GONE
                mUnUseLine.visibility = View.VISIBLE
                curPosition = 0
                initData()
            }

            else -> {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any started activity that returns 1002 closes this screen, whatever the request code
        // was.
        if (resultCode == 1002) finish()
    }

    private fun initListener() {
        mRlBack.setOnClickListener(this)
        mLlUse.setOnClickListener(this)
        mLlUnUse.setOnClickListener(this)
        // Resetting page to 1 makes the success handler replace the list instead of appending to
        // it.
        mRefreshLayout.setOnRefreshListener {
            page = 1
            initData()
        }

        // Increments before fetching, so the request asks for the next page; onFailure undoes the
        // increment.
        couponItemAdapter.setOnLoadMoreListener({
            page++
            initData()
        }, mRecycleView)

        // Each entry is cast to CouponsItemData, and its module_en picks the page title and
        // shopType; "tour" maps to shopType "trip", and unknown modules are ignored.
        couponItemAdapter.setOnItemChildClickListener { adapter, view, position ->
            when ((adapter.data[position] as CouponsItemData).module_en) {
                "tour" -> startMemberRecommendTogether("跟团游", "trip")
                "hotel" -> startMemberRecommendTogether("酒店", "hotel")
                "life" -> startMemberRecommendTogether("特产", "life")
                else -> {}
            }
        }
    }

    /**
     * 跳转到对应类型的商品页
     */
    private fun startMemberRecommendTogether(title: String, shopType: String) {
        // Passes this activity's own profile extras on through MyUtils.NoEmptyString, with
        // isMyselfCheck false. The userId and request code come from MemberShopHomeActivity, and
        // the result arrives in onActivityResult.
        startActivityForResult(
            Intent(this, PlayMemberShopActivityTogether::class.java)
                .putExtra("roleZh", MyUtils.NoEmptyString(intent.getStringExtra("roleZh")))
                .putExtra("nickname", MyUtils.NoEmptyString(intent.getStringExtra("nickname")))
                .putExtra("trueName", MyUtils.NoEmptyString(intent.getStringExtra("trueName")))
                .putExtra("avatar", MyUtils.NoEmptyString(intent.getStringExtra("avatar")))
                .putExtra("title", title)
                .putExtra("shopType", shopType)
                .putExtra("isMyselfCheck", false)
                .putExtra("userId", MemberShopHomeActivity.userId),
            MemberShopHomeActivity.RequestCode
        )
    }
}
