/*
 * Lists the user's shipping addresses in a pull-to-refresh list and lets them pick one, add, edit,
 * delete, or mark one as the default. Loading runs through the refresh layout: onContentCreate
 * calls autoRefresh, its listener calls initData, and each successful change calls initData again.
 * Tapping a row sends that address back to the caller with ResultCode and closes the screen. Add
 * and edit open AddAddressActivity under RequestCode, and isChangeAddress records changes so that
 * back navigation can report ResultCodeToAddressChange.
 */
package com.zx.ymy.ui.mine.bClient.order.address

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.XPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zx.ymy.R
import com.zx.ymy.adapter.AddressAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.ReceiptAddressData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.AddressApi
import com.zx.ymy.util.ListEmptyView

class AddressActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created in initView, and initListener registers click handlers on it, so initView must run
     * first.
     */
    private lateinit var adapter: AddressAdapter
    /**
     * Root of the empty-state layout, which is attached to the adapter only when the loaded list
     * is null or empty.
     */
    private lateinit var view: View
    private lateinit var empty_content: TextView
    /**
     * Set to true after a delete or after a matching add or edit result, and never reset in this
     * class; a default-address change does not set it.
     */
    var isChangeAddress=false
    /**
     * RequestCode tags launches of AddAddressActivity, and ResultCode is both the code expected
     * back from it and the code sent to this screen's caller when a row is picked.
     */
    companion object {
        const val RequestCode = 6001
        const val ResultCode = 6002
        const val ResultCodeToAddressChange = 6003
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The toolbar button and the empty-state button both open a blank add form.
            R.id.mTextAddAddress, R.id.empty_content -> startActivityForResult(
                Intent(this, AddAddressActivity::class.java),
                RequestCode
            )
        }
    }

    override fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)
    /**
     * autoRefresh comes last so that the refresh listener set in initListener is already in place
     * and the first load goes through initData.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initListener()
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).autoRefresh()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        findViewById<TextView>(R.id.mTextTitle).text = "收货地址"
        findViewById<Toolbar>(R.id.toolbar).background =
            ContextCompat.getDrawable(this, R.color.white)
        findViewById<TextView>(R.id.mTextAddAddress).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.mRecycleView).layoutManager =
            LinearLayoutManager(this@AddressActivity)
        adapter = AddressAdapter(R.layout.item_address)
        findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter
        view = ListEmptyView(
            findViewById(R.id.mRecycleView),
            "您还没有收货地址哦~",
            R.mipmap.empty_address
        )
            .root
        // The empty state's button becomes a second "new address" control that only shows when
        // there are no addresses.
        empty_content = view.findViewById(R.id.empty_content)
        empty_content.text = "新建地址"
        empty_content.background =
            ContextCompat.getDrawable(this, R.drawable.shape_ff6600_radius30)
        empty_content.setOnClickListener(this)
    }

    fun initData() {
        runRx(
            NetWorkHelper.instance().createApi(AddressApi::class.java).getUserAddress(),
            {
                // finishRefresh is called on both success and error, so the refresh indicator
                // stops either way.
                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
                // For an empty result, the toolbar add button is hidden and the empty-state button
                // is shown, so exactly one add control is visible; a non-empty result reverses
                // this.
                if (it.isNullOrEmpty()) {
                    adapter.setEmptyView(view)
                    // Clearing with null removes stale rows, for example after deleting the last
                    // address.
                    adapter.setNewData(null)
                    empty_content.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mTextAddAddress).visibility = View.GONE
                } else {
                    adapter.setNewData(it)
                    empty_content.visibility = View.GONE
                    findViewById<TextView>(R.id.mTextAddAddress).visibility = View.VISIBLE
                }
            },
            {
                findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
            },
        )
    }

    private fun initListener() {
        findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener {
            initData()
        }

        // Selection returns the id, contact, full address and default flag as extras, then
        // finishes without going through onBackPressed.
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as ReceiptAddressData
            setResult(
                AddressActivity.ResultCode, Intent().putExtra("id", item.id)
                    .putExtra("name", item.name)
                    .putExtra("mobile", item.mobile)
                    .putExtra("address", item.full_address)
                    .putExtra("is_default", item.is_default)
            )
            finish()
        }

        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as ReceiptAddressData
            when (view?.id) {
                R.id.mLinearDefault -> {
                    // A request is sent only when the row is not already the default (is_default
                    // 0), so tapping the current default does nothing.
                    if (item.is_default == 0) {
                        setDefaultAddress(item.id)
                    }
                }

                R.id.mTextEdit -> {
                    // Passes every field, including the region codes, so the form opens prefilled;
                    // its result is handled in onActivityResult like an add.
                    startActivityForResult(
                        Intent(this@AddressActivity, AddAddressActivity::class.java)
                            .putExtra("id", item.id)
                            .putExtra("name", item.name)
                            .putExtra("mobile", item.mobile)
                            .putExtra("province", item.province)
                            .putExtra("province_code", item.province_code)
                            .putExtra("city", item.city)
                            .putExtra("city_code", item.city_code)
                            .putExtra("district", item.district)
                            .putExtra("district_code", item.district_code)
                            .putExtra("address", item.address)
                            .putExtra("is_default", item.is_default)
                        , RequestCode
                    )
                }

                R.id.mTextDelete -> {
                    deleteAddress(item.id)
                }
            }
        }
    }

    /**
     * Reloads the list on success so that the default marker moves to the chosen row.
     */
    private fun setDefaultAddress(id: Int) {
        runRxLoading(
            NetWorkHelper.instance().createApi(AddressApi::class.java)
                .setDefaultShippingAddress(id),
            { initData() },
        )
    }

    private fun deleteAddress(id: Int) {
        // The delete request is sent only from the dialog's callBack, meaning only after the user
        // confirms.
        XPopup.Builder(this)
            .asCustom(
                CenterSureDialog(
                    this@AddressActivity,
                    "确认删除改地址吗？",
                    "",
                    ""
                ).callBack {
                    runRxLoading(
                        NetWorkHelper.instance().createApi(AddressApi::class.java)
                            .deleteShippingAddress(id),
                        {
                            isChangeAddress=true
                            initData()
                        },
                    )
                }
            ).show()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must match, so a cancelled or differently coded return from
        // AddAddressActivity does not reload the list.
        if (RequestCode == requestCode && ResultCode == resultCode) {
            isChangeAddress=true
            initData()
        }
    }

    override fun onBackPressed() {
        // Without a change, no result is set here and the caller gets the activity's default
        // result.
        if(isChangeAddress){
            setResult(ResultCodeToAddressChange)
        }
        super.onBackPressed()
    }
    override fun getContentId(): Int = R.layout.activity_address
}
