/*
 * Base fragment that runs server requests for its subclasses and shows a short-lived success tip.
 * The request helpers subscribe a BaseResponse Observable off the main thread, deliver results on
 * the UI scheduler, and tie the subscription to this fragment's lifecycle through AutoDispose.
 * Failures go to NetObserver first and then to the host BaseActivity's showError. Three protected
 * flags record whether the view was created, whether the fragment is visible and whether it has
 * loaded, and subclasses read and set them through the accessors at the bottom.
 */
package com.zx.ymy.base

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.fragment.app.Fragment

import com.example.basecomponent.TipDialog
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zx.ymy.net.NetObserver
import com.zx.ymy.util.RxSchedulers

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

open class BaseFragment : Fragment() {

    /**
     * Changed only through setLoaded; nothing in this class sets it to true.
     */
    private var isLoaded: Boolean = false

    /**
     * Mirrors the last value given to setUserVisibleHint, so it stays false until the host calls
     * that method.
     */
    private var isShowToUser : Boolean = false

    private var isViewCreate : Boolean = false

    /**
     * Assigned only when the attaching context is a BaseActivity; reading it after any other
     * attach throws UninitializedPropertyAccessException.
     */
    lateinit var mBaseContext: BaseActivity
        protected set

    //申明成员变量
    private var successDialog: TipDialog? = null

    /**
     * Runs before the view exists, so mBaseContext is ready by onCreateView.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity)
            this.mBaseContext = context
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.isViewCreate = true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isShowToUser = isVisibleToUser
    }

    /**
     * 添加订阅请求
     */
    fun <T> runRx(observable: Observable<BaseResponse<T>>, onSuccess: ((T?) -> Unit)?) = observable.runRx(onSuccess)

    /**
     * On the JVM the extension runRx below compiles to runRx(Observable, Function1, Function1),
     * with the receiver as its first parameter, which clashes with this overload; the JvmName
     * gives this one a distinct bytecode name.
     */
    @JvmName("runRxWith")
    fun <T> runRx(observable: Observable<BaseResponse<T>>, onSuccess: ((T?) -> Unit)?, onFailure: ((String) -> Unit)?) = observable.runRx(onSuccess, onFailure)

    fun <T> runRxLoading(observable: Observable<BaseResponse<T>>, onSuccess: ((T?) -> Unit)?) = observable.runRxLoading(onSuccess)

    @JvmName("runRxLoadingWith")
    fun <T> runRxLoading(observable: Observable<BaseResponse<T>>, onSuccess: ((T?) -> Unit)?, onFailure: ((String) -> Unit)?) = observable.runRxLoading(onSuccess, onFailure)

    /**
     * 添加订阅请求
     */
    protected fun <T> Observable<BaseResponse<T>>.runRx(
        onSuccess: ((T?) -> Unit)?,
        onFailure: ((String) -> Unit)? = null
    ) {
        // NetObserver gets null here in place of the host activity, while runRxLoading passes the
        // activity; this is the only difference between the two helpers.
        subscribeOn(RxSchedulers.getScheduler())
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@BaseFragment.lifecycle)))
            .subscribe(object : NetObserver<T>(null,onSuccess,onFailure){
                // activity is null once the fragment is detached, so the is-check fails and the
                // error is only logged, not shown.
                override fun onFailure(e: Throwable, code: Int?, errorMsg: String?) {
                    super.onFailure(e, code, errorMsg)
                    if (activity is BaseActivity){
                        (activity as BaseActivity).showError(errorMsg)
                    }else{
                        Log.e("BaseFragment", "the attach activity is not BaseActivity=$activity")
                    }
                }
            })
    }

    /**
     * 添加订阅请求
     */
    protected fun <T> Observable<BaseResponse<T>>.runRxLoading(
        onSuccess: ((T?) -> Unit)?,
        onFailure: ((String) -> Unit)? = null
    ) {
        // Same chain as runRx, but the host activity is handed to NetObserver as its first
        // argument.
        subscribeOn(RxSchedulers.getScheduler())
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@BaseFragment.lifecycle)))
            .subscribe(object : NetObserver<T>(activity,onSuccess,onFailure){
                override fun onFailure(e: Throwable, code: Int?, errorMsg: String?) {
                    super.onFailure(e, code, errorMsg)
                    if (activity is BaseActivity){
                        (activity as BaseActivity).showError(errorMsg)
                    }else{
                        Log.e("BaseFragment", "the attach activity is not BaseActivity=$activity")
                    }
                }
            })
    }

    /**
     * 显示Toast对话框
     */
    fun showSuccess(tipWord: String? = "",delay: Long = 2000L) {
        // The dialog is built once with the first tip word; later calls only replace the text.
        if (successDialog == null) {
            successDialog = TipDialog.Builder(activity)
                .setIconType(2)
                .setTipWord(tipWord)
                .create()
        } else {
            successDialog!!.update(tipWord)
        }
        // If the tip is already up, no second timer is started, so the earlier timer closes it
        // even though the text was just updated.
        if (successDialog?.isShowing!!) {
            return
        }
        // The timer is disposed by AutoDispose when the fragment's lifecycle ends; for example,
        // with delay 2000 the dialog is dismissed 2 s after show unless that happens first.
        successDialog?.show()

        // 延迟关闭
        Observable.timer(delay, TimeUnit.MILLISECONDS)
            .subscribeOn(RxSchedulers.newThread)
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object : Consumer<Long> {
                override fun accept(l: Long?) {
                    successDialog?.dismiss()
                }
            })
    }

    protected fun isViewCreate(): Boolean {
        return isViewCreate
    }

    protected fun setViewCreate(viewCreate: Boolean) {
        isViewCreate = viewCreate
    }

    protected fun isShowToUser(): Boolean {
        return isShowToUser
    }

    protected fun setShowToUser(showToUser: Boolean) {
        isShowToUser = showToUser
    }

    protected fun isLoaded(): Boolean {
        return isLoaded
    }

    protected fun setLoaded(loaded: Boolean) {
        isLoaded = loaded
    }
}
