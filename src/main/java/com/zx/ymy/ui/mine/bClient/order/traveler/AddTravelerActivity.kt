/*
 * Lets the user enter a traveler's name and ID card number, then creates a new traveler or updates
 * an existing one through TravelerApi. A nonzero "id" intent extra switches to edit mode and fills
 * both fields from the "name" and "identityNum" extras. Tapping save checks the input and sends
 * the request through runRxLoading. On success it shows a message, waits two seconds, sets a
 * result code for SelectTravelerActivity and finishes.
 */
package com.zx.ymy.ui.mine.bClient.order.traveler

import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.RegexUtils
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.TravelerApi
import kotlinx.android.synthetic.main.activity_add_traveler.*

class AddTravelerActivity : BaseActivity(), View.OnClickListener {

    // Zero means adding; any other value is the traveler id sent to editTraveler.
    private var id = 0

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mTextSave -> {
                addTraveler()
            }
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_add_traveler
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        // initView runs first because it sets id, which addTraveler later branches on.
        initView()
        initData()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        mTextTitle.text = "新增出行人"
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mTextSave.setOnClickListener(this)

        id = intent.getIntExtra("id", 0)
        if (id != 0) {
            val name = intent.getStringExtra("name")
            val identityNum = intent.getStringExtra("identityNum")
            mEditName.setText(name)
            mEditIDCard.setText(identityNum)
        }

    }

    private fun addTraveler() {
        val name = mEditName.text.toString()
        val idCard = mEditIDCard.text.toString()
        // Checks stop at the first failure, so an empty name is reported before the ID number is
        // looked at. Only input passing RegexUtils.isIDCard18 reaches the network.
        if (name.isEmpty()) {
            showError("请输入姓名")
            return
        }
        if (!RegexUtils.isIDCard18(idCard)) {
            showError("身份证格式不正确")
            return
        }

        if (id == 0) {
            runRxLoading(NetWorkHelper.instance().createApi(TravelerApi::class.java).addTraveler(name, idCard)) {
                showSuccess("添加出行人成功")
                // The two-second delay keeps the success message visible before the screen closes.
                Handler().postDelayed({
                    setResult(SelectTravelerActivity.ResultCode)
                    finish()
                }, 2000)
            }
        } else {
            runRxLoading(NetWorkHelper.instance().createApi(TravelerApi::class.java).editTraveler(id, name, idCard)) {
                showSuccess("修改出行人成功")
                Handler().postDelayed({
                    // Edits return EditResultCode with the new name and ID number in the intent,
                    // while adds return ResultCode with no data.
                    setResult(SelectTravelerActivity.EditResultCode, intent.putExtra("name", name).putExtra("identityNum",idCard))
                    finish()
                }, 2000)
            }
        }

    }

    private fun initData() {

    }

}
