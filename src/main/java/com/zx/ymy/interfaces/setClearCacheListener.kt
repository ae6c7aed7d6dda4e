/*
 * One-method callback that is invoked once clearing the cache has finished.
 */
package com.zx.ymy.interfaces

/**
 * 清除缓存完成回调
 */
interface setClearCacheListener {
    fun succeed()
}
