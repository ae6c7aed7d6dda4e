/*
 * Shows the detail page for a sightseeing ticket resource and lets the user buy it, add it to
 * their store, favourite it, share it as a mini-program card or a poster, and contact the
 * distributor. onContentCreate reads the launch extras first, then starts two separate loading
 * requests. getThirdDetail fills the ticket, price, validity text and banner pager; getResDetail
 * fills the shelf status, favourite flag and distributor profile. Both callbacks cache values in
 * fields, which purchase, the share paths and the poster builders read later; until the responses
 * arrive these fields hold their zero or empty defaults. The isDistribution flag chooses the
 * endpoints, which id and price are shown or passed on, and which share path a tap runs.
 */
package com.zx.ymy.ui.mine.bClient.distribution

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.PrepareView
import com.dueeeke.videoplayer.ijk.IjkPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.google.android.flexbox.FlexboxLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.listener.OnBannerListener
import com.zx.ymy.R
import com.zx.ymy.adapter.BannerAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.BaseResponse
import com.zx.ymy.base.Constant
import com.zx.ymy.base.MyApplication
import com.zx.ymy.dialog.BannerDialog
import com.zx.ymy.dialog.BoutiquesDetailShareDialog
import com.zx.ymy.dialog.BuyNoticeDialog
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.dialog.PosterCustomPictureDialog
import com.zx.ymy.dialog.ShopPosterDialog
import com.zx.ymy.dialog.SpecialtyPosterDialog
import com.zx.ymy.entity.BannerBean
import com.zx.ymy.entity.ResData
import com.zx.ymy.entity.SightDetail
import com.zx.ymy.entity.SightResult
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.ui.mine.bClient.order.SightConfirmOrderActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.GlideImageLoader
import com.zx.ymy.util.ImageLoader
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.ViewSwitcherHelper
import com.zx.ymy.util.umshare.UmShareUtils
import com.zx.ymy.util.weixin.WXPay
import com.zx.ymy.widget.SmartFlexboxLayout
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Observable
import java.text.SimpleDateFormat
import org.jetbrains.anko.find
import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter
import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * Handles every registered click itself through onClick, and receives the order screen's result in
 * onActivityResult.
 */
class SightResDetailActivity : BaseActivity(), View.OnClickListener {

    /**
     * Launch extra. The value 1 suppresses the commission line in getThirdDetail and keeps the
     * distribution button hidden in getResDetail's on-shelf branch.
     */
    private var fromWhere: Int = 0
    /**
     * Id of the distribution record. It replaces resId in requests and in the order extras when
     * isDistribution is set. publicShare overwrites it with the id the server returns, and from
     * then on shareToMini builds its path with isDis=1.
     */
    private var distributionId = 0
    /**
     * True once the resource is in the user's store. getResDetail seeds it from
     * data.is_distribute. setAddStoreStatus only acts while it is false, so that method's UI
     * changes happen at most once.
     */
    private var isAddStore: Boolean = false
    /**
     * Remembers whether the banner video was playing when the user swiped from page 0 to page 1,
     * so that returning to page 0 can resume it.
     */
    var isAutoPlay = false
    /**
     * Set by setAddStoreStatus. onBackPressed reads it to return ResultCodeLogo to the caller.
     */
    private var distributionSucceed: Boolean = false
    /**
     * Launch extra. In non-distribution mode, the value 1 hides the bottom purchase bar.
     */
    private var is_distribute: Int = 0
    /**
     * Percentage taken off the price margin when estimating commission. For example, price 120,
     * nett price 100 and rate 20 give (120-100)*(100-20)/100 = 16.
     */
    private var commission_rate: Int = 0
    private var resId: Int = 0
    /**
     * Sale price from the intent. It is shown as the retail price and forwarded as salePrice. It
     * is also the order and poster price in distribution mode.
     */
    private var price: Double = 0.0
    /**
     * Nett price from the ticket detail. Outside distribution mode it is the displayed price, the
     * poster price and the order price.
     */
    private var purchasePrice: Double = 0.0
    /**
     * Distributor id from getResDetail. onClick compares it with the logged-in user's id to choose
     * isShare 2 or 3.
     */
    private var storeUserId: Int = 0
    /**
     * Player inflated for a video banner page. It stays null when no banner entry is a video.
     */
    var mPlayer: VideoView<IjkPlayer>? = null
    var bannerDialog: BannerDialog? = null

    private var checkInDate: String = ""
    private var checkOutDate: String = ""
    private var phone: String = ""
    private var coverImage: String = ""
    private var description: String = ""
    private var posterDescription: String = ""
    private var posterPic: String = ""
    private var spreadWord: String = ""
    private var posterTitle: String = ""

    /**
     * URLs handed to the full-screen image viewer. getThirdDetail appends the ticket image to this
     * list on each successful response.
     */
    private var images: MutableList<String> = ArrayList()
    private var type: String = ""
    private var contentRemark = ""
    /**
     * Night count returned by the date picker result (ResultCodeDate). It defaults to 1 when the
     * extra is missing.
     */
    private var night: Int = 1
    private var priceList = ArrayList<String>()
    private var title = ""
    private var line = 1
    private var reserveRestrict = ""
    private var brief = ""
    private var validtime = ""
    private var notice = ""
    private var isDistribution = false

