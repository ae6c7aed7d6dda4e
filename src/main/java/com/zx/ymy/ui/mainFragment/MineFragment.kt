/*
 * Drives the "mine" tab screen. On every resume it reloads the signed-in user's profile, stores
 * it, and switches the layout between a general-user panel and a B-side panel that each have their
 * own header views and grids. A chosen picture goes through the picker, then a multipart upload,
 * then a profile update call, and is then shown in the header. All network work runs through runRx
 * or runRxLoading, and results are written straight into views fetched with requireView(). The
 * fields userInfo, role and roleType are filled by the profile load and read later by click
 * handlers to choose destinations and extras.
 */
package com.zx.ymy.ui.mainFragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lxj.xpopup.XPopup
import com.beldaria.ymylive.lvb.myliveroom.MyLiveRoomActivity
import com.zx.ymy.R
import com.zx.ymy.adapter.MineCenterToolAdapter
import com.zx.ymy.adapter.UserCenterManageAdapter
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.BottomSheetDialog
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.entity.ManageData
import com.zx.ymy.entity.UserInfoData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.HomeApi
import com.zx.ymy.net.api.UserInfoApi
import com.zx.ymy.ui.HomeActivity
import com.zx.ymy.ui.VoteProjectActivity
import com.zx.ymy.ui.mine.bClient.circle.MyCirclePersonalActivity
import com.zx.ymy.ui.mine.bClient.distribution.DistributionActivity
import com.zx.ymy.ui.mine.bClient.material.MyMaterialActivity
import com.zx.ymy.ui.mine.bClient.order.purchase.PurchaseOrderActivity
import com.zx.ymy.ui.mine.bClient.order.specialty.SpecialtyOrderActivity
import com.zx.ymy.ui.mine.bClient.rightsShop.MemberRightsActivity
import com.zx.ymy.ui.mine.bClient.rightsShop.MemberRightsDetailsActivity
import com.zx.ymy.ui.mine.bClient.rightsShop.MemberShopHomeActivity
import com.zx.ymy.ui.mine.bClient.rightsShop.orders.RightsPurchaseOrderActivity
import com.zx.ymy.ui.mine.bClient.scheduleManage.ScheduleManageActivity
import com.zx.ymy.ui.mine.bClient.store.SmallShopHomeActivity
import com.zx.ymy.ui.mine.bClient.tutorial.TutorialActivity
import com.zx.ymy.ui.mine.bClient.vieForOrder.guide.GuideToVieForOrderActivity
import com.zx.ymy.ui.mine.bClient.vieForOrder.travel.CustomTravelVieForOrderActivity
import com.zx.ymy.ui.mine.bClient.visitCustomers.VisitingCustomersActivity
import com.zx.ymy.ui.mine.bClient.wallet.MyWalletActivity
import com.zx.ymy.ui.mine.cClient.ChangeAccountActivity
import com.zx.ymy.ui.mine.cClient.MyAttentionActivity
import com.zx.ymy.ui.mine.cClient.MyTravelNotesActivity
import com.zx.ymy.ui.mine.cClient.MyVideoActivity
import com.zx.ymy.ui.mine.cClient.myIntegral.IntegralActivity
import com.zx.ymy.ui.mine.cClient.myQuestion.MyQuestionAnswerActivity
import com.zx.ymy.ui.mine.cClient.myRequire.MyRequireOrderActivity
import com.zx.ymy.ui.mine.collect.MyCollectActivity
import com.zx.ymy.ui.mine.info.MineInformationActivity
import com.zx.ymy.ui.mine.invite.InviteFriendsActivity
import com.zx.ymy.ui.mine.msg.MessageCenterActivity
import com.zx.ymy.ui.mine.msg.NotifyActivity
import com.zx.ymy.ui.mine.set.SetActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.MyUtils

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * One View.OnClickListener, the fragment itself, serves every static button. Grid items are
 * handled by separate item listeners that match on the item's label text.
 */
class MineFragment : BaseFragment() , View.OnClickListener{

