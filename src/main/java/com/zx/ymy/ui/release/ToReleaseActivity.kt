/*
 * Release menu with two rows. The travel row starts EditTravelActivity and the video row starts
 * ReleaseVideoActivity, both with no extras. onContentCreate runs the view setup: ImmersionBar
 * with the toolbar as the title bar, a white back icon and title, then this activity as the click
 * listener for both rows.
 */
package com.zx.ymy.ui.release

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ActivityUtils
import com.gyf.immersionbar.ImmersionBar
import com.zx.ymy.base.BaseActivity
import com.zx.zsh.R
import kotlinx.android.synthetic.main.activity_to_release.*

class ToReleaseActivity : BaseActivity(), View.OnClickListener {

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mRelativeTravel -> ActivityUtils.startActivity(EditTravelActivity::class.java)
            R.id.mRelativeVideo -> ActivityUtils.startActivity(ReleaseVideoActivity::class.java)
        }
    }

    override fun getContentId(): Int = com.zx.ymy.R.layout.activity_to_release

    override fun getToolbar(): Toolbar? = toolbar

    override fun onContentCreate(savedInstanceState: Bundle?) {
        iniView()
    }

    private fun iniView() {
        // titleBar(toolbar) lets ImmersionBar adjust the toolbar for the status bar area.
        ImmersionBar.with(this).titleBar(toolbar).init()
        toolbar.navigationIcon = ContextCompat.getDrawable(this, com.zx.ymy.R.mipmap.back_white)
        mTextTitle.text = resources.getString(com.zx.ymy.R.string.to_release)
        mTextTitle.setTextColor(ContextCompat.getColor(this, com.zx.ymy.R.color.white))
        mRelativeTravel.setOnClickListener(this)
        mRelativeVideo.setOnClickListener(this)
    }
}
