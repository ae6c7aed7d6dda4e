/*
 * Shows a member rights shop home screen. On creation it reads a user id and a flag from the
 * launching intent, then makes one loading request. The result fills a banner and three sections
 * (hotel, trip, life) of up to three goods each. Each filled goods image stores its goods id and
 * type as view tags, and the shared click handler reads those tags back to choose a detail screen.
 * The "more" rows open a category list screen and pass on the caller's string extras and the user
 * id kept in the companion object.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.entity.RightsShopData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.UserInfoApi
import com.zx.ymy.ui.mine.bClient.distribution.group.WithTheGroupDetailActivity
import com.zx.ymy.ui.mine.bClient.playRecommend.PlayRecommendActivityTogether
import com.zx.ymy.ui.mine.bClient.store.SmallShopHomeActivity
import com.zx.ymy.ui.mine.bClient.store.StoreHomeActivity
import com.zx.ymy.util.GlideRoundImageLoader
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.RoundedCornersTransformation

/**
 * Acts as its own click listener, so every clickable view here goes through onClick, which picks
 * the action by view id.
 */
class MemberShopHomeActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from the intent in initView; only startPlayRecommendTogether forwards it, while
     * startMemberRecommendTogether always sends false.
     */
    private var isMyselfCheck = false
    /**
     * Assigned only inside the network callback; any read before the response arrives throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var data: RightsShopData
    /**
     * Banner image URLs, appended in the network callback and handed to the banner by initBanner.
     */
    private var images = ArrayList<String>()
    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun getContentId(): Int {
        return R.layout.activity_member_shop_home
    }

    /**
     * initView must run before initData so that userId is set before any later screen launch reads
     * it. The nine image listeners are registered at once, but their goods tags are only set when
     * the response arrives.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        initView()
        initData()
        findViewById<ImageView>(R.id.mIvHotel1).setOnClickListener(this)
        findViewById<ImageView>(R.id.mIvHotel2).setOnClickListener(this)
        findViewById<ImageView>(R.id.mIvHotel3).setOnClickListener(this)
        findViewById<ImageView>(R.id.mIvTrip1).setOnClickListener(this)
        findViewById<ImageView>(R.id.mIvTrip2).setOnClickListener(this)
        findViewById<ImageView>(R.id.mIvTrip3).setOnClickListener(this)
        findViewById<ImageView>(R.id.mIvLife1).setOnClickListener(this)
        findViewById<ImageView>(R.id.mIvLife2).setOnClickListener(this)
        findViewById<ImageView>(R.id.mIvLife3).setOnClickListener(this)
    }

    companion object {
        /**
         * Companion fields are shared by every instance of this activity, so each initView
         * overwrites the value for all of them; toGoodDetail and startMemberRecommendTogether read
         * it from here.
         */
        var userId = 0
        /**
         * Request code used when launching the category list with startActivityForResult.
         */
        var RequestCode = 1300
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        findViewById<Toolbar>(R.id.toolbar).background = ContextCompat.getDrawable(this, R.color.white)
        // Falls back to 0 when the launching intent has no "userId" extra.
        MemberShopHomeActivity.userId = intent.getIntExtra("userId", 0)
        isMyselfCheck = intent.getBooleanExtra("isMyselfCheck", false)
        findViewById<TextView>(R.id.mTextTitle).text = "会员权益商城"
    }

    private fun initData() {
        getMallAgeRegetePage()
    }

    private fun initBanner() {
        // Configures the banner after the images are collected; setImages takes the list filled by
        // the network callback.
        findViewById<Banner>(R.id.mBanner).setBannerStyle(1)
        findViewById<Banner>(R.id.mBanner).setIndicatorGravity(6)
        findViewById<Banner>(R.id.mBanner).setImageLoader(GlideRoundImageLoader())
        findViewById<Banner>(R.id.mBanner).setImages(images)
        // Pages turn every 3000 ms.
        findViewById<Banner>(R.id.mBanner).setDelayTime(3000)
        findViewById<Banner>(R.id.mBanner).setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {

            }
        })
        // start is called last, so the banner runs with all the settings above already applied.
        findViewById<Banner>(R.id.mBanner).start()

    }

    private fun getMallAgeRegetePage() {
        // The callback's argument is cast to RightsShopData, so a response of any other type
        // throws ClassCastException here.
        runRxLoading(NetWorkHelper.instance().createApi(UserInfoApi::class.java).getMallAgeRegetePage()) {
            data = it as RightsShopData
            // Each banner entry's image URL is added to the field list, in response order.
            it.banner.forEach {
                images.add(it.image)
            }
            // Each of these four transformations rounds one corner with a radius of 4 dp converted
            // to pixels and a margin of 0. On a screen with a density of 3, that radius is 12 px.
            var multiple_top_left = RoundedCornersTransformation(SizeUtils.dp2px(4F),
                0, RoundedCornersTransformation.CornerType.TOP_LEFT)
            var multiple_top_right = RoundedCornersTransformation(SizeUtils.dp2px(4F),
                0, RoundedCornersTransformation.CornerType.TOP_RIGHT)
            var multiple_bottom_left = RoundedCornersTransformation(SizeUtils.dp2px(4F),
                0, RoundedCornersTransformation.CornerType.BOTTOM_LEFT)
            var multiple_bottom_right = RoundedCornersTransformation(SizeUtils.dp2px(4F),
                0, RoundedCornersTransformation.CornerType.BOTTOM_RIGHT)
            // Glide applies these in order: first a center crop to the target size, then the four
            // corner roundings on the cropped bitmap.
            var multiple = MultiTransformation(
                CenterCrop(), multiple_top_left, multiple_top_right,
                multiple_bottom_left, multiple_bottom_right)
            // The three "more" rows get their listener only after the response arrives, so tapping
            // them earlier does nothing.
            findViewById<LinearLayout>(R.id.mLlHotelMore).setOnClickListener(this)
            findViewById<LinearLayout>(R.id.mLlTripMore).setOnClickListener(this)
            findViewById<LinearLayout>(R.id.mLlLifeMore).setOnClickListener(this)
            // An empty hotel list hides the whole section. Otherwise the container is made visible
            // when item 0 is filled.
            if (data.hotel.isEmpty()) {
                findViewById<LinearLayout>(R.id.mLlHotel).visibility = View.GONE
            } else {
                // Only indexes 0, 1 and 2 match the when branches, so a list with five items fills
                // three slots and skips the rest.
                data.hotel?.forEachIndexed { index, item ->
                    when (index) {
                        0 -> {
                            findViewById<TextView>(R.id.mTvHotel1).text = item.title
                            // The price text is a currency sign followed by whatever
                            // MyUtils.doubleTrans returns for the item price.
                            findViewById<TextView>(R.id.mTvHotelPrice1).text =
                                "￥" + MyUtils.doubleTrans((item.price))
                            Glide.with(this)
                                .load(item.cover_image)
                                .apply(RequestOptions.bitmapTransform(multiple)
                                    .placeholder(R.mipmap.default_img)).into(findViewById(R.id.mIvHotel1))
                            // These two tags are what openGoodDetail reads back on click: the id
                            // as an Int and the type as a String.
                            findViewById<ImageView>(R.id.mIvHotel1).setTag(R.id.goods_id, item.id)
                            findViewById<ImageView>(R.id.mIvHotel1).setTag(R.id.goods_type, item.type)
                            findViewById<ImageView>(R.id.mIvHotel1).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.mLlHotel).visibility = View.VISIBLE
                        }
                        1 -> {
                            findViewById<TextView>(R.id.mTvHotel2).text = item.title
                            findViewById<TextView>(R.id.mTvHotelPrice2).text =
                                "￥" + (MyUtils.doubleTrans(item.price))
                            Glide.with(this)
                                .load(item.cover_image)
                                .apply(RequestOptions.bitmapTransform(multiple).placeholder(R.mipmap.default_img))
                                .into(findViewById(R.id.mIvHotel2))
                            findViewById<ImageView>(R.id.mIvHotel2).setTag(R.id.goods_id, item.id)
                            findViewById<ImageView>(R.id.mIvHotel2).setTag(R.id.goods_type, item.type)
                            findViewById<ImageView>(R.id.mIvHotel2).visibility = View.VISIBLE

                        }
                        2 -> {
                            findViewById<TextView>(R.id.mTvHotel3).text = item.title
                            findViewById<TextView>(R.id.mTvHotelPrice3).text =
                                "￥" + (MyUtils.doubleTrans(item.price))
                            Glide.with(this)
                                .load(item.cover_image)
                                .apply(RequestOptions.bitmapTransform(multiple).placeholder(R.mipmap.default_img))
                                .into(findViewById(R.id.mIvHotel3))
                            findViewById<ImageView>(R.id.mIvHotel3).setTag(R.id.goods_id, item.id)
                            findViewById<ImageView>(R.id.mIvHotel3).setTag(R.id.goods_type, item.type)
                            findViewById<ImageView>(R.id.mIvHotel3).visibility = View.VISIBLE
                        }
                    }
                }
            }
            // Trip slots show a title and image only; unlike hotel and life, no price text is set.
            if (data.tour.isEmpty()) {
                findViewById<LinearLayout>(R.id.mLlTrip).visibility = View.GONE
            } else {
                data.tour?.forEachIndexed { index, item ->
                    when (index) {
                        0 -> {
                            findViewById<TextView>(R.id.mTvTrip1).text = item.title
                            Glide.with(this)
                                .load(item.cover_image)
                                .apply(
                                    RequestOptions.bitmapTransform(multiple).placeholder(R.mipmap.default_img)
                                )
                                .into(findViewById(R.id.mIvTrip1))
                            findViewById<ImageView>(R.id.mIvTrip1).setTag(R.id.goods_id, item.id)
                            findViewById<ImageView>(R.id.mIvTrip1).setTag(R.id.goods_type, item.type)
                            findViewById<ImageView>(R.id.mIvTrip1).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.mLlTrip).visibility = View.VISIBLE
                        }
                        1 -> {
                            findViewById<TextView>(R.id.mTvTrip2).text = item.title
                            Glide.with(this)
                                .load(item.cover_image)
                                .apply(RequestOptions.bitmapTransform(multiple).placeholder(R.mipmap.default_img))
                                .into(findViewById(R.id.mIvTrip2))
                            findViewById<ImageView>(R.id.mIvTrip2).setTag(R.id.goods_id, item.id)
                            findViewById<ImageView>(R.id.mIvTrip2).setTag(R.id.goods_type, item.type)
                            findViewById<ImageView>(R.id.mIvTrip2).visibility = View.VISIBLE
                        }
                        2 -> {
                            findViewById<TextView>(R.id.mTvTrip3).text = item.title
                            findViewById<TextView>(R.id.mTvTrip3).text = item.title
                            Glide.with(this)
                                .load(item.cover_image)
                                .apply(RequestOptions.bitmapTransform(multiple).placeholder(R.mipmap.default_img))
                                .into(findViewById(R.id.mIvTrip3))
                            findViewById<ImageView>(R.id.mIvTrip3).setTag(R.id.goods_id, item.id)
                            findViewById<ImageView>(R.id.mIvTrip3).setTag(R.id.goods_type, item.type)
                            findViewById<ImageView>(R.id.mIvTrip3).visibility = View.VISIBLE
                        }
                    }
                }
            }
            // Life goods follow the hotel layout: title, price, image and tags for up to three
            // items, with the container shown at index 0.
            if (data.life.isEmpty()) {
                findViewById<LinearLayout>(R.id.mLlLife).visibility = View.GONE
            } else {
                data.life?.forEachIndexed { index, item ->
                    when (index) {
                        0 -> {
                            findViewById<TextView>(R.id.mTvLife1).text = item.title
                            findViewById<TextView>(R.id.mTvLifePrice1).text =
                                "￥" + (MyUtils.doubleTrans(item.price))
                            Glide.with(this)
                                .load(item.cover_image)
                                .apply(RequestOptions.bitmapTransform(multiple).placeholder(R.mipmap.default_img))
                                .into(findViewById(R.id.mIvLife1))
                            findViewById<ImageView>(R.id.mIvLife1).setTag(R.id.goods_id, item.id)
                            findViewById<ImageView>(R.id.mIvLife1).setTag(R.id.goods_type, item.type)
                            findViewById<ImageView>(R.id.mIvLife1).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.mLlLife).visibility = View.VISIBLE
                        }
                        1 -> {
                            findViewById<TextView>(R.id.mTvLife2).text = item.title
                            findViewById<TextView>(R.id.mTvLifePrice2).text =
                                "￥" + (MyUtils.doubleTrans(item.price))
                            Glide.with(this)
                                .load(item.cover_image)
                                .apply(RequestOptions.bitmapTransform(multiple).placeholder(R.mipmap.default_img))
                                .into(findViewById(R.id.mIvLife2))
                            findViewById<ImageView>(R.id.mIvLife2).setTag(R.id.goods_id, item.id)
                            findViewById<ImageView>(R.id.mIvLife2).setTag(R.id.goods_type, item.type)
                            findViewById<ImageView>(R.id.mIvLife2).visibility = View.VISIBLE
                        }
                        2 -> {
                            findViewById<TextView>(R.id.mTvLife3).text = item.title
                            findViewById<TextView>(R.id.mTvLifePrice3).text =
                                "￥" + (MyUtils.doubleTrans(item.price))
                            Glide.with(this)
                                .load(item.cover_image).apply(RequestOptions.bitmapTransform(multiple).placeholder(R.mipmap.default_img))
                                .into(findViewById(R.id.mIvLife3))
                            findViewById<ImageView>(R.id.mIvLife3).setTag(R.id.goods_id, item.id)
                            findViewById<ImageView>(R.id.mIvLife3).setTag(R.id.goods_type, item.type)
                            findViewById<ImageView>(R.id.mIvLife3).visibility = View.VISIBLE
                        }
                    }
                }
            }
            // Called after the loops, so the images list already holds every banner URL when
            // setImages runs.
            initBanner()
        }
    }

    /**
     * The three "more" rows open the category list with a title string and a category key. All
     * nine image ids go to openGoodDetail.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mLlHotelMore -> {
                startMemberRecommendTogether("酒店", "hotel")
            }
            R.id.mLlTripMore -> {
                startMemberRecommendTogether("跟团游", "trip")
            }
            R.id.mLlLifeMore -> {
                startMemberRecommendTogether("特产", "life")
            }
            R.id.mIvHotel1 -> {
                openGoodDetail(v)
            }
            R.id.mIvHotel2 -> {
                openGoodDetail(v)
            }
            R.id.mIvHotel3 -> {
                openGoodDetail(v)
            }
            R.id.mIvTrip1 -> {
                openGoodDetail(v)
            }
            R.id.mIvTrip2 -> {
                openGoodDetail(v)
            }
            R.id.mIvTrip3 -> {
                openGoodDetail(v)
            }
            R.id.mIvLife1 -> {
                openGoodDetail(v)
            }
            R.id.mIvLife2 -> {
                openGoodDetail(v)
            }
            R.id.mIvLife3 -> {
                openGoodDetail(v)
            }
        }
    }

    /**
     * Relies on the tags set in the network callback. A view without them yields null, and the
     * non-null casts then throw.
     */
    private fun openGoodDetail(v: View?) {
        var id = v?.getTag(R.id.goods_id) as Int
        var type = v?.getTag(R.id.goods_type) as String
        // The source type passed here is the third argument of toGoodDetail, which takes part in
        // its sight check.
        toGoodDetail(id, type, "")
    }

    /**
     * Routes by goods type. Types found in Constant.tourArray open the group tour detail and
     * forward the caller's roleZh, trueName and avatar extras. The combination of type "sight"
     * with source "tty" opens nothing. Any other type opens a detail screen with preset booking
     * values. For example, type "hotel", when it is not in tourArray, opens
     * RightsHotelResDetailActivity.
     */
    private fun toGoodDetail(id: Int, type: String, source_type: String) {
        if (Constant.tourArray.contains(type)) {
            startActivity(
                Intent(this, RightsWithTheGroupDetailActivity::class.java).putExtra("id", id)
                    .putExtra("type", 2).putExtra("isRightsShop", true).putExtra("travelType", type)
                    .putExtra("distribution_id", id).putExtra("isDistribution", true)
                    .putExtra("roleZh", intent.getStringExtra("roleZh"))
                    .putExtra("trueName", intent.getStringExtra("trueName"))
                    .putExtra("avatar", intent.getStringExtra("avatar")).putExtra("userId", MemberShopHomeActivity.userId)
            )
        } else if (!(type == "sight" && source_type == "tty")) {
            // Check-in is today, check-out is tomorrow; only the date part is passed on
            val checkInDate = TimeUtils.getNowString()
            // Adds 86,400,000 ms (24 hours) to the current time and formats it with the same
            // default pattern as the check-in string. The split(" ")[0] used below keeps only the
            // text before the first space.
            val checkOutDate = TimeUtils.millis2String(TimeUtils.getNowMills() + 86400000)
            val checkInParts = checkInDate.split(" ")[0].split("-")
            val checkOutParts = checkOutDate.split(" ")[0].split("-")
            // Hotel goods get a one-night stay for one room, one person and no children, starting
            // today.
            if (type == "hotel") {
                startActivity(
                    Intent(this, RightsHotelResDetailActivity::class.java)
                        .putExtra("checkInDate", checkInDate.split(" ")[0])
                        .putExtra("checkOutDate", checkOutDate.split(" ")[0]).putExtra("night", 1)
                        .putExtra("roomNum", 1).putExtra("peopleNum", 1).putExtra("childNum", 0)
                        .putExtra("isRightsShop", true).putExtra("isDistribution", true).putExtra("id", id)
                        .putExtra("type", type).putExtra("distribution_id", id).putExtra("isDistribution", true)
                )
            } else {
                // Every other non-tour type gets the same preset extras as a hotel but opens
                // RightsResDetailActivity.
                startActivity(
                    Intent(this, RightsResDetailActivity::class.java)
                        .putExtra("checkInDate", checkInDate.split(" ")[0])
                        .putExtra("checkOutDate", checkOutDate.split(" ")[0]).putExtra("isRightsShop", true)
                        .putExtra("night", 1).putExtra("roomNum", 1).putExtra("peopleNum", 1)
                        .putExtra("isDistribution", true).putExtra("childNum", 0).putExtra("id", id)
                        .putExtra("type", type).putExtra("distribution_id", id).putExtra("isDistribution", true)
                )
            }
        }
    }

    /**
     * Opens the group tour detail screen with type 2, the goods id doubling as distribution_id,
     * and the shared userId.
     */
    private fun startGoodsDeatail(goods_id: Int, type: String) {
        startActivity(
            Intent(this, WithTheGroupDetailActivity::class.java).putExtra("id", goods_id)
                .putExtra("type", 2).putExtra("travelType", type)
                .putExtra("distribution_id", goods_id).putExtra("isDistribution", true).putExtra("userId", MemberShopHomeActivity.userId)
        )
    }

    /**
     * Unlike startMemberRecommendTogether, it takes the user id from SmallShopHomeActivity.userId
     * and the request code from StoreHomeActivity.RequestCode, and it forwards isMyselfCheck.
     * Missing string extras go through MyUtils.NoEmptyString before being forwarded.
     */
    private fun startPlayRecommendTogether(title: String) {
        startActivityForResult(
            Intent(
                this,
                PlayRecommendActivityTogether::class.java
            ).putExtra("roleZh", MyUtils.NoEmptyString(intent.getStringExtra("roleZh")))
                .putExtra("nickname", MyUtils.NoEmptyString(intent.getStringExtra("nickname")))
                .putExtra("trueName", MyUtils.NoEmptyString(intent.getStringExtra("trueName")))
                .putExtra("avatar", MyUtils.NoEmptyString(intent.getStringExtra("avatar")))
                .putExtra("title", title)
                .putExtra("isMyselfCheck", isMyselfCheck)
                .putExtra("userId", SmallShopHomeActivity.userId), StoreHomeActivity.RequestCode
        )
    }

    /**
     * Opens the member shop category list for one shopType ("hotel", "trip" or "life" from
     * onClick). It is launched with this class's RequestCode, and isMyselfCheck is always false.
     */
    private fun startMemberRecommendTogether(title: String, shopType: String) {
        startActivityForResult(
            Intent(
                this,
                PlayMemberShopActivityTogether::class.java
            ).putExtra("roleZh", MyUtils.NoEmptyString(intent.getStringExtra("roleZh")))
                .putExtra("nickname", MyUtils.NoEmptyString(intent.getStringExtra("nickname")))
                .putExtra("trueName", MyUtils.NoEmptyString(intent.getStringExtra("trueName")))
                .putExtra("avatar", MyUtils.NoEmptyString(intent.getStringExtra("avatar")))
                .putExtra("title", title)
                .putExtra("shopType", shopType)
                .putExtra("isMyselfCheck", false)
                .putExtra("userId", MemberShopHomeActivity.userId), RequestCode
        )
    }
}
