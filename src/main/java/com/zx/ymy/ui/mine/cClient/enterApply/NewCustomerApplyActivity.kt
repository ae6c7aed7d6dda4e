/*
 * Runs a customer application form: name, city and phone fields plus an agreement toggle, sent
 * together with a level id through EnterApplyApi. On creation it reads the level id from the
 * launching intent, wires the click handlers and requests the user's last application to prefill
 * the form. On a successful submit it opens CommitSucceedActivity, returns result code 1002 to the
 * caller and finishes.
 */
package com.zx.ymy.ui.mine.cClient.enterApply

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SpanUtils
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.BaseWebActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.EnterApplyApi
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.activity_new_customer_apply.*

class NewCustomerApplyActivity : BaseActivity(),View.OnClickListener {

    // Agreement flag. The checkbox image toggles it, a prefill sets it to true, and commit checks
    // it last before sending.
    private var isSelectUserAgree = false
    // Read from the "level_id" extra in initView, or 0 when the extra is absent, and sent
    // unchanged with the application.
    private var levelId = 0

    override fun onClick(v: View?) {
        when(v?.id){
            // Flips the flag and swaps the icon in the same branch, so the icon always shows the
            // current flag.
            com.zx.zsh.R.id.mImageSelect -> {
                if (isSelectUserAgree) {
                    isSelectUserAgree = false
                    mImageSelect.setImageResource(R.mipmap.ic_select_default)
                } else {
                    isSelectUserAgree = true
                    mImageSelect.setImageResource(R.mipmap.ic_selected)
                }
            }
            // Opens the agreement page in the shared web activity at the URL held in Constant.
            com.zx.zsh.R.id.mTextAgree -> {
                startActivity(
                    Intent(this, BaseWebActivity::class.java)
                        .putExtra("title", "入驻协议")
                        .putExtra("url", Constant.userEnterApply)
                )
            }
            com.zx.zsh.R.id.mTextCommit -> {
                commit()
            }
        }
    }
    override fun getToolbar(): Toolbar? {
        return toolbar
    }

    // initView runs first, so levelId and the click listeners are set before the last application
    // is requested.
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        getMyApplications()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        mTextTitle.text = "定制师申请认证"
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        levelId = intent.getIntExtra("level_id", 0)
        mImageSelect.setOnClickListener(this)
        mTextAgree.setOnClickListener(this)
        mTextCommit.setOnClickListener(this)
        SpanUtils.with(mTextAgree)
            .append("已阅读并同意")
            .append("《入驻协议》").setForegroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorAccent
                )
            ).setUnderline()
            .create()
    }

    // The checks run in order: name, city, phone, then agreement. The first failure shows its
    // message and returns, so each tap shows one error. For example, an empty city and an empty
    // phone show only the city message.
    private fun commit() {
        val truename = mEditName.text.toString()
        val city = mEditCityName.text.toString()
        val mobile = mEditLinkPhone.text.toString()
        // isEmpty rejects only zero-length text, so input made only of spaces passes this check.
        if (truename.isEmpty()) {
            showError("请填写姓名")
            return
        }

        if (city.isEmpty()) {
            showError("请填写所在城市")
            return
        }

        if (mobile.isEmpty()) {
            showError("请填写联系方式")
            return
        }

        if (!isSelectUserAgree) {
            showError("请阅读并同意入驻申请")
            return
        }

        runRxLoading(
            NetWorkHelper.instance().createApi(EnterApplyApi::class.java)
                .applicationsCustomer(
                    truename, city, mobile, levelId
            ),  {
                startActivity(Intent(this, CommitSucceedActivity::class.java)
                    .putExtra("type", 0)
                    .putExtra("reason", "您已提交申请！")
                    .putExtra("msg", "请耐心等待客服专员与您联系\n具体课程学习相关事宜")
                )
                // Code 1002 lets the launching screen tell that an application was sent. The
                // launching intent is passed back as the result data.
                setResult(1002, intent)
                finish()
            })
    }

    // Prefills the form with the user's last application, if there is one
    private fun getMyApplications() {
        runRxLoading(
            NetWorkHelper.instance().createApi(EnterApplyApi::class.java)
                .getLastApply(), {
                // A null result leaves the fields empty and the agreement unselected.
                if(null != it){
                    val truename = it.truename
                    val city = it.city
                    val mobile = it.mobile
                    mEditName.setText(MyUtils.NoEmptyString(truename))
                    mEditCityName.setText(MyUtils.NoEmptyString(city))
                    mEditLinkPhone.setText(MyUtils.NoEmptyString(mobile))

                    // A returned earlier application marks the agreement as accepted, so
                    // resubmitting does not need another tap on the box.
                    isSelectUserAgree = true
                    mImageSelect.setImageResource(R.mipmap.ic_selected)
                }
            })
    }

    private fun initData() {
    }

    override fun getContentId(): Int {
        return R.layout.activity_new_customer_apply
    }
}
