/*
 * Creates a new visiting-customer record or edits an existing one, depending on whether a non-zero
 * "id" extra was passed. initView wires the clicks and reads the extras, then initData fills the
 * form from the server when editing. The sex picker fetches its options on the first tap and
 * reuses the dialog after that. Save sends the form with isSelect as 1 or 0 and the chosen sexType
 * to the add or update endpoint, then returns RESULT_OK and closes after two seconds.
 */
package com.zx.ymy.ui.mine.bClient.visitCustomers

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.BottomSingleDialog
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.UserInfoApi
import com.zx.ymy.net.api.VisitorsRecordApi

import kotlinx.android.synthetic.main.activity_edit_customer_info.*

class EditCustomerInfoActivity : BaseActivity(), View.OnClickListener {

    private var customerId = 0
    // Tracks the switch image: true is sent as 1 on save, false as 0. When editing, it starts from
    // the loaded record's type.
    private var isSelect = false
    // Stays null until the options fetch finds a "sex" entry, so each tap before that fetches
    // again.
    var sexDialog: BottomSingleDialog? = null
    // Required extra, sent only when adding a new customer.
    private var openid = ""
    // Holds the server's value code for the chosen sex, not its display text. It stays empty until
    // a record loads or a pick is made, and is sent as is.
    var sexType = ""

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun getContentId(): Int {
        return R.layout.activity_edit_customer_info
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        // initView must run first because it sets customerId, which initData checks.
        initView()
        initData()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        val mTextTitle = findViewById<TextView>(R.id.mTextTitle)
        mTextTitle.text = resources.getString(R.string.edit_customer_info)
        val mToolbar = findViewById<Toolbar>(R.id.toolbar)
        mToolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mLinearSex.setOnClickListener(this)
        mImageSelect.setOnClickListener(this)
        mTextSave.setOnClickListener(this)

        // 0 is the "new customer" marker: onClick routes Save to addCustomer when customerId is still 0,
        // so a real record id must be non-zero.
        customerId = intent.getIntExtra("id", 0)
        openid = intent.getStringExtra("openid")!!
    }

    private fun initData() {
        if (customerId != 0) {
            runRxLoading(
                NetWorkHelper.instance().createApi(VisitorsRecordApi::class.java)
                    .getEditCustomersInfo(customerId),
                {
                    // A null response leaves every field blank.
                    it?.run {
                        mEditName.setText(name)
                        mEditPhone.setText(mobile)
                        mTextSexType.text = sex_zh
                        // Keeping the loaded code means saving without opening the picker resends
                        // the same sex value.
                        sexType = sex.toString()
                        // Only type 1 turns the switch on; any other value leaves it off.
                        if (type == 1) {
                            isSelect = true
                            mImageSelect.setImageResource(R.mipmap.switch_on)
                        } else {
                            isSelect = false
                            mImageSelect.setImageResource(R.mipmap.switch_off)
                        }
                        mEditRemark.setText(supplement)
                    }
                }
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mLinearSex -> {
                // On the first tap the dialog is built and shown inside the fetch callback; later
                // taps only reshow it.
                if (sexDialog == null) {
                    getSexType()
                } else {
                    sexDialog!!.show()
                }
            }
            com.zx.zsh.R.id.mImageSelect -> {
                if (isSelect) {
                    isSelect = false
                    mImageSelect.setImageResource(R.mipmap.switch_off)
                } else {
                    isSelect = true
                    mImageSelect.setImageResource(R.mipmap.switch_on)
                }
            }
            com.zx.zsh.R.id.mTextSave -> {
                if (customerId == 0) {
                    addCustomer()
                } else {
                    editCustomer()
                }
            }
        }
    }

    private fun getSexType() {
        runRxLoading(
            NetWorkHelper.instance().createApi(UserInfoApi::class.java).getPersonalInfo(),
            {
                it?.let {
                    for (data in it) {
                        // Only the entry keyed "sex" builds a dialog; if none matches, nothing is
                        // shown.
                        if (data.key == "sex") {
                            val dataList = data.value

                            val sexName = ArrayList<String>()
                            for (name in dataList) {
                                sexName.add(name.name)
                            }
                            sexDialog = BottomSingleDialog(
                                this,
                                sexName,
                                0
                            ).callback { _, s ->
                                for (sex in dataList) {
                                    if (s == sex.name) {
                                        sexType = sex.value
                                    }
                                }
                                mTextSexType.text = s
                            }
                            XPopup.Builder(this).asCustom(sexDialog).show()
                        }
                    }
                }
            }
        )
    }

    // New records are tied to openid, since there is no record id yet.
    private fun addCustomer() {
        runRxLoading(
            NetWorkHelper.instance().createApi(VisitorsRecordApi::class.java)
                .addCustomers(
                    openid, if (isSelect) 1 else 0,
                    mEditName.text.toString(), mEditPhone.text.toString(),
                    sexType, mEditRemark.text.toString()
                ),
            {
                showSuccess("保存成功")
                // The 2000 ms delay keeps the success message on screen before the result is set
                // and the screen closes.
                Handler().postDelayed({
                    setResult(Activity.RESULT_OK)
                    finish()
                }, 2000)
            }
        )
    }

    // Sends the same fields as addCustomer, keyed by customerId instead of openid.
    private fun editCustomer() {
        runRxLoading(
            NetWorkHelper.instance().createApi(VisitorsRecordApi::class.java)
                .updateCustomers(
                    customerId, if (isSelect) 1 else 0,
                    mEditName.text.toString(), mEditPhone.text.toString(),
                    sexType, mEditRemark.text.toString()
                ),
            {
                showSuccess("保存成功")
                Handler().postDelayed({
                    setResult(Activity.RESULT_OK)
                    finish()
                }, 2000)
            }
        )
    }

}
