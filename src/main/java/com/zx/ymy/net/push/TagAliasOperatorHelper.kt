/*
 * Keeps at most one push alias in the SharedPreferences file named "push", under a single key, so
 * each new alias overwrites the previous one.
 */
package com.zx.ymy.net.push

import android.content.Context
import android.util.Log

import com.blankj.utilcode.util.SPUtils

/**
 * 推送别名:登录后用用户id设置别名,退出登录时删除。
 * 本应用里没有推送服务,别名只记录在本地,推送服务接入后由它上报。
 */
object TagAliasOperatorHelper {

    private const val TAG = "TagAliasOperatorHelper"
    private const val ALIAS_KEY = "push_alias"

    /**
     * The SPUtils instance is looked up on each access rather than stored in a field.
     */
    private val sp: SPUtils
        get() = SPUtils.getInstance("push")

    fun setAlias(context: Context, alias: String) {
        Log.d(TAG, "setAlias:$alias")
        sp.put(ALIAS_KEY, alias)
    }

    /**
     * Removes the stored key whatever alias is passed. The argument is only logged.
     */
    fun deleteAlias(context: Context, alias: String) {
        Log.d(TAG, "deleteAlias:$alias")
        sp.remove(ALIAS_KEY)
    }
}
