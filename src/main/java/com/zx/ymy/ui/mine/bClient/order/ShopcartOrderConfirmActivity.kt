/*
 * Confirms a shopping-cart order. It reads the cart's product ids from the launching intent and
 * loads the user's addresses, keeping either the default address or the one already chosen. With
 * that address it fetches per-item postage, sums the order total and fills the item list. Creating
 * the order sends each item's id and remark with the address and source, then opens the payment
 * screen. The fields addressId, productids and totalprice are shared across these steps, and
 * postage is always refetched after the address changes.
 */
package com.zx.ymy.ui.mine.bClient.order

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.zx.ymy.R
import com.zx.ymy.adapter.ShopcarOrderConfirmAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.CommonConfig
import com.zx.ymy.entity.ShopcarProductData
import com.zx.ymy.entity.orderBodyItem
import com.zx.ymy.entity.orderCartDetails
import com.zx.ymy.entity.shopcarDatas
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.AddressApi
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.ui.custom.guide.PayTypeCartActivity
import com.zx.ymy.ui.mine.bClient.order.address.AddressActivity
import kotlinx.android.synthetic.main.activity_shopcar_order_confirm_layout.*

import java.util.ArrayList

class ShopcartOrderConfirmActivity : BaseActivity(),View.OnClickListener{
    companion object{
        /**
         * Request code for the address screen; ResultCode doubles as this activity's own result
         * when payment returns.
         */
        const val RequestCode = 3600
        const val ResultCode = 6002// 返回收货地址列表
        const val ResultCodeToAddressChange = 6003 // 编辑地址
        const val ResultsettleCode = 6005//支付页面返回
    }
    private lateinit var adapter: ShopcarOrderConfirmAdapter
    /**
     * Zero means no address is selected. Order creation is refused at zero, and getAddress treats
     * zero as "take the default".
     */
    private var addressId :Int = 0  // 默认个收货地址id
    private var source = 0
    /**
     * Rebuilt on every postage fetch and sent to the payment screen as "price".
     */
    private var totalprice:Double = 0.0
    private var productids : ArrayList<Int> = arrayListOf()
    override fun getContentId(): Int {
        return R.layout.activity_shopcar_order_confirm_layout
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun onClick(v: View?)  {
        when(v?.id){
            com.zx.zsh.R.id.mImageBack ->{
                onBackPressed()
            }
            com.zx.zsh.R.id.mTvcreateorder->{
                // Each item id is the cart entry id copied into product.id by
                // getCarpostageproducts, not the product id.
                if (addressId > 0){
                    val data = arrayListOf<orderBodyItem>()
                    adapter.data.forEach {
                        data.add(orderBodyItem(it.id,it.remark))
                    }
                    // source goes both in the request body and as the separate fromtype argument.
                    addorder(orderCartDetails(data, addressId, source), source)
                }else{
                    Toast.makeText(this, "请输入收货地址", Toast.LENGTH_SHORT).show()
                }
            }
            com.zx.zsh.R.id.mConstraintLayoutReceiveInfo->{
                val intent = Intent(this, AddressActivity::class.java)
                startActivityForResult(intent, RequestCode)
            }
        }
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
        // Must follow initData because the postage request chained from getAddress uses
        // productids.
        getAddress()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reloads addresses but keeps the current addressId, so a still-existing selection stays
        // chosen; the new intent's extras are not read.
        getAddress()
    }

    private fun initView() {
        mTextTitle.text = "确认订单"
        ImmersionBar(R.color.white)
        source = intent.getIntExtra("source",0)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mRecycleView.layoutManager = LinearLayoutManager(this)
        adapter = ShopcarOrderConfirmAdapter(R.layout.item_shop_car_order_confirm_layout)
        mRefreshLayout.setEnableLoadMore(false)
        adapter.setEnableLoadMore(false)
        adapter.loadMoreEnd(true)
        mRecycleView.adapter = adapter
        adapter.setOnItemChildClickListener { adapter, v, position ->
            when(v?.id){
                else->{
                }
            }
        }
    }

    private fun initData() {
        val json = intent.getStringExtra("data")
        // The "data" extra is parsed as JSON, and each entry contributes its product_id to
        // productids.
        val shopcarDatas :shopcarDatas =  CommonConfig.fromJson(json, shopcarDatas::class.java)
        shopcarDatas.shopcarDatas.forEach {
            productids.add(it.product_id)
        }
    }

    private fun initListener() {
        mTvcreateorder.setOnClickListener(this)
        mConstraintLayoutReceiveInfo.setOnClickListener(this)
    }


    /**
     * 创建订单
     */
    private fun addorder(bodydata : orderCartDetails,fromtype:Int){
        runRxLoading(NetWorkHelper.instance().createApi(OrderApi::class.java).addCartOrderSpecialty(bodydata,fromtype)
        ) {
            // The response is taken as a list whose elements are cast to Number and truncated with
            // toInt to build the order id list; fromType is fixed at 4.
            val intent = Intent(this, PayTypeCartActivity::class.java).putExtra("price", totalprice).putIntegerArrayListExtra("orderIds", ArrayList((it as List<*>).map { id -> (id as Number).toInt() })).putExtra("fromType",4)
            startActivityForResult(intent,ResultsettleCode)
        }
    }

    /*
        获取收货地址列表
     */
    private fun getAddress(){
        runRxLoading( NetWorkHelper.instance().createApi(AddressApi::class.java).getUserAddress()
        ) {
          // A null or empty list shows the add-address prompt and leaves addressId as it was.
          if (!it.isNullOrEmpty()){
              var noAddress:Boolean = true
                it.forEach{
                    // The first default entry wins only while nothing is selected. For example,
                    // with addressId 0 and entries (id 5, not default) and (id 8, default), id 8
                    // is chosen; with addressId 5, entry 5 is matched by the second branch
                    // instead.
                    if (addressId == 0  && it.is_default ==1){
                        addressId = it.id
                        mTextDefault.visibility = View.VISIBLE
                        mTextReceiver.text = "收货人："+it.name
                        mTextPhone.text = it.mobile.toString()
                        val address = (it.full_address ).toString()
                        mTextAddress.text = address
                        mTextEmpty.visibility = View.GONE
                        noAddress =false
                    }else if(addressId == it.id){
                        mTextReceiver.text = "收货人："+it.name
                        mTextPhone.text = it.mobile.toString()
                        val address = (it.full_address ).toString()
                        mTextAddress.text =address
                        noAddress =false
                        mTextDefault.visibility = if (it.is_default ==0) View.GONE else View.VISIBLE
                    }
                }
              // The selected id is no longer in the list, so the selection is cleared and the
              // choose-address prompt is shown.
              if (noAddress) {
                  addressId = 0
                  mTextDefault.visibility = View.GONE
                  mTextReceiver.text = ""
                  mTextPhone.text = ""
                  mTextAddress.text = ""
                  mTextEmpty.visibility =  View.VISIBLE
                  mTextEmpty.text = "点此选择您的收货地址"
              }
            }else{
              mTextDefault.visibility = View.GONE
              mTextReceiver.text = ""
              mTextPhone.text = ""
              mTextAddress.text = ""
              mTextEmpty.visibility =  View.VISIBLE
              mTextEmpty.text = "您的收货地址为空，点此添加收货地址"
          }
            // Runs in both branches, so postage is requested even when addressId is 0.
            getCarpostageproducts(productids,addressId)
        }
    }

    /*
        购物车结算 获取运费
     */
    private fun getCarpostageproducts(product_ids : ArrayList<Int>,address_id:Int){
        runRxLoading( NetWorkHelper.instance().createApi(DistributionApi::class.java).getCarpostageproducts(product_ids,address_id)
        ) {
            val list = ArrayList<ShopcarProductData>()
            // Reset so that repeated fetches after address changes do not add onto the old total.
            totalprice = 0.00
            it?.forEach {
                // Line total is amount times price plus amount times postage; for example, amount
                // 2, price "10.5" and postage 3 gives 21 + 6 = 27.
                totalprice += (it.amount * it.product.price.toDouble())
                totalprice += (it.product.postage * it.amount)
                it.product.amount = it.amount
                // Remarks are cleared on every refetch, so notes typed before an address change
                // are lost.
                it.product.remark = ""
                // Overwrites the product's id with the cart entry id, which the order body later
                // sends.
                it.product.id = it.id
                it.product.addressId = address_id
                list.add(it.product)

            }
            // Formatted to two decimals, so 27.0 displays as ￥27.00.
            val price = String.format("%.2f",totalprice)
            mTvtotalprice.text = "￥$price"
            adapter.setNewData(list)
            adapter.loadMoreComplete()
            adapter.notifyDataSetChanged()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The address picked on the address screen is applied directly from the result extras
        // without reloading the list, then postage is recalculated.
        if (requestCode == RequestCode && resultCode == ResultCode && data != null){
            addressId = data.getIntExtra("id",0)
            val name = data.getStringExtra("name")
            val mobile = data.getStringExtra("mobile")
            val address = data.getStringExtra("address")
            val is_default =data.getIntExtra("is_default",0)
           mTextDefault.visibility = if (is_default ==0) View.GONE else View.VISIBLE
            mTextReceiver.text = "收货人："+name
            mTextPhone.text = mobile.toString()
            mTextAddress.text = address.toString()
            mTextEmpty.visibility =  View.GONE
            getCarpostageproducts(productids,addressId)
        }else if (requestCode == RequestCode && resultCode == ResultCodeToAddressChange ){
            getAddress()
        }else if(requestCode == ResultsettleCode){
            setResult(ResultCode, intent)
            finish()
        }
    }
}