    /**
     * Routes a tap by view id. General-panel and B-side ids that lead to the same screen share a
     * branch, so both layouts behave the same. Ids that have a registered listener but no branch
     * here do nothing.
     */
    override fun onClick(v: View?) {

        when (v?.id) {
            //点击进入个人信息
            R.id.mCircleImage,R.id.mConstraintLayoutUserInfo,R.id.mCircleImage_B,R.id.mViewUserInfo->{
                // Uses request code 100. onActivityResult acts only on
                // PictureConfig.CHOOSE_REQUEST, so on return the profile is refreshed by onResume
                // calling initData, not by this result.
                startActivityForResult(Intent(mBaseContext,MineInformationActivity::class.java),100)
            }
            R.id.mLinearCoverImage, R.id.mLinearCoverImage_B->{
                // Both avatar containers open the same camera/gallery chooser. The picked file
                // comes back through onActivityResult.
                openPhoto()
            }
            R.id.mImageSet->{
                ActivityUtils.startActivity(Intent(mBaseContext,SetActivity::class.java))
            }
            R.id.mImageMessage->{
              ActivityUtils.startActivity(MessageCenterActivity::class.java)
            }
            //预览我的主页
            R.id.mLinearReviewStore,R.id.mImagePreviewStore->{
                // MyUtils.toActivityClass chooses the screen from the role string. Before the
                // first profile load, role is still "" and userInfo is null, so the userId extra
                // is null. The empty userName and isMyselfCheck=true are passed as they are.
                startActivity(Intent(mBaseContext, MyUtils.toActivityClass(role)).putExtra("userId", userInfo?.id).putExtra("userName","").putExtra("isMyselfCheck",true))
            }
            //跳转到视频教程界面
            R.id.mLinearVideoSpeak,R.id.mTextVideoSpeakToGeneral,R.id.mTextUserSGuidance->{
                startActivity( Intent(mBaseContext, TutorialActivity::class.java))
            }
            //点击进入会员列表
            R.id.mLinearUpdateRole->{
                startActivity( Intent(mBaseContext, MemberRightsActivity::class.java))
            }
            //点击进入到拜访客户页面
            R.id.mLinearVisitCustomers,R.id.mLinearVisitCustomers_B->{
                ActivityUtils.startActivity(VisitingCustomersActivity::class.java)
            }
            //跳转到私人定制-找游客接单界面
            R.id.mRelativeTravelVieForOrder->{
                // The target is chosen by the text currently shown in mTextCustomVieFor, not by
                // the stored role. The literal 档期管理 opens ScheduleManageActivity, and any other
                // text opens CustomTravelVieForOrderActivity.
                val textView= requireView().findViewById<TextView>(R.id.mTextCustomVieFor)
                if(textView.text.toString()=="档期管理"){
                    ActivityUtils.startActivity(ScheduleManageActivity::class.java)
                }else{
                    ActivityUtils.startActivity(CustomTravelVieForOrderActivity::class.java)
                }
            }
            //跳转到私人定制-找导游接单界面
            R.id.mRelativeGuideVieForOrder->{
                ActivityUtils.startActivity(GuideToVieForOrderActivity::class.java)
            }
            //跳转到通知页面
            R.id.mLinearNotify->{
                ActivityUtils.startActivity(NotifyActivity::class.java)
            }
            //跳转到邀请界面
            R.id.mImageInvite->{
                ActivityUtils.startActivity(InviteFriendsActivity::class.java)
            }
            //跳转到分销商城界面
            R.id.mLinearDistributionMall->{
                ActivityUtils.startActivity(DistributionActivity::class.java)
            }
            //我的销售单
            R.id.mLinearSalesOrder->{
                // PurchaseOrderActivity is shared by several entries, and the myOrderType extra
                // tells them apart. This branch, mLinearTradingVolume_B and the grid label 我的服务单
                // pass 2. The travel purchase entries pass 1.
                startActivity(Intent(mBaseContext, PurchaseOrderActivity::class.java).putExtra("myOrderType",2))
            }
            //我的需求单
            R.id.mRelativeCustomTravelOrder->{
                ActivityUtils.startActivity(MyRequireOrderActivity::class.java)
            }
            //我的旅游采购单
            R.id.mRelativePurchaseOrder->{
                startActivity(Intent(mBaseContext, PurchaseOrderActivity::class.java).putExtra("myOrderType",1))
            }
            //我的会员商城采购单
            R.id.mRelativeRightsShopOrder->{
                // Another activity reads the same extra name, myOrderType, here with value 1.
                startActivity(Intent(mBaseContext, RightsPurchaseOrderActivity::class.java).putExtra("myOrderType",1))
            }
            //我的特产采购单
            R.id.mRelativeSpecialtyOrder->{
                ActivityUtils.startActivity(SpecialtyOrderActivity::class.java)
            }
            //点击进入我的钱包
            R.id.mTextIntoWallet->{
                // isBClient is false only when roleType is 0, the general-user value set in
                // setInfo. Roles 1, 2 and 3 all count as B-side.
                startActivity(Intent(mBaseContext, MyWalletActivity::class.java)
                    .putExtra("isBClient", roleType != 0))
            }
            //点击进入营地B端销售单
            R.id.mLinearTradingVolume_B->{
               startActivity(Intent(mBaseContext, PurchaseOrderActivity::class.java).putExtra("myOrderType",2))
            }
            //点击进入营地B端玩法
            R.id.mLinearPlayStyle_B->{
                // Nothing happens until the profile has loaded, because the shop screen needs the
                // user id. There is no message in this case, unlike the live-room entry.
                if (userInfo != null)
                    startActivity(Intent(mBaseContext, SmallShopHomeActivity::class.java)
                        .putExtra("isMyselfCheck",true).putExtra("userId",userInfo!!.id))
            }
            //跳转到投票活动界面
            R.id.mLinearVote->{
                // Asks the server for the latest vote activity first and only then navigates. See
                // getNewVoteActivity.
                getNewVoteActivity()
            }
            //跳转到会员商城
           R.id.mLinearMemberMallBtn->{
               if (userInfo != null)
                startActivity(Intent(mBaseContext, MemberShopHomeActivity::class.java)
                    .putExtra("isMyselfCheck",true).putExtra("userId",userInfo!!.id))
           }

        }
    }

