/*
 * Loads the quotation for the plan whose id arrives in the "id" extra, shows its resource groups
 * and an editable list of other fees, and keeps a running total on screen. The fetch fills
 * quoteData, the not-included text and both lists. Price callbacks from either adapter then
 * rewrite resource_fee or other_fee and set total_fee to car_fee plus both parts. Until quoteData
 * has loaded, these recomputations change nothing. The next button rebuilds the edited data as a
 * PlanQuoteData, uploads it, and then opens the share screen for the same plan.
 */
package com.zx.ymy.ui.mine.bClient.plan.make

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.OtherFeeAdapter
import com.zx.ymy.adapter.PlanQuoteResourceAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.BottomSingleDialog
import com.zx.ymy.entity.PlanQuoteAllData
import com.zx.ymy.entity.PlanQuoteData
import com.zx.ymy.entity.QuoteOtherData
import com.zx.ymy.entity.QuoteResourceChildData
import com.zx.ymy.entity.QuoteResourceData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.PlanApi
import com.zx.ymy.util.MyUtils

class PlanQuoteActivity : BaseActivity(), View.OnClickListener {

    private lateinit var adapter: PlanQuoteResourceAdapter
    lateinit var otherFeeAdapter: OtherFeeAdapter
    /**
     * Stays null until getQuoteData succeeds, so fee edits made before then update neither the
     * stored quote nor the displayed total.
     */
    private var quoteData: PlanQuoteAllData? = null
    /**
     * Backing list for the other-fee rows; the delete branch removes from this list and then
     * notifies the adapter, so it relies on the adapter showing this same list.
     */
    var otherData: ArrayList<QuoteOtherData> = arrayListOf()
    /**
     * Defaults to 0 when the extra is missing; used for the fetch, the upload and the share
     * screen.
     */
    private var planId = 0

    override fun getContentId() = R.layout.activity_plan_quote

    override fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        planId = intent.getIntExtra("id", 0)

        ImmersionBar(R.color.white)

        findViewById<TextView>(R.id.mTextTitle).text = "方案报价"
        findViewById<Toolbar>(R.id.toolbar).background = ContextCompat.getDrawable(this, R.color.white)

