/*
 * Shows a paged shopping cart, lets the user select items, change their quantities and delete
 * them, and sends the selected items to ShopcartOrderConfirmActivity for checkout. initData loads
 * one page from one of two endpoints, chosen by source, and turns the response into ShopcarData
 * rows that back the adapter; page is shared by refresh, load-more and the error handlers.
 * Selection lives in each row's isselect and shopselect fields, and each selection or quantity
 * change ends in updateinfo, which recomputes the total, the checkout count and the select-all
 * icon. Quantity changes and deletions go to the server first, and the list changes only after
 * they succeed. Returning from checkout with ResultSettleCode reloads from page 1.
 */
package com.zx.ymy.ui.mine.bClient.order

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.ShopcarAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.ShopcarData
import com.zx.ymy.entity.ShopcarOrderData
import com.zx.ymy.entity.cartBody
import com.zx.ymy.entity.cartBodyItem
import com.zx.ymy.entity.shopcarDatas
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.util.DataStoreUtil

import kotlinx.android.synthetic.main.activity_shop_car_layout.*

class ShopcartActivity : BaseActivity(), View.OnClickListener {
    companion object {
        const val RequestCode = 1030
        /**
         * Request code used to open the checkout screen; onActivityResult matches it together with
         * ResultSettleCode.
         */
        const val RequestCarOrderCode = 300
        const val ResultSettleCode = 6002
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mImageBack -> {
                onBackPressed()
            }
            com.zx.zsh.R.id.mTvtobuy -> {
                // Only isselect == 1 counts as selected; the values 0 and 2 set elsewhere both
                // mean unselected.
                var allselectcount = 0
                adapter.data?.forEach {
                    if (it.isselect == 1) {
                        allselectcount += 1
                    }
                }
                if (allselectcount > 0) {
                    val intent = Intent(this, ShopcartOrderConfirmActivity::class.java)
                    intent.putExtra("source", source)
                    // Each selected row is copied into a ShopcarOrderData that keeps the cart item
                    // id, and the collection goes to the confirm screen as JSON under "data", with
                    // source passed alongside.
                    var confirmdata = shopcarDatas()
                    val adapterdata = adapter.data
                    adapterdata.forEach {
                        if (it.isselect == 1) {
                            val item = ShopcarOrderData(
                                it.cover_image,
                                "",
                                it.title,
                                it.description,
                                it.count,
                                it.price,
                                it.id
                            )
                            confirmdata.shopcarDatas.add(item)
                        }
                    }
                    if (confirmdata.shopcarDatas.size > 0) {
                        confirmdata.shopcarDatas[0].address = "address"
                    }
                    intent.putExtra("data", confirmdata.toJson())
                    startActivityForResult(intent, RequestCarOrderCode)
                } else {
                    Toast.makeText(this, "您暂未选择商品", Toast.LENGTH_SHORT).show()
                }
            }
            com.zx.zsh.R.id.mTextRight -> {
                // The right toolbar text is the edit-mode flag: "编辑" means normal mode, and edit
                // mode shows the delete bar while hiding the checkout button and the price row.
                if (mTextRight.text == "编辑") {
                    mTextRight.text = "完成"
                    mLledit.visibility = View.VISIBLE
                    rl_tobuy.visibility = View.GONE
                    ll_price.visibility = View.GONE
                } else {
                    mTextRight.text = "编辑"
                    mLledit.visibility = View.GONE
                    rl_tobuy.visibility = View.VISIBLE
                    ll_price.visibility = View.VISIBLE
                }
            }
            com.zx.zsh.R.id.mTvDelete -> {
                // Collects the ids and adapter positions of the selected rows; with nothing
                // selected, the confirm dialog still appears and deletion is requested with an
                // empty id list.
                val lists = ArrayList<Int>()
                val positions = ArrayList<Int>()
                var index = 0
                adapter.data?.forEach {
                    if (it.isselect == 1) {
                        lists.add(it.id)
                        positions.add(index)
                    }
                    index += 1
                }
                deleteShopCart(lists, positions)
            }
            com.zx.zsh.R.id.mIvallSelect -> {
                // The tag records the select-all state; it starts as "unselect" in initListener
                // and updateallbtn keeps it in step with the rows.
                if (mIvallSelect.tag?.equals("unselect")!!) {
                    mIvallSelect.setBackgroundResource(R.mipmap.ic_selected)
                    mIvallSelect.tag = "select"
                    shopselect(true)
                } else {
                    mIvallSelect.setBackgroundResource(R.mipmap.ic_select_default)
                    mIvallSelect.tag = "unselect"
                    shopselect(false)
                }
                updateinfo()
            }
            com.zx.zsh.R.id.mTvlookshop -> {
                finish()
            }
        }
    }


    // Deletion runs only after the user confirms in the centered XPopup dialog.
    private fun deleteShopCart(lists: ArrayList<Int>, positions: ArrayList<Int>) {
        XPopup.Builder(this)
            .asCustom(
                CenterSureDialog(this, "是否确认删除该商品？", "", "")
                    .callBack {
                        deleteCart(lists, positions)
                    }
            )
            .show()
    }

    // Marks every row selected (isselect 1, shopselect 1) or unselected (isselect 2, shopselect
    // 0), then redraws the list.
    private fun shopselect(state: Boolean) {
        adapter.data?.forEach {
            if (state) {
                it.isselect = 1
                it.shopselect = 1
            } else {
                it.isselect = 2
                it.shopselect = 0
            }
        }
        adapter.notifyDataSetChanged()
    }

    // Created in initView; initListener and the initData callbacks rely on initView having run
    // first, as onContentCreate ensures.
    private lateinit var adapter: ShopcarAdapter
    // From the "source" extra: 1 makes initData use the distribution cart endpoint, and any other
    // value uses the grouped cart endpoint; it is also sent with deletions and passed to checkout.
    private var source = 0
    private fun initView() {
        mTextTitle.text = "购物车"
        mTextRight.text = "编辑"
        source = intent.getIntExtra("source", 0)
        mTextRight.visibility = View.VISIBLE
        mTextRight.setTextColor(ContextCompat.getColor(this, R.color.colorFF6600))
        mLlnodataview.visibility = View.GONE

        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mRecycleView.layoutManager = LinearLayoutManager(this)
        adapter = ShopcarAdapter(R.layout.item_shop_car_layout)
        adapter.setEnableLoadMore(true)
        mRecycleView.adapter = adapter
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val shopcarData = adapter.getData().get(position) as (ShopcarData)
            when (view?.id) {
                R.id.mIvitemSelect -> {
                    // Toggles this single row between 1 and 0.
                    if (shopcarData.isselect == 1) {
                        shopcarData.isselect = 0
                    } else {
                        shopcarData.isselect = 1
                    }
                    adapter.notifyDataSetChanged()
                    updateinfo()
                }
                R.id.mIvnameSelect -> {
                    // Toggling a shop checkbox copies the new shopselect value into isselect on
                    // every row with the same shopname, which selects or clears that shop's whole
                    // group.
                    if (shopcarData.shopselect == 1) {
                        shopcarData.shopselect = 0
                    } else {
                        shopcarData.shopselect = 1
                    }
                    val select = shopcarData.shopselect
                    adapter.data?.forEach {
                        val item = it as ShopcarData
                        if (item.shopname == shopcarData.shopname) {
                            item.isselect = select
                        }
                    }
                    adapter.notifyDataSetChanged()
                    updateinfo()
                }
                com.zx.zsh.R.id.mTextReduce -> {
                    // Reduce and add request count - 1 or count + 1 from the server, so a count of
                    // 3 sends 2 or 4; the row shows the new count only after success.
                    var count = shopcarData.count
                    count -= 1
                    updateCart(shopcarData.id, count, position)
                }
                com.zx.zsh.R.id.mTextAdd -> {
                    var count = shopcarData.count
                    count += 1
                    updateCart(shopcarData.id, count, position)
                }
            }
        }
    }

    // Sends a cart body holding one item (id and new amount) with a flag of 1. On success it
    // writes amount into the row at position and recomputes the totals; on failure nothing
    // changes, so the displayed count stays as it was.
    private fun updateCart(product_id: Int, amount: Int, position: Int) {
        val datas = ArrayList<cartBodyItem>()
        datas.add(cartBodyItem(product_id, amount))
        val cartbody = cartBody(datas)
        val mApi = NetWorkHelper.instance().createApi(DistributionApi::class.java)
        runRxLoading(mApi.putCarproducts(cartbody, 1), {
            adapter.data[position].count = amount
            adapter.notifyDataSetChanged()
            updateinfo()
        }, {

        })
    }

    // Deletes the given cart ids for the current source, then resets page to 1 and reloads the
    // first page.
    private fun deleteCart(product_ids: ArrayList<Int>, positions: ArrayList<Int>) {
        val mApi = NetWorkHelper.instance().createApi(DistributionApi::class.java)
        runRxLoading(mApi.deleteCarproducts(product_ids, source), {
            page = 1
            initData()
        }, {

        })
    }

    private fun updateinfo() {
        updateTotalPrice()
        updateallbtn()
    }

    // Sums count × price over the selected rows and shows it with two decimals; for selected rows
    // of 2 × 9.5 and 1 × 3 the total is 22.00 and the button reads 去结算(2), counting rows, not
    // units.
    private fun updateTotalPrice() {
        var totalprice = 0.0
        var selectcount = 0
        adapter.data?.forEach {
            if (it.isselect == 1) {
                totalprice += it.count * it.price.toDouble()
                selectcount += 1
            }
        }
        mTvtotalprice.text = String.format("%.2f", totalprice)
        mTvtobuy.text = "去结算($selectcount)"
    }

    // Shows select-all as checked only when every row has isselect 1, and an empty list always
    // shows it unchecked; the result is also written into the first row's shopselect.
    private fun updateallbtn() {
        var allselectcount = 0
        adapter.data?.forEach {
            if (it.isselect == 1) {
                allselectcount += 1
            }
        }
        if (adapter.data.size > 0) {
            if (allselectcount == adapter.data.size) {
                adapter.data[0].shopselect = 1
                mIvallSelect.setBackgroundResource(R.mipmap.ic_selected)
                mIvallSelect.tag = "select"
            } else {
                adapter.data[0].shopselect = 0
                mIvallSelect.setBackgroundResource(R.mipmap.ic_select_default)
                mIvallSelect.tag = "unselect"
            }
        } else {
            mIvallSelect.setBackgroundResource(R.mipmap.ic_select_default)
            mIvallSelect.tag = "unselect"
        }
    }

    // Loads page number page for the current source. Each row gets a position state of 1 for the
    // first item, 3 for the last and 2 otherwise; a single-item list gets 1, because the
    // first-item check wins. Page 1 replaces the data and sets the title count, and later pages
    // are appended.
    private fun initData() {
        if (source == 1) {
            val mApi = NetWorkHelper.instance().createApi(DistributionApi::class.java)
            runRxLoading(mApi.getdisshopcartlists(page, source), { data ->
                val shopcardatas = ArrayList<ShopcarData>()
                mRefreshLayout.finishRefresh()
                data?.let {
                    val size = data.list?.size
                    data.list?.forEachIndexed { index, item ->
                        var state = 2
                        if (index == 0) {
                            state = 1
                        } else {
                            if (index == size?.minus(1)) {
                                state = 3
                            }
                        }
                        val item1 = ShopcarData(
                            "",
                            item.product.title,
                            item.product.cover_image,
                            item.amount,
                            state,
                            0,
                            0,
                            item.product.purchase_price,
                            item.product.price,
                            item.id,
                            item.product.description
                        )
                        shopcardatas.add(item1)
                    }

                    if (page == 1) {
                        mTextTitle.text = "购物车(${data.count})"
                        adapter.setNewData(shopcardatas)
                        if (shopcardatas.size == 0) {
                            nodatashopcartview()
                        } else {
                            ll_bottom.visibility = View.VISIBLE
                            mLlnodataview.visibility = View.GONE
                        }
                    } else {
                        adapter.addData(shopcardatas)
                        adapter.loadMoreComplete()
                    }

                    if (page > 1) {
                        if (data.list!!.size == 0) {
                            adapter.loadMoreEnd()
                        }
                    }
                    // Any page with fewer than 10 items ends load-more; a first page of 7 items
                    // stops paging at once.
                    if (data.list!!.size < 10) {
                        adapter.loadMoreEnd()
                    }
                    updateTotalPrice()
                }
            }, {
                // After a failed later page, page is decremented, so the next load-more asks for
                // the same page again.
                mRefreshLayout.finishRefresh()
                if (page > 1) {
                    page--
                    adapter.loadMoreComplete()
                }
            })
        } else {
            val mApi = NetWorkHelper.instance().createApi(DistributionApi::class.java)
            // This response is grouped: each list entry holds a cart array, and the first/last
            // state is computed within each group, so every group starts with a row of state 1.
            runRxLoading(mApi.getshopcartlists(page, source), { data ->
                val shopcardatas = ArrayList<ShopcarData>()
                mRefreshLayout.finishRefresh()
                data?.let {
                    data.list?.forEach {
                        val cartsize = it.cart.size
                        it.cart?.forEachIndexed { index, it ->
                            var state = 2
                            if (index == 0) {
                                state = 1
                            } else {
                                if (index == cartsize - 1) {
                                    state = 3
                                }
                            }
                            val item = ShopcarData(
                                "",
                                it.product.title,
                                it.product.cover_image,
                                it.amount,
                                state,
                                0,
                                0,
                                it.product.purchase_price,
                                it.product.price,
                                it.id,
                                it.product.description
                            )
                            shopcardatas.add(item)
                        }
                    }
                }
                if (page == 1) {
                    mTextTitle.text = "购物车(${data?.count})"
                    adapter.setNewData(shopcardatas)
                    if (shopcardatas.size == 0) {
                        nodatashopcartview()
                    } else {
                        ll_bottom.visibility = View.VISIBLE
                        mLlnodataview.visibility = View.GONE
                    }
                } else {
                    adapter.addData(shopcardatas)
                    adapter.loadMoreComplete()
                }

                if (page > 1) {
                    if (data?.list?.size == 0) {
                        adapter.loadMoreEnd()
                    }
                }
                // The same page-size rule as the source 1 branch: fewer than 10 top-level entries
                // ends load-more.
                if (data?.list?.size!! < 10) {
                    adapter.loadMoreEnd()
                }
                updateTotalPrice()
            }, {
                mRefreshLayout.finishRefresh()
                if (page > 1) {
                    page--
                    adapter.loadMoreComplete()
                }
            })
        }
    }

    // Shows the empty-cart view and hides the bottom bar; the logged-out variant appears when
    // DataStoreUtil has no token or an empty one.
    private fun nodatashopcartview() {
        val token = DataStoreUtil.getToken()
        if (token.isNullOrEmpty()) {
            ll_unlogin.visibility = View.VISIBLE
            ll_login.visibility = View.GONE
            mLlnodataview.visibility = View.VISIBLE
            ll_bottom.visibility = View.GONE
        } else {
            ll_login.visibility = View.VISIBLE
            ll_unlogin.visibility = View.GONE
            mLlnodataview.visibility = View.VISIBLE
            ll_bottom.visibility = View.GONE
        }
    }


    // 1-based page index: refresh, deletion and a completed checkout reset it to 1, load-more
    // increments it, and a failed later page decrements it back.
    private var page = 1
    private var size = 10
    private fun initListener() {
        mTvtobuy.setOnClickListener(this)
        mTextRight.setOnClickListener(this)
        mTvDelete.setOnClickListener(this)
        mIvallSelect.setOnClickListener(this)
        mTvlookshop.setOnClickListener(this)
        // Starting select-all state, which the mIvallSelect branch in onClick reads.
        mIvallSelect.tag = "unselect"
        mRefreshLayout.setOnRefreshListener {
            page = 1
            initData()
        }
        // Loads the next page when the list scrolls to its end, until loadMoreEnd is called.
        adapter.setOnLoadMoreListener({
            page++
            initData()
        }, mRecycleView)
        adapter.setOnItemClickListener { baseQuickAdapter, view, position ->

        }
    }

    override fun getToolbar(): Toolbar? {
        return toolbar
    }

    override fun getContentId(): Int = R.layout.activity_shop_car_layout

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    // Reloads the current page; source keeps the value read in initView, because the new intent's
    // extras are not read.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A completed checkout reloads the cart from page 1, so the list shows the server's
        // current contents.
        if (requestCode == RequestCarOrderCode && resultCode == ResultSettleCode) {
            page = 1
            initData()
        }
    }
}
