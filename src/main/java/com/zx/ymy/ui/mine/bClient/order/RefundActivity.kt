/*
 * Collects a refund request for one order: the order summary comes from Intent extras, the user
 * picks a reason from a list fetched from the server and attaches proof images, and submitting
 * either posts the refund directly or uploads the images first. For sight orders (isSight) the
 * reason and proof sections are hidden, and submitting calls applyRefund with an empty image list.
 * Otherwise updateImages uploads the local images held in imageData and passes the returned full
 * paths to applyRefund. imageData is shared by the grid adapter, the delete and pick handlers and
 * onActivityResult, and its last entry is kept as the add-picture cell while room remains.
 */
package com.zx.ymy.ui.mine.bClient.order

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.XPopup
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.zx.ymy.R
import com.zx.ymy.adapter.SelectImageAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.base.Constant
import com.zx.ymy.dialog.BottomSingleDialog
import com.zx.ymy.entity.SelectImageData
import com.zx.ymy.entity.UpLoadPictureResult
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.OrderApi
import com.zx.ymy.net.api.TravelReleaseApi
import com.zx.ymy.util.ItemDivider
import com.zx.ymy.util.MyUtils
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class RefundActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in initView; initListener must run after initView, or this lateinit access throws.
     */
    private lateinit var imageAdapter: SelectImageAdapter
    /**
     * Read from the "isSight" extra; when true, both the reason step and the proof-image step are
     * skipped.
     */
    private var isSight = false
    /**
     * Sent with the refund application; it is 0 when the "orderId" extra is absent.
     */
    private var orderId = 0
    /**
     * Built on the first tap of the reason row once the reason list arrives; later taps show the
     * same dialog instead of fetching again.
     */
    var refundDialog: BottomSingleDialog? = null
    private var type = ""
    /**
     * Backing list for the image grid, handed to the adapter itself, so in-place edits followed by
     * notifyDataSetChanged appear on screen; an entry flagged isAddBtn is the add-picture cell,
     * not a file.
     */
    private var imageData = ArrayList<SelectImageData>()
    override fun getToolbar(): Toolbar? =
        findViewById(R.id.toolbar)
    override fun getContentId(): Int =
        R.layout.activity_refund

    override fun onClick(v: View?) {
        when (v?.id) {
            // If the fetch returns no reasons, refundDialog stays null and the next tap fetches
            // again.
            com.zx.zsh.R.id.mLinearRefundReason -> if (refundDialog == null) {
                getRefundData()
            } else {
                refundDialog!!.show()
            }
            com.zx.zsh.R.id.mTextReceipt -> {
                if (isSight) {
                    applyRefund(ArrayList<String>())
                } else {
                    val text = findViewById<TextView>(R.id.mTextRefundReason).text
                    // An empty reason blocks the upload, so a reason must be chosen before any
                    // image is sent.
                    if (text == null || text.isEmpty()) {
                        showError("请先选择退款原因")
                    } else {
                        updateImages()
                    }
                }
            }
        }
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        ImmersionBar(R.color.white)
        findViewById<Toolbar>(R.id.toolbar).background = ContextCompat.getDrawable(this, R.color.white)
        val textView = findViewById<TextView>(R.id.mTextTitle)
        textView.text = "退款"
        type = intent.getStringExtra("type")
        isSight = intent.getBooleanExtra("isSight", false)
        if (isSight) {
            findViewById<LinearLayout>(R.id.mLinearRefundReason).visibility = View.GONE
            findViewById<LinearLayout>(R.id.mLlCertificates).visibility = View.GONE
        }
        // When type equals the third entry of Constant.tourArray, the bottom bar becomes
        // INVISIBLE, which keeps its space in the layout, unlike GONE.
        if (type == Constant.tourArray[2]) findViewById<LinearLayout>(R.id.mLinearBottom).visibility =
            View.INVISIBLE
        findViewById<LinearLayout>(R.id.mLinearRefundReason).setOnClickListener(this)
        findViewById<TextView>(R.id.mTextReceipt).setOnClickListener(this)
        orderId = intent.getIntExtra("orderId", 0)

        // The refund amount is the totalAmount extra, formatted by MyUtils.doubleTrans and
        // prefixed with the yuan sign; 0.0 is used when the extra is missing.
        findViewById<TextView>(R.id.mTextRefundPrice).text =
            "￥" + MyUtils.doubleTrans(intent.getDoubleExtra("totalAmount", 0.0))
        // The cover is center-cropped, then its corners are rounded with a 4dp radius; the
        // placeholder shows until the image loads.
        Glide.with(this)
            .load(intent.getStringExtra("coverImage"))
            .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(SizeUtils.dp2px(4f)))
                .placeholder(R.mipmap.default_img))
            .into(findViewById<ImageView>(R.id.mImagePicture))
        findViewById<TextView>(R.id.mTextContentTitle).text =
            MyUtils.NoEmptyString(intent.getStringExtra("title"))

        findViewById<TextView>(R.id.mTextTotalPrice).text =
            "${MyUtils.doubleTrans(intent.getDoubleExtra("totalAmount", 0.0))}"
        // A missing price, num or content extra shows as the text "null", because a string
        // template turns null into that word.
        findViewById<TextView>(R.id.mTextPrice).text =
            "${intent.getStringExtra("price")}"
        findViewById<TextView>(R.id.mTextNum).text =
            "${intent.getStringExtra("num")}"
        findViewById<TextView>(R.id.mTextContent).text =
            "${intent.getStringExtra("content")}"



        // Four-column grid with 5dp white dividers between the image cells.
        findViewById<RecyclerView>(R.id.mRecycleViewImage).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.mRecycleViewImage).addItemDecoration(
            ItemDivider()
                .setDividerColor(ContextCompat.getColor(this, R.color.white))
                .setDividerWith(
                    SizeUtils.dp2px(
                        5f
                    )
                )
        )
        imageAdapter = SelectImageAdapter(R.layout.item_refund_select_image)
        findViewById<RecyclerView>(R.id.mRecycleViewImage).adapter = imageAdapter
        // trailing entry acts as the "add picture" button
        imageData.add(SelectImageData("", false, true))
        imageAdapter.setNewData(imageData)
    }

    private fun initData() {}
    private fun initListener() {
        imageAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                com.zx.zsh.R.id.mImageDelete -> {
                    // After a removal, an add cell is appended again if the list is not empty and
                    // its last entry is a picture, so the grid can grow after it was full.
                    imageData.removeAt(position)
                    if (imageData.size > 0 && !imageData[imageData.size - 1].isAddBtn!!) {
                        imageData.add(SelectImageData("", false, true))
                    }
                    imageAdapter.notifyDataSetChanged()
                }
                R.id.mLinearDefault -> PictureSelector.create(this@RefundActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.MULTIPLE)
                    .maxSelectNum(9 - imageData.size)
                    .compress(true)
                    .enableCrop(false)
                    .isCamera(true)
                    .isGif(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
                else -> {
                }
            }
        }
    }

    /**
     * Fetches the reasons behind a loading indicator and, for a non-empty list, shows them in a
     * single-choice bottom dialog with index 0 preselected. The chosen reason is written into
     * mTextRefundReason, and applyRefund reads that text back as the reason it sends.
     */
    private fun getRefundData() {
        runRxLoading(
            (NetWorkHelper.instance().createApi(OrderApi::class.java) as OrderApi).getRefundReason(),
            { refundReasons: ArrayList<String>? ->
                if (refundReasons != null && !refundReasons.isEmpty()) {
                    refundDialog = BottomSingleDialog(this@RefundActivity, refundReasons, 0)
                        .callback { position, reason ->
                            val text =
                                findViewById<TextView>(R.id.mTextRefundReason)
                            text.text = MyUtils.NoEmptyString(reason)
                        }
                    XPopup.Builder(this@RefundActivity).asCustom(refundDialog).show()
                }
            }
        )
    }

    /**
     * Posts orderId, the current reason text and the image URLs. On success it shows a message,
     * and after 2000 ms it sets ResultCode as the result and finishes.
     */
    private fun applyRefund(arrayList: ArrayList<String>) {
        runRxLoading(
            (NetWorkHelper.instance().createApi(OrderApi::class.java) as OrderApi).applyRefund(
                orderId,
                findViewById<TextView>(R.id.mTextRefundReason).text.toString(),
                arrayList
            ),
            {
                showSuccess("退款申请成功，请等待审核!")
                Handler().postDelayed({
                    setResult(ResultCode)
                    finish()
                }, 2000)
            }
        )
    }

    /**
     * Builds a multipart form with one "file[]" part per local image, skipping the add cell and
     * entries flagged netUrl, and adds a domain=true field. With no local images it shows an error
     * instead, so at least one proof image is required. The uploaded results are turned into their
     * full_path strings in the order the server returns them and handed to applyRefund; a null or
     * empty result ends the flow without applying.
     */
    private fun updateImages() {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val images = ArrayList<File>()
        for (i in imageData.indices) {
            val path = imageData[i]
            if (!path.isAddBtn && !path.netUrl) {
                images.add(File(path.path))
            }
        }
        if (images.isNotEmpty()) {
            for (file in images) {
                builder.addFormDataPart(
                    "file[]",
                    file.name, RequestBody.create(MediaType.parse("image/*"), file)
                )
            }
            val build = builder
                .addFormDataPart("domain", "true")
                .build()
            runRxLoading(
                (NetWorkHelper.instance().createApi(TravelReleaseApi::class.java) as TravelReleaseApi).uploadPicture(
                    build
                ),
                { results: List<UpLoadPictureResult>? ->
                    if (results != null && !results.isEmpty()) {
                        val urls = ArrayList<String>()
                        for (i in results.indices) {
                            val result = results[i]
                            urls.add(result.full_path)
                        }
                        applyRefund(urls)
                    }
                }
            )
        } else {
            showError("请先上传凭证")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // CHOOSE_REQUEST matches the request code passed to forResult when the gallery was opened.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
            // An empty selection leaves imageData untouched.
            if (selectList == null || selectList.isEmpty()) {
                return
            }
            // Removes the trailing add cell before appending, so the new pictures stay ahead of
            // it.
            imageData.removeAt(imageData.size - 1)
            for (i in selectList.indices) {
                val path = selectList[i]
                imageData.add(
                    SelectImageData(
                        path.path,
                        false,
                        false
                    )
                )
            }
            // The add cell returns only while fewer than eight entries exist; picking 8 images
            // into an empty grid removes the add cell, adds 8 entries and then appends no add
            // cell.
            if (imageData.size < 8) {
                imageData.add(SelectImageData("", false, true))
            }
            imageAdapter.setNewData(imageData)
        }
    }

    companion object {
        /**
         * Passed to setResult when the refund application succeeds.
         */
        const val ResultCode = 5001
    }
}
