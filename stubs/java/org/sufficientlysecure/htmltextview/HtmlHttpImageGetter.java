// Stand-in for HtmlTextView: fetches the images of an HTML text over HTTP (through Glide) and puts them into the TextView once loaded, scaled to its width if asked.
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final TextView textView;
    private final String baseUrl;
    private final boolean matchParentWidth;

    public HtmlHttpImageGetter(TextView textView, String baseUrl, boolean matchParentWidth) {
        this.textView = textView;
        this.baseUrl = baseUrl;
        this.matchParentWidth = matchParentWidth;
    }

    @Override
    public Drawable getDrawable(String source) {
        final LoadedDrawable drawable = new LoadedDrawable();
        String url = source;
        if (baseUrl != null && Uri.parse(source).getScheme() == null) {
            url = Uri.parse(baseUrl).buildUpon().appendEncodedPath(source.replaceFirst("^/", "")).toString();
        }
        try {
            // The library downloads each image itself in a background task; this stub hands the
            // download and decoding to Glide, which ties the request to the TextView's screen.
            Glide.with(textView).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    int available = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                    if (matchParentWidth && available > 0 && width > 0) {
                        height = height * available / width;
                        width = available;
                    }
                    drawable.image = new BitmapDrawable(textView.getResources(), bitmap);
                    drawable.image.setBounds(0, 0, width, height);
                    drawable.setBounds(0, 0, width, height);
                    // Setting the text again lays it out with the image's new size.
                    textView.setText(textView.getText());
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        } catch (IllegalArgumentException destroyedActivity) {
            // the screen is gone; the text keeps no image
        }
        return drawable;
    }

    /** Empty until its image has arrived. */
    private static final class LoadedDrawable extends Drawable {
        Drawable image;

        @Override
        public void draw(Canvas canvas) {
            if (image != null) image.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
