/*
 * Shows one user's studio page: a header filled from a network load, then a row of tabs over
 * content fragments, plus share, contact and shop actions. initView reads the intent, fills the
 * companion fields and builds two fragment lists. getWorkShopDetail then loads the studio, fills
 * the header and works out a companion type (0, 1 or 2) from the user's role. On the first load it
 * calls setChangeVisible, which builds the tab entities for that type and hands them to initData
 * together with the matching fragments. The tabPages mapping ties each tab to a page in bFragments
 * order, so tab titles, icons, fragments and selection events stay aligned.
 */
package com.zx.ymy.ui.mine.bClient.store

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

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
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.weixin.WXPay
import com.zx.ymy.widget.MyCommonTabLayout

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus

class NewStoreHomeActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from the intent in initView. When true, setChangeVisible shows the fixed own-studio
     * title and hides the phone icon. The flag is also passed on to SmallShopHomeActivity.
     */
    private var isMyselfCheck = false
    /**
     * Copied from the loaded user in getWorkShopDetail. Only 1 and 2 pick a sex icon, and the
     * value is passed to the poster dialog when sharing.
     */
    var sex = 0
    /**
     * Only the share, contact and shop ids are handled here; clicks on the other views registered
     * in initView reach this method and match no branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mImageRight, com.zx.zsh.R.id.mTextShare -> {
                toShare()
            }
            com.zx.zsh.R.id.mRlConacts -> {
                // phone and wxNum stay empty strings until getWorkShopDetail has filled them, so
                // an early tap passes empty contact values to the dialog.
                XPopup.Builder(this).asCustom(LinkTypeDialog(phone, wxNum, this)).show()
            }

            com.zx.zsh.R.id.mIvToShop -> {
                // Started for a result under the companion RequestCode, so onActivityResult can
                // reload the studio when this screen returns RESULT_OK.
                startActivityForResult(
                    Intent(this, SmallShopHomeActivity::class.java)
                        .putExtra("roleZh", MyUtils.NoEmptyString(roleZh))
                        .putExtra("nickname", MyUtils.NoEmptyString(nickname))
                        .putExtra("trueName", MyUtils.NoEmptyString(trueName))
                        .putExtra("avatar", MyUtils.NoEmptyString(avatar))
                        .putExtra("isMyselfCheck", isMyselfCheck)
                        .putExtra("userId", studioUserId), RequestCode
                )
            }
        }
    }

    override fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)

    override fun onContentCreate(savedInstanceState: Bundle?) {
        // ImmersionBar is given the toolbar from getToolbar as its title bar, so the toolbar is
        // fitted below the status bar.
        ImmersionBar.with(this).reset().titleBar(getToolbar()).init()
        // initView must run before getWorkShopDetail, because the request uses the studioUserId
        // that initView sets.
        initView()
        getWorkShopDetail()
        initListener()
    }


    override fun getContentId(): Int {
        return R.layout.activity_new_store_home
    }

    private fun initView() {
        // A missing extra gives 0, and that 0 is then used as the studio id for the request and
        // for the fragments.
        NewStoreHomeActivity.userId = intent.getIntExtra("userId", 0)
        studioUserId = NewStoreHomeActivity.userId
        // type lives in the companion and outlives earlier screens, so it is reset here until the
        // loaded role sets it again.
        NewStoreHomeActivity.type = 0
        // The caller must put a userName extra, since the non-null assertion throws when it is
        // absent.
        userName = intent.getStringExtra("userName")!!
        isMyselfCheck = intent.getBooleanExtra("isMyselfCheck", false)
        val mImageRight = findViewById<ImageView>(R.id.mImageRight)
        mImageRight.visibility = View.VISIBLE
        // Both lists get the same userId. cFragments holds three pages, and bFragments holds five
        // in a fixed order that tabPages indexes into, so that order must not change.
        cFragments.add(ShortVideoFragment(NewStoreHomeActivity.userId))
        cFragments.add(TravelFragment(NewStoreHomeActivity.userId))
        cFragments.add(StoreAskQuestionFragment(NewStoreHomeActivity.userId))

        // bFragments order: 0 short video, 1 travel, 2 plan, 3 circle, 4 question. Both tabPages
        // and the event strings in initData follow this order.
        bFragments.add(ShortVideoFragment(NewStoreHomeActivity.userId))
        bFragments.add(TravelFragment(NewStoreHomeActivity.userId))
        bFragments.add(PlanFragment(NewStoreHomeActivity.userId))
        bFragments.add(MyCircleFragment(NewStoreHomeActivity.userId))
        bFragments.add(StoreAskQuestionFragment(NewStoreHomeActivity.userId))

        // Listeners are attached before any data arrives, so the actions are live while the first
        // load runs.
        findViewById<ImageView>(R.id.mImageRight).setOnClickListener(this)
        findViewById<ImageView>(R.id.mImagePhone).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLinearIntoStore).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLinearWalkInfoLife).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLinearLinkCustom).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextShare).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextLinkCustom).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mRlConacts).setOnClickListener(this)
        findViewById<ImageView>(R.id.mIvToShop).setOnClickListener(this)
    }

    private fun initData() {
        // The tab entities and the fragment list are paired by index: types 1 and 2 take from
        // bFragments the page that each of their tabs names.
        findViewById<MyCommonTabLayout>(R.id.mCommonTab).setTabData(
            mTabEntitys,
            this,
            R.id.mStoreFrameLayout,
            if (type == 0) cFragments else ArrayList(tabPages.map { bFragments[it] })
        )
        // The first tab is selected when the tabs are set up, but no event is posted for it,
        // because onTabSelect runs only when the user picks a tab.
        findViewById<MyCommonTabLayout>(R.id.mCommonTab).currentTab = 0
        findViewById<MyCommonTabLayout>(R.id.mCommonTab)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    // Each page has a fixed event string, and the fragment for that tab is expected
                    // to react to it. The strings follow bFragments order (video, travel, plan,
                    // circle, question), so the tab's position is first turned into its page.
                    when (tabPages[position]) {
                        0 -> {
                            EventBus.getDefault().post("action.request.ShortVideoFragment")
                        }
                        1 -> {
                            EventBus.getDefault().post("action.request.TravelFragment")
                        }
                        2 -> {
                            EventBus.getDefault().post("action.request.StorePlanFragment")
                        }
                        3 -> {
                            EventBus.getDefault().post("action.request.MyCircleFragment")
                        }
                        4 -> {
                            EventBus.getDefault().post("action.request.StoreAskQuestionFragment")
                        }
                    }
                    // The tab is set again after posting the event, so the indicator follows the
                    // tab that was picked.
                    findViewById<MyCommonTabLayout>(R.id.mCommonTab).currentTab = position
                }

                override fun onTabReselect(position: Int) {

                }

            })
    }


    /**
     * Requests the signed-in user's own studio through getUserStudio and writes the same four
     * counters as getWorkShopDetail. A null result leaves the views unchanged.
     */
    private fun getStoreStudio() {
        runRxLoading(
            NetWorkHelper.instance().createApi(UserInfoApi::class.java).getUserStudio()
        ) { store ->
            if (store != null) {
                // Each count goes through toInt and then toString before it is shown.
                findViewById<TextView>(R.id.mTvdynaics).text = store.dynamic_count.toInt().toString()
                findViewById<TextView>(R.id.mTvlook).text = store.pageview_count.toInt().toString()
                findViewById<TextView>(R.id.mTvFollow).text = store.follower_count.toInt().toString()
                findViewById<TextView>(R.id.mTvfans).text = store.fans_count.toInt().toString()
            }
        }
    }


    /**
     * Loads the studio of studioUserId and fills the counters, then the user block. It also stores
     * the contact, name and role fields that the click, share and tab code read later. It runs on
     * create and again after SmallShopHomeActivity returns RESULT_OK.
     */
    private fun getWorkShopDetail() {
        runRxLoading(
            NetWorkHelper.instance().createApi(UserInfoApi::class.java).getOtherUserWorkshop(
                studioUserId
            )
        ) { data ->
            if (data != null) {
                findViewById<TextView>(R.id.mTvdynaics).text = data.dynamic_count.toInt().toString()
                findViewById<TextView>(R.id.mTvlook).text = data.pageview_count.toInt().toString()
                findViewById<TextView>(R.id.mTvFollow).text =
                    data.follower_count.toInt().toString()
                findViewById<TextView>(R.id.mTvfans).text = data.fans_count.toInt().toString()
                // When the response has no user, only the four counters are updated, and neither
                // the tabs nor the role fields are set.
                data.user?.let {
                    findViewById<TextView>(R.id.mTextCustomName).text =
                        MyUtils.NoEmptyString(it.role_zh)
                    wxNum = MyUtils.NoEmptyString(it.service_wx)
                    phone = MyUtils.NoEmptyString(it.service_phone)
                    // A null avatar or cover becomes an empty string, so Glide shows the
                    // placeholder and the share code falls back to the default photo.
                    avatar = it.avatar.orEmpty()
                    userName = it.nickname
                    coverImage = it.cover_image.orEmpty()
                    sex = it.sex
                    // The avatar is center-cropped with 6 dp rounded corners on top of the
                    // circular image view. The mipmap placeholder is shown until the load
                    // finishes.
                    Glide.with(this)
                        .load(avatar)
                        .apply(
                            RequestOptions().placeholder(R.mipmap.mine_default_photo)
                                .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(6f)))
                        )
                        .into(findViewById<CircleImageView>(R.id.mCircleImage))
                    Glide.with(this).load(coverImage)
                        .apply(RequestOptions().placeholder(R.mipmap.mine_header_bg))
                        .into(findViewById<ImageView>(R.id.mImageHeader))
                    findViewById<TextView>(R.id.mTextName).text =
                        if (it.nickname.isNullOrEmpty()) "输入您的昵称" else it.nickname
                    // The name view is marked selected only when the shown text, including the
                    // placeholder, is longer than 10 characters.
                    if (findViewById<TextView>(R.id.mTextName).text.length > 10) {
                        findViewById<TextView>(R.id.mTextName).isSelected = true
                    }
                    findViewById<TextView>(R.id.mTextPoint).text = it.rating
                    findViewById<TextView>(R.id.mTextPoint1).text = it.rating
                    it.supplier?.let { suppler ->
                        findViewById<TextView>(R.id.mTextTravelAgencyName).text =
                            "所属社：${suppler.name}"
                    }
                    // Sex 1 and 2 each set their own icon and background shape. Any other value
                    // sets the icon to the white color resource and keeps the current background.
                    when (it.sex) {
                        1 -> {
                            findViewById<ImageView>(R.id.mIvSex).setImageResource(R.mipmap.man_icon)
                            findViewById<RelativeLayout>(R.id.mRlSex).setBackgroundResource(R.drawable.shape_354dff_round_15)
                        }

                        2 -> {
                            findViewById<ImageView>(R.id.mIvSex).setImageResource(R.mipmap.women_icon)
                            findViewById<RelativeLayout>(R.id.mRlSex).setBackgroundResource(R.drawable.shape_ff3535_round_15)
                        }

                        else -> {
                            findViewById<ImageView>(R.id.mIvSex).setImageResource(R.color.white)
                        }
                    }

                    // Tags are appended to serviceFeatureTag, which is later passed whole to the
                    // poster dialog. A null or empty tag list adds nothing.
                    it.service_feature_tag?.let { tags ->
                        if (tags.isNotEmpty()) {
                            serviceFeatureTag.addAll(tags)
                        }
                    }

                    // These fields must be set before setChangeVisible runs below, because it
                    // reads role, trueName and type.
                    role = it.role
                    roleZh = it.role_zh
                    trueName = it.truename
                    nickname = it.nickname

                    findViewById<TextView>(R.id.mTextIDType).text = it.role_zh
                    findViewById<TextView>(R.id.mTextIDType1).text = it.role_zh

                    findViewById<TextView>(R.id.mTvProfile).text =
                        if (it.profile.isNullOrEmpty()) "请用20个字编辑一段自我介绍" else it.profile
                    val roleType = it.role_type
                    val isAdmin = it.is_admin

                    // role "general" gives 0, whatever role_type is. "personal" gives 1.
                    // "organization" gives 2 when is_admin is 1 and 1 when it is 0. Any other
                    // combination keeps the type set earlier, which is 0 after initView.
                    if (role == "general") {
                        type = 0
                    } else if (roleType == "personal") {
                        type = 1
                    } else if (roleType == "organization" && isAdmin == 1) {
                        type = 2
                    } else if (roleType == "organization" && isAdmin == 0) {
                        type = 1
                    }
                    // The tabs are built only while mTabEntitys is empty, that is, on the first
                    // load that has a user. A later reload updates the header and type but keeps
                    // the tabs it already has.
                    if (mTabEntitys.isEmpty()) {
                        setChangeVisible()
                    }
                    it.supplier?.let { supplier ->
                        affiliationCompany = supplier.name
                    }
                }

            }
        }
    }


    /**
     * Sets the title, then hides the rating, role and agency views. It adjusts the phone and
     * contact entries by role, fills mTabEntitys for the current type, and finally calls initData.
     * It must run after role, type and trueName are set.
     */
    private fun setChangeVisible() {
        if (isMyselfCheck) {
            findViewById<ImageView>(R.id.mImagePhone).visibility = View.GONE
            findViewById<TextView>(R.id.mTextTitle).text = "我的工作室"
        } else {
            // When userName is empty the title uses trueName, so a blank nickname still gives a
            // named studio title.
            findViewById<TextView>(R.id.mTextTitle).text = "${
                if (userName.isEmpty()) {
                    trueName
                } else {
                    userName
                }
            }的工作室"
        }
        //评分
        findViewById<TextView>(R.id.mTextPoint).visibility = View.GONE
        //类型
        findViewById<TextView>(R.id.mTextIDType).visibility = View.GONE
        //评分
        findViewById<TextView>(R.id.mTextPoint1).visibility = View.GONE
        //类型
        findViewById<TextView>(R.id.mTextIDType1).visibility = View.GONE
        findViewById<ImageView>(R.id.mImageTravelAgencyLogo).visibility = View.GONE
        findViewById<TextView>(R.id.mTextTravelAgencyName).visibility = View.GONE
        // Resource roles hide only the phone icon. The customizer and travel agency roles also
        // hide the contact-customer entry.
        if (Constant.resRoleArray.contains(role)) {
            findViewById<ImageView>(R.id.mImagePhone).visibility = View.GONE
        } else if (Constant.customizerRole == role) {
            findViewById<ImageView>(R.id.mImagePhone).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLinearLinkCustom).visibility = View.GONE
            //评分
            findViewById<TextView>(R.id.mTextPoint).visibility = View.GONE
            //类型
            findViewById<TextView>(R.id.mTextIDType).visibility = View.GONE
            //评分
            findViewById<TextView>(R.id.mTextPoint1).visibility = View.GONE
            //类型
            findViewById<TextView>(R.id.mTextIDType1).visibility = View.GONE
            findViewById<ImageView>(R.id.mImageTravelAgencyLogo).visibility = View.GONE
            findViewById<TextView>(R.id.mTextTravelAgencyName).visibility = View.GONE
        } else if (Constant.travelAgencyRole == role) {
            findViewById<ImageView>(R.id.mImagePhone).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLinearLinkCustom).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.mImageRight).setImageResource(R.mipmap.share_travel)
        // Type 0 builds the three client tabs, each using the same image for both of its states,
        // and shows mView25 instead of mView55.
        if (type == 0) {
            findViewById<TextView>(R.id.mTextPoint).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLinearMyDealOfLive).visibility = View.GONE
            findViewById<View>(R.id.mView55).visibility = View.GONE
            findViewById<View>(R.id.mView25).visibility = View.VISIBLE
            for (index in cClientTabs.indices) {
                mTabEntitys.add(TabEntity(cClientTabs[index], cImages[index], cImages[index]))
            }
        } else {
            findViewById<LinearLayout>(R.id.mLinearMyDealOfLive).visibility = View.GONE
            findViewById<View>(R.id.mView55).visibility = View.GONE
            findViewById<View>(R.id.mView25).visibility = View.GONE
            when (type) {
                // With type 1, tabPages is [0,1,3,4]. Tab 2, the circle tab, takes page 3 and so
                // uses the member images at index 3.
                1 -> {
                    for (b in bClientTabs.indices) {
                        mTabEntitys.add(TabEntity(bClientTabs[b], bSelectImages[tabPages[b]], bImages[tabPages[b]]))
                    }
                }
                // With type 2, tabPages is [0,3,1,4]. Tab 1, the member tab, takes page 3
                // (MyCircleFragment), and tab 2 takes page 1 (travel).
                2 -> {
                    for (b in bigBClientTabs.indices) {
                        mTabEntitys.add(TabEntity(bigBClientTabs[b], bSelectImages[tabPages[b]], bImages[tabPages[b]]))
                    }
                }
                else -> {

                }
            }

        }
        // Called last, once mTabEntitys is filled, because initData pairs these entities with the
        // fragment list by index.
        initData()
    }


    /**
     * Opens the share dialog. Its callback argument, also named type, is the chosen share mode and
     * hides the companion type inside the lambda. Mode 1 sends a mini program card and mode 2
     * builds a poster around a QR code.
     */
    private fun toShare() {
        XPopup.Builder(this)
            .asCustom(BoutiquesDetailShareDialog(this).callShareType { type ->
                when (type) {
                    // Progress is shown before the avatar load starts; the target callbacks below
                    // hide it.
                    1 -> {
                        showProgress()
                        // An empty avatar loads the default photo resource. skipMemoryCache makes
                        // Glide skip its memory cache, and the bitmap is sized to 196 by 196.
                        Glide.with(this).asBitmap().load(if (avatar.isNullOrEmpty()) R.mipmap.mine_default_photo else avatar)
                            .apply(
                                RequestOptions().placeholder(R.mipmap.mine_default_photo)
                                    .override(196, 196).skipMemoryCache(true)
                            ).into(object : SimpleTarget<Bitmap>() {
                                // The progress indicator is hidden when the load finishes, whether
                                // it succeeds or fails.
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                    hidProgress()
                                }

                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    hidProgress()
                                    // The page path carries studioUserId as both id and uid, the
                                    // title is built from userName, and the loaded avatar bitmap
                                    // is passed along with it.
                                    WXPay.getInstance(this@NewStoreHomeActivity)
                                        .shareMini(
                                            "pages/studio/studio?id=${studioUserId}&uid=${studioUserId}",
                                            "${userName}的工作室",
                                            "",
                                            resource,
                                            "gh_placeholder"
                                        )
                                }
                            })
                    }
                    // Requests a QR code for the same studio page path as the mode 1 share,
                    // passing 400 as the second argument.
                    2 -> {
                        runRxLoading(
                            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                                .wxMiniQRCode(
                                    "pages/studio/studio?id=${studioUserId}&uid=${studioUserId}",
                                    400
                                )
                        ) {
                            // The poster dialog opens only when the QR code response is not null.
                            // It takes the profile text currently on screen, so any placeholder
                            // text shown there is used as well.
                            if (it != null) {
                                XPopup.Builder(this)
                                    .asCustom(
                                        StorePosterDialog(
                                            this,
                                            roleZh,
                                            affiliationCompany,
                                            avatar,
                                            nickname,
                                            sex,
                                            findViewById<TextView>(R.id.mTvProfile).text.toString(),
                                            it,
                                            serviceFeatureTag
                                        )
                                    )
                                    .show()
                            }
                        }
                    }
                }
            })
            .show()
    }




    /**
     * Only RequestCode with RESULT_OK triggers a reload. Other request codes and a cancelled
     * result change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            RequestCode -> {
                if (resultCode == RESULT_OK) {
                    getWorkShopDetail()
                }
            }
        }
    }

    /**
     * This screen's own copy of the studio id, set once in initView. The share paths, the shop
     * intent and every detail request use it.
     */
    private var studioUserId = 0
    private var role = ""
    var roleZh = ""
    var affiliationCompany=""
    private var phone = ""
    private var wxNum = ""
    var userName = ""
    private var trueName = ""
    var nickname = ""
    var avatar = ""
    private var coverImage = ""
    /**
     * Filled by getWorkShopDetail and handed whole to StorePosterDialog when a poster is shared.
     */
    var serviceFeatureTag = ArrayList<String>()
    /**
     * Tab titles for types 0, 1 and 2. Each array is as long as the tabPages array for its type,
     * because the titles are matched to pages by index.
     */
    private var cClientTabs = arrayOf("短视频", "笔记攻略", "问答")
    private var bClientTabs = arrayOf("短视频", "笔记攻略", "我的圈子", "我的问答")
    private var bigBClientTabs = arrayOf("短视频", "我的成员", "笔记攻略", "问答")
    private var cImages = arrayOf(R.mipmap.work_video, R.mipmap.work_travel, R.mipmap.work_ask_question)
    /**
     * The unselected icons, in bFragments page order. They are indexed through tabPages, not by
     * tab position.
     */
    private var bImages = arrayOf(
        R.mipmap.store_video_unselect,
        R.mipmap.store_travel_unselect,
        R.mipmap.store_plans,
        R.mipmap.store_member_unselect,
        R.mipmap.store_question_unselect
    )
    /**
     * The selected icons, in the same page order as bImages.
     */
    private var bSelectImages =
        arrayOf(
            R.mipmap.store_video,
            R.mipmap.store_travel,
            R.mipmap.store_plans,
            R.mipmap.store_member,
            R.mipmap.store_question
        )
    /** The page (in bFragments order) that each tab of the set for the current type shows. */
    private val tabPages get() = when (type) { 0 -> intArrayOf(0, 1, 4); 1 -> intArrayOf(0, 1, 3, 4); else -> intArrayOf(0, 3, 1, 4) }
    /**
     * Built once in initView and never rebuilt. initData passes cFragments for type 0 and
     * otherwise passes the bFragments pages listed in tabPages.
     */
    private var cFragments = ArrayList<Fragment>()
    private var bFragments = ArrayList<Fragment>()

    /**
     * Empty until setChangeVisible fills it. getWorkShopDetail checks whether it is empty so the
     * tabs are built only once.
     */
    private val mTabEntitys = ArrayList<CustomTabEntity>()

    private fun initListener() {

    }


    companion object {
        /**
         * Held in the companion, so one value is shared by every instance of this screen; each
         * screen keeps its own copy of the userId for sharing and reloading.
         */
        var userId = 0
        /**
         * 0, 1 or 2 after a user loads. It selects the tab titles, the icons, the fragment list
         * and the tabPages mapping.
         */
        var type = 0
        /**
         * The request code used to start SmallShopHomeActivity and to match its result in
         * onActivityResult.
         */
        var RequestCode = 1300

    }
}
