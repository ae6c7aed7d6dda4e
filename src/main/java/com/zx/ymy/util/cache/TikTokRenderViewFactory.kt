/*
 * Supplies the video player with a plain TextureView as its render surface; the private
 * constructor leaves create() as the only way to get a factory.
 */
package com.zx.ymy.util.cache

import android.content.Context
import android.view.TextureView
import android.view.View

import com.dueeeke.videoplayer.render.RenderViewFactory

/**
 * 短视频的画面
 */
class TikTokRenderViewFactory private constructor() : RenderViewFactory() {

    override fun createRenderView(context: Context): View {
        return TextureView(context)
    }

    companion object {
        fun create(): TikTokRenderViewFactory {
            return TikTokRenderViewFactory()
        }
    }
}
