/*
 * Shows one shop's home page and routes taps from it to other screens. The shop owner's id comes
 * from the launching intent and is kept in the companion `userId`. That id drives the shop-detail
 * request and is forwarded to every screen opened from here. When the response arrives, the header
 * banner, four category tiles and three rows of up to three goods are filled in. Each goods image
 * gets a tag with its id and type, which the click handler reads to open a detail screen, so goods
 * taps only work after the response has filled those tags.
 */
package com.zx.ymy.ui.mine.bClient.store

import android.graphics.Bitmap
import android.os.Bundle
import android.content.Intent
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.TogetherShopData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.UserInfoApi
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupDetailActivity
import com.zx.ymy.ui.mine.bClient.playRecommend.PlayRecommendActivityTogether
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.RoundedCornersTransformation
import kotlinx.android.synthetic.main.activity_small_shop_home.*

class SmallShopHomeActivity : BaseActivity(), View.OnClickListener {
    // Assigned only in the shop-detail success callback, so reading it before the response arrives
    // throws UninitializedPropertyAccessException.
    private lateinit var data : TogetherShopData
    // Read from the intent in initView (false when absent) and forwarded unchanged to the
    // recommendation screen.
    private var isMyselfCheck:Boolean = false
    // A null view gives a null id, so no branch matches and nothing happens. Category tiles and
    // "more" links each open the recommendation list with a fixed title. All nine goods images
    // share one path that reads their view tags.
    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mIvSpecial -> {
                startPlayRecommendTogether("特产")
            }
            com.zx.zsh.R.id.mIvRepast -> {
                startPlayRecommendTogether("餐饮")
            }
            com.zx.zsh.R.id.mIvTicket -> {
                startPlayRecommendTogether("景点")
            }
            com.zx.zsh.R.id.mIvHotel -> {
                startPlayRecommendTogether("酒店")
            }
            com.zx.zsh.R.id.mLlTourMore ->{
                startPlayRecommendTogether("跟团游")
            }
            com.zx.zsh.R.id.mLlneartourMore ->{
                startPlayRecommendTogether("周边游")
            }
            com.zx.zsh.R.id.mLlspecialsmore ->{
                startPlayRecommendTogether("特色")
            }
            // These nine images carry the goods_id and goods_type tags set by
            // getTogetherShopDetail. Any of them tapped before those tags exist reaches
            // toGoodsDetail without them.
            com.zx.zsh.R.id.mIvNear1,com.zx.zsh.R.id.mIvNear2,com.zx.zsh.R.id.mIvNear3,
            com.zx.zsh.R.id.mIvtour1,com.zx.zsh.R.id.mIvtour2,com.zx.zsh.R.id.mIvtour3,
            com.zx.zsh.R.id.mIvspecialstour1,com.zx.zsh.R.id.mIvspecialstour2,com.zx.zsh.R.id.mIvspecialstour3
            ->{
                toGoodsDetail(v)
            }
        }
    }

    // Looked up by id each time it is called; returns null if the inflated layout has no view with
    // that id.
    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    // Order matters: initView stores userId from the intent before getTogetherShopDetail uses it
    // as the request parameter. Running the request first would query with whatever id the
    // companion last held, or 0.
    override fun onContentCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .reset()
            .titleBar(toolbar)
            .init()
        initView()
        initData()
        getTogetherShopDetail()
        initListener()
    }

    // Copies the intent extras into the shared companion id and the local flag, then registers
    // this activity as the single click listener for every tappable view.
    private fun initView() {
        // Missing extra gives 0, which is then sent as the shop id in the detail request.
        SmallShopHomeActivity.userId = intent.getIntExtra("userId", 0)
        isMyselfCheck = intent.getBooleanExtra("isMyselfCheck", false)
        mTextTitle.text = "小店资源分类"
        mIvSpecial.setOnClickListener(this)
        mIvHotel.setOnClickListener(this)
        mIvTicket.setOnClickListener(this)
        mIvRepast.setOnClickListener(this)
        mLlspecialsmore.setOnClickListener(this)
        mLlneartourMore.setOnClickListener(this)
        mLlTourMore.setOnClickListener(this)
        mIvNear1.setOnClickListener(this)
        mIvNear2.setOnClickListener(this)
        mIvNear3.setOnClickListener(this)
        mIvtour1.setOnClickListener(this)
        mIvtour2.setOnClickListener(this)
        mIvtour3.setOnClickListener(this)
        mIvspecialstour1.setOnClickListener(this)
        mIvspecialstour2.setOnClickListener(this)
        mIvspecialstour3.setOnClickListener(this)
    }

    // Precondition: the view's goods_id tag must hold an Int and its goods_type tag a String.
    // These are written when the matching goods slot is filled. Without them the casts throw
    // rather than returning null.
    private fun toGoodsDetail(v: View?) {
        val goodsId = v?.getTag(R.id.goods_id) as Int
        val goodsType = v?.getTag(R.id.goods_type) as String
        this.startGoodsDeatail(goodsId, goodsType)
    }

    // The goods id is sent twice, as both "id" and "distribution_id", together with a fixed type
    // of 2 and isDistribution = true. The owner id is also passed so the detail screen can refer
    // back to this shop.
    private fun startGoodsDeatail(goods_id: Int, type: String) {
        startActivity(Intent(this, WithTheGroupDetailActivity::class.java)
            .putExtra("id", goods_id)
            .putExtra("type", 2)
            .putExtra("travelType", type)
            .putExtra("distribution_id", goods_id)
            .putExtra("isDistribution", true)
            .putExtra("userId", SmallShopHomeActivity.userId))
    }

    // Forwards the caller's profile strings from this activity's own intent, each passed through
    // MyUtils.NoEmptyString. It adds the tapped section's title, the isMyselfCheck flag and the
    // shared owner id, then starts the list for a result using StoreHomeActivity's request code.
    private fun startPlayRecommendTogether(title:String) {
        startActivityForResult(Intent(this, PlayRecommendActivityTogether::class.java)
            .putExtra("roleZh", MyUtils.NoEmptyString(intent.getStringExtra("roleZh")))
            .putExtra("nickname", MyUtils.NoEmptyString(intent.getStringExtra("nickname")))
            .putExtra("trueName", MyUtils.NoEmptyString(intent.getStringExtra("trueName")))
            .putExtra("avatar", MyUtils.NoEmptyString(intent.getStringExtra("avatar")))
            .putExtra("title", title)
            .putExtra("isMyselfCheck", isMyselfCheck)
            .putExtra("userId", SmallShopHomeActivity.userId),
            StoreHomeActivity.RequestCode
        )
    }

    private fun getWorkShopDetail() {
        runRxLoading(
            NetWorkHelper.instance()
                .createApi(UserInfoApi::class.java)
                .getOtherUserWorkshop(SmallShopHomeActivity.userId),
            {

            })
    }
    // Fetches the shop detail for the shared userId and paints the page inside the success
    // callback. Nothing here changes the page when the request fails.
    private fun getTogetherShopDetail() {
        runRxLoading(
            NetWorkHelper.instance()
                .createApi(UserInfoApi::class.java)
                .getTogetherShopDetail(SmallShopHomeActivity.userId),
            {
                // The response is cast to TogetherShopData; a different type would throw here
                // before any view is touched.
                data = it as TogetherShopData
                // Only the first banner image is shown, and only when the list is non-null and
                // non-empty; otherwise the header keeps whatever the layout gives it.
                if (it.banner_images != null && it.banner_images!!.isNotEmpty()) {
                    Glide.with(this)
                        .load(it.banner_images!![0]?.image_url)
                        .apply(
                            RequestOptions()
                                .placeholder(R.mipmap.ic_circle)
                        )
                        .into(mImageHeader)
                }
                // Four separate corner transformations are built so each corner is rounded by the
                // same radius. For example, on a screen with density 3, dp2px(4f) gives 4 × 3 +
                // 0.5 → 12 px.
                val topLeftTransformation = RoundedCornersTransformation(
                    SizeUtils.dp2px(4f),
                    0,
                    RoundedCornersTransformation.CornerType.TOP_LEFT
                ) //左上角圆角
                val topRightTransformation = RoundedCornersTransformation(
                    SizeUtils.dp2px(4f),
                    0,
                    RoundedCornersTransformation.CornerType.TOP_RIGHT
                ) //右上角圆角
                val leftBottomTransformation = RoundedCornersTransformation(
                    SizeUtils.dp2px(4f),
                    0,
                    RoundedCornersTransformation.CornerType.BOTTOM_LEFT
                ) //左下角圆角
                val rightBottomTransformation = RoundedCornersTransformation(
                    SizeUtils.dp2px(4f),
                    0,
                    RoundedCornersTransformation.CornerType.BOTTOM_RIGHT
                ) //右下角圆角
                // MultiTransformation applies its parts in order. CenterCrop first fills the
                // target bounds, then the four corners are rounded on the cropped bitmap, so the
                // rounding sits on the visible edges. One instance is reused by every image load
                // below.
                val trans: Transformation<Bitmap> =
                    MultiTransformation(
                        CenterCrop(),
                        topLeftTransformation,
                        topRightTransformation,
                        leftBottomTransformation,
                        rightBottomTransformation
                    )
                // Inside this loop `it` is the current home-content entry, not the shop data.
                // Entries with an unknown type are skipped. If two entries share a type, the later
                // one overwrites the earlier one's text and image.
                it.home_contents?.forEach {
                    when(it.type){
                        "hotel" -> {
                            // Single-image sections (hotel, specialty, repast, sight) take the
                            // entry's description and image directly into their fixed tile.
                            mTvhotel2.text = it.description
                            Glide.with(this)
                                .load(it.image)
                                .apply(RequestOptions.bitmapTransform(trans).placeholder(R.mipmap.default_img))
                                .into(mIvHotel)
                        }
                        "specialty" -> {
                            mTvSpecial2.text = it.description
                            Glide.with(this)
                                .load(it.image)
                                .apply(RequestOptions.bitmapTransform(trans).placeholder(R.mipmap.default_img))
                                .into(mIvSpecial)
                        }
                        "tour-group" -> {
                            // The list sections fill at most three slots by index. For example,
                            // five goods fill slots 0–2 and items 3 and 4 are dropped. Two goods
                            // leave the third slot as the layout had it.
                            it.goods?.forEachIndexed { index, item ->
                                when(index){
                                    // Only index 0 makes the row container visible. An empty or
                                    // null goods list therefore leaves the whole row at its layout
                                    // visibility.
                                    0 -> {
                                        mTvtour1.text = item.title
                                        Glide.with(this)
                                            .load(item.goods_image)
                                            .apply(RequestOptions.bitmapTransform(trans).placeholder(R.mipmap.default_img))
                                            .into(mIvtour1)
                                        // These tags are what toGoodsDetail reads later. The type
                                        // string stored here is passed on as the detail screen's
                                        // travelType.
                                        mIvtour1.setTag(R.id.goods_id, item.id)
                                        mIvtour1.setTag(R.id.goods_type, "tour-group")
                                        mIvtour1.visibility = View.VISIBLE
                                        mLltour.visibility = View.VISIBLE
                                    }
                                    // Slots 1 and 2 only show their own image. They rely on slot 0
                                    // having already made the container visible, which
                                    // forEachIndexed guarantees by visiting index 0 first.
                                    1 -> {
                                        mTvtour2.text = item.title
                                        Glide.with(this)
                                            .load(item.goods_image)
                                            .apply(RequestOptions.bitmapTransform(trans).placeholder(R.mipmap.default_img))
                                            .into(mIvtour2)
                                        mIvtour2.setTag(R.id.goods_id, item.id)
                                        mIvtour2.setTag(R.id.goods_type, "tour-group")
                                        mIvtour2.visibility = View.VISIBLE
                                    }
                                    2 -> {
                                        mTvtour3.text = item.title
                                        Glide.with(this)
                                            .load(item.goods_image)
                                            .apply(RequestOptions.bitmapTransform(trans).placeholder(R.mipmap.default_img))
                                            .into(mIvtour3)
                                        mIvtour3.setTag(R.id.goods_id, item.id)
                                        mIvtour3.setTag(R.id.goods_type, "tour-group")
                                        mIvtour3.visibility = View.VISIBLE
                                    }
                                }
                            }
                        }
                        "repast" -> {
                            mTvrepast2.text = it.description
                            Glide.with(this)
                                .load(it.image)
                                .apply(RequestOptions.bitmapTransform(trans).placeholder(R.mipmap.default_img))
                                .into(mIvRepast)
                        }
                        "sight" -> {
                            mTvTicket2.text = it.description
                            Glide.with(this)
                                .load(it.image)
                                .apply(RequestOptions.bitmapTransform(trans).placeholder(R.mipmap.default_img))
                                .into(mIvTicket)
                        }
                        "tour-surround" -> {
                            // Same three-slot fill as the tour-group row, but writing into the
                            // surrounding-tour views and tagging each with "tour-surround".
                            it.goods?.forEachIndexed { index, item ->
                                when(index){
                                    0 -> {
                                        mTvNear1.text = item.title
                                        Glide.with(this)
                                            .load(item.goods_image)
                                            .apply(RequestOptions.bitmapTransform(trans).placeholder(R.mipmap.default_img))
                                            .into(mIvNear1)
                                        mIvNear1.setTag(R.id.goods_id, item.id)
                                        mIvNear1.setTag(R.id.goods_type, "tour-surround")
                                        mIvNear1.visibility = View.VISIBLE
                                        // Row container for this section, shown together with the
                                        // first slot.
                                        mLlneartour.visibility = View.VISIBLE
                                    }
                                    1 -> {
                                        mTvNear2.text = item.title
                                        Glide.with(this)
                                            .load(item.goods_image)
                                            .apply(RequestOptions.bitmapTransform(trans).placeholder(R.mipmap.default_img))
                                            .into(mIvNear2)
                                        mIvNear2.setTag(R.id.goods_id, item.id)
                                        mIvNear2.setTag(R.id.goods_type, "tour-surround")
                                        mIvNear2.visibility = View.VISIBLE
                                    }
                                    2 -> {
                                        mTvNear3.text = item.title
                                        Glide.with(this)
                                            .load(item.goods_image)
                                            .apply(RequestOptions.bitmapTransform(trans).placeholder(R.mipmap.default_img))
                                            .into(mIvNear3)
                                        mIvNear3.setTag(R.id.goods_id, item.id)
                                        mIvNear3.setTag(R.id.goods_type, "tour-surround")
                                        mIvNear3.visibility = View.VISIBLE
                                    }
                                }
                            }
                        }
                        "tour-special"->{
                            // Third list section, filled the same way and tagged "tour-special" so
                            // the detail screen receives that travelType.
                            it.goods?.forEachIndexed { index, item ->
                                when(index){
                                    0 -> {
                                        mTvspecialstour1.text = item.title
                                        Glide.with(this)
                                            .load(item.goods_image)
                                            .apply(RequestOptions.bitmapTransform(trans).placeholder(R.mipmap.default_img))
                                            .into(mIvspecialstour1)
                                        mIvspecialstour1.setTag(R.id.goods_id, item.id)
                                        mIvspecialstour1.setTag(R.id.goods_type, "tour-special")
                                        mIvspecialstour1.visibility = View.VISIBLE
                                        // Made visible only by the first item, as with the other
                                        // two rows.
                                        mLlSpecialTour.visibility = View.VISIBLE
                                    }
                                    1 -> {
                                        mTvspecialstour2.text = item.title
                                        Glide.with(this)
                                            .load(item.goods_image)
                                            .apply(RequestOptions.bitmapTransform(trans).placeholder(R.mipmap.default_img))
                                            .into(mIvspecialstour2)
                                        mIvspecialstour2.setTag(R.id.goods_id, item.id)
                                        mIvspecialstour2.setTag(R.id.goods_type, "tour-special")
                                        mIvspecialstour2.visibility = View.VISIBLE
                                    }
                                    2 -> {
                                        mTvspecialstour3.text = item.title
                                        Glide.with(this)
                                            .load(item.goods_image)
                                            .apply(RequestOptions.bitmapTransform(trans).placeholder(R.mipmap.default_img))
                                            .into(mIvspecialstour3)
                                        mIvspecialstour3.setTag(R.id.goods_id, item.id)
                                        mIvspecialstour3.setTag(R.id.goods_type, "tour-special")
                                        mIvspecialstour3.visibility = View.VISIBLE
                                    }
                                }
                            }
                        }

                    }
                }
            })
    }

    private fun initData() {

    }

    private fun initListener() {

    }

    // Layout resource for this screen; its view ids are the ones the synthetic imports bind to.
    override fun getContentId(): Int {
        return R.layout.activity_small_shop_home
    }

    // userId lives in the companion, so it is shared by every instance of this activity.
    // Re-reading it from this instance's intent on resume restores this shop's id if another
    // instance has since overwritten it. That keeps later taps and forwarded extras pointing at
    // the right owner.
    override fun onResume() {
        super.onResume()
        SmallShopHomeActivity.userId = intent.getIntExtra("userId", 0)
    }
    companion object {
        /**
         * Shared, mutable and not tied to any one instance. It is written by initView and onResume
         * and read by every launch and request in this class.
         */
        var userId = 0

        var RequestCode = 1300
    }
}
