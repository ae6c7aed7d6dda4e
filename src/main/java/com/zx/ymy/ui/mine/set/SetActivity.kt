/*
 * Builds the settings screen and routes its row taps. initView makes this activity the click
 * listener of each row, fills the version and cache-size labels, and hides the rebate row for
 * users whose role equals Constant.generalRole. onResume rereads stored user info every time the
 * screen comes to the front, so the rebate percentage shows whatever SetSecondRebateActivity last
 * saved through DataStoreUtil. onClick dispatches by view id. Most rows open another screen, while
 * clearing the cache and logging out first ask for confirmation in a dialog.
 */
package com.zx.ymy.ui.mine.set

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CleanUtils
import com.bumptech.glide.Glide
import com.lxj.xpopup.XPopup
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.BaseWebActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.interfaces.setClearCacheListener
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.LoginApi
import com.zx.ymy.net.push.TagAliasOperatorHelper
import com.zx.ymy.ui.HomeActivity
import com.zx.ymy.util.CacheUtil
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.VideoUtils
import com.zx.ymy.R

//设置
class SetActivity : BaseActivity(), View.OnClickListener {

    /**
     * Layout id handed to BaseActivity for this screen.
     */
    override fun getContentId(): Int = R.layout.activity_set

    override fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        val mTextTitle: TextView = findViewById(R.id.mTextTitle)
        mTextTitle.text = resources.getString(R.string.set)

        // Every row registers this activity as its listener, so all taps arrive in onClick and are
        // told apart by view id.
        val mLinearAlertPassword: LinearLayout = findViewById(R.id.mLinearAlertPassword)
        mLinearAlertPassword.setOnClickListener(this)
        val mLinearBind: LinearLayout = findViewById(R.id.mLinearBind)
        mLinearBind.setOnClickListener(this)
        val mLinearRebate: LinearLayout = findViewById(R.id.mLinearRebate)
        mLinearRebate.setOnClickListener(this)
        val mLinearFeedback: LinearLayout = findViewById(R.id.mLinearFeedback)
        mLinearFeedback.setOnClickListener(this)
        val mLinearClearCache: LinearLayout = findViewById(R.id.mLinearClearCache)
        mLinearClearCache.setOnClickListener(this)
        val mLinearUserAgreement: LinearLayout = findViewById(R.id.mLinearUserAgreement)
        mLinearUserAgreement.setOnClickListener(this)
        val mLinearVersionName: LinearLayout = findViewById(R.id.mLinearVersionName)
        mLinearVersionName.setOnClickListener(this)
        val mLinearAboutUs: LinearLayout = findViewById(R.id.mLinearAboutUs)
        mLinearAboutUs.setOnClickListener(this)
        val mButtonLoginOut: TextView = findViewById(R.id.mButtonLoginOut)
        mButtonLoginOut.setOnClickListener(this)
        val mLinearLinkTel: LinearLayout = findViewById(R.id.mLinearLinkTel)
        mLinearLinkTel.setOnClickListener(this)

        // The version name gets a V prefix, so 1.2.0 is shown as V1.2.0.
        val mTextVersionName: TextView = findViewById(R.id.mTextVersionName)
        "V${AppUtils.getAppVersionName()}".also { mTextVersionName.text = it }

        val mTextClearCache: TextView = findViewById(R.id.mTextClearCache)
        // The cache size is read only once, at creation; after that the label changes only when a
        // cache clear reports success.
        mTextClearCache.text = CacheUtil.getCacheSize(this)