    /**
     * The last profile returned by myInfo. It stays null until the first successful load, and
     * null-checks across the file depend on this.
     */
    private var userInfo: UserInfoData?=null
    /**
     * The role as text, taken from userInfo.role in setInfo. It is compared against Constant role
     * values and passed to MyUtils.toActivityClass.
     */
    private var role = ""
    /**
     * The derived account kind: 0 general, 1 personal, 2 organization with is_admin 1, 3
     * organization with is_admin 0. It is passed as an extra to the wallet, circle and collect
     * screens.
     */
    private var roleType = 0
    /**
     * Backs the four-column grid in mRecycleViewManager. It receives generalManages only on the
     * general-user path.
     */
    private lateinit var manageAdapter: UserCenterManageAdapter
    /**
     * Items for the general-user grid. Each label must match a case in manageAdapter's item
     * listener exactly, or tapping it does nothing.
     */
    private val generalManages = arrayListOf(
        ManageData("我的需求单", R.mipmap.mine_require_order),
        ManageData("旅游采购单", R.mipmap.mine_purchase),
        ManageData("特产采购单", R.mipmap.mine_specialty),
        ManageData("我的积分", R.mipmap.coin_icon),
        ManageData("我的游记", R.mipmap.mine_travel),
        ManageData("我的视频", R.mipmap.mine_video),
        ManageData("我的问答", R.mipmap.mine_question),
        ManageData("我喜欢的", R.mipmap.mine_collect),
        ManageData("我的关注", R.mipmap.mine_attention)
    )
    /**
     * Backs the custom-travel tool grid. This adapter type draws the message dot driven by
     * ManageData.msgDotVisible.
     */
    private lateinit var customTourServiceAdapter: MineCenterToolAdapter
    /**
     * Kept as a mutable var because setCustomerData inserts or removes the 抢单 entry at index 0 on
     * each load, depending on is_real_customizer. getStatistics also updates that entry's dot in
     * place.
     */
    private var customTourServiceData: ArrayList<ManageData> = arrayListOf(
        ManageData("抢单", R.mipmap.mine_custom_travel_viefor_order),
        ManageData("方案制作", R.mipmap.mine_custom_travel_plan_make),
        ManageData("调取方案", R.mipmap.mine_custom_travel_transfer),
        ManageData("素材管理", R.mipmap.mine_custom_travel_material),
    )
    /**
     * Backs the content-creation grid shown on the B-side panel.
     */
    private lateinit var contentCreateAdapter: UserCenterManageAdapter
    /**
     * Labels for content creation. The 我的直播 entry needs a loaded userInfo to open the live room.
     */
    private val contentCreateData=arrayListOf(
        ManageData("我的笔记", R.mipmap.mine_create_travel),
        ManageData("我的视频", R.mipmap.mine_create_video),
        ManageData("我的问答", R.mipmap.mine_create_ask),
        ManageData("我的直播", R.mipmap.mine_create_live),
    )
    /**
     * Backs the five-column content-management grid in mRecycleContentManager_B.
     */
    private lateinit var manageLibAdapter: UserCenterManageAdapter
    /**
     * Labels for the B-side management grid, matched by text in manageLibAdapter's listener.
     */
    private val manageData=arrayListOf(
        ManageData("我的圈子", R.mipmap.mine_manage_circle),
        ManageData("我喜欢的", R.mipmap.mine_manage_like),
        ManageData("我的关注", R.mipmap.mine_manage_attention),
        ManageData("我的积分", R.mipmap.mine_manage_integral),
        ManageData("邀请好友", R.mipmap.mine_manage_invite),
        ManageData("会员权益", R.mipmap.mine_manage_rights),
    )
    /**
     * Only inflates the layout. All wiring happens in onViewCreated, once requireView() is usable.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    /**
     * The order matters. initView must create the lateinit adapters before initListener attaches
     * listeners to them, or the lateinit access throws. Data is not loaded here but in onResume.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Resets ImmersionBar state for this fragment before applying it, so system bar settings
        // left by another tab do not carry over.
        ImmersionBar.with(this).reset().init()
        initView()
        initListener()
    }

    /**
     * Registers this fragment as the click handler for both the general and the B-side views, and
     * sets up the four grids with empty adapters. Data arrives later through setNewData.
     */
    private fun initView() {
        // requireView() throws if called outside the view lifecycle. This is safe only because
        // initView runs from onViewCreated.
        requireView().findViewById<ImageView>(R.id.mImageSet).setOnClickListener(this)//设置
        requireView().findViewById<ImageView>(R.id.mImageMessage).setOnClickListener(this)//消息
        requireView().findViewById<ImageView>(R.id.mCircleImage).setOnClickListener(this)//点击头像跳转页面
        requireView().findViewById<LinearLayout>(R.id.mLinearCoverImage).setOnClickListener(this)//修改头像
        requireView().findViewById<LinearLayout>(R.id.mLinearUpdateRole).setOnClickListener(this)//点击进入会员列表
        requireView().findViewById<RelativeLayout>(R.id.mRelativeTravelVieForOrder).setOnClickListener(this)//跳转到私人定制-找游客接单界面
        requireView().findViewById<LinearLayout>(R.id.mRelativeGuideVieForOrder).setOnClickListener(this)//跳转到私人定制-找导游接单界面
        requireView().findViewById<LinearLayout>(R.id.mLinearReviewStore).setOnClickListener(this)//预览店铺
        requireView().findViewById<TextView>(R.id.mTextIDType).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mLinearNotify).setOnClickListener(this)//跳转到通知页面
        requireView().findViewById<ConstraintLayout>(R.id.mConstraintLayoutUserInfo).setOnClickListener(this)//点击进入个人信息
        requireView().findViewById<LinearLayout>(R.id.mLinearVisitCustomers).setOnClickListener(this)//点击进入拜访客户页面
        requireView().findViewById<LinearLayout>(R.id.mLinearVideoSpeak).setOnClickListener(this)//跳转到视频教程
        requireView().findViewById<TextView>(R.id.mTextVideoSpeakToGeneral).setOnClickListener(this)//跳转到视频教程
        requireView().findViewById<ImageView>(R.id.mImageInvite).setOnClickListener(this)//邀请好友
        requireView().findViewById<LinearLayout>(R.id.mLinearDistributionMall).setOnClickListener(this)//点击进入分销商城
        requireView().findViewById<LinearLayout>(R.id.mLinearSalesOrder).setOnClickListener(this)//我的销售单
        requireView().findViewById<RelativeLayout>(R.id.mRelativeCustomTravelOrder).setOnClickListener(this)//点击进入需求单页面
        requireView().findViewById<RelativeLayout>(R.id.mRelativePurchaseOrder).setOnClickListener(this)//点击进入旅游采购单页面
        requireView().findViewById<RelativeLayout>(R.id.mRelativeSpecialtyOrder).setOnClickListener(this)//点击进入特产采购单
        requireView().findViewById<TextView>(R.id.mTextIntoWallet).setOnClickListener(this)//点击进入我的钱包
        requireView().findViewById<ImageView>(R.id.mImagePreviewStore).setOnClickListener(this)//点击进入我的主页

