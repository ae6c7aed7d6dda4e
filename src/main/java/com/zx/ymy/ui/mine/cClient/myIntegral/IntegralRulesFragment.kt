/*
 * Loads the points rules from IntegralApi.getIntegralRules and shows them in a one-column list.
 * The setup matches the spending list: onViewCreated wires the view, and every onResume reloads
 * page 1. In initData, page decides whether a response replaces the data or is appended. There is
 * no pull-to-refresh here, and load-more is marked finished after every successful response.
 */
package com.zx.ymy.ui.mine.cClient.myIntegral

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zx.ymy.R
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.IntegralApi
import com.zx.ymy.ui.mine.cClient.myIntegral.adapter.IntegralRulesAdapter
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.ListEmptyView
import kotlinx.android.synthetic.main.fragment_integral_rules.view.*

class IntegralRulesFragment : BaseFragment(), View.OnClickListener {
    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    private lateinit var adapter: IntegralRulesAdapter
    // Page sent to getIntegralRules; onResume sets it to 1 and nothing else in this class changes
    // it.
    private var page = 1

    private var isSlidingToLast = true
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_integral_rules, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        page = 1
        initData()
    }

    private fun initView() {
        requireView().mRecycleView.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        requireView().mRecycleView.addItemDecoration(ItemDivider().setDividerWith(SizeUtils.dp2px(0.5f)).setDividerColor(ContextCompat.getColor(mBaseContext, R.color.coloreafaff)))
        adapter = IntegralRulesAdapter(R.layout.item_integral_rules)
        adapter.setEnableLoadMore(true)
        requireView().mRecycleView.adapter = adapter
    }


    private fun initData() {
        runRx(NetWorkHelper.instance().createApi(IntegralApi::class.java).getIntegralRules(page), {
            // A null response is ignored, which leaves the current rows and load-more state
            // unchanged.
            it?.let {
                // The first page replaces the data; an empty one clears it and shows the
                // placeholder view.
                if (page == 1) {
                    if (it.isEmpty()) {
                        adapter.setNewData(null)
                        adapter.emptyView = ListEmptyView(requireView().mRecycleView, "暂无数据").root
                    } else adapter.setNewData(it)
                } else {
                    adapter.addData(it)
                    adapter.loadMoreComplete()
                }
                // This runs after every successful response, whatever its size, so load-more ends
                // even when rows were returned.
                adapter.loadMoreEnd()
                if (page > 1 && it.isEmpty()) {
                    adapter.loadMoreEnd()
                }
            }
        }, {
            // When a first page fails, the list is cleared; when a later page fails, nothing here
            // changes.
            if (page == 1) adapter.setNewData(null)
        })
    }


    private fun initListener() {
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            // Runs initData again with the current page value, since page is not moved forward
            // here.
            override fun onLoadMoreRequested() {
                if (isSlidingToLast) {
                    initData()
                }
            }
        }, requireView().mRecycleView)

    }
}
