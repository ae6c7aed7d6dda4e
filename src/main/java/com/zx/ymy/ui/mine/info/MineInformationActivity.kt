/*
 * Lets a signed-in user view and edit their profile. The form is filled from the locally stored
 * user record, each field is changed through pickers, dialogs or the tag list, and everything is
 * sent in one update request when the right toolbar text is tapped. Choice fields keep two forms
 * in step: the server value in a field such as sexType or goodAtList, and the display label in a
 * TextView, and only the server values are sent. The option lists for sex, age range, guide years,
 * good-at types and languages come from one config request, made when the first picker opens and
 * cached in conData for all five. Avatar changes go through picker, crop and upload, and the
 * returned path is held until save. Leaving through the toolbar back icon, the back key or a save
 * sets a result for the caller.
 */
package com.zx.ymy.ui.mine.info

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.get

import com.bigkoo.pickerview.view.OptionsPickerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.MineInfoAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.BottomSheetDialog
import com.zx.ymy.dialog.BottomSingleDialog
import com.zx.ymy.dialog.MoreSelectLabelDialog
import com.zx.ymy.entity.ConfigData
import com.zx.ymy.entity.UpLoadPictureResult
import com.zx.ymy.entity.UserInfoCenterTag
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.EnterApplyApi
import com.zx.ymy.net.api.UserInfoApi
import com.zx.ymy.ui.CityMultiplePickerActivity
import com.zx.ymy.ui.mine.cClient.enterApply.CommitSucceedActivity
import com.zx.ymy.ui.mine.cClient.enterApply.EnterApplyActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.SoftKeyBoardListener

import java.io.File

