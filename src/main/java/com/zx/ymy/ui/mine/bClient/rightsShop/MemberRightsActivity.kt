/*
 * Fetches the user levels from the server and shows one image page per level in a gallery-style
 * ViewPager. The button then opens NewCustomerApplyActivity for the level on screen. The levels
 * list and curPosition are shared between the request callback, the page listener and the click
 * handler. curPosition is written only by onPageSelected and read only when the open button is
 * clicked. A returned result code of 1002 closes this screen.
 */
package com.zx.ymy.ui.mine.bClient.rightsShop

import android.content.Intent
import android.os.Bundle
import android.graphics.Bitmap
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
import com.zx.ymy.R
import com.zx.ymy.adapter.BannerAdapter
import com.zx.ymy.base.BaseActivity
import com.zx.ymy.entity.UserInfoLevels
import com.zx.ymy.net.NetWorkHelper
import com.zx.ymy.net.api.UserInfoApi
import com.zx.ymy.ui.mine.cClient.enterApply.NewCustomerApplyActivity
import com.zx.ymy.util.MyGallyPageTransformer
import kotlinx.android.synthetic.main.activity_member_rights_layout.*

class MemberRightsActivity : BaseActivity(), View.OnClickListener {

    // Holds one inflated page per level, in the same order as levels, so a pager position indexes
    // both lists.
    private var views=ArrayList<View>()
    private var levels=ArrayList<UserInfoLevels>()
    // Index of the page currently shown; it starts at 0 to match the first page.
    private var curPosition=0

    companion object{
        const val RequestCode=3000
    }

    override fun getToolbar(): Toolbar? {
        return  findViewById(R.id.toolbar)
    }

    // initView only starts the request, so the listeners attached next can receive clicks while
    // levels is still empty.
    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
        initListener()
    }

    private fun initView(){
        ImmersionBar.with(this).reset().init()
        getMemberLevel()
    }

    private fun getMemberLevel(){
        // The second lambda passed to runRxLoading is empty, so that path builds no pages and
        // leaves the pager without an adapter.
        runRxLoading(NetWorkHelper.instance().createApi(UserInfoApi::class.java).getUserLevels(),{
            // A null result leaves levels empty, so the open button does nothing.
            it?.let { levelsList->
                levels= levelsList as ArrayList<UserInfoLevels>
                // The margin and transformer are set before the adapter is attached.
                mViewPager.pageMargin=resources.getDimensionPixelSize(R.dimen.dp15)
                mViewPager.setPageTransformer(false, MyGallyPageTransformer())
                levelsList.forEach { levels->
                    val view = layoutInflater.inflate(R.layout.layout_member_rights_image, null)
                    val imageView = view.findViewById<ImageView>(R.id.mImageView)
                    val layoutParams = imageView.layoutParams as LinearLayout.LayoutParams

                    Glide.with(this).asBitmap().load(levels.image)
                            .apply(RequestOptions().placeholder(R.mipmap.icon_new).error(R.mipmap.icon_new).skipMemoryCache(true))
                            .into(object : SimpleTarget<Bitmap?>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                                }
                            })
                    Glide.with(this).load(levels.image).into(imageView)

                    views.add(view)
                }
                // The adapter is created once, after every page has been inflated, so page i shows
                // the image of levels[i].
                mViewPager.adapter= BannerAdapter(views)
                // The page listener is added after this, so curPosition keeps its initial 0 until
                // the user swipes.
                mViewPager.currentItem=0
                mViewPager.addOnPageChangeListener(object :  ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {

                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    override fun onPageSelected(position: Int) {
                        curPosition=position
                    }

                })
            }
        },{

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is checked, not requestCode, so any child result of 1002 closes this
        // screen.
        when(resultCode){
            1002 ->finish()
        }
    }

    private fun initListener(){
        mTvToOpen.setOnClickListener(this)
        mRlBack.setOnClickListener(this)
    }

    override fun getContentId(): Int {
        return  R.layout.activity_member_rights_layout
    }

    private fun initData(){

    }

    override fun onClick(v: View?) {
        when(v?.id){
            com.zx.zsh.R.id.mRlBack -> finish()
            com.zx.zsh.R.id.mTvToOpen -> {
                // levels may still be empty before the request returns
                if (curPosition < levels.size) {
                    // With three levels and the second page showing, curPosition is 1, so
                    // levels[1].id is sent as "level_id" with request code 101.
                    val userInfoLevels=levels.get(curPosition)
                    startActivityForResult(Intent(this,NewCustomerApplyActivity::class.java)
                            .putExtra("level_id",userInfoLevels.id), 101
                    )
                }
            }
        }
    }
}
