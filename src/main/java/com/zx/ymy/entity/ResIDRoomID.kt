/*
 * Mutable holder pairing a resId, defaulting to 0, with its room IDs kept as one string.
 */
package com.zx.ymy.entity

class ResIDRoomID {
    var resId = 0
    var roomIdList = ""
}
