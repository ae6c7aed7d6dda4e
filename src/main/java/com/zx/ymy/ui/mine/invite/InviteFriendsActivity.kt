/*
 * Shows an invite poster screen where a tap on the poster layout closes the screen and a long
 * press asks for confirmation, then saves a picture of the whole layout to the album. On start it
 * requests the invite QR code image and draws it into the poster. It also shows a hint about
 * long-pressing once, tracked by a stored flag.
 */
package com.zx.ymy.ui.mine.invite

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.view.drawToBitmap
import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.CenterKnowDialog
import com.zx.ymy.dialog.CenterSureDialog
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.UserInfoApi
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.SaveFileUtils
import kotlinx.android.synthetic.main.activity_invite_friends.*

/**
 * 邀请好友
 */
class InviteFriendsActivity : BaseActivity() {

    override fun getContentId(): Int {
        return R.layout.activity_invite_friends
    }

    override fun getToolbar(): Toolbar ?= null

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initView(){
        BarUtils.setStatusBarVisibility(this,false)
        ImmersionBar.with(this).init()
        // The confirmation dialog's callback runs the save; cancelling the dialog leaves nothing
        // saved.
        mConstraintLayout.setOnLongClickListener{
            XPopup.Builder(this).asCustom(CenterSureDialog(this,"确定保存海报到本地？","","").callBack{
                val handler = Handler()
                // The save is posted 300 ms later through a Handler bound to the current thread's
                // looper, and the toast reports the boolean result.
                handler.postDelayed({
                    // The layout, including the loaded QR image, is drawn to an ARGB_8888 bitmap;
                    // the millisecond timestamp gives each save its own file name unless two
                    // happen in the same millisecond.
                    val result: Boolean = SaveFileUtils.addPictureToAlbum(
                        this,
                        mConstraintLayout.drawToBitmap(Bitmap.Config.ARGB_8888),
                        "${System.currentTimeMillis()}.png"
                    )
                    if(result){
                        Toast.makeText(this, "海报已保存到DCIM/ZHANGSHANGHUI", Toast.LENGTH_LONG).show()
                    }else{
                        Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show()
                    }
                }, 300)
            }).show()
            // Returning true consumes the long press, so the click listener's finish() does not
            // also fire.
            true
        }
        mConstraintLayout.setOnClickListener {
            finish()
        }
    }

    private fun initData(){
        runRxLoading(NetWorkHelper.instance().createApi(UserInfoApi::class.java).inviteQrCode(), {
            // A null or empty URL leaves the QR image view as it is.
            if(!it.isNullOrEmpty()){
                Glide.with(this).load(it).into(mImageQRCode)
            }
        })

        // The flag is stored as soon as the hint is shown, not when it is dismissed, so it appears
        // at most once.
        if(!DataStoreUtil.getHintLongDown()){
            XPopup.Builder(this).asCustom(CenterKnowDialog(this,"长按图片可保存到本地")).show()
            DataStoreUtil.saveHintLongDown(true)
        }
    }
}
