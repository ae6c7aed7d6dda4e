/*
 * Shows an organisation's entry application form and sends it to the server. It collects text
 * fields and up to three document images. On start, getApplyDetail loads the last application and
 * fills in the form. Tapping an image slot sets isFront and opens a picker. The picked file is
 * uploaded, and the server's full_path is saved into the URL field that isFront names. checkCommit
 * checks the inputs in a fixed order. It then sends a new application when applyId is 0, or
 * resends an old one when applyId holds its id.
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
import kotlinx.android.synthetic.main.activity_resource_apply.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ResourceApplyActivity : BaseActivity(), View.OnClickListener {

    /**
     * Stays 0 for a new application. Only getApplyDetail sets it, and only when the last
     * application has status 3 and the same role. checkCommit reads it to choose resourceApply or
     * againApplyOrganization.
     */
    private var applyId = 0
    /**
     * Marks which image slot the next upload fills: 1 is the business licence, 3 the
     * opening-account permit, 4 the other card. It is set before openPhoto and read only when the
     * upload response arrives. So if another slot is tapped before an upload returns, that
     * upload's result goes to the newer slot.
     */
    private var isFront = 0
    /**
     * checkCommit requires this to be true before it submits. Tapping mImageSelect toggles it, and
     * the prefill from the last application sets it to true.
     */
    private var isSelectUserAgree: Boolean = false

    /**
     * These hold server URLs from the upload response or the prefill, and "" means nothing has
     * been uploaded. checkCommit requires businessUrl and openAccountUrl. otherCardUrl is optional
     * and is sent even when empty.
     */
    private var businessUrl = ""
    private var openAccountUrl = ""
    private var otherCardUrl = ""

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mImageSelect -> {
                // The flag and the icon change together, so the picture always shows the state
                // checkCommit will test.
                if (isSelectUserAgree) {
                    isSelectUserAgree = false
                    mImageSelect.setImageResource(R.mipmap.ic_select_default)
                } else {
                    isSelectUserAgree = true
                    mImageSelect.setImageResource(R.mipmap.ic_selected)
                }
            }
            // Opens the agreement text in the shared web screen, with the page title and URL
            // passed as extras.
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

            // isFront must be set before the picker opens, because the upload callback uses it to
            // pick the URL field and ImageView.
            R.id.mImageBusiness -> {
                isFront = 1
                openPhoto()
            }
            R.id.mImageOpenAccount -> {
                isFront = 3
                openPhoto()
            }
            R.id.mImageOtherCard -> {
                isFront = 4
                openPhoto()
            }
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_resource_apply
    }

    override fun getToolbar(): Toolbar? {

        return findViewById(R.id.toolbar)
    }

    /**
     * Base class hook for creating the content, so all setup happens in initView.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        mTextTitle.text = resources.getText(R.string.resource_apply)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mImageBusiness.setOnClickListener(this)
        mImageOpenAccount.setOnClickListener(this)
        mImageSelect.setOnClickListener(this)
        mImageOtherCard.setOnClickListener(this)
        mTextAgree.setOnClickListener(this)
        mTextCommit.setOnClickListener(this)
        // Builds the agreement label in two parts, with only the second part coloured and
        // underlined. The click listener is on the whole TextView, though, so a tap anywhere on it
        // opens the agreement.
        SpanUtils.with(mTextAgree)
            .append("已阅读并同意")
            .append("《入驻协议》")
            .setForegroundColor(ContextCompat.getColor(this, R.color.colorAccent))
            .setUnderline()
            .create()

        // Runs after the listeners are attached. Its callback then overwrites the empty fields,
        // images and checkbox with the last application's values.
        getApplyDetail()
    }

    private fun openPhoto() {
        // 关闭键盘
        MyUtils.closeActivityKeybord(this)
        // Position 0 is the camera and any other position is the gallery. Both paths use request
        // code CHOOSE_REQUEST, so onActivityResult handles them the same way.
        BottomSheetDialog<String>()
            .setData(arrayListOf("拍照", "相册"))
            .callback { _, position ->
                if (position == 0) {
                    PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .compress(true)
                        .enableCrop(false)
                        .circleDimmedLayer(true) //圆形裁剪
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
                        .circleDimmedLayer(true) //圆形裁剪
                        .showCropFrame(false)
                        .showCropGrid(false)
                        .withAspectRatio(1, 1)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            }
            .show(supportFragmentManager, "avatar")
    }

    /**
     * Only a RESULT_OK with CHOOSE_REQUEST starts an upload. A cancelled pick or any other request
     * code leaves the URLs and images as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val obtainMultipleResult = PictureSelector.obtainMultipleResult(data)
                    // The picker runs in SINGLE mode, so only the first picked item is used.
                    val localMedia = obtainMultipleResult[0]
                    uploadUserPicture(localMedia.path)
                }
                else -> {
                }
            }
        }
    }

    private fun uploadUserPicture(path: String) {
        val file = File(path)
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                "file",
                file.name,
                RequestBody.create(MediaType.parse("image/*"), file)
            ).addFormDataPart("domain", "true")
            .build()
        val infoApi = NetWorkHelper.instance().createApi(UserInfoApi::class.java)
        runRxLoading(infoApi.uploadUserAvatar(requestBody)) {
            // Nothing changes when the response body is null. Inside run, this is the response,
            // which is why the ImageView loads name this@ResourceApplyActivity.
            it?.run {
                when (isFront) {
                    1 -> {
                        // The server URL is stored for submission, but the preview below is loaded
                        // from the local file path.
                        businessUrl = full_path
                        Glide.with(this@ResourceApplyActivity)
                            .asDrawable()
                            .apply(
                                RequestOptions()
                                    .placeholder(R.mipmap.enter_travel_business)
                                    .transforms(
                                        CenterCrop(),
                                        RoundedCorners(SizeUtils.dp2px(4f))
                                    )
                            )
                            .load(path)
                            .into(mImageBusiness)
                    }
                    // Same as slot 1, but stores the opening-account permit URL and shows it in
                    // its own ImageView.
                    3 -> {
                        openAccountUrl = full_path
                        Glide.with(this@ResourceApplyActivity)
                            .asDrawable()
                            .apply(
                                RequestOptions()
                                    .placeholder(R.mipmap.enter_travel_open_account)
                                    .transforms(
                                        CenterCrop(),
                                        RoundedCorners(SizeUtils.dp2px(4f))
                                    )
                            )
                            .load(path)
                            .into(mImageOpenAccount)
                    }
                    // Slot 4 is the optional other card. An empty otherCardUrl does not block
                    // submission.
                    4 -> {
                        otherCardUrl = full_path
                        Glide.with(this@ResourceApplyActivity)
                            .asDrawable()
                            .apply(
                                RequestOptions()
                                    .placeholder(R.mipmap.enter_other_card)
                                    .transforms(
                                        CenterCrop(),
                                        RoundedCorners(SizeUtils.dp2px(4f))
                                    )
                            )
                            .load(path)
                            .into(mImageOtherCard)
                    }
                }
            }
        }
    }

    /**
     * Checks run in this order: name, licence number, business licence image, opening-account
     * permit image, then the agreement. The first failure shows an error and stops. The bank name,
     * account holder, card number and other-card image are not checked, so they may be sent as
     * empty strings.
     */
    private fun checkCommit() {
        val organization = mEditName.text.toString()
        val code = mEditCardID.text.toString()
        val bank = mEditOpenBankName.text.toString()
        val bankUser = mEditBankCardUserName.text.toString()
        val cardNumber = mEditCardNumber.text.toString()
        if (organization.isEmpty()) {
            showError("请填写企业/机构名称")
            return
        }
        if (code.isEmpty()) {
            showError("请填写营业执照编号")
            return
        }
        if (businessUrl.isEmpty()) {
            showError("请上传营业执照复印件")
            return
        }
        if (openAccountUrl.isEmpty()) {
            showError("请上传开户行许可证复印件")
            return
        }

        if (!isSelectUserAgree) {
            showError("请阅读并同意入驻申请")
            return
        }
        // With applyId 0, a new application is created. Any other value resends the rejected
        // application under that id.
        if (applyId == 0) {
            runRxLoading(
                NetWorkHelper.instance()
                    .createApi(EnterApplyApi::class.java)
                    .resourceApply(
                        Constant.roleArray[4],
                        organization, code, businessUrl, openAccountUrl,
                        otherCardUrl, bank, bankUser, cardNumber
                    )
            ) {
                // On success, opens the confirmation screen with type 1. finish() then closes this
                // form, so pressing back does not come back to it.
                startActivity(
                    Intent(this, CommitSucceedActivity::class.java)
                        .putExtra("type", 1)
                        .putExtra("reason", "您已提交申请！")
                        .putExtra("msg", "管理人员正在审核您的申请，审核通过后将以信息方式通知您")
                )
                finish()
            }
        } else {
            // The resend call takes applyId first and puts an extra "" argument after
            // openAccountUrl. The other arguments are in the same order as resourceApply.
            runRxLoading(
                NetWorkHelper.instance()
                    .createApi(EnterApplyApi::class.java)
                    .againApplyOrganization(
                        applyId,
                        Constant.roleArray[4],
                        organization, code, businessUrl, openAccountUrl, "",
                        otherCardUrl, bank, bankUser, cardNumber
                    )
            ) {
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

    /**
     * Loads the user's last application and fills in the form from it. Fields are filled whatever
     * the application's status; only applyId depends on status 3 and the role match.
     */
    private fun getApplyDetail() {
        runRxLoading(
            NetWorkHelper.instance()
                .createApi(EnterApplyApi::class.java)
                .getLastApply()
        ) {
            if (it != null) {
                // a rejected application for this role is resubmitted under its id
                if (it.audited_status == 3 && it.to == Constant.roleArray[4]) {
                    applyId = it.id
                }
                // A null or empty photo becomes "", so checkCommit still treats that slot as
                // missing. Loading "" leaves the slot on its placeholder image.
                businessUrl = if (it.business_license_photo.isNullOrEmpty()) "" else it.business_license_photo!!
                Glide.with(this)
                    .asDrawable()
                    .apply(
                        RequestOptions()
                            .placeholder(R.mipmap.enter_travel_business)
                            .transforms(
                                CenterCrop(),
                                RoundedCorners(SizeUtils.dp2px(4f))
                            )
                    )
                    .load(businessUrl)
                    .into(mImageBusiness)

                openAccountUrl = if (it.bank_license_photo.isNullOrEmpty()) "" else it.bank_license_photo!!
                Glide.with(this)
                    .asDrawable()
                    .apply(
                        RequestOptions()
                            .placeholder(R.mipmap.enter_travel_open_account)
                            .transforms(
                                CenterCrop(),
                                RoundedCorners(SizeUtils.dp2px(4f))
                            )
                    )
                    .load(openAccountUrl)
                    .into(mImageOpenAccount)
                // The other-card photo is filled the same way. If it is missing it stays "", which
                // is allowed at submit time.
                otherCardUrl = if (it.other_photo.isNullOrEmpty()) "" else it.other_photo!!
                Glide.with(this)
                    .asDrawable()
                    .apply(
                        RequestOptions()
                            .placeholder(R.mipmap.enter_other_card)
                            .transforms(
                                CenterCrop(),
                                RoundedCorners(SizeUtils.dp2px(4f))
                            )
                    )
                    .load(otherCardUrl)
                    .into(mImageOtherCard)
                // The text fields are filled straight from the response. The user can edit them
                // before submitting.
                mEditName.setText(it.organization_name)
                mEditCardID.setText(it.organization_code)
                mEditOpenBankName.setText(it.bank_name)
                mEditBankCardUserName.setText(it.account_name)
                mEditCardNumber.setText(it.bank_account)
                // The agreement counts as accepted here, so a returning user can submit without
                // ticking the box again.
                isSelectUserAgree = true
                mImageSelect.setImageResource(R.mipmap.ic_selected)
            }
        }
    }

}
