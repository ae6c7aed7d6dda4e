/*
 * Shows a user's studio page: a header of stats and profile details, plus a tab strip whose tabs
 * depend on the user's role. initView reads the user id, name and own-page flag from the intent
 * and builds both fragment lists. getWorkShopDetail then fetches the studio, fills the header and
 * works out type (0, 1 or 2). On the first load only, setChangeVisible picks the tab set and
 * initData binds it. The companion userId and type are shared by every instance, so each instance
 * keeps its own copies in mUserId and mType and writes them back on resume and on returning from a
 * child screen.
 */
package com.zx.ymy.ui.mine.bClient.store

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.BoutiquesDetailShareDialog
import com.zx.ymy.dialog.LinkTypeDialog
import com.zx.ymy.dialog.StorePosterDialog
import com.zx.ymy.entity.TabEntity
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.UserInfoApi
import com.zx.ymy.ui.mine.bClient.playRecommend.PlayRecommendActivity
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.weixin.WXPay

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_store_home.*

import org.greenrobot.eventbus.EventBus

class StoreHomeActivity:BaseActivity(),View.OnClickListener{

    companion object {
        /**
         * These companion fields are shared by every instance of this activity. Opening a second
         * studio overwrites userId and type; each instance restores its own values when it
         * returns to the front.
         */
        var userId = 0
        var type = 0
        /**
         * Request code for PlayRecommendActivity; onActivityResult refetches the studio only when
         * this code comes back with RESULT_OK.
         */
        var RequestCode = 1300
    }

    /**
     * Filled from the fetched user and passed to StorePosterDialog when a poster is shared.
     */
    var sex = 0
    //C端Tabs
    private var cClientTabs = arrayOf("短视频","攻略游记", "问答")

    //B端Tabs
    private var bClientTabs = arrayOf("短视频","我的圈子", "攻略游记", "问答")

    //大B端Tabs
    private var bigBClientTabs = arrayOf("短视频", "我的成员", "攻略游记", "问答")

    //C端Images
    private var cImages = arrayOf(R.mipmap.work_video,R.mipmap.work_travel,R.mipmap.work_ask_question)

    //B/大B端Images
    private var bImages = arrayOf(R.mipmap.work_video,R.mipmap.work_member,R.mipmap.work_travel, R.mipmap.work_ask_question)

    /**
     * Three fragments for type 0. Their order matches cClientTabs and cImages by index.
     */
    private var cFragments = ArrayList<Fragment>()

    /**
     * Four fragments used for both type 1 and type 2, matching the four labels of bClientTabs or
     * bigBClientTabs and the four bImages.
     */
    private var bFragments = ArrayList<Fragment>()

    /**
     * Stays empty until the first setChangeVisible. getWorkShopDetail checks whether it is empty
     * to decide whether the tabs still need building.
     */
    private val mTabEntitys = ArrayList<CustomTabEntity>()

    override fun getToolbar(): Toolbar? = toolbar

    override fun getContentId(): Int = R.layout.activity_store_home

    /**
     * initView must run before getWorkShopDetail, because the request reads the companion userId
     * that initView sets.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        ImmersionBar
            .with(this)
            .reset()
            .titleBar(toolbar)
            .init()
        initView()
        getWorkShopDetail()
        initListener()
    }

    private var role = ""
    var roleZh = ""
    var affiliationCompany = ""
    private var phone = ""
    private var wxNum = ""
    var userName = ""
    private var trueName = ""
    var nickname = ""
    var avatar = ""
    private var coverImage = ""
    /**
     * The default is overwritten in initView by the intent extra, which falls back to false when
     * absent.
     */
    private var isMyselfCheck = true
    /**
     * This instance's own copies of the shared companion values. mType stays 0 until the studio
     * detail arrives.
     */
    private var mUserId = 0
    private var mType = 0

    private fun restoreShared() {
        StoreHomeActivity.userId = mUserId
        StoreHomeActivity.type = mType
    }

