/*
 * Gives subclasses Gson round-tripping: toJson serializes the runtime object, and fromJson builds
 * an instance of the given class.
 */
package com.zx.ymy.entity

import com.google.gson.Gson

open class CommonConfig {

    companion object {
        /**
         * 从json转化
         */
        fun <T> fromJson(json: String, clazz: Class<T>): T {
            return Gson().fromJson(json, clazz)
        }
    }

    /**
     * 转化Json字符串
     */
    fun toJson(): String = Gson().toJson(this)

}