        findViewById<TextView>(R.id.mTextUseModel).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextNext).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.mRecycleView).layoutManager = LinearLayoutManager(this)
        adapter = PlanQuoteResourceAdapter(R.layout.item_plan_ruote_resource)
        findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter

        findViewById<TextView>(R.id.mTextTypeName).text = "其他费用"

        findViewById<TextView>(R.id.mTextAdd).visibility = View.VISIBLE
        findViewById<TextView>(R.id.mTextAdd).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.mRecycleViewTypeChild).layoutManager =
                LinearLayoutManager(this)

        otherFeeAdapter = OtherFeeAdapter(R.layout.item_quote_other_fee)
        findViewById<RecyclerView>(R.id.mRecycleViewTypeChild).adapter = otherFeeAdapter

        // Binds the still-empty list here so the fetch can later append server rows to it and
        // rebind.
        otherFeeAdapter.setNewData(otherData)

    }

    private fun initData() {
        getQuoteData()
    }

    private fun initListener() {
        // Shown when a resource row reports that an entered value exceeds its limit.
        adapter.setErrorCallBack {
            showError("你输入已经超过限制！")
        }

        adapter.setPriceChangeCallBack {
            // Each group's total_fee becomes the sum of its resources' total_fee; for example,
            // groups holding 100 and 50, and 30, give group totals 150 and 30 and a resource_fee
            // of 180.
            var totalPrice = 0.0
            adapter.data.forEach {
                var price = 0.0
                it.resource?.forEach { r ->
                    price += r.total_fee
                }
                it.total_fee = price
                totalPrice += it.total_fee
            }
            quoteData?.let { data ->
                data.resource_fee = totalPrice
                // car_fee is never edited on this screen, so it only carries over from the server
                // value.
                data.total_fee =
                        data.car_fee + data.resource_fee + data.other_fee

                setTotalPrice(data.total_fee)
            }

        }

        otherFeeAdapter.setPriceChangeCallBack {
            updateOtherFee()
        }

        otherFeeAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter?.data?.get(position)
            data as QuoteOtherData
            when (view?.id) {
                R.id.mTextResType -> {

                    // Bottom picker over Constant.otherResTypeArray with index 0 preselected; the
                    // chosen text becomes the row's type, and totals are not recomputed because
                    // type does not affect them.
                    XPopup.Builder(this)
                            .asCustom(
                                    BottomSingleDialog(
                                            this,
                                            Constant.otherResTypeArray.asList(),
                                            0
                                    ).callback { _, text ->
                                        data.type = text
                                        otherFeeAdapter.notifyItemChanged(position)
                                    })
                            .show()
                }

                R.id.delete -> {
                    otherData.removeAt(position)
                    // Closes any swiped-open rows so none stays open at a shifted position after
                    // the removal.
                    otherFeeAdapter.mItemManger.closeAllItems()
                    otherFeeAdapter.notifyItemRemoved(position)
                    updateOtherFee()
                }


            }
        }

    }

    private fun updateOtherFee() {
        var totalPrice = 0.0
        // Sums quantity × fee over every non-null row; quantity "3" with fee "12.5" adds 37.5, and
        // an empty quantity with fee "20" adds 20.
        otherFeeAdapter.data.forEach {
            if (it == null) {
                return@forEach
            }
            // An empty quantity counts as one, an empty fee as zero
            val count = if (it.quantity.isNullOrEmpty()) 1 else it.quantity!!.toInt()
            val fee = if (it.fee.isNullOrEmpty()) 0.00 else it.fee!!.toDouble()
            totalPrice += count * fee
        }

        quoteData?.let { data ->
            data.other_fee = totalPrice
            data.total_fee =
                    data.car_fee + data.resource_fee + data.other_fee

            Log.d("chh", "other_fee:${data.other_fee} resource_fee:${data.resource_fee}")
            setTotalPrice(data.total_fee)
        }
    }

    private fun getQuoteData() {
        runRxLoading(
                NetWorkHelper.instance().createApi(PlanApi::class.java).getPlanQuotation(planId),
                {
                    it?.let {
                        quoteData = it
                        // Shows the server's total as is; nothing is recomputed until a callback
                        // fires.
                        setTotalPrice(it.total_fee)
                        findViewById<EditText>(R.id.mEditNoIncludeFee).setText(it.not_included)
                        val resource = it.resource
                        // The resource list is replaced only when the server sends entries;
                        // otherwise the adapter keeps its current data.
                        if (!resource.isNullOrEmpty()) {
                            adapter.setNewData(resource)
                        }
                        val other = it.other
                        if (!other.isNullOrEmpty()) {
                            // Appends to the shared list rather than replacing it, then rebinds
                            // the adapter to that list.
                            otherData.addAll(other)
                            otherFeeAdapter.setNewData(otherData)
                        }

                    }

                })
    }

    private fun setTotalPrice(price: Double) {
        // Formats with MyUtils.doubleTrans and a yen prefix.
        findViewById<TextView>(R.id.mTextTotalPrice).text =
                "￥ ${MyUtils.doubleTrans(price)}"
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            com.zx.zsh.R.id.mTextAdd -> {
                // A blank row adds nothing to the total, because an empty fee counts as 0; no
                // recomputation is triggered here.
                otherFeeAdapter.addData(QuoteOtherData())
            }

            com.zx.zsh.R.id.mTextUseModel -> {
                runRxLoading(
                        NetWorkHelper.instance()
                                .createApi(PlanApi::class.java)
                                .getModelQuotation("quotation"),
                        { l ->
                            if (!l.isNullOrEmpty()) {
                                // Only the first returned template's body is used, and it
                                // overwrites whatever the user had typed.
                                findViewById<EditText>(R.id.mEditNoIncludeFee).setText(l[0].body)
                            }
                        })
            }
            com.zx.zsh.R.id.mTextNext -> {
                planQuotation()
            }
        }
    }

    private fun planQuotation() {
        val data = PlanQuoteData()
        data.not_included = findViewById<EditText>(R.id.mEditNoIncludeFee).text.toString()

        // Sends an empty list instead of nothing when there are no fee rows.
        data.other = if (otherFeeAdapter.data.isNullOrEmpty()) {
            arrayListOf()
        } else {
            otherFeeAdapter.data
        }

        // Flattens every group's resources into one list, converting each field to a string for
        // the request.
        var resList = arrayListOf<QuoteResourceData>()
        adapter.data.forEach {

            it.resource?.forEach { res ->
                val resListData = QuoteResourceData()
                resListData.item_id = res.item_id.toString()
                resListData.is_deficit = res.is_deficit.toString()
                resListData.profit = res.profit.toString()
                resListData.quantity1 = res.quantity1.toString()
                resListData.remark = res.remark.toString()
                resListData.price = res.price.toString()

                // The child list is set only when the resource has children; otherwise it keeps
                // QuoteResourceData's default.
                if (!res.child.isNullOrEmpty()) {
                    val childs = arrayListOf<QuoteResourceChildData>()
                    res.child?.forEach { c ->
                        val child = QuoteResourceChildData()
                        child.is_deficit = c.is_deficit.toString()
                        child.profit = c.profit.toString()
                        // Blank child quantities are sent as "1".
                        child.quantity1 = if (c.quantity1.isNullOrEmpty()) "1" else c.quantity1
                        child.quantity2 = if (c.quantity2.isNullOrEmpty()) "1" else c.quantity2
                        child.price = c.price
                        childs.add(child)
                    }
                    resListData.child = childs
                }
                resList.add(resListData)
            }
        }
        data.resource = resList
        runRxLoading(
                NetWorkHelper.instance().createApi(PlanApi::class.java)
                        .putPlanQuotation(planId, data), {
            // Passes the plan id on and forwards this screen's grab_id extra, defaulting to 0;
            // finish then drops this screen so that back does not return to the submitted form.
            startActivity(
                    Intent(this, PlanShareActivity::class.java).putExtra("id", planId).putExtra(
                            "grab_id", intent.getIntExtra("grab_id", 0)
                    )
            )
            finish()
        })
    }

}
