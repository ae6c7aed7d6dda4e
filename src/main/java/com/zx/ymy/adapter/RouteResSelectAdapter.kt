/*
 * Binds each Resource as a card with a rounded cover, title, description, an expandable nested
 * list of its rooms and a remark editor. Remark text typed into the editor is written back into
 * item.remark, and its length is shown beside it. Tapping the frame shows or hides the room list
 * and rotates the arrow. The delete button and the item area are registered as child clicks for
 * the host's listener. Each bind removes the previous remark watcher, found in the EditText's tag,
 * before setting new text, because views are recycled.
 */
package com.zx.ymy.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.base.Constant
import com.zx.ymy.entity.Resource
import com.zx.ymy.util.ItemDivider
import com.zx.zsh.R

class RouteResSelectAdapter(layoutResId:Int):BaseQuickAdapter<Resource,BaseViewHolder>(layoutResId){
    override fun convert(helper: BaseViewHolder?, item: Resource?) {
        if (helper==null||item==null)return
        val mImagePicture=helper.getView<ImageView>(R.id.mImagePicture)
        // The cover is centre-cropped and then rounded with a 4 dp radius converted to pixels.
        // default_img shows until the image loads.
        Glide.with(mContext)
            .load(item.cover_image)
            .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                .placeholder(R.mipmap.default_img)).into(mImagePicture)
        helper.setText(R.id.mTextTitleName,item.title)
            .setText(R.id.mTextContent,item.description)
        val mRecycleViewRoom=helper.getView<RecyclerView>(R.id.mRecycleViewRoom)
       // With no items the nested list adapter is cleared so a recycled view shows no rooms.
       if (item.items!=null&&item.items!!.isNotEmpty()){
           // A new layout manager and a new RoomSelectAdapter are created on every bind, so the
           // nested list always holds this item's rooms and never those of the item that last used
           // the view.
           mRecycleViewRoom.layoutManager= LinearLayoutManager(mContext)
           // A divider decoration is added only when none is present yet, so repeated binds keep
           // a single one.
           if (mRecycleViewRoom.itemDecorationCount == 0) {
               mRecycleViewRoom.addItemDecoration(ItemDivider()
                   .setDividerWith(SizeUtils.dp2px(0.5f))
                   .setDividerColor(ContextCompat.getColor(mContext,R.color.colorE1E1E1))
                   .dividerMargin(SizeUtils.dp2px(8f))
                   .setNoDividerNum(1))
           }
           val mRoomAdapter=RoomSelectAdapter(R.layout.item_poi_room)
           mRecycleViewRoom.adapter=mRoomAdapter
           mRoomAdapter.setNewData(item.items)
       }else{
           mRecycleViewRoom.adapter=null
       }
        val mImageUpDown=helper.getView<ImageView>(R.id.mImageUpDown)
        // The listener is replaced on each bind and uses this bind's views. Expansion is not
        // stored on the item, so a recycled card keeps whatever visibility its view last had.
        helper.getView<FrameLayout>(R.id.mFrameLayout).setOnClickListener {
            if (mRecycleViewRoom.visibility== View.VISIBLE){
                mRecycleViewRoom.visibility=View.GONE
                // Collapsed uses 0°, expanded uses 180°.
                mImageUpDown.rotation=0f
            }else{
                mRecycleViewRoom.visibility=View.VISIBLE
                mImageUpDown.rotation=180f
            }
        }
        val mEditRemark=helper.getView<EditText>(R.id.mEditRemark)
        val mTextNum=helper.getView<TextView>(R.id.mTextNum)
        (mEditRemark.getTag(R.id.mEditRemark) as? TextWatcher)?.let { mEditRemark.removeTextChangedListener(it) }
        mEditRemark.setText(item.remark)
        // The count is the character length, e.g. remark "ab" shows "2". item.remark is read here
        // as non-null.
        mTextNum.text=item.remark.length.toString()
        // A new watcher is added on every bind and the previous one is removed above, so typing
        // only writes into the currently bound item.
        val remarkWatcher=object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Each edit copies the whole current text into the model and refreshes the count.
                item.remark=s.toString()
                mTextNum.text=s.toString().length.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }
        mEditRemark.addTextChangedListener(remarkWatcher)
        // The watcher is stored with the view's own id as the tag key, which is the key the
        // removal step above reads.
        mEditRemark.setTag(R.id.mEditRemark,remarkWatcher)
        if (item.type==Constant.resTypeMap["酒店"]|| item.type==Constant.resTypeMap["民宿"]){
            helper.setGone(R.id.mLinearItem,false)
        }else{
            helper.setGone(R.id.mLinearItem,false)
        }
        // Clicks on delete and mLinearClickItem go to the adapter's item-child click listener, not
        // to a handler in this class.
        helper.addOnClickListener(R.id.delete)
            .addOnClickListener(R.id.mLinearClickItem)
    }

    private var remarkCallBack:((position:Int,remark:String)->Unit)?=null


    /**
     * Replaces any previously stored callback.
     */
    fun setRemarkCallBack(callBack:(position:Int,remark:String)->Unit){
        remarkCallBack=callBack
    }
}