        val data = DataStoreUtil.getUserInfo()
        // When the user's role matches generalRole, both the rebate row and its separator view
        // mViewRebate are hidden.
        if (data?.role == Constant.generalRole) {
            val mLinearRebate: LinearLayout = findViewById(R.id.mLinearRebate)
            mLinearRebate.visibility = View.GONE
            val mViewRebate: View = findViewById(R.id.mViewRebate)
            mViewRebate.visibility = View.GONE
        }
    }

    /**
     * Runs after onContentCreate on first display and again on return from any opened screen,
     * which keeps the rate current after editing it.
     */
    override fun onResume() {
        super.onResume()
        val data = DataStoreUtil.getUserInfo()
        if (data != null) {
            val mTextRebate: TextView = findViewById(R.id.mTextRebate)
            // A stored distribution_rate of 15 is shown as "15%"; with no stored user the label
            // keeps its layout text.
            mTextRebate.text = "${data.distribution_rate}%"
        }
    }

    /**
     * A null view gives a null id, which matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mLinearAlertPassword -> {//设置密码
                ActivityUtils.startActivity(AlertPasswordActivity::class.java)
            }

            com.zx.zsh.R.id.mLinearBind -> {//绑定授权
                ActivityUtils.startActivity(BindingAuthorizationActivity::class.java)
            }

            com.zx.zsh.R.id.mLinearRebate -> {//二级返佣
                ActivityUtils.startActivity(SetSecondRebateActivity::class.java)
            }

            com.zx.zsh.R.id.mLinearFeedback -> {//意见反馈
                ActivityUtils.startActivity(FeedBackActivity::class.java)
            }

            com.zx.zsh.R.id.mLinearClearCache -> {//清除缓存
                // dismissOnTouchOutside(false) means only the dialog's own controls can close it.
                XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .asCustom(
                        CenterSureDialog(this, "缓存将会被清除", "", "")
                            .callBack {
                                // The block given to callBack shows a progress indicator, which is
                                // hidden only in the succeed callback of the video cache clear.
                                showProgress()
                                val file = Glide.getPhotoCacheDir(this)
                                // Cleans the parent of Glide's photo cache directory, so
                                // everything in the folder that contains it is removed, not just
                                // the photo cache.
                                CleanUtils.cleanCustomDir(file?.parentFile?.path)
                                VideoUtils.cleanVideoCacheDir(this, object : setClearCacheListener {
                                    override fun succeed() {
                                        hidProgress()
                                        val mTextClearCache = findViewById<TextView>(R.id.mTextClearCache)
                                        // The label is set to a fixed zero value instead of being
                                        // measured again.
                                        mTextClearCache.text = "0.00KB"
                                        showSuccess("缓存已清除")
                                    }
                                })
                            }

                    )
                    .show()
            }

            com.zx.zsh.R.id.mLinearUserAgreement -> {//用户协议和隐私政策
                // BaseWebActivity receives the page title and the URL to load as the extras
                // "title" and "url".
                startActivity(
                    Intent(this, BaseWebActivity::class.java)
                        .putExtra("title", "用户协议和隐私政策")
                        .putExtra("url", Constant.userAgreement)
                )
            }

            com.zx.zsh.R.id.mLinearVersionName -> {
            }

            com.zx.zsh.R.id.mLinearAboutUs -> {//关于我们
                startActivity(
                    Intent(this, BaseWebActivity::class.java)
                        .putExtra("title", "关于我们")
                        .putExtra("url", Constant.aboutUs)
                )
            }

            com.zx.zsh.R.id.mButtonLoginOut -> {//退出登录
                XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .asCustom(
                        CenterSureDialog(this, "确认退出登录", "", "")
                            .callBack {
                                // runRxLoading runs the server logout and calls onSuccess only
                                // when that request succeeds.
                                runRxLoading(
                                    NetWorkHelper.instance().createApi(LoginApi::class.java).loginOut(),
                                    onSuccess = {
                                        showSuccess("退出成功")
                                        TagAliasOperatorHelper.deleteAlias(
                                            this,
                                            DataStoreUtil.getUserInfo()?.id.toString()
                                        )
                                        DataStoreUtil.clearLoginStatus()
                                        Handler().postDelayed({
                                            ActivityUtils.startActivity(HomeActivity::class.java)
                                            finish()
                                        }, 2000)
                                    }
                                )
                            }

                    )
                    .show()
            }

            com.zx.zsh.R.id.mLinearLinkTel -> {//联系电话
                // Dials the number held in the telephone string resource.
                MyUtils.callPhone(getString(R.string.telephone))
            }
        }

    }
}
