/*
 * Base class for screens. onCreate runs the subclass hooks in a fixed order and sends the
 * toolbar's navigation button to onBackPressed. The runRx and runRxLoading families, as members
 * taking the observable or as extensions on it, all funnel into subscribeNet. subscribeNet
 * schedules the request, ties it to this activity's lifecycle and hands it to NetObserver, passing
 * the activity only for the loading forms. Failures are logged and shown through the tip dialog.
 * progressDialog is built once and reused, tipDialog holds the latest tip, and onDestroy dismisses
 * both.
 */
package com.zx.ymy.base

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.ImageView

import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.Glide
import com.example.basecomponent.TipDialog
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zx.ymy.net.NetObserver
import com.zx.ymy.util.RxSchedulers

import io.reactivex.Observable


/**
 * 所有页面的基类
 * onContentCreateBefore -> setContentView(getContentId()) -> 标题栏返回键 -> onContentCreate
 */
abstract class BaseActivity : AppCompatActivity() {

    //加载框
    private var progressDialog: TipDialog? = null

    //提示框(成功、失败、普通)
    private var tipDialog: TipDialog? = null

    /**
     * Layout resource handed to setContentView in onCreate.
     */
    abstract fun getContentId(): Int

    /**
     * 返回null表示页面没有标题栏
     */
    abstract fun getToolbar(): Toolbar?

    abstract fun onContentCreate(savedInstanceState: Bundle?)

    /**
     * setContentView之前调用
     */
    open fun onContentCreateBefore() {
    }

    /**
     * getToolbar runs after setContentView, so a subclass can look up its toolbar with
     * findViewById, as BaseWebActivity does.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onContentCreateBefore()
        setContentView(getContentId())
        // The toolbar's navigation button goes through onBackPressed, so pages that override it
        // handle the button too.
        getToolbar()?.setNavigationOnClickListener { onBackPressed() }
        onContentCreate(savedInstanceState)
    }

    // The picker library opens only with an image engine and clears it whenever its screen
    // closes; every picker here opens from a resumed page.
    override fun onResume() {
        super.onResume()
        PictureSelectionConfig.imageEngine = pickerImages
    }

    /**
     * 设置状态栏颜色(深色字体)
     */
    fun ImmersionBar(@ColorRes color: Int) {
        // Inside this function the qualified call still resolves to the library class, not to this
        // same-named method.
        ImmersionBar.with(this)
            .statusBarColor(color)
            .statusBarDarkFont(true, 0.2f)
            .fitsSystemWindows(true)
            .init()
    }

    // Each form has a one-callback overload so that a trailing lambda is the success callback.

    /**
     * 添加订阅请求
     */
    fun <T> runRx(observable: Observable<BaseResponse<T>>, onSuccess: ((T?) -> Unit)?) {
        // A null loading argument means no progress dialog; failures still reach showError.
        observable.subscribeNet(null, onSuccess, null)
    }

    fun <T> runRx(observable: Observable<BaseResponse<T>>, onSuccess: ((T?) -> Unit)?, onFailure: ((String) -> Unit)?) {
        observable.subscribeNet(null, onSuccess, onFailure)
    }

    /**
     * 添加订阅请求(显示加载框)
     */
    fun <T> runRxLoading(observable: Observable<BaseResponse<T>>, onSuccess: ((T?) -> Unit)?) {
        observable.subscribeNet(this, onSuccess, null)
    }

    fun <T> runRxLoading(observable: Observable<BaseResponse<T>>, onSuccess: ((T?) -> Unit)?, onFailure: ((String) -> Unit)?) {
        observable.subscribeNet(this, onSuccess, onFailure)
    }

    /**
     * 添加订阅请求
     */
    @JvmName("runRxOn")
    fun <T> Observable<BaseResponse<T>>.runRx(onSuccess: ((T?) -> Unit)?) {
        subscribeNet(null, onSuccess, null)
    }

    /**
     * The extension forms would compile to the same JVM signatures as the member forms, so they
     * get their own JVM names; Kotlin callers still write runRx.
     */
    @JvmName("runRxOn")
    fun <T> Observable<BaseResponse<T>>.runRx(onSuccess: ((T?) -> Unit)?, onFailure: ((String) -> Unit)?) {
        subscribeNet(null, onSuccess, onFailure)
    }

