/*
 * Shows the signed-in user's wallet figures and routes taps to the withdraw and income/expense
 * detail screens. On every resume, and again when the withdraw screen returns RESULT_OK for
 * request 1000, initData reloads the wallet detail and caches its figures in fields that later
 * become Intent extras. A withdraw tap checks the stored supplier's distribution_wages_grant: for
 * "0" it loads the account's authorizations and opens the withdraw screen only if one has type 2.
 * Otherwise it asks the user to bind WeChat through UMShareAPI, posts the returned profile to the
 * server and opens the withdraw screen two seconds after success. The UMShareAPI handle is created
 * on content creation, gets every activity result and is released in onDestroy.
 */
package com.zx.ymy.ui.mine.bClient.wallet

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ActivityUtils
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.UserInfoApi
import com.zx.ymy.net.api.WalletApi
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.MyUtils

class MyWalletActivity : BaseActivity(), View.OnClickListener {
    /**
     * Gives the base activity this layout's toolbar, which initView also styles.
     */
    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    /**
     * Only ever set to true in this class, so once a type-2 authorization has been seen it stays
     * true for the life of this activity.
     */
    private var isBindWX = false
    private var umShareAPI: UMShareAPI? = null//第三方工具类
    /**
     * These six figures stay 0.0 until the first wallet response arrives, so a tap before then
     * passes zeros to the next screen.
     */
    private var canWithdraw: Double = 0.0//可提现余额
    private var canWithdrawDistribution: Double = 0.0//可提现分销
    private var canWithdrawCommission: Double = 0.0//可提现佣金
    private var totalWithdraw: Double = 0.0//累计提现
    private var totalDistribution: Double = 0.0//累计分销
    private var totalCommission: Double = 0.0//累计佣金
    companion object {
        /**
         * Companion state is shared by every instance; each initView overwrites it, and initData
         * reads it to choose the label suffix.
         */
        var isBClient = false
        const val settlementHint = "结算"
        const val applyHint = "申请"
        const val withdrawHint = "提现"
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        // Created before initView so authorizations, onActivityResult and onDestroy all use this
        // one handle.
        umShareAPI = UMShareAPI.get(this)
        initView()
    }

    override fun getContentId(): Int {
        return R.layout.activity_my_wallet
    }

