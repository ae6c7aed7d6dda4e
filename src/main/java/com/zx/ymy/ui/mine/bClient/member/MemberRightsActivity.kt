/*
 * Shows a swipeable pager with one image per member level, fetched from the server, and opens the
 * apply screen for the level on the visible page when the open button is tapped. onContentCreate
 * calls initView, which starts the level request, then initListener, which wires the back and open
 * buttons. When the request succeeds, its callback fills levels and views in the same order, sets
 * the pager adapter and registers a listener that keeps curPosition equal to the selected page.
 * The click handler reads levels and curPosition, and onActivityResult closes this screen when the
 * apply screen returns result code 1002.
 */
package com.zx.ymy.ui.mine.bClient.member

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.gyf.immersionbar.ImmersionBar
import com.zx.ymy.adapter.BannerAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.UserInfoLevels
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.UserInfoApi
import com.zx.ymy.ui.mine.cClient.enterApply.NewCustomerApplyActivity
import com.zx.ymy.util.MyGallyPageTransformer
import com.zx.zsh.R
import kotlinx.android.synthetic.main.activity_member_rights_layout.*

class MemberRightsActivity : BaseActivity(), View.OnClickListener {

    companion object {
        const val RequestCode = 3000
    }

    // Holds one inflated page per level, in the same order as levels, so a pager position is also
    // an index into levels.
    private var views = ArrayList<View>()
    private var levels = ArrayList<UserInfoLevels>()
    // Stays 0 until the user selects another page, which matches the pager's first page set at
    // load.
    private var curPosition = 0

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mRlBack -> {
                finish()
            }
            R.id.mTvToOpen -> {
                // curPosition tracks the page last reported by onPageSelected and starts at 0. If
                // the level list has not loaded or came back empty, the tap does nothing.
                val levels = levels.getOrNull(curPosition) ?: return
                // The apply screen receives the id of the level on the visible page; for example,
                // after swiping to the third page, curPosition is 2 and levels[2].id is sent.
                startActivityForResult(Intent(this, NewCustomerApplyActivity::class.java).putExtra("level_id",levels.id),101)
            }
        }
    }

    override fun getToolbar(): Toolbar? {
        return toolbar
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        ImmersionBar.with(this)
                .reset()
                .init()
        getMemberLevel()
    }

    private fun getMemberLevel() {
        runRxLoading(NetWorkHelper.instance().createApi(UserInfoApi::class.java).getUserLevels(),{
            it?.let {  it1->
                levels = it1 as ArrayList<UserInfoLevels>
                // The margin is the gap between neighbouring pages, which the gallery transformer
                // shows side by side.
                mViewPager.pageMargin = resources.getDimensionPixelSize(R.dimen.dp15)
                mViewPager.setPageTransformer(false, MyGallyPageTransformer())
                it1.forEach {
                    val view:View =layoutInflater.inflate(R.layout.layout_member_rights_image,null)
                    val mImageView = view.findViewById<ImageView>(R.id.mImageView)
                    val layoutParams = mImageView.layoutParams as LinearLayout.LayoutParams
                    Glide.with(this@MemberRightsActivity)
                            .asBitmap()
                            .load(it.image)
                            .apply(RequestOptions().placeholder(R.mipmap.icon_new).error(R.mipmap.icon_new).skipMemoryCache(true))
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                }
                            })
                    // Each page shows the image loaded by this request.
                    Glide.with(this@MemberRightsActivity).load(it.image).into(mImageView)
                    views.add(view)
                }
                // The adapter is given all pages in one step, after every level has been inflated.
                mViewPager.adapter = BannerAdapter(views)
                mViewPager.currentItem = 0
                mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    override fun onPageSelected(position: Int) {
                        // Keeps the click handler's index in step with the page the user swiped
                        // to.
                        curPosition = position
                    }
                })
            }
        },
                {

                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, so a 1002 result from any launched screen closes this
        // one.
        if (resultCode == 1002){
            finish()
        }
    }

    private fun initListener() {
        mTvToOpen.setOnClickListener(this)
        mRlBack.setOnClickListener(this)
    }

    private fun initData() {

    }


    override fun getContentId(): Int {
        return R.layout.activity_member_rights_layout
    }
}
