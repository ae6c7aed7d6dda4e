/*
 * Hosts IntegralRulesFragment below a transparent toolbar with a white back icon and title.
 * onContentCreate runs initView, which styles the status bar and toolbar. It then adds the
 * fragment to mFrameLayout, tagged with its simple class name, or shows the fragment already found
 * under that tag, so a recreated activity does not add a second copy.
 */
package com.zx.ymy.ui.mine.cClient.myIntegral

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.gyf.immersionbar.ImmersionBar
import com.zx.ymy.R
import com.zx.ymy.base.BaseActivity
import kotlinx.android.synthetic.main.activity_integral_rules_activity.*

/**
 *积分细则
 */
class IntegralRulesActivity : BaseActivity(), View.OnClickListener {

    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    companion object {
    }

    // Set only when a new fragment is created here; it stays null when an existing one is found by
    // tag.
    private var integralRulesFragment: IntegralRulesFragment? = null
    private lateinit var sfManager: FragmentManager
    private lateinit var fragmentTransaction: FragmentTransaction

    override fun getToolbar(): Toolbar? {
        return toolbar
    }

    override fun onContentCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        // Clears any bar settings left by earlier screens and makes the status bar transparent.
        ImmersionBar.with(this).reset().statusBarColor(R.color.transparent).autoStatusBarDarkModeEnable(true, 0.2f).init()

        toolbar.background = ContextCompat.getDrawable(this,R.color.transparent)
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.mipmap.back_white)
        mTextTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
        mTextTitle.visibility = View.VISIBLE
        mTextTitle.text = "积分累计攻略"

        sfManager = supportFragmentManager
        // Each initView call opens one transaction, and only the add branch commits it.
        fragmentTransaction = sfManager.beginTransaction()

        //查找fragment是否存在
        val fragment = sfManager.findFragmentByTag(IntegralRulesFragment::class.java.simpleName)
        if (fragment == null) {
            integralRulesFragment = IntegralRulesFragment()
            fragmentTransaction.add(R.id.mFrameLayout, integralRulesFragment!!, IntegralRulesFragment::class.java.simpleName)
            fragmentTransaction.commit()
        } else {
            // Reuses the restored fragment instead of adding a duplicate under the same tag.
            fragmentTransaction.show(fragment)
        }

    }

    // This layout must supply the toolbar, mTextTitle and mFrameLayout used above.
    override fun getContentId(): Int {
        return R.layout.activity_integral_rules_activity
    }
}
