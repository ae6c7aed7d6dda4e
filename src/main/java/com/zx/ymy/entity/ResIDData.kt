package com.zx.ymy.entity

import java.util.ArrayList

/**
 * 选中房间的 id 集合
 */
class ResIDData {
    /**
     * Starts empty rather than null, so callers can add rooms without a null check.
     */
    var idData:ArrayList<ResIDRoomID> = arrayListOf()
}
