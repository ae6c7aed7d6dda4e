/*
 * Confirms an order for one product. It reads the product and its entry flags from the launching
 * Intent, shows quantity, unit price and a running total, and loads the user's addresses. For
 * rights-shop items it also loads a matching coupon. It then submits the order to one of four
 * endpoints and opens PayTypeActivity with the returned order id. onContentCreate must call
 * initView first, because initView sets type and isRightsShop, which the network callbacks read.
 * Quantity and coupon clicks change num and couponsPrice and then call calculateTotal, whose
 * totalPrice is the amount later handed to the payment screen.
 */
package com.zx.ymy.ui.mine.bClient.order.specialty

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.entity.CouponsItemData
import com.zx.ymy.entity.RightsOrderBody
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.AddressApi
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.RightsShopApi
import com.zx.ymy.ui.custom.guide.PayTypeActivity
import com.zx.ymy.ui.mine.bClient.order.address.AddressActivity
import com.zx.ymy.util.MyUtils

class SpecialtyConfirmOrderActivity : BaseActivity(), View.OnClickListener {
    /**
     * 0 means no address is chosen: getAddress then adopts the default address, and
     * checkSpecialtyInput refuses to submit.
     */
    private var addressId = 0//收货地址ID

    private var resId = 0
    private var product_id = 0//商品id
    private var type = ""
    private var coverImage = ""
    private var isDistribution = false// 是否是分销进入
    private var isRightsShop = false// 是否是权益商品进入
    private var postageway = ""
    /**
     * Starts at 0.0 and is added into every total by calculateTotal and the coupon threshold
     * checks.
     */
    private var postage = 0.0
    private var price = 0.0
    /**
     * Non-zero only while the mIvSelect tag is 1. Each path that sets the tag back to 0 also
     * resets this to 0.0, so an unselected coupon never lowers the total.
     */
    private var couponsPrice = 0.0//优惠券金额
    private var totalPrice = 0.0
    /**
     * Kept at 1 or more because the reduce button only decrements while num is above 1.
     */
    private var num = 1//数量

    /**
     * initView sets this to 1, which is what lets the submit button reach checkSpecialtyInput.
     */
    private var postagenormal = 0
    private var totalprice = 0.0

    companion object {
        /**
         * Request code for AddressActivity, checked in onActivityResult together with one of the
         * two result codes below.
         */
        const val RequestCode = 3600
        /**
         * Result code meaning AddressActivity returned one picked address in its extras.
         */
        const val ResultCode = 6002
        /**
         * Result code meaning the address list changed, so getAddress is rerun instead of reading
         * extras.
         */
        const val ResultCodeToAddressChange = 6003// 收货地址被修改
    }

    private var description = ""// 描述
    private var reciverName = ""// 收货人姓名
    /**
     * Assigned only in getCouponsLists, and only when a coupon of the product's category is found.
     * The coupon click and the reduce check read it.
     */
    private lateinit var couponsItemData: CouponsItemData//优惠券

