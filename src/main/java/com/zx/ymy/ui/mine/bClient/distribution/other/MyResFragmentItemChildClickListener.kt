/*
 * Handles taps on child views inside rows of the resource list shown by MyResFragment. The tapped
 * row's ResData is taken from the adapter by position, and the clicked view's id picks one action:
 * a popup menu offering re-editing or applying to make the resource public, deleting it through
 * DistributionApi, opening a detail screen, or adding it to the shop cart. Each action runs
 * through the fragment, which supplies the context, starts activities and network calls, and holds
 * the paging state.
 */
package com.zx.ymy.ui.mine.bClient.distribution.other

import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.zx.ymy.entity.ResData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.ui.mine.bClient.distribution.ResDetailActivity
import com.zx.ymy.ui.mine.bClient.distribution.SightResDetailActivity
import com.zx.zsh.R

class MyResFragmentItemChildClickListener(val myResFragment:MyResFragment): BaseQuickAdapter.OnItemChildClickListener{
     override fun onItemChildClick(
         adapter: BaseQuickAdapter<Any, BaseViewHolder>,
         view: View?,
         position: Int
     ) {
         val ziyBean = adapter.data[position] as ResData
         when (view?.id) {
             R.id.mImageMore -> {
                 // The popup is anchored to the tapped more icon; its onSelect position shadows
                 // the row position, so the row is identified by the ziyBean captured before the
                 // popup opened.
                 XPopup.Builder(myResFragment.mBaseContext).atView(view?.findViewById(R.id.mImageMore))
                     .asAttachList(arrayOf("再次编辑","成为公共资源"), intArrayOf(), object : OnSelectListener {
                         override fun onSelect(position: Int, text: String?) {
                             if (position == 0) {
                                 // The first menu entry reopens AddResourceActivity with the row's
                                 // id and type, isAdd set to 1, and request code 1010, which the
                                 // fragment's result handling must match.
                                 myResFragment.startActivityForResult(Intent(myResFragment.mBaseContext, AddResourceActivity::class.java).putExtra("id", ziyBean.id)
                                     .putExtra("resType", ziyBean.type).putExtra("isAdd", 1),1010)
                             } else {
                                 //申请公共资源
                                 myResFragment.applyPublicRes(ziyBean.id,ziyBean.type)
                             }
                         }
                     }).show()
             }
             com.zx.ymy.R.id.delete -> {
                 // The list is updated only inside the lambda passed to runRxLoading, not directly
                 // after the call.
                 myResFragment.runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java).deleteRes(ziyBean.id,ziyBean.type),{
                     // Deleting the last remaining row resets page to 1 and reloads through
                     // initData; with three rows, only the tapped one is removed and two stay.
                     if (adapter.data.size==1){
                         myResFragment.page=1
                         myResFragment.initData()
                     }else{
                         adapter.remove(position)
                     }
                 })
             }
             R.id.mLinearItem -> {
                 // Only resources whose type is sight and whose source_type is tty open
                 // SightResDetailActivity with ticket id, commission rate and price; every other
                 // row opens ResDetailActivity with just id and type.
                 if (ziyBean.type=="sight"&&ziyBean.source_type=="tty"){
                     myResFragment.startActivity(Intent(myResFragment.mBaseContext, SightResDetailActivity::class.java).putExtra("id", ziyBean.id).putExtra("type",ziyBean.type)
                         .putExtra("ticket_id",ziyBean.ticket_id).putExtra("commission_rate",ziyBean.commission_rate).putExtra("price",ziyBean.price)
                     )
                 }else{
                     myResFragment.startActivity(Intent(myResFragment.mBaseContext, ResDetailActivity::class.java).putExtra("id", ziyBean.id).putExtra("type",ziyBean.type))
                 }
             }
             // Passes the row's id and a fixed 1 to the fragment's addToshopcart.
             com.zx.ymy.R.id.mRlToshopcart -> {
                 myResFragment.addToshopcart(ziyBean.id,1)
             }
         }
     }

 }
