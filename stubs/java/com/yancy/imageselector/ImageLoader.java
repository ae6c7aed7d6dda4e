// Stand-in for the yancy ImageSelector: draws an image path into an ImageView for the selector.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
