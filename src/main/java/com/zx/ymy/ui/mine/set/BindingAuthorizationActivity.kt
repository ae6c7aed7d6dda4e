/*
 * Lets the user link and unlink QQ and WeChat accounts, using the Umeng share SDK for platform
 * sign-in and UserInfoApi for the server records. On creation it loads the account's existing
 * authorizations and sets each row to bound or unbound, keeping the state in two flags. A click
 * reads the flag: a bound row asks for confirmation and then deletes the server record, while an
 * unbound row starts platform authorization, whose onComplete callback sends the returned profile
 * to the server. Each server success restyles the row and flips its flag, and the SDK gets
 * activity results forwarded and is released on destroy.
 */
package com.zx.ymy.ui.mine.set

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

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
import kotlinx.android.synthetic.main.activity_binding_authorization.*

class BindingAuthorizationActivity : BaseActivity(), View.OnClickListener {

    // Obtained in onContentCreate before any click can use it, and released in onDestroy.
    private var umShareAPI: UMShareAPI? = null
    // Set to true by the server list or a successful bind and to false by a successful unbind;
    // onClick reads it to choose between unbinding and binding.
    private var wxIsBind = false
    // Same life cycle as wxIsBind, for the QQ row.
    private var qqIsBind = false

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun getContentId(): Int {
        return R.layout.activity_binding_authorization
    }

    // The SDK handle is fetched first, then listeners are attached, then the server list is
    // requested, so every click path already finds umShareAPI set.
    override fun onContentCreate(savedInstanceState: Bundle?) {

        umShareAPI = UMShareAPI.get(this)
        initView()
        initData()
    }

    private fun initView() {
        ImmersionBar(R.color.white)

        mTextTitle.text = "授权绑定"
        // The toolbar background is set to the white colour resource so it matches the white
        // status-bar colour passed just above.
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)

