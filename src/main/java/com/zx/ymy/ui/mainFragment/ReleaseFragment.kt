/*
 * Shows the release screen: a title bar set up with ImmersionBar and two entries, one opening the
 * video release screen and one opening the travel-guide editor. All setup runs in iniView after
 * the view is created. Clicks on both entries reach onClick, which starts the matching activity
 * without waiting for a result.
 */
package com.zx.ymy.ui.mainFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.get

import com.blankj.utilcode.util.ActivityUtils
import com.gyf.immersionbar.ImmersionBar
import com.zx.ymy.R
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.ui.release.EditTravelActivity
import com.zx.ymy.ui.release.ReleaseVideoActivity

/**
 *      desc   :   发布fragment
 */
class ReleaseFragment : BaseFragment(), View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_release, container, false)
    }

    /**
     * Each branch only starts an activity, so nothing returns to this fragment.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            com.zx.zsh.R.id.mRelativeVideo ->{
                //跳转到摄影摄像页面
                ActivityUtils.startActivity(ReleaseVideoActivity::class.java)
            }
            com.zx.zsh.R.id.mRelativeTravel ->{
                //跳转到旅游攻略页面
                ActivityUtils.startActivity(EditTravelActivity::class.java)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iniView()
    }

    private fun iniView(){
        // titleBar is given the toolbar so the status bar does not overlap it, and reset first
        // clears any earlier ImmersionBar settings.
        ImmersionBar.with(this)
            .reset() //重置所有已设置的参数
            .titleBar(requireView().findViewById<Toolbar>(R.id.toolbar)) // 解决状态栏和布局重叠问题
            .init()
        // Uses the androidx get operator to hide the toolbar's first child, so the toolbar must
        // have at least one child or this throws.
        requireView().findViewById<Toolbar>(R.id.toolbar)[0].visibility = View.INVISIBLE
        // The title text and its white color are set here in code, after ImmersionBar has been set
        // up.
        requireView().findViewById<TextView>(R.id.mTextTitle).text = resources.getString(R.string.to_release)
        requireView().findViewById<TextView>(R.id.mTextTitle).setTextColor(ContextCompat.getColor(mBaseContext,R.color.white))
        requireView().findViewById<RelativeLayout>(R.id.mRelativeTravel).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.mRelativeVideo).setOnClickListener(this)
    }

}
