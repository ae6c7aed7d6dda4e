/*
 * Callback that takes a nullable string and ignores it when invoked.
 */
package com.zx.ymy.ui.mine.bClient.playRecommend

/**
 * @Description # 置顶的回调，不做处理
 */
private object PlayRecommendTogetherTopShopCallback : (String?) -> Unit {
    override fun invoke(p1: String?) {
    }
}
