/*
 * Collects an applicant's identity and bank details for the application form, uploads two ID-card
 * photos, and submits the form either as a new application or as a resubmission of an earlier one.
 * When the form opens, getApplyDetail loads the applicant's last application and pre-fills every
 * field from it; it records that application's id only when it is the kind that may be
 * resubmitted. Photo taps open a picker, and onActivityResult passes the chosen file to
 * uploadUserPicture. That method stores the returned server path in frontUrl or reverseUrl, chosen
 * by isFront. checkCommit then validates the form and sends it to one of two endpoints.
 */
package com.zx.ymy.ui.mine.cClient.enterApply

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.BaseWebActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.BottomSheetDialog
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.EnterApplyApi
import com.zx.ymy.net.api.UserInfoApi
import com.zx.ymy.util.MyUtils
import java.io.File
import kotlinx.android.synthetic.main.activity_leader_apply.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class LeaderApplyActivity : BaseActivity(), View.OnClickListener {

    /**
     * Zero means there is no earlier application to resubmit, so checkCommit calls leaderApply.
     * Any other value is that application's id, and checkCommit calls againApplyCustomer with it
     * instead.
     */
    private var rejectedApplyId = 0
    /**
     * This flag and the mImageSelect icon must change together. Both the click toggle and
     * getApplyDetail set them as a pair, and checkCommit reads only the flag.
     */
    private var isSelectUserAgree: Boolean = false
    override fun onClick(v: View?) {
        when (v?.id) {
            // isFront has to be set before the picker opens. Its value is read only later, when
            // the upload response arrives, to decide which slot and which image view receive the
            // result.
            R.id.mImageFront -> {
                this.isFront = true
                openPhoto()
            }
            R.id.mImageReverse -> {
                this.isFront = false
                openPhoto()
            }
            // The checkbox image is the only visible sign of agreement. Each tap flips the flag
            // and swaps the icon in the same branch.
            R.id.mImageSelect -> {
                if (isSelectUserAgree) {
                    isSelectUserAgree = false
                    mImageSelect.setImageResource(R.mipmap.ic_select_default)
                } else {
                    isSelectUserAgree = true
                    mImageSelect.setImageResource(R.mipmap.ic_selected)
                }
            }
            R.id.mTextAgree -> {
                startActivity(
                    Intent(this, BaseWebActivity::class.java).putExtra(
                        "title",
                        "入驻协议"
                    ).putExtra("url", Constant.userEnterApply)
                )
            }
            //提交
            R.id.mTextCommit -> {
                checkCommit()
            }
        }
    }

    override fun getToolbar(): Toolbar? {
        return toolbar
    }

    override fun getContentId(): Int {
        return R.layout.activity_leader_apply
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }

    /**
     * This records which ID-card side the current pick belongs to. It stays set until the next
     * photo tap.
     */
    private var isFront = true
    /**
     * These hold server paths, not local files. They are filled either by a successful upload or
     * by pre-fill, and checkCommit rejects the form while either one is empty.
     */
    private var frontUrl = ""
    private var reverseUrl = ""

    private fun initView() {

        ImmersionBar(R.color.white)
        mTextTitle.text = this.resources.getText(R.string.leader_apply)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)

        mImageFront.setOnClickListener(this)
        mImageReverse.setOnClickListener(this)
        mImageSelect.setOnClickListener(this)
        mTextAgree.setOnClickListener(this)
        mTextCommit.setOnClickListener(this)


        // Two appended segments build the label; only the second gets the accent colour and
        // underline. The whole view opens the agreement page on click.
        SpanUtils.with(mTextAgree)
            .append("已阅读并同意")
            .append("《入驻协议》").setForegroundColor(ContextCompat.getColor(this, R.color.colorAccent))
            .setUnderline()
            .create()

        // This runs last, after the listeners are attached and the label is built. Its pre-filled
        // values are therefore written into fully set-up views.
        getApplyDetail()
    }

    /**
     * Both picker branches request a single image, compressed and uncropped, under the same
     * request code. onActivityResult depends on that code to recognise the result.
     */
    private fun openPhoto() {

        // The keyboard is closed first so it does not stay over the bottom sheet or the picker.
        MyUtils.closeActivityKeybord(this)

        val mSheetDialog = BottomSheetDialog<String>()
        mSheetDialog.setData(arrayListOf("拍照", "相册"))
        // Position 0 is the first entry of the sheet's list and opens the camera; any other
        // position opens the gallery.
        mSheetDialog.callback { _, pos ->
            if (pos == 0) {
                PictureSelector.create(this).openCamera(PictureMimeType.ofImage()).selectionMode(
                    PictureConfig.SINGLE
                )
                    .compress(true) //是否压缩
                    .enableCrop(false)// 是否裁剪
                    .circleDimmedLayer(true) // 是否圆形裁剪
                    .showCropFrame(false) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(false)
                    .withAspectRatio(1, 1)// x:y
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            } else {
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).selectionMode(
                    PictureConfig.SINGLE
                )
                    .compress(true) // 是否压缩
                    .enableCrop(false) // 是否裁剪
                    .circleDimmedLayer(true) // 是否圆形裁剪
                    .showCropFrame(false) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .withAspectRatio(1, 1)// x:y
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
        mSheetDialog.show(supportFragmentManager, "avatar")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other request code, or a cancelled pick, are ignored. In that case the
        // current photo and its URL stay unchanged.
        if (Activity.RESULT_OK == resultCode && PictureConfig.CHOOSE_REQUEST == requestCode) {
            //图片选择结果回调
            val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            // Single-selection mode means only the first entry is used.
            uploadUserPicture(selectList[0].path)
        }
    }

    /**
     * The photo is sent as a multipart form with the file part plus a fixed "domain" field. The
     * view shows the local file while the server's full_path is kept for submission.
     */
    private fun uploadUserPicture(filePath: String) {
        val file = File(filePath)
        val requestFile = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("image/*"), file))
            .addFormDataPart("domain", "true")
            .build()
        val uploadUserAvatar =
            NetWorkHelper.instance().createApi(UserInfoApi::class.java).uploadUserAvatar(
                requestFile
            )
        // If the upload fails or returns null data, neither URL nor image changes. The previous
        // photo, or the placeholder, stays, and checkCommit still sees the old value.
        runRxLoading(uploadUserAvatar, { data ->
            data?.let {
                if (isFront) {
                    frontUrl = data.full_path
                    Glide.with(this).asDrawable().apply(
                        RequestOptions().placeholder(R.mipmap.id_card_front)
                            .transforms(
                                CenterCrop(),
                                RoundedCorners(SizeUtils.dp2px(4f))
                            )
                    ).load(filePath)
                        .into(mImageFront)
                } else {
                    reverseUrl = data.full_path
                    Glide.with(this).asDrawable().apply(
                        RequestOptions().placeholder(R.mipmap.id_card_reverse)
                            .transforms(
                                CenterCrop(),
                                RoundedCorners(SizeUtils.dp2px(4f))
                            )
                    ).load(filePath)
                        .into(mImageReverse)
                }
            }
        })
    }

    //提交申请
    private fun checkCommit() {
        val name = mEditName.text.toString()
        val cardID = mEditCardID.text.toString()
        val openBankName = mEditOpenBankName.text.toString()
        val bankCardUserName = mEditBankCardUserName.text.toString()
        val cardNumber = mEditCardNumber.text.toString()

        // The checks run in a fixed order and stop at the first failure, so only one error shows
        // at a time. The three bank fields are never checked and may be sent empty.
        if (name.isEmpty()) {
            showError("请填写姓名")
            return
        }
        if (cardID.isEmpty()) {
            showError("请填写身份证号")
            return
        }
        if (frontUrl.isNullOrEmpty()) {
            showError("请上传身份证正面照")
            return
        }
        if (reverseUrl.isNullOrEmpty()) {
            showError("请上传身份证反面照")
            return
        }
        if (!isSelectUserAgree) {
            showError("请阅读并同意入驻申请")
            return
        }
        // Both branches send the same fields and lead to the same success screen. The only
        // difference is the endpoint, plus the rejected id passed to againApplyCustomer.
        if (rejectedApplyId == 0) {
            val applyObs = NetWorkHelper.instance().createApi(EnterApplyApi::class.java)
                .leaderApply(
                    Constant.roleArray[3],
                    name,
                    cardID,
                    frontUrl,
                    reverseUrl,
                    openBankName,
                    bankCardUserName,
                    cardNumber
                )
            // On success the success screen opens with type 1, and finish() removes this form from
            // the back stack. Pressing back there does not return to the form.
            runRxLoading(applyObs, {
                startActivity(
                    Intent(
                        this, CommitSucceedActivity::class.java
                    ).putExtra("type", 1).putExtra("reason", "您已提交申请！").putExtra(
                        "msg",
                        "管理人员正在审核您的申请，审核通过后将以信息方式通知您"
                    )
                )
                finish()
            })
        } else {
            val applyObs = NetWorkHelper.instance().createApi(EnterApplyApi::class.java)
                .againApplyCustomer(
                    rejectedApplyId,
                    Constant.roleArray[3],
                    name,
                    cardID,
                    frontUrl,
                    reverseUrl,
                    openBankName,
                    bankCardUserName,
                    cardNumber
                )

            runRxLoading(applyObs, {
                startActivity(
                    Intent(
                        this, CommitSucceedActivity::class.java
                    ).putExtra("type", 1).putExtra("reason", "您已提交申请！").putExtra(
                        "msg",
                        "管理人员正在审核您的申请，审核通过后将以信息方式通知您"
                    )
                )
                finish()
            })
        }
    }

    /**
     * Null data leaves the form blank, and rejectedApplyId stays 0.
     */
    private fun getApplyDetail() {
        val rxObservable = NetWorkHelper.instance().createApi(EnterApplyApi::class.java).getLastApply()

        // Example: if the last application has audited_status 3, to equal to
        // Constant.roleArray[3], and id 42, then rejectedApplyId becomes 42 and submission calls
        // againApplyCustomer(42, …). With any other status or role the fields are still
        // pre-filled, but submission creates a new application.
        runRxLoading(rxObservable, { data ->
            data?.let {
                //状态为 3 且申请的是同一角色时，提交时按重新申请处理
                if (it.audited_status == 3 && it.to == Constant.roleArray[3]) {
                    rejectedApplyId = data.id
                }
                mEditName.setText(data.truename)
                mEditCardID.setText(data.id_number)
                // The stored server paths are reused as-is. The applicant can resubmit without
                // uploading either photo again.
                frontUrl = data.id_front_photo
                reverseUrl = data.id_back_photo
                Glide.with(this).asDrawable().apply(
                    RequestOptions().placeholder(R.mipmap.id_card_front)
                        .transforms(
                            CenterCrop(),
                            RoundedCorners(SizeUtils.dp2px(4f))
                        )
                ).load(frontUrl)
                    .into(mImageFront)
                Glide.with(this).asDrawable().apply(
                    RequestOptions().placeholder(R.mipmap.id_card_reverse)
                        .transforms(
                            CenterCrop(),
                            RoundedCorners(SizeUtils.dp2px(4f))
                        )
                ).load(reverseUrl)
                    .into(mImageReverse)
                mEditOpenBankName.setText(data.bank_name)
                mEditBankCardUserName.setText(data.account_name)
                mEditCardNumber.setText(data.bank_account)
                // Agreement is pre-ticked here whenever a previous application exists, so the
                // agreement check in checkCommit passes without a tap.
                isSelectUserAgree = true
                mImageSelect.setImageResource(R.mipmap.ic_selected)
            }
        })
    }
}