    /**
     * Dispatches the quantity, address, coupon and submit clicks. Each change to num or
     * couponsPrice is followed by calculateTotal, so the displayed total and totalPrice stay in
     * step.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mTextReduce -> {
                if (num > 1) {
                    num--
                    findViewById<TextView>(R.id.mTextNum).text = "$num"
                    // The tag is only set when isRightsShop, so for other items it is null and
                    // this check is false. Example: price 8, coupon 20, num going 3 to 2 gives 16
                    // <= 20, so the coupon is dropped before recalculating.
                    if (findViewById<ImageView>(R.id.mIvSelect).tag == 1 && (price * num) + postage <= couponsItemData.denomination) {
                        findViewById<ImageView>(R.id.mIvSelect).tag = 0
                        couponsPrice = 0.0
                        findViewById<ImageView>(R.id.mIvSelect).setBackgroundResource(R.mipmap.feedback_no_selected)
                    }
                    calculateTotal()
                }
            }

            //点击加
            com.zx.zsh.R.id.mTextAdd -> {
                // There is no upper bound here; a selected coupon stays applied because a higher
                // quantity only raises the subtotal.
                num++
                findViewById<TextView>(R.id.mTextNum).text = "$num"
                calculateTotal()
            }

            //选择收货地址
            com.zx.zsh.R.id.mConstraintLayoutReceiveInfo -> {
                startActivityForResult(
                    Intent(this, AddressActivity::class.java),
                    RequestCode
                )
            }

            //选择优惠券
            com.zx.zsh.R.id.mIvSelect -> {
                // Tag 0 means no coupon is applied, so couponsPrice is 0 and totalPrice equals
                // price*num+postage. The comparison is therefore against the undiscounted amount.
                if (findViewById<ImageView>(R.id.mIvSelect).tag == 0) {
                    // The condition is strictly greater. Example: price 30, num 1, coupon 30 gives
                    // 30 > 30 false, so the coupon is refused and the message is shown instead.
                    if (totalPrice > couponsItemData.denomination) {
                        findViewById<ImageView>(R.id.mIvSelect).tag = 1
                        findViewById<ImageView>(R.id.mIvSelect).setBackgroundResource(R.mipmap.feedback_selected)
                        couponsPrice = couponsItemData.denomination.toDouble()
                        calculateTotal()
                        // Returning here stops the tag-1 branch below from immediately undoing the
                        // selection just made.
                        return
                    } else {
                        showSuccess("满${couponsItemData.denomination}可以使用")

                        return
                    }
                }

                // A second tap on a selected coupon clears it. couponsPrice is reset before
                // calculateTotal so the new total excludes the discount.
                if (findViewById<ImageView>(R.id.mIvSelect).tag == 1) {
                    findViewById<ImageView>(R.id.mIvSelect).tag = 0
                    couponsPrice = 0.0
                    calculateTotal()
                    findViewById<ImageView>(R.id.mIvSelect).setBackgroundResource(R.mipmap.feedback_no_selected)
                }
            }

            //提交订单
            com.zx.zsh.R.id.mTextCommitOrder -> {
                // This is always 1 after initView, so in practice the real check for a missing
                // address happens in checkSpecialtyInput.
                if (postagenormal == 1) {
                    checkSpecialtyInput()
                } else {
                    Toast.makeText(this, "请确定已经选择收货地址", Toast.LENGTH_SHORT).show()
                }
            }
            else -> {

            }
        }
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }


    override fun getContentId(): Int {
        return R.layout.activity_specialty_confirm_order
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        // initView must run before getCouponsLists, because it fills type and isRightsShop from
        // the Intent.
        initView()

        //是否是权益商品，如果是权益商品才调用下面优惠券的方法
        if (isRightsShop) {
            getCouponsLists()
        }

        //获取该用户的地址列表
        getAddress()
    }

    /**
     * 获取权益优惠券
     */
    private fun getCouponsLists() {
        // Requests the user's unused coupons and keeps the first one whose module_en matches the
        // product's category. Constant.tourArrays, lifeArray and hotelArray are tried in that
        // order to decide which category type belongs to. On a match, the coupon row is shown with
        // its category icon, name and denomination.
        runRxLoading(
            NetWorkHelper.instance().createApi(RightsShopApi::class.java).getUserCoupons("unused", 1),
            onSuccess = {
                it?.let {
                    // The break stops the loop at the first match, so a later coupon of the same
                    // category is never used. If none matches, couponsItemData stays unassigned.
                    for (i in it) {
                        if (Constant.tourArrays.contains(type)) {
                            if (i.module_en == "tour") {
                                couponsItemData = i
                                findViewById<LinearLayout>(R.id.mLinearCouponsNew).visibility =
                                    View.VISIBLE
                                Glide.with(this).load(R.mipmap.tour_coupons_icon)
                                    .into(findViewById<ImageView>(R.id.mIvCouponsIcon))
                                findViewById<TextView>(R.id.mTvCouponsTitle3).text = i.module_zh

                                findViewById<TextView>(R.id.mTvPrice).text =
                                    "￥" + i.denomination.toString()
                                break
                            }
                        } else if (Constant.lifeArray.contains(type)) {
                            if (i.module_en == "life") {
                                couponsItemData = i
                                findViewById<LinearLayout>(R.id.mLinearCouponsNew).visibility =
                                    View.VISIBLE
                                Glide.with(this).load(R.mipmap.life_coupons_icon)
                                    .into(findViewById<ImageView>(R.id.mIvCouponsIcon))
                                findViewById<TextView>(R.id.mTvCouponsTitle3).text = i.module_zh
                                findViewById<TextView>(R.id.mTvPrice).text =
                                    "￥" + i.denomination.toString()
                                break
                            }
                        } else if (Constant.hotelArray.contains(type)) {
                            if (i.module_en == "hotel") {
                                couponsItemData = i
                                findViewById<LinearLayout>(R.id.mLinearCouponsNew).visibility =
                                    View.VISIBLE
                                Glide.with(this).load(R.mipmap.hotel_coupons_icon)
                                    .into(findViewById<ImageView>(R.id.mIvCouponsIcon))
                                findViewById<TextView>(R.id.mTvCouponsTitle3).text = i.module_zh
                                findViewById<TextView>(R.id.mTvPrice).text =
                                    "￥" + i.denomination.toString()
                                break
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * 初始化界面
     */
    private fun initView() {
        // The type, coverImage, description and price extras are dereferenced with !!, so a
        // launcher that omits any of them makes this throw.
        type = intent.getStringExtra("type")!!
        resId = intent.getIntExtra("id", 0)
        product_id = intent.getIntExtra("product_id", 0)
        coverImage = intent.getStringExtra("coverImage")!!
        isDistribution = intent.getBooleanExtra("isDistribution", false)
        val title = intent.getStringExtra("title")
        val priceTemp = intent.getStringExtra("price")
        description = intent.getStringExtra("description")!!

        price = if (priceTemp!!.isEmpty()) {
            0.0
        } else {
            priceTemp.toDouble()
        }

        // Any exception while reading this flag is swallowed, leaving isRightsShop false.
        try {
            isRightsShop = intent.getBooleanExtra("isRightsShop", false)
        } catch (e: Exception) {
        }

        ImmersionBar(R.color.white)

        postagenormal = 1
        findViewById<LinearLayout>(R.id.mLlold).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.mLlspecialtynew).visibility = View.GONE

        findViewById<TextView>(R.id.mTextTitle).text = title
        findViewById<Toolbar>(R.id.toolbar).background =
            ContextCompat.getDrawable(this, R.color.white)
        findViewById<TextView>(R.id.mTextTitleName).text = title
        findViewById<TextView>(R.id.mTextPrice).text = MyUtils.doubleTrans(price)
        Glide.with(this).load(coverImage).apply(
            RequestOptions().transforms(
                CenterCrop(),
                RoundedCorners(SizeUtils.dp2px(4F))
            )
                .placeholder(R.mipmap.default_img)
        ).into(findViewById<ImageView>(R.id.mImagePicture))


        findViewById<TextView>(R.id.mTextReduce).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextAdd).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextCommitOrder).setOnClickListener(this)

        // Only rights-shop items get a coupon toggle. Tag 0 starts it unselected and is the state
        // the onClick coupon branch expects.
        if (isRightsShop) {
            findViewById<ImageView>(R.id.mIvSelect).setOnClickListener(this)
            findViewById<ImageView>(R.id.mIvSelect).tag = 0
        }

        findViewById<ConstraintLayout>(R.id.mConstraintLayoutReceiveInfo).setOnClickListener(this)

        // Shows the initial total for num 1, before any address or coupon has loaded.
        calculateTotal()
    }

    /**
     * 计算总的价格
     */
    private fun calculateTotal() {

        //计算合计价格
        totalPrice =
            (price * num) + postage

        // Coupons only apply to rights-shop items, so couponsPrice is ignored for other orders.
        if (isRightsShop) {
            totalPrice -= couponsPrice
        }
        findViewById<TextView>(R.id.mTextTotalPrice).text = "￥${MyUtils.doubleTrans(totalPrice)}"
    }

    /**
     * 获取收货地址
     */
    private fun getAddress() {
        // Loads the user's addresses and decides which one to show. With addressId 0, the first
        // default address is adopted and the loop stops. Otherwise the entry with the current
        // addressId is shown again with refreshed details.
        runRxLoading(
            NetWorkHelper.instance().createApi(AddressApi::class.java).getUserAddress(),
            onSuccess = {
                if (!it.isNullOrEmpty()) {
                    var isExist = false
                    for (address in it) {
                        // Checked before the id match, so while nothing is chosen a default
                        // address wins. Once one is adopted the break ends the search.
                        if (addressId == 0 && address.is_default == 1) {
                            if (isRightsShop) {
                                reciverName = address.name
                            }
                            addressId = address.id
                            isExist = true
                            findViewById<TextView>(R.id.mTextDefault).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.mTextReceiver).text =
                                "收货人：${address.name}"
                            findViewById<TextView>(R.id.mTextPhone).text =
                                address.mobile.toString()
                            findViewById<TextView>(R.id.mTextAddress).text =
                                address.full_address.toString()
                            findViewById<TextView>(R.id.mTextEmpty).visibility = View.GONE
                            break
                        }

                        // This refreshes an address picked earlier, for example after
                        // AddressActivity reports changes. There is no break, but ids only match
                        // one entry.
                        if (addressId == address.id) {
                            if (isRightsShop) {
                                reciverName = address.name
                            }

                            isExist = true

                            findViewById<TextView>(R.id.mTextDefault).visibility =
                                if (address.is_default == 0) {
                                    View.GONE
                                } else {
                                    View.VISIBLE
                                }
                            findViewById<TextView>(R.id.mTextReceiver).text =
                                "收货人：${address.name}"
                            findViewById<TextView>(R.id.mTextPhone).text =
                                address.mobile.toString()
                            findViewById<TextView>(R.id.mTextAddress).text =
                                address.full_address.toString()
                        }
                    }

                    // The stored id was not in the list, or no default exists while nothing was
                    // chosen. The selection is cleared and the user is prompted to pick an
                    // address.
                    if (!isExist) {
                        addressId = 0
                        findViewById<TextView>(R.id.mTextDefault).visibility = View.GONE
                        findViewById<TextView>(R.id.mTextReceiver).text = ""
                        findViewById<TextView>(R.id.mTextPhone).text = ""
                        findViewById<TextView>(R.id.mTextAddress).text = ""
                        findViewById<TextView>(R.id.mTextEmpty).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.mTextEmpty).text = "点此选择您的收货地址"
                    }

                } else {
                    // An empty or null list clears the receiver fields and shows the prompt to add
                    // an address.
                    findViewById<TextView>(R.id.mTextDefault).visibility = View.GONE
                    findViewById<TextView>(R.id.mTextReceiver).text = ""
                    findViewById<TextView>(R.id.mTextPhone).text = ""
                    findViewById<TextView>(R.id.mTextAddress).text = ""
                    findViewById<TextView>(R.id.mTextEmpty).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.mTextEmpty).text = "您的收货地址为空，点此添加收货地址"
                }



                if (addressId > 0) {
                    getshopPostage(
                        product_id,
                        addressId
                    )
                }

            })
    }


    private fun getshopPostage(product_id: Int, address_id: Int) {
    }

    /**
     * 提交特产订单
     */
    private fun checkSpecialtyInput() {
        // Without an address no order is sent, whatever the item type.
        if (addressId == 0) {
            showError("请添加收货地址")
            return
        }

        // The order of checks sets priority: a rights-shop item uses the rights endpoint even if
        // it came through distribution. Only plain items are split by type into feature and
        // specialty.
        if (isRightsShop) {
            addOrderRightsSpecialty()
        } else if (isDistribution) {
            distributionSpecialty()
        } else if (type == Constant.resTypeMap["特色"]) {
            publicFeature()
        } else {
            publicSpecialty()
        }
    }

    /**
     *分销 特产 订单
     */
    private fun distributionSpecialty() {
        // Sends the distribution order with the quantity as a string and the typed remark.
        runRxLoading(
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .userResPurchaseViewpointToSpecialty(
                    resId,
                    type,
                    num.toString(),
                    addressId,
                    findViewById<EditText>(R.id.mEditRemark).text.toString()
                ),
            onSuccess = {
                it?.let {
                    // Opens payment with the displayed total and the returned order id, then
                    // finishes so back does not return to a submitted form.
                    startActivity(
                        Intent(this, PayTypeActivity::class.java).putExtra(
                            "price",
                            totalPrice
                        ).putExtra("orderId", it.id)
                            .putExtra(
                                "fromType",
                                if (type == Constant.resTypeMap["特产"]
                                ) {
                                    // fromType 7 for the 特产 type and 3 otherwise, matching the
                                    // values publicSpecialty and publicFeature send.
                                    7
                                } else {
                                    3
                                }
                            )
                    )
                    finish()
                }
            }
        )
    }

    /**
     * 权益特产 订单
     */
    private fun addOrderRightsSpecialty() {
        val orderBody = RightsOrderBody()
        orderBody.address_id = addressId
        orderBody.quantity = num
        // Phone and address come from the displayed TextViews, so they reflect whatever getAddress
        // or onActivityResult last wrote there.
        orderBody.contact_phone = findViewById<TextView>(R.id.mTextPhone).text.toString()
        orderBody.contact_address = findViewById<TextView>(R.id.mTextAddress).text.toString()
        // reciverName is only filled for rights-shop items, which is the only path that calls this
        // method.
        orderBody.contact = reciverName
        orderBody.remarks = findViewById<EditText>(R.id.mEditRemark).text.toString()

        // The coupon id is sent only while the toggle is selected, matching the discount already
        // taken out of totalPrice.
        if (findViewById<ImageView>(R.id.mIvSelect).tag == 1) {
            orderBody.coupon_id = couponsItemData.id
        }

        runRxLoading(
            NetWorkHelper.instance().createApi(RightsShopApi::class.java)
                .addRightsSpecialShopOrders(resId, type, orderBody),
            onSuccess = {
                it?.let {
                    startActivity(
                        Intent(this, PayTypeActivity::class.java).putExtra(
                            "price",
                            totalPrice
                        ).putExtra("orderId", it.id)
                            .putExtra(
                                "isRightsShop",
                                isRightsShop
                            ).putExtra("fromType", 7)
                    )
                    finish()
                }
            }
        )
    }

    /**
     *普通 特产 订单
     */
    private fun publicSpecialty() {
        // Plain specialty order. It sends the same fields as the distribution call but to a
        // different endpoint, and always uses fromType 7.
        runRxLoading(
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .purchaseViewpointToSpecialty(
                    resId,
                    type,
                    num.toString(),
                    addressId,
                    findViewById<EditText>(R.id.mEditRemark).text.toString()
                ),
            onSuccess = {
                it?.let {
                    startActivity(
                        Intent(this, PayTypeActivity::class.java).putExtra(
                            "price",
                            totalPrice
                        ).putExtra("orderId", it.id).putExtra("fromType", 7)
                    )
                    finish()
                }
            }
        )
    }

    /**
     * 特色 订单
     */
    private fun publicFeature() {
        // Feature order, chosen when type equals Constant.resTypeMap["特色"]. It always uses
        // fromType 3.
        runRxLoading(
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .purchaseViewpointToFeature(
                    resId,
                    type,
                    num.toString(),
                    addressId,
                    findViewById<EditText>(R.id.mEditRemark).text.toString()
                ),
            onSuccess = {
                it?.let {
                    startActivity(
                        Intent(this, PayTypeActivity::class.java).putExtra(
                            "price",
                            totalPrice
                        ).putExtra("orderId", it.id).putExtra("fromType", 3)
                    )
                    finish()
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ResultCode carries the picked address directly, so the screen updates without refetching
        // and addressId is replaced by the returned id.
        if (requestCode == RequestCode && resultCode == ResultCode) {
            data?.let {
                addressId = it.getIntExtra("id", 0)
                val name = it.getStringExtra("name")
                // toString on a missing extra yields the text "null" rather than throwing. The
                // name extra, by contrast, is dereferenced with !! for rights-shop items.
                val mobile = it.getStringExtra("mobile").toString()
                val address = it.getStringExtra("address").toString()

                val isDefault = it.getIntExtra("is_default", 0)

                findViewById<TextView>(R.id.mTextDefault).visibility = if (isDefault == 0) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                findViewById<TextView>(R.id.mTextReceiver).text = "收货人：${name}"

                if (isRightsShop) {
                    reciverName = name!!
                }
                findViewById<TextView>(R.id.mTextPhone).text = mobile.toString()
                findViewById<TextView>(R.id.mTextAddress).text = address.toString()
                findViewById<TextView>(R.id.mTextEmpty).visibility = View.GONE

                // Postage is requested again for the newly picked address, just as getAddress does
                // after adopting one.
                getshopPostage(
                    product_id,
                    addressId
                )
            }

        } else if (requestCode == RequestCode && resultCode == ResultCodeToAddressChange) {
            // After the address list changes, the list is refetched. The current addressId is kept
            // if it still exists and is cleared otherwise.
            getAddress()
        }

    }
}
