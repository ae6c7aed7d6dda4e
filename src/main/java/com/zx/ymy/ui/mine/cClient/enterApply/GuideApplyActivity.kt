/*
 * Collects a tour guide's entry application (name, ID number, guide certificate number, bank
 * details and three photos) and sends it to the server. On start, getApplyDetail fetches the
 * latest application and fills in every field, image and the agreement tick from it. Tapping a
 * photo slot stores the slot in isFront and opens a camera or gallery chooser. The picked file
 * goes through onActivityResult to uploadUserPicture, which keeps the returned server path for
 * that slot. checkCommit checks the required fields in a fixed order, then sends a new application
 * or a resubmission, depending on whether getApplyDetail stored an id.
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

import java.io.File

import kotlinx.android.synthetic.main.activity_guide_apply.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The screen's state lives in plain fields (id, isFront, the agreement flag and three photo
 * paths). These fields are written by click handling, upload callbacks and the prefill request,
 * and read by checkCommit.
 */
class GuideApplyActivity : BaseActivity(), View.OnClickListener {

    /**
     * The three photo slots set isFront to 1, 2 or 3 before opening the picker. The upload result
     * is later routed by that value, because camera and gallery both return the same request code.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.zx.zsh.R.id.mImageFront -> {
                //身份证正面
                isFront = 1
                openPhoto()
            }
            com.zx.zsh.R.id.mImageReverse -> {
                //身份证反面
                isFront = 2
                openPhoto()
            }
            com.zx.zsh.R.id.mImageGuide -> {
                //导游证
                isFront = 3
                openPhoto()
            }
            com.zx.zsh.R.id.mImageSelect -> {
                //用户协议
                if (isSelectUserAgree) {
                    isSelectUserAgree = false
                    mImageSelect.setImageResource(R.mipmap.ic_select_default)
                } else {
                    isSelectUserAgree = true
                    mImageSelect.setImageResource(R.mipmap.ic_selected)
                }
            }
            com.zx.zsh.R.id.mTextAgree -> {
                // Opens the agreement text in the shared web page activity, passing its title and
                // URL as extras.
                startActivity(
                    Intent(this, BaseWebActivity::class.java)
                        .putExtra("title", "入驻协议")
                        .putExtra("url", Constant.userEnterApply)
                )
            }
            com.zx.zsh.R.id.mTextCommit -> {
                //提交申请
                checkCommit()
            }

        }
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun getContentId(): Int {
        return R.layout.activity_guide_apply
    }

    //我的申请id
    private var id = 0

    //上传图片的 对应布局
    private var isFront = 0

    //是否同意用户入驻协议
    private var isSelectUserAgree = false

    //图片 服务器地址
    private var frontUrl = ""
    private var reverseUrl = ""
    private var guideUrl = ""

    /**
     * Called by BaseActivity once the layout from getContentId is set, so the synthetic view
     * references are ready here.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        mTextTitle.text = resources.getText(R.string.guide_apply)
        //toolbar设置白色背景
        toolbar.background = ContextCompat.getDrawable(this@GuideApplyActivity, R.color.white)
        //开放点击监听
        mImageFront.setOnClickListener(this)
        mImageReverse.setOnClickListener(this)
        mImageSelect.setOnClickListener(this)
        mTextAgree.setOnClickListener(this)
        mTextCommit.setOnClickListener(this)
        mImageGuide.setOnClickListener(this)

        // Builds the agreement label with only the bracketed title coloured and underlined. The
        // click listener covers the whole TextView, not just that span.
        SpanUtils.with(mTextAgree).append("已阅读并同意")
            .append("《入驻协议》")
            .setForegroundColor(ContextCompat.getColor(this@GuideApplyActivity, R.color.colorAccent))
            .setUnderline()
            .create()

        // The prefill request runs after the listeners are set. Its callback overwrites whatever
        // the user has typed or uploaded by then.
        getApplyDetail()
    }

    private fun openPhoto() {
        // The keyboard is hidden before the bottom sheet opens.
        MyUtils.closeActivityKeybord(this)
        // Position 0 of the sheet opens the camera, and any other position opens the gallery. Both
        // request a single compressed image under CHOOSE_REQUEST.
        BottomSheetDialog<String>().setData(arrayListOf("拍照", "相册"))
            .callback { _, position ->
                if (position == 0) {
                    PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .compress(true)
                        .enableCrop(false)
                        .circleDimmedLayer(true)
                        .showCropFrame(false)
                        .showCropGrid(false)
                        .withAspectRatio(1, 1)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .compress(true)
                        .enableCrop(false)
                        .circleDimmedLayer(true)
                        .showCropFrame(false)
                        .showCropGrid(false)
                        .withAspectRatio(1, 1)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            }.show(supportFragmentManager, "avatar")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both camera and gallery requests use CHOOSE_REQUEST, so one check covers either source;
        // the picker is single-select, so result[0] is the only image.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val result = PictureSelector.obtainMultipleResult(data)
            uploadUserPicture(result[0].path)
        }
    }

    /**
     * Sends the file as a multipart form with a "file" part and a "domain" field set to "true",
     * through the user avatar upload endpoint. On a non-null response it keeps full_path for the
     * slot chosen by isFront and shows the image.
     */
    private fun uploadUserPicture(filePath: String) {
        val file = File(filePath)
        val requestParam = RequestBody.create(MediaType.parse("image/*"), file)
        val multiBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, requestParam)
            .addFormDataPart("domain", "true")
            .build()
        val api = NetWorkHelper.instance().createApi(UserInfoApi::class.java)
        // isFront is read when the response arrives. If the response is null, no path is stored
        // and the slot stays empty for checkCommit.
        runRxLoading(api.uploadUserAvatar(multiBody), {
            if (it != null) {
                when (isFront) {
                    1 -> {
                        frontUrl = it.full_path
                        // The preview loads the local filePath rather than the returned server
                        // path, with a slot-specific placeholder, centre crop and 4dp rounded
                        // corners.
                        Glide.with(this).asDrawable()
                            .apply(
                                RequestOptions()
                                    .placeholder(R.mipmap.id_card_front)
                                    .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                            )
                            .load(filePath).into(mImageFront)
                    }
                    2 -> {
                        reverseUrl = it.full_path
                        Glide.with(this).asDrawable()
                            .apply(
                                RequestOptions()
                                    .placeholder(R.mipmap.id_card_reverse)
                                    .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                            )
                            .load(filePath).into(mImageReverse)
                    }
                    else -> {
                        guideUrl = it.full_path
                        //导游证
                        Glide.with(this).asDrawable()
                            .apply(
                                RequestOptions()
                                    .placeholder(R.mipmap.enter_guide_card)
                                    .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                            )
                            .load(filePath).into(mImageGuide)
                    }
                }
            }
        })
    }

    /**
     * The three bank fields are read and sent but never checked, so they may go to the server
     * empty.
     */
    private fun checkCommit() {
        val userName = mEditName.text.toString()
        val cardId = mEditCardID.text.toString()
        val guideID = mEditGuideCard.text.toString()
        val bankName = mEditOpenBankName.text.toString()
        val bankCardUserName = mEditBankCardUserName.text.toString()
        val cardNumber = mEditCardNumber.text.toString()

        // Conditions are tested top to bottom and only the first failure is shown. For example, an
        // empty name together with a missing guide photo reports only the name.
        when {
            userName.isEmpty() -> {
                showError("请填写姓名")
            }
            cardId.isEmpty() -> {
                showError("请填写身份证号")
            }
            frontUrl.isNullOrEmpty() -> {
                showError("请上传身份证正面照")
            }
            reverseUrl.isNullOrEmpty() -> {
                showError("请上传身份证反面照")
            }
            guideID.isEmpty() -> {
                showError("请填写导游证号")
            }
            guideUrl.isNullOrEmpty() -> {
                showError("请上传导游证复印件")
            }
            !isSelectUserAgree -> {
                showError("请阅读并同意入驻申请")
            }
            else -> {
                // A non-zero id sends a resubmission carrying that id, while 0 creates a new
                // application. Both calls pass Constant.roleArray[2] as the role, the same value
                // getApplyDetail matches against.
                if (id == 0) {
                    runRxLoading(
                        NetWorkHelper.instance().createApi(EnterApplyApi::class.java)
                            .guideApply(
                                Constant.roleArray[2],
                                userName,
                                cardId,
                                frontUrl,
                                reverseUrl,
                                guideID,
                                guideUrl,
                                bankName,
                                bankCardUserName,
                                cardNumber
                            ),
                        {
                            //提交成功
                            startActivity(
                                Intent(
                                    this,
                                    CommitSucceedActivity::class.java
                                )
                                    .putExtra("type", 1)
                                    .putExtra("reason", "您已提交申请！")
                                    .putExtra("msg", "管理人员正在审核您的申请，审核通过后将以信息方式通知您")
                            )
                            // The form is closed after the success screen starts, so going back
                            // does not return to the submitted form.
                            finish()
                        })
                } else {
                    runRxLoading(
                        NetWorkHelper.instance().createApi(EnterApplyApi::class.java)
                            .againApplyGuide(
                                id,
                                Constant.roleArray[2],
                                userName,
                                cardId,
                                frontUrl,
                                reverseUrl,
                                guideID,
                                guideUrl,
                                bankName,
                                bankCardUserName,
                                cardNumber
                            ),
                        {
                            //提交成功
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
                        })
                }
            }
        }
    }


    /**
     *获取最近一次申请
     **/
    private fun getApplyDetail() {
        // The callback runs only for a non-null result. Every field is prefilled whatever the
        // earlier application's status or role, but id is set only in the status 3, guide-role
        // case. An application for another role therefore fills the form but still submits as new.
        runRxLoading(
            NetWorkHelper.instance()
                .createApi(EnterApplyApi::class.java)
                .getLastApply(),
            {
                if (it != null) {
                    //审核状态为3且申请的是导游角色时，记录申请id以便重新提交
                    if (it.audited_status == 3 && it.to == Constant.roleArray[2]) {
                        id = it.id
                    }
                    mEditGuideCard.setText(it.guide_number)
                    // The stored server path is kept as guideUrl and also loaded as the preview.
                    // Submitting without a new upload resends the earlier paths.
                    guideUrl = it.guide_photo
                    Glide.with(this).asDrawable()
                        .apply(
                            RequestOptions()
                                .placeholder(R.mipmap.enter_guide_card)
                                .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                        )
                        .load(guideUrl).into(mImageGuide)
                    //刷新页面信息
                    mEditName.setText(it.truename)
                    mEditCardID.setText(it.id_number)
                    // Both ID photo paths are taken as stored, so checkCommit sees them as present
                    // even if the user never uploads again.
                    frontUrl = it.id_front_photo
                    reverseUrl = it.id_back_photo
                    Glide.with(this).asDrawable()
                        .apply(
                            RequestOptions()
                                .placeholder(R.mipmap.id_card_front)
                                .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                        )
                        .load(frontUrl).into(mImageFront)
                    Glide.with(this).asDrawable()
                        .apply(
                            RequestOptions()
                                .placeholder(R.mipmap.id_card_reverse)
                                .transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                        )
                        .load(reverseUrl).into(mImageReverse)
                    mEditOpenBankName.setText(it.bank_name)
                    mEditBankCardUserName.setText(it.account_name)
                    mEditCardNumber.setText(it.bank_account)
                    // The agreement is ticked during prefill, so a user with any earlier
                    // application can submit without tapping the checkbox.
                    isSelectUserAgree = true
                    mImageSelect.setImageResource(R.mipmap.ic_selected)
                }
            })
    }




}
