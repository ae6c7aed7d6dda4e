/*
 * Shows one page of a four-page guide, with the page chosen by an index kept in the fragment
 * arguments. The index picks which guide image the shared layout shows. Only the last page (index
 * 3) makes the open text visible and enabled, and a click on it starts HomeActivity and then
 * finishes mBaseContext. An index outside 0..3 leaves the layout's own image and text state as
 * inflated, but the click listener is still attached.
 */
package com.zx.ymy.ui.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.zx.ymy.R
import com.zx.ymy.base.BaseFragment
import com.zx.ymy.ui.HomeActivity

class GuideFirstFragment(position: Int = 0) : BaseFragment() {
    // Kept in the arguments, which the system hands back when it restores the fragment through the
    // no-argument constructor.
    init { arguments = Bundle().apply { putInt("position", position) } }
    /**
     * Read from the arguments on each access rather than cached in a field, so the value is the
     * one restored after recreation.
     */
    private val position get() = requireArguments().getInt("position")



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_guide, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pages 0 to 2 differ only in their image, while page 3 also reveals the open text.
        when (position) {
            0 -> {
                // INVISIBLE keeps the text's space in the layout, and disabling it stops clicks
                // even though a listener is set below.
                requireView().findViewById<TextView>(R.id.mTextOpen).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.mTextOpen).isEnabled = false
                requireView().findViewById<ImageView>(R.id.mImageGuide).setImageResource(R.mipmap.guide1)
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.mTextOpen).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.mTextOpen).isEnabled = false
                requireView().findViewById<ImageView>(R.id.mImageGuide).setImageResource(R.mipmap.guide2)
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.mTextOpen).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.mTextOpen).isEnabled = false
                requireView().findViewById<ImageView>(R.id.mImageGuide).setImageResource(R.mipmap.guide3)
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.mTextOpen).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.mTextOpen).isEnabled = true
                requireView().findViewById<ImageView>(R.id.mImageGuide).setImageResource(R.mipmap.guide4)
            }
        }

        // The listener is attached on every page, but a disabled view does not deliver clicks, so
        // it only acts on page 3.
        requireView().findViewById<TextView>(R.id.mTextOpen)
            .setOnClickListener {
                ActivityUtils.startActivity(HomeActivity::class.java)
                // mBaseContext is inherited from BaseFragment and is finished right after the
                // start call.
                mBaseContext.finish()
            }
    }


}
