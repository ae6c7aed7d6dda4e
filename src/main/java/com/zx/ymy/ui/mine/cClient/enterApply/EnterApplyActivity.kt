/*
 * Hosts the role-application entry screen, where each tapped row maps to a numeric rank and a
 * target apply activity. roleManage compares that rank with the rank of the stored user's role and
 * either opens the form or shows a dialog saying the role is already held. A broadcast receiver
 * registered during setup lets other screens close this one; it is unregistered in onDestroy.
 * getLastApply routes by the audit status of the latest application.
 */
package com.zx.ymy.ui.mine.cClient.enterApply

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.CenterKnowDialog
import com.zx.ymy.entity.UserInfoData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.EnterApplyApi
import com.zx.ymy.util.DataStoreUtil

class EnterApplyActivity : BaseActivity(), View.OnClickListener {
    private var myBroadcastReceiver: MyBroadcastReceiver? = null
    /**
     * Read once at the end of initView; roleManage relies on it being set before any click.
     */
    private var userInfo: UserInfoData? = null
    /**
     * Guide and leader share rank 1, customer is 2, resource is 3 and travel agency is 4; each is
     * passed to roleManage along with its own target activity.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mRelativeGuide -> roleManage(1, Intent(this, GuideApplyActivity::class.java))
            com.zx.zsh.R.id.mRelativeLeader -> roleManage(1, Intent(this, LeaderApplyActivity::class.java))
            com.zx.zsh.R.id.mRelativeCustom -> roleManage(2, Intent(this, CustomerApplyActivity::class.java))
            com.zx.zsh.R.id.mRelativeTravel -> roleManage(4, Intent(this, TravelAgencyApplyActivity::class.java))
            com.zx.zsh.R.id.mRelativeRes -> roleManage(3, Intent(this, ResourceApplyActivity::class.java))
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_enter_apply
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }


    private fun initView() {
        // Registered first so a finish broadcast arriving during the rest of setup still closes
        // the screen.
        registerBroadcast()
        ImmersionBar.with(this)
            .init()
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationIcon(ContextCompat.getDrawable(this@EnterApplyActivity, R.mipmap.back_white))
            background = ContextCompat.getDrawable(this@EnterApplyActivity, R.color.transparent)
        }
        findViewById<TextView>(R.id.mTextTitle).apply {
            text = resources.getString(R.string.enter_apply)
        }
        findViewById<TextView>(R.id.mTextTitle).setTextColor(ContextCompat.getColor(this, R.color.white))

        findViewById<RelativeLayout>(R.id.mRelativeCustom).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mRelativeGuide).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mRelativeLeader).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mRelativeTravel).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mRelativeRes).setOnClickListener(this)
        userInfo = DataStoreUtil.getUserInfo()
    }

    // Opens the apply page only when the chosen role ranks above the current one
    private fun roleManage(clickType: Int, intent: Intent) {
        // A null user or role makes the roleMap lookup find nothing, so the click is silently
        // ignored.
        var role = userInfo?.role

        var type = Constant.roleMap[role]
        if (type?.toInt() != null) {
            // Strictly greater: if roleMap gives 2 for the user's role, tapping travel (4) opens
            // the form, while tapping customer (2) or guide (1) shows the hint.
            if (clickType > type.toInt())
                startActivity(intent)
            else
                roleHint(role)
        }
    }

    /**
     * Only these five role strings produce a dialog; any other role that fails the rank check
     * shows nothing.
     */
    private fun roleHint(role: String?) {
        when (role) {
            "customizer" -> {
                showHintDialog("定制师")
            }
            "leader" -> {
                showHintDialog("向导/领队/达人")
            }
            "resource" -> {
                showHintDialog("资源方")
            }
            "guide" -> {
                showHintDialog("导游")
            }
            "organization" -> {
                showHintDialog("旅行社")
            }
        }
    }

    /**
     * The dialog text embeds the role label between fixed prefix and suffix strings.
     */
    private fun showHintDialog(applyType: String?) {
        XPopup.Builder(this)
            .asCustom(
                CenterKnowDialog(
                    this,
                    "您已是${applyType}，拥有基础功能权限，无需进行申请"
                )
            )
            .show()
    }

    /**
     * A null result means no earlier application exists, so the apply form opens directly.
     */
    private fun getLastApply(intent: Intent) {
        runRxLoading(NetWorkHelper.instance().createApi(EnterApplyApi::class.java).getLastApply(), {
            Log.d("chh", (it == null).toString())
            if (it == null) {
                startActivity(intent)
            } else {
                // Status values other than 1, 2 or 3 start nothing.
                when (it.audited_status) {
                    1 -> {
                        startActivity(
                            Intent(this, CommitSucceedActivity::class.java)
                                .putExtra("type", 1)
                                .putExtra("reason", "您已提交${it.apply_type}申请！")
                                .putExtra("msg", "管理人员正在审核您的申请，审核通过后将以信息方式通知您")
                        )
                        // Only the pending case closes this screen after opening the result page.
                        finish()
                    }
                    // Status 2 opens the requested form just like having no earlier application.
                    2 -> {
                        startActivity(intent)
                    }
                    // The failure page also receives the reviewer's opinion, the target role and
                    // the application id; this screen stays open underneath.
                    3 -> {
                        startActivity(
                            Intent(this, CommitSucceedActivity::class.java)
                                .putExtra("type", 3)
                                .putExtra("reason", "您提交的${it.apply_type}申请审核失败！")
                                .putExtra("msg", it.audited_opinion)
                                .putExtra("toRole", it.to)
                                .putExtra("id", it.id)
                        )
                    }
                }
            }
        })
    }

    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        registerReceiver(myBroadcastReceiver, IntentFilter("action.finish.activity"))
    }

    /**
     * Inner class so onReceive can call the activity's finish.
     */
    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any non-null intent for the filtered action closes the screen; its extras are not
            // read.
            intent?.let {
                finish()
            }
        }
    }

    /**
     * The null check covers the case where the receiver was never created because initView did not
     * run.
     */
    override fun onDestroy() {
        myBroadcastReceiver?.let {
            unregisterReceiver(it)
        }
        super.onDestroy()
    }
}
