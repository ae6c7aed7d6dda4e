/*
 * Builds a screen that creates or edits a resource listing: a category, a name, a province, city
 * and district picked through chained dialogs that load from the network, up to five cover photos,
 * a rich-text body of text and image blocks, and a remark. The "isAdd" extra picks the mode. 0
 * starts blank. 1 loads the saved resource by id and resType and later sends an update. 2 locks
 * the category to the passed resType. Choosing a category runs withType to lay out the fields and
 * getTag to load tags; getTag calls getConfig for the specialty type. Body images upload as soon
 * as they are picked and are spliced into list at the cursor that FocusCallBack recorded. Cover
 * photos upload only on release, through updateImages, then updatePictures if any photo is local,
 * then addHotel.
 */
package com.zx.ymy.ui.mine.bClient.distribution.other

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.AddHotelRoomAdapter
import com.zx.ymy.adapter.AddResHotAreaAdapter
import com.zx.ymy.adapter.CustomTagsAdapter
import com.zx.ymy.adapter.EditTravelAdapter
import com.zx.ymy.adapter.FeatureOtherAdapter
import com.zx.ymy.adapter.SelectImageAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.BottomSingleDialog
import com.zx.ymy.entity.AddHotelDataBody
import com.zx.ymy.entity.CityAreaData
import com.zx.ymy.entity.EditTravelData
import com.zx.ymy.entity.FeatureOtherData
import com.zx.ymy.entity.HotelRoomModel
import com.zx.ymy.entity.Public
import com.zx.ymy.entity.ResData
import com.zx.ymy.entity.SelectImageData
import com.zx.ymy.entity.UpLoadPictureResult
import com.zx.ymy.entity.Value
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.CityApi
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.net.api.ResourceApi
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.MyUtils
import com.zx.ymy.widget.NoteContentEditText

import java.io.File