    override fun onResume() {
        super.onResume()
        restoreShared()
    }

    private fun initView() {
        // The companion value is set before the fragments are built, because each fragment takes
        // the id through its constructor.
        StoreHomeActivity.userId = intent.getIntExtra("userId",0)
        mUserId = StoreHomeActivity.userId
        userName = intent.getStringExtra("userName")
        isMyselfCheck = intent.getBooleanExtra("isMyselfCheck",false)
        mImageRight.visibility = View.GONE
        cFragments.add(ShortVideoFragment(StoreHomeActivity.userId))
        cFragments.add(TravelFragment(StoreHomeActivity.userId))
        cFragments.add(StoreAskQuestionFragment(StoreHomeActivity.userId))

        bFragments.add(ShortVideoFragment(StoreHomeActivity.userId))
        bFragments.add(MyCircleFragment(StoreHomeActivity.userId))
        bFragments.add(TravelFragment(StoreHomeActivity.userId))
        bFragments.add(StoreAskQuestionFragment(StoreHomeActivity.userId))

        mImageRight.setOnClickListener(this)
        mImagePhone.setOnClickListener(this)
        mLinearIntoStore.setOnClickListener(this)
        mLinearWalkInfoLife.setOnClickListener(this)
        mLinearLinkCustom.setOnClickListener(this)
        mTextShare.setOnClickListener(this)
        mTextLinkCustom.setOnClickListener(this)
    }