    /**
     * 添加订阅请求(显示加载框)
     */
    @JvmName("runRxLoadingOn")
    fun <T> Observable<BaseResponse<T>>.runRxLoading(onSuccess: ((T?) -> Unit)?) {
        // Inside an extension, plain this is the Observable, so the activity is named explicitly.
        subscribeNet(this@BaseActivity, onSuccess, null)
    }

    @JvmName("runRxLoadingOn")
    fun <T> Observable<BaseResponse<T>>.runRxLoading(onSuccess: ((T?) -> Unit)?, onFailure: ((String) -> Unit)?) {
        subscribeNet(this@BaseActivity, onSuccess, onFailure)
    }

    // Same route as BaseFragment: work on the shared scheduler, results on the UI thread, disposed
    // with this activity's lifecycle. NetObserver shows loading only when it gets the activity;
    // every failure is also shown as an error tip.
    private fun <T> Observable<BaseResponse<T>>.subscribeNet(
        loading: BaseActivity?,
        onSuccess: ((T?) -> Unit)?,
        onFailure: ((String) -> Unit)?
    ) {
        // AutoDispose ends the subscription at the lifecycle event matching the one it started in,
        // e.g. started in onCreate it ends at onDestroy, started in onResume at onPause.
        subscribeOn(RxSchedulers.getScheduler())
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@BaseActivity.lifecycle)))
            .subscribe(object : NetObserver<T>(loading, onSuccess, onFailure) {
                // NetObserver's own handling runs first. showError skips a null or empty message,
                // so such failures are only logged.
                override fun onFailure(e: Throwable, code: Int?, errorMsg: String?) {
                    super.onFailure(e, code, errorMsg)
                    Log.e("BaseActivity", "request failed code=$code", e)
                    showError(errorMsg)
                }
            })
    }

    /**
     * The dialog is built on first use and reused; it is not shown while the activity is finishing
     * or when it is already up.
     */
    fun showProgress() {
        if (progressDialog == null) {
            progressDialog = TipDialog.Builder(this)
                .setIconType(TipDialog.ICON_TYPE_LOADING)
                .setTipWord("加载中")
                .create()
        }
        if (!isFinishing && progressDialog?.isShowing == false) {
            progressDialog?.show()
        }
    }

    /**
     * Does nothing when no progress dialog was ever built.
     */
    fun hidProgress() {
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }

    fun showError(msg: String?) {
        showTip(TipDialog.ICON_TYPE_FAIL, msg)
    }

    fun showSuccess(msg: String?) {
        showTip(TipDialog.ICON_TYPE_SUCCESS, msg)
    }

    fun showNormal(msg: String?) {
        showTip(TipDialog.ICON_TYPE_INFO, msg)
    }

    /**
     * 显示Toast对话框,2秒后关闭;新的提示替换还在显示的提示
     */
    private fun showTip(iconType: Int, msg: String?, delay: Long = 2000L) {
        // Nothing is shown for an empty message or while the activity is finishing.
        if (msg.isNullOrEmpty() || isFinishing) {
            return
        }
        tipDialog?.dismiss()
        // Each tip gets a new local dialog, and the delayed dismiss holds that local, so an older
        // timer closes only its own tip, never a newer one.
        val dialog = TipDialog.Builder(this)
            .setIconType(iconType)
            .setTipWord(msg)
            .create()
        tipDialog = dialog
        dialog.show()

        // 延迟关闭(主线程消息,随界面的消息队列一起走)
        window.decorView.postDelayed({ dialog.dismiss() }, delay)
    }

    /**
     * Width in pixels from the current display metrics.
     */
    fun getScreenWidth(): Int {
        return resources.displayMetrics.widthPixels
    }

    fun getScreenHeight(): Int {
        return resources.displayMetrics.heightPixels
    }

    /**
     * Open dialogs are dismissed before the window goes, which avoids a leaked-window error.
     */
    override fun onDestroy() {
        progressDialog?.dismiss()
        tipDialog?.dismiss()
        super.onDestroy()
    }
}

/** Draws the picker library's images with Glide. */
private val pickerImages = object : ImageEngine {
    // Every engine overload ends here as a plain Glide load into imageView; the long-image view
    // and the completion callback are not used.
    override fun loadImage(context: Context, url: String, imageView: ImageView) { Glide.with(context).load(url).into(imageView) }
    override fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?) = loadImage(context, url, imageView)
    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) = loadImage(context, url, imageView)
    override fun loadGridImage(context: Context, url: String, imageView: ImageView) = loadImage(context, url, imageView)
}
