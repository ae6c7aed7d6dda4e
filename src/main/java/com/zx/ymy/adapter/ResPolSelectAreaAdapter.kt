/*
 * Binds one area name per row as a pill-shaped label. The item's initial field doubles as a
 * selection marker, and taps on the label are reported as child clicks.
 */
package com.zx.ymy.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.CityAreaData
import com.zx.zsh.R

class ResPolSelectAreaAdapter(layoutResId: Int) : BaseQuickAdapter<CityAreaData, BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: CityAreaData?) {
        if (helper != null && item != null) {
            var back = helper.getView<TextView>(R.id.mTextContent)
            back.text=item.name
            // Only the exact value "select" gives the highlighted background and white text. Any
            // other value, including null, gets the white background and grey text.
            if(item.initial=="select"){
                back.setBackgroundResource(R.drawable.shape_ff6600_radius30)
               back.setTextColor(ContextCompat.getColor(mContext,R.color.white))
            }else{
                back.setBackgroundResource(R.drawable.shape_white_radius30)
                back.setTextColor(ContextCompat.getColor(mContext,R.color.color999999))
            }
            helper.addOnClickListener(R.id.mTextContent)


        }

    }
}
