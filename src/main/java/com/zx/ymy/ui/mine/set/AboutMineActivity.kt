/*
 * Shows the about screen: onContentCreate sets a white status bar, fills the title text from a
 * string resource and gives the toolbar a white background, using the layout from getContentId.
 */
package com.zx.ymy.ui.mine.set

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity

class AboutMineActivity : BaseActivity() {
    override fun getToolbar(): Toolbar? {
        return findViewById(R.id.toolbar)
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        ImmersionBar(R.color.white)
        val mTextTitle: TextView = findViewById(R.id.mTextTitle)
        mTextTitle.text = resources.getString(R.string.about_mine)

        val toolBar: Toolbar = findViewById(R.id.toolbar)
        // A color resource is loaded as a drawable so the toolbar matches the white status bar set
        // above.
        toolBar.background = ContextCompat.getDrawable(this, R.color.white)
    }

    override fun getContentId(): Int {
        return R.layout.activity_about_mine
    }
}
