/*
 * Shows one user's workshop page and lets the viewer share it. initView reads the user id, name
 * and self-view flag from the launching intent and builds three content fragments for that id.
 * getWorkShopDetail then fetches the workshop and fills the header, and only once user data
 * arrives does it bind the tab bar to those fragments. The profile fields filled by that response
 * (avatar, nickname, sex, userName) are read again later by toShare. toShare sends either a WeChat
 * mini-program card built from the avatar bitmap or a poster carrying a mini-program QR code.
 */
package com.zx.ymy.ui.mine.bClient.store

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.BoutiquesDetailShareDialog
import com.zx.ymy.dialog.StorePosterDialog
import com.zx.ymy.entity.TabEntity
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.UserInfoApi
import com.zx.ymy.util.weixin.WXPay

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_store_client.*

import org.greenrobot.eventbus.EventBus

class StoreClientActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Each fragment receives this id when it is constructed, and both share paths build their
         * page path from it, so it must be set before those run.
         */
        var userId: Int = 0
    }

    /**
     * The tab order must match the order of cFragments and the event names in onTabSelect, which
     * handles indexes 0 to 2.
     */
    private val cClientTabs: Array<String> = arrayOf("短视频", "攻略游记", "问答")
    private val cFragments: ArrayList<Fragment> = ArrayList<Fragment>()
    private val mTabEntitys: ArrayList<CustomTabEntity> = ArrayList<CustomTabEntity>()

    /**
     * The true default is never used, because initView always replaces it with the intent extra,
     * which defaults to false; it only chooses the page title.
     */
    private var isMyselfCheck = true // 是否是我自己或者他人

    /**
     * Starts as the intent's name and is then replaced by the server nickname; the title and the
     * share card title both read it.
     */
    var userName = "" // 用户昵称

    private var phone = "" // 手机号

    private var wxNum = "" // 微信号

    var avatar = "" // 头像

    private var coverImage = ""// 商铺封面图片

    private var trueName = "" // 真实姓名

    var nickname = "" // 昵称

    var sex = 0

    /**
     * Only the share view is handled; clicks from any other view are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mTextShare -> { // 分享
                toShare()
            }
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_store_client
    }

    override fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)

    /**
     * initView must run first so that cFragments is filled before the response callback calls
     * initMagicIndicator.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        getWorkShopDetail()
    }

    override fun onResume() {
        super.onResume()
        // Re-reading the extra on every resume restores this page's id after another instance has
        // overwritten the shared field.
        StoreClientActivity.userId = intent.getIntExtra("userId", 0)
    }

    private fun initView() {
        ImmersionBar.with(this)
                .reset()
                .titleBar(toolbar)
                .init()

        // userId lives in the companion object, so it is shared by every instance of this screen;
        // opening a second store page overwrites it, and onResume puts back this page's value. It
        // falls back to 0 when the extra is missing.
        StoreClientActivity.userId = intent.getIntExtra("userId",0)
        userName = intent.getStringExtra("userName")
        isMyselfCheck = intent.getBooleanExtra("isMyselfCheck",false)
        // The Int is passed by value, so each fragment keeps the id as it was at this moment.
        cFragments.add(ShortVideoFragment(StoreClientActivity.userId))
        cFragments.add(TravelFragment(StoreClientActivity.userId))
        cFragments.add(StoreAskQuestionFragment(StoreClientActivity.userId))

        mTextShare.setOnClickListener(this)
    }

    /**
     * 获取用户店详情
     */
    private fun getWorkShopDetail() {
        runRxLoading(NetWorkHelper.instance()
                .createApi(UserInfoApi::class.java)
                .getOtherUserWorkshop(StoreClientActivity.userId)){
            // A null response skips everything below, including initMagicIndicator, so the tabs
            // stay unbound.
            it?.run {
                // Builds one stats line in which each count is bold 13sp and followed by its
                // label, with a circle drawable between groups; for example, counts 5, 120, 3 and
                // 8 give " 5动态 ● 120浏览量 ● 3关注 ● 8粉丝".
                SpanUtils.with(mTextInfo)
                        .append(" ")
                        .append(dynamic_count.toString())
                        .setFontSize(SizeUtils.sp2px(13f))
                        .setQuoteColor(ContextCompat.getColor(this@StoreClientActivity, R.color.black))
                        .setBold()
                        .append("动态 ")
                        .appendImage(R.drawable.shape_28282c_size3_circle)
                        .append(" $pageview_count")
                        .setFontSize(SizeUtils.sp2px(13f))
                        .setQuoteColor(ContextCompat.getColor(this@StoreClientActivity, R.color.black))
                        .setBold()
                        .append("浏览量 ")
                        .appendImage(R.drawable.shape_28282c_size3_circle)
                        .append(" $follower_count")
                        .setFontSize(SizeUtils.sp2px(13f))
                        .setQuoteColor(ContextCompat.getColor(this@StoreClientActivity, R.color.black))
                        .setBold()
                        .append("关注 ")
                        .appendImage(R.drawable.shape_28282c_size3_circle)
                        .append(" $fans_count")
                        .setFontSize(SizeUtils.sp2px(13f))
                        .setQuoteColor(ContextCompat.getColor(this@StoreClientActivity, R.color.black))
                        .setBold()
                        .append("粉丝 ")
                        .create()

                // With no user object, none of the profile views, the title or the tabs are set.
                user?.run {
                    phone = mobile
                    wxNum = wx_number
                    // A null or empty avatar is stored as an empty string, so toShare can test
                    // isEmpty and fall back to the default photo resource.
                    this@StoreClientActivity.avatar = if (this.avatar.isNullOrEmpty()) "" else this.avatar
                    userName = this.nickname
                    coverImage = if (this.cover_image.isNullOrEmpty()) "" else this.cover_image
                    this@StoreClientActivity.sex = this.sex
                    Glide.with(this@StoreClientActivity)
                            .load(this@StoreClientActivity.avatar)
                            .apply(
                                    RequestOptions()
                                            .placeholder(R.mipmap.mine_default_photo))
                            .into(mCircleImage)

                    Glide.with(this@StoreClientActivity)
                            .load(coverImage)
                            .apply(
                                    RequestOptions()
                                            .placeholder(R.mipmap.mine_header_bg))
                            .into(mImageHeader)

                    mTextName.text =
                            if (this.nickname.isNullOrEmpty()) "输入您的昵称" else this.nickname
                    // A TextView set to marquee ellipsizing only scrolls while it is selected, so
                    // only names longer than 10 characters are made to scroll.
                    if (mTextName.text.length > 10) {
                        mTextName.isSelected = true
                    }

                    // Sex 1 shows the male icon and 2 the female icon; any other value, such as 0,
                    // hides the icon.
                    when (this.sex) {
                        1 -> {
                            mImageSex.setImageResource(R.mipmap.man)
                        }
                        2 -> {
                            mImageSex.setImageResource(R.mipmap.women)
                        }
                        else -> {
                            mImageSex.visibility = View.GONE
                        }
                    }
                    trueName = this.truename
                    this@StoreClientActivity.nickname = this.nickname
                    mTextIDType1.text = this.role_zh
                    mTextProfile.text =
                            if (this.profile.isNullOrEmpty()) "请用20个字编辑一段自我介绍" else this.profile
                    // When the user nickname is empty, the title falls back to the real name; for
                    // example, an empty nickname and real name "A" give "A的工作室".
                    if (isMyselfCheck) {
                        mTextTitle.text = "我的工作室"
                    } else {
                        mTextTitle.text = "${if (userName.isEmpty()) trueName else userName}的工作室"
                    }
                    // This is the only place the tabs are bound, so nothing appears below the
                    // header until the request succeeds with user data.
                    initMagicIndicator()
                }
            }
        }
    }

    //初始化指示器，将指示器和各个Fragment进行绑定
    private fun initMagicIndicator() {
        //添加TabLayout
        for (i in cClientTabs.indices) {
            // Tabs are appended to mTabEntitys, and the two zeros give no selected or unselected
            // icon.
            mTabEntitys.add(TabEntity(cClientTabs[i], 0, 0))
        }
        // Binds each tab to the fragment at the same index and swaps that fragment into
        // mStoreFrameLayout, so both lists must hold three entries.
        mCommonTab.setTabData(
                mTabEntitys,
                this,
                R.id.mStoreFrameLayout,
                cFragments
        )
        mCommonTab.currentTab = 0
        // Each selection posts a plain string action on the default EventBus; a receiver has to
        // match the exact text to react.
        mCommonTab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                when(position){
                    0 -> { // 短视频
                        EventBus.getDefault().post("action.request.ShortVideoFragment")
                    }
                    1 -> { // 攻略游记
                        EventBus.getDefault().post("action.request.TravelFragment")
                    }
                    2 -> { // 问答
                        EventBus.getDefault().post("action.request.StoreAskQuestionFragment")
                    }
                }
                // The visible tab is switched only after the event is posted.
                mCommonTab.currentTab = position
            }
            override fun onTabReselect(position: Int) {}
        })
    }

    /**
     * 分享工作室
     */
    private fun toShare() {
        // The dialog reports a share type; only 1 (WeChat friend card) and 2 (QR code poster) do
        // anything.
        XPopup.Builder(this)
                .asCustom(
                        BoutiquesDetailShareDialog(this).callShareType { type ->
                            when(type){
                                1 ->{ // 分享微信好友
                                    showProgress()
                                    // Loads the avatar as a 196×196 bitmap without using the
                                    // memory cache, and uses the bundled default photo when no
                                    // avatar is set.
                                    Glide.with(this@StoreClientActivity)
                                            .asBitmap()
                                            .load(if (avatar.isEmpty()) R.mipmap.mine_default_photo else avatar)
                                            .apply(RequestOptions()
                                                    .placeholder(R.mipmap.mine_default_photo)
                                                    .override(196, 196)
                                                    .skipMemoryCache(true))
                                            .into(object : SimpleTarget<Bitmap>() {
                                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                                    super.onLoadFailed(errorDrawable)
                                                    hidProgress()
                                                }

                                                override fun onResourceReady(
                                                        resource: Bitmap,
                                                        transition: Transition<in Bitmap>?
                                                ) {
                                                    // The progress shown before the load is hidden here,
                                                    // or in onLoadFailed when the load fails.
                                                    hidProgress()
                                                    // The page path carries the user id as both id and
                                                    // uid; for userId 42 it is
                                                    // "pages/studio/studio?id=42&uid=42", titled
                                                    // userName followed by "的工作室".
                                                    WXPay.getInstance(this@StoreClientActivity)
                                                            .shareMini(
                                                                    "pages/studio/studio?id=${StoreClientActivity.userId}&uid=${StoreClientActivity.userId}",
                                                                    "$userName${'的'}工作室",
                                                                    "",
                                                                    resource,
                                                                    "YOUR_MINI_PROGRAM_ID"
                                                            )
                                                }
                                            })
                                }
                                2 -> { // 小程序码海报
                                    // Requests a QR code for the same studio path with the size
                                    // argument 400; a null result shows nothing.
                                    runRxLoading(NetWorkHelper.instance()
                                            .createApi(DistributionApi::class.java)
                                            .wxMiniQRCode("pages/studio/studio?id=${StoreClientActivity.userId}&uid=${StoreClientActivity.userId}", 400)){
                                        it?.run {
                                            // The poster takes a fixed role label, the loaded
                                            // avatar, the nickname, the sex, the profile text as
                                            // currently displayed, and the QR response.
                                            XPopup.Builder(this@StoreClientActivity)
                                                    .asCustom(
                                                            StorePosterDialog(
                                                                    this@StoreClientActivity,
                                                                    "普通用户",
                                                                    "",
                                                                    avatar,
                                                                    nickname,
                                                                    sex,
                                                                    mTextProfile.text.toString(),
                                                                    it
                                                            )
                                                    )
                                                    .show()
                                        }
                                    }
                                }
                            }
                        }
                ).show()
    }
}