import kotlinx.android.synthetic.main.activity_add_resource.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AddResourceActivity : BaseActivity(), View.OnClickListener {
    private var isAdd = 0 //0 新增资源  1 编辑资源  2 按传入类型新增
    private var isTitleFocus = false

    /**
     * Resource id from the "id" extra, used only to load and update when isAdd is 1.
     */
    private var resId = 0

    /**
     * Last vertical offset reported by the scroll listener; after a content block is deleted and
     * the list redraws, the page is scrolled back to it.
     */
    private var currentScrollY = 0

    private lateinit var mAddRoomAdapter: AddHotelRoomAdapter

    private lateinit var mSelectImageAdapter: SelectImageAdapter

    private lateinit var mSelectImageDetailAdapter: SelectImageAdapter

    lateinit var customTagsAdapter: CustomTagsAdapter

    private lateinit var hotAreaAdapter: AddResHotAreaAdapter

    private lateinit var featureOtherAdapter: FeatureOtherAdapter

    private var resDialog: BottomSingleDialog? = null

    /**
     * Type code of the chosen category, one of the values in Constant.resTypeMap. It selects the
     * field layout in withType and the tag set in getTag, and it is sent with every load, add and
     * update call.
     */
    var resType = ""

    private var pDialog: BottomSingleDialog? = null

    private var cDialog: BottomSingleDialog? = null

    private var aDialog: BottomSingleDialog? = null

    /**
     * Each CityAreaData list is paired with the name list below it, and both are filled in one
     * loop. A position picked from the names therefore indexes the matching entry, and its code.
     */
    private var pList: MutableList<CityAreaData> = mutableListOf()          //省数据

    private var cList: MutableList<CityAreaData> = mutableListOf()          //市数据

    private var aList: MutableList<CityAreaData> = mutableListOf()          //区县数据

    private var pListData: MutableList<String> = mutableListOf()          //省名称

    private var cListData: MutableList<String> = mutableListOf()          //市名称

    private var aListData: MutableList<String> = mutableListOf()          //区县名称

    /**
     * Codes of the chosen province, city and district that are sent with the resource. An empty
     * provinceCode blocks city selection and an empty cityCode blocks district selection.
     */
    private var provinceCode = ""

    private var cityCode = ""

    private var areaCode = ""

    /**
     * Cover photo grid: picked or loaded photos followed by at most one entry flagged isAddBtn.
     * That placeholder is left off once five photos are picked.
     */
    private var imageData: ArrayList<SelectImageData> = ArrayList()                 //图片数据
    private var imagesEdit: ArrayList<String> = ArrayList()                             //已经存在的图片

    /**
     * Only isAddBtn placeholders are ever put in this list. While the placeholder is present, the
     * detail picker limit 15 - size works out to 14.
     */
    private var imageDetailData: ArrayList<SelectImageData> = ArrayList()                //图片数据
    private var imagesDetailEdit: ArrayList<String> = ArrayList()                             //详情图文图片

    private var featureList = ArrayList<FeatureOtherData>()                         //特色其他
    var customTagList = ArrayList<Public>()                         //自定义标签
    private var publicTagList = ArrayList<Public>()                      //公共标签

    /**
     * Region value of the loaded resource; getConfig marks the hot area with this value as
     * selected.
     */
    private var region = ""
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mTextResCategory -> {
                // The category dialog is built once and then reshown. Each pick maps the label to
                // a type code, with "特产" looked up under the "特色" key. It then relays the fields
                // and reloads the tags with nothing preselected.
                if (resDialog == null) {
                    resDialog = BottomSingleDialog(this, Constant.resTypeNameArray.toMutableList(), 0)
                            .callback { _, text ->
                                resType = when (text) {
                                    "特产" -> {
                                        Constant.resTypeMap["特色"].toString()
                                    }
                                    else -> {
                                        // A label with no entry in resTypeMap yields the text
                                        // "null", because toString on a null map value returns
                                        // that string.
                                        Constant.resTypeMap[text].toString()
                                    }
                                }
                                mTextResCategory.text = text
                                withType()
                                getTag(ArrayList())
                            }
                    XPopup.Builder(this).asCustom(resDialog).show()
                } else {
                    resDialog?.show()
                }
            }
            // A province dialog that was already built is reshown while its names are loaded.
            // Otherwise getAllProvinces fetches the names and opens a new dialog.
            R.id.mTextProvinceSelect -> {
                if (pDialog != null) {
                    if (pListData.isNotEmpty()) {
                        pDialog?.show()
                        return
                    }
                }
                getAllProvinces()
            }
            R.id.mTextCitySelect -> {
                // City and district clicks do nothing until the level above has a code. Picking a
                // new parent nulls the lower dialogs and clears their names, so the next click
                // here fetches again for that parent.
                if (provinceCode.isNotEmpty()) {
                    if (cDialog != null) {
                        if (cListData.isNotEmpty()) {
                            cDialog?.show()
                            return
                        }
                    }
                    getAllCity()
                }
            }
            R.id.mTextAreaSelect -> {
                if (provinceCode.isNotEmpty() && cityCode.isNotEmpty()) {
                    if (aDialog != null) {
                        if (aListData.isNotEmpty()) {
                            aDialog?.show()
                            return
                        }
                    }
                    getAllAreas()
                }
            }

            // Each add button appends one blank row to its adapter. Tag and other-feature rows
            // start with id 0 and empty text.
            R.id.mTextAddRoom -> {
                mAddRoomAdapter.addData(HotelRoomModel())
            }
            R.id.mTextAddOther -> {
                featureOtherAdapter.addData(FeatureOtherData(0, "", ""))
            }
            R.id.mTextAddTag -> {
                customTagsAdapter.addData(Public(0, 0, 0, "", "", 0))
            }
            R.id.mImagePicture -> {
                // Moves focus into a content block before the picker opens. Images returned under
                // request 909 go in after positionCurrent.
                editTextIsFocus()
                // The limit counts imageDetailData, not the images already placed in list.
                PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.MULTIPLE)
                        .maxSelectNum(15 - imageDetailData.size)
                        .compress(true)
                        .enableCrop(false)
                        .isCamera(true)
                        .isGif(false)
                        .forResult(909)
            }
            // Focuses the last content block, moves the cursor to its end and opens the keyboard,
            // so typing continues below the last image. A row that yields no NoteContentEditText
            // is left alone.
            R.id.mImageFont -> {
                //添加文字
                val recycler = findViewById<RecyclerView>(R.id.mRecycleView)
                val mEditInfo = adapter.getViewByPosition(recycler,adapter.data.size-1,R.id.mEditContent)
                if (mEditInfo is NoteContentEditText){
                    mEditInfo.requestFocus()
                    mEditInfo.setSelection(mEditInfo.text.toString().length)
                    MyUtils.openKeybord(mEditInfo,this)
                }
            }
            // Release collects the photos and the body. Local photos are uploaded first, then
            // addHotel submits.
            R.id.mTextRelease -> {
                //发表，先上传所有图片，在调用添加接口
                updateImages()

            }
        }
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun getContentId(): Int {
        return R.layout.activity_add_resource
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        // "isAdd" and "id" default to 0. "resType" must be present, because the !! throws when
        // that extra is missing.
        isAdd = intent.getIntExtra("isAdd", 0)
        resId = intent.getIntExtra("id", 0)
        resType = intent.getStringExtra("resType")!!

        ImmersionBar(R.color.white)
        mTextTitle.text = "添加我的资源"
        toolbar.background = ContextCompat.getDrawable(this, R.color.white)
        mTextResCategory.setOnClickListener(this)
        mTextProvinceSelect.setOnClickListener(this)
        mTextCitySelect.setOnClickListener(this)
        mTextAreaSelect.setOnClickListener(this)
        mTextAddRoom.setOnClickListener(this)
        mTextAddOther.setOnClickListener(this)
        mTextAddTag.setOnClickListener(this)
        mTextFinish.setOnClickListener(this)
        mImagePicture.setOnClickListener(this)
        mTextRelease.setOnClickListener(this)
        mImageFont.setOnClickListener(this)

        mAddRoomAdapter = AddHotelRoomAdapter()
        room_add_list.layoutManager = LinearLayoutManager(this)
        room_add_list.adapter = mAddRoomAdapter

        mRecycleViewImage.layoutManager = GridLayoutManager(this, 3)
        mRecycleViewImage.addItemDecoration(ItemDivider().setDividerWith(
                SizeUtils.dp2px(10f)).setDividerColor(
                ContextCompat.getColor(this,
                        R.color.white)))
        mSelectImageAdapter = SelectImageAdapter(R.layout.item_select_image)
        mRecycleViewImage.adapter = mSelectImageAdapter

        // Each photo grid starts with only the isAddBtn placeholder, which the upload code skips
        // and the result code replaces.
        imageData.add(SelectImageData("", netUrl = false, isAddBtn = true))
        mSelectImageAdapter.setNewData(this.imageData)

        mRecycleViewImageDetail.layoutManager = GridLayoutManager(this, 3)
        mRecycleViewImageDetail.addItemDecoration(ItemDivider().setDividerWith(
                SizeUtils.dp2px(10f)).setDividerColor(
                ContextCompat.getColor(this,
                        R.color.white)))
        mSelectImageDetailAdapter = SelectImageAdapter(R.layout.item_select_image)
        mRecycleViewImageDetail.adapter = mSelectImageDetailAdapter

        imageDetailData.add(SelectImageData("", netUrl = false, isAddBtn = true))
        mSelectImageDetailAdapter.setNewData(imageDetailData)

        //自定义标签
        val layoutManager = FlexboxLayoutManager(this)
        //主轴方向
        layoutManager.flexDirection = FlexDirection.ROW
        //是否换行
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.alignItems = AlignItems.STRETCH
        mRecycleViewCustomTag.layoutManager = layoutManager
        customTagsAdapter = CustomTagsAdapter(R.layout.item_custom_tag)
        mRecycleViewCustomTag.adapter = customTagsAdapter

        //热门地区
        mRecycleViewHotArea.layoutManager = GridLayoutManager(this, 3)
        mRecycleViewHotArea.addItemDecoration(ItemDivider().setDividerWith(
                SizeUtils.dp2px(10f)).setDividerColor(
                ContextCompat.getColor(this,
                        R.color.white)))
        hotAreaAdapter = AddResHotAreaAdapter(R.layout.item_hot_area)
        mRecycleViewHotArea.adapter = hotAreaAdapter

        //其他特色
        mRecycleViewFeature.layoutManager = LinearLayoutManager(this)
        mRecycleViewFeature.addItemDecoration(ItemDivider().setDividerWith(
                SizeUtils.dp2px(10f)).setDividerColor(
                ContextCompat.getColor(this,
                        R.color.white)))
        featureOtherAdapter = FeatureOtherAdapter(R.layout.item_feature_other)
        mRecycleViewFeature.adapter = featureOtherAdapter

        featureList.add(FeatureOtherData(0, "", ""))

        featureOtherAdapter.setNewData(featureList)

        // The body starts as one empty text block. getEditRes appends after it, and an insertion
        // at positionCurrent 0 lands after it.
        list.add(EditTravelData("","",""))
        mRecycleView.layoutManager = LinearLayoutManager(this)
        mRecycleView.isNestedScrollingEnabled = false
        adapter = EditTravelAdapter(list)
        mRecycleView.adapter = adapter

        // Mode 1 fills the form from the server. Mode 2 locks the category and shows its label,
        // and mode 0 waits for the user to pick one.
        if (isAdd == 1){
            getEditRes()
        }else if(isAdd==2){
            mTextResCategory.isEnabled = false
            // Reverse lookup: the label is the key whose value equals resType. If several keys
            // share that value, the last one iterated wins.
            for (entry in Constant.resTypeMap) {
                if (entry.value == resType) {
                    mTextResCategory.text = entry.key
                }
            }
            withType()
        }
    }

    /**
     * positionCurrent, startText and endText come from FocusCallBack: the focused content block,
     * and its text before and after the cursor. Request 909 splits the block at that point.
     */
    private var positionCurrent = 0

    private var startText = ""

    private var endText = ""

    /**
     * Rich-text body. A text entry has an empty url and an image entry has a non-empty url. The
     * insertion and loading code keeps a text entry between images and after the last one.
     */
    private var list = ArrayList<EditTravelData>()

    private lateinit var adapter: EditTravelAdapter
    private fun initListener() {
        // After a photo is deleted, a placeholder is appended again if the last item is a real
        // photo. For example, five photos with no placeholder become four photos plus a
        // placeholder.
        mSelectImageAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                R.id.mImageDelete -> {
                    imageData.removeAt(position)
                    if (imageData.size > 0 && !imageData[imageData.size - 1].isAddBtn) {
                        imageData.add(SelectImageData("", netUrl = false, isAddBtn = true))
                    }
                    mSelectImageAdapter.notifyDataSetChanged()
                }
                R.id.mLinearDefault -> {
                    PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.MULTIPLE)
                            .maxSelectNum(6 - imageData.size)
                            .compress(true)
                            .enableCrop(false)
                            .isCamera(true)
                            .isGif(false)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            }
        }
        // Same delete and pick handling as the cover grid, but this grid's picks return under 909
        // and go into list instead of this grid.
        mSelectImageDetailAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                R.id.mImageDelete -> {
                    imageDetailData.removeAt(position)
                    if (imageDetailData.size > 0 && !imageDetailData[imageDetailData.size - 1].isAddBtn) {
                        imageDetailData.add(SelectImageData("", netUrl = false, isAddBtn = true))
                    }
                    mSelectImageDetailAdapter.notifyDataSetChanged()
                }
                R.id.mLinearDefault -> {
                    PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.MULTIPLE)
                            .maxSelectNum(15 - imageDetailData.size)
                            .compress(true)
                            .enableCrop(false)
                            .isCamera(true)
                            .isGif(false)
                            .forResult(909)
                }
            }
        }

        // Removes the row from featureList, the list passed to setNewData, and redraws.
        featureOtherAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as FeatureOtherData
            when (view?.id) {
                R.id.mImageDelete -> {
                    featureList.removeAt(position)
                    featureOtherAdapter.notifyDataSetChanged()

                }
            }
        }

        customTagsAdapter.setOnItemChildClickListener(CustomTagChildClickListener(this))

        customTagsAdapter.setActionCallBack(CustomTagActionCallBack(this))

        // Hot areas are single-choice. Tapping the selected one clears it; tapping another clears
        // every item and selects that one.
        hotAreaAdapter.setOnItemClickListener { adapter, view, position ->
            val list = adapter.data
            val data = list[position] as Value

            if (data.isSelect) {
                data.isSelect = false
            } else {
                for (datum in list) {
                    datum as Value
                    datum.isSelect = false
                }
                data.isSelect = true
            }

            hotAreaAdapter.notifyDataSetChanged()
        }
        scrollview.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            currentScrollY = scrollY
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                // Deleting an image block does nothing on the last row. Otherwise the text above
                // is prepended, with a newline, to the text below, and then the image and the text
                // above are removed. For example, [a, img, b] with position 1 becomes ["a\nb"].
                // This needs a text entry on both sides of the image.
                R.id.mTextDelete -> {
                    if (position>adapter.data.size-2){
                    }else{
                        val text = list[position-1].content
                        if(text.isNotEmpty()){
                            list[position+1].content = text+"\n"+list[position+1].content
                        }
                        // The higher index is removed first, so position - 1 still points at the
                        // text above.
                        list.removeAt(position)
                        list.removeAt(position-1)
                    }
                    adapter.notifyDataSetChanged()
                    clearEditTextFocus()
                    scrollview.scrollTo(0,currentScrollY)
                }
            }
        }
        // An edit in a content block replaces its entry with a text-only one. Any url at that
        // position is dropped.
        adapter.CallBack { position, content ->
            list[position!!] = EditTravelData(content!!,"","")
        }
        adapter.FocusCallBack { position, start, end ->
            positionCurrent = position!!
            startText = start!!
            endText = end!!
        }
    }

    /**
     * Clears focus from the name field and from each content field the adapter returns, and hides
     * the keyboard. It runs after the body list is rebuilt.
     */
    private fun clearEditTextFocus(){
        mEditResName.clearFocus()
        MyUtils.closeActivityKeybord(this)
        for (i in  0 .. adapter.data.size-1){
            val mText = adapter.getViewByPosition(mRecycleView,i,R.id.mEditContent)
            if (mText is NoteContentEditText){
                mText.clearFocus()
            }
        }
    }
    /**
     * Ensures a content block holds focus. If the name field is focused, or no content block is,
     * the last block is focused; a content block that already has focus keeps it.
     */
    private fun editTextIsFocus(){
        var isOnFocus = false
        if (mEditResName.isFocused){
            isOnFocus = true
            setLastEditTextFocus()
        }else{
            for (i in  0 .. adapter.data.size-1){
                val mText = adapter.getViewByPosition(mRecycleView,i,R.id.mEditContent)
                if (mText is NoteContentEditText){
                    if(mText.isFocused){
                        isOnFocus = true
                    }
                }
            }
            if (!isOnFocus){
                setLastEditTextFocus()
            }
        }
    }
    /**
     * Focuses the last content block with the cursor at its end, without opening the keyboard.
     */
    private fun setLastEditTextFocus(){
        //聚焦到最后位置
        val recycler = findViewById<RecyclerView>(R.id.mRecycleView)
        val mEditInfo = adapter.getViewByPosition(recycler,adapter.data.size-1,R.id.mEditContent)
        if (mEditInfo is NoteContentEditText){
            mEditInfo.requestFocus()
            mEditInfo.setSelection(mEditInfo.text.toString().length)
        }
    }
    private fun initData() {

    }

    /**
     * Loads the saved resource and fills every field. The category is locked to resType, and the
     * body text is rebuilt into list.
     */
    private fun getEditRes(){
        runRxLoading(NetWorkHelper.instance().createApi(ResourceApi::class.java).getEditRes(resId, resType), { t: ResData? ->
            t?.let {
                mTextResCategory.isEnabled = false
                for (entry in Constant.resTypeMap) {
                    if (entry.value == resType) {
                        mTextResCategory.text = entry.key
                    }
                }

                withType()
                mEditResName.setText(t.title)

                mTextProvinceSelect.text = t.province
                provinceCode = t.province_code
                mTextCitySelect.text = t.city
                cityCode = t.city_code
                mTextAreaSelect.text = t.district
                areaCode = t.district_code
                mEditAddressInput.setText(t.address)
                region = t.region
                if (!t.images.isNullOrEmpty()) {
                    imagesEdit.addAll(t.images)

                    // Walking the saved photos backwards and inserting each at index 0 keeps
                    // server order in front of the placeholder. For example, [a, b] gives [b, btn]
                    // and then [a, b, btn].
                    for (c in imagesEdit.reversed()) {
                        imageData.add(0, SelectImageData(c, true, isAddBtn = false))
                    }
                    mSelectImageAdapter.notifyDataSetChanged()
                }
                if (!t.content.isNullOrEmpty()) {
                    // A content string counts as an image if it contains one of the listed
                    // extensions; otherwise it is text.
                    t.content.forEach { str ->
                        if (str.contains(".jpeg") || str.contains(".jpg") || str.contains(".png")||str.contains(".webp")||str.contains(".gif")){
                            // An image gets an empty text entry before it when list is empty or
                            // already ends in an image, so two images never sit side by side.
                            if (list.isEmpty()){
                                list.add(EditTravelData("","",""))
                                list.add(EditTravelData("",str,str))
                            }else{
                                if (list[list.size-1].url.isNotEmpty()){
                                    list.add(EditTravelData("","",""))
                                }
                                list.add(EditTravelData("",str,str))
                            }
                        }else{
                            // Empty text strings are skipped. Text after an image starts a new
                            // entry, and text after text is joined to it with no separator. For
                            // example, [""] with ["hello", "x.jpg", "world"] gives ["hello"], then
                            // ["hello", x.jpg], then ["hello", x.jpg, "world"].
                            if (str.isNotEmpty()){
                                if (list.isEmpty()){
                                    list.add(EditTravelData(str,"",""))
                                }else{
                                    val item =  list[list.size-1]
                                    if (item.url.isNotEmpty()){
                                        list.add(EditTravelData(str,"",""))
                                    }else{
                                        val nl = item.content
                                        list.remove(item)
                                        list.add(EditTravelData(nl+str,"",""))
                                    }
                                }
                            }
                        }
                    }
                    // A trailing image gets an empty text entry after it, so there is a field
                    // below it to type in.
                    if (list[list.size-1].url.isNotEmpty()){
                        list.add(EditTravelData("","",""))
                    }
                    adapter.setNewData(list)
                }
                mEditRemark.setText(t.description)
            }
        })
    }
    /**
     * 获取所有的省
     */
    private fun getAllProvinces() {
        // The results are appended to pList and pListData without clearing them. This path runs
        // only before a dialog has been built, so they start empty. An empty result returns
        // without a dialog, and the next click tries again.
        runRxLoading(NetWorkHelper.instance().createApi(CityApi::class.java).getProvinces(), {
            if (it.isNullOrEmpty()) {
                return@runRxLoading
            }
            pList.addAll(it)
            for (data in pList) {
                pListData.add(data.name)
            }
            showProvinceDialog()
        })
    }

    /**
     * 获取所有的市
     */
    private fun getAllCity() {
        runRxLoading(NetWorkHelper.instance().createApi(CityApi::class.java)
                .getCityForProvince(provinceCode), {
            // cListData is already empty whenever this runs: it starts empty, the province pick
            // clears it, and it is only refetched when no dialog exists. An empty result returns
            // without a dialog.
            cList.clear()
            if (it.isNullOrEmpty()) {
                return@runRxLoading
            }
            cList.addAll(it)
            for (data in cList) {
                cListData.add(data.name)
            }
            showCityDialog()
        })
    }

    /**
     * 获取所有的区县
     */
    private fun getAllAreas() {
        runRxLoading(NetWorkHelper.instance().createApi(CityApi::class.java)
                .getDistricts(cityCode), {
            // Same as the city fetch: aListData is empty here, because each city or province pick
            // clears it along with nulling aDialog.
            aList.clear()
            if (it.isNullOrEmpty()) {
                return@runRxLoading
            }
            aList.addAll(it)
            for (data in aList) {
                aListData.add(data.name)
            }
            showAreaDialog()
        })
    }

    /**
     * 展示省份
     */
    private fun showProvinceDialog() {
        // A pick stores the province code by position, then clears the city and district codes,
        // labels, dialogs and names, because they belonged to the old province.
        pDialog = BottomSingleDialog(this, pListData as MutableList<String>, 0)
                .callback { position, text ->
                    provinceCode = pList[position].code
                    mTextProvinceSelect.text = text
                    //重置下级数据
                    cityCode = ""
                    areaCode = ""
                    mTextCitySelect.text = ""
                    mTextAreaSelect.text = ""
                    cDialog = null
                    cListData.clear()
                    aDialog = null
                    aListData.clear()
                }
        XPopup.Builder(this).asCustom(pDialog).show()
    }

    /**
     * 展示市
     */
    private fun showCityDialog() {
        // A pick stores the city code and clears the district, so the district list is fetched
        // again for this city.
        cDialog = BottomSingleDialog(this, cListData as MutableList<String>, 0)
                .callback { position, text ->
                    cityCode = cList[position].code
                    mTextCitySelect.text = text
                    //重置下级数据
                    areaCode = ""
                    mTextAreaSelect.text = ""
                    aDialog = null
                    aListData.clear()
                }
        XPopup.Builder(this).asCustom(cDialog).show()
    }

    /**
     * 展示区县
     */
    private fun showAreaDialog() {
        aDialog = BottomSingleDialog(this, aListData as MutableList<String>, 0)
                .callback { position, text ->
                    areaCode = aList[position].code
                    mTextAreaSelect.text = text
                }
        XPopup.Builder(this).asCustom(aDialog).show()
    }

    /**
     * 获取特色配置
     */
    private fun getConfig() {
        // Loads the specialty settings. Only entries of type "region" are used: the hot area whose
        // value equals region is marked selected, then the list is handed to hotAreaAdapter.
        runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .getResConfigToSpecialty(), {

            if (it.isNullOrEmpty()) {
                return@runRxLoading
            }

            for (typeNameData in it) {
                if (typeNameData.type == "region") {
                    typeNameData.value?.apply {
                        if (this.isEmpty()) return@apply
                        for (value in this) {
                            if (value.value == region) {
                                value.isSelect = true
                            }
                        }
                        hotAreaAdapter.setNewData(this)
                    }
                }
            }
        })
    }

    private fun getTag(selectData: List<String>) {
        // Loads the public and private tags for resType and shows the tag section. Titles in
        // selectData come up preselected.
        runRxLoading(NetWorkHelper.instance().createApi(DistributionApi::class.java).getTag(resType),{
            it?.let { tagsData ->

                publicTagList.clear()
                val public = tagsData.public
                val privates = tagsData.private

                mLinearTag.visibility = View.VISIBLE
                if (public.isNullOrEmpty()) {
                    mSmartFlexBoxLayoutTag.clearData()
                } else {
                    publicTagList.addAll(public)
                    val listText = ArrayList<String>()
                    val selectTag = ArrayList<String>()
                    for (p in public) {
                        listText.add(p.title)
                    }
                    mSmartFlexBoxLayoutTag.clearData()
                    // The maximum selection equals the number of tags, so any number of public
                    // tags can be chosen.
                    mSmartFlexBoxLayoutTag.setMaxSelection(listText.size)
                    mSmartFlexBoxLayoutTag.setData(this, R.layout.item_tags, listText)
                    if (selectData.isNotEmpty()) {
                        mSmartFlexBoxLayoutTag.setSelectedDataString(selectData)
                        selectTag.addAll(selectData)
                    }
                    // selectTag holds the preselected titles that go to the listener with the
                    // public tags.
                    mSmartFlexBoxLayoutTag.setListener(TagItemClickListener(public,selectTag))
                }
                customTagList.clear()
                // With no private tags there is a single blank row for typing a new tag. Otherwise
                // any private tag whose title is in selectData gets select = 1.
                if (privates.isNullOrEmpty()) {
                    customTagList.add(Public(0, 0, 0, "", "", 0))
                } else {
                    if (selectData.isNotEmpty()) {
                        for (p in privates) {
                            if (selectData.contains(p.title)) {
                                p.select = 1
                            }
                        }
                        customTagList.addAll(privates)
                    } else {
                        customTagList.addAll(privates)
                    }
                }

                customTagsAdapter.setNewData(customTagList)
                // Only the specialty type also loads the hot area settings.
                if (this.resType == Constant.resTypeMap["特色"]) {
                    getConfig()
                }
            }
        })
    }

    /**
     * Resets the shared labels and hides the hot area, then sets visibility by type. Every listed
     * type hides room type, homestay, business hours, other and the feature list, and shows the
     * remark. 餐饮, 景点 and 特色 also hide the opening time and season. Any other resType gets only the
     * reset.
     */
    private fun withType() {
        tv_address_title.text = "地址"
        mTextPrice.text = "售卖价"
        mEditSetPrice.hint = "请输入售卖价"
        mTextOtherName.text = "其他"
        mTextPictureName.text = "图片"
        mLinearHotArea.visibility = View.GONE

        when (resType) {
            Constant.resTypeMap["民宿"] -> {
                mLinearRoomType.visibility = View.GONE
                mLinearHomeStay.visibility = View.GONE
                mLinearBusinessHours.visibility = View.GONE
                mLinearOther.visibility = View.GONE
                mRecycleViewFeature.visibility = View.GONE
                mLinearRemark.visibility = View.VISIBLE
            }
            Constant.resTypeMap["酒店"] -> {
                mLinearRoomType.visibility = View.GONE
                mLinearHomeStay.visibility = View.GONE
                mLinearBusinessHours.visibility = View.GONE
                mLinearOther.visibility = View.GONE
                mRecycleViewFeature.visibility = View.GONE
                mLinearRemark.visibility = View.VISIBLE
            }
            Constant.resTypeMap["餐饮"] -> {
                mLinearRoomType.visibility = View.GONE
                mLinearHomeStay.visibility = View.GONE
                mLinearBusinessHours.visibility = View.GONE
                mEditOpenTime.visibility = View.GONE
                mLinearSeason.visibility = View.GONE
                mLinearOther.visibility = View.GONE
                mRecycleViewFeature.visibility = View.GONE
                mLinearRemark.visibility = View.VISIBLE

            }
            Constant.resTypeMap["景点"] -> {
                mLinearRoomType.visibility = View.GONE
                mLinearHomeStay.visibility = View.GONE
                mLinearBusinessHours.visibility = View.GONE
                mEditOpenTime.visibility = View.GONE
                mLinearSeason.visibility = View.GONE
                mLinearOther.visibility = View.GONE
                mRecycleViewFeature.visibility = View.GONE
                mLinearRemark.visibility = View.VISIBLE

            }
            Constant.resTypeMap["特色"] -> {
                mLinearRoomType.visibility = View.GONE
                mLinearHomeStay.visibility = View.GONE
                mLinearBusinessHours.visibility = View.GONE
                mEditOpenTime.visibility = View.GONE
                mLinearSeason.visibility = View.GONE
                mLinearOther.visibility = View.GONE
                mRecycleViewFeature.visibility = View.GONE
                mLinearRemark.visibility = View.VISIBLE

                mLinearHotArea.visibility = View.GONE
            }
        }


    }

    /**
     * 上传图片
     */
    private fun updateImages() {
        showProgress()
        val imgs = ArrayList<String>()
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val files = ArrayList<File>()
        // Placeholders are skipped. Photos already on the server keep their URL in imgs, and local
        // ones become files to upload.
        imageData.forEach { d ->
            if (d.isAddBtn || d.netUrl) {
                if (d.netUrl) imgs.add(d.path)
            } else {
                files.add(File(d.path))
            }
        }
        val contents=ArrayList<String>()
        val size = list.size
        // Builds the body sent to the server. Image entries give their url and text entries give
        // their content when it is not empty, so empty spacer entries are dropped.
        for (i in 0..size-1){
            val content = list[i]
            if (content.url.isEmpty()){
                if (content.content.isNotEmpty()){
                    contents.add(content.content)
                }
            }else{
                contents.add(content.url)
            }
        }
        // With no local photos, the form is submitted right away.
        if (files.isEmpty()) {
            addHotel(imgs,contents)
        } else {

            for (file in files) {
                // One "file[]" part per photo, plus "domain" set to "true".
                builder.addFormDataPart("file[]", file.name, RequestBody.create(MediaType.parse("image/*"), file))
            }
            builder.addFormDataPart("domain", "true")
            updatePictures(builder.build()
            ) {
                // An empty upload result stops without submitting. Uploaded URLs go after the
                // saved ones, so grid [local1, net1] is sent as [net1, uploaded local1].
                if (it.isNullOrEmpty()) return@updatePictures
                for (uploadPictureResult in it) {
                    imgs.add(uploadPictureResult.full_path)
                }
                addHotel(imgs,contents)
            }
        }
    }

    /**
     * Shows progress and hides it on both success and error. On success, a null or empty result is
     * passed on as an empty list; on error imgCall is never called.
     */
    private fun updatePictures(build: MultipartBody, imgCall: (t: List<UpLoadPictureResult>) -> Unit) {
        showProgress()
        runRx(NetWorkHelper.instance().createApi(TravelReleaseApi::class.java).uploadPicture(build),
                {
                    hidProgress()
                    if (it.isNullOrEmpty()) {
                        imgCall(ArrayList())
                    } else {
                        imgCall(it)
                    }
                }, {
            hidProgress()
        })
    }

    /**
     * Builds the request from the current field values. Modes 0 and 2 add under resType, and mode
     * 1 updates resId.
     */
    private fun addHotel(images: ArrayList<String>, content: ArrayList<String>) {
        val body = AddHotelDataBody(mEditAddressInput.text.toString(),
                cityCode,
                mEditRemark.text.toString(), areaCode, images, content, provinceCode,mEditResName.text.toString())
        if (isAdd == 0 || isAdd == 2) {
            runRx(NetWorkHelper.instance().createApi(ResourceApi::class.java).addResHotel(resType, body), AddResCallback(this))
        } else {
            runRx(NetWorkHelper.instance().createApi(ResourceApi::class.java).updateRes(resId, resType, body), UpdateResCallback(this))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only completed picks are handled; a cancelled picker changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)

                    if (selectList.isNullOrEmpty()) {
                        return
                    }

                    // The last entry is dropped as the placeholder before the picks are appended.
                    // A placeholder is added back only below five: 2 photos plus the placeholder,
                    // with 3 picked, gives 5 photos and no placeholder.
                    imageData.removeAt(imageData.size - 1)

                    for (localMedia in selectList) {
                        imageData.add(SelectImageData(path = localMedia.path, netUrl = false, isAddBtn = false))
                    }

                    if (imageData.size < 5) {
                        imageData.add(SelectImageData("", netUrl = false, isAddBtn = true))
                    }

                    mSelectImageAdapter.setNewData(imageData)
                }
                // Body images upload right away. The loop runs over the returned results and pairs
                // each with selectList by index, so the local path and the uploaded full_path go
                // into the same entry.
                909->{
                    val selectList = PictureSelector.obtainMultipleResult(data)

                    if (selectList.isNullOrEmpty()) {
                        return
                    }

                    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)

                    for (localMedia in selectList) {
                        val file = File(localMedia.path)
                        builder.addFormDataPart("file[]", file.name, RequestBody.create(MediaType.parse("image/*"), file))
                    }
                    builder.addFormDataPart("domain", "true")
                    updatePictures(builder.build()
                    ) {
                        if (it.isNullOrEmpty()) return@updatePictures
                        // With no text after the cursor, an image and an empty text entry are
                        // inserted after positionCurrent for each upload. With positionCurrent 0
                        // and 2 images, [t] becomes [t, i1, "", i2, ""].
                        if (endText.isEmpty()){
                            var conIndex = 1
                            for(i in 0 .. it.size-1){
                                list.add(positionCurrent+conIndex,EditTravelData("",selectList[i].path,it[i].full_path))
                                conIndex++
                                list.add(positionCurrent+conIndex,EditTravelData("","",""))
                                conIndex++
                            }
                            adapter.notifyDataSetChanged()
                            clearEditTextFocus()
                        }else{
                            // With text after the cursor, the block is split. It keeps startText,
                            // each image is followed by an empty entry, and the last image is
                            // followed by endText. "ab|cd" with 2 images gives [ab, i1, "", i2,
                            // cd].
                            list[positionCurrent]= EditTravelData(startText,"","")
                            var conIndex = 1
                            for(i in 0 .. it.size-1){
                                list.add(positionCurrent+conIndex,EditTravelData("",selectList[i].path,it[i].full_path))
                                conIndex++
                                if (i==it.size-1){
                                    list.add(positionCurrent+conIndex,EditTravelData(endText,"",""))
                                    conIndex++
                                }else{
                                    list.add(positionCurrent+conIndex,EditTravelData("","",""))
                                    conIndex++
                                }
                            }
                            adapter.notifyDataSetChanged()
                            clearEditTextFocus()
                        }
                    }

                }
            }
        }
    }

}