    private var isVisibleBottom: Boolean = true
    private var avatar: String = ""
    private var nickname: String = ""
    private var trueName: String = ""
    private var role: String = ""
    private var role_zh: String = ""
    /**
     * Ticket id from the intent. It is the key for getThirdSightDetails, and it is also sent to
     * the order screen and put in the mini-program path as t_id.
     */
    private var ticket_id: Int = 0
    private var min_num: Int = 0
    private var max_num: Int = 0
    /**
     * Ticket expiry in seconds. getThirdDetail multiplies it by 1000 before formatting it as a
     * day.
     */
    private var expire_time: Long = 0
    private var validity_day: Int = 0
    private var validity_type: Int = 0
    /**
     * Ticket start in seconds, narrowed from the response to Int. Like expire_time, it is
     * multiplied by 1000 only when formatted.
     */
    private var start_time: Int = 0
    private var last_order_time: Int = 0
    /**
     * Distributor id used by the workshop button, which does nothing while the id is 0.
     */
    private var authorId: Int = 0
    private var must_id_number: Int = 0

    /**
     * RequestCode tags the order screen launch. ResultCodeDate marks a result carrying check-in
     * and check-out dates, and ResultCodeLogo is returned on back after a store addition.
     */
    companion object {
        const val RequestCode = 3000
        const val ResultCodePeople = 3001
        const val ResultCodeDate = 3002
        const val ResultCodeLogo = 3003
        const val RequestCarCode = 3004
    }

    override fun getContentId() = R.layout.activity_res_sight_detail

