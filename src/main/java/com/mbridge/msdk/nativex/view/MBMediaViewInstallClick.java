/*
 * Handles a click on the install control by calling MBMediaView's access$7100 with the clicked
 * view's context. It then passes a CLICK interaction to u when u is set, and hands the message of
 * any Exception to w.d.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import com.iab.omid.library.mmadbridge.adsession.media.InteractionType;
import com.mbridge.msdk.foundation.tools.w;
import com.mbridge.msdk.widget.a;

final class MBMediaViewInstallClick extends a
{
    final MBMediaView mediaView;

    MBMediaViewInstallClick(MBMediaView mediaView)
    {
        this.mediaView = mediaView;
    }
    
    @Override
    protected final void a(View view)
    {
        try
        {
            w.b("MBMediaView", "点击安装 click");
            MBMediaView.access$7100(mediaView, view.getContext());
            if (mediaView.u != null) {
              mediaView.u.adUserInteraction(InteractionType.CLICK);
            }
            return;
          } catch (Exception e) {
            w.d("MBMediaView", e.getMessage());
          }
    }
}
