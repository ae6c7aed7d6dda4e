/*
 * Handles a click on the media view by picking one path from MBMediaView's flags: the access$9700
 * call, the access$9800 call, or access$7100 with a context. The whole body sits in one try block,
 * so any Throwable is caught and handed to w.b instead of reaching the click dispatcher.
 */
package com.mbridge.msdk.nativex.view;

import android.view.View;

import com.iab.omid.library.mmadbridge.adsession.media.InteractionType;
import com.mbridge.msdk.foundation.tools.w;
import com.mbridge.msdk.widget.a;

final class MBMediaViewFullScreenClick extends a
{
    final MBMediaView mediaView;

    MBMediaViewFullScreenClick(MBMediaView mediaView)
    {
        this.mediaView = mediaView;
    }
    
    @Override
    protected final void a(View view)
    {
        try {
            // When h_3 is false, access$9600 runs first, and w_2's indicator and progress calls
            // follow on every path.
            if (!mediaView.h_3)
            {
                MBMediaView.access$9600(mediaView);
            }
            mediaView.w_2.showSoundIndicator(true);
            mediaView.w_2.showProgressView(true);
            // This branch needs d_3 true, h_3 false and E either null or without a parent, and it
            // returns either way.
            if ((mediaView.d_3) && (!mediaView.h_3) && ((mediaView.E == null) || (mediaView.E.getParent() == null)))
            {
                // If w_2 reports the half loading view visible or not playing, the click is
                // dropped without access$9700.
                if ((mediaView.w_2.halfLoadingViewisVisible()) || (!mediaView.w_2.isPlaying()))
                {
                    w.b("MBMediaView", "is loading or no playing return;");
                    return;
                }
                MBMediaView.access$9700(mediaView);
                return;
            }
            if (mediaView.h_3)
            {
                w.b("MBMediaView", "fullScreenShowUI");
                MBMediaView.access$9800(mediaView);
                return;
            }
            // Full screen not allowed: open the ad target instead
            if (mediaView.al != null)
            {
                MBMediaView.access$7100(mediaView, mediaView.al);
            }else{
                MBMediaView.access$7100(mediaView, view.getContext());
            }

            w.d("MBMediaView", "不允许全屏 跳gp");
            if ((mediaView.u != null)) {
              mediaView.u.adUserInteraction(InteractionType.CLICK);
            }
          } catch (Throwable e) {
            w.b("MBMediaView", e.getMessage(), e);
          }
    }
}
