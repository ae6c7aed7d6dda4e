package com.zx.ymy.base

import android.app.Application
import android.content.Context

import com.blankj.utilcode.util.Utils
import com.danikula.videocache.HttpProxyCacheServer
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.util.DataStoreUtil

open class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        // The environment saved by the switch screen is the server of every request; it must be
        // set before the first NetWorkHelper.instance() builds Retrofit.
        NetWorkHelper.BaseUrl = DataStoreUtil.getChangeEnvironment()
    }

    companion object {

        //投票活动弹窗:0 本次启动还未弹出
        var votealert = 0

        /**
         * Null until getProxy is first called.
         */
        private var proxy: HttpProxyCacheServer? = null

        /**
         * 视频边下边播的缓存代理,整个应用共用一个
         */
        fun getProxy(context: Context): HttpProxyCacheServer {
            // Built on the first call and reused afterwards; the application context keeps the
            // shared proxy from holding on to an activity.
            return proxy ?: HttpProxyCacheServer(context.applicationContext).also { proxy = it }
        }
    }
}
