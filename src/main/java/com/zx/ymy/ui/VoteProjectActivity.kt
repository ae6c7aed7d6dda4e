/*
 * Hosts a voting page. The activity adds a vote home fragment to its frame layout, passes it the
 * vote number from the launching intent, and registers itself as the fragment's listener. The
 * fragment reports a title, cover image, poster image and slogan through onCallBack. The activity
 * keeps these values and shows the title in the toolbar. The right toolbar image opens a share
 * dialog. Choice 1 shares a mini-program page with the cover as thumbnail. Choice 2 fetches a
 * mini-program QR code and opens a poster dialog that shares to WeChat. Both paths read the stored
 * fields, so they use whatever the fragment last reported, or null or empty values if it has not
 * called back yet.
 */
package com.zx.ymy.ui

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lxj.xpopup.XPopup
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.dialog.BoutiquesDetailShareDialog
import com.zx.ymy.dialog.VotePosterDialog
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.DistributionApi
import com.zx.ymy.ui.mainFragment.HomeFragment
import com.zx.ymy.ui.mine.bClient.vote.VoteHomeFragment
import com.zx.ymy.util.DataStoreUtil
import com.zx.ymy.util.MyUtils
import com.zx.ymy.util.umshare.UmShareUtils
import com.zx.ymy.util.weixin.WXPay

class VoteProjectActivity : BaseActivity(), View.OnClickListener, VoteHomeFragment.myListener {

    companion object {
        var locationName = "全部"
        /**
         * Shared by every instance of this activity; initFragment sets it each time it creates a
         * new fragment, so it holds the vote number of the most recently created one.
         */
        var votenumf = 0

    }

    /**
     * Stays empty until onCallBack runs; savePicture passes it through MyUtils.NoEmptyString
     * before handing it to the poster dialog.
     */
    var poster_slogan = ""

    /**
     * Null until onCallBack runs; miniShare then loads R.mipmap.icon_new instead, and does the
     * same for an empty string.
     */
    private var cover_image: String? = null
    var poster_image: String? = null
    override fun onClick(v: View?) {
        // Only the right toolbar image is wired to this listener; any other id falls through and
        // does nothing.
        when (v?.id) {

            R.id.mImageRight -> {
                toShare()

            }

            else -> {

            }

        }
    }

    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }


    override fun onContentCreateBefore() {
        super.onContentCreateBefore()
    }

    /**
     * The value that reaches the fragment and the share links is the intent extra read in
     * initView, which defaults to 0 when the extra is absent.
     */
    private var votenum = 0
    override fun onContentCreate(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            votenum = it.getInt("votenum")
        }
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initView() {
        votenum = intent.getIntExtra("votenum", 0)
        ImmersionBar(R.color.white)
        findViewById<ImageView>(R.id.mImageRight).setImageResource(R.mipmap.share_travel)
        findViewById<ImageView>(R.id.mImageRight).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.mImageRight).setOnClickListener(this)
        val toolbarView = findViewById<Toolbar>(R.id.toolbar)
        // A color resource passed to getDrawable yields a ColorDrawable, so this paints the
        // toolbar plain white.
        val drawable = ContextCompat.getDrawable(this, R.color.white)
        toolbarView.background = drawable
        initFragment()
    }

    private lateinit var votefragment: VoteHomeFragment
    private lateinit var sfManager: FragmentManager
    private lateinit var transaction: FragmentTransaction

    private fun initFragment() {
        sfManager = supportFragmentManager
        transaction = sfManager.beginTransaction()
        // The tag is the class's simple name, so a fragment that survives recreation is found here
        // and given the listener again rather than being added a second time.
        val findFragment = sfManager.findFragmentByTag(VoteHomeFragment::class.java.simpleName)
        if (findFragment == null) {
            votefragment = VoteHomeFragment()
            val bundle = Bundle()
            bundle.let {
                it.putInt("votenum", votenum)
            }
            votefragment.arguments = bundle
            votenumf = votenum
            // Without this registration onCallBack would never fire, and the title and image
            // fields would stay unset.
            votefragment.setOnPickerListener(this)
            transaction.add(R.id.mFrameLayout, votefragment, VoteHomeFragment::class.java.simpleName);
            transaction.commit()
        } else {
            (findFragment as? VoteHomeFragment)?.setOnPickerListener(this)
            transaction.show(findFragment)
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_vote_project_activity
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Called by the fragment once its data is known; share actions taken before this call use the
     * empty defaults.
     */
    override fun onCallBack(
        title: String,
        coverimage: String,
        posterimage: String,
        poster_slogan: String
    ) {
        findViewById<TextView>(R.id.mTextTitle).text = title
        this.cover_image = coverimage
        this.poster_image = posterimage
        this.poster_slogan = poster_slogan
    }


    private fun toShare() {
        // The dialog reports 1 for mini-program share and 2 for the poster; any other value is
        // ignored.
        XPopup.Builder(this).asCustom(BoutiquesDetailShareDialog(this).callShareType { data ->
            when (data) {
                1 -> miniShare(1)
                2 -> savePicture()
            }
        }).show()
    }


    private fun miniShare(isShare: Int) {
        showProgress()
        val glide = Glide.with(this)
        // The bitmap is decoded at 196×196 and skips the memory cache, so each share loads it
        // afresh at thumbnail size.
        glide.asBitmap()
            .load(if (cover_image.isNullOrEmpty()) R.mipmap.icon_new else cover_image)
            .apply(
                RequestOptions()
                    .placeholder(R.mipmap.icon_new)
                    .override(196, 196)
                    .skipMemoryCache(true)
            )
            .into(object : SimpleTarget<Bitmap>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    hidProgress()
                }
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The progress indicator is hidden here and in the failure callback.
                    hidProgress()
                    // For example, votenum 12 gives "pages/vote/vote/vote?id=12", the same path
                    // savePicture encodes in its QR code.
                    val page = "pages/vote/vote/vote?id=" + votenum
                    val wxPay = WXPay.getInstance(this@VoteProjectActivity)
                    wxPay.shareMini(
                        page,
                        findViewById<TextView>(R.id.mTextTitle).text.toString(),
                        "",
                        resource,
                        "gh_000000000000"
                    )
                }
            })
    }


    private fun savePicture() {
        val name = findViewById<TextView>(R.id.mTextTitle).text.toString()
        var user_id = 0
        DataStoreUtil.getUserInfo()?.let {

            user_id = it.id
        }

        val page = "pages/vote/vote/vote?id=" + votenum

        // Requests a 400-size QR code for the vote page; if the response body is null, no poster
        // is shown.
        runRxLoading(
            NetWorkHelper.instance().createApi(DistributionApi::class.java)
                .wxMiniQRCode(page, 400)
        ) {
            it?.let { it1 ->
                val build = XPopup.Builder(this).asCustom(
                    VotePosterDialog(
                        this,
                        this.poster_image,
                        name,
                        name,
                        "",
                        poster_image,
                        it1,
                        "describe",
                        MyUtils.NoEmptyString(poster_slogan), { bitmap ->
                            val shareUtils = UmShareUtils(this)
                            shareUtils.shareImage(bitmap, SHARE_MEDIA.WEIXIN)
                        }, { bitmap ->
                            val shareUtils = UmShareUtils(this)
                            shareUtils.shareImage(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE)
                        })
                )
                build.show()
            }
        }
    }

}