    /**
     * Binds the tab entities to the fragment list chosen by type, so it may only run after
     * setChangeVisible has filled mTabEntitys for that same type.
     */
    private fun initData() {
        mCommonTab.setTabData(mTabEntitys,this,R.id.mStoreFrameLayout,
            if (type == 0) cFragments else bFragments)
        mCommonTab.currentTab = 0
        mCommonTab.setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Each position posts a fixed string on the default EventBus. Positions beyond 3
                // post nothing.
                when(position){
                    0-> EventBus.getDefault().post("action.request.ShortVideoFragment")
                    1-> EventBus.getDefault().post("action.request.MyCircleFragment")
                    2-> EventBus.getDefault().post("action.request.TravelFragment")
                    3-> EventBus.getDefault().post("action.request.StoreAskQuestionFragment")
                }
                mCommonTab.currentTab = position

            }
            override fun onTabReselect(position: Int) {

            }
        })
    }

    private fun getWorkShopDetail() {
        val mUserInfoApi = NetWorkHelper.instance().createApi(UserInfoApi::class.java)
        // The success lambda may receive null data, in which case nothing on the page changes. No
        // error handler is passed.
        runRxLoading(mUserInfoApi.getOtherUserWorkshop(StoreHomeActivity.userId),{
            it?.let { data ->
                mTextScales.text = data.trade_number
                mTextPlays.text = data.play_number
                mTextServices.text = data.service_number
                mTextVisitors.text = data.visitor_number
                data.user?.let { user ->

                    wxNum = MyUtils.NoEmptyString(user.service_wx)
                    phone = MyUtils.NoEmptyString(user.service_phone)

                    avatar = user.avatar.orEmpty()
                    // Replaces the name from the intent with the fetched nickname, and that value
                    // is what the title and the share caption use.
                    userName = user.nickname
                    coverImage = user.cover_image.orEmpty()
                    sex = user.sex
                    Glide.with(this)
                        .load(avatar)
                        .apply(RequestOptions().placeholder(R.mipmap.mine_default_photo).transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(6F))))
                        .into(mCircleImage)

                    Glide.with(this)
                        .load(coverImage)
                        .apply(RequestOptions().placeholder(R.mipmap.mine_header_bg))
                        .into(mImageHeader)
                    mTextName.text = if (user.nickname.isNullOrEmpty()) "输入您的昵称" else user.nickname

                    // Only names longer than 10 characters mark the view as selected. For example,
                    // a 12-character nickname sets isSelected, while an 8-character one leaves it
                    // unchanged.
                    if (mTextName.text.length>10){
                        mTextName.isSelected = true
                    }
                    mTextPoint.text = user.rating
                    mTextPoint1.text = user.rating
                    user.supplier?.let {
                        mTextTravelAgencyName.text = "所属社：" + it.name
                    }

                    // Sex 1 and 2 pick icons. Any other value sets a plain white color resource in
                    // place of an icon.
                    when(user.sex){
                        1-> mImageSex.setImageResource(R.mipmap.male)
                        2-> mImageSex.setImageResource(R.mipmap.female)
                        else-> mImageSex.setImageResource(R.color.white)
                    }
                    role = user.role
                    roleZh = user.role_zh

                    trueName = user.truename
                    nickname = user.nickname

                    mTextIDType.text = user.role_zh
                    mTextIDType1.text = user.role_zh

                    //简介
                    mTextProfile.text = if (user.profile.isNullOrEmpty()) "请用20个字编辑一段自我介绍" else user.profile

                    val role_type = user.role_type
                    val is_admin = user.is_admin

                    // Derives type as follows: role "general" gives 0; role_type "personal" gives
                    // 1; "organization" with is_admin 1 gives 2, and with is_admin 0 gives 1. Any
                    // other combination leaves type at its previous value, which is 0 on a first
                    // load.
                    if (role == "general"){
                        type = 0
                    }else {
                        if (role_type == "personal"){
                            type = 1
                        }else if (role_type == "organization" && is_admin == 1){
                            type = 2
                        }else if (role_type == "organization" && is_admin == 0){
                            type = 1
                        }
                    }

                    mType = type
                    // After a refetch the header text and type update, but the tabs and fragments
                    // built on the first load stay as they are.
                    if (mTabEntitys.isNullOrEmpty()) setChangeVisible()

                    user.supplier?.let {
                        affiliationCompany = it.name
                    }
                }
            }
        },null)
    }

    private fun setChangeVisible() {
        if (isMyselfCheck){
            mImagePhone.visibility = View.VISIBLE
            mTextTitle.text = "我的工作室"
        }else{
            // The title falls back to trueName only when the fetched nickname is empty.
            mTextTitle.text = (if (userName.isEmpty()) trueName else userName) + "的工作室"
        }
        mTextPoint.visibility = View.VISIBLE
        mTextIDType.visibility = View.VISIBLE
        mTextPoint1.visibility = View.GONE
        mTextIDType1.visibility = View.GONE
        mImageTravelAgencyLogo.visibility = View.GONE
        mTextTravelAgencyName.visibility = View.GONE
        // The branches are checked in order and only the first match applies. A customizer role
        // swaps to the alternate point and role labels and shows the agency logo and name. Roles
        // not matched by any branch keep the defaults set just above.
        when{
            Constant.resRoleArray.contains(role) -> mImagePhone.visibility = View.VISIBLE
            Constant.customizerRole == role -> {
                mImagePhone.visibility = View.GONE
                mLinearLinkCustom.visibility = View.VISIBLE
                mTextPoint.visibility = View.GONE
                mTextIDType.visibility = View.GONE
                mTextPoint1.visibility = View.VISIBLE
                mTextIDType1.visibility = View.VISIBLE
                mImageTravelAgencyLogo.visibility = View.VISIBLE
                mTextTravelAgencyName.visibility = View.VISIBLE
            }
            Constant.travelAgencyRole == role -> {
                mImagePhone.visibility = View.GONE
                mLinearLinkCustom.visibility = View.VISIBLE
            }
        }
        mImageRight.setImageResource(R.mipmap.share_travel)

        // This block runs after the role block, so for type 0 it hides mTextPoint even when the
        // role block showed it.
        if (type == 0) {
            mTextPoint.visibility = View.GONE
            mLinearMyDealOfLive.visibility = View.GONE
            mView55.visibility = View.GONE
            mView25.visibility = View.VISIBLE
            // For type 0 this adds three entries. Each entry uses the same image at that index for
            // both the selected and the unselected icon.
            for (index in 0 until cClientTabs.size) {
                mTabEntitys.add(TabEntity(cClientTabs[index], cImages[index], cImages[index]))
            }
        }else{
            mLinearMyDealOfLive.visibility = View.VISIBLE
            mView55.visibility = View.VISIBLE
            mView25.visibility = View.GONE
            when(type){
                1->{
                    for (index in 0 until bClientTabs.size) {
                        mTabEntitys.add(TabEntity(bClientTabs[index], bImages[index], bImages[index]))
                    }
                }
                2->{
                    for (index in 0 until bigBClientTabs.size) {
                        mTabEntitys.add(TabEntity(bigBClientTabs[index], bImages[index], bImages[index]))
                    }
                }
            }

        }

        initData()
    }

    private fun initListener() {

    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Both share views open the same dialog, and both contact views open LinkTypeDialog
            // with the phone and WeChat values from the last fetch.
            com.zx.zsh.R.id.mImageRight,com.zx.zsh.R.id.mTextShare-> toShare()
            com.zx.zsh.R.id.mImagePhone,com.zx.zsh.R.id.mTextLinkCustom->{
                XPopup.Builder(this)
                    .asCustom(LinkTypeDialog(phone,wxNum,this)).show()
            }
            com.zx.zsh.R.id.mLinearWalkInfoLife->{
                // The id goes in as an extra. When this screen returns, onActivityResult writes
                // this instance's values back first.
                startActivityForResult(Intent(this,PlayRecommendActivity::class.java)
                    .putExtra("userId",StoreHomeActivity.userId),RequestCode)
            }
        }
    }

    private fun toShare() {
        XPopup.Builder(this).asCustom(BoutiquesDetailShareDialog(this)
            .callShareType {
                // Choice 1 shares a mini-program card with the avatar as thumbnail. Choice 2
                // requests a mini-program QR code and shows it in a poster dialog.
                when(it){
                    1->{
                        showProgress()
                        Glide.with(this)
                            .asBitmap()
                            .load(if (avatar.isNullOrEmpty()) R.mipmap.mine_default_photo else avatar)
                            .apply(RequestOptions().placeholder(R.mipmap.mine_default_photo).override(196,196).skipMemoryCache(true))
                            .into(object : SimpleTarget<Bitmap>() {
                                // On a failed load only the progress is hidden, and nothing is
                                // shared.
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                    hidProgress()
                                }

                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    hidProgress()
                                    WXPay.getInstance(this@StoreHomeActivity)
                                        .shareMini(
                                            "pages/studio/studio?id=${StoreHomeActivity.userId}&uid=${StoreHomeActivity.userId}", "${userName}的工作室", "",
                                            resource, "YOUR_MINI_PROGRAM_ID")
                                }
                            })
                    }
                    2->{
                        val mDistributionApi =
                            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                        runRxLoading(
                            mDistributionApi.wxMiniQRCode(
                                "pages/studio/studio?id=${StoreHomeActivity.userId}&uid=${StoreHomeActivity.userId}",400),
                            {
                                it?.let {
                                    XPopup.Builder(this)
                                        .asCustom(
                                            StorePosterDialog(this,roleZh,affiliationCompany,avatar,
                                            nickname,sex,mTextProfile.text.toString(),
                                            it
                                        )
                                        ).show()
                                }
                            },
                            null
                        )
                    }
                }
            }).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The shared values are written back before the result check, so the refetch below
        // requests this instance's user even if another studio screen overwrote the companion
        // fields meanwhile.
        restoreShared()
        if (requestCode == RequestCode && resultCode == Activity.RESULT_OK){
            getWorkShopDetail()
        }
    }

}
