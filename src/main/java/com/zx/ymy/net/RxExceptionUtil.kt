/*
 * Turns a failed request's exception into a user-facing message, chosen by the exception's type.
 */
package com.zx.ymy.net

import android.net.ParseException

import com.google.gson.JsonParseException

import org.json.JSONException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import retrofit2.HttpException

/**
 * 网络请求异常转成提示文字
 */
object RxExceptionUtil {

    /**
     * The first matching branch wins. For example, an HTTP 500 gives the server text with "(500)".
     * Unmatched errors use defaultMsg, or the generic text when defaultMsg is empty.
     */
    fun exceptionHandler(e: Throwable, defaultMsg: String): String {
        return when (e) {
            is SocketTimeoutException -> "网络连接超时，请检查网络"
            is ConnectException, is UnknownHostException -> "网络连接失败，请检查网络"
            is HttpException -> "服务器异常(${e.code()})，请稍后再试"
            is JsonParseException, is JSONException, is ParseException -> "数据解析错误"
            else -> if (defaultMsg.isNotEmpty()) defaultMsg else "未知错误"
        }
    }
}
