/*
 * Binds TitleType tabs whose container is resized to a third of the screen width. The title is
 * white with the line shown when selected, and colorccffffff with the line hidden otherwise.
 */
package com.zx.ymy.adapter

import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.TitleType

class RightsResTitleTypeAdapter(layoutResId:Int) : BaseQuickAdapter<TitleType,BaseViewHolder>(layoutResId) {
    override fun convert(helper: BaseViewHolder?, item: TitleType?) {
        if (helper==null||item==null) return
        val layoutParams=LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT)
        // Integer division of the display width in pixels, e.g. 1080 px gives 360 px per tab. The
        // fresh LayoutParams replaces whatever the layout declared and keeps wrap-content height.
        layoutParams.width=mContext.applicationContext.resources.displayMetrics.widthPixels/3
        helper.convertView.findViewById<LinearLayout>(R.id.mLlTypeItem).layoutParams=layoutParams
        helper.setText(R.id.mTextTitleName,item.title)
        if (item.select==1){
            helper.setTextColor(R.id.mTextTitleName,ContextCompat.getColor(mContext,R.color.white))
            // setVisible toggles between visible and invisible, so the line keeps its space in
            // both states.
            helper.setVisible(R.id.mTvLine,true)
        }else{
            helper.setTextColor(R.id.mTextTitleName,ContextCompat.getColor(mContext,R.color.colorccffffff))
            helper.setVisible(R.id.mTvLine,false)
        }
    }
}
