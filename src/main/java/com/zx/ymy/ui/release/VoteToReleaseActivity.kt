/*
 * Release menu used for voting. Both rows start their editor with the extra "vote" set to 1. While
 * open, it listens for the "action.update.my.video" broadcast and finishes itself when one
 * arrives. The receiver is registered during view setup and unregistered in onDestroy.
 */
package com.zx.ymy.ui.release

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ActivityUtils
import com.gyf.immersionbar.ImmersionBar
import com.zx.ymy.base.BaseActivity
import com.zx.zsh.R
import kotlinx.android.synthetic.main.activity_vote_to_release.*

class VoteToReleaseActivity : BaseActivity(), View.OnClickListener {
    // Assigned only in registerBroadcast, which onContentCreate reaches through iniView.
    private lateinit var myBroadcastReceiver: MyBroadcastReceiver

    override fun onClick(v: View?) {
        when (v?.id) {
            // Unlike ToReleaseActivity, each target gets "vote" = 1 in its intent.
            R.id.mRelativeTravel -> ActivityUtils.startActivity(Intent(this, EditTravelActivity::class.java).putExtra("vote", 1))
            R.id.mRelativeVideo -> ActivityUtils.startActivity(Intent(this, ReleaseVideoActivity::class.java).putExtra("vote", 1))
        }
    }

    override fun getContentId(): Int = com.zx.ymy.R.layout.activity_vote_to_release

    override fun getToolbar(): Toolbar? = toolbar

    override fun onContentCreate(savedInstanceState: Bundle?) {
        iniView()
    }

    private fun iniView() {
        ImmersionBar.with(this).titleBar(toolbar).init()
        registerBroadcast()
        toolbar.navigationIcon = ContextCompat.getDrawable(this, com.zx.ymy.R.mipmap.back_white)
        mTextTitle.text = resources.getString(com.zx.ymy.R.string.to_release)
        mTextTitle.setTextColor(ContextCompat.getColor(this, com.zx.ymy.R.color.white))
        mRelativeTravel.setOnClickListener(this)
        mRelativeVideo.setOnClickListener(this)
    }

    private fun registerBroadcast() {
        myBroadcastReceiver = MyBroadcastReceiver()
        val filter = IntentFilter()
        filter.addAction("action.update.my.video")
        registerReceiver(myBroadcastReceiver, filter)
    }

    override fun onDestroy() {
        // Reading an unassigned lateinit property throws, so the check skips unregistering if
        // onDestroy runs before setup registered the receiver.
        if (::myBroadcastReceiver.isInitialized) {
            unregisterReceiver(myBroadcastReceiver)
        }
        super.onDestroy()
    }

    private inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Any non-null intent that matches the filter closes the screen, and its extras are
            // not read.
            if (intent != null) {
                finish()
            }
        }
    }

}