        mTextWXBind.setOnClickListener(this)
        mTextQQBind.setOnClickListener(this)

    }

    private fun initData() {
        getUserAuthorizations()
    }

    // The server marks each record with a type, where 2 is WeChat and 1 is QQ, and the other
    // values are ignored; a null or empty list leaves both rows unbound with their flags false.
    private fun getUserAuthorizations() {
        runRxLoading(
            NetWorkHelper.instance().createApi(UserInfoApi::class.java).getAuthorizations(), { list ->
                list?.let {
                    if (it.isNotEmpty()) {
                        it.forEach { data ->
                            when (data.type) {
                                // For a WeChat record, the row shows the account name and turns
                                // its button into a grey "解绑" button, so the next tap unbinds.
                                2 -> {
                                    wxIsBind = true
                                    mTextWxName.text = data.name
                                    mTextWXBind.text = "解绑"
                                    mTextWXBind.setTextColor(
                                        ContextCompat.getColor(
                                            this@BindingAuthorizationActivity,
                                            R.color.color666666
                                        )
                                    )
                                    mTextWXBind.background =
                                        ContextCompat.getDrawable(
                                            this@BindingAuthorizationActivity,
                                            R.drawable.shape_666666_radius4_b0_5
                                        )
                                }
                                // The same change as the WeChat case, applied to the QQ row.
                                1 -> {
                                    qqIsBind = true
                                    mTextQQName.text = data.name
                                    mTextQQBind.text = "解绑"
                                    mTextQQBind.setTextColor(
                                        ContextCompat.getColor(
                                            this@BindingAuthorizationActivity,
                                            R.color.color666666
                                        )
                                    )
                                    mTextQQBind.background =
                                        ContextCompat.getDrawable(
                                            this@BindingAuthorizationActivity,
                                            R.drawable.shape_666666_radius4_b0_5
                                        )
                                }
                            }
                        }
                    }
                }
            })
    }

    // Type 1 selects the QQ wording and any other value selects the WeChat wording; no request is
    // sent until the user confirms in the dialog.
    private fun deleteAuthorizations(type: Int) {
        val text = if (type == 1) {
            "解绑后，将无法使用QQ账号，\n是否继续解除绑定？"
        } else {
            "解绑后，将无法使用微信账号，\n是否继续解除绑定？"
        }

        XPopup.Builder(this).asCustom(
            CenterSureDialog(this, text, "", "").callBack {
                // Only on a server success is the row reset to its default label, a "绑定" text and
                // the light-grey style; a type other than 1 or 2 would send the request but change
                // no row.
                runRxLoading(
                    NetWorkHelper.instance().createApi(UserInfoApi::class.java)
                        .deleteAuthorizations(type), { s ->
                        if (type == 1) {
                            qqIsBind = false
                            mTextQQName.text = "QQ账号"
                            mTextQQBind.text = "绑定"
                            mTextQQBind.setTextColor(
                                ContextCompat.getColor(
                                    baseContext,
                                    R.color.colorC1C1C1
                                )
                            )
                            mTextQQBind.background =
                                ContextCompat.getDrawable(baseContext, R.drawable.shape_c1c1c1_radius4_b0_5)
                        } else if (type == 2) {
                            wxIsBind = false
                            mTextWxName.text = "微信账号"
                            mTextWXBind.text = "绑定"
                            mTextWXBind.setTextColor(
                                ContextCompat.getColor(
                                    baseContext,
                                    R.color.colorC1C1C1
                                )
                            )
                            mTextWXBind.background =
                                ContextCompat.getDrawable(baseContext, R.drawable.shape_c1c1c1_radius4_b0_5)
                        }
                    })
            }).show()
    }

    // Called only from the SDK's onComplete with values read from the platform's profile map. The
    // type follows the same 1 = QQ, 2 = WeChat convention as the server list.
    private fun bindAuthorizations(
        type: Int,
        uid: String,
        openid: String,
        unionid: String,
        accesssToken: String,
        name: String,
        iconurl: String,
    ) {

        // On success the row shows the name returned by the platform, not anything from the server
        // reply s, and the flag turns true so the next tap unbinds.
        runRxLoading(
            NetWorkHelper.instance().createApi(UserInfoApi::class.java)
                .userAuthorizations(type, uid, openid, unionid, accesssToken, name, iconurl), { s ->

                if (type == 1) {
                    qqIsBind = true
                    mTextQQName.text = name
                    mTextQQBind.text = "解绑"
                    mTextQQBind.setTextColor(
                        ContextCompat.getColor(
                            this@BindingAuthorizationActivity,
                            R.color.color666666
                        )
                    )
                    mTextQQBind.background =
                        ContextCompat.getDrawable(
                            this@BindingAuthorizationActivity,
                            R.drawable.shape_666666_radius4_b0_5
                        )
                } else if (type == 2) {
                    wxIsBind = true
                    mTextWxName.text = name
                    mTextWXBind.text = "解绑"
                    mTextWXBind.setTextColor(
                        ContextCompat.getColor(
                            this@BindingAuthorizationActivity,
                            R.color.color666666
                        )
                    )
                    mTextWXBind.background =
                        ContextCompat.getDrawable(
                            this@BindingAuthorizationActivity,
                            R.drawable.shape_666666_radius4_b0_5
                        )
                }

            })

    }


    // The bound flag decides the action. For example, with qqIsBind false, a QQ tap calls
    // authorizations(1, SHARE_MEDIA.QQ); with it true, the tap opens the unbind dialog.
    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mTextQQBind -> {
                if (qqIsBind) {
                    deleteAuthorizations(1)
                } else {
                    authorizations(1, SHARE_MEDIA.QQ)
                }
            }

            com.zx.zsh.R.id.mTextWXBind -> {
                if (wxIsBind) {
                    deleteAuthorizations(2)
                } else {
                    authorizations(2, SHARE_MEDIA.WEIXIN)
                }
            }
          else->{}
        }
    }

    // authorizationType is the server code (1 or 2) carried through to bindAuthorizations, and
    // type is the SDK platform to authorize against.
    private fun authorizations(authorizationType: Int, type: SHARE_MEDIA) {
        // One listener serves both the deleteOauth call and the getPlatformInfo call below; only a
        // callback that brings a non-null data map leads to a bind request.
        val umAuthListener: UMAuthListener = object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA?) {
                Log.d("chh", "onStart")
            }

            override fun onComplete(
                platform: SHARE_MEDIA?,
                action: Int,
                data: MutableMap<String, String>?,
            ) {
                val stringBuilder = StringBuilder()
                data?.let {
                    val keyArray = it.keys.toTypedArray()

                    // Only the keys are logged; the values hold tokens and account data
                    keyArray.forEach { key ->
                        stringBuilder.append(key)
                        stringBuilder.append("\n")
                    }
                    Log.d("chh", "onComplete:$stringBuilder")

                    // A key missing from the map yields the text "null" here, because toString on
                    // a null value gives that string.
                    val uid = it["uid"].toString()
                    val openid = it["openid"].toString()
                    // Platforms without a unionid get a fixed placeholder
                    val unionid = if (it["unionid"].isNullOrEmpty()) {
                        "ymy"
                    } else {
                        it["unionid"].toString()
                    }

                    // The map is read with the key accessToken, while the uid and openid lookups
                    // use lower-case keys.
                    val accesssToken = it["accessToken"].toString()
                    val name = it["name"].toString()
                    val iconurl = it["iconurl"].toString()

                    bindAuthorizations(
                        authorizationType, uid, openid, unionid, accesssToken, name, iconurl
                    )
                }
            }

            // Errors and cancellations are only logged, so the row and its flag stay unchanged.
            override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                Log.d("chh", "onError")
            }

            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                Log.d("chh", "onCancel")
            }
        }
        val isAuth: Boolean? = umShareAPI?.isAuthorize(this, type)
        Log.d("chh", "isAuth:$isAuth")

        // An existing platform authorization is cleared first so the sign-in below starts fresh.
        if (isAuth!!) {
            umShareAPI?.deleteOauth(this, type, umAuthListener)
        }

        val config = UMShareConfig()
        // This asks the SDK to authorize again on getPlatformInfo instead of returning profile
        // data it has kept.
        config.isNeedAuthOnGetUserInfo(true)
        umShareAPI?.setShareConfig(config)
        umShareAPI?.getPlatformInfo(this, type, umAuthListener)

    }

    // The platform sign-in returns through this activity's result, so the SDK must receive it to
    // call the listener.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        umShareAPI?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees what the SDK holds for this activity once the screen is gone.
        umShareAPI?.release()
    }
}
