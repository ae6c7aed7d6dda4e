// Stand-in for DKPlayer: makes the view a VideoView draws its picture on.
package com.dueeeke.videoplayer.render;

import android.content.Context;
import android.view.View;

public abstract class RenderViewFactory {
    public abstract View createRenderView(Context context);
}
