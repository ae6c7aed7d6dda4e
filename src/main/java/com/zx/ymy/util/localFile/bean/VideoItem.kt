/*
 * Holds a local video's path and duration, plus a selection flag that starts false.
 */
package com.zx.ymy.util.localFile.bean

/**
 * 本地视频:路径、时长(毫秒)、是否选中
 */
class VideoItem(val path: String, val duration: Long) {
    var isSelect: Boolean = false
}
