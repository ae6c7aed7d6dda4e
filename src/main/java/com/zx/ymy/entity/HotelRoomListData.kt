/*
 * Wraps a list of hotel rooms.
 */
package com.zx.ymy.entity

class HotelRoomListData {
    /**
     * Starts as null, so readers must handle null as well as an empty list.
     */
    var rooms:List<HotelRoomModel>? = null
}
