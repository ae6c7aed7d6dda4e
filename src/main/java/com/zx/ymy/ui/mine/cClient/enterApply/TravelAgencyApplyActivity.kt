/*
 * Collects a travel agency's entry application (organisation name, licence number, bank details
 * and up to four document photos) and submits it either as a new application or as a resubmission.
 * onContentCreate runs initView, which routes every tap to onClick and calls getApplyDetail to
 * prefill the form and photo URLs from the last application, setting applyId when that record
 * qualifies for resubmission. A photo tap records its slot in isFront, and openPhoto offers camera
 * or gallery. onActivityResult hands the chosen path to uploadUserPicture, which stores the
 * returned full_path in that slot's URL field. checkCommit validates the fields and URLs, then
 * uses applyId to choose organizationApply or againApplyOrganization.
 */
package com.zx.ymy.ui.mine.cClient.enterApply

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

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

import java.io.File

import kotlinx.android.synthetic.main.activity_travel_agency_apply.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 旅行社申请
 */
class TravelAgencyApplyActivity : BaseActivity(), View.OnClickListener {

    /**
     * 审核ID
     */
    private var applyId = 0

    /**
     * 1代表：营业执照复印件 2代表：经营许可证复印件 3代表：开户行证明复印件 4代表：其他
     */
    private var isFront = 0

    /**
     * 已阅读并同意入驻申请
     */
    private var isSelectUserAgree = false

    /**
     * 营业执照复印件
     */
    private var businessUrl = ""

    /**
     * 经营许可证复印件
     */
    private var manageUrl = ""

    /**
     * 开户行证明复印件
     */
    private var openAccountUrl = ""

    /**
     * 其他证明照片
     */
    private var otherCardUrl = ""


