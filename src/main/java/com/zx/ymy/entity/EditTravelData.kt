/*
 * Holds text, a local path and a URL as one multi-item list entry; because url is var, reassigning
 * it changes the reported item type.
 */
package com.zx.ymy.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class EditTravelData(
    var content:String,
    var localPath:String,
    var url:String,
):MultiItemEntity{
    /**
     *url为空则类型为1，否则为2
     */
    override fun getItemType(): Int {
        return if(url.isEmpty()){
            1
        } else 2

    }
}