    override fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)

    /**
     * initView must run before initData, because both requests read ticket_id, resId,
     * distributionId, type and isDistribution, and initView fills these from the intent.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    /**
     * Switches between the description tab (1) and the brief tab (2) by swapping text colour,
     * underline and content panel visibility. Any other value changes nothing.
     */
    private fun setDesView(tab: Int) {
        when (tab) {
            1 -> {
                find<TextView>(R.id.mTvTextDes).setTextColor(ContextCompat.getColor(this,
                        R.color.colorFF6600))
                find<TextView>(R.id.mTvBrief).setTextColor(ContextCompat.getColor(this,
                        R.color.color666666))
                find<TextView>(R.id.mTvLineDes).visibility = View.VISIBLE
                find<TextView>(R.id.mTvLineBrief).visibility = View.GONE
                find<RelativeLayout>(R.id.mRlBrief).visibility = View.GONE
                find<RelativeLayout>(R.id.mRlDes).visibility = View.VISIBLE
            }
            2 -> {
                find<TextView>(R.id.mTvBrief).setTextColor(ContextCompat.getColor(this,
                        R.color.colorFF6600))
                find<TextView>(R.id.mTvTextDes).setTextColor(ContextCompat.getColor(this,
                        R.color.color666666))
                find<TextView>(R.id.mTvLineBrief).visibility = View.VISIBLE
                find<TextView>(R.id.mTvLineDes).visibility = View.GONE
                find<RelativeLayout>(R.id.mRlBrief).visibility = View.VISIBLE
                find<RelativeLayout>(R.id.mRlDes).visibility = View.GONE
            }
        }
    }

    /**
     * Copies the launch extras into fields and sets up the white toolbar and share icon. It then
     * decides the bottom bar's visibility: the bar is hidden in distribution mode or when
     * is_distribute is 1, and shown otherwise.
     */
    private fun initView() {
        find<RelativeLayout>(R.id.mRelativeDescription).visibility = View.GONE
        is_distribute = intent.getIntExtra("is_distribute", 0)
        commission_rate = intent.getIntExtra("commission_rate", 0)
        fromWhere = intent.getIntExtra("fromWhere", 0)

        price = intent.getDoubleExtra("price", 0.0)
        ticket_id = intent.getIntExtra("ticket_id", 0)

        resId = intent.getIntExtra("id", 0)
        distributionId = intent.getIntExtra("distribution_id", 0)
        // getStringExtra returns a platform type here, so a missing "type" extra fails when it is
        // assigned to the non-null field.
        type = intent.getStringExtra("type")
        isFromPublicLibrary = intent.getBooleanExtra("isFromPublicLibrary", false)
        isDistribution = intent.getBooleanExtra("isDistribution", false)
        isVisibleBottom = intent.getBooleanExtra("isVisibleBottom", true)

        ImmersionBar(R.color.white)
        find<Toolbar>(R.id.toolbar).background = ContextCompat.getDrawable(this, R.color.white)
        find<ImageView>(R.id.mImageRight).setImageResource(R.mipmap.share_travel)
        // For example, isDistribution false with is_distribute 0 shows the bar; isDistribution
        // true hides it whatever is_distribute is.
        if (isDistribution) {
            find<LinearLayout>(R.id.mLinearBottom).visibility = View.GONE
        } else {
            if (is_distribute == 1) {
                find<LinearLayout>(R.id.mLinearBottom).visibility = View.GONE
            } else {
                find<LinearLayout>(R.id.mLinearBottom).visibility = View.VISIBLE
            }

        }
    }

    /**
     * 1 when the resource is favourited. getResDetail sets it from data.favorited, and collect
     * toggles it after a successful request.
     */
    private var isCollect: Int = 0
    /**
     * Read by bottomViewVisible to show both the distribution and purchase buttons.
     */
    private var isFromPublicLibrary = false


    /**
     * Starts two independent requests. Their callbacks may finish in either order, and both write
     * avatar and name views.
     */
    private fun initData() {
        getThirdDetail()
        getResDetail()
    }

    /**
     * All these views route to onClick, which dispatches on view id.
     */
    private fun initListener() {
        find<ImageView>(R.id.mImageRight).setOnClickListener(this)
        find<ImageButton>(R.id.mImageButton).setOnClickListener(this)
        find<TextView>(R.id.mTextDistribution).setOnClickListener(this)
        find<TextView>(R.id.mTvToBuyNew).setOnClickListener(this)
        find<TextView>(R.id.mTextIntoWorkShop).setOnClickListener(this)
        find<LinearLayout>(R.id.mLlBuyNotice).setOnClickListener(this)
        find<RelativeLayout>(R.id.mRlTextDes).setOnClickListener(this)
        find<RelativeLayout>(R.id.mRlTextBrief).setOnClickListener(this)
        find<View>(R.id.mImagePhone).setOnClickListener(this)
    }

    private fun showBuyNotice(notice: String, title: String) {
        XPopup.Builder(this)
                .asCustom(BuyNoticeDialog(this, notice, title))
                .show()
    }

    /**
     * Loads the ticket detail for ticket_id and binds most of the page. It also caches pricing,
     * validity and order limits for purchase, and builds the banner pager from the ticket image.
     */
    private fun getThirdDetail() {
        val thirdSightDetails: Observable<BaseResponse<SightResult>>
        if (isDistribution) {
            //分销资源
            thirdSightDetails = NetWorkHelper.instance().createApi(DistributionApi::class.java)
                    .getThirdSightDetails(ticket_id, 0)
        } else {
            thirdSightDetails = NetWorkHelper.instance().createApi(DistributionApi::class.java)
                    .getThirdSightDetails(ticket_id, 0)
        }

        // The callback reads only the first entry of it.list, so the response must contain at
        // least one item.
        runRxLoading(thirdSightDetails, {
            if (it != null) {

                // title takes goods_title for sharing and the buy notice. The on-screen title
                // views use detail.title instead, and purchase reads mTextTitle.
                val detail: SightDetail = it.list[0]
                coverImage = MyUtils.NoEmptyString(detail.image)
                title = MyUtils.NoEmptyString(detail.goods_title)

                find<RelativeLayout>(R.id.mRelativeDescription).visibility = View.GONE
                find<TextView>(R.id.mTextTitle).text = detail.title
                find<TextView>(R.id.mTextTitleName).text = detail.title
                min_num = detail.min_num
                max_num = detail.max_num

                expire_time = detail.expire_time
                start_time = detail.start_time.toInt()
                validity_day = detail.validity_day
                validity_type = detail.validity_type

                last_order_time = detail.last_order_time

                // An empty validity_time means usable any time after ordering. Otherwise the text
                // says usable that many hours after ordering.
                if (StringUtils.isEmpty(detail.validity_time)) {
                    find<TextView>(R.id.mTvRulesvalid).text = "下单后随时可用"
                } else {
                    find<TextView>(R.id.mTvRulesvalid).text = "下单${detail.validity_time}小时后可用"
                }
                find<TextView>(R.id.mTvRules).text = "最晚下单时间:${detail.last_order_date}"
                find<TextView>(R.id.mTvTitle).text = detail.category_group_name
                purchasePrice = detail.nett_price
                must_id_number = detail.must_id_number

                // In distribution mode only the retail price is shown. Otherwise the purchase
                // price is shown too, and, unless fromWhere is 1, the estimated commission as
                // well.
                if (isDistribution) {
                    find<TextView>(R.id.mTextRetailPrice).text = MyUtils.doubleTrans(price)
                } else {
                    if (fromWhere != 1) {
                        find<TextView>(R.id.mTextCommission).visibility = View.VISIBLE
                        // Commission estimate = (sale price - nett price) * (100 -
                        // commission_rate) / 100. See the worked example on commission_rate.
                        find<TextView>(R.id.mTextCommission).text = "佣金约￥${MyUtils.doubleTrans((price - detail.nett_price) * (100 - commission_rate) / 100)}"
                    }
                    find<TextView>(R.id.mTextPurchasePrice).text = "采购价:￥${MyUtils.doubleTrans(detail.nett_price)}"
                    find<TextView>(R.id.mTextRetailPrice).text = MyUtils.doubleTrans(price)
                }
                brief = detail.brief
                notice = detail.notice
                // validity_type 1 gives a relative window, with 1 day reading as "same day". Type
                // 2 gives an absolute range from start_time to expire_time, both seconds converted
                // to milliseconds. Any other type leaves validtime empty.
                when (detail.validity_type) {
                    1 -> {
                        if (detail.validity_day == 1) {
                            validtime = "有效日期:下单当天内使用"
                        } else {
                            validtime = "有效日期:" + "下单${detail.validity_day}天内使用"
                        }
                    }
                    2 -> {
                        validtime = "有效日期:" + MyUtils.timesday(detail.start_time * 1000L) + "至" + MyUtils.timesday(detail.expire_time * 1000L)
                    }
                }

                // Each image becomes one BannerBean, and the pager is built only when there is at
                // least one entry, since initVideoBanner indexes bannerBeans[0].
                images.add(detail.image)

                if (images.isNotEmpty()) {
                    for (item in images) {
                        bannerBeans.add(BannerBean(false, "", item))
                    }
                    initVideoBanner()
                }
                find<TextView>(R.id.mTvOriPrice).text = "门市价￥${MyUtils.doubleTrans(detail.original_price)}"

                // The header price follows the same rule as posters and orders: sale price in
                // distribution mode, nett price otherwise.
                if (isDistribution) {
                    find<TextView>(R.id.mTvPrice).text = "￥${MyUtils.doubleTrans(price)}"
                } else {
                    find<TextView>(R.id.mTvPrice).text = "￥${MyUtils.doubleTrans(purchasePrice)}"
                }
                // The address comes from the first supplier only. A null or empty list leaves the
                // address view unchanged.
                val supplierList = detail.supplier_list
                if (supplierList != null) {
                    if (supplierList.size > 0) {
                        find<TextView>(R.id.mTextAddress).text = "地址：${supplierList[0].address}"
                    }
                }

                // Refund label: 1 means refundable, 2 non-refundable, 3 refund after review. Other
                // values keep the layout's text.
                when (detail.refund_type) {
                    1 -> {
                        find<TextView>(R.id.mTvLabel).text = "可退票"
                    }
                    2 -> {
                        find<TextView>(R.id.mTvLabel).text = "不可退"
                    }
                    3 -> {
                        find<TextView>(R.id.mTvLabel).text = "审核退"
                    }
                }
                // avatar and nickname may still be empty if getResDetail has not returned yet.
                // Both callbacks bind these views, so whichever finishes last decides what is
                // shown.
                Glide.with(this).load(avatar).apply(RequestOptions().placeholder(R.mipmap.ic_circle)).into(find<CircleImageView>(R.id.mCircleImage))
                find<TextView>(R.id.mTextCircleName).text = if (nickname.isNullOrEmpty()) trueName else nickname

                // Description HTML is rendered with remote images loaded into the same view.
                // Rendering exceptions are caught so the remaining fields still bind, and an empty
                // description hides the view.
                if (!detail.description.isNullOrEmpty()) {
                    find<HtmlTextView>(R.id.mTextBody).visibility = View.VISIBLE
                    try {
                        find<HtmlTextView>(R.id.mTextBody).setHtml(detail.description, HtmlHttpImageGetter(find(R.id.mTextBody), null, true))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    find<HtmlTextView>(R.id.mTextBody).visibility = View.GONE

                }

                if (!detail.brief.isNullOrEmpty()) {
                    find<HtmlTextView>(R.id.mTextCostDescBody).visibility = View.VISIBLE
                    try {
                        find<HtmlTextView>(R.id.mTextCostDescBody).setHtml(detail.brief, HtmlHttpImageGetter(find(R.id.mTextCostDescBody), null, true))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    find<HtmlTextView>(R.id.mTextCostDescBody).visibility = View.GONE
                }
            }
        })

    }

    /**
     * Banner pages, kept in the same order as bannerBeans so that pager positions index both
     * lists.
     */
    private val views = ArrayList<View>()

    var bannerBeans = ArrayList<BannerBean>()

    private var vUrl = ""

    /**
     * Builds one pager page per BannerBean and wires the adapter, the dot indicator and the page
     * listener. A video entry gets a player fed through the application's proxy, plus a standard
     * controller whose prepare view shows the thumbnail. An image entry gets a Glide-loaded view
     * that opens the full-screen viewer on tap.
     */
    private fun initVideoBanner() {
        val size = bannerBeans.size
        for (index in 0 until size) {
            Log.d("chh", "index:$index")
            val bannerBean = bannerBeans[index]
            if (bannerBean.isVideo) {
                //视频
                val videoView = layoutInflater.inflate(R.layout.layout_banner_video, null)
                mPlayer = videoView.findViewById(R.id.mPlayer)
                vUrl = bannerBean.vUrl
                // The player receives the URL returned by the proxy rather than vUrl itself.
                val proxy = MyApplication.getProxy(applicationContext)
                val proxyUrl = proxy.getProxyUrl(vUrl)
                mPlayer?.setUrl(proxyUrl)

                val controller = StandardVideoController(this)
                controller.addDefaultControlComponent("", false)
                val prepareView = PrepareView(this)
                val thumb = prepareView.findViewById<ImageView>(R.id.thumb) //封面图

                Glide.with(this).load(bannerBean.iUrl)
                    .apply(RequestOptions().placeholder(R.mipmap.default_img_no_circle)).into(thumb)
                controller.addControlComponent(prepareView)
                mPlayer?.setVideoController(controller)
                views.add(videoView)
            } else {
                val imageView = layoutInflater.inflate(R.layout.layout_banner_image, null)
                val mImageView = imageView.find<ImageView>(R.id.mImageView)
                Glide.with(this).load(bannerBean.iUrl)
                    .apply(RequestOptions().placeholder(R.mipmap.default_img_no_circle)).into(mImageView)
                views.add(imageView)
                mImageView.setOnClickListener {
                    // 查看大图
                    XPopup.Builder(this)
                            .asImageViewer(null, find<ViewPager>(R.id.mViewPager).currentItem, images, OnSrcViewUpdateListener { _, _ -> }, ImageLoader())
                            .show()
                }
            }
        }

        val mViewPager = find<ViewPager>(R.id.mViewPager)
        mViewPager.adapter = BannerAdapter(views)
        //创建轮播小圆点帮助类

        val viewSwitchHelper =ViewSwitcherHelper(this,find(R.id.mLinearDot),
                ContextCompat.getDrawable(this, R.drawable.shape_dot_select),
                ContextCompat.getDrawable(this, R.drawable.shape_dot_unselect))
        // The dot count equals the number of pages, with page 0 selected first.
        viewSwitchHelper.setViewSwitcherTip(views.size,0)

        // Dots appear only when the first page is an image. onPageSelected later hides them on any
        // video page.
        if (!bannerBeans[0].isVideo) {
            find<LinearLayout>(R.id.mLinearDot).visibility = View.VISIBLE
        }

        find<ViewPager>(R.id.mViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {
            }

            // Keeps the dots and the video in step with the selected page, but only when page 0 is
            // a video. Example: playing on page 0, swipe to 1, so isAutoPlay becomes true and the
            // video pauses. Swipe to 2: paused again, flag kept. Back to 1, then 0: playback
            // resumes and the flag resets. If the video was paused on page 0, isAutoPlay stays
            // false and nothing resumes.
            override fun onPageSelected(position: Int) {
                find<LinearLayout>(R.id.mLinearDot).visibility=if(bannerBeans[position].isVideo)View.GONE else View.VISIBLE
                viewSwitchHelper?.setCurrent(position)

                if (bannerBeans[0].isVideo) {
                    if (position == 0) {
                        if (isAutoPlay) {
                            // mPlayer is expected to be set whenever bannerBeans[0] is a video. If
                            // it is null, the elvis branch throws NullPointerException.
                            if (!(mPlayer?.isPlaying ?: throw NullPointerException())) {
                                mPlayer?.start()
                            }
                            isAutoPlay = false
                        }
                    } else if (position > 0) {
                        if (position == 1) {
                            if (!isAutoPlay) {
                                isAutoPlay = mPlayer?.isPlaying ?: throw NullPointerException()
                            }
                        }
                        mPlayer?.pause()
                    }
                }
            }

        })
    }



    /**
     * Formats epoch milliseconds with the given pattern in the default locale.
     */
    fun transToString(time: Long): String {
        return SimpleDateFormat("YY-MM-DD-hh-mm-ss").format(time)
    }

    /**
     * Loads shelf status, favourite state and, in distribution mode, the distributor profile. It
     * uses distributionId with the distribution endpoint and resId otherwise, and sends the screen
     * width with both.
     */
    private fun getResDetail() {
        val obResDetail: Observable<BaseResponse<ResData>>
        if (isDistribution) {
            //分销资源
            obResDetail = NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .getResDetailForDistributions(distributionId, type, getScreenWidth())
        } else {
            obResDetail = NetWorkHelper.instance().createApi(DistributionApi::class.java)
                    .getResDetail(resId, type, getScreenWidth())
        }

        runRxLoading(obResDetail, { data: ResData? ->
            if (data != null) {
                coverImage = MyUtils.NoEmptyString(data.cover_image)
                isCollect = data.favorited
                isAddStore = data.is_distribute == 1
                // Offline status 1 disables both the distribution and buy buttons and relabels
                // them greyed out. The share icon is made visible only in the on-shelf branch.
                if (data.offlined_status == 1) {
                    //商品已下架
                    find<TextView>(R.id.mTextDistribution).visibility = View.VISIBLE
                    find<TextView>(R.id.mTextDistribution).setBackgroundColor(ContextCompat.getColor(this, R.color.colorE1E1E1))
                    find<TextView>(R.id.mTextDistribution).isEnabled = false
                    find<TextView>(R.id.mTextDistribution).text = "商品已下架"

                    find<TextView>(R.id.mTvToBuyNew).isEnabled = false
                    find<TextView>(R.id.mTvToBuyNew).text = "已下架"

                    find<TextView>(R.id.mTvToBuyNew).setBackgroundColor(ContextCompat.getColor(this, R.color.colorE1E1E1))
                    find<TextView>(R.id.mTextDistribution).setTextColor(ContextCompat.getColor(this, R.color.white))
                } else {
                    find<ImageView>(R.id.mImageRight).visibility = View.VISIBLE
                    if (fromWhere != 1) {
                        find<TextView>(R.id.mTextDistribution).visibility = View.VISIBLE
                    }

                }

                // The author card shows only when a distributor is returned. Its fields feed the
                // phone button, the workshop navigation, the poster header and the store-owner
                // check in onClick.
                if (isDistribution) {
                    find<ConstraintLayout>(R.id.mConstraintLayoutAuthor).visibility =
                        if (data.distributor == null) View.GONE else View.VISIBLE
                    data.distributor?.let {
                        find<TextView>(R.id.mTextAuthorAddress).text = MyUtils.NoEmptyString(it.role_zh)
                        phone = MyUtils.NoEmptyString(it.mobile)
                        authorId = it.id
                        nickname = it.nickname
                        trueName = it.truename
                        avatar = it.avatar
                        storeUserId = it.id
                        role = it.role
                        role_zh = it.role_zh
                    }
                }
                Glide.with(this).load(avatar).apply(RequestOptions().placeholder(R.mipmap.ic_circle)).into(find<CircleImageView>(R.id.mCircleImage))
                find<TextView>(R.id.mTextCircleName).text = if (nickname.isNullOrEmpty()) trueName else nickname
            }
        })


    }

    /**
     * Binds scenic-spot fields only when the resource type matches the scenic entry of
     * Constant.resTypeMap. mTextTel receives opening_hours with each "???" replaced by a
     * full-width comma, and mTextOpenTime receives traffic_info. contentRemark joins province,
     * city, district and address for the order screen.
     */
    private fun bindResourceContent(resData: ResData) {
        if (resData.type == Constant.resTypeMap["景点"]) {
            find<TextView>(R.id.mTextTel).visibility = View.VISIBLE
            find<TextView>(R.id.mTextOpenTime).visibility = View.VISIBLE
            find<RecyclerView>(R.id.mRecycleViewRoomType).visibility = View.GONE
            find<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutFacility).visibility = View.GONE
            find<TextView>(R.id.mTextTel).text = "${resData.opening_hours.replace("???", "，")}"
            find<TextView>(R.id.mTextOpenTime).text = resData.traffic_info
            find<TextView>(R.id.mTextFindOut).text = resData.booking_instr
            contentRemark = resData.province + resData.city + resData.district + resData.address
        }
    }

    /**
     * Toggles the favourite state. The specialty type uses the specialty endpoints and every other
     * type uses the resource endpoints with type. The flag and the button's selected state change
     * only in the success callback, so a failed call leaves both as they were.
     */
    private fun collect() {
        if (isCollect == 1) {
            runRxLoading(if (type == Constant.resTypeMap["特产"]) {
                NetWorkHelper.instance().createApi(DistributionApi::class.java).cancelCollectSpecialty(resId)
            } else {
                NetWorkHelper.instance().createApi(DistributionApi::class.java).cancelCollectRes(resId, type)
            }, {
                isCollect = 0
                find<ImageButton>(R.id.mImageButton).isSelected = false
            })
        } else {
            runRxLoading(if (type == Constant.resTypeMap["特产"]) {
                NetWorkHelper.instance().createApi(DistributionApi::class.java).collectSpecialty(resId)
            } else {
                NetWorkHelper.instance().createApi(DistributionApi::class.java).collectRes(resId, type)
            }, {
                isCollect = 1
                find<ImageButton>(R.id.mImageButton).isSelected = true
            })
        }
    }

    /**
     * Adds the resource to the user's store, sending purchasePrice as text. On success it applies
     * the one-time store status update and shows a success toast.
     */
    private fun distribution(salesPrice: String) {
        runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java).resDistributions(resId, type, purchasePrice.toString(), ""), {
            setAddStoreStatus()
            showSuccess("加入店铺成功")
        })

    }

    /**
     * Opens the order screen for a result under RequestCode; onActivityResult closes this page on
     * RESULT_OK. The "id" is distributionId in distribution mode, else resId. "price" is the
     * matching price as a string, while purchasePrice and salePrice go as doubles. Fields not yet
     * loaded are sent as their defaults.
     */
    private fun purchase() {
        startActivityForResult(Intent(this, SightConfirmOrderActivity::class.java)
                .putExtra("coverImage", coverImage)
                .putExtra("contentRemark", contentRemark)
                .putExtra("type", type)//类型
                .putExtra("title", find<TextView>(R.id.mTextTitle).text.toString())//title
                .putExtra("data", "")
                .putExtra("id", if (isDistribution) distributionId else resId)//资源id
                .putExtra("isDistribution", isDistribution)
                .putExtra("notice", notice)
                .putExtra("source_type", "tty")
                .putExtra("validtime", validtime)
                .putExtra("ticket_id", ticket_id)
                .putExtra("purchasePrice", purchasePrice)
                .putExtra("salePrice", price)
                .putExtra("min_num", min_num)
                .putExtra("max_num", max_num)
                .putExtra("validity_type", validity_type)
                .putExtra("validity_day", validity_day)
                .putExtra("expire_time", expire_time)
                .putExtra("start_time", start_time)
                .putExtra("must_id_number", must_id_number)
                .putExtra("last_order_time", last_order_time)
                .putExtra("price", if (isDistribution) price.toString() else purchasePrice.toString())
            , RequestCode)
    }

    /**
     *  分享动作
     */
    private fun shareAction() {
        // The share dialog reports choice 1 for a mini-program card (isShare 1) and choice 2 for a
        // poster. Other values do nothing.
        XPopup.Builder(this)
                .asCustom(BoutiquesDetailShareDialog(this).callShareType { type ->
                    when (type) {
                        1 -> {
                            shareToMini(1)
                        }
                        2 -> {
                            savePicture()
                        }
                    }
                })
                .show()
    }

    /**
     * Non-distribution sharing always goes through publicShare, which first registers the share on
     * the server.
     */
    private fun shareSelectPrice() {

        publicShare()
    }

    /**
     * 分享至微信小程序
     */
    private fun shareToMini(isShare: Int) {
        // Loads the cover, or the app icon when the cover is empty, as a 196x196 bitmap that skips
        // the memory cache. It then shares a mini-program card with that bitmap as thumbnail. The
        // progress indicator is hidden on both success and failure.
        showProgress()
        Glide.with(this)
                .asBitmap()
                .load(if (coverImage.isNullOrEmpty()) R.mipmap.icon_new else coverImage)
                .apply(RequestOptions().placeholder(R.mipmap.icon_new).error(R.mipmap.icon_new).override(196, 196).skipMemoryCache(true))
                .into(object : SimpleTarget<Bitmap?>() {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        hidProgress()
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                        hidProgress()

                        val userId = DataStoreUtil.getUserInfo()?.id
                        // isDis follows distributionId, not isDistribution. Example:
                        // distributionId 0, resId 12, ticket_id 5, isShare 1 gives
                        // "?id=12&isDis=0&uid=<user id>&t_id=5&type=sight&isShare=1" after the
                        // base URL.
                        val path = "${Constant.resTypeToMiniUrl["ttysight"]}?id=${if (distributionId != 0) distributionId else resId}&isDis=${if (distributionId != 0) 1 else 0}&uid=${userId}&t_id=$ticket_id&type=sight&isShare=$isShare"
                        Log.d("chh","path:$path")
                        WXPay.getInstance(this@SightResDetailActivity).shareMini(path, title, "", resource, "gh_xxxxxxxxxxxx")
                    }
                })
    }

    /**
     * Registers a share with the server: specialties through shareToType, other types through
     * shareToResource with type. On a non-null result it marks the store status and saves the
     * returned id as distributionId, and it must do so before shareToMini(2) reads that field.
     */
    private fun publicShare() {
        if (type == Constant.resTypeMap["特产"]) {
            runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java).shareToType("specialties", resId), {
                if (it != null) {
                    setAddStoreStatus()
                    distributionId = it.id
                    shareToMini(2)
                }
            })
        } else {
            runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java).shareToResource(resId, type), {
                if (it != null) {
                    setAddStoreStatus()
                    distributionId = it.id
                    shareToMini(2)
                }
            })
        }
    }

    /**
     * Runs its body only once per page: it hides the bottom bar, restyles the distribution button
     * and flags distributionSucceed for onBackPressed.
     */
    private fun setAddStoreStatus() {
        if (!isAddStore) {
            isAddStore = true
            distributionSucceed = true
            find<LinearLayout>(R.id.mLinearBottom).visibility = View.GONE
            find<TextView>(R.id.mTextDistribution).setBackgroundColor(ContextCompat.getColor(this, R.color.colorC1C1C1))
            find<TextView>(R.id.mTextDistribution).setTextColor(ContextCompat.getColor(this, R.color.black))
        }
    }

    /**
     * 获取海报
     */
    private fun savePicture() {
        // Requests a 400-size mini-program QR code for this resource and then shows a poster
        // dialog. Hotel, homestay, dining and scenic types use the shop poster; other types use
        // the specialty poster; a non-empty posterPic selects the custom-picture poster for every
        // type. Unlike shareToMini, isDis here follows isDistribution and the path carries no
        // t_id.
        val userId = DataStoreUtil.getUserInfo()?.id
        // The poster name is read from the displayed view, which already applied the
        // nickname-or-true-name fallback.
        val nickname = find<TextView>(R.id.mTextCircleName).text.toString()
        runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java).wxMiniQRCode("${Constant.resTypeToMiniUrl[type]}?id=${if (isDistribution) distributionId else resId}&isDis=${if (isDistribution) 1 else 0}&isShare=1" + "&uid=" + userId, 400), { s ->
            if (s != null) {
                if (type == Constant.resTypeMap["酒店"] || type == Constant.resTypeMap["民宿"] || type == Constant.resTypeMap["餐饮"] || type == Constant.resTypeMap["景点"]) {
                    XPopup.Builder(this)
                            .asCustom(if (posterPic.isNullOrEmpty()) getPosterDialog(nickname, s) else getPosterCustomPictureDialog(s))
                            .show()
                } else {
                    XPopup.Builder(this)
                            .asCustom(if (posterPic.isNullOrEmpty()) getSpecialtyPosterDialog(nickname, s) else getPosterCustomPictureDialog(s))
                            .show()
                }
            }
        })
    }

    // 商店资源 海报
    private fun getPosterDialog(nickname: String, qrUrl: String): ShopPosterDialog {
        // Poster price follows the page rule (sale price in distribution mode, nett price
        // otherwise). The two callbacks share the rendered image to a WeChat chat and to WeChat
        // moments respectively.
        return ShopPosterDialog(this, avatar, nickname, title, com.zx.ymy.util.MyUtils.doubleTrans(if (isDistribution) price else purchasePrice), coverImage, qrUrl,posterDescription, spreadWord, { UmShareUtils(this).shareImage(it, SHARE_MEDIA.WEIXIN) }, { UmShareUtils(this).shareImage(it, SHARE_MEDIA.WEIXIN_CIRCLE) })
    }

    //特产 海报
    private fun getSpecialtyPosterDialog(nickname: String, qrUrl: String): SpecialtyPosterDialog {
        // Same as the shop poster, except the heading comes from posterTitle instead of title.
        return SpecialtyPosterDialog(this, avatar, nickname, posterTitle, com.zx.ymy.util.MyUtils.doubleTrans(if (isDistribution) price else purchasePrice), coverImage, qrUrl,posterDescription, spreadWord, { UmShareUtils(this).shareImage(it, SHARE_MEDIA.WEIXIN) }, { UmShareUtils(this).shareImage(it, SHARE_MEDIA.WEIXIN_CIRCLE) })
    }

    // 自定义 海报
    private fun getPosterCustomPictureDialog(qrUrl: String): PosterCustomPictureDialog {
        return PosterCustomPictureDialog(this, posterPic, qrUrl, spreadWord, { UmShareUtils(this).shareImage(it, SHARE_MEDIA.WEIXIN) }, { UmShareUtils(this).shareImage(it, SHARE_MEDIA.WEIXIN_CIRCLE) })
    }

    /**
     * Configures the Banner widget with a centred circle indicator, the Glide loader and a
     * 3-second interval. A click opens the image viewer only when the position falls inside
     * images.
     */
    private fun initBanner() {
        //设置banner的样式
        find<Banner>(R.id.banner).setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
        //设置指示器位置（当banner模式中有指示器时）
        find<Banner>(R.id.banner).setIndicatorGravity(BannerConfig.CENTER)
        //设置图片加载器
        find<Banner>(R.id.banner).setImageLoader(GlideImageLoader())
        //设置轮播时间
        find<Banner>(R.id.banner).setDelayTime(3000)
        // Plain ImageView passed to the viewer as its source view; it is never attached to the
        // layout.
        val imageView = ImageView(this)
        find<Banner>(R.id.banner).setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(position: Int) {
                if (images.isNotEmpty()) {
                    if (images.size > position) {
                        XPopup.Builder(this@SightResDetailActivity)
                                .asImageViewer(imageView, position, images, OnSrcViewUpdateListener { _, _ -> }, com.zx.ymy.util.ImageLoader())
                                .show()
                    }
                }
            }
        })
    }

    /**
     * Dispatches clicks by view id. Ids without a listener from initListener never reach this
     * method.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Distribution mode offers the card-or-poster dialog. Otherwise the share is
            // registered server-side first through publicShare.
            R.id.mImageRight -> {
                if (isDistribution) {
                    shareAction()
                } else {
                    shareSelectPrice()
                }
            }
            R.id.mImageButton -> {
                collect()
            }
            R.id.mTextPurchase -> {
                purchase()
            }
            R.id.mTvToBuyNew -> {
                purchase()
            }

            R.id.mLlBuyNotice -> {
                showBuyNotice(notice, title)
            }
            // In distribution mode it shares a card with isShare 2 when the logged-in user owns
            // the store and 3 otherwise; with no logged-in user the id is null, so 3 is used.
            // Outside distribution mode it confirms, then adds the resource to the store.
            R.id.mTextDistribution -> {
                if (isDistribution) {
                    val userInfo= DataStoreUtil.getUserInfo()
                    val userId=userInfo?.id
                    if (userId == storeUserId) {
                        shareToMini(2)
                    } else {
                        shareToMini(3)
                    }
                } else {
                    XPopup.Builder(this)
                        .asCustom(
                            CenterSureDialog(
                                this,
                                "确认将此资源加入店铺吗？",
                                "",
                                "")
                                .callBack {
                                    distribution("")
                                }
                        )
                        .show()
                }
            }
            R.id.mTextIntoWorkShop -> {
                if (authorId != 0) {
                    // The target screen is chosen from role, falling back to role_zh when role is
                    // empty, and receives the distributor's id and displayed name.
                    startActivity(Intent(this, MyUtils.toActivityClass(if (role.isEmpty()) role_zh else role)).putExtra("userId", authorId).putExtra("userName", find<TextView>(R.id.mTextCircleName).text))
                }
            }
            R.id.mImagePhone -> {
                // phone is set only from the distributor's mobile in distribution mode, so outside
                // that mode the error toast is shown.
                if (phone.isNotEmpty()) {
                    MyUtils.callPhone(phone)
                } else {
                    showError("未获取到联系电话")
                }

            }
            R.id.mRlTextDes -> {
                setDesView(1)
            }
            R.id.mRlTextBrief -> {
                setDesView(2)

            }
        }
    }

    /**
     * Styles the bottom buttons for three cases, checked in order: distribution mode shows only
     * buy; public library shows both buttons; category "1" shows only the purchase button. Any
     * other category leaves them as they are.
     */
    private fun bottomViewVisible(category: String) {
        if (isDistribution) {
            find<TextView>(R.id.mTextDistribution).visibility = View.GONE
            find<TextView>(R.id.mTextPurchase).setBackgroundResource(R.drawable.btn_accent_press_selector)
            find<TextView>(R.id.mTextPurchase).setTextColor(ContextCompat.getColor(this, R.color.white))
            find<TextView>(R.id.mTextPurchase).text = "立即购买"
        } else if (isFromPublicLibrary) {
            find<TextView>(R.id.mTextDistribution).visibility = View.VISIBLE
            find<TextView>(R.id.mTextPurchase).visibility = View.VISIBLE
        } else if (category == "1") {
            find<TextView>(R.id.mTextDistribution).visibility = View.GONE
            find<TextView>(R.id.mTextPurchase).text = "采购资源"
            find<TextView>(R.id.mTextPurchase).setTextColor(ContextCompat.getColor(this, R.color.white))
            find<TextView>(R.id.mTextPurchase).setBackgroundResource(R.drawable.btn_accent_press_selector)
        }
    }

    /**
     * A null or empty list returns early, keeping any tags already shown. Otherwise the layout is
     * cleared and one grey 12sp label is added per tag, wrapped in hashes, so "sea" becomes
     * "#sea#", with 8dp end and 10dp bottom margins.
     */
    private fun setTagView(tags: List<String>) {
        if (tags.isNullOrEmpty()) {
            return
        }
        find<FlexboxLayout>(R.id.mTagFlowLayout).removeAllViews()
        for (tag in tags) {
            val textView = TextView(this)
            val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.marginEnd = SizeUtils.dp2px(8f)
            layoutParams.bottomMargin = SizeUtils.dp2px(10f)
            textView.layoutParams = layoutParams
            textView.setTextColor(ContextCompat.getColor(this, R.color.color7a7a7a))
            textView.textSize = 12.0F
            textView.text = "#$tag#"
            find<FlexboxLayout>(R.id.mTagFlowLayout).addView(textView)
        }
    }

    /**
     * Banner autoplay runs only while the page is visible: it starts here and stops in onStop.
     */
    override fun onStart() {
        super.onStart()
        //开始轮播
        find<Banner>(R.id.banner).startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        //结束轮播
        find<Banner>(R.id.banner).stopAutoPlay()
    }

    /**
     * The result must be set before super finishes the activity, or the caller never receives
     * ResultCodeLogo.
     */
    override fun onBackPressed() {
        if (distributionSucceed) {
            setResult(ResultCodeLogo)
        }
        super.onBackPressed()
    }

    /**
     * RESULT_OK from the order screen closes this page too. ResultCodeDate carries the check-in
     * and check-out strings, night and priceList. Each date is split on "-", and parts 1 and 2 are
     * shown as month and day, so a value split into [year, m, d] displays as "m月d日". Each date
     * must therefore have at least three parts.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            } else if (resultCode == ResultCodeDate) {
                if (data != null) {
                    checkInDate = data.getStringExtra("checkInDate")
                    checkOutDate = data.getStringExtra("checkOutDate")
                    night = data.getIntExtra("night", 1)
                    priceList = data.getStringArrayListExtra("priceList")
                    val checkInDateList = checkInDate.split("-")
                    val checkOutDateList = checkOutDate.split("-")
                    find<TextView>(R.id.mTextCheckInDate).text = "${checkInDateList[1]}月${checkInDateList[2]}日"
                    find<TextView>(R.id.mTextCheckOutDate).text = "${checkOutDateList[1]}月${checkOutDateList[2]}日"
                    find<TextView>(R.id.mTextNightNum).text = "${night}晚"
                }
            }
        }
    }
}
