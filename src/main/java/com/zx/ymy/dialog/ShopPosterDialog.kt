package com.zx.ymy.dialog

import android.content.Context
import android.graphics.Bitmap

/**
 * 店铺资源（酒店、民宿、餐饮、景点、特色）的海报分享弹框。界面与操作（分享微信、朋友圈、
 * 保存、复制推广语）和特产海报相同，参数顺序也相同；两个分享回调在这里叫 callShare / callCircle。
 */
class ShopPosterDialog(
    context: Context,
    avatar: String?,
    name: String?,
    title: String?,
    price: String?,
    coverImage: String?,
    wxMiniUrl: String,
    description: String,
    weChatExtension: String,
    callShare: (Bitmap) -> Unit,
    callCircle: (Bitmap) -> Unit
) : SpecialtyPosterDialog(context, avatar, name, title, price, coverImage, wxMiniUrl, description,
    weChatExtension, callShare, callCircle)
