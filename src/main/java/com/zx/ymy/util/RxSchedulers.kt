/*
 * Hands out the app's RxJava schedulers from one place. Each property returns its scheduler on
 * every read, and getScheduler gives network calls the same io scheduler.
 */
package com.zx.ymy.util

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 线程调度
 */
object RxSchedulers {

    //主线程
    val ui: Scheduler
        get() = AndroidSchedulers.mainThread()

    //io线程
    val io: Scheduler
        get() = Schedulers.io()

    //新线程
    val newThread: Scheduler
        get() = Schedulers.newThread()

    /**
     * 网络请求所用的线程
     */
    fun getScheduler(): Scheduler {
        return Schedulers.io()
    }
}
