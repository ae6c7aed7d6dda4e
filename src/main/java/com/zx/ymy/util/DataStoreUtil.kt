/*
 * Persists login data and app-state flags in one named SharedPreferences store through SPUtils.
 * Each setting has a save and get pair over its own key. Each getter supplies the default that is
 * returned when the key has never been written.
 */
package com.zx.ymy.util

import android.text.TextUtils

import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.zx.ymy.entity.UserInfoData

object DataStoreUtil {

    private val sp = SPUtils.getInstance("ZSH_sharePreference")

    private const val TOKEN_KEY = "token"
    private const val USER_KEY = "user_info"
    private const val NO_AGREE_PRIVACY = "agree_privacy"
    private const val ADVERTISING_CLOSE = "close_ad"
    private const val FIRST_IN = "first_in"
    private const val RELOAD_PATCH_SUCCEED = "reload_patch_succeed"
    private const val HINT_LONGDOWN = "hint_long_down"
    private const val MINI_WX = "mini_wx"
    private const val CHANGE_ENVIRONMENT = "change_environment"

    fun saveAgreePrivacy(agree: Boolean) {
        sp.put(NO_AGREE_PRIVACY, agree)
    }

    /**
     * Returns true when nothing has been saved yet.
     */
    fun getAgreePrivacy(): Boolean {
        return sp.getBoolean(NO_AGREE_PRIVACY, true)
    }

    fun saveToken(token: String?) {
        sp.put(TOKEN_KEY, token)
    }

    fun getToken(): String? {
        return sp.getString(TOKEN_KEY)
    }

    /**
     * Writes empty strings rather than removing the keys, and hasToken and getUserInfo both treat
     * an empty value as absent.
     */
    fun clearLoginStatus() {
        sp.put(TOKEN_KEY, "")
        sp.put(USER_KEY, "")
    }

    fun hasToken(): Boolean {
        // TextUtils.isEmpty treats both a null and an empty token as no token.
        return !TextUtils.isEmpty(getToken())
    }

    fun saveUserInfo(user: UserInfoData?) {
        // A null user is ignored, so any stored info stays as it was.
        if (user != null) {
            sp.put(USER_KEY, Gson().toJson(user))
        }
    }

    fun getUserInfo(): UserInfoData? {
        val userInfo = sp.getString(USER_KEY, "")
        return if (userInfo.isNotEmpty()) {
            // Parsed with a fresh Gson into UserInfoData, and a malformed stored string makes Gson
            // throw.
            Gson().fromJson(userInfo, UserInfoData::class.java)
        } else {
            null
        }
    }

    fun saveFirstIn(isFirst: Boolean) {
        sp.put(FIRST_IN, isFirst)
    }

    fun getFirstIn(): Boolean {
        // Returns true until a value has been saved.
        return sp.getBoolean(FIRST_IN, true)
    }

    fun saveReloadPatchSucceed(isReload: Boolean) {
        sp.put(RELOAD_PATCH_SUCCEED, isReload)
    }

    fun getReloadPatchSucceed(): Boolean {
        return sp.getBoolean(RELOAD_PATCH_SUCCEED, false)
    }

    fun saveHintLongDown(isHint: Boolean) {
        sp.put(HINT_LONGDOWN, isHint)
    }

    fun getHintLongDown(): Boolean {
        return sp.getBoolean(HINT_LONGDOWN, false)
    }

    fun saveCloseAD(isClose: Boolean) {
        sp.put(ADVERTISING_CLOSE, isClose)
    }

    fun getCloseAD(): Boolean {
        return sp.getBoolean(ADVERTISING_CLOSE, false)
    }

    fun saveChangeEnvironment(url: String) {
        sp.put(CHANGE_ENVIRONMENT, url)
    }

    fun getChangeEnvironment(): String {
        // Falls back to the built-in base URL when no environment string has been saved.
        return sp.getString(CHANGE_ENVIRONMENT, "http://api.example/")
    }

    fun saveMiniWx(miniType: Int) {
        sp.put(MINI_WX, miniType)
    }

    fun getMiniWx(): Int {
        // Returns 0 when no value has been saved.
        return sp.getInt(MINI_WX, "0".toInt())
    }

}
