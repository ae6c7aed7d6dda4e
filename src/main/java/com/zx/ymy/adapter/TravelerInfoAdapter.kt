/*
 * Lists travelers as numbered cards: each row shows titleName plus its 1-based position, then the
 * name and identity number, and the divider is hidden on the last row.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.Traveler
import com.zx.ymy.util.MyUtils
import com.zx.zsh.R

class TravelerInfoAdapter(layoutResId: Int,size:Int,titleName:String) : BaseQuickAdapter<Traveler, BaseViewHolder>(layoutResId) {
    /**
     * Must equal the item count, because the last-row divider check compares against this value
     * rather than the data list.
     */
    var size: Int = size
    var titleName:String= titleName
    override fun convert(helper: BaseViewHolder?, item: Traveler?) {
        if (helper == null || item==null) return
        // With titleName "Traveler " the row at adapterPosition 0 reads "Traveler 1".
        helper.setText(R.id.mTextTraveler,titleName+(helper.adapterPosition+1))
            .setText(R.id.mTextName, "${MyUtils.NoEmptyString(item.name)}")
            .setText(R.id.mTextNum,"${MyUtils.NoEmptyString(item.identity_num)}")
        // setGone with false hides mView, so only the row at size-1 loses its divider; the else
        // branch restores it on recycled rows.
        if (helper.adapterPosition==size-1){
            helper.setGone(R.id.mView,false)
        }else{
            helper.setGone(R.id.mView,true)
        }
    }


}