    private fun initView() {
        // A missing extra means false, which gives the plain withdraw layout.
        isBClient = intent.getBooleanExtra("isBClient", false)
        ImmersionBar.with(this)
                .titleBar(findViewById<Toolbar>(R.id.toolbar))
                .init();
        findViewById<Toolbar>(R.id.toolbar).navigationIcon = ContextCompat.getDrawable(this, R.mipmap.back_white)
        findViewById<TextView>(R.id.mTextTitle).text = resources.getString(R.string.my_wallet)
        findViewById<TextView>(R.id.mTextTitle).setTextColor(ContextCompat.getColor(this, R.color.white))
        findViewById<LinearLayout>(R.id.mLinearWithdraw).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mLinearDetail).setOnClickListener(this)
        // B clients see the distribution/commission totals row and its divider, and the apply
        // title is relabelled.
        if (isBClient) {
            findViewById<LinearLayout>(R.id.mLinearDistributionTotal).visibility = View.VISIBLE//显示 分销 佣金
            findViewById<View>(R.id.mViewV).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mTextApplyTitle).text = "结算申请"

        } else {
            findViewById<LinearLayout>(R.id.mLinearDistributionTotal).visibility = View.GONE//隐藏显示 分销 佣金
            findViewById<View>(R.id.mViewV).visibility = View.GONE
            findViewById<TextView>(R.id.mTextApplyTitle).text = "提现"
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes the figures after returning from any screen, not only the
        // withdraw one.
        initData()
    }

    private fun initData() {
        val disposable = NetWorkHelper.instance().createApi(WalletApi::class.java).getWalletUserDetail()
        runRx(disposable) {
            if (it != null) {
                findViewById<TextView>(R.id.mTextBalance).text = MyUtils.doubleTrans(it.balance)
                findViewById<TextView>(R.id.mTextFrozenBalance).text = "冻结账户余额：${MyUtils.doubleTrans(it.frozen_balance)}"
                findViewById<TextView>(R.id.mTextGrandTotalRevenue).text = MyUtils.doubleTrans(it.total_distribution)//累计分销
                findViewById<TextView>(R.id.mTextDividendTotalRevenue).text = MyUtils.doubleTrans(it.total_commission)//累计佣金
                findViewById<TextView>(R.id.mTextTotalWithdrawn).text = MyUtils.doubleTrans(it.total_withdrawal)//累计提现
                // The label is the formatted can_withdrawal followed by "可" and then applyHint for
                // B clients or withdrawHint for others.
                findViewById<TextView>(R.id.mTextCanWithdrawAmount).text =
                        "${MyUtils.doubleTrans(it.can_withdrawal)}可${if (isBClient) {
                            applyHint
                        } else {
                            withdrawHint
                        }}"//可提现余额
                // The raw doubles are kept so the next screens get unformatted numbers.
                canWithdraw = it.can_withdrawal
                canWithdrawDistribution = it.can_withdrawal_distribution
                canWithdrawCommission = it.can_withdrawal_commission
                totalWithdraw = it.total_withdrawal
                totalDistribution = it.total_distribution
                totalCommission = it.total_commission
            }
        }
    }
    //获取他们账号授权信息
    private fun getUserAuthorizations() {
        val userInfo = DataStoreUtil.getUserInfo()
        // With no stored user or no supplier, a withdraw tap does nothing.
        if (userInfo != null && userInfo.supplier != null) {
            // Only the value "0" triggers the WeChat authorization check; any other value goes
            // straight to withdrawal.
            if (MyUtils.NoEmptyString(userInfo.supplier?.distribution_wages_grant) == "0") {//需要微信授权
                val disposable = NetWorkHelper.instance().createApi(UserInfoApi::class.java).getAuthorizations()
                runRxLoading(disposable) {
                    // A null or empty list leaves isBindWX unchanged, so the bind prompt appears
                    // unless an earlier check already set it.
                    if (it != null && it.isNotEmpty()) {
                        for (data in it) {
                            when {
                                data.type == 2 -> isBindWX = true //微信
                            }
                        }
                    }
                    if (isBindWX) {
                        jumpWithdrawPage()
                    } else {
                        toBindWx()
                    }
                }
            } else {
                jumpWithdrawPage()
            }
        }
    }

    fun jumpWithdrawPage() {
        // Request code 1000 is the one onActivityResult matches to reload the wallet after a
        // successful withdrawal.
        startActivityForResult(Intent(this, WithdrawActivity::class.java)
                .putExtra("canWithdraw", canWithdraw), 1000)
    }

    //弹窗提示绑定微信
    private fun toBindWx() {
        XPopup.Builder(this)
                .asCustom(
                        CenterSureDialog(this, "检测到您当前账户未绑定微信，将影响正常提现到账，是否立即绑定微信？").callBack({
                            // Authorization type 2 is the same code the check in
                            // getUserAuthorizations treats as WeChat.
                            authorizations(2, SHARE_MEDIA.WEIXIN)
                        })
                ).show()
    }
    //绑定账户
    private fun bindAuthorizations(type: Int, uid: String, openid: String, unionid: String, accesssToken: String, name: String, iconurl: String) {
        // Sends the third-party profile to the server; on success it shows a message and opens the
        // withdraw screen after 2000 ms.
        val userAuthorizations = NetWorkHelper.instance().createApi(UserInfoApi::class.java).userAuthorizations(type, uid, openid, unionid, accesssToken, name, iconurl)
        runRxLoading(userAuthorizations) {
            showSuccess("微信绑定成功")
            Handler().postDelayed({ jumpWithdrawPage() }, 2000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        umShareAPI?.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded so UMShareAPI can deliver its pending authorization callbacks.
        umShareAPI?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            initData()
        }
    }

    //根据类型获得第三方账号并绑定
    private fun authorizations(authorizationType: Int, type: SHARE_MEDIA) {
        val authListener = object : UMAuthListener {
            override fun onStart(p0: SHARE_MEDIA?) {
                Log.d("chh", "onStart")
            }

            override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
                // Binding happens only when the platform returns a data map; cancel and error just
                // log.
                if (p2 != null) {
                    val result = StringBuilder()
                    // only the keys are logged, the values hold tokens
                    for (key in p2.keys) {
                        result.append(key).append("\n")
                    }
                    Log.d("chh", "onComplete:$result")
                    // toString on a missing entry yields the text "null"; only unionid gets a
                    // replacement value.
                    val uid = p2["uid"].toString()
                    val openid = p2["openid"].toString()
                    var unionid = p2["unionid"].toString()
                    // The fallback "ymy" replaces a returned unionid that is missing or empty.
                    if (p2["unionid"].isNullOrEmpty()) {
                        unionid = "ymy"
                    }
                    val accessToken = p2["accessToken"].toString()
                    val name = p2["name"].toString()
                    val iconurl = p2["iconurl"].toString()
                    bindAuthorizations(authorizationType, uid, openid, unionid, accessToken, name, iconurl)
                }
            }

            override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                Log.d("chh", "onCancel")
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                Log.d("chh", "onError")
            }

        }
        val isAuth = umShareAPI?.isAuthorize(this, type)
        Log.d("chh", "isAuth:$isAuth")
        // An existing authorization is deleted first, so the fetch below asks the user to
        // authorize again.
        if (isAuth!!) {
            umShareAPI?.deleteOauth(this, type, authListener)
        }
        val config = UMShareConfig()
        // Requiring authorization when fetching user info makes getPlatformInfo return a fresh
        // token for binding.
        config.isNeedAuthOnGetUserInfo(true)
        umShareAPI?.setShareConfig(config)
        umShareAPI?.getPlatformInfo(this, type, authListener)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Withdraw runs the authorization check before any navigation.
            com.zx.zsh.R.id.mLinearWithdraw -> {
                //提现
                getUserAuthorizations()
            }
            // The detail screen gets all six cached figures from the last wallet response.
            com.zx.zsh.R.id.mLinearDetail -> {
                //收支明细
                ActivityUtils.startActivity(Intent(this, IncomeAndExpensesDetailActivity::class.java)
                        .putExtra("canWithdraw", canWithdraw)
                        .putExtra("canWithdrawDistribution", canWithdrawDistribution)
                        .putExtra("canWithdrawCommission", canWithdrawCommission)
                        .putExtra("totalWithdraw", totalWithdraw)
                        .putExtra("totalDistribution", totalDistribution)
                        .putExtra("totalCommission", totalCommission))
            }
        }
    }
}
