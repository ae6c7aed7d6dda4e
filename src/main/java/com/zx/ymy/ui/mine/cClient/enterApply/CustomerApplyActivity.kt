/*
 * Collects and submits a customer entry application: name, ID number, two ID-card photos, optional
 * bank details and consent to the agreement. On start it fetches the user's last application and
 * prefills the form. Tapping a card image records which side is wanted and opens a camera/album
 * chooser. The picked file comes back through onActivityResult, is uploaded, and the returned
 * full_path is stored for that side. checkCommit validates the fields in order, then sends either
 * a first application or a resubmission, depending on applyId, and finally opens a success screen.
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
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.BaseWebActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.BottomSheetDialog
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.EnterApplyApi
import com.zx.ymy.net.api.UserInfoApi
import com.zx.ymy.util.MyUtils
import kotlinx.android.synthetic.main.activity_customer_apply.*
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class CustomerApplyActivity : BaseActivity(), View.OnClickListener{
    /**
     * Agreement consent; toggled by mImageSelect, set to true when a previous application is
     * loaded, and submission is refused while it is false.
     */
    private var isSelectUserAgree = false
    /**
     * Which card side the next upload result is written to; openPhoto callers set it, and it is
     * read only when the upload response arrives, so the side tapped last at that moment gets the
     * result.
     */
    private var isFront = true
    /**
     * Server paths of the uploaded card photos; an empty value means that side is not uploaded
     * yet, and checkCommit requires both to be non-empty.
     */
    private var frontUrl = ""
    private var reverseUrl = ""
    /**
     * Zero selects customerApply in checkCommit; any other value is sent to againApplyCustomer as
     * the application id to resubmit.
     */
    private var applyId = 0

    override fun getContentId(): Int {
        return R.layout.activity_customer_apply
    }

    override fun getToolbar(): Toolbar? {
        return toolbar
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        mTextTitle.text = this.resources.getText(R.string.customer_apply)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)

        mImageFront.setOnClickListener(this)
        mImageReverse.setOnClickListener(this)
        mImageSelect.setOnClickListener(this)
        mTextAgree.setOnClickListener(this)
        mTextCommit.setOnClickListener(this)
        // Only the bracketed agreement title is coloured and underlined, but the listener sits on
        // the whole mTextAgree view, so tapping anywhere on it opens the agreement page.
        SpanUtils.with(mTextAgree)
            .append("已阅读并同意")
            .append("《入驻协议》")
            .setForegroundColor(ContextCompat.getColor(this, R.color.colorAccent))
            .setUnderline()
            .create()

        // Runs after the listeners are attached; its callback overwrites the fields, photos and
        // consent state if a previous application exists.
        getApplyDetail()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mImageFront -> {
                isFront = true
                openPhoto()
            }

            R.id.mImageReverse -> {
                isFront = false
                openPhoto()
            }

            R.id.mImageSelect -> {
                // The flag and the icon are changed in the same branch, so the checkbox image
                // always matches isSelectUserAgree.
                isSelectUserAgree = if(isSelectUserAgree){
                    mImageSelect.setImageResource(R.mipmap.ic_select_default)
                    false
                } else{
                    mImageSelect.setImageResource(R.mipmap.ic_selected)
                    true
                }
            }

            R.id.mTextAgree -> {
                startActivity(
                    Intent(this, BaseWebActivity::class.java)
                        .putExtra("title", "入驻协议")
                        .putExtra("url", Constant.userEnterApply)
                )
            }

            R.id.mTextCommit -> {
                checkCommit()
            }

        }
    }

    /**
     * 选择图片并上传
     */
    private fun openPhoto() {
        MyUtils.closeActivityKeybord(this)
        // Position 0 opens the camera and any other position opens the album; both use
        // CHOOSE_REQUEST, so onActivityResult handles them the same way.
        BottomSheetDialog<String>()
            .setData(arrayListOf("拍照", "相册"))
            .callback { _, adapterPosition ->
                if (adapterPosition == 0) {
                    PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)// 单选
                        .compress(true)// 是否压缩
                        .enableCrop(false)// 是否裁剪
                        .circleDimmedLayer(true)// 是否圆形头像
                        .showCropFrame(false)// 是否显示裁剪框
                        .showCropGrid(false) // 是否显示裁剪网格
                        .withAspectRatio(1, 1) //裁剪的长宽
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)// 单选
                        .compress(true)// 是否压缩
                        .enableCrop(false)// 是否裁剪
                        .circleDimmedLayer(true)// 是否圆形头像
                        .showCropFrame(false)// 是否显示裁剪框
                        .showCropGrid(false) // 是否显示裁剪网格
                        .withAspectRatio(1, 1) //裁剪的长宽
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            }
            .show(supportFragmentManager, "avatar")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or any other request code does nothing, so the earlier URL and preview
        // for that side stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                // Single selection mode, so only the first item is used; its path is a local file
                // that is uploaded and then shown.
                uploadUserPicture(selectList[0].path)
            }
        }
    }

    private fun uploadUserPicture(filePath: String) {
        val file = File(filePath)
        // The form carries the image under the field "file" plus a field "domain" set to "true".
        val requestFile: RequestBody = RequestBody.create(MediaType.parse("image/*"), file)
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, requestFile)
            .addFormDataPart("domain", "true")
            .build()
        val userInfoApi = NetWorkHelper.instance().createApi(UserInfoApi::class.java)
        // A null response leaves the URLs and previews unchanged; otherwise the preview loads the
        // local filePath rather than the server path.
        runRxLoading(userInfoApi.uploadUserAvatar(body)){
            if(it != null){
                if(isFront){
                    frontUrl = it.full_path
                    Glide.with(this).asDrawable()
                        .apply(
                            RequestOptions()
                                .placeholder(R.mipmap.id_card_front)
                                .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                        )
                        .load(filePath)
                        .into(mImageFront)
                }else{
                    reverseUrl = it.full_path
                    Glide.with(this).asDrawable()
                        .apply(
                            RequestOptions()
                                .placeholder(R.mipmap.id_card_reverse)
                                .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                        )
                        .load(filePath)
                        .into(mImageReverse)
                }
            }
        }
    }

    /**
     * 提交申请
     */
    private fun checkCommit() {
        val name = mEditName.text.toString()
        val cardId = mEditCardID.text.toString()
        val openBankName = mEditOpenBankName.text.toString()
        val userName = mEditBankCardUserName.text.toString()
        val cardNumber = mEditCardNumber.text.toString()
        // The branches are checked top to bottom and only the first failure is shown; the bank
        // fields are not checked and may be sent empty.
        when {
            name.isEmpty() -> {
                showError("请填写姓名")
            }

            cardId.isEmpty() -> {
                showError("请填写身份证号")
            }

            // frontUrl is a non-null String, so isNullOrEmpty acts like isEmpty here.
            frontUrl.isNullOrEmpty() -> {
                showError("请上传身份证正面照")
            }

            reverseUrl.isNullOrEmpty() -> {
                showError("请上传身份证反面照")
            }

            !isSelectUserAgree -> {
                showError("请阅读并同意入驻申请")
            }

            // For example, if getApplyDetail found application 15 with audited_status 3 for
            // roleArray[1], applyId is 15 and the else branch resubmits it; otherwise applyId
            // stays 0 and a new application is sent.
            applyId == 0 -> {
                val enterApplyApi = NetWorkHelper.instance().createApi(EnterApplyApi::class.java)

                runRxLoading(
                    enterApplyApi.customerApply(
                        Constant.roleArray[1],
                        name, cardId, frontUrl, reverseUrl,
                        openBankName, userName, cardNumber
                    )
                ) {
                    // Runs only when the request succeeds; it shows the submitted message with
                    // type 1.
                    startActivity(
                        Intent(this, CommitSucceedActivity::class.java)
                            .putExtra("type", 1)
                            .putExtra("reason", "您已提交申请！")
                            .putExtra("msg", "管理人员正在审核您的申请，审核通过后将以信息方式通知您")
                    )
                    // Closes this form, so going back from the success screen does not return to
                    // it.
                    finish()
                }
            }

            else -> {
                val enterApplyApi = NetWorkHelper.instance().createApi(EnterApplyApi::class.java)
                runRxLoading(
                    enterApplyApi.againApplyCustomer(
                        applyId,
                        Constant.roleArray[1],
                        name, cardId, frontUrl, reverseUrl,
                        openBankName, userName, cardNumber
                    )
                ) {
                    // Same success screen and messages as a first application.
                    startActivity(
                        Intent(this, CommitSucceedActivity::class.java)
                            .putExtra("type", 1)
                            .putExtra("reason", "您已提交申请！")
                            .putExtra("msg", "管理人员正在审核您的申请，审核通过后将以信息方式通知您")
                    )
                    finish()
                }
            }
        }
    }

    /**
     * 判断是否为第一次申请
     */
    private fun getApplyDetail() {
        val enterApplyApi = NetWorkHelper.instance().createApi(EnterApplyApi::class.java)
        // With a null result the form stays empty, and applyId stays 0.
        runRxLoading(enterApplyApi.getLastApply()) {
            if (it != null) {
                // Only this status and role make the next submit a resubmission; the fields are
                // prefilled for any earlier application either way.
                if(it.audited_status == 3 && it.to == Constant.roleArray[1]){
                    applyId = it.id
                }
                mEditName.setText(it.truename)
                mEditCardID.setText(it.id_number)
                // The stored server paths are reused as they are, so a prefilled form passes the
                // photo checks without a new upload.
                frontUrl = it.id_front_photo
                reverseUrl = it.id_back_photo
                // Loads the server URL with the card placeholder and 4 dp rounded corners, the
                // same way as after an upload.
                Glide.with(this).asDrawable()
                    .apply(
                        RequestOptions()
                            .placeholder(R.mipmap.id_card_front)
                            .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                    )
                    .load(frontUrl)
                    .into(mImageFront)

                Glide.with(this).asDrawable()
                    .apply(
                        RequestOptions()
                            .placeholder(R.mipmap.id_card_reverse)
                            .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                    )
                    .load(reverseUrl)
                    .into(mImageReverse)

                mEditOpenBankName.setText(it.bank_name)
                mEditBankCardUserName.setText(it.account_name)
                mEditCardNumber.setText(it.bank_account)

                // A loaded application is treated as already having consent, so the checkbox
                // starts ticked.
                isSelectUserAgree = true
                mImageSelect.setImageResource(R.mipmap.ic_selected)
            }
        }
    }
}
