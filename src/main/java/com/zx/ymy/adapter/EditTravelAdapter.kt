/*
 * Binds a mixed list of editable text blocks and images for a travel-note editor, with the layout
 * chosen by item type. Text rows never write into their item. Each edit, click, focus gain or
 * selection change goes to the callbacks set through CallBack and FocusCallBack, along with the
 * row's adapter position, so the owner must keep the data in step. Each row keeps its current
 * watcher or Glide target in a view tag and drops it at the next bind, so a recycled view can't
 * report to or draw into a stale row.
 */
package com.zx.ymy.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.ymy.entity.EditTravelData
import com.zx.ymy.widget.NoteContentEditText
import com.zx.zsh.R

class EditTravelAdapter(data: MutableList<EditTravelData>) :
    BaseMultiItemQuickAdapter<EditTravelData, BaseViewHolder>(data) {

    /**
     * Each EditTravelData's itemType must be TEXT or IMG, because convert has no branch for any
     * other value.
     */
    init {
        addItemType(TEXT, R.layout.item_edit_text_travel)
        addItemType(IMG, R.layout.item_edit_image_travel)
    }

    /**
     * Receives the adapter position and the full text after every change in a text row.
     */
    private var callBack: ((Int?, String?) -> Unit)? = null
    /**
     * Receives the adapter position plus the text before and after the cursor, from clicks, focus
     * gain and selection changes.
     */
    private var focusCallBack : ((Int?, String?, String?) -> Unit)?=null

    override fun convert(helper: BaseViewHolder?, item: EditTravelData?) {
        when (helper?.itemViewType) {
            TEXT -> {
                val view: NoteContentEditText = helper.getView(R.id.mEditContent)
                // Only the last row gets 20 minimum lines: with 3 items, position 2 gets 20, while
                // positions 0 and 1 get 1.
                if (helper.adapterPosition == (data?.size ?: 0) - 1) {
                    view.setMinLines(20)
                } else {
                    view.setMinLines(1)
                }
                // The hint shows only when the list holds a single row, and is blanked otherwise
                // so recycled views lose it.
                if (data?.size == 1) {
                    view.hint = "请输入正文..."
                } else {
                    view.hint = ""
                }
                (view.getTag(R.id.mEditContent) as? TextWatcher)?.let { view.removeTextChangedListener(it) }
                // The old watcher is removed before this setText and the new one is added after
                // it, so filling the view never fires callBack or reports against the previous
                // row.
                helper.setText(R.id.mEditContent, item?.content)
                view.clearFocus()
                //文本改变监听
                val watcher = object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {

                    }

                    override fun afterTextChanged(s: Editable?) {
                        // The position is read when the edit happens, not at bind time, so it
                        // stays correct after rows move.
                        callBack?.invoke(helper.adapterPosition, s.toString())
                    }
                }
                view.addTextChangedListener(watcher)
                view.setTag(R.id.mEditContent, watcher)
                view.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val selectionStart = view.getSelectionStart()//确定光标位置
                        val content: String = view.getText().toString()
                        Log.d("okhttp", " setOnClickListener selectionStart:" + selectionStart)
                        // Splits the text at the cursor: for "abcdef" with the cursor at 2 the
                        // callback gets "ab" and "cdef". Empty text sends two empty strings.
                        if (content.length == 0) {
                            focusCallBack?.invoke(helper.adapterPosition, "","")
                        } else {
                            val str1: String = content.substring(0, selectionStart)
                            val str2: String = content.substring(selectionStart, content.length)
                            focusCallBack?.invoke(helper.adapterPosition, str1,str2)
                        }
                    }
                })
                view.setOnFocusChangeListener(object : View.OnFocusChangeListener {
                    override fun onFocusChange(p0: View?, p1: Boolean) {
                        if (p1) {
                            val selectionStart = view.getSelectionStart()//确定光标位置
                            val content: String = view.getText().toString()
                            Log.d("okhttp", " setOnFocusChangeListener selectionStart:" + selectionStart)
                            val str1:String = content.substring(0, selectionStart)
                            val str2:String = content.substring(selectionStart, content.length)
                            focusCallBack?.invoke(helper.adapterPosition,str1,str2)
                        }

                    }
                })
                // Only the selection start is used, so a selected range is split at its start.
                view.EditCallBack { selectionStart, selectionEnd ->
                    val content: String = view.getText().toString()
                    val str1:String = content.substring(0, selectionStart)
                    val str2:String = content.substring(selectionStart, content.length)
                    focusCallBack?.invoke(helper.adapterPosition,str1,str2)
                }
            }
            IMG -> {
                val mImagePicture: ImageView = helper.getView(R.id.mImagePicture)
                val mRelativeImage: RelativeLayout = helper.getView(R.id.mRelativeImage)
                (mImagePicture.getTag(R.id.mImagePicture) as? Target<*>)?.let { Glide.with(mContext).clear(it) }
                // The request still bound to this view was cleared just above, so a slow load for
                // its previous row can't overwrite this image. The local path is used when it is
                // non-empty, and the url otherwise. Both caches are off, so every bind loads from
                // source.
                val target = Glide.with(mContext)
                    .asBitmap()
                    .load(if (item?.localPath.isNullOrEmpty()) item?.url else item?.localPath)
                    .apply(
                        RequestOptions()
                            .placeholder(R.mipmap.default_img_no_circle)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                    )
                    .into(object : SimpleTarget<Bitmap?>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap?>?
                        ) {
                            val imgHeight = resource.height
                            val imgWidth = resource.width
                            var screenWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f)
                            // Keeps the aspect ratio at the screen width minus 30dp: with a width
                            // of 990px, a 2000x1000 image gives 990 / 2.0 = 495px.
                            var screenHeight = (screenWidth / (imgWidth.toDouble() / imgHeight)).toInt()
                            val imgBitmap =
                                ImageUtils.compressByScale(resource, screenWidth, screenHeight, false)
                            // Only the container is floored at 300px, and the bitmap keeps its
                            // computed size: a 1000x200 image gives 198px, so the layout gets 300.
                            if (screenHeight < 300) {
                                screenHeight = 300
                            }
                            val layoutParams = mRelativeImage.layoutParams
                            layoutParams.height = screenHeight
                            mRelativeImage.layoutParams = layoutParams
                            mImagePicture.setImageBitmap(imgBitmap)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            mImagePicture.setImageResource(R.mipmap.default_img_no_circle)
                        }
                    })
                mImagePicture.setTag(R.id.mImagePicture, target)
                // Delete taps go to the adapter's item-child click listener.
                helper.addOnClickListener(R.id.mTextDelete)

            }
        }
    }

    fun CallBack(call: ((Int?, String?) -> Unit)) {
        callBack = call
    }

    fun FocusCallBack(call: ((Int?, String?, String?) -> Unit)) {
        focusCallBack = call
    }

    companion object {
        const val TEXT = 1
        const val IMG = 2
    }

}
