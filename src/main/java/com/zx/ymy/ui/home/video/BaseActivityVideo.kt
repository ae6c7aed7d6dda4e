/*
 * Maps BaseActivity's content hooks onto a smaller subclass contract: a layout id, a title id and
 * initView. It then ties the player to the activity's lifecycle.
 */
package com.zx.ymy.ui.home.video

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.dueeeke.videoplayer.player.VideoView
import com.gyf.immersionbar.ImmersionBar
import com.zx.ymy.base.BaseActivity

/**
 * 视频播放页的基类：子类给出布局与标题，在 initView 中创建 mVideoView；
 * 播放器跟随页面暂停、恢复与释放，返回键先交给播放器（如退出全屏）。
 */
abstract class BaseActivityVideo<T : VideoView<*>> : BaseActivity() {

    protected lateinit var mVideoView: T

    abstract fun getLayoutResId(): Int

    abstract fun getTitleResId(): Int

    /**
     * A subclass that overrides this should call super to keep the title, and must assign
     * mVideoView here. If it does not, every lifecycle hook below skips the player.
     */
    open fun initView() {
        setTitle(getTitleResId())
    }

    override fun getContentId(): Int = getLayoutResId()

    override fun getToolbar(): Toolbar? = null

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }

    // 状态栏透明，内容延伸到状态栏下
    fun setStatusBarTransparent() {
        ImmersionBar.with(this).transparentStatusBar().init()
    }

    override fun onPause() {
        super.onPause()
        // The isInitialized checks let a screen that never creates a player go through pause,
        // resume, destroy and back without a lateinit exception.
        if (::mVideoView.isInitialized) mVideoView.pause()
    }

    override fun onResume() {
        super.onResume()
        if (::mVideoView.isInitialized) mVideoView.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::mVideoView.isInitialized) mVideoView.release()
    }

    override fun onBackPressed() {
        // If the player consumes back by returning true, the activity stays open. Otherwise normal
        // back handling runs.
        if (::mVideoView.isInitialized && mVideoView.onBackPressed()) return
        super.onBackPressed()
    }
}