    /**
     * Single click handler for every view registered in initView; views not listed in the when are
     * ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mImageBusiness -> {
                // The slot number must be set before openPhoto, because uploadUserPicture later
                // reads isFront to decide which URL field and image view receive the upload.
                isFront = 1
                openPhoto()
            }
            com.zx.zsh.R.id.mImageManage -> {
                isFront = 2
                openPhoto()
            }
            com.zx.zsh.R.id.mImageOpenAccount -> {
                isFront = 3
                openPhoto()
            }
            com.zx.zsh.R.id.mImageOtherCard -> {
                isFront = 4
                openPhoto()
            }
            com.zx.zsh.R.id.mImageSelect -> {
                // Flips the agreement flag and swaps the checkbox icon to match; checkCommit
                // refuses to submit while the flag is false.
                if (isSelectUserAgree) {
                    isSelectUserAgree = false
                    mImageSelect.setImageResource(R.mipmap.ic_select_default)
                } else {
                    isSelectUserAgree = true
                    mImageSelect.setImageResource(R.mipmap.ic_selected)
                }
            }
            com.zx.zsh.R.id.mTextAgree -> {
                // Opens the agreement page in the shared web screen, passing its title and
                // Constant.userEnterApply as the "title" and "url" extras.
                startActivity(
                    Intent(this, BaseWebActivity::class.java)
                        .putExtra("title", "入驻协议")
                        .putExtra("url", Constant.userEnterApply)
                )
            }
            com.zx.zsh.R.id.mTextCommit -> {
                checkCommit()
            }
        }
    }

    override fun getContentId() = R.layout.activity_travel_agency_apply

    /**
     * All setup happens in initView, so nothing else runs on creation.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }

    override fun getToolbar() = toolbar

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // Sets a white status bar to match the white toolbar set two lines below.
        ImmersionBar(R.color.white)
        mTextTitle.text = resources.getText(R.string.travel_apply)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)

        // Each of these views uses this activity as its listener, so onClick must have a branch
        // for each one to react.
        mImageBusiness.setOnClickListener(this)
        mImageManage.setOnClickListener(this)
        mImageOpenAccount.setOnClickListener(this)
        mImageOtherCard.setOnClickListener(this)
        mImageSelect.setOnClickListener(this)
        mTextAgree.setOnClickListener(this)
        mTextCommit.setOnClickListener(this)

        // Builds the agreement text from two spans, and only the second span is coloured with
        // colorAccent and underlined. The whole TextView is clickable through onClick.
        SpanUtils.with(mTextAgree)
            .append("已阅读并同意")
            .append("《入驻协议》")
            .setForegroundColor(ContextCompat.getColor(this, R.color.colorAccent))
            .setUnderline()
            .create()

        // Called last, so the values loaded from the last application overwrite the empty defaults
        // and the agreement checkbox state.
        getApplyDetail()

    }

    private fun openPhoto() {
        // Hides the soft keyboard before the bottom sheet appears, so the sheet is not shown under
        // an open keyboard.
        MyUtils.closeActivityKeybord(this)
        // Shows a two-item choice. Position 0 opens the camera and any other position opens the
        // gallery, both in single-selection mode with compression on.
        BottomSheetDialog<String>()
            .setData(arrayListOf("拍照", "相册"))
            .callback { _, position ->
                if (position == 0) {
                    PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .compress(true)
                        .enableCrop(false)
                        .circleDimmedLayer(true)
                        .showCropFrame(false) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(false) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .withAspectRatio(1, 1)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .compress(true)
                        .enableCrop(false)
                        .circleDimmedLayer(true)
                        .showCropFrame(false) // 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                        .showCropGrid(false) // 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                        .withAspectRatio(1, 1)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            }
            .show(supportFragmentManager, "avatar")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both camera and gallery use request code CHOOSE_REQUEST, so one branch handles both. The
        // slot is told apart by isFront, not by the request code.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Because selection mode is SINGLE, only the first returned item is used, and its
            // local path is what gets uploaded.
            val selectList = PictureSelector.obtainMultipleResult(data)
            val localMedia = selectList[0]
            uploadUserPicture(localMedia.path)
        }
    }

    /**
     * 上传证件照片
     */
    private fun uploadUserPicture(filePath: String) {
        // Builds a multipart form with the image under the "file" part and a "domain" field set to
        // "true". The file's own name is sent as the upload filename.
        val file = File(filePath)
        val body: MultipartBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("image/*"), file))
            .addFormDataPart("domain", "true")
            .build()
        // Reuses the uploadUserAvatar endpoint for document photos. The response's full_path is
        // what gets stored for submission.
        val api = NetWorkHelper.instance().createApi(UserInfoApi::class.java)
        val slot = isFront
        runRxLoading(api.uploadUserAvatar(body)) {
            // Only the branch whose slot matches the tapped slot runs, so each upload fills
            // exactly one URL field. slot is taken from isFront when the upload starts, so a
            // second slot tapped before the first upload finishes does not receive that
            // first result.
            it?.takeIf { slot == 1 }?.apply {
                // The server path goes into the URL field used by checkCommit, while the preview
                // loads the local filePath, so the picture shows without downloading it back.
                businessUrl = full_path
                Glide.with(this@TravelAgencyApplyActivity)
                    .asDrawable()
                    .apply(
                        RequestOptions()
                            .placeholder(R.mipmap.enter_travel_business)
                            .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                    )
                    .load(filePath)
                    .into(mImageBusiness)
            }
            it?.takeIf { slot == 2 }?.apply {
                // Same pattern as the first slot: the server path is stored for submission and the
                // local file is shown with the licence placeholder and 4dp rounded corners.
                manageUrl = full_path
                Glide.with(this@TravelAgencyApplyActivity)
                    .asDrawable()
                    .apply(
                        RequestOptions()
                            .placeholder(R.mipmap.enter_travel_manage)
                            .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                    )
                    .load(filePath)
                    .into(mImageManage)
            }
            it?.takeIf { slot == 3 }?.apply {
                // Fills the bank-proof URL that checkCommit requires before submission.
                openAccountUrl = full_path
                Glide.with(this@TravelAgencyApplyActivity)
                    .asDrawable()
                    .apply(
                        RequestOptions()
                            .placeholder(R.mipmap.enter_travel_open_account)
                            .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                    )
                    .load(filePath)
                    .into(mImageOpenAccount)
            }
            it?.takeIf { slot == 4 }?.apply {
                // Fills the only optional photo; checkCommit never checks otherCardUrl, so an
                // empty value is submitted as is.
                otherCardUrl = full_path
                Glide.with(this@TravelAgencyApplyActivity)
                    .asDrawable()
                    .apply(
                        RequestOptions()
                            .placeholder(R.mipmap.enter_other_card)
                            .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                    )
                    .load(filePath)
                    .into(mImageOtherCard)
            }
        }
    }

    private fun checkCommit() {
        // Text is read without trimming, so a field holding only spaces passes the isEmpty checks
        // below.
        val name = mEditName.text.toString()
        val cardId = mEditCardID.text.toString()
        val openBankName = mEditOpenBankName.text.toString()
        val bankCardUserName = mEditBankCardUserName.text.toString()
        val cardNumber = mEditCardNumber.text.toString()

        // Checks run top to bottom and only the first failing one shows its message. The bank
        // name, account holder, account number and other-photo fields are never required.
        when {
            name.isEmpty() -> showError("请填写企业/机构名称")
            cardId.isEmpty() -> showError("请填写营业执照编号")
            businessUrl.isEmpty() -> showError("请上传营业执照复印件")
            manageUrl.isEmpty() -> showError("请上传经营许可证复印件")
            openAccountUrl.isEmpty() -> showError("请上传开户行许可证复印件")
            !isSelectUserAgree -> showError("请阅读并同意入驻申请")
            // applyId stays 0 unless getApplyDetail found a qualifying earlier record. In that
            // case a brand-new application is sent.
            applyId == 0 -> {

                // The role comes from the sixth entry of Constant.roleArray. The photo URLs are
                // passed as business, bank, then permit, which is not the order the fields are
                // declared in.
                runRxLoading(
                    NetWorkHelper.instance().createApi(EnterApplyApi::class.java)
                        .organizationApply(
                            Constant.roleArray[5],
                            name,
                            cardId,
                            businessUrl,
                            openAccountUrl,
                            manageUrl,
                            otherCardUrl,
                            openBankName,
                            bankCardUserName,
                            cardNumber
                        )
                ) {
                    // On success, shows the submitted screen with type 1 and its message extras,
                    // then finish removes this form so Back does not return to it.
                    startActivity(
                        Intent(
                            this,
                            CommitSucceedActivity::class.java
                        )
                            .putExtra("type", 1)
                            .putExtra("reason", "您已提交申请！")
                            .putExtra("msg", "管理人员正在审核您的申请，审核通过后将以信息方式通知您")
                    )
                    finish()
                }
            }
            else -> {
                // Resubmission sends the same fields as a new application, prefixed by applyId to
                // identify the record being resubmitted.
                runRxLoading(
                    NetWorkHelper.instance().createApi(EnterApplyApi::class.java)
                        .againApplyOrganization(
                            applyId,
                            Constant.roleArray[5],
                            name,
                            cardId,
                            businessUrl,
                            openAccountUrl,
                            manageUrl,
                            otherCardUrl,
                            openBankName,
                            bankCardUserName,
                            cardNumber
                        )
                ) {
                    startActivity(
                        Intent(
                            this,
                            CommitSucceedActivity::class.java
                        )
                            .putExtra("type", 1)
                            .putExtra("reason", "您已提交申请！")
                            .putExtra("msg", "管理人员正在审核您的申请，审核通过后将以信息方式通知您")
                    )
                    finish()
                }
            }
        }

    }

    @SuppressLint("SetTextI18n")
    private fun getApplyDetail() {
        // Fetches the user's last application. The block runs only on a non-null result, so with
        // no record the form stays blank and applyId stays 0.
        runRxLoading(
            NetWorkHelper.instance().createApi(EnterApplyApi::class.java)
                .getLastApply()
        ) {
            it?.let {
                // applyId is set only when audited_status is 3 and the target role equals
                // roleArray[5]. Any other record still prefills the form below, but submitting it
                // creates a new application.
                if (it.audited_status == 3 && it.to == Constant.roleArray[5]) {
                    applyId = it.id
                }
                //营业执照复印件
                businessUrl = if (it.business_license_photo.isNullOrEmpty()) {
                    ""
                } else {
                    it.business_license_photo
                }
                // Each image view loads the stored URL with its own placeholder and a 4dp rounded
                // center-crop, the same options uploadUserPicture uses.
                Glide.with(this)
                    .asDrawable()
                    .apply(
                        RequestOptions()
                            .placeholder(R.mipmap.enter_travel_business)
                            .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                    )
                    .load(businessUrl)
                    .into(mImageBusiness)
                //经营许可证复印件
                manageUrl = if (it.business_permit_photo.isNullOrEmpty()) {
                    ""
                } else {
                    it.business_permit_photo
                }
                Glide.with(this)
                    .asDrawable()
                    .apply(
                        RequestOptions()
                            .placeholder(R.mipmap.enter_travel_manage)
                            .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                    )
                    .load(manageUrl)
                    .into(mImageManage)
                //开户行证明复印件
                openAccountUrl = if (it.bank_license_photo.isNullOrEmpty()) {
                    ""
                } else {
                    it.bank_license_photo
                }
                Glide.with(this)
                    .asDrawable()
                    .apply(
                        RequestOptions()
                            .placeholder(R.mipmap.enter_travel_open_account)
                            .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                    )
                    .load(openAccountUrl)
                    .into(mImageOpenAccount)
                //其他证明照片
                otherCardUrl = if (it.other_photo.isNullOrEmpty()) {
                    ""
                } else {
                    it.other_photo
                }
                Glide.with(this)
                    .asDrawable()
                    .apply(
                        RequestOptions()
                            .placeholder(R.mipmap.enter_other_card)
                            .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                    )
                    .load(otherCardUrl)
                    .into(mImageOtherCard)

                // The text fields are overwritten with the record's values, replacing anything
                // already typed.
                mEditName.setText(it.organization_name)
                mEditCardID.setText(it.organization_code)
                mEditOpenBankName.setText(it.bank_name)
                mEditBankCardUserName.setText(it.account_name)
                mEditCardNumber.setText(it.bank_account)

                // Any existing record marks the agreement as accepted, so a resubmission does not
                // ask for it again.
                isSelectUserAgree = true
                mImageSelect.setImageResource(R.mipmap.ic_selected)
            }
        }
    }

}
