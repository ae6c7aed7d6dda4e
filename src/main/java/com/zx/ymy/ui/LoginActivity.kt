/*
 * Login screen that signs a user in with phone and password, with phone and SMS code, or through
 * QQ or WeChat via the UMeng share SDK. Every control's click goes through one onClick switch. The
 * mode in loginType decides which input row is shown and which request checkInput sends. On a
 * successful login the user id is set as the push alias and the returned user is stored via
 * DataStoreUtil when data comes back; HomeActivity then opens two seconds later and this screen
 * finishes. initView must run before any click or onDestroy, because it creates the countdown
 * timer and the UMShareAPI instance the other methods use.
 */
package com.zx.ymy.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.view.get

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.RegexUtils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.LoginApi
import com.zx.ymy.net.push.TagAliasOperatorHelper
import com.zx.ymy.util.DataStoreUtil
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() ,View.OnClickListener{

    // Created in initView, started only after the server accepts a code request, and cancelled in
    // onDestroy.
    private lateinit var mSmsTimer: CountDownTimer
    // True while the password field shows plain text; only the eye icon's click changes it.
    private var passwordIsVisible = false

    // Stays null until initView sets it, and is released in onDestroy.
    private var umShareAPI : UMShareAPI?=null
    // The switch button flips this between the two values, and checkInput reads it to choose which
    // field to validate and which endpoint to call.
    private var loginType=1 //1:密码登录 2：验证码登录
    override fun getToolbar(): Toolbar? {
        return null
    }

    override fun getContentId(): Int {
        return R.layout.activity_login
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mTextGetCode->{
                getPhoneCode()
            }
            R.id.mImageVisible->{
                // Each tap flips the flag and swaps both the icon and the transformation together,
                // so the icon always matches what the field shows.
                if (passwordIsVisible){
                    passwordIsVisible=false
                    mImageVisible.setImageResource(R.mipmap.login_invisible)
                    mEditPassword.transformationMethod=PasswordTransformationMethod.getInstance()
                }else{
                    passwordIsVisible=true
                    mImageVisible.setImageResource(R.mipmap.login_visible)
                    mEditPassword.transformationMethod=HideReturnsTransformationMethod.getInstance()
                }
                // Swapping the transformation method can move the cursor, so this puts it back
                // after the last entered character.
                mEditPassword.setSelection(mEditPassword.text.toString().length)
            }

            R.id.mTextLogin->{
                checkInput()
            }

            //切换登录方式
            R.id.mTextChangeLoginType->{
                // The switch label always names the mode not currently shown: in code mode it
                // offers account login, and in password mode it offers quick login.
                if (loginType==1){
                    loginType=2
                    mLinearPassword.visibility=View.GONE
                    mLinearGetCode.visibility=View.VISIBLE
                    mTextChangeLoginType.text=resources.getString(R.string.accountNumberLogin)
                    mTextLoginType.text=resources.getString(R.string.quickLogin)
                }else{
                    loginType=1
                    mLinearPassword.visibility=View.VISIBLE
                    mLinearGetCode.visibility=View.GONE
                    mTextChangeLoginType.text=resources.getString(R.string.quickLogin)
                    mTextLoginType.text=resources.getString(R.string.accountNumberLogin)
                }
            }
            R.id.mTextToRegister->{
                ActivityUtils.startActivity(RegisterActivity::class.java)
            }
            //找回密码
            R.id.mTextForgetPS->{
                ActivityUtils.startActivity(ForgetPasswordActivity::class.java)
            }
            //微信登录
            R.id.mTextLoginWX->{
                // The number passed here (2 for WeChat, 1 for QQ) becomes the type sent to the
                // bind request and forwarded to BindAccountActivity.
                authorizations(2, SHARE_MEDIA.WEIXIN)
            }
            //QQ登录
            R.id.mTextLoginQQ->{
                authorizations(1, SHARE_MEDIA.QQ)
            }
        }
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        ImmersionBar(R.color.white)
        mTextTitle.text=resources.getString(R.string.login)
        (toolbar[0] as View?)?.visibility= View.INVISIBLE
        mTextGetCode.setOnClickListener(this)
        mImageVisible.setOnClickListener(this)
        mTextLogin.setOnClickListener(this)
        mTextChangeLoginType.setOnClickListener(this)
        mTextToRegister.setOnClickListener(this)
        mTextForgetPS.setOnClickListener(this)
        mTextLoginWX.setOnClickListener(this)
        mTextLoginQQ.setOnClickListener(this)
        // Both objects are created here rather than at declaration, so nothing may touch them
        // before onContentCreate runs.
        mSmsTimer = SmsCountDown()
        umShareAPI = UMShareAPI.get(this)
    }

    //获取验证码
    private fun getPhoneCode(){
        // The number is checked locally first, and only a valid one sends a request. After success
        // the button stays disabled until SmsCountDown's onFinish enables it again, so a new code
        // can be requested only once per countdown.
        val phoneNum = mEditPhone.text.toString()
        when{
            !RegexUtils.isMobileSimple(phoneNum) -> {
                showError("请输入正确的手机号码")
            }else->{
                runRxLoading(
                    NetWorkHelper.instance().createApi(LoginApi::class.java).getPhoneCode(2,phoneNum),{
                        mSmsTimer.start()
                        showSuccess("发送成功")
                        mTextGetCode.isEnabled=false
                    }
                )
            }
        }
    }

    /**
     * 登录操作
     * */
    private fun checkInput() {
        val phoneNum = mEditPhone.text.toString()
        val password = mEditPassword.text.toString()
        val code = mEditCode.text.toString()
        // Checks run in order: phone format first, then only the field of the active mode, so an
        // empty code box is ignored in password mode and an empty password is ignored in code
        // mode.
        when{
            !RegexUtils.isMobileSimple(phoneNum) -> {
                showError("请输入正确的手机号码")
            }
            loginType==1&&password.isEmpty() -> {
                showError("请输入密码")
            }
            loginType==2&&code.isEmpty() -> {
                showError("请输入验证码")
            }else->{
            if (loginType==1){
                runRxLoading(NetWorkHelper.instance().createApi(LoginApi::class.java).passwordLogin(phoneNum,password),{ dataBean->
                    showSuccess("登录成功")
                    // The alias and stored user change only when the response carries data, but
                    // navigation to home happens either way.
                    if (dataBean!=null){
                        TagAliasOperatorHelper.setAlias(this, "${dataBean.id}")//设置别名
                        DataStoreUtil.saveUserInfo(dataBean)
                    }
                    // HomeActivity opens 2000 ms later and finish removes this screen, so pressing
                    // back from home does not return to login.
                    Handler().postDelayed({
                        ActivityUtils.startActivity(HomeActivity::class.java)
                        finish()
                    },2000)
                })
            }else if (loginType==2){
                // The same success handling as the password path, but the SMS code is sent instead
                // of the password.
                runRxLoading(NetWorkHelper.instance().createApi(LoginApi::class.java).quickLogin(phoneNum,code),{ dataBean ->
                    showSuccess("登录成功")
                    if (dataBean!=null) {
                        TagAliasOperatorHelper.setAlias(this, "${dataBean.id}")//设置别名
                        DataStoreUtil.saveUserInfo(dataBean)
                    }
                    Handler().postDelayed({
                        ActivityUtils.startActivity(HomeActivity::class.java)
                        finish()
                    },2000)

                })
            }
            }
        }
    }

    //第三方登录绑定接口
    private fun bindThirdLoginAccount(type :Int,uid:String,openid:String,
        unionid:String,accessToken:String,name:String,iconurl:String){
        // A null result means the third-party account has no linked user yet; a non-null result is
        // a signed-in user.
        runRxLoading(NetWorkHelper.instance().createApi(LoginApi::class.java).loginAuthorized(
            type,uid,openid, unionid, accessToken, name, iconurl
        ),{
            // On this path all seven authorization values go to BindAccountActivity under matching
            // key names, and this screen is not finished, so it stays on the back stack.
            if (it==null){
                showSuccess("您的账户尚未绑定，即将前往绑定...")
                Handler().postDelayed({
                    startActivity(Intent(this,BindAccountActivity::class.java)
                        .putExtra("type",type)
                        .putExtra("uid",uid)
                        .putExtra("openid",openid)
                        .putExtra("unionid",unionid)
                        .putExtra("accessToken",accessToken)
                        .putExtra("name",name)
                        .putExtra("iconurl",iconurl)
                    )
                },2000)
            }else{
                showSuccess("登录成功")
                TagAliasOperatorHelper.setAlias(this, "${it.id}")//设置别名
                DataStoreUtil.saveUserInfo(it)
                Handler().postDelayed({
                    ActivityUtils.startActivity(HomeActivity::class.java)
                    finish()
                },2000)
            }

        })
    }


    //第三方登录授权
    private fun authorizations(authorizationType :Int,type : SHARE_MEDIA){
        // One listener serves both the optional deleteOauth call and getPlatformInfo, so its
        // callbacks must tell the two apart.
        val umAuthListener = object : UMAuthListener {
            override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                Log.d("chh","onError")
            }
            override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                //在下述地方接收openid，unionid，accessToken参数
                if (data!=null&&action==UMAuthListener.ACTION_GET_PROFILE){
                    val sb = StringBuilder()
                    for (key in data.keys) {
                        sb.append(key).append(" : ").append(data[key]).append("\n")
                    }
                    // Calling toString on a missing key yields the text "null" instead of failing;
                    // of these fields only unionid is given a fallback.
                    val uid=data["uid"].toString()
                    val openid=data["openid"].toString()
                    // An empty or missing unionid is replaced by a fixed placeholder so the bind
                    // request never sends an empty value or the text "null".
                    val unionid=if (data["unionid"].isNullOrEmpty()) "ymy"  else data["unionid"].toString()
                    val accessToken=data["accessToken"].toString()
                    val name=data["name"].toString()
                    val iconurl=data["iconurl"].toString()
                    bindThirdLoginAccount(authorizationType,uid,openid,unionid,accessToken,name,iconurl)
                }
            }
            override fun onStart(p0: SHARE_MEDIA?) {
                Log.d("chh","onStart")
            }
            override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {
                Log.d("chh","onCancel")
            }
        }
        //先判断是否授权，如果已经授权，先删除
        if (umShareAPI?.isAuthorize(this,type)!!){
            umShareAPI?.deleteOauth(this,type,umAuthListener)
        }
        val config = UMShareConfig()
        // This config is applied to the shared API object before each profile request, so every
        // third-party login asks the SDK to authorize while fetching user info.
        config.isNeedAuthOnGetUserInfo(true)
        umShareAPI?.shareConfig=config
        umShareAPI?.getPlatformInfo(this,type,umAuthListener)
    }

    //将授权结果交给友盟处理
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        umShareAPI?.onActivityResult(requestCode, resultCode, data)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick from writing to the code button after the activity is gone; this
        // relies on initView having set the lateinit timer.
        mSmsTimer.cancel()
        umShareAPI?.release()
    }

    @SuppressLint("SetTextI18n")
    private inner class SmsCountDown : CountDownTimer(59000, 1000) {
        override fun onFinish() {
            mTextGetCode.isEnabled=true
            mTextGetCode.text = "重新获取"
        }

        override fun onTick(millisUntilFinished: Long) {
            mTextGetCode.text=(millisUntilFinished / 1000).toString() + "秒后重新发送"
        }
    }
}
