/*
 * Developer screen for switching the backend environment and logging in as one of a fixed list of
 * preset accounts. Picking an environment radio button stores a base URL and a numeric mode
 * through DataStoreUtil, and the "重启APP" button relaunches the app. Tapping an account runs a
 * password login, marks that row as selected and stores the returned user locally. onContentCreate
 * must run initView before initListener, because initListener uses accountAdapter, which initView
 * creates.
 */
package com.zx.ymy.ui.mine.cClient

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.AppUtils
import com.zx.ymy.R
import com.zx.ymy.adapter.AccountChangeAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.AccountData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.LoginApi
import com.zx.ymy.net.push.TagAliasOperatorHelper
import com.zx.ymy.util.DataStoreUtil

class ChangeAccountActivity : BaseActivity(), View.OnClickListener {

    private val devUrl = "http://test.example/"
    private val releaseUrl = "https://admin.example/"
    private val copyReleaseUrl = "http://staging.example/"
    /**
     * Created in initView; because it is lateinit, any use before that throws.
     */
    private lateinit var accountAdapter: AccountChangeAdapter
    /**
     * Preset rows shown in the list. isSelect is the only field this screen changes, and after a
     * login succeeds exactly one row has it set to true.
     */
    private var accounts: ArrayList<AccountData> = arrayListOf(
            AccountData("小明", "定制师", "13800000001", false),
            AccountData("小明", "普通用户", "13800000002", false),
            AccountData("Tester", "旅行社", "13800000003", false),
            AccountData("昵称", "资源方", "13800000004", false),
            AccountData("小红", "定制师", "13800000005", false),
            AccountData("小兰", "定制师", "13800000006", false),
            AccountData("小王", "定制师", "13800000007", false)
    )
    private var currentLoginPhone = ""

    /**
     * Logs in with the phone number of the tapped row; position must index that same row in
     * accounts so the right entry gets highlighted.
     */
    private fun login(phone: String, position: Int) {
        runRxLoading(
                NetWorkHelper.instance().createApi(LoginApi::class.java).passwordLogin(phone, "PASSWORD_PLACEHOLDER")
        ) { data ->
            showSuccess("切换成功")
            // Clearing every flag first leaves a single highlighted row, and notifyDataSetChanged
            // then redraws the whole list.
            accounts.forEach {
                it.isSelect = false
            }
            accounts[position].isSelect = true
            accountAdapter.notifyDataSetChanged()
            // A null body still moves the highlight but sets no push alias and saves no user.
            if (data != null) {
                //用户信息保存到本地
                TagAliasOperatorHelper.setAlias(this, data.id.toString())
                DataStoreUtil.saveUserInfo(data)
            }
        }
    }

    private fun initListener() {
        findViewById<RadioGroup>(R.id.mRadioGroupEnvironment).setOnCheckedChangeListener { _, checkedId ->
            val radioButtonText = findViewById<RadioButton>(checkedId).text.toString()
            Log.d("chh", "url:" + DataStoreUtil.getChangeEnvironment() + "   radioButtonText:" + radioButtonText)
            // Matching is on the button's visible label, not its id, so a label changed in the
            // layout makes the selection save nothing.
            when (radioButtonText) {
                "正式环境" -> {
                    // Release stores mode 0, while both the test environment and the
                    // copy-of-release environment store mode 2.
                    DataStoreUtil.saveChangeEnvironment(releaseUrl)
                    DataStoreUtil.saveMiniWx(0)
                }
                "测试环境" -> {
                    DataStoreUtil.saveChangeEnvironment(devUrl)
                    DataStoreUtil.saveMiniWx(2)
                }
                "仿生产环境" -> {
                    DataStoreUtil.saveChangeEnvironment(copyReleaseUrl)
                    DataStoreUtil.saveMiniWx(2)
                }
            }
        }
        // Tapping a row calls login for that row, unless that row's phone equals
        // currentLoginPhone.
        accountAdapter.setOnItemClickListener { adapter, view, position ->
            if (currentLoginPhone == accounts[position].phone) return@setOnItemClickListener
            login(accounts[position].phone, position)
        }
    }

    private fun initData() {

    }

    override fun getContentId(): Int {
        return R.layout.activity_change_account
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    /**
     * The stored environment is checked in initView before initListener attaches its listener, so
     * restoring the radio state does not write the environment back.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        findViewById<TextView>(R.id.mTextTitle).text = "切换账户"
        findViewById<Toolbar>(R.id.toolbar).background = ContextCompat.getDrawable(this, R.color.white)
        findViewById<TextView>(R.id.mTextRight).visibility = View.VISIBLE
        findViewById<TextView>(R.id.mTextRight).text = "重启APP"
        findViewById<TextView>(R.id.mTextRight).setOnClickListener(this)

        // Restores the radio state from the stored base URL; a value matching none of the three
        // leaves the group as the layout defines it.
        val changeEnvironment = DataStoreUtil.getChangeEnvironment()
        if (changeEnvironment == devUrl) {
            findViewById<RadioGroup>(R.id.mRadioGroupEnvironment).check(R.id.mRadioDev)
        } else if (changeEnvironment == releaseUrl) {
            findViewById<RadioGroup>(R.id.mRadioGroupEnvironment).check(R.id.mRadioRelease)
        } else if (changeEnvironment == copyReleaseUrl) {
            findViewById<RadioGroup>(R.id.mRadioGroupEnvironment).check(R.id.mRadioCopy)
        }
        findViewById<RecyclerView>(R.id.mRecycleChangeAccount).layoutManager = LinearLayoutManager(this)
        accountAdapter = AccountChangeAdapter(R.layout.item_change_account)
        findViewById<RecyclerView>(R.id.mRecycleChangeAccount).adapter = accountAdapter
        // The row whose phone equals the stored user's mobile starts highlighted; with no stored
        // user, selectPhone is null.
        val userInfo = DataStoreUtil.getUserInfo()
        val selectPhone = userInfo?.mobile
        accounts.forEach {
            if (selectPhone == it.phone) {
                it.isSelect = true
            }
        }
        accountAdapter.setNewData(accounts)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mTextRight -> {
                // Restarts the app, the step offered after switching environment or account.
                AppUtils.relaunchApp(true)
            }
        }
    }
}
