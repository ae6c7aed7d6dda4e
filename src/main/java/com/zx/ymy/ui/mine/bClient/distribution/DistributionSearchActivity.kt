/*
 * Shows the activity_distribution_search layout with no toolbar, since getToolbar returns null;
 * onContentCreate sets up no views, listeners or data loading.
 */
package com.zx.ymy.ui.mine.bClient.distribution

import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity

class DistributionSearchActivity : BaseActivity() {

    private var type = 0

    override fun getContentId(): Int {
        return R.layout.activity_distribution_search
    }



    override fun getToolbar(): Toolbar? {
        return null
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {

    }

}