        //营地用户需要使用的
        requireView().findViewById<TextView>(R.id.mTextUserSGuidance).setOnClickListener(this)//点击进入用户指引
        requireView().findViewById<ImageView>(R.id.mCircleImage_B).setOnClickListener(this)//点击进入个人信息
        requireView().findViewById<View>(R.id.mViewUserInfo).setOnClickListener(this)//点击进入个人信息
        requireView().findViewById<LinearLayout>(R.id.mLinearCoverImage_B).setOnClickListener(this)//点击进入头像修改页
        requireView().findViewById<LinearLayout>(R.id.mLinearVisitCustomers_B).setOnClickListener(this)//点击进入营地B端访客界面
        requireView().findViewById<LinearLayout>(R.id.mLinearTradingVolume_B).setOnClickListener(this)//点击进入营地B端销售单
        requireView().findViewById<LinearLayout>(R.id.mLinearPlayStyle_B).setOnClickListener(this)//点击进入营地B端玩法
        requireView().findViewById<LinearLayout>(R.id.mLinearMemberMallBtn).setOnClickListener(this)//点击进入会员商城
        requireView().findViewById<LinearLayout>(R.id.mLinearVote).setOnClickListener(this)//点击进入投票页面
        requireView().findViewById<RelativeLayout>(R.id.mRelativeRightsShopOrder).setOnClickListener(this)//点击进入我的会员商城订单

