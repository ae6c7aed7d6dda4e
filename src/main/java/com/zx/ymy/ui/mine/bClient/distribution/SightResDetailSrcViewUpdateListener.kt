/*
 * Supplies one shared callback for the image viewer popup that never updates the source view.
 */
package com.zx.ymy.ui.mine.bClient.distribution

import com.lxj.xpopup.core.ImageViewerPopupView
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener

object SightResDetailSrcViewUpdateListener : OnSrcViewUpdateListener{
    // The source view is left unchanged
    override fun onSrcViewUpdate(popupView: ImageViewerPopupView, position: Int) {
    }
}
