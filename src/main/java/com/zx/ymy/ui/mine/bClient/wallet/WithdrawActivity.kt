/*
 * Lets the user apply to withdraw an amount to bank details. The available amount comes in as the
 * "canWithdraw" Intent extra and prefills the amount field. The bank fields are prefilled from the
 * first entry of the withdrawal record request. Submitting sends the amount and bank details, and
 * on success opens WithdrawStatusActivity with the amount and balance, then closes this screen. A
 * 59-second timer drives the resend text on the code dialog and is cancelled in onDestroy.
 */
package com.zx.ymy.ui.mine.bClient.wallet

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.InputWithdrawCodeDialog
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.LoginApi
import com.zx.ymy.net.api.WalletApi
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.activity_withdraw.*

/**
 * @Description     :提现
 */
class WithdrawActivity : BaseActivity(),View.OnClickListener {

	// Assigned in initView, so the cancel in onDestroy depends on onContentCreate having run.
	private lateinit var mSmsTimer: CountDownTimer
	private var codeDialog:InputWithdrawCodeDialog?=null
	// Amount in yuan from the launching Intent, 0.0 when the extra is absent. It is reused by the
	// all-withdraw button and passed on as "balance".
	private var canWithdraw : Double = 0.0
	override fun getContentId(): Int =
		R.layout.activity_withdraw

	override fun getToolbar(): Toolbar? =
		findViewById(R.id.toolbar)

	override fun onContentCreate(savedInstanceState: Bundle?) {
		initView()
		initData()
	}

	@SuppressLint("SetTextI18n")
	private fun initView() {
		ImmersionBar(R.color.white)
		mTextTitle.text = "提现"
		mTextWithdrawName.text = "提现金额"
		mTextAllWithdraw.text = "全部提现"
		mTextApplyInfo.visibility = View.VISIBLE
		mLinearBankCardInfo.visibility = View.GONE
		mTextToWithdraw.text = "提现申请"
		DataStoreUtil.getUserInfo()?.apply {
			supplier?.apply {
				// "0" selects the message about payout to the bound WeChat account. Any other
				// value, including null, selects offline settlement with the institution.
				if(distribution_wages_grant == "0"){
					mTextApplyInfo.text = "提现审核成功后，将直接发放到您绑定的微信账户，请确认您的账户已绑定微信。"
				}else{
					mTextApplyInfo.text = "申请审核通过后，请联系所属机构进行线下结算。"
				}
			}
		}
		findViewById<Toolbar>(R.id.toolbar).background = ContextCompat.getDrawable(this, R.color.white)
		mTextAllWithdraw.setOnClickListener(this)
		mTextToWithdraw.setOnClickListener(this)
		canWithdraw =  intent.getDoubleExtra("canWithdraw", 0.0)
		mTextUsableBalance.text = "可用余额 ${MyUtils.doubleTrans(canWithdraw)}元"
		mEditWithdrawAmount.setText(MyUtils.doubleTrans(canWithdraw))
		mSmsTimer = SmsCountDown()
		// Rebuilds the label text, replacing the plain text set above. The size and colour calls
		// follow the second append, so they style the parenthetical note.
		SpanUtils.with(mTextWithdrawName)
			.append("提现金额")
			.append("（我们会在3个工作日内审核完成并支付提现金额）")
			.setFontSize(SizeUtils.sp2px(12f))
			.setQuoteColor(ContextCompat.getColor(this, R.color.color999999))
			.create()
	}

	private fun initData() {
		NetWorkHelper.instance().createApi(WalletApi::class.java).getWalletWithdrawRecord().runRxLoading({ model->
			if (model != null) {
				// Only the first record fills bank name, account name and card number. An empty
				// list leaves the fields blank for manual entry.
				if(model.data.size > 0){
					model.data[0].apply {
						mEditOpenBank.setText(bank_name)
						mEditOpenName.setText(account_name)
						mEditBankCardNum.setText(bank_account)
					}
				}
			}
		})
	}



	override fun onClick(v: View?) {
		when(v?.id){
			com.zx.zsh.R.id.mTextAllWithdraw ->{
				mEditWithdrawAmount.setText(MyUtils.doubleTrans(canWithdraw))
			}
			com.zx.zsh.R.id.mTextToWithdraw ->{
				toWithdraw()
			}
		}
	}

	private fun toWithdraw() {
		val withdrawAmount = mEditWithdrawAmount.text.toString()
		val openBank = mEditOpenBank.text.toString()
		val openName = mEditOpenName.text.toString()
		val cardNum = mEditBankCardNum.text.toString()
		// Only emptiness is checked here. The amount string is sent as typed, together with the
		// bank fields.
		if(withdrawAmount.isEmpty()){
			showError("请输入金额")
			return
		}
		NetWorkHelper.instance().createApi(WalletApi::class.java).applyWithdrawForCode(withdrawAmount,openBank,openName,cardNum).runRxLoading({
			succeedForWithdraw()
		})
	}

	private fun succeedForWithdraw() {
		// The amount field is parsed again when the request succeeds, so the status screen gets
		// the text present at that moment.
		startActivity(
			Intent(this,WithdrawStatusActivity::class.java)
			.putExtra("type",1)
			.putExtra("withdrawAmount",mEditWithdrawAmount.text.toString().toDouble())
			.putExtra("balance",canWithdraw)
		)
		// Finishing removes the form from the back stack, so going back from the status screen
		// does not return to it.
		finish()
	}

	/**
	 * 获取短信验证码
	 * @param phone 手机号
	 */
	private fun getPhoneCode(phone: String) {
		NetWorkHelper.instance().createApi(LoginApi::class.java).getPhoneCode(5, phone).runRxLoading({
			mSmsTimer.start()
			showSuccess("发送成功")
			codeDialog?.setGetCodeTextEnable(false)
		})
	}


	// Runs 59000 ms with 1000 ms ticks. Integer division in onTick shows, for example, 58400 ms as
	// "58S".
	private inner class SmsCountDown : CountDownTimer(59000, 1000) {

		override fun onFinish() {
			codeDialog?.setGetCodeTextEnable(true)
			codeDialog?.setGetCodeTime("重新获取")
		}

		override fun onTick(millisUntilFinished: Long) {
			codeDialog?.setGetCodeTime("重新获取 (" + millisUntilFinished / 1000 + "S)")
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// Stops further ticks so the timer does not update the dialog after the activity is gone.
		mSmsTimer.cancel()
	}
}
