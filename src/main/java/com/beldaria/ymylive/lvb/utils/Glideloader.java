/*
 * Loads an image URL into an ImageView in one static call; Glide ties the request to the given
 * context's lifecycle.
 */
package com.beldaria.ymylive.lvb.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 用 Glide 把网络图片加载进 ImageView。
 */
public class Glideloader {

    public static void loadimage(String url, Context context, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