        // Four-column grid for the general-user manage list. The content-management grid further
        // down uses five columns.
        requireView().findViewById<RecyclerView>(R.id.mRecycleViewManager).layoutManager = GridLayoutManager(mBaseContext, 4)
        manageAdapter = UserCenterManageAdapter(R.layout.item_user_center_manage)
        requireView().findViewById<RecyclerView>(R.id.mRecycleViewManager).adapter = manageAdapter
        //定制旅游服务
        requireView().findViewById<RecyclerView>(R.id.mRecycleCustomTravel).layoutManager = GridLayoutManager(mBaseContext, 4)
        customTourServiceAdapter= MineCenterToolAdapter(R.layout.item_user_center_tool)
        requireView().findViewById<RecyclerView>(R.id.mRecycleCustomTravel).adapter = customTourServiceAdapter
        //内容创作
        requireView().findViewById<RecyclerView>(R.id.mRecycleContentCreate).layoutManager = GridLayoutManager(mBaseContext, 4)
        contentCreateAdapter = UserCenterManageAdapter(R.layout.item_user_center_manage)
        requireView().findViewById<RecyclerView>(R.id.mRecycleContentCreate).adapter = contentCreateAdapter
        //内容管理
        requireView().findViewById<RecyclerView>(R.id.mRecycleContentManager_B).layoutManager = GridLayoutManager(mBaseContext, 5)
        // Same adapter type and item layout as manageAdapter, but a separate instance with its own
        // data list.
        manageLibAdapter = UserCenterManageAdapter(R.layout.item_user_center_manage)
        requireView().findViewById<RecyclerView>(R.id.mRecycleContentManager_B).adapter = manageLibAdapter
    }

    /**
     * Reloads the profile only when a token exists and HomeActivity.position equals 4. Otherwise
     * the screen keeps whatever it showed before.
     */
    private fun initData() {
        if (DataStoreUtil.hasToken() && HomeActivity.position == 4)
            // On success the profile is saved through DataStoreUtil before setInfo runs, so other
            // screens see the same data the UI shows.
            runRx(NetWorkHelper.instance().createApi(UserInfoApi::class.java).myInfo(),
                {
                    DataStoreUtil.saveUserInfo(it)
                    userInfo = it
                    setInfo()
                })
    }

    /**
     * Attaches one item listener per grid. Each listener switches on the tapped ManageData.name,
     * so a label shared by two grids, such as 我的视频, must have matching cases in both listeners to
     * behave the same.
     */
    private fun initListener() {

        // Only 抢单 and 素材管理 have targets. Tapping 方案制作 or 调取方案 does nothing.
        customTourServiceAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            when ((adapter.data[position] as ManageData).name) {
                "抢单"->{
                    ActivityUtils.startActivity(CustomTravelVieForOrderActivity::class.java)
                }
                "素材管理"->{
                    ActivityUtils.startActivity(MyMaterialActivity::class.java)
                }
            }
        }
        // The 我的直播 case below needs userInfo for the uid, nickname and avatar extras. If the
        // profile has not loaded yet, it shows a hint instead of opening MyLiveRoomActivity.
        contentCreateAdapter.onItemClickListener= BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            when ((adapter.data[position]as ManageData).name) {

                "我的视频"->{
                    ActivityUtils.startActivity(MyVideoActivity::class.java)
                }
                "我的问答"->{
                    ActivityUtils.startActivity(MyQuestionAnswerActivity::class.java)
                }
                "我的直播"->{
                    if (userInfo != null){
                        val intent = Intent(context, MyLiveRoomActivity::class.java)
                        intent.putExtra("uid",userInfo!!.id)
                        intent.putExtra("nick_name",userInfo!!.nickname)
                        intent.putExtra("cover_image",userInfo!!.avatar)
                        startActivity(intent)
                    }else{
                        mBaseContext.showSuccess("用户数据获取中,稍后再试")
                    }

                }
                "我的笔记"->{
                    ActivityUtils.startActivity(MyTravelNotesActivity::class.java)
                }
            }
        }
        // Circle and collect screens receive roleType, under the extra names type and roleType
        // respectively, so they can adapt to the account kind computed in setInfo.
        manageLibAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            when ((adapter.data[position]as ManageData).name) {

                "我的圈子"->{
                    startActivity(Intent(mBaseContext, MyCirclePersonalActivity::class.java).putExtra("type",roleType))
                }
                "我喜欢的"->{
                    startActivity(Intent(mBaseContext, MyCollectActivity::class.java).putExtra("roleType", roleType))
                }
                "我的关注"->{
                    ActivityUtils.startActivity(MyAttentionActivity::class.java)
                }
                "我的积分"->{
                    startActivity(Intent(mBaseContext, IntegralActivity::class.java))
                }
                "邀请好友"->{
                    ActivityUtils.startActivity(InviteFriendsActivity::class.java)
                }
                "切换账号"->{
                    ActivityUtils.startActivity(ChangeAccountActivity::class.java)
                }
                "会员权益"->{
                    ActivityUtils.startActivity(MemberRightsDetailsActivity::class.java)
                }
            }
        }
        // Handles more labels than generalManages holds. Only those present in the adapter's
        // current data can actually be tapped.
        manageAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            when ((adapter.data[position]as ManageData).name) {
                "我的需求单"->{
                    ActivityUtils.startActivity(MyRequireOrderActivity::class.java)
                }
                "旅游采购单"->{
                    startActivity(Intent(mBaseContext, PurchaseOrderActivity::class.java).putExtra("myOrderType",1))
                }
                "我的积分"->{
                    startActivity(Intent(mBaseContext, IntegralActivity::class.java))
                }
                "特产采购单"->{
                    ActivityUtils.startActivity(SpecialtyOrderActivity::class.java)
                }
                "我的服务单"->{
                    startActivity(Intent(mBaseContext, PurchaseOrderActivity::class.java).putExtra("myOrderType",2))
                }
                "我的钱包"->{
                    startActivity(Intent(mBaseContext, MyWalletActivity::class.java)
                        .putExtra("isBClient", roleType != 0))
                }
                "我的视频"->{
                    ActivityUtils.startActivity(MyVideoActivity::class.java)
                }
                "我的游记"->{
                    ActivityUtils.startActivity(MyTravelNotesActivity::class.java)
                }
                "我的问答"->{
                    ActivityUtils.startActivity(MyQuestionAnswerActivity::class.java)
                }
                "我喜欢的"->{
                    startActivity(Intent(mBaseContext, MyCollectActivity::class.java).putExtra("roleType", roleType))
                }
                "切换账号"->{
                    ActivityUtils.startActivity(ChangeAccountActivity::class.java)
                }
                "我的关注"->{
                    ActivityUtils.startActivity(MyAttentionActivity::class.java)
                }
                "我的圈子"->{
                    startActivity(Intent(mBaseContext, MyCirclePersonalActivity::class.java).putExtra("type",roleType))
                }
                "我的直播"->{

                    if (userInfo != null){
                        val intent = Intent(context, MyLiveRoomActivity::class.java)
                        intent.putExtra("uid",userInfo!!.id)
                        intent.putExtra("nick_name",userInfo!!.nickname)
                        intent.putExtra("cover_image",userInfo!!.avatar)
                        startActivity(intent)
                    }else{
                        mBaseContext.showSuccess("用户数据获取中,稍后再试")
                    }

                }
                "我的素材"->{
                    ActivityUtils.startActivity( MyMaterialActivity::class.java)
                }
                "档期管理"->{
                    ActivityUtils.startActivity(ScheduleManageActivity::class.java)
                }
            }
        }

    }

    /**
     * 获取最新的一次投票活动并进入投票界面
     */
    private fun getNewVoteActivity(){
        // Asks for a single vote activity with arguments 1 and 1, and uses only the first returned
        // entry.
        runRx(NetWorkHelper.instance().createApi(HomeApi::class.java).getVoteActivitys(1,1),
            {
                // A null response ends here without any message, unlike an empty list or an error.
                if (it != null){

                    // An empty or null data list, or a first entry with id 0 or less, all lead to
                    // the same 暂无活动 message. Example: data=[{id=0}] shows the message, while
                    // data=[{id=7}] opens VoteProjectActivity with votenum 7.
                    if (it.data!=null && it.data!!.size>0){
                        val voteActivity=it.data!![0]
                        if (voteActivity.id >0){
                            startActivity(Intent(mBaseContext, VoteProjectActivity::class.java).putExtra("votenum",voteActivity.id))
                        }else{
                            showSuccess("暂无活动")
                        }
                    }else{
                        showSuccess("暂无活动")
                    }
                }

            },{
                // The error callback also shows 暂无活动, so a failed request looks the same to the
                // user as having no activity.
                showSuccess("暂无活动")
            })
    }


    /**
     * The profile is refreshed on every resume, so changes made on screens opened from here show
     * up when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        initData()
        // The reload-patch flag is cleared before the dialog is shown, so the hotfix notice
        // appears only once per successful patch, even if the fragment resumes again.
        if (DataStoreUtil.getReloadPatchSucceed()) {
            DataStoreUtil.saveReloadPatchSucceed(false)
            // The dialog's callback is empty. Confirming only closes it.
            XPopup.Builder(mBaseContext).asCustom(
                CenterSureDialog(
                    mBaseContext,
                    getString(R.string.hotfix_content)
                ).callBack { }
            )
                .show()
        }

    }

    /**
     * Applies a freshly loaded profile. It loads the header image, picks the general or B-side
     * panel from role, derives roleType, then fires the unread-message and latest-notice requests.
     * It does nothing when userInfo is null.
     */
    private fun setInfo() {
        if (userInfo != null) {

            Glide.with(this).load(userInfo?.cover_image).apply(RequestOptions().placeholder(R.mipmap.mine_header_bg)).into(requireView().findViewById(R.id.mImageHeader))
            // toString() on a null role gives the text "null". That does not equal
            // Constant.generalRole, so such a profile takes the B-side branch.
            role = userInfo?.role.toString()

            // The two panels are exclusive. mRelativeClient and mLinearCoverImage show for general
            // users, and mRelativeCustomer and mLinearCoverImage_B show otherwise.
            if (role == Constant.generalRole) {//普通用户
                requireView().findViewById<LinearLayout>(R.id.mLinearCoverImage).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.mLinearCoverImage_B).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mRelativeClient).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.mRelativeCustomer).visibility = View.GONE
                // The argument is always true inside this branch, so setChangeVisible applies its
                // general-user branch here.
                setChangeVisible(role == Constant.generalRole)
                setGeneralData()

            } else {//B端用户
                requireView().findViewById<LinearLayout>(R.id.mLinearCoverImage).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.mLinearCoverImage_B).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.mRelativeClient).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.mRelativeCustomer).visibility = View.VISIBLE
                setCustomerData()
            }
            // roleType is set after the panel data is filled, so only later taps see the new
            // value. If none of the conditions match, for example role_type is "organization" and
            // is_admin is 2, roleType keeps its previous value.
            val type = userInfo?.role_type
            val isAdmin = userInfo?.is_admin

            // Example: role "personal" with a non-general role gives 1. Organization with is_admin
            // 1 gives 2, and with is_admin 0 gives 3.
            if (role == Constant.generalRole) {
                roleType = 0
            } else if (type == "personal") {
                roleType = 1
            } else if (type == "organization" && isAdmin == 1) {
                roleType = 2
            } else if (type == "organization" && isAdmin == 0) {
                roleType = 3
            }
            // Both requests run on every profile load, for either panel.
            getMsg()
            getNewNotify()
        }
    }

    /**
     * 获取未读消息数
     */
    private fun getMsg(){
        // Drives the red dot on the message icon from the unread count.
        runRx(
        NetWorkHelper.instance().createApi(HomeApi::class.java).getUnReadMsgNum(),{
            if (it!=null){
                // A count above 0 shows the dot. Zero hides it with INVISIBLE, which keeps its
                // layout space. A null result leaves the dot as it was.
                if (it>0){
                    requireView().findViewById<ImageView>(R.id.mImageMsgNum).visibility=View.VISIBLE
                }else{
                    requireView().findViewById<ImageView>(R.id.mImageMsgNum).visibility=View.INVISIBLE
                }
            }
        })
    }


    /**
     * 获取统计数据
     */
    private fun getStatistics(){
        // Fills the B-side counters and the wallet total from the statistics endpoint.
        // setCustomerData calls it only for customizer, travel-agency and resource roles.
        runRx(NetWorkHelper.instance().createApi(UserInfoApi::class.java).getStatistics(),
            {
                if (it != null){
                    requireView().findViewById<TextView>(R.id.mTextTradeNumber_B).text=it.trade_number.toString()
                    requireView().findViewById<TextView>(R.id.mTextPlayNumber_B).text=it.play_number.toString()
                    requireView().findViewById<TextView>(R.id.mTextServiceNumber).text=it.service_number.toString()
                    requireView().findViewById<TextView>(R.id.mTextVisitorNumber_B).text=it.visitor_number.toString()
                    requireView().findViewById<TextView>(R.id.mTextGetPraise_B).text=it.vote_count.toString()
                    // The balance is formatted by MyUtils.doubleTrans and wrapped in the fixed
                    // prefix and 元 suffix.
                    requireView().findViewById<TextView>(R.id.mTextWalletMoney).text="当前钱包合计金额"+ MyUtils.doubleTrans(it.wallet_balance)+"元"

                    // Index 0 holds 抢单 only for real customizers, because setCustomerData removes
                    // it otherwise. The label check keeps the dot from landing on 方案制作, and
                    // notifyItemChanged(0) redraws just that cell.
                    if (customTourServiceData[0].name=="抢单"){
                        customTourServiceData[0].msgDotVisible =it.customized_travel_number>0
                       customTourServiceAdapter.notifyItemChanged(0)
                    }
                }
            })
    }

    /**
     *  获取最新的一条通知
     */
    private fun getNewNotify(){
        // Requests news with arguments true and 1 and shows the first title in mTextNews.
        runRx(NetWorkHelper.instance().createApi(HomeApi::class.java).getNews(true, 1),
            {
                if (it != null){
                    // An empty list leaves the previous text in mTextNews unchanged.
                    if (it.isNotEmpty()){
                        val tempData=it[0]
                        requireView().findViewById<TextView>(R.id.mTextNews).text=tempData.title
                    }
                }
            })
    }

    /**
     * The index picked in the bottom sheet: 0 is the first option, 拍照, and anything else is
     * treated as 相册.
     */
    private var selectMediaType = 0
    /**
     * Opens a two-option sheet. Either option launches PictureSelector from this fragment with
     * forResult(CHOOSE_REQUEST), so the result returns to this fragment's onActivityResult.
     */
    private fun openPhoto() {
        BottomSheetDialog<String>().setData(arrayListOf("拍照", "相册")).callback { _, i ->
            selectMediaType = i
            // Both paths allow a single image, compressed, with cropping disabled. They differ
            // only in camera versus gallery, and the gallery hides its own camera tile through
            // isCamera(false).
            if (selectMediaType==0){
                // Camera capture for a new picture.
                PictureSelector.create(this).openCamera(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .compress(true)
                    .enableCrop(false)
                    .circleDimmedLayer(true)
                    .showCropFrame(false).showCropGrid(false).withAspectRatio(1, 1).forResult(PictureConfig.CHOOSE_REQUEST)
            }else{
                // Gallery pick.
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .isCamera(false)
                    .compress(true)
                    .enableCrop(false)
                    .circleDimmedLayer(true)
                    .showCropFrame(false).showCropGrid(false).withAspectRatio(1, 1).forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }.show(mBaseContext.supportFragmentManager, "cover_image")
    }

    //上传头像
    private fun uploadUserAvatar(filePath: String) {
        // Builds a multipart form with the image under the file part name and a domain field set
        // to "true". The returned full_path is then saved to the profile by saveUserInfo.
        val file = File(filePath)
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("image/*"), file))
            .addFormDataPart("domain","true")
            .build()
        val api = NetWorkHelper.instance().createApi(UserInfoApi::class.java)
        // runRxLoading is used here, unlike the other calls in this file, because this is the one
        // user-triggered upload.
        runRxLoading(api.uploadUserAvatar(body),{
            if (it != null) {
                // Passes both the server path, to store on the profile, and the local path, to
                // show right away without downloading again.
                saveUserInfo(it.full_path.toString(),filePath)
            }
        })
    }
    //保存头像地址到用户信息
    private fun saveUserInfo(url: String,filePath: String) {
        // Skips the update when no profile has loaded yet. The file is already uploaded by then,
        // but it is not linked to the user.
        if (userInfo != null) {
            runRx(
                NetWorkHelper.instance().createApi(UserInfoApi::class.java).upMineDateUserInfoPic(url),
                {
                    // The returned profile replaces the stored one, but the userInfo field is not
                    // reassigned here. It catches up on the next onResume load.
                    DataStoreUtil.saveUserInfo(it)
                    val options = RequestOptions().placeholder(R.mipmap.edit_travel_header)
                    // Shows the local file in mImageHeader, the same view setInfo fills from
                    // cover_image, using a different placeholder.
                    Glide.with(this).load(filePath).apply(options).into(requireView().findViewById(R.id.mImageHeader))
                })
        }
    }

    /**
     * Sets visibility of header and section views for the general-user case (true) or the merchant
     * case (false). mLinearAllManage and mLinearStoreAndVideo are shown in both cases.
     */
    private fun setChangeVisible(isGeneral: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.mLinearAllManage).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.mLinearStoreAndVideo).visibility = View.VISIBLE

        // General users see the role-upgrade entry and mTextIDType. The deal, grab-order, notice
        // and tool sections are hidden.
        if (isGeneral) { //普通用户
            requireView().findViewById<TextView>(R.id.mReviewStore).text = "预览我的主页"
            requireView().findViewById<ImageView>(R.id.mImageInvite).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.mLinearStoreAndVideo).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.mViewEmpty15).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.mTextPoint).visibility = View.GONE
            requireView().findViewById<View>(R.id.mViewEmpty53).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.mTextVideoSpeakToGeneral).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.mTextIDType).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.mTextPoint1).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.mTextIDType1).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.mImageTravelAgencyLogo).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.mTextTravelAgencyName).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.mLinearUpdateRole).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.mLinearMyDeal).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.mLinearVieForOrder).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.mLinearNotify).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.mLinearTool).visibility = View.GONE
        } else { //商家
            requireView().findViewById<TextView>(R.id.mReviewStore).text = "预览店铺"
            requireView().findViewById<ImageView>(R.id.mImageInvite).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.mTextPoint).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.mViewEmpty53).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.mViewEmpty15).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.mTextVideoSpeakToGeneral).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.mTextIDType).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.mImageTravelAgencyLogo).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.mTextTravelAgencyName).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.mLinearUpdateRole).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.mLinearMyDeal).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.mLinearNotify).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.mLinearTool).visibility = View.VISIBLE
            // In the merchant case, customizers swap the mTextPoint/mTextIDType pair for
            // mTextPoint1/mTextIDType1. Resource and travel-agency roles, like every other role,
            // hide both the secondary pair and the agency logo and name that were made visible
            // just above.
            userInfo?.let {
                // Checked first, so a customizer role never reaches the resource or travel-agency
                // test.
                if (it.role == Constant.customizerRole) {
                    requireView().findViewById<TextView>(R.id.mTextPoint1).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.mTextIDType1).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.mTextPoint).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.mTextIDType).visibility = View.GONE
                } else if (Constant.resRoleArray.contains(it.role) || Constant.travelAgencyRole == it.role ){
                    requireView().findViewById<TextView>(R.id.mTextPoint1).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.mTextIDType1).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.mImageTravelAgencyLogo).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.mTextTravelAgencyName).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.mTextPoint1).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.mTextIDType1).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.mImageTravelAgencyLogo).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.mTextTravelAgencyName).visibility = View.GONE
                }
                //已认证的定制师才显示抢单入口
                if (it.is_real_customizer==1){
                    // The grab-order section depends only on is_real_customizer equal to 1,
                    // whatever the role.
                    requireView().findViewById<LinearLayout>(R.id.mLinearVieForOrder).visibility=View.VISIBLE
                }else{
                    requireView().findViewById<LinearLayout>(R.id.mLinearVieForOrder).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Fills the general-user header (avatar, name, sex icon, role name, profile text) and gives
     * manageAdapter its list. It does nothing when userInfo is null.
     */
    private fun setGeneralData() {
        if (userInfo != null) {
            // The avatar is center-cropped with 6dp rounded corners, converted to pixels by
            // SizeUtils. The placeholder shows while loading or when avatar is null.
            Glide.with(mBaseContext).load(userInfo?.avatar).apply(RequestOptions().placeholder(R.mipmap.mine_default_photo).transforms(CenterCrop(),RoundedCorners(SizeUtils.dp2px(6f)))).into(requireView().findViewById(R.id.mCircleImage))
            // An empty or null nickname shows the literal 输入您的昵称 instead.
            requireView().findViewById<TextView>(R.id.mTextName).text =
            userInfo?.nickname.let {
                if (it.isNullOrEmpty()){
                    "输入您的昵称"
                }else{
                    it
                }
            }
            // Measures the text actually shown, placeholder included. Example: a 12-character
            // nickname gives length 12, so the TextView is marked selected. A TextView needs that
            // state to run a marquee, if its layout asks for one.
            var length=requireView().findViewById<TextView>(R.id.mTextName).text.length
            if (length>10){
                requireView().findViewById<TextView>(R.id.mTextName).isSelected=true
            }
            // sex 1 shows the male icon and 2 the female icon. Any other value, null included,
            // sets a white color resource in place of an icon.
            val sex = userInfo?.sex
            if (sex == 1)
                requireView().findViewById<ImageView>(R.id.mImageSex).setImageResource(R.mipmap.male)
            else if (sex == 2)
                requireView().findViewById<ImageView>(R.id.mImageSex).setImageResource(R.mipmap.female)
            else
                requireView().findViewById<ImageView>(R.id.mImageSex).setImageResource(R.color.white)
            requireView().findViewById<TextView>(R.id.mTextIDType).text = userInfo?.role_zh
            // A null or empty profile shows the fixed prompt text instead.
            requireView().findViewById<TextView>(R.id.mTextProfile).text = if (userInfo?.profile.isNullOrEmpty()) "请用20个字编辑一段自我介绍" else userInfo?.profile

            // Passes the field list itself to the adapter. The general grid always shows all nine
            // entries.
            manageAdapter.setNewData(generalManages)
        }
    }

    /**
     * The B-side version of setGeneralData. It also shows the supplier name, requests statistics
     * for some roles, adjusts the 抢单 entry and fills the three B-side grids. It does nothing when
     * userInfo is null.
     */
    private fun setCustomerData() {
        if (userInfo != null) {

            Glide.with(mBaseContext).load(userInfo?.avatar).apply(RequestOptions().placeholder(R.mipmap.mine_default_photo).transforms(CenterCrop(),RoundedCorners(SizeUtils.dp2px(6f)))).into(requireView().findViewById(R.id.mCircleImage_B))
            // The preview-store image is a fixed local drawable, loaded with Glide only to fill
            // the view.
            Glide.with(mBaseContext).load(R.drawable.mine_preview_store).into(requireView().findViewById(R.id.mImagePreviewStore))
            requireView().findViewById<TextView>(R.id.mTextName_B).text =
            userInfo?.nickname.let {
                if (it.isNullOrEmpty()){
                    "输入您的昵称"
                }else{
                    it
                }
            }
            var length=requireView().findViewById<TextView>(R.id.mTextName_B).text.length
            if (length>10){
                requireView().findViewById<TextView>(R.id.mTextName_B).isSelected=true
            }

            val sex = userInfo?.sex
            if (sex == 1)
                requireView().findViewById<ImageView>(R.id.mImageSex_B).setImageResource(R.mipmap.male)
            else if (sex == 2)
                requireView().findViewById<ImageView>(R.id.mImageSex_B).setImageResource(R.mipmap.female)
            else
                requireView().findViewById<ImageView>(R.id.mImageSex_B).setImageResource(R.color.white)
            requireView().findViewById<TextView>(R.id.mTextIDType_B).text = userInfo?.role_zh
            requireView().findViewById<TextView>(R.id.mTextProfile_B).text = if (userInfo?.profile.isNullOrEmpty()) "请用20个字编辑一段自我介绍" else userInfo?.profile
            // The agency name line is shown only when the profile has a supplier. Otherwise it is
            // removed with GONE.
            val travelData= userInfo?.supplier
            if (travelData!=null){
                requireView().findViewById<TextView>(R.id.mTextTravelAgencyName_B).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.mTextTravelAgencyName_B).text = travelData.name.toString()
            }else{
            requireView().findViewById<TextView>(R.id.mTextTravelAgencyName_B).visibility = View.GONE
            }

            // Only customizer, travel-agency and resource roles fetch statistics. Other B-side
            // roles keep whatever the counter views held before.
            if (role == Constant.customizerRole || role == Constant.travelAgencyRole ||  Constant.resRoleArray.contains(role)){
                // 营地-获取后台提供的统计数据
                getStatistics()
            }


            // Keeps the list in step with is_real_customizer across repeated loads without adding
            // duplicates. If 抢单 is at index 0 and the user is not a real customizer, it is
            // removed. If it is absent and the user is one, it is inserted back at index 0.
            // Example: four items drop to three, and a later load with is_real_customizer=1
            // restores four.
            if (customTourServiceData[0].name=="抢单"){

                // A null is_real_customizer also counts as not equal to 1, so the entry is
                // removed.
                if (userInfo?.is_real_customizer!=1){
                    customTourServiceData.removeAt(0)
                }
            }else{

                if (userInfo?.is_real_customizer==1){
                    customTourServiceData.add(0,ManageData("抢单",R.mipmap.mine_custom_travel_viefor_order))
                }
            }
            // The same mutable list is handed to the adapter each time. The in-place edits above
            // and in getStatistics change what the adapter shows.
            customTourServiceAdapter.setNewData(customTourServiceData)
            contentCreateAdapter.setNewData(contentCreateData)
            manageLibAdapter.setNewData(manageData)
        }
    }

    /**
     * Only a successful result for PictureConfig.CHOOSE_REQUEST is handled. Cancelled picks and
     * any other request code, including 100 from the profile screen, are ignored here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val list = PictureSelector.obtainMultipleResult(data)
                    // Single selection mode means the first entry is the chosen image, and its
                    // path is uploaded right away.
                    uploadUserAvatar(list[0].path)
                }
            }
        }
    }

}