import kotlinx.android.synthetic.main.activity_mine_information.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MineInformationActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from the "type" extra in initView. With 1, a successful save returns RESULT_OK with the
     * opening words, and with any other value it returns RequestCode.
     */
    private var editType = 0
    /**
     * ageType, sexType and guideYears hold the server-side values of the picked config entries,
     * not the displayed labels, and saveUserInfo sends them as they are.
     */
    private var ageType = ""
    private var yearType = ""
    private var goodType = ""
    private var languageType = ""
    /**
     * Starts as the stored avatar URL and is replaced by the upload's full_path after a new photo
     * is uploaded. It only reaches the server when the profile is saved.
     */
    private var avatar = ""
    private var trueName = ""
    private var serviceArea = ""
    private var cover_image = ""
    private var guideYears = ""
    private var sexType = ""
    private lateinit var customTagsAdapter: MineInfoAdapter
    /**
     * goodAtList and languageList hold the config values of the chosen items. They are rebuilt in
     * config order each time the matching multi-select dialog reports a choice.
     */
    private var goodAtList = ArrayList<String>()
    private var languageList = ArrayList<String>()
    /**
     * Service-area codes, handed to and returned from CityMultiplePickerActivity and sent on save.
     */
    private var code = ArrayList<String>()
    private var pvOptions: OptionsPickerView<String>? = null
    /**
     * Each dialog is built by setData the first time it is needed and reshown after that, so the
     * same instance is reused on later opens.
     */
    private var sexDialog: BottomSingleDialog? = null
    private var ageDialog: BottomSingleDialog? = null
    private var yearsDialog: BottomSingleDialog? = null
    private var goodTypeDialog: MoreSelectLabelDialog? = null
    private var languageDialog: MoreSelectLabelDialog? = null
    /**
     * Config lists fetched from getPersonalInfo. The field stays null until the first picker opens
     * and is then shared by all five pickers.
     */
    private var conData: List<ConfigData>? = null
    /**
     * Backing list of the tag RecyclerView. The adapter is notified after each add or remove, and
     * saveUserInfo reads each tag's content from this list.
     */
    private var customTagList = ArrayList<UserInfoCenterTag>()
    override fun getContentId(): Int {
        return R.layout.activity_mine_information
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .titleBar(findViewById<Toolbar>(R.id.toolbar))
            .init()
        // initView creates customTagsAdapter, which initListener registers on, so this order is
        // required; the lateinit adapter would throw if the calls were swapped.
        initView()
        initListener()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        editType = intent.getIntExtra("type", 0)
        toolbar.navigationIcon =
            ContextCompat.getDrawable(this, R.mipmap.back_white)
        mTextTitle.text = resources.getString(R.string.mine_info)
        mTextTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
        mTextRight.setTextColor(ContextCompat.getColor(this, R.color.white))
        mTextRight.text = "保存"
        mTextRight.visibility = View.VISIBLE
        mTextRight.setOnClickListener(this)
        mLinearSex.setOnClickListener(this)
        mLinearAge.setOnClickListener(this)
        mLinearServiceArea.setOnClickListener(this)
        mTextUpdateRole.setOnClickListener(this)
        mImageUpdate.setOnClickListener(this)
        mLinearGuideType.setOnClickListener(this)
        mLinearGroupAge.setOnClickListener(this)
        mLinearGroupAge_.setOnClickListener(this)
        mLinearGoodType.setOnClickListener(this)
        mLinearLanguage.setOnClickListener(this)
        mTextTagAdd.setOnClickListener(this)
        mRelativePhoto.setOnClickListener(this)
        // The toolbar's first child serves as the back button. Tapping it returns RequestCode, the
        // same result the hardware back key sets in onKeyDown.
        toolbar[0].setOnClickListener {
            setResult(RequestCode)
            finish()
        }
        // Flexbox wraps the tags into rows, so any number of tags flows across lines.
        val manager = FlexboxLayoutManager(this)
        manager.flexWrap = FlexWrap.WRAP
        manager.flexDirection = FlexDirection.ROW
        manager.alignItems = AlignItems.STRETCH
        mRecycleViewTag.layoutManager = manager
        customTagsAdapter = MineInfoAdapter(R.layout.item_custom_tag)
        mRecycleViewTag.adapter = customTagsAdapter
        // With no stored user the form stays empty and every field keeps its default.
        val userInfo = DataStoreUtil.getUserInfo()
        if (userInfo != null) {
            trueName = MyUtils.NoEmptyString(userInfo.truename)
            avatar = MyUtils.NoEmptyString(userInfo.avatar)
            sexType = userInfo.sex.toString()
            ageType = userInfo.age_range.toString()
            val service_area_code = userInfo.service_area_code
            if (!service_area_code.isNullOrEmpty()) {
                // The cast keeps the same list object rather than copying it, so clear and addAll
                // in onActivityResult change that list in place.
                code = service_area_code as ArrayList<String>
            }
            mEditAccount.setText(MyUtils.NoEmptyString(userInfo.mobile))
            mTextNickName.setText(MyUtils.NoEmptyString(userInfo.nickname))
            mEditWX.setText(MyUtils.NoEmptyString(userInfo.wx_number))
            mTextName.text = MyUtils.NoEmptyString(userInfo.nickname) + "个人工作室"
            mTextSex.text = MyUtils.NoEmptyString(userInfo.sex_zh)
            mTextAge.text = MyUtils.NoEmptyString(userInfo.age_range_zh)
            mTextServiceArea.text = MyUtils.NoEmptyString(userInfo.service_area)
            mEditOpenWords.setText(MyUtils.NoEmptyString(userInfo.profile))
            serviceArea = MyUtils.NoEmptyString(userInfo.service_area)
            Glide.with(this)
                .load(avatar)
                .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
                .into(mCircleImage)
            cover_image = MyUtils.NoEmptyString(userInfo.cover_image)
            val guide_years = userInfo.guide_years
            if (!guide_years.isNullOrEmpty()) {
                guideYears = guide_years
            }
            val goodat_type = userInfo.goodat_type
            if (!goodat_type.isNullOrEmpty()) {
                goodAtList = goodat_type as ArrayList<String>
            }
            val language = userInfo.language
            if (!language.isNullOrEmpty()) {
                languageList = language as ArrayList<String>
            }
            // Both branches hide mLinearGuideInfo and mTextUpdateRole. Only the name row and the
            // role-specific labels depend on whether the role is "general".
            if (userInfo.role == "general") {
                mRelativeName.visibility = View.GONE
                mLinearGuideInfo.visibility = View.GONE
                mTextUpdateRole.visibility = View.GONE
            } else {
                mTextRoleType.text = MyUtils.NoEmptyString(userInfo.role_zh) + "信息"
                mRelativeName.visibility = View.VISIBLE
                mLinearGuideInfo.visibility = View.GONE
                mTextUpdateRole.visibility = View.GONE
                mTextGuideType.setText(MyUtils.NoEmptyString(userInfo.role_zh))
                // The same guide-years label fills both group-age rows, and the guide-years dialog
                // in setData also writes both.
                mTextGroupAge.text = MyUtils.NoEmptyString(userInfo.guide_years_zh)
                mTextGroupAge_.text = MyUtils.NoEmptyString(userInfo.guide_years_zh)
                mTextGoodType.text = MyUtils.NoEmptyString(userInfo.goodat_type_zh)
                mTextLanguages.text = MyUtils.NoEmptyString(userInfo.language_zh)
            }
            // Each service feature tag from the nested info block becomes a tag item. With no info
            // block or no tags, the list stays empty.
            val info = userInfo.info
            if (info != null) {
                val service_feature_tag = info.service_feature_tag
                if (service_feature_tag != null) {
                    for (tag: String in service_feature_tag) {
                        customTagList.add(UserInfoCenterTag(tag))
                    }
                }
            }
            customTagsAdapter.setNewData(customTagList)
        }
    }

    private fun initListener() {
        // Only the delete icon is handled. Removing by position and then notifying the whole
        // adapter keeps the adapter's positions aligned with customTagList.
        customTagsAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                R.id.mImageDeleteOne -> {
                    customTagList.removeAt(position)
                    customTagsAdapter.notifyDataSetChanged()
                }
            }
        }
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {

            }

            // When the keyboard hides, any focus held inside the tag list is cleared.
            override fun keyBoardHide(height: Int) {
                mRecycleViewTag.clearFocus()
            }

        })
    }

    /**
     * Closes the keyboard, then offers the camera at position 0 or the gallery at any other
     * position. Both paths use the same single-image, compressed, square crop with a circular
     * overlay and report back to onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    private fun openPhoto() {
        MyUtils.closeActivityKeybord(this)
        val list = arrayListOf("拍照","相册")
        BottomSheetDialog<String>()
            .setData(list)
            .callback { item, position ->
                if (position == 0) {
                    PictureSelector.create(this@MineInformationActivity)
                        .openCamera(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .compress(true)
                        .enableCrop(true)
                        .circleDimmedLayer(true)
                        .showCropFrame(false)
                        .showCropGrid(false)
                        .withAspectRatio(1, 1)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {
                    PictureSelector.create(this@MineInformationActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .compress(true)
                        .enableCrop(true)
                        .circleDimmedLayer(true)
                        .showCropFrame(false)
                        .showCropGrid(false)
                        .withAspectRatio(1, 1)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            }
            .show(supportFragmentManager, "avatar")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Picker and city results are both ignored unless the result is RESULT_OK and carries
        // data.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val results = PictureSelector.obtainMultipleResult(intent)
                    // Single-selection mode is used, so only the first item is read.
                    val media = results[0]
                    // Only a cropped image is uploaded; an uncropped result leaves the avatar
                    // unchanged.
                    if (media.isCut) {
                        uploadUserAvatar(media.cutPath)
                    }
                }
                // Result from CityMultiplePickerActivity, started in onClick. The codes are
                // replaced only when the returned list is non-empty, but the label is always
                // overwritten with "citys". serviceArea itself is not updated, so the picker
                // reopens with the text loaded at start.
                RequestCode -> {
                    val codes = intent.getStringArrayListExtra("codes")
                    if (!codes.isNullOrEmpty()) {
                        code.clear()
                        code.addAll(codes)
                    }
                    mTextServiceArea.text = intent.getStringExtra("citys")
                }
            }
        }
    }

    /**
     * Sends the cropped file as a multipart form with a "file" part and a "domain" part set to
     * "true". On a non-null result, full_path becomes the avatar value for the next save, while
     * the preview shows the local file path rather than the returned URL.
     */
    private fun uploadUserAvatar(path: String) {
        val imageFile = File(path)
        val requestFile = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", imageFile.name, RequestBody.create(MediaType.parse("image/*"), imageFile))
            .addFormDataPart("domain", "true")
            .build()
        val api = NetWorkHelper.instance().createApi(UserInfoApi::class.java)
        runRxLoading(api.uploadUserAvatar(requestFile), { result: UpLoadPictureResult? ->
            if (result != null) {
                avatar = result.full_path.toString()
                Glide.with(this)
                    .asDrawable()
                    .apply(RequestOptions().placeholder(R.mipmap.ic_circle))
                    .load(path)
                    .into(mCircleImage)
            }
        })
    }

    /**
     * Sends every editable field in one update request. Tag contents are copied out of
     * customTagList in list order, so a tag added through mTextTagAdd is sent with whatever
     * content it holds at that moment.
     */
    private fun saveUserInfo() {
        // word is captured before the request, and it is what the RESULT_OK intent carries back
        // when editType is 1.
        val word = mEditOpenWords.text.toString()
        val tagss = ArrayList<String>()
        if (customTagList.isNotEmpty()) {
            for (customtag: UserInfoCenterTag in customTagList) {
                tagss.add(customtag.content)
            }
        }
        val api=NetWorkHelper.instance().createApi(UserInfoApi::class.java)
        runRxLoading(api.upDateUserInfo(
            mTextNickName.text.toString(),
            tagss,
            sexType,
            ageType,
            avatar,
            code,
            goodAtList,
            languageList,
            guideYears,
            mEditOpenWords.text.toString(),
            cover_image,
            mEditWX.text.toString()
        ),{
            // The returned user record replaces the stored one, so the next open of this screen
            // loads the saved values.
            DataStoreUtil.saveUserInfo(it)
            showSuccess("保存成功")
            // Setting the result and finishing wait 2000 ms, so the success message stays on
            // screen for that long before the screen closes.
            Handler().postDelayed({
                if (editType == 1) {
                    // isOpenWordNoEmpty is true for any non-empty text: "hi" gives true and ""
                    // gives false.
                    setResult(Activity.RESULT_OK, Intent().putExtra("word", word).putExtra("isOpenWordNoEmpty", word.isNotEmpty()))
                } else {
                    setResult(RequestCode)
                }
                finish()
            }, 2000)
        })
    }

    /**
     * Only the result is set here. Returning super's value leaves the default back-key handling in
     * place.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
            setResult(RequestCode)
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The first call fetches the config, caches it in conData and builds the sex dialog. Later
     * calls build the dialog from the cache if it is still missing, or reshow the existing one.
     * ageSelect, YearsSelect, GoodTypeSelect and LanguageSelect repeat this pattern with their own
     * key and dialog field.
     */
    private fun sexSelect() {
        if (conData==null){
            val api = NetWorkHelper.instance().createApi(UserInfoApi::class.java)
            runRxLoading(api.getPersonalInfo(),{
                conData=it
                setData("sex")
            })
        }else{
            if (sexDialog==null){
                setData("sex")
            }else{
                sexDialog?.show()
            }
        }
    }

    private fun ageSelect() {
        if (conData==null){
            val api = NetWorkHelper.instance().createApi(UserInfoApi::class.java)
            runRxLoading(api.getPersonalInfo(),{
                conData=it
                setData("age-range")
            })
        }else{
            if (ageDialog==null){
                setData("age-range")
            }else{
                ageDialog?.show()
            }
        }
    }

    private fun YearsSelect() {
        if (conData==null){
            val api = NetWorkHelper.instance().createApi(UserInfoApi::class.java)
            runRxLoading(api.getPersonalInfo(),{
                conData=it
                setData("guide-years")
            })
        }else{
            if (yearsDialog==null){
                setData("guide-years")
            }else{
                yearsDialog?.show()
            }
        }
    }

    private fun GoodTypeSelect() {
        if (conData==null){
            val api = NetWorkHelper.instance().createApi(UserInfoApi::class.java)
            runRxLoading(api.getPersonalInfo(),{
                conData=it
                setData("goodat-type")
            })
        }else{
            if (goodTypeDialog==null){
                setData("goodat-type")
            }else{
                goodTypeDialog?.show()
            }
        }
    }

    private fun LanguageSelect() {
        if (conData==null){
            val api = NetWorkHelper.instance().createApi(UserInfoApi::class.java)
            runRxLoading(api.getPersonalInfo(),{
                conData=it
                setData("language")
            })
        }else{
            if (languageDialog==null){
                setData("language")
            }else{
                languageDialog?.show()
            }
        }
    }

    /**
     * Finds every config entry whose key equals type, builds the list of display names from its
     * values, then creates and shows the matching dialog. If no entry has that key, nothing is
     * shown and the dialog stays null, so the next tap calls setData again.
     */
    private fun setData(type:String){
        if (conData!=null) {
            for (data in conData!!) {
                if (type==data.key){
                    val finalList=data.value
                    val list= ArrayList<String>()
                    for (config in finalList){
                        list.add(config.name)
                    }

                    when(type){
                        "sex"->{
                            // The picked label is matched back to its config entry by name to find
                            // the value to send. For entries {name "A", value "1"} and {name "B",
                            // value "2"}, picking "B" sets sexType to "2" and shows "B". If two
                            // entries share a name, the later one's value wins.
                            sexDialog=BottomSingleDialog(this,list,0).callback{_, item ->
                                finalList.forEach {
                                    if (item==it.name){
                                        sexType=it.value
                                    }
                                }
                                mTextSex.text=item
                            }
                            XPopup.Builder(this).asCustom(sexDialog).show()
                        }

                        "age-range"->{
                            ageDialog=BottomSingleDialog(this,list,0).callback{_, item ->
                                finalList.forEach {
                                    if (item==it.name){
                                        ageType=it.value
                                    }
                                }
                                mTextAge.text=item
                            }
                            XPopup.Builder(this).asCustom(ageDialog).show()
                        }

                        "guide-years"->{
                            yearsDialog=BottomSingleDialog(this,list,0).callback{_, item ->
                                finalList.forEach {
                                    if (item==it.name){
                                        guideYears=it.value
                                    }
                                }
                                // Both group-age rows show the same label because they share
                                // guideYears.
                                mTextGroupAge.text=item
                                mTextGroupAge_.text=item
                            }
                            XPopup.Builder(this).asCustom(yearsDialog).show()
                        }

                        "goodat-type"->{
                            // The callback receives the picked names. Walking finalList rather
                            // than the picks keeps config order and skips names with no entry: for
                            // config A, B, C and picks C and A, goodAtList becomes [value of A,
                            // value of C] and the label reads "A、C". The three-item limit appears
                            // only in the title text passed to the dialog.
                            goodTypeDialog=MoreSelectLabelDialog(this,"请选择您擅长的类型，最多可选3个",list).setLanguageCallBack {
                                val goodat_type = StringBuilder()
                                // Cleared before refilling, so a new choice replaces the old one
                                // instead of being appended to it.
                                goodAtList.clear()
                                for (config in finalList){
                                    if (it.contains(config.name)) {
                                        goodAtList.add(config.value)
                                        if (goodat_type.isEmpty()) {
                                            goodat_type.append(config.name)
                                        } else {
                                            goodat_type.append("、").append(config.name)
                                        }
                                    }
                                }
                                mTextGoodType.text=goodat_type
                            }
                            XPopup.Builder(this)
                                .asCustom(goodTypeDialog)
                                .show()
                        }

                        "language"->{
                            // Uses the same name matching and config ordering as the good-at
                            // dialog, filling languageList and mTextLanguages.
                            languageDialog=MoreSelectLabelDialog(this,"请选择您擅长的语种，最多可选3个",list).setLanguageCallBack {
                                languageList.clear()
                                val language = StringBuilder()
                                for (config in finalList){
                                    if (it.contains(config.name)) {
                                        languageList.add(config.value)
                                        if (language.isEmpty()) {
                                            language.append(config.name)
                                        } else {
                                            language.append("、").append(config.name)
                                        }
                                    }
                                }
                                mTextLanguages.text=language
                            }
                            XPopup.Builder(this).asCustom(languageDialog)
                                .show()
                        }
                    }
                }
            }
        }
    }

    /**
     * One click handler serves every view registered in initView.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mRelativePhoto -> openPhoto() //更换头像
            R.id.mTextRight -> saveUserInfo()
            R.id.mLinearSex -> {
                // An existing dialog is reshown here without calling sexSelect, so no network
                // request is made.
                if (sexDialog==null){
                    sexSelect()
                }else{
                    sexDialog?.show()
                }
            }
            R.id.mLinearAge -> {
                if (ageDialog==null){
                    ageSelect()
                }else{
                    ageDialog?.show()
                }
            }
            R.id.mLinearServiceArea -> {
                // The current label text and codes go to the picker, and its answer comes back in
                // onActivityResult under RequestCode.
                startActivityForResult(
                    Intent(this, CityMultiplePickerActivity::class.java)
                        .putExtra("serviceArea", serviceArea)
                        .putStringArrayListExtra("codes", code),
                    RequestCode
                )
            }
            R.id.mImageUpdate,
            R.id.mTextUpdateRole -> getLastApply(Intent(this, EnterApplyActivity::class.java))
            R.id.mLinearGroupAge, R.id.mLinearGroupAge_ -> YearsSelect()
            R.id.mLinearGoodType -> GoodTypeSelect()
            R.id.mLinearLanguage -> LanguageSelect()
            R.id.mTextTagAdd -> {
                MyUtils.closeActivityKeybord(this)
                // Appends a tag with empty content to the end of the list.
                customTagList.add(UserInfoCenterTag(""))
                customTagsAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * With no previous application, the given intent opens the application form. Otherwise
     * audited_status picks the screen: 1 and 3 open CommitSucceedActivity with type 1 or 3 and a
     * reason built from apply_type, and 3 also passes audited_opinion, the target role and the id.
     * Status 2 opens the given intent with the application id added, and any other status opens
     * nothing.
     */
    private fun getLastApply(intent: Intent) {
        runRxLoading(
            NetWorkHelper.instance().createApi(EnterApplyApi::class.java).getLastApply(),
            {
                Log.d("chh", (it == null).toString())
                if (it == null) {
                    startActivity(intent)
                } else {
                    when (it.audited_status) {
                        1 -> //待审核
                            startActivity(Intent(
                                this@MineInformationActivity,
                                CommitSucceedActivity::class.java
                            ).putExtra("type", 1)
                                .putExtra(
                                    "reason",
                                    "您已提交" + it.apply_type + "申请！"
                                )
                                .putExtra(
                                    "msg",
                                    "管理人员正在审核您的申请，审核通过后将以信息方式通知您"
                                ))
                        2 ->
                            startActivity(intent.putExtra("id", it.id))
                        3 -> //审核不通过
                            startActivity(Intent(
                                this@MineInformationActivity,
                                CommitSucceedActivity::class.java
                            ).putExtra("type", 3)
                                .putExtra(
                                    "reason",
                                    "您提交的" + it.apply_type + "申请审核失败！"
                                )
                                .putExtra("msg", it.audited_opinion)
                                .putExtra("toRole", it.to)
                                .putExtra("id", it.id))
                    }
                }
            }
        )
    }

    companion object {
        /**
         * Serves both as the request code for the city picker and as the result code set whenever
         * the screen closes without a RESULT_OK save.
         */
        const val RequestCode = 1000
    }
}
