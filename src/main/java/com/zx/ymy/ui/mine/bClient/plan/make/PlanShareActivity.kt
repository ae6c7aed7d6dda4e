/*
 * Lets the user finish a plan by loading its details for the intent's id, then saving, previewing
 * or sharing it. The plan's tip text and images appear in a three-column grid that ends with an
 * add-image tile. The save, preview and share buttons each set status and run one chain:
 * saveAndUpdatePlan checks the author's opening words, the tip and the images, updateImages
 * uploads any local pictures, and toShare submits the plan and acts on status. imageData is shared
 * by the grid adapter, the picker result, the delete handler and the upload. If the opening words
 * are missing, the user is sent to another screen, and its result resumes the same chain.
 */
package com.zx.ymy.ui.mine.bClient.plan.make

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lxj.xpopup.XPopup
import com.zx.ymy.R
import com.zx.ymy.adapter.SelectImageAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.EditPlanOpenTravelWordDialog
import com.zx.ymy.entity.SelectImageData
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.PlanApi
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.ymy.ui.mine.bClient.plan.transfer.PlanDetailActivity
import com.zx.ymy.ui.mine.info.MineInformationActivity
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.weixin.WXPay

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class PlanShareActivity : BaseActivity(), View.OnClickListener {

    /**
     * Read from the "id" extra. It is used for the detail request, the planShare call, the preview
     * screen and the mini-program share link.
     */
    private var planId = 0

    //状态 0 保存 ，1 预览 ，2 分享
    private var status = 0

    /**
     * Read from the intent and only passed on to PlanDetailActivity when previewing.
     */
    private var grab_id = 0

    /**
     * Created in initView, so initView must run before initData and initListener use it.
     */
    private lateinit var mSelectImageAdapter :SelectImageAdapter

    /**
     * The grid's backing list, shared with the adapter through setNewData. Each entry is built
     * from a path, a server-image flag and an add-tile flag.
     */
    private var imageData = arrayListOf<SelectImageData>()

    /**
     * Holds the server image paths from the plan detail and is used only to fill imageData.
     */
    private var imagesEdit = arrayListOf<String>()

    /**
     * Toggled by mImageSelect. It is sent to planShare as "1" or "0" and picks preview type 2 or
     * 1.
     */
    private var isQuoteVisible = true

    /**
     * Filled from the author's profile. When it is empty, saving opens the dialog instead of
     * uploading.
     */
    private var openWord =""

    private var planTitle = ""

    /**
     * Set during updateImages and used as the share thumbnail source.
     */
    private var firstImageUrl = ""


    companion object{
        /**
         * Request code for the opening-words screen. Its result resumes the upload in
         * onActivityResult.
         */
        const val RequestCode = 1010

        //转赠方案
        const val RequestCodeTransferPlan = 1090
    }
    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun getContentId(): Int {
        return R.layout.activity_plan_share
    }

    /**
     * The order matters: initView seeds the add tile that initData inserts images in front of, and
     * it creates the adapter that initListener attaches to.
     */
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            com.zx.zsh.R.id.mTextUseModel->{
                //使用小贴士模板

                runRxLoading(
                        NetWorkHelper.instance().createApi(PlanApi::class.java).getModelQuotation("plan-tip"))
                {
                    // Only the first template's body is used. A null or empty result leaves the
                    // tip text unchanged.
                    if (!it.isNullOrEmpty()){

                        this.findViewById<EditText>(R.id.mEditTip).setText(it[0]?.body)

                    }
                }
            }

            com.zx.zsh.R.id.mImageSelect->{
                //选中与取消报价
                if (isQuoteVisible){
                    isQuoteVisible = false
                    findViewById<ImageView>(R.id.mImageSelect).setImageResource(R.mipmap.ic_select_default)
                }else{
                    isQuoteVisible = true
                    findViewById<ImageView>(R.id.mImageSelect).setImageResource(R.mipmap.ic_selected)
                }
            }

            // Each button stores status before saving, because toShare reads it later, possibly
            // after a round trip to the opening-words screen.
            com.zx.zsh.R.id.mTextSave->{
                status = 0
                saveAndUpdatePlan()
            }

            com.zx.zsh.R.id.mTextPreview->{
                //预览
                status = 1
                saveAndUpdatePlan()
            }

            com.zx.zsh.R.id.mTextShare->{
                status = 2
                saveAndUpdatePlan()
            }
        }
    }


    private fun initView() {
        // A missing extra gives 0 for both ids.
        planId = intent.getIntExtra("id", 0)
        grab_id = intent.getIntExtra("grab_id",0)
        ImmersionBar.with(this).titleBar(findViewById<Toolbar>(R.id.toolbar)).init()
        findViewById<TextView>(R.id.mTextTitle).text = "我制作的方案"

        findViewById<TextView>(R.id.mTextUseModel).setOnClickListener(this)
        findViewById<ImageView>(R.id.mImageSelect).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextSave).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextPreview).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextShare).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.mRecycleViewImage).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.mRecycleViewImage).addItemDecoration(ItemDivider().setDividerWith(SizeUtils.dp2px(10f)).setDividerColor(ContextCompat.getColor(this, R.color.white)))
        mSelectImageAdapter = SelectImageAdapter(R.layout.item_select_image)
        findViewById<RecyclerView>(R.id.mRecycleViewImage).adapter = mSelectImageAdapter

        // The add tile is the only entry at first. Images loaded or picked later are placed before
        // it.
        imageData.add(SelectImageData("", false, true))

        mSelectImageAdapter.setNewData(imageData)

    }

    private fun initData() {
        // A null detail response leaves the grid with just the add tile and openWord empty.
        runRxLoading(NetWorkHelper.instance().createApi(PlanApi::class.java).getPlanDetail(planId))
        {
            if (it!=null){
                planTitle = it.title
                this.findViewById<EditText>(R.id.mEditTip).setText(MyUtils.NoEmptyString(it.tip_info))

                it.author?.let {
                    openWord = it.profile
                }


                if (!it.images.isNullOrEmpty()){
                    imagesEdit.addAll(it.images)

                    // Inserting at index 0 in reversed order keeps the server order. For example,
                    // [A, B] becomes [B, A]; inserting B and then A at 0 gives [A, B, add].
                    imagesEdit.reversed().forEach {
                        imageData.add(0, SelectImageData(it, true, false))
                    }
                    mSelectImageAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun initListener() {
        this.findViewById<EditText>(R.id.mEditTip).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                val s = editable.toString()
                // Shows the tip's current character count.
                findViewById<TextView>(R.id.mTextNum).text = s.length.toString()

            }
        })

        mSelectImageAdapter.setOnItemChildClickListener { adapter, view, position ->

            when (view?.id) {
                com.zx.zsh.R.id.mImageDelete -> {
                    //删除
                    imageData.removeAt(position)
                    // The add tile is appended again if the new last entry is not one. For
                    // example, five images with no tile, after one deletion, become four images
                    // plus the tile.
                    if (imageData.size > 0) {
                        if (!imageData[imageData.size - 1].isAddBtn) {
                            imageData.add(SelectImageData("", false, true))
                        }
                    }
                    mSelectImageAdapter.notifyDataSetChanged()
                }

                R.id.mLinearDefault->{
                    // The cap counts the add tile in imageData. With two images plus the tile, the
                    // size is 3, so up to 3 more can be picked, giving five images.
                    PictureSelector.create(this)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.MULTIPLE)
                            .maxSelectNum(6-imageData.size)
                            .compress(true)
                            .enableCrop(false)
                            .isCamera(true)
                            .isGif(false)
                            .forResult(PictureConfig.CHOOSE_REQUEST)
                }
            }
        }

    }

    //执行保存与审核
    private fun saveAndUpdatePlan(){
        // Without opening words, the dialog's confirm opens MineInformationActivity with type 1,
        // and the chain continues in onActivityResult.
        if (openWord.isEmpty()){
            //没有开头语

            XPopup.Builder(this).asCustom(EditPlanOpenTravelWordDialog(this).setSureCallBack {
                //去完善开头语
                startActivityForResult(Intent(this, MineInformationActivity::class.java).putExtra("type",1), RequestCode)
            }).show()

        }else{
            if (findViewById<EditText>(R.id.mEditTip).text.toString().isEmpty()){
                showError("先填写下行程亮点吧")
                return
            }

            // A size of one means only the add tile is left.
            if (imageData.size== 1){
                showError("为方案添加一些图片吧")
                return
            }

            updateImages(status)
        }
    }

    private fun updateImages(status:Int){
        val images = arrayListOf<String>()

        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val files = arrayListOf<File>()

        // firstImageUrl is overwritten for each non-tile entry, so it ends as the path of the last
        // image, which may be a local file. Entries not marked as server images are collected for
        // upload.
        imageData.forEach {

            if (!it.isAddBtn){
                //记录分享封面图片
                firstImageUrl = it.path
            }
            if (!it.isAddBtn && !it.netUrl){
                files.add(File(it.path))
            }
        }

        if (files.isNotEmpty()){
            files.forEach {
                builder.addFormDataPart("file[]", it.getName(),
                        RequestBody.create(MediaType.parse("image/*"), it))
            }

            // The "domain" field is added after all the "file[]" parts.
            val params = builder.addFormDataPart("domain", "true").build()

            val api = NetWorkHelper.instance().createApi(TravelReleaseApi::class.java)
            runRxLoading(api.uploadPicture(params))
            {
                // A null or empty upload response ends the chain without calling toShare.
                if (!it.isNullOrEmpty()){

                    // Existing server paths go first, then the uploaded full paths. For example, a
                    // grid of [server A, local B, server C] sends [A, C, uploaded B].
                    imageData.forEach {
                        if (it.netUrl){
                            images.add(it.path)
                        }
                    }

                    it.forEach {
                        images.add(it.full_path)
                    }
                    toShare(images,status)
                }
            }
        }else{

            // With no new local files, only the existing server images are sent.
            imageData.forEach {
                if (it.netUrl){
                    images.add(it.path)
                }
            }
            toShare(images, status)

        }
    }

    private fun toShare(images: ArrayList<String>, status: Int){
        // Submits the tip text, the image list and the quote flag as "1" or "0". The status passed
        // in then decides what follows.
        runRxLoading(NetWorkHelper.instance().createApi(PlanApi::class.java).planShare(planId,
                this.findViewById<EditText>(R.id.mEditTip).text.toString(),
                images,
                if (isQuoteVisible) "1" else "0"))
        {
            //分享
            when(status){

                0->{
                    showSuccess("方案已保存成功")
                }
                // Preview passes type 2 when the quote is shown and 1 otherwise, with from 3 and
                // grab_id. Its result is handled under RequestCodeTransferPlan.
                1->{
                    //预览
                    startActivityForResult(Intent(this, PlanDetailActivity::class.java).putExtra("id", planId).putExtra("type", if (isQuoteVisible) 2 else 1).putExtra("from",3).putExtra("grab_id",grab_id), RequestCodeTransferPlan)
                }
                2->{
                    // The progress indicator stays up until Glide either fails or delivers the
                    // thumbnail bitmap.
                    showProgress()

                    val builder: RequestBuilder<Bitmap> = Glide.with(this).asBitmap()
                    // The icon resource is used when no image path was recorded. The bitmap is
                    // sized to 196 by 196 and skips the memory cache.
                    builder.load(if (firstImageUrl.isEmpty()) R.mipmap.icon_new else firstImageUrl)
                            .apply(RequestOptions().placeholder(R.mipmap.icon_new)
                                    .override(196, 196)
                                    .skipMemoryCache(true))
                            .into(object : SimpleTarget<Bitmap>() {
                                // On failure, only the progress is hidden: the screen stays open
                                // and nothing is shared.
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                    hidProgress()
                                }

                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    hidProgress()
                                    // The broadcast and finish happen before the share call. The
                                    // link is the "plan" entry of resTypeToMiniUrl plus "?id=" and
                                    // planId, with the plan title, an empty description and the
                                    // bitmap as thumbnail.
                                    sendBroadcast(Intent("action.notify.make.plan.activity"))
                                    finish()
                                    WXPay.getInstance(this@PlanShareActivity).shareMini(
                                            Constant.resTypeToMiniUrl["plan"]+"?id="+planId,
                                            planTitle,
                                            "",
                                            resource, "YOUR_MINI_PROGRAM_ID")
                                }
                            })
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every OK result that carries data is handled here. The else branch sees only non-OK
        // results or OK results with null data.
        if (resultCode == RESULT_OK && data != null){

            when(requestCode){

                PictureConfig.CHOOSE_REQUEST->{
                    //相册图片选择
                    val result = PictureSelector.obtainMultipleResult(data)
                    // A cancelled or empty pick leaves the grid unchanged.
                    if (result.isNullOrEmpty()){
                        return
                    }

                    // This relies on the last entry being the add tile, which opens the picker.
                    // The tile is removed so new images go before the end.
                    imageData.removeAt(imageData.size - 1)
                    result.forEach {
                        imageData.add(SelectImageData(it.path, false, false))
                    }

                    // The tile comes back only while under five images. For example, two images
                    // plus four picked makes six entries, so no tile is added.
                    if (imageData.size < 5) {
                        imageData.add(SelectImageData("", false, true))
                    }

                    //刷新数据
                    mSelectImageAdapter.setNewData(imageData)
                }

                RequestCode->{
                    //完善开头语回调
                    if (data.getBooleanExtra("isOpenWordNoEmpty",false)){
                        // openWord changes only when the returned flag is true. Otherwise the
                        // earlier value is kept.
                        openWord = data.getStringExtra("word")
                    }
                    if (openWord.isNotEmpty()){


                        // This path checks only the images, then resumes the upload with the
                        // status saved by the click that opened the dialog.
                        if (imageData.size== 1){
                            showError("为方案添加一些图片吧")
                            return
                        }
                        updateImages(status)
                    }

                }
            }
        }else{
            // Because OK results with data go to the first branch, this finishes only when the
            // preview screen returns OK without an intent.
            if (requestCode == RequestCodeTransferPlan && resultCode== RESULT_OK){
                sendBroadcast(Intent("action.notify.make.plan.activity"))
                finish()
            }
        }
    }
}
