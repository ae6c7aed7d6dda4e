/*
 * Builds and submits a video post for a video whose path arrives in the intent extras, alongside
 * an optional vote flag. The screen collects a title, a cover image, a location, an optional
 * linked product, and tags from two sources: public tags in a flexbox selection layout and private
 * tags in a RecyclerView. The cover is uploaded as soon as it is picked, and its server path is
 * kept in imgUrl. Pickers report back through onActivityResult, which fills the shared fields.
 * releaseVideo then reads those fields into one ReleaseVideoBody. After a successful release the
 * screen either broadcasts an update and finishes, or, when vote is 1, first registers the new
 * work through voteactivityAdd.
 */
package com.zx.ymy.ui.release

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.CustomTagsAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.BottomSheetDialog
import com.zx.ymy.dialog.TagEditDialog
import com.zx.ymy.entity.Position
import com.zx.ymy.entity.Public
import com.zx.ymy.entity.ReleaseVideoBody
import com.zx.ymy.interfaces.setOnItemClickListener
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.ymy.net.api.UserInfoApi
import com.zx.ymy.ui.CityPickerActivity
import com.zx.ymy.ui.VoteProjectActivity
import com.zx.ymy.ui.mine.bClient.addShop.AddShopActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.MyUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_release_upload_video.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ReleaseUploadVideoActivity : BaseActivity(), View.OnClickListener {
    /**
     * Stays null until the city picker returns with both isShow and isSelectItem true, and goes
     * back to null when both come back false.
     */
    private var position: Position? = null

    /**
     * Zero means no product is linked; releaseVideo sends it as an empty string.
     */
    private var productId = 0
    /**
     * Read from the extras; a value of 1 hides the city and shop sections and sends a successful
     * release through voteactivityAdd.
     */
    private var vote: Int = 0
    /**
     * Server path of the uploaded cover; releaseVideo refuses to submit while it is empty.
     */
    private var imgUrl = ""
    private var videoUrl = ""
    /**
     * Last isShow extra from the city picker, defaulting to true when the extra is absent.
     */
    private var isShow = true
    /**
     * Set only when the city picker returns RESULT_OK with data; otherwise it stays empty.
     */
    private var cityCode = ""
    /**
     * Tag category passed to both getTag and addTag, so fetched and created tags share one type.
     */
    private var tagType = "short-video"
    /**
     * Rebuilt from scratch on every releaseVideo call.
     */
    private val tags = arrayListOf<String>()

    override fun getContentId(): Int = R.layout.activity_release_upload_video

    override fun getToolbar(): Toolbar? = toolbar

    private lateinit var customTagsAdapter: CustomTagsAdapter
    /**
     * List handed to customTagsAdapter by getTags; the delete handlers edit it and then refresh
     * the adapter.
     */
    private var customTagList = arrayListOf<Public>()
    private var publicTagList = arrayListOf<Public>()

    /**
     * initView must run before initListener because initListener reads the lateinit
     * customTagsAdapter, which would throw if not yet assigned; getTags gets an empty list, so no
     * tag starts selected.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initListener()
        getTags(arrayListOf())
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mTextTitle.text = resources.getString(R.string.release_video)
        mTextRight.visibility = View.VISIBLE
        mTextRight.text = resources.getString(R.string.release)
        mTextRight.setTextColor(ContextCompat.getColor(this, R.color.white))
        mTextRight.setBackgroundResource(R.drawable.shape_orange_yellow_radius30)
        // The cast assumes mTextRight sits directly inside the Toolbar; the margins only take
        // effect once the params are assigned back.
        val params = mTextRight.layoutParams as Toolbar.LayoutParams
        params.rightMargin = SizeUtils.dp2px(15f)
        params.topMargin = SizeUtils.dp2px(6f)
        params.bottomMargin = SizeUtils.dp2px(6f)
        mTextRight.layoutParams = params
        mTextAddHeader.setOnClickListener(this)
        mRelativeCity.setOnClickListener(this)
        mTextRight.setOnClickListener(this)
        mTextChange.setOnClickListener(this)
        mRelativeShop.setOnClickListener(this)
        mImageDelete.setOnClickListener(this)
        mTextAddTag.setOnClickListener(this)
        // Row direction with wrapping lets tags of different widths flow onto new lines.
        val manager = FlexboxLayoutManager(this)
        manager.flexDirection = FlexDirection.ROW
        manager.flexWrap = FlexWrap.WRAP
        manager.alignItems = AlignItems.STRETCH
        mRecycleViewCustomTag.layoutManager = manager
        customTagsAdapter = CustomTagsAdapter(R.layout.item_custom_tag)
        mRecycleViewCustomTag.adapter = customTagsAdapter

        val bundle = intent.extras
        if (bundle != null) {
            // A string template is used, so a missing path extra yields the text null rather than
            // a null reference.
            videoUrl = "${bundle.getString("path")}"
            vote = bundle.getInt("vote")
        }

        if (vote == 1) {
            mConstraintCityName.visibility = View.GONE
        }

        // If the user info or its role is null, the shop section keeps whatever visibility the
        // layout gives it.
        val userInfo = DataStoreUtil.getUserInfo()

        if (userInfo != null) {
            val role = userInfo.role
            if (role != null) {
                // Only non-general roles outside vote mode may link a product.
                if (role != Constant.generalRole && vote != 1) {
                    mConstraintLinkShop.visibility = View.VISIBLE
                } else {
                    mConstraintLinkShop.visibility = View.GONE
                }
            }
        }
    }

    private fun initListener() {
        mEditTitle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val str = s.toString()
                // The counter shows the length in UTF-16 characters, updated after every edit.
                mTextTitleLength.text = str.length.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Tapping a tag's text flips select between 0 and 1, and releaseVideo sends only tags with
        // select 1.
        customTagsAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data: Public = adapter.data[position] as Public
            when (view?.id) {
                R.id.mTextTagContent -> {
                    if (data.select == 1) {
                        data.select = 0
                    } else {
                        data.select = 1
                    }
                    customTagsAdapter.notifyItemChanged(position)
                }
                R.id.mImageDeleteOne -> {
                    // Local custom tags are removed by list position without a server call, while
                    // mImageDeleteTwo removes the tag only after deleteTag succeeds.
                    customTagList.removeAt(position)
                    customTagsAdapter.notifyDataSetChanged()
                }

                R.id.mImageDeleteTwo -> {
                    // The server delete runs behind a loading indicator and uses the tag's id
                    // captured at click time.
                    runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java).deleteTag(data.id)) {
                        // The tag tapped when the click happened is removed when the request
                        // returns, even if the list has changed in between.
                        customTagList.removeAll { it === data }
                        customTagsAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * mRelativeCity and mRelativeShop both start pickers with RequestCode, and onActivityResult
     * tells them apart by result code.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextAddHeader -> {
                openPhoto()
            }

            R.id.mTextChange -> {
                openPhoto()
            }

            R.id.mRelativeCity -> {
                val intent = Intent(this@ReleaseUploadVideoActivity, CityPickerActivity::class.java)
                startActivityForResult(intent, RequestCode)
            }

            R.id.mTextRight -> {
                releaseVideo()
            }

            R.id.mRelativeShop -> {
                startActivityForResult(Intent(this, AddShopActivity::class.java), RequestCode)
            }

            // Removing the product restores the white background and prompt text and resets
            // productId to 0, so the next release sends an empty product id.
            R.id.mImageDelete -> {
                mLinearShop.setBackgroundResource(R.color.white)
                mTextShopName.text = "请选择关联商品"
                mImageDelete.visibility = View.GONE
                productId = 0
            }

            R.id.mTextAddTag -> {
                XPopup.Builder(this)
                    .asCustom(TagEditDialog(this@ReleaseUploadVideoActivity) {
                        runRxLoading(
                            NetWorkHelper.instance().createApi(DistributionApi::class.java).addTag(tagType, it)
                        ) { addTagData ->
                            addTagData?.apply {
                                // A newly created tag is added with status 1 and select 0, so it
                                // goes into the release only once tapped.
                                customTagsAdapter.addData(Public(addTagData.id, addTagData.sort, 1, addTagData.title, addTagData.type, 0))
                            }
                        }
                    }).show()
            }
        }
    }

    /**
     * Collects the selected public tags first and then the custom tags with select 1, without
     * removing duplicates. It then checks the title before the cover, so only the first missing
     * item is reported. For example, title "Trip" with no cover shows the cover error and sends
     * nothing.
     */
    private fun releaseVideo() {
        val title = mEditTitle.text.toString()
        // For example, productId 0 gives "" and productId 42 gives "42".
        val producId = if (productId == 0) "" else productId.toString()
        // Clearing first keeps repeated taps on the release button from stacking tags from earlier
        // attempts.
        tags.clear()
        mSmartFlexBoxLayoutResTag.selectedData?.forEach {
            tags.add(it)
        }

        for (data: Public in customTagsAdapter.data) {
            if(data.select == 1){
                tags.add(data.title)
            }
        }

        when {
            title.isEmpty() -> {
                showError("请填写标题")
            }
            imgUrl.isEmpty() -> {
                showError("请添加封面图")
            }
            else -> {
                // The request carries the address picked in onActivityResult, or a Position with
                // seven empty strings when none is selected.
                val headerBody = ReleaseVideoBody(imgUrl, title, position ?: Position("", "", "", "", "", "", ""), videoUrl, producId, cityCode, tags)
                runRxLoading(NetWorkHelper.instance()
                    .createApi(TravelReleaseApi::class.java)
                    .releaseVideo(headerBody)) {
                    // A null response leaves the screen open with no message.
                    if (it != null) {
                        if (vote == 1) {
                            // The new post's id is passed on as the work to enter into the
                            // activity, with the same short-video type.
                            voteactivityAdd(it.id, "short-video")
                        } else {
                            showSuccess("视频发布成功")
                            // The broadcast and finish run 2000 ms after the success message, on
                            // the looper of the thread that created this Handler.
                            Handler().postDelayed({
                                sendBroadcast(Intent("action.update.my.video"))
                                finish()
                            }, 2000)
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches both tag groups for tagType and rebuilds the two tag views, marking as selected any
     * tag whose title is in selectData. The public titles go into the flexbox layout with a
     * maximum selection equal to their count, so every public tag can be chosen at once.
     */
    private fun getTags(selectData: List<String>) {
        runRx(NetWorkHelper.instance().createApi(DistributionApi::class.java).getTag(tagType)) {
            it?.apply {
                publicTagList.clear()
                if (!this.`public`.isNullOrEmpty()) {
                    publicTagList.addAll(`public`)
                    val customValue = arrayListOf<String>()

                    val publicValue = arrayListOf<String>()

                    // publicValue keeps the same order as public, which lets the click listener's
                    // index look up the matching tag below.
                    `public`.forEach { pTag ->
                        publicValue.add(pTag.title)
                    }

                    mSmartFlexBoxLayoutResTag.clearData()
                    mSmartFlexBoxLayoutResTag.setMaxSelection(publicValue.size)
                    mSmartFlexBoxLayoutResTag.setData(this@ReleaseUploadVideoActivity, R.layout.item_tags, publicValue)
                    // Preselection matches by title, so with selectData ["a"] every public tag
                    // titled "a" starts selected.
                    if(selectData.isNotEmpty()) {
                        mSmartFlexBoxLayoutResTag.setSelectedDataString(selectData)
                        customValue.addAll(selectData)
                    }
                    mSmartFlexBoxLayoutResTag.setListener(object : setOnItemClickListener {
                        override fun onItemClick(v: View?, index: Int, select: Boolean) {
                            // index is the position in the flexbox data, which lines up with
                            // public because publicValue was built in that order.
                            val publicTag = `public`[index].title
                            if (select) {
                                customValue.add(publicTag)
                            } else {
                                customValue.remove(publicTag)
                            }
                        }
                    })
                } else {
                    // An empty or null public list still clears any earlier tags from the layout.
                    mSmartFlexBoxLayoutResTag.clearData()
                }

                // Private tags are rebuilt on every fetch; those whose titles are in selectData
                // get select 1 before being added.
                customTagList.clear()
                if (!private.isNullOrEmpty()) {
                    if(selectData.isNotEmpty()) {
                        private.forEach{cTag ->
                            if (selectData.contains(cTag.title)) {
                                cTag.select = 1
                            }
                        }
                        customTagList.addAll(private)
                    } else {
                        customTagList.addAll(private)
                    }
                }
                // setNewData runs even when private is empty, so the adapter is emptied along with
                // customTagList.
                customTagsAdapter.setNewData(customTagList)
            }
        }
    }

    //活动参与
    internal fun voteactivityAdd(opus_id: Int, type: String) {
        DataStoreUtil.getToken()
        // Sends VoteProjectActivity.votenumf together with the work id and type; on a null
        // response nothing happens and the screen stays open.
        runRxLoading(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).addVoteMember(VoteProjectActivity.votenumf, opus_id, type)) {
            if (it != null) {
                showSuccess("活动参与成功")
                Handler().postDelayed({
                    sendBroadcast(Intent("action.update.my.video"))
                    finish()
                }, 2000)
            }
        }
    }

    /**
     * The keyboard is closed first so the bottom sheet is not covered. Choice 0 opens the camera,
     * and any other choice opens the gallery.
     */
    private fun openPhoto() {
        MyUtils.closeActivityKeybord(this)
        val dialog = BottomSheetDialog<String>()
        dialog.setData(arrayListOf("拍照", "相册"))
            .callback { _, position ->
                if (position == 0) {
                    // Both camera and gallery return with request code CHOOSE_REQUEST, which
                    // onActivityResult treats as the cover image.
                    PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())//拍照
                        .selectionMode(PictureConfig.SINGLE)
                        .compress(true)
                        .enableCrop(false)// 是否裁剪true or false
                        .circleDimmedLayer(true)
                        .showCropFrame(false)
                        .showCropGrid(false)
                        .withAspectRatio(1, 1)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                } else {
                    // Single image selection with compression and no cropping, matching the camera
                    // branch.
                    PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .selectionMode(PictureConfig.SINGLE)
                        .compress(true)// 是否压缩true or false
                        .enableCrop(false)// 是否裁剪true or false
                        .circleDimmedLayer(true)
                        .showCropFrame(false)
                        .showCropGrid(false)
                        .withAspectRatio(1, 1)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            }
            .show(supportFragmentManager, "avatar")
    }

    // 处理选择照片的结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request CHOOSE_REQUEST is the cover photo picker from openPhoto, and RequestCode with
        // RESULT_OK is the city picker returning a code and display name.
        if (resultCode == RESULT_OK) {
            // RESULT_OK covers the photo picker and the plain city pick, while other result codes
            // carry location and shop data.
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Single selection mode means the first entry is the chosen image.
                    val localMedia = selectList[0]
                    uploadUserPicture(localMedia.path)
                }
                RequestCode -> {
                    if (data != null) {
                        cityCode = data.getStringExtra("code")
                        mTextPoi.text = data.getStringExtra("name")
                    }
                }
            }
        } else {
            // Both flags true store a full Position and its name. Both false clear the text and
            // the position. A mixed pair leaves both unchanged.
            if (requestCode == RequestCode && resultCode == ResultCode) {
                 if (data != null) {
                    isShow = data.getBooleanExtra("isShow", true)
                    val isSelectItem = data.getBooleanExtra("isSelectItem", false)
                    if (isShow && isSelectItem) {
                        val address = data.getStringExtra("name")
                        mTextPoi.text = address
                         val adCode = data.getStringExtra("adCode")
                        val pCode = data.getStringExtra("pCode")
                        // Missing coordinates default to 0.0 and are sent as the string "0.0".
                        val lat = data.getDoubleExtra("latitude", 0.0)
                        val lng = data.getDoubleExtra("longitude", 0.0)
                        val businessArea = data.getStringExtra("businessArea")
                        val addressDetails = data.getStringExtra("address")
                        // Argument order is adCode, detailed address, businessArea, latitude,
                        // longitude, display name, pCode.
                        position = Position(adCode, addressDetails, businessArea, lat.toString(), lng.toString(), address, pCode)
                    } else if (!isShow && !isSelectItem) {
                        mTextPoi.text = ""
                        position = null
                    }
                }
            }

            if (requestCode == RequestCode) {
                // AddShopActivity signals a chosen product with ResultCodeAddShop; a missing id
                // extra falls back to 0, which releaseVideo treats as no product.
                if (resultCode == ResultCodeAddShop && data != null) {
                    productId = data.getIntExtra("id", 0)
                    val productName = data.getStringExtra("title")
                    mLinearShop.setBackgroundResource(R.drawable.shape_ff6600_border0_5_bg_white)
                    mTextShopName.text = MyUtils.NoEmptyString(productName)
                    mImageDelete.visibility = View.VISIBLE
                }
            }
        }
    }

    // 上传封面图
    private fun uploadUserPicture(realPath: String) {
        // Sends the file as a multipart form with the image part named file and a domain field set
        // to "true". On success it stores the returned full_path as imgUrl, but Glide previews the
        // local file path, so the preview does not depend on the server copy.
        val file = File(realPath)
        val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
        // 将图片文件封装为MultipartBody
        val multipartBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", file.name, requestFile)
            .addFormDataPart("domain", "true")
            .build()
        // 上传图片
        runRxLoading(
            NetWorkHelper.instance()
                .createApi(UserInfoApi::class.java)
                .uploadUserAvatar(multipartBody)
        ) { data ->
            // 上传成功后更新UI
            data?.let {
                imgUrl = data.full_path
                Glide.with(this)
                    .asDrawable()
                    .apply(RequestOptions().placeholder(R.mipmap.edit_travel_header))
                    .load(realPath)
                    .into(mImageHeader)
                // Once a cover exists, the add button is swapped for the change button, and both
                // open the same picker.
                mTextAddHeader.visibility = View.GONE
                mTextChange.visibility = View.VISIBLE
            }
        }
    }

    /**
     * RequestCode is shared by the city and shop pickers, and the result codes 1002 and 1003 tell
     * their replies apart.
     */
    companion object {
        const val RequestCode = 1001
        const val ResultCode = 1002
        const val ResultCodeAddShop = 1003
        private const val ResultAddressCode = 1004
    }

}
