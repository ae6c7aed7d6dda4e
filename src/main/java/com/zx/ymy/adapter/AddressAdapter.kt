/*
 * Binds each receipt address to a list row. The name, phone and full address are set as text, and
 * a selected or unselected icon is chosen from the default flag. Clicks on three child views go to
 * the adapter's item-child click listener.
 */
package com.zx.ymy.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.R
import com.zx.ymy.entity.ReceiptAddressData
import com.zx.ymy.util.MyUtils

class AddressAdapter(layoutResId : Int) : BaseQuickAdapter<ReceiptAddressData, BaseViewHolder>(layoutResId){
    override fun convert(helper: BaseViewHolder?, item: ReceiptAddressData?) {
        // Rows with a null holder or item are left unbound.
        if (helper!=null && item!=null){
            helper.setText(R.id.mTextName,MyUtils.NoEmptyString(item.name))
                    .setText(R.id.mTextPhone,MyUtils.NoEmptyString(item.mobile))
                    .setText(R.id.mTextAddress,MyUtils.NoEmptyString(item.full_address).toString())
                    .setImageResource(R.id.mImageDefault,(if(item.is_default==1) R.mipmap.ic_selected else R.mipmap.ic_select_default))
                    .addOnClickListener(R.id.mLinearDefault)
                    .addOnClickListener(R.id.mTextEdit)
                    .addOnClickListener(R.id.mTextDelete)

        }
    }


}
