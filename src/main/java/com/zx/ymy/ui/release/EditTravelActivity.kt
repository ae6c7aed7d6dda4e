/*
 * Lets the user compose a new travel note or edit an existing one: a cover image, a title, a body
 * of alternating text and image entries, an optional linked product, and system and custom tags.
 * The body lives in `list`, which is shared with EditTravelAdapter. Adapter callbacks write typed
 * text back into it and record the focused entry and cursor split, and uploadUserPicture splices
 * uploaded images in at that spot. onContentCreate runs initView, initData and initListener in
 * that order. initData either loads an existing note through getEditContent, which then calls
 * getTags, or calls getTags directly. releaseTravel flattens `list` into texts and image URLs,
 * gathers the selected tags, and either creates or updates the note, optionally joining a vote
 * activity.
 */
package com.zx.ymy.ui.release

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.blankj.utilcode.util.ActivityUtils
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.zx.ymy.R
import com.zx.ymy.adapter.CustomTagsAdapter
import com.zx.ymy.adapter.EditTravelAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.BottomSheetDialog
import com.zx.ymy.dialog.TagEditDialog
import com.zx.ymy.entity.EditTravelData
import com.zx.ymy.entity.Public
import com.zx.ymy.interfaces.setOnItemClickListener
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.ymy.ui.VoteProjectActivity
import com.zx.ymy.ui.mine.bClient.addShop.AddShopActivity
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.MyUtils
import com.zx.ymy.widget.NoteContentEditText
import com.zx.ymy.widget.SmartFlexboxLayout
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class EditTravelActivity : BaseActivity(), View.OnClickListener {


    /**
     * Id of the linked product. 0 means none and is sent as an empty string. It is set from the
     * loaded note or the AddShopActivity result, and reset by the mImageDelete button.
     */
    private var productId: Int = 0
    /**
     * Set in onClick just before openPhoto and read only when the upload returns, so it decides
     * whether uploaded images become the cover or body entries.
     */
    private var selectImageType: Int? = 0//1：封面，2：正文图片
    /**
     * Body entries in display order. A text entry has an empty url, and an image entry has a
     * non-empty one. initView seeds one empty text entry, and the loading and insertion code keeps
     * text entries between images and at the end.
     */
    private var list = arrayListOf<EditTravelData>()
    private lateinit var adapter: EditTravelAdapter
    /**
     * Server path of the cover image. While it is empty, releaseTravel refuses to publish.
     */
    private var headerImgUrl: String = ""
    /**
     * Index in `list` of the text entry reported by the adapter's FocusCallBack. Body images are
     * inserted right after it.
     */
    private var positionCurrent: Int = 0
    /**
     * Text before and after the cursor in that entry, as the FocusCallBack reports it. A non-empty
     * endText makes uploadUserPicture split the entry around the new images.
     */
    private var startText: String = ""
    private var endText: String = ""

    private var isTitleFocus: Boolean = false
    /**
     * Last scroll offset of mNestedScrollView, so a deletion can restore the view after
     * notifyDataSetChanged.
     */
    private var currentScrollY: Int = 0
    /**
     * Id of the note being edited, sent to getTravelEdit and updateTravel.
     */
    private var travelId: Int = 0
    /**
     * 1 makes initData load the existing note. releaseTravel creates when this is 0 and updates
     * otherwise.
     */
    private var typeTravel: Int = 0

    /**
     * 1 when opened for a vote activity. It hides the product link and, after creation, registers
     * the new note through voteTravelactivityAdd.
     */
    var vote:Int =0

    companion object {
        /**
         * Request code used to start AddShopActivity.
         */
        const val RequestCode = 1001
        /**
         * Result code AddShopActivity must return for its id and title to be read in
         * onActivityResult.
         */
        const val ResultCodeAddShop = 1003
    }
    /**
     * Tag category sent to both getTag and addTag.
     */
    var tagType="travel"
    /**
     * Rebuilt from scratch on every releaseTravel call.
     */
    private var tags = arrayListOf<String>()

    override fun getToolbar(): Toolbar? = findViewById(R.id.toolbar)

    /**
     * The order matters: initView creates both adapters, which the network callbacks started by
     * initData and the listeners in initListener rely on. customTagsAdapter is lateinit and would
     * throw if read earlier.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        findViewById<TextView>(R.id.mTextAdd).setOnClickListener(this)
        findViewById<ImageView>(R.id.mImageEmoticon).setOnClickListener(this)
        findViewById<ImageView>(R.id.mImagePicture).setOnClickListener(this)
        findViewById<ImageView>(R.id.mImageFont).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextRelease).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextChange).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.mRelativeShop).setOnClickListener(this)
        findViewById<ImageView>(R.id.mImageDelete).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextAddTag).setOnClickListener(this)
        // Seed entry, so the body starts with one empty text input even before anything is loaded.
        list.add(EditTravelData("", "", ""))
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mRecycleView).layoutManager = linearLayoutManager
        // The list sits inside mNestedScrollView, so nested scrolling is turned off and the outer
        // view does all the scrolling.
        findViewById<RecyclerView>(R.id.mRecycleView).isNestedScrollingEnabled = false
        adapter = EditTravelAdapter(list)
        findViewById<RecyclerView>(R.id.mRecycleView).adapter = adapter
        //自定义标签
        val manager = FlexboxLayoutManager(this)
        manager.flexDirection = FlexDirection.ROW
        manager.flexWrap = FlexWrap.WRAP
        manager.alignItems = AlignItems.STRETCH
        findViewById<RecyclerView>(R.id.mRecycleViewCustomTag).layoutManager = manager
        customTagsAdapter = CustomTagsAdapter(R.layout.item_custom_tag)
        findViewById<RecyclerView>(R.id.mRecycleViewCustomTag).adapter = customTagsAdapter
        // Users with Constant.generalRole cannot link a product, and every other role sees the
        // link. A null user or role leaves the layout's default visibility.
        if (DataStoreUtil != null) {
            val role = DataStoreUtil.getUserInfo()?.role
            if (role != null) {
                when (role) {
                    Constant.generalRole -> {
                        findViewById<ConstraintLayout>(R.id.mConstraintLinkShop).visibility=View.GONE
                    }
                    else -> {
                        findViewById<ConstraintLayout>(R.id.mConstraintLinkShop).visibility=View.VISIBLE
                    }
                }
            }
        }
    }

    private fun initData() {
        // Any extras at all switch the cover button from "add" to "change", whether or not the
        // note is loaded. vote defaults to 0 when absent.
        val extras = intent.extras;
        if (extras != null) {
            vote = extras.getInt("vote")
            travelId = intent.getIntExtra("id", 0)
            typeTravel = intent.getIntExtra("typeTravel", 0)//1是编辑
            findViewById<TextView>(R.id.mTextChange).visibility = View.VISIBLE
            findViewById<TextView>(R.id.mTextAdd).visibility = View.GONE
            if (vote==1){
                findViewById<ConstraintLayout>(R.id.mConstraintLinkShop).visibility=View.GONE
            }
            // Only editing fetches the note, and that callback supplies the note's tags as
            // preselected. Every other path loads tags with nothing selected.
            if (typeTravel == 1) {
                getEditContent()
            } else {
                getTags(arrayListOf())
            }
        } else {
            getTags(arrayListOf())
        }


    }

    private fun initListener() {
        findViewById<EditText>(R.id.mEditTitle).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val inputString = s.toString()
                // Shows the current title length in characters after each change.
                findViewById<TextView>(R.id.mTextTitleLength).text =inputString.length.toString()
            }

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

        })

        findViewById<NestedScrollView>(R.id.mNestedScrollView).setOnScrollChangeListener { _, _, scrollY, _, _ ->
            currentScrollY = scrollY
        }


        adapter.setOnItemChildClickListener { _, view, position ->
            Log.d("okhttp", "setOnItemChildClickListener")
            when (view?.id) {
                R.id.mTextDelete -> {
                    // The deleted entry is an image with a text entry before it. This guard also
                    // requires an entry after it. If the previous text is non-empty, it is merged
                    // into the next one with a newline. Example: ["A", img, "B"], delete at 1 →
                    // next becomes "A\nB", remove index 1, then 0 → ["A\nB"]. Removing `position`
                    // before `position - 1` keeps both indexes valid.
                    if (position <= adapter.data.size - 2) {
                        val previousContent = list[position - 1].content
                        //当图片前一个是文字时
                        if (previousContent.isNotEmpty()) {
                            val nextContent = list[position + 1].content
                            list[position + 1].content = previousContent + "\n" + nextContent
                        }
                        list.removeAt(position)
                        list.removeAt(position - 1)
                    }
                    adapter.notifyDataSetChanged()
                    // Focus is cleared and the saved scroll offset restored because the full
                    // rebind would otherwise move the view.
                    clearEditTextFocus()
                    findViewById<NestedScrollView>(R.id.mNestedScrollView).scrollTo(
                        0,
                        currentScrollY
                    )
                }
            }
        }

        adapter.CallBack { position, content ->
            list[position!!] = EditTravelData(content!!, "", "")
        }

        adapter.FocusCallBack { position, startStr, endStr ->
            positionCurrent = position!!
            startText = startStr!!
            endText = endStr!!
        }

        findViewById<EditText>(R.id.mEditTitle).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                isTitleFocus = hasFocus
            }


        customTagsAdapter.setOnItemChildClickListener { adapter, view, position ->
            var data = adapter.data[position] as Public
            when (view?.id) {
                //选中
                R.id.mTextTagContent->{
                    if (data.select==1){
                        data.select=0 //未选中
                    }else{
                        data.select=1 //选中
                    }
                    customTagsAdapter.notifyItemChanged(position)

                }
                //删除临时的
                R.id.mImageDeleteOne -> {
                    // Tags not yet known to the server are removed only locally.
                    customTagList.removeAt(position)
                    customTagsAdapter.notifyDataSetChanged()
                }
                //删除接口的
                R.id.mImageDeleteTwo -> {
                    runRxLoading(
                        NetWorkHelper.instance().createApi(DistributionApi::class.java)
                            .deleteTag(data.id)
                    ) {
                        // Removed by identity, not by equality, and only after the server delete
                        // succeeds, so a failed request leaves the list unchanged.
                        customTagList.removeAll { it === data }
                        customTagsAdapter.notifyDataSetChanged()
                    }
                }

            }
        }
    }

    //编辑时获取游记详情
    private fun getEditContent() {
        // On success it fills the title, length counter, cover and product link, then rebuilds
        // `list` from the content strings, then loads tags with the note's tags preselected.
        runRxLoading(
            NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                .getTravelEdit(travelId)
        ) {
            if (it != null) {
                findViewById<EditText>(R.id.mEditTitle).setText(
                    MyUtils.NoEmptyString(
                        it.title
                    )
                )
                findViewById<TextView>(R.id.mTextTitleLength).text = findViewById<EditText>(R.id.mEditTitle).text.toString().length.toString()
                headerImgUrl = it.cover_image
                Glide.with(this).load(headerImgUrl)
                    .apply(RequestOptions().placeholder(R.mipmap.edit_travel_header))
                    .into(findViewById<ImageView>(R.id.mImageHeader))
                // A product id of 0 counts as no link, and the link UI is left in its unselected
                // state.
                if (it.related_product != null) {
                    productId = it.related_product.id
                    if (productId != 0) {
                        val title = it.related_product.title
                        findViewById<LinearLayout>(R.id.mLinearShop).setBackgroundResource(R.drawable.shape_ff6600_border0_5_bg_white)
                        findViewById<TextView>(R.id.mTextShopName).text =
                            MyUtils.NoEmptyString(title)
                        findViewById<ImageView>(R.id.mImageDelete).visibility = View.VISIBLE
                    }
                }

                if (it.content != null) {
                    if (it.content.isNotEmpty()) {
                        for (str in it.content) {
                            // A string counts as an image when it contains any of these extensions
                            // anywhere, by plain substring match. Every other non-empty string is
                            // text.
                            if (str.contains(".jpeg") ||
                                str.contains(".jpg") ||
                                str.contains(".png") ||
                                str.contains(".webp") ||
                                str.contains(".gif")
                            ) {
                                // When the last entry is already an image, an empty text entry is
                                // added first, so two images are never adjacent. Loaded images use
                                // the same string for both path arguments.
                                if (list.isEmpty()) {
                                    list.add(EditTravelData("", "", ""))
                                    list.add(EditTravelData("", str, str))
                                } else {
                                    if (list[list.size - 1].url.isNotEmpty()) {
                                        list.add(EditTravelData("", "", ""))
                                    }
                                    list.add(EditTravelData("", str, str))
                                }

                            } else {
                                if (str.isNotEmpty()) {
                                    if (list.isEmpty()) {
                                        list.add(EditTravelData(str, "", ""))
                                    } else {
                                        // Text following an image starts a new entry. Text
                                        // following text is appended, with no separator, to the
                                        // previous entry. Because of the seed entry, the first
                                        // text replaces the empty seed. Example: seed [""] plus
                                        // ["Hi", "a.jpg", "b.png", "Bye"] → ["Hi", a, "", b,
                                        // "Bye"].
                                        var dataTravelData = list[list.size - 1]
                                        if (dataTravelData.url.isNotEmpty()) {
                                            list.add(EditTravelData(str, "", ""))
                                        } else {
                                            var contentTemp = dataTravelData.content
                                            list.remove(dataTravelData)
                                            list.add(EditTravelData(contentTemp + str, "", ""))
                                        }
                                    }

                                }
                            }
                        }

                        // Guarantees the body ends with a text entry, so the user can type after
                        // the last image.
                        if (list[list.size - 1].url.isNotEmpty()) {
                            list.add(EditTravelData("", "", ""))
                        }
                        adapter.setNewData(list)
                    }
                }
                // Passes the note's tags so matching system and custom tags start selected.
                getTags(if(it.tags.isNullOrEmpty()) arrayListOf() else it.tags)

            }
        }
    }

    lateinit var customTagsAdapter: CustomTagsAdapter
    /**
     * Custom (private) tags handed to customTagsAdapter. The delete handlers and getTags change
     * this list directly before notifying the adapter.
     */
    var customTagList= ArrayList<Public>()
    /**
     * System (public) tags from the last getTag response. It is cleared on each call.
     */
    private var publicTagList = ArrayList<Public>()
    /**
     * Loads system and custom tags for tagType without a loading dialog and marks the titles in
     * selectDatas as selected. Both tag views are cleared and refilled, so repeated calls do not
     * duplicate tags.
     */
    private fun getTags(selectDatas:List<String>){

        runRx(NetWorkHelper.instance().createApi(DistributionApi::class.java).getTag(tagType)) {
            if (it!=null){
                publicTagList.clear()
                val publicData = it.`public`
                val privateData = it.`private`
                if (!publicData.isNullOrEmpty()){
                    publicTagList.addAll(publicData)
                    val tagList=ArrayList<String>()
                    val selectTags=ArrayList<String>()
                    for (public in publicData){
                        tagList.add(public.title)
                    }
                    //系统标签
                    findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutResTag).clearData()
                    // Allows every system tag to be selected at once.
                    findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutResTag).setMaxSelection(tagList.size)
                    findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutResTag).setData(this,R.layout.item_tags,tagList)
                    //初始化选中标签
                    if (selectDatas.isNotEmpty()){
                        findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutResTag).setSelectedDataString(selectDatas)
                        selectTags.addAll(selectDatas)
                    }
                    //监听
                    findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutResTag).setListener(object : setOnItemClickListener {
                        override fun onItemClick(v: View?, position: Int, isCheck: Boolean) {
                            // The position maps back to publicData because tagList was built from
                            // it in the same order.
                            val title = publicData[position].title
                            if (isCheck){
                                selectTags.add(title)
                            }else{
                                selectTags.remove(title)
                            }
                        }
                    })
                }else{
                    findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutResTag).clearData()
                }

                customTagList.clear()
                //自定义标签
                if (!privateData.isNullOrEmpty()){
                    if (selectDatas.isNotEmpty()){
                        for (item in privateData){
                            if (selectDatas.contains(item.title)){
                                item.select=1
                            }
                        }
                        customTagList.addAll(privateData)
                    }else{
                        customTagList.addAll(privateData)
                    }
                }
                customTagsAdapter.setNewData(customTagList)
            }
        }
    }

    /**
     * type 1 picks the cover and type 2 picks body images. The camera always returns one photo,
     * the gallery returns one for the cover and up to three for the body. Every branch answers
     * with PictureConfig.CHOOSE_REQUEST, which onActivityResult routes to uploadUserPicture.
     */
    private fun openPhoto(type: Int) {
        if (type == 1) {
            // Only the cover path hides the keyboard here. The body path keeps focus so the
            // insertion point stays known.
            MyUtils.closeActivityKeybord(this)
        }
        BottomSheetDialog<String>()
            .setData(
                arrayListOf(
                    "拍照",
                    "相册"
                )
            ).callback { _, position ->
                if (position == 0) {
                    PictureSelector.create(this)
                        .openCamera(PictureMimeType.ofImage())//图片或视频或音频
                        .selectionMode(1) //单选或多选
                        .compress(true)//是否压缩
                        .enableCrop(false)//是否裁剪
                        .circleDimmedLayer(true)//是否圆形
                        .showCropFrame(false)//是否显示裁剪框
                        .showCropGrid(false)
                        .withAspectRatio(1, 1)//裁剪比例
                        .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
                } else {
                    if (type == 1) {
                        PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())//图片或视频或音频
                            .selectionMode(1) //单选或多选
                            .compress(true)//是否压缩
                            .enableCrop(false)//是否裁剪
                            .circleDimmedLayer(true)//是否圆形
                            .showCropFrame(false)//是否显示裁剪框
                            .showCropGrid(false)
                            .withAspectRatio(1, 1)//裁剪比例
                            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
                    } else {
                        PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())//图片或视频或音频
                            .selectionMode(2) //单选或多选
                            .maxSelectNum(3)
                            .compress(true)//是否压缩
                            .enableCrop(false)//是否裁剪
                            .circleDimmedLayer(true)//是否圆形
                            .showCropFrame(false)//是否显示裁剪框
                            .showCropGrid(false)
                            .withAspectRatio(1, 1)//裁剪比例
                            .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
                    }
                }
            }.show(supportFragmentManager, "avatar")
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The outer switch is on resultCode. Picked images arrive as RESULT_OK with request
        // CHOOSE_REQUEST, while the shop picker answers with ResultCodeAddShop for RequestCode.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    uploadUserPicture(selectList)
                }
            }
            ResultCodeAddShop -> {
                // A missing data Intent leaves the current link untouched. A missing id reads as
                // 0, meaning no product.
                if (requestCode == RequestCode && data != null) {
                    productId = data.getIntExtra("id", 0)
                    val title = data.getStringExtra("title")
                    findViewById<LinearLayout>(R.id.mLinearShop).setBackgroundResource(R.drawable.shape_ff6600_border0_5_bg_white)
                    findViewById<TextView>(R.id.mTextShopName).text =
                        MyUtils.NoEmptyString(title)
                    findViewById<ImageView>(R.id.mImageDelete).visibility = View.VISIBLE
                }
            }
        }
    }

    private fun uploadUserPicture(selectList: List<LocalMedia>) {
        var requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
        for (localMedia in selectList) {
            val file = File(localMedia.path)
            requestBody.addFormDataPart(
                "file[]",
                file.name,
                RequestBody.create(MediaType.parse("image/*"), file)
            )
        }
        requestBody.addFormDataPart("domain", "true")
        val build = requestBody.build()
        runRxLoading(
            NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).uploadPicture(build)
        ) {
            if (it != null) {
                // Result item i is paired with selectList[i], so the server's list is read in the
                // same order as the files were sent.
                when (selectImageType) {
                    1 -> {
                        // The server path is stored for publishing, while the preview shows the
                        // local file.
                        headerImgUrl = it[0].full_path
                        Glide.with(this).asDrawable()
                            .apply(RequestOptions().placeholder(R.mipmap.edit_travel_header))
                            .load(selectList[0].path)
                            .into(findViewById<ImageView>(R.id.mImageHeader))
                        findViewById<TextView>(R.id.mTextChange).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.mTextAdd).visibility = View.GONE
                    }
                    2 -> {
                        // No text after the cursor means each image is inserted after
                        // positionCurrent, followed by an empty text entry. Example:
                        // positionCurrent 2 with two results → index 3 img1, 4 "", 5 img2, 6 "".
                        if (endText.isEmpty()) {
                            var indexAdd = 0
                            for ((index, result) in it.withIndex()) {
                                indexAdd++
                                list.add(
                                    indexAdd + positionCurrent, EditTravelData(
                                        "", selectList[index].path, result.full_path
                                    )
                                )

                                indexAdd++
                                list.add(
                                    indexAdd + positionCurrent, EditTravelData(
                                        "",
                                        "",
                                        ""
                                    )
                                )
                            }
                        } else {
                            // Otherwise the entry is split. It keeps startText, the images follow
                            // with empty text between them, and endText follows the last one.
                            // Example: "HelloWorld" at index 0, cursor after "Hello", one image →
                            // ["Hello", img, "World"].
                            list[positionCurrent] = EditTravelData(startText, "", "")
                            var indexAdd = 0
                            for ((index, result) in it.withIndex()) {
                                indexAdd++
                                list.add(
                                    indexAdd + positionCurrent, EditTravelData(
                                        "", selectList[index].path, result.full_path
                                    )
                                )
                                if (index == it.size - 1) {
                                    indexAdd++
                                    list.add(
                                        indexAdd + positionCurrent, EditTravelData(
                                            endText,
                                            "",
                                            ""
                                        )
                                    )
                                } else {
                                    indexAdd++
                                    list.add(
                                        indexAdd + positionCurrent, EditTravelData(
                                            "",
                                            "",
                                            ""
                                        )
                                    )
                                }

                            }
                        }
                        adapter.notifyDataSetChanged()
                        clearEditTextFocus()
                    }
                }
            }
        }
    }

    /**
     * Drops focus from the title and every bound body input and hides the keyboard. Positions
     * without a bound view fail the type check and are skipped.
     */
    private fun clearEditTextFocus() {
        findViewById<EditText>(R.id.mEditTitle).clearFocus()
        MyUtils.closeActivityKeybord(this)
        for (index in 0..(adapter.data.size - 1)) {
            val view = adapter.getViewByPosition(
                findViewById(R.id.mRecycleView),
                index,
                com.zx.zsh.R.id.mEditContent
            )
            if (view is NoteContentEditText) {
                view.clearFocus()
            }
        }
    }


    override fun onClick(view: View?) {
        when (view?.id) {
            com.zx.zsh.R.id.mTextAdd -> {
                selectImageType = 1
                openPhoto(1)
            }
            com.zx.zsh.R.id.mTextChange -> {
                selectImageType = 1
                openPhoto(1)
            }
            com.zx.zsh.R.id.mImageEmoticon -> {

            }
            com.zx.zsh.R.id.mImagePicture -> {
                selectImageType = 2
                // Body images are inserted relative to the focused body entry, so focus is moved
                // onto one before the picker opens.
                editTextIsFocus()
                openPhoto(2)
            }
            com.zx.zsh.R.id.mImageFont -> {
                // Puts the cursor at the end of the last body entry and opens the keyboard. Per
                // the invariants on `list`, that entry is text.
                val view = adapter.getViewByPosition(
                    findViewById(R.id.mRecycleView),
                    adapter.data.size - 1,
                    com.zx.zsh.R.id.mEditContent
                )
                if (view is NoteContentEditText) {
                    view.requestFocus()
                    view.setSelection(view.text.toString().length)
                    MyUtils.openKeybord(view, this)
                }
            }
            com.zx.zsh.R.id.mTextRelease -> {
                releaseTravel()
            }
            com.zx.zsh.R.id.mRelativeShop -> {
                startActivityForResult(Intent(this, AddShopActivity::class.java), RequestCode)
            }
            com.zx.zsh.R.id.mImageDelete -> {
                findViewById<LinearLayout>(R.id.mLinearShop).setBackgroundResource(R.color.white)
                // Restores the unselected look and clears productId, so releasing sends no
                // product.
                findViewById<TextView>(R.id.mTextShopName).text = "请选择关联商品"
                findViewById<ImageView>(R.id.mImageDelete).visibility = View.GONE
                productId = 0
            }
            //添加自定义标签
            com.zx.zsh.R.id.mTextAddTag->{
                // The dialog's callback posts the new tag to the server, and the response is
                // appended to the custom tag adapter.
                val popupView: BasePopupView =
                    XPopup.Builder(this)
                        .asCustom(TagEditDialog(this, { tag ->
                            runRxLoading(NetWorkHelper.instance()
                                .createApi(DistributionApi::class.java).addTag(tagType,tag)) {
                                if (it!=null){
                                    customTagsAdapter.addData(Public(it.id,it.sort,1,it.title,it.type,0))
                                }
                            }
                        }))
                popupView.show()
            }
        }
    }

    // 标题或正文都未获得焦点时，把焦点放到最后一个正文输入框
    private fun editTextIsFocus() {
        // A focused title does not count, so focus moves to the last body entry. Otherwise it
        // moves only when no bound body input is focused.
        if (findViewById<EditText>(R.id.mEditTitle).isFocused) {
            setLastEditTextFocus()
        } else {
            var b = false
            for (index in 0..(adapter.data.size - 1)) {
                val view = adapter.getViewByPosition(
                    findViewById(R.id.mRecycleView),
                    index,
                    com.zx.zsh.R.id.mEditContent
                )
                if (view is NoteContentEditText) {
                    if (view.isFocused) {
                        b = true
                    }
                }
            }
            if (!b) {
                setLastEditTextFocus()
            }
        }
    }

    /**
     * Focuses the last body entry with the cursor at its end. Nothing happens if that row has no
     * bound view.
     */
    private fun setLastEditTextFocus() {
        val view = adapter.getViewByPosition(
            findViewById(R.id.mRecycleView),
            adapter.data.size - 1,
            com.zx.zsh.R.id.mEditContent
        )
        if (view is NoteContentEditText) {
            view.requestFocus()
            view.setSelection(view.text.toString().length)
        }
    }


    private fun releaseTravel() {
        val title = findViewById<EditText>(R.id.mEditTitle).text.toString()
        // Checks run in order: cover, then title, then body. The body check only rejects a body
        // that is exactly one empty text entry.
        if (headerImgUrl.isEmpty()) {
            showError("请添加封面")
        } else if (title.isEmpty()) {
            showError("请输入游记/攻略标题")
        } else if (list.size == 1 && list[0].content.isEmpty()) {
            showError("请添加正文")
        } else {
            var listTemp = arrayListOf<String>()
            // Images contribute their url, and text entries only when non-empty. Example: ["Hi",
            // img(u), ""] → ["Hi", u].
            for (i in list.indices) {
                if (list[i].url.isEmpty()) {
                    if (list[i].content.isNotEmpty()) {
                        listTemp.add(list[i].content)
                    }
                } else {
                    listTemp.add(list[i].url)
                }
            }
            tags.clear()
            //系统标签
            findViewById<SmartFlexboxLayout>(R.id.mSmartFlexBoxLayoutResTag).selectedData?.forEach {
                tags.add(it)
            }
            //自定义标签
            customTagsAdapter.data.forEach {
                if (it.select==1){
                    tags.add(it.title)
                }
            }

            //首次创建
            if (typeTravel == 0) {
                runRxLoading(
                    NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                        .releaseTravel(
                            title,
                            listTemp,
                            headerImgUrl,
                            if (productId == 0) "" else productId.toString(),
                            tags
                        )
                ) {

                    // In a vote flow, the created id is registered with the activity. Without a
                    // response nothing follows.
                    if (vote==1){
                        if (it!=null){
                            voteTravelactivityAdd(it.id)
                        }
                    }else{
                        showSuccess("游记发布成功")
                        // After 2000 ms it opens CompleteInformationActivity with the new id, then
                        // closes this screen.
                        Handler().postDelayed({
                            ActivityUtils.startActivity(
                                Intent(
                                    this,
                                    CompleteInformationActivity::class.java
                                ).putExtra("id", it?.id)
                            )
                            finish()
                        }, 2000)

                    }
                }

            } else {
                runRxLoading(
                    NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                        .updateTravel(
                            travelId,
                            title,
                            listTemp,
                            headerImgUrl,
                            if (productId == 0) "" else productId.toString(),
                            tags
                        )
                ) {
                    showSuccess("游记更新成功")
                    // Same 2000 ms hand-off as creation, carrying the id from the update response.
                    Handler().postDelayed({
                        ActivityUtils.startActivity(
                            Intent(
                                this,
                                CompleteInformationActivity::class.java
                            ).putExtra("id", it?.id)
                        )
                        finish()
                    }, 2000)

                }
            }
        }
    }

    /**
     * Joins the current vote activity with this note as a "travel" entry.
     */
    public   fun  voteTravelactivityAdd(id : Int){
        voteactivityAdd(id,"travel")
    }
    //活动参与
    private fun voteactivityAdd(varId : Int,type :String) {

        DataStoreUtil.getToken()
        // Adds the note to the activity identified by VoteProjectActivity.votenumf.
        runRxLoading(
            NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
                .addVoteMember(VoteProjectActivity.votenumf, varId, type)
        ) {

            if (it != null) {
                showSuccess("活动参与成功")
                // Two tasks are scheduled for 2000 ms later. One broadcasts
                // "action.update.my.video" and the other opens CompleteInformationActivity for the
                // note. Each calls finish.
                Handler().postDelayed({
                    sendBroadcast(Intent("action.update.my.video"))
                    finish()
                }, 2000)

                Handler().postDelayed({
                    ActivityUtils.startActivity(
                        Intent(this, CompleteInformationActivity::class.java)
                            .putExtra("id", varId ))
                    finish()
                }, 2000)
            }
        }
    }

    /**
     * Layout supplying every view id looked up in this activity.
     */
    override fun getContentId(): Int = R.layout.activity_edit_travel
}
