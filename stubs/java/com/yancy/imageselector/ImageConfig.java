// Stand-in for the yancy ImageSelector: the settings of one image selection (the screen it is for, how many images, where they are stored).
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Context;

public class ImageConfig {
    final Activity activity;
    final boolean multiSelect;
    final int maxSize;
    final String filePath;

    private ImageConfig(Builder builder) {
        activity = (Activity) builder.context;
        multiSelect = builder.multiSelect;
        maxSize = builder.maxSize;
        filePath = builder.filePath;
    }

    public static class Builder {
        private final Context context;
        private boolean multiSelect;
        private int maxSize = 9;
        private String filePath = "/ImageSelector/Pictures";

        /** context is the activity that gets the selection back; the system picker draws its own thumbnails. */
        public Builder(Context context, ImageLoader imageLoader) {
            this.context = context;
        }

        // The colours and the camera entry are those of a selector screen; the system picker used here has its own.
        public Builder steepToolBarColor(int color) {
            return this;
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            return this;
        }

        public Builder titleTextColor(int color) {
            return this;
        }

        public Builder mutiSelect() {
            multiSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder showCamera() {
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
