/*
 * Shows local videos for picking: Glide loads a thumbnail from the file path, MyUtils.formatMillis
 * formats the duration text, and isSelect chooses a selected or default check icon.
 */
package com.zx.ymy.adapter

import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.localFile.bean.VideoItem
import java.io.File

/**
 * 选择视频的
 */
class VideoSelectAdapter(layoutResId: Int) : BaseQuickAdapter<VideoItem, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: VideoItem?) {
        if (item == null) return

        val view = helper?.getView<ImageView>(R.id.mImagePhoto)
        if (view != null) {
            val layoutParams = view.layoutParams as ViewGroup.LayoutParams
            // The tile height is a third of the screen width, so a 1080 px wide screen gives 360
            // px. A width of -1 is MATCH_PARENT.
            layoutParams.height = ScreenUtils.getScreenWidth() / 3
            layoutParams.width = -1
            view.layoutParams = layoutParams
            Glide.with(mContext).load(Uri.fromFile(File(item.path)))
                .apply(RequestOptions().placeholder(R.drawable.image_placeholder)).into(view)

        }
        helper?.setText(R.id.mTextDuration, MyUtils.formatMillis(item.duration))

        // The icon is set in both branches so a recycled row never keeps a stale selection mark.
        if (item.isSelect) {
            helper?.setImageResource(R.id.mImageSelect, R.mipmap.ic_selected)
        } else {
            helper?.setImageResource(R.id.mImageSelect, R.mipmap.ic_select_default)
        }

    }
}
