/*
 * Shows a guide screen with no toolbar: a banner gets three copies of one image, loaded through
 * GlideImageLoader, and starts with auto-play turned off.
 */
package com.zx.ymy.ui

import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.util.GlideImageLoader

import kotlinx.android.synthetic.main.activity_guide_page.*

class GuidePageActivity : BaseActivity() {
    override fun onContentCreate(savedInstanceState: Bundle?) {
        banner.setImages(images)
                .setImageLoader(GlideImageLoader())
                .isAutoPlay(false)
                .start()
    }

    private val images = listOf(R.mipmap.bg_splash, R.mipmap.bg_splash, R.mipmap.bg_splash)
    override fun getContentId() = R.layout.activity_guide_page

    override fun getToolbar(): Toolbar? {
        return null
    }
}
