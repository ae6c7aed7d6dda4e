/*
 * No-op XPopup image-viewer listener: position changes in the viewer update no source view.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop

import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener

internal object BannerSrcViewUpdateListener : OnSrcViewUpdateListener {
    override fun onSrcViewUpdate(popupView: ImageViewerPopupView, position: Int) {
    }
}
