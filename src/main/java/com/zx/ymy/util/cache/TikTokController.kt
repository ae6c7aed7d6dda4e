package com.zx.ymy.util.cache

import android.content.Context

import com.dueeeke.videoplayer.controller.BaseVideoController

/**
 * 短视频的播放控制器:控制的界面由每页的TikTokView提供
 */
class TikTokController(context: Context) : BaseVideoController(context)
