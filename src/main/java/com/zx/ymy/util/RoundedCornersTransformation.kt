/*
 * Rounds exactly one corner of an image for Glide: transform paints the source through a bitmap
 * shader into a path with that single corner rounded, inset by margin, and leaves everything
 * outside it transparent. equals, hashCode and updateDiskCacheKey are all built from radius,
 * margin and cornerType, so Glide treats two instances with equal values as the same
 * transformation when caching.
 */
package com.zx.ymy.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

/**
 * Glide图片变换:只把cornerType指定的一个角切成半径radius的圆角,margin为四周留白;
 * 几个角都要圆角时用MultiTransformation组合。
 */
class RoundedCornersTransformation(
    private val radius: Int,
    private val margin: Int,
    private val cornerType: CornerType
) : BitmapTransformation() {

    enum class CornerType {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // The output has the source's size, not outWidth by outHeight; alpha is enabled so the cut
        // corner and the margin stay transparent.
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val r = radius.toFloat()
        // Corner radii in the order Path expects: top-left, top-right, bottom-right, bottom-left.
        val radii = FloatArray(8)
        // Each corner takes an x,y pair in radii, so BOTTOM_RIGHT sets radii[4] and radii[5] to
        // radius while the other three corners stay square.
        val index = when (cornerType) {
            CornerType.TOP_LEFT -> 0
            CornerType.TOP_RIGHT -> 2
            CornerType.BOTTOM_RIGHT -> 4
            CornerType.BOTTOM_LEFT -> 6
        }
        radii[index] = r
        radii[index + 1] = r
        val path = Path()
        path.addRoundRect(
            RectF(margin.toFloat(), margin.toFloat(), (width - margin).toFloat(), (height - margin).toFloat()),
            radii, Path.Direction.CW
        )
        Canvas(bitmap).drawPath(path, paint)
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // ID is part of the key so it differs from other transformations that happen to use the
        // same numbers.
        messageDigest.update("$ID$radius$margin$cornerType".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        return other is RoundedCornersTransformation && other.radius == radius &&
                other.margin == margin && other.cornerType == cornerType
    }

    override fun hashCode(): Int {
        return "$ID$radius$margin$cornerType".hashCode()
    }

    companion object {
        private const val ID = "com.zx.ymy.util.RoundedCornersTransformation"
    }
}
