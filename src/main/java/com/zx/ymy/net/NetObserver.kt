/*
 * Adapts an RxJava Observer of BaseResponse to optional success and failure lambdas, and shows a
 * progress indicator on subscription when the context is a BaseActivity. onNext sends codes 0 and
 * 1001 to onSuccess and all other codes down both failure paths. onError first converts the
 * throwable to a message. The indicator is hidden by onComplete or by the overridable onFailure,
 * and on an error onFailure is the only place it is hidden.
 */
package com.zx.ymy.net

import android.content.Context
import android.util.Log

import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.BaseResponse

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 请求基础类
 * 如果context传null,则不显示菊花,传了就显示菊花
 */
abstract class NetObserver<T>(val context: Context? = null, private val onSuccess:((T?) -> Unit)? = null, private val onFailure:((msg:String)->Unit)?= null) : Observer<BaseResponse<T>> {

    override fun onSubscribe(d: Disposable) {
        if (!d.isDisposed  && context != null && context is BaseActivity) {
            context.showProgress()
        }
    }

    override fun onNext(res: BaseResponse<T>) {
        // Codes 0 and 1001 both count as success, and data is passed on even when it is null.
        if (res.code == 0 ||res.code == 1001) {
            onSuccess?.invoke(res.data)
        } else {
            Log.e("NetObserver", "the res code= " + res.code + ",msg=" + res.msg)
            onFailure?.invoke(res.msg ?: "")
            // Runs after the failure lambda and wraps the response, so overrides can read its
            // code.
            onFailure(ResponseException(res), res.code,res.msg)
        }
    }

    override fun onError(e: Throwable) {
        Log.e("NetObserver", "onError=" + e)
        // Both failure paths get the same converted message, and the code -1 marks an error that
        // has no server response code.
        val errorMessage = RxExceptionUtil.exceptionHandler(e, "")
        onFailure?.invoke(errorMessage)
        onFailure(e, -1,errorMessage)
    }

    /**
     * @param e 网络请求出错
     * @param code 状态码
     */
    protected open fun onFailure(e: Throwable, code: Int?, errorMsg:String?) {
        if (context != null && context is BaseActivity) {
            context.hidProgress()
        }
    }

    override fun onComplete() {
        if (context != null && context is BaseActivity) {
            context.hidProgress()
        }
    }
}
